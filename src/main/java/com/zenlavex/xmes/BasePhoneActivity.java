/*
 * Listens for GCMIntentService status callbacks only while the activity is resumed, registering in
 * onResume and removing itself in onPause. Each callback ends with the subclass's content view
 * being shown or hidden, and getContentView names that view.
 */
package com.zenlavex.xmes;

import android.view.View;

public abstract class BasePhoneActivity extends BaseActivity implements StatusCallback {


    @Override
    public void onStatusUpdated(String account, boolean active) {
        // The arguments are ignored; the account check runs off the UI thread.
        Thread updateThread = new Thread(new UpdateVisibilityRunnable(this));
        updateThread.start();
    }

    protected abstract View getContentView();

    @Override
    protected void onPause() {
        super.onPause();
        GCMIntentService.removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        GCMIntentService.addListener(this);
    }

}
