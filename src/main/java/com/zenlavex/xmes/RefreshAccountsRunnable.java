/*
 * Posted to the activity's handler to redraw the account list; an exception from
 * refreshAccountList goes to showError instead of being thrown.
 */
package com.zenlavex.xmes;

class RefreshAccountsRunnable implements Runnable {
    final UserRegistrationActivity activity;

    RefreshAccountsRunnable(UserRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try
        {
            this.activity.refreshAccountList();
        }
        catch (Exception ex)
        {
            activity.showError(ex);
        }
    }
}
