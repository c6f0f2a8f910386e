/*
 * Posted to Home's handler when pushing unsynced accounts returns false; it makes the
 * activation-required view visible.
 */
package com.zenlavex.xmes;

import android.view.View;

class ShowRegisterPanelRunnable implements Runnable {
    final CheckRegistrationRunnable parent;

    ShowRegisterPanelRunnable(CheckRegistrationRunnable checkRegistrationRunnable) {
        this.parent = checkRegistrationRunnable;
    }

    public void run() {
        parent.home.activationRequiredView.setVisibility(View.VISIBLE);
    }
}
