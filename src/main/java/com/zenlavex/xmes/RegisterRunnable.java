/*
 * Calls AccountSync.registerAccount for home.accountName with Home's authorized flag and E.164
 * number, then rechecks registration status. A DeskphoneException also resets the stored
 * registration, while an IOException keeps it; both show the error state and set BEFORE_REGISTER.
 * Other exceptions are reported and Home finishes.
 */
package com.zenlavex.xmes;

import com.zenlavex.xmes.error.DeskphoneException;
import com.zenlavex.xmes.service.AccountSync;

import java.io.IOException;

/**
 * When run, this starts the process to register the user's Google account.
 */
class RegisterRunnable implements Runnable {
    final Home home;

    RegisterRunnable(Home home) {
        this.home = home;
    }

    public void run() {
        try {
            AccountSync.registerAccount(home, home.accountName, home.authorized,
                    home.phoneNumberE164, false);
            home.checkRegistrationStatus();
        } catch (DeskphoneException ex) {
            this.home.showErrorState();
            home.state = RegistrationState.BEFORE_REGISTER;
            home.phoneSettings.resetRegistration();
        } catch (IOException ex) {
            this.home.showErrorState();
            home.state = RegistrationState.BEFORE_REGISTER;
        } catch (Exception ex) {
            ErrorReporter.reportFatal(home, ex);
        }
    }
}
