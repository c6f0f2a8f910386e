/*
 * Posted by showProgressDialog. It shows a progress dialog with the given message and stores it,
 * so HideProgressRunnable can dismiss it later.
 */
package com.zenlavex.xmes;

import android.app.ProgressDialog;

class ShowProgressRunnable implements Runnable {
    final String message;

    final UserRegistrationActivity activity;

    ShowProgressRunnable(UserRegistrationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        activity.progressDialog = ProgressDialog.show(activity, "Please wait...", message);
    }
}
