package com.zenlavex.xmes;

import android.os.AsyncTask;

/**
 * Registers the checked accounts in the background, then reloads the account states.
 */
class RegisterAccountsTask extends AsyncTask<String, String, Boolean> {

    final UserRegistrationActivity activity;

    RegisterAccountsTask(UserRegistrationActivity activity) {
        this.activity = activity;
    }

    /**
     * This only publishes a status per name and always returns true. A null array is tolerated.
     */
    protected Boolean registerAccounts(String... accountNames) {
        if (accountNames != null)
        {
            for (String accountName : accountNames)
            {
                this.publishStatus("Registering account " + accountName);
            }
        }
        return true;
    }

    protected void onRegistrationDone(Boolean result) {
        if (result)
        {
            activity.hideProgressDialog();
            // The fetch runs on its own thread and is joined, so accountsByName is updated before
            // the refresh is posted.
            Runnable fetchRegistrationRunnable = new FetchRegistrationRunnable(this);
            Thread fetchRegistrationThread = new Thread(fetchRegistrationRunnable);
            fetchRegistrationThread.start();
            try {
                fetchRegistrationThread.join();
            } catch (Exception ex) {
            }
            activity.handler.post(activity.refreshRunnable);
        }
        else
        {
            activity.hideProgressDialog();
            activity.showError(new Exception("One or more accounts could not be registered."));
        }
    }

    /**
     * The hide and show posts run in order, so the old dialog is hidden before the new one
     * appears. Only values[0] is used.
     */
    protected void publishStatus(String... values) {
        activity.hideProgressDialog();
        activity.showProgressDialog(values[0]);
    }

    @Override
    protected Boolean doInBackground(String... accountNames) {
        return this.registerAccounts(accountNames);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.onRegistrationDone(result);
    }

    @Override
    protected void onProgressUpdate(String... values) {
        this.publishStatus(values);
    }
}
