package com.zenlavex.xmes;

import android.view.View;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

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
            PhoneNumber phoneNumber = home.phoneUtil.parse(
                    home.phoneSettings.getPhoneNumber(), home.countryCode);
            home.phoneNumberInput.setText(home.phoneUtil.format(
                    phoneNumber, PhoneNumberFormat.NATIONAL));
            // lastInput records the text in its formatted form.
            home.lastInput = home.phoneNumberInput.getText().toString();
        } catch (NumberParseException e) {
            // Could not parse number that has been saved. Just
            // ignore.
            home.phoneNumberInput.setText("");
        }
        // Shown whether the saved number parsed or not.
        home.phoneNoView.setVisibility(View.VISIBLE);
    }
}
