package com.zenlavex.xmes;

import android.view.View;

import com.google.c.a.b;

/*
 * Creates the nicely formated phone number using Google phone number formatting
 * library.
 */
class FormatPhoneNumberRunnable implements Runnable {
    final Home home;

    FormatPhoneNumberRunnable(Home home) {
        this.home = home;
    }

    public void run() {
        try {
            com.google.c.a.o phoneNumber = home.phoneUtil.a(
                    home.phoneSettings.getPhoneNumber(), home.countryCode);
            home.phoneNumberInput.setText(home.phoneUtil.a(
                    phoneNumber, com.google.c.a.f.NATIONAL));
            // lastInput records the text in its formatted form.
            home.lastInput = home.phoneNumberInput.getText().toString();
        } catch (b e) {
            // Could not parse number that has been saved. Just
            // ignore.
            home.phoneNumberInput.setText("");
        }
        // Shown whether the saved number parsed or not.
        home.phoneNoView.setVisibility(View.VISIBLE);
    }
}
