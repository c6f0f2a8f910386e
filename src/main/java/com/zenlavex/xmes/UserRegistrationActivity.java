/*
 * Lets the user choose device accounts to register. onCreate starts InitAppRunnable on a
 * background thread, which fills accountsByName and posts a refresh. The refresh draws one
 * checkbox per account. Registered accounts are checked and disabled in their own panel; the rest
 * stay selectable. The register button passes the checked names to RegisterAccountsTask.
 */
package com.zenlavex.xmes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenlavex.xmes.service.AccountRegistrationState;
import com.zenlavex.xmes.service.AccountStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserRegistrationActivity extends Activity implements View.OnClickListener {

    private LinearLayout accountsPanel;
    private LinearLayout registeredAccountsPanel;
    private Button registerButton;

    /** Handler used to post work to the UI thread. */
    Handler handler = new Handler();

    /** The progress dialog to be displayed at critical requests. */
    ProgressDialog progressDialog;

    /**
     * Written by worker threads and read on the UI thread by refreshAccountList; it stays null
     * until the first successful load.
     */
    Map<String, AccountStatus> accountsByName;

    Runnable refreshRunnable = new RefreshAccountsRunnable(this);

    private void initViews() {
        setContentView(R.layout.main);

        accountsPanel = (LinearLayout) findViewById(R.id.accounts_panel);
        registeredAccountsPanel = (LinearLayout) findViewById(R.id.registered_accounts_panel);
        registerButton = (Button) findViewById(R.id.register_button);
        registerButton.setOnClickListener(this);
    }

    final void refreshAccountList() {
        // Both panels are emptied first, so a refresh redraws the lists instead of adding
        // duplicate checkboxes.
        registeredAccountsPanel.removeAllViews();
        accountsPanel.removeAllViews();
        for (String accountName : accountsByName.keySet()) {
            AccountRegistrationState status = accountsByName.get(accountName).state;
            // Yellow stays for any state the switch does not list; REGISTERED_IN_PHONE shows white
            // and REGISTERED_IN_SERVER_ONLY shows green.
            int color = Color.YELLOW;
            // Only REGISTERED_IN_PHONE counts as registered, so a server-only account goes to the
            // selectable panel.
            boolean registered = status == AccountRegistrationState.REGISTERED_IN_PHONE;
            switch (status) {
                case REGISTERED_IN_PHONE:
                    color = Color.WHITE;
                    break;
                case REGISTERED_IN_SERVER_ONLY:
                    color = Color.GREEN;
                    break;
            }
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(accountName);
            checkBox.setTextColor(color);
            if (registered) {
                registeredAccountsPanel.setVisibility(View.VISIBLE);
                this.findViewById(R.id.registeredAccountMessageLabel).setVisibility(View.VISIBLE);
                checkBox.setEnabled(false);
                checkBox.setChecked(true);
                registeredAccountsPanel.addView(checkBox);
            } else {
                this.findViewById(R.id.unregisteredAccMessageLabel).setVisibility(View.VISIBLE);
                accountsPanel.addView(checkBox);
            }
        }

    }

    /**
     * Hides the progress dialog if any is showing.
     */
    protected void hideProgressDialog() {
        // The hide is posted instead of run directly, because callers such as InitAppRunnable and
        // RegisterAccountsTask call it off the UI thread. Posting also keeps it in order with
        // earlier shows.
        handler.post(new HideProgressRunnable(this));
    }

    /**
     * Show a progress dialog with the given message.
     *
     * @param message the message to show
     */
    protected void showProgressDialog(String message) {
        handler.post(new ShowProgressRunnable(this, message));
    }

    void showError(Throwable ex) {
        handler.post(new ShowErrorRunnable(this, ex.getMessage()));
        // String.valueOf turns a null message into the text "null".
        Log.e("UserRegistrationActivity", String.valueOf(ex.getMessage()));
    }

    @Override
    public void onClick(View view) {
        List<String> checkedAccounts = new ArrayList<String>();
        // Only accountsPanel is scanned, so registered accounts are never submitted again.
        // refreshAccountList fills it with CheckBoxes only.
        for (int i = 0; i < accountsPanel.getChildCount(); ++i) {
            CheckBox accountCheckBox = (CheckBox) accountsPanel.getChildAt(i);
            if (accountCheckBox.isChecked()) {
                checkedAccounts.add(accountCheckBox.getText().toString());
            }
        }
        // When nothing is checked, the task still starts with an empty array, reports success and
        // refetches the states.
        String[] array = new String[checkedAccounts.size()];
        new RegisterAccountsTask(this).execute(checkedAccounts.toArray(array));
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);

        this.initViews();

        Runnable initRunnable = new InitAppRunnable(this);
        Thread initThread = new Thread(initRunnable);
        initThread.start();
    }
}
