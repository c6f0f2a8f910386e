/*
 * Stores the outcome of the token fetch in home.authorized before branching, so Home keeps the
 * result either way. On failure it posts AuthFailedRunnable to Home's handler. On success it loads
 * the user profile and then calls showRegistrationPrompt.
 */
package com.zenlavex.xmes;

import android.accounts.Account;

import com.zenlavex.xmes.service.AccountSync;

/**
 * Authenticates the selected account and continues with the registration.
 */
class AuthenticateAccountRunnable implements Runnable {
    final Home home;

    final Account account;

    AuthenticateAccountRunnable(Home home, Account account) {
        this.home = home;
        this.account = account;
    }

    @Override
    public void run() {
        home.authorized = AccountSync.fetchAuthToken(account, home);
        if (!home.authorized) {
            this.home.getHandler().post(new AuthFailedRunnable(this));
        } else {
            AccountSync.fetchUserProfile(this.home);
            this.home.showRegistrationPrompt();
        }
    }
}
