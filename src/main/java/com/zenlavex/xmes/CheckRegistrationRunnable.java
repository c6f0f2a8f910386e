/*
 * Makes sure the settings hold a non-blank handler value, then pushes unsynced accounts and
 * decides where Home goes next. On success it schedules alarms, flushes pending settings and opens
 * the landing page. Home is removed as a status listener before that page starts. Otherwise it
 * posts ShowRegisterPanelRunnable to Home's handler. An IOException leaves Home in
 * CHECK_REGISTRATION_STATUS with its error state shown. Any other exception is reported and Home
 * finishes.
 */
package com.zenlavex.xmes;

import android.content.Intent;

import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.CallRequestManager;

import java.io.IOException;

class CheckRegistrationRunnable implements Runnable {
    final Home home;

    CheckRegistrationRunnable(Home home) {
        this.home = home;
    }

    public void run() {
        try {
            String deviceId = home.phoneSettings.getC2dmHandler();
            // A blank value gets one regeneration attempt before it is treated as an error.
            if (deviceId == null ||
                    deviceId.trim().length() == 0) {
                home.phoneSettings.ensureUniqueDeviceId();
                deviceId = home.phoneSettings.getC2dmHandler();
            }

            if (deviceId == null ||
                    deviceId.trim().length() == 0) {
                home.state = RegistrationState.BEFORE_REGISTER;
                home.showErrorState();
                return;
            }

            if (AccountSync.pushUnsyncedAccounts(this.home)) {
                CallRequestManager.scheduleAlarms(this.home);
                home.phoneSettings.flushPending();
                Intent intent = new Intent(home, LandingPageActivity.class);
                GCMIntentService.removeListener(home);
                home.startActivity(intent);
            } else {
                home.state = RegistrationState.CHECK_REGISTRATION_STATUS;
                this.home.getHandler().post(
                        new ShowRegisterPanelRunnable(this));
            }
        } catch (IOException ex) {
            home.state = RegistrationState.CHECK_REGISTRATION_STATUS;
            this.home.showErrorState();
        } catch (Exception ex) {
            ErrorReporter.reportFatal(home, ex);
        }
    }
}
