/*
 * Posted to Home's handler by AuthenticateAccountRunnable when the token fetch fails. It shows a
 * long toast naming the parent's account, then makes Home's login and status views visible again.
 */
package com.zenlavex.xmes;

import android.view.View;
import android.widget.Toast;

class AuthFailedRunnable implements Runnable {
    final AuthenticateAccountRunnable parent;

    AuthFailedRunnable(AuthenticateAccountRunnable authenticateAccountRunnable) {
        this.parent = authenticateAccountRunnable;
    }

    @Override
    public void run() {
        Toast.makeText(
                parent.home,
                "Failed to authenticate " + parent.account.name
                        + ". Please sign in with your Google account.",
                Toast.LENGTH_LONG).show();
        parent.home.loginView.setVisibility(View.VISIBLE);
        parent.home.statusView.setVisibility(View.VISIBLE);
    }
}
