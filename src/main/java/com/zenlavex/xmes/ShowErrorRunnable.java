package com.zenlavex.xmes;

import android.app.AlertDialog;

/**
 * Must run on the UI thread, so it is always posted through handler.
 */
class ShowErrorRunnable implements Runnable {
    final String message;

    final UserRegistrationActivity activity;

    ShowErrorRunnable(UserRegistrationActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(activity).
                setMessage(message).show();
    }
}
