/*
 * Decides Home's first screen at startup. It ensures a device id, prunes accounts against the
 * server and loads the stored account map. With no stored accounts it loads the Google accounts
 * for sign-in. With accounts but no registered phone number it shows the registration prompt.
 * Otherwise it checks registration status. A failed id step or an unanswered prune leaves Home in
 * START with its error state shown; other exceptions are reported and Home finishes.
 */
package com.zenlavex.xmes;

import android.accounts.Account;

import com.zenlavex.xmes.service.AccountSync;

import java.util.Map;

class HomeStartupRunnable implements Runnable {
    final Home home;

    HomeStartupRunnable(Home home) {
        this.home = home;
    }

    @Override
    public void run() {
        try {
            home.phoneSettings.ensureUniqueDeviceId();
        } catch (Exception e) {
            try {
                home.state = RegistrationState.START;
                home.showErrorState();
            } catch (Exception ex) {
                ErrorReporter.reportFatal(home, ex);
            }
            return;
        }

        try {
            boolean serverAnswered = AccountSync.pruneAccounts(home);
            if (!serverAnswered) {
                home.state = RegistrationState.START;
                home.showErrorState();
                return;
            }
            Map<String, Boolean> accountMap = AccountSync.loadAccountMap(home);
            if (accountMap == null || accountMap.keySet().size() == 0) {
                Account[] accounts = AccountSync.getGoogleAccounts(home);
                home.onAccountsLoaded(accounts);
            } else if (home.phoneSettings.getRegisteredPhoneNumber() == null
                    || home.phoneSettings.getRegisteredPhoneNumber().trim()
                            .length() == 0) {
                home.showRegistrationPrompt();
            } else {
                home.checkRegistrationStatus();
            }
        } catch (Exception ex) {
            ErrorReporter.reportFatal(home, ex);
        }
    }
}
