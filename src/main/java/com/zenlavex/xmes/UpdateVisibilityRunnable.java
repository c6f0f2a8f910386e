/*
 * Runs on its own thread. It checks for an active account and posts a SetVisibilityRunnable that
 * makes the content view INVISIBLE when an account is active and VISIBLE otherwise. Failures are
 * reported and the activity finishes.
 */
package com.zenlavex.xmes;

import android.view.View;

import com.zenlavex.xmes.service.AccountSync;

class UpdateVisibilityRunnable implements Runnable {
    final BasePhoneActivity activity;

    UpdateVisibilityRunnable(BasePhoneActivity basePhoneActivity) {
        this.activity = basePhoneActivity;
    }

    @Override
    public void run() {
        try {
            boolean hasActive = AccountSync.hasActiveAccount(activity);
            int visibility = hasActive ? View.INVISIBLE : View.VISIBLE;
            activity.getHandler().post(new SetVisibilityRunnable(this, visibility));
        } catch (Exception ex) {
            ErrorReporter.reportFatal(activity, ex);
        }
    }
}
