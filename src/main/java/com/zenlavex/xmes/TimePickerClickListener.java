/*
 * Click handler that asks the owner's activity to show dialog 10001, the id ScheduleBaseActivity
 * builds as a time picker.
 */
package com.zenlavex.xmes;

import android.view.View;

class TimePickerClickListener implements View.OnClickListener {
    final MainSetupRunnable owner;

    TimePickerClickListener(MainSetupRunnable mainSetupRunnable) {
        this.owner = mainSetupRunnable;
    }

    @Override
    public void onClick(View view) {
        owner.activity.showDialog(10001);

    }
}
