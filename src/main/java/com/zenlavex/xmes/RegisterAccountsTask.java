package com.zenlavex.xmes;

import android.os.AsyncTask;

import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.DeviceInfo;

/**
 * Registers the checked accounts in the background, then reloads the account states.
 */
class RegisterAccountsTask extends AsyncTask<String, String, Boolean> {

    final UserRegistrationActivity activity;

    RegisterAccountsTask(UserRegistrationActivity activity) {
        this.activity = activity;
    }

    /**
     * Publishes a status per name and registers each account with the phone's number. Returns
     * false when one of them fails. A null array is tolerated.
     */
    protected Boolean registerAccounts(String... accountNames) {
        boolean allRegistered = true;
        if (accountNames != null)
        {
            for (String accountName : accountNames)
            {
                this.publishStatus("Registering account " + accountName);
                try
                {
                    AccountSync.registerAccount(activity, accountName, true,
                            DeviceInfo.forContext(activity).getPhoneNumber(), false);
                }
                catch (Exception ex)
                {
                    allRegistered = false;
                }
            }
        }
        return allRegistered;
    }

    protected void onRegistrationDone(Boolean result) {
        if (result)
        {
            activity.hideProgressDialog();
            // The fetch runs on its own thread and posts the refresh once accountsByName is
            // updated, so the UI thread does not wait for it.
            Runnable fetchRegistrationRunnable = new FetchRegistrationRunnable(this);
            Thread fetchRegistrationThread = new Thread(fetchRegistrationRunnable);
            fetchRegistrationThread.start();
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
