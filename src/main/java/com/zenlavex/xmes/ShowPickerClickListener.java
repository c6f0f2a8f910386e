/*
 * Click handler that asks the activity to show dialog 10001, the id ScheduleBaseActivity builds as
 * a time picker.
 */
package com.zenlavex.xmes;

import android.view.View;

class ShowPickerClickListener implements View.OnClickListener {

    final CallRequestNotifyActivity activity;

    ShowPickerClickListener(CallRequestNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showDialog(10001);
    }
}
