/*
 * Click handler that forwards any click to the activity's selectRemindIn; the clicked view is not
 * used.
 */
package com.zenlavex.xmes;

import android.view.View;

class CallRequestCancelListener implements View.OnClickListener {

    final CallRequestNotifyActivity activity;

    CallRequestCancelListener(CallRequestNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectRemindIn();
    }
}
