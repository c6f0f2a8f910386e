package com.zenlavex.xmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.ServerClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountsTest extends AppTestCase {

    private static final String OTHER = "other@example.com";

    private static final String THIRD = "third@example.com";

    @Test
    public void landingPageButtonsOpenCallRemindersAndSettings() {
        activeAccount();
        LandingPageActivity landing = Robolectric.setupActivity(LandingPageActivity.class);
        landing.findViewById(R.id.btnCallRemindersLanding).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        landing.findViewById(R.id.btnSettingsLanding).performClick();
        assertEquals(SettingsPageActivity.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
    }

    private LandingPageActivity confirmUnregister() {
        LandingPageActivity landing = Robolectric.setupActivity(LandingPageActivity.class);
        shadowOf(landing).clearNextStartedActivities();
        landing.findViewById(R.id.btnUnregister).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        return landing;
    }

    @Test
    public void unregisterRemovesTheAccountsAndRelaunchesTheApp() throws Exception {
        registerAccount(ACCOUNT);
        LandingPageActivity landing = confirmUnregister();
        waitFor(() -> shadowOf(landing).peekNextStartedActivity() != null);
        assertEquals(Home.class.getName(),
                shadowOf(landing).getNextStartedActivity().getComponent().getClassName());
        assertNull(server.registration(ACCOUNT, "device-1"));
        assertTrue(AccountSync.loadAccountMap(app).isEmpty());
    }

    @Test
    public void unregisterWithTheServerDownKeepsTheAccounts() throws Exception {
        registerAccount(ACCOUNT);
        serverDown();
        confirmUnregister();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.unregister_dialog_nosuccess),
                ShadowToast.getTextOfLatestToast());
        assertTrue(AccountSync.loadAccountMap(app).containsKey(ACCOUNT));
    }

    private UserRegistrationActivity openRegistration() throws Exception {
        addGoogleAccount(ACCOUNT);
        addGoogleAccount(OTHER);
        addGoogleAccount(THIRD);
        registerAccount(ACCOUNT);
        JSONObject serverOnly = new JSONObject().put("email", OTHER)
                .put("registrationId", "device-1").put("c2dmHandler", "handler");
        ServerClient.registerPhone(serverOnly.toString());
        UserRegistrationActivity activity = Robolectric.buildActivity(UserRegistrationActivity.class,
                launcherIntent(UserRegistrationActivity.class)).setup().get();
        LinearLayout accounts = activity.findViewById(R.id.accounts_panel);
        waitFor(() -> accounts.getChildCount() == 2);
        return activity;
    }

    private static CheckBox box(UserRegistrationActivity activity, int panel, String account) {
        LinearLayout boxes = activity.findViewById(panel);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (box.getText().toString().equals(account)) {
                return box;
            }
        }
        return null;
    }

    @Test
    public void registrationScreenShowsEachStateAndRegistersTheCheckedAccount() throws Exception {
        UserRegistrationActivity activity = openRegistration();
        assertEquals(Color.WHITE,
                box(activity, R.id.registered_accounts_panel, ACCOUNT).getCurrentTextColor());
        assertEquals(Color.GREEN, box(activity, R.id.accounts_panel, OTHER).getCurrentTextColor());
        assertEquals(Color.YELLOW, box(activity, R.id.accounts_panel, THIRD).getCurrentTextColor());

        box(activity, R.id.accounts_panel, THIRD).setChecked(true);
        activity.findViewById(R.id.register_button).performClick();
        waitFor(() -> box(activity, R.id.registered_accounts_panel, THIRD) != null);
        assertNotNull(server.registration(THIRD, "device-1"));
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.accounts_panel)).getChildCount());
    }

    @Test
    public void registrationDoneReloadsTheStatesWithoutHoldingTheScreen() throws Exception {
        UserRegistrationActivity activity = openRegistration();
        registerAccount(THIRD);
        synchronized (server) {
            // The server answers the reload only once the screen has it back.
            new RegisterAccountsTask(activity).onRegistrationDone(true);
        }
        waitFor(() -> box(activity, R.id.registered_accounts_panel, THIRD) != null);
    }

    @Test
    public void registrationScreenOpenedWithTheServerDownShowsTheError() {
        addGoogleAccount(ACCOUNT);
        serverDown();
        UserRegistrationActivity activity = Robolectric.buildActivity(UserRegistrationActivity.class,
                launcherIntent(UserRegistrationActivity.class)).setup().get();
        waitFor(() -> "Connection refused".equals(
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void registrationScreenReportsAnAccountThatFails() throws Exception {
        UserRegistrationActivity activity = openRegistration();
        serverDown();
        box(activity, R.id.accounts_panel, THIRD).setChecked(true);
        activity.findViewById(R.id.register_button).performClick();
        waitFor(() -> "One or more accounts could not be registered.".equals(
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    @Test
    public void errorsAndPingsReachTheServer() throws Exception {
        ErrorReporter.report(new IllegalStateException("broken"));
        assertEquals("broken", new JSONObject(server.received("phoneError").get(0)).get("error"));

        deliver("type", "ping", "email", ACCOUNT);
        JSONObject ack = new JSONObject(server.received("pingAcknowledge").get(0));
        assertEquals(ACCOUNT, ack.get("email"));
        assertEquals(1, ack.getInt("dpVersion"));
    }
}
