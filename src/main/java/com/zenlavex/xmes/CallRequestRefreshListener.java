/*
 * Click handler that forwards any click to the activity's selectRemindAt; the clicked view is not
 * used.
 */
package com.zenlavex.xmes;

import android.view.View;

class CallRequestRefreshListener implements View.OnClickListener {

    final CallRequestNotifyActivity activity;

    CallRequestRefreshListener(CallRequestNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.selectRemindAt();
    }
}
