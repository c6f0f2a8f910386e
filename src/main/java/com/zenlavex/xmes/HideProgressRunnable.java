/*
 * Dismisses the progress dialog if there is one and clears the field, so a repeated hide does
 * nothing.
 */
package com.zenlavex.xmes;

class HideProgressRunnable implements Runnable {

    final UserRegistrationActivity activity;

    HideProgressRunnable(UserRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null)
        {
            activity.progressDialog.dismiss();
        }
        activity.progressDialog = null;

    }
}
