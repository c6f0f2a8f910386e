/*
 * Builds one sign-in button for each account in the array and adds it to Home's button panel. Each
 * button is tagged with the account name, uses Home as its click handler and is recorded in
 * buttonAccounts, so a click can be mapped back to its Account.
 */
package com.zenlavex.xmes;

import android.accounts.Account;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

class AccountButtonsRunnable implements Runnable {

    final Account[] accounts;

    final Home home;

    AccountButtonsRunnable(Home home, Account[] accounts) {
        this.home = home;
        this.accounts = accounts;
    }

    @Override
    public void run() {
        // The login view is shown before the loop runs, so an empty array still leaves it visible
        // with no buttons.
        home.loginView.setVisibility(View.VISIBLE);
        for (Account account : accounts) {
            Button button = new Button(home);
            button.setTag("GACCOUNT_" + account.name);
            button.setVisibility(View.VISIBLE);
            button.setText(account.name);

            // The size is 220 by 50 dp; on a 320 dpi screen dpToPx scales by 2, giving 440 by 100
            // pixels.
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    (int) BaseActivity.dpToPx(220f, home),
                    (int) BaseActivity.dpToPx(50f, home));

            button.setBackgroundResource(R.drawable.login_user_account_button);
            button.setTextColor(Color.rgb(17, 84, 202));
            button.setLayoutParams(params);
            button.setOnClickListener(home);
            home.buttonPanel.addView(button);
            home.buttonAccounts.put(button, account);
        }
    }

}
