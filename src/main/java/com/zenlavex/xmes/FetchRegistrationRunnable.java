/*
 * Replaces the activity's accountsByName with freshly loaded states and then posts
 * refreshRunnable. The post also happens after a load failure, following showError, so the list is
 * redrawn from the map the activity already held.
 */
package com.zenlavex.xmes;

import com.zenlavex.xmes.service.AccountRegistry;

/**
 * Reloads the account states for the task's activity, then posts its refresh.
 */
class FetchRegistrationRunnable implements Runnable {
    final RegisterAccountsTask task;

    FetchRegistrationRunnable(RegisterAccountsTask registerAccountsTask) {
        this.task = registerAccountsTask;
    }

    @Override
    public void run() {
        try
        {
            task.activity.accountsByName = AccountRegistry.getAccountStates(task.activity);
        }
        catch (Exception ex)
        {
            task.activity.showError(ex);
        }
        task.activity.handler.post(task.activity.refreshRunnable);
    }
}
