/*
 * Runs on the thread that UserRegistrationActivity.onCreate starts, so its dialog and refresh
 * calls reach the UI through the activity's handler. It ensures a unique device id and fills
 * accountsByName before the refresh is posted. Any exception goes to showError.
 */
package com.zenlavex.xmes;

import com.zenlavex.xmes.service.AccountRegistry;
import com.zenlavex.xmes.service.DeviceInfo;

class InitAppRunnable implements Runnable {
    final UserRegistrationActivity activity;

    InitAppRunnable(UserRegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try
        {
            activity.showProgressDialog("Initializing the appliation for first time use");
            DeviceInfo deviceInfo = DeviceInfo.forContext(activity);
            deviceInfo.ensureUniqueDeviceId();
            
			activity.accountsByName = AccountRegistry.getAccountStates(activity);
			activity.hideProgressDialog();
			activity.handler.post(activity.refreshRunnable);
        }
        catch (Exception ex)
        {
            activity.showError(ex);
        }
    }
}
