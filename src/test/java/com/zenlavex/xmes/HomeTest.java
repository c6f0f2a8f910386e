package com.zenlavex.xmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.view.View;

import com.zenlavex.xmes.service.AccountSync;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class HomeTest extends AppTestCase {

    private Home startHome() {
        return Robolectric.setupActivity(Home.class);
    }

    /** Home after the account was picked, with the auth token granted: the number prompt. */
    private Home pickAccount() {
        Account account = addGoogleAccount(ACCOUNT);
        AccountManager.get(app).setAuthToken(account,
                "oauth2:https://www.googleapis.com/auth/userinfo.profile", "token");
        Home home = startHome();
        waitFor(() -> home.buttonPanel.getChildCount() == 1);
        home.buttonPanel.getChildAt(0).performClick();
        waitFor(() -> home.phoneNoView.isShown());
        return home;
    }

    private void enterNumber(Home home, String number) {
        home.phoneNumberInput.setText(number);
        home.findViewById(R.id.btnVerifyNumber).performClick();
    }

    @Test
    public void firstStartShowsTheLoginButtonOfEachGoogleAccount() {
        addGoogleAccount(ACCOUNT);
        Home home = startHome();
        waitFor(() -> home.buttonPanel.getChildCount() == 1);
        assertTrue(home.loginView.isShown());
        assertEquals(ACCOUNT, ((android.widget.Button) home.buttonPanel.getChildAt(0)).getText());
    }

    @Test
    public void validNumberRegistersThePhoneAndAsksForActivation() {
        Home home = pickAccount();
        enterNumber(home, "123");
        assertNotNull(home.phoneNumberInput.getError());
        assertNull(server.registration(ACCOUNT, "device-1"));

        enterNumber(home, "(650) 253-0000");
        waitFor(() -> home.activationRequiredView.isShown());
        assertEquals("+16502530000",
                server.registration(ACCOUNT, "device-1").optString("phoneNumber"));
    }

    @Test
    public void activationMessageOpensTheLandingPage() throws Exception {
        Home home = pickAccount();
        enterNumber(home, "(650) 253-0000");
        waitFor(() -> home.activationRequiredView.isShown());

        activateOnServer(ACCOUNT);
        deliver("type", "activationStatus", "email", ACCOUNT, "isActive", "true");
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LandingPageActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void activationMessageHidesOrShowsTheActivationPanels() {
        activeAccount();
        Activity[] screens = {Robolectric.setupActivity(LandingPageActivity.class),
                Robolectric.setupActivity(SettingsPageActivity.class),
                Robolectric.setupActivity(MainActivity.class)};
        View[] panels = {screens[0].findViewById(R.id.lvPopupLanding),
                screens[1].findViewById(R.id.lvPopupSettings),
                screens[2].findViewById(R.id.activationRequiredViewMain)};

        deliver("type", "activationStatus", "email", ACCOUNT, "isActive", "false");
        waitFor(() -> panels[0].isShown() && panels[1].isShown() && panels[2].isShown());

        deliver("type", "activationStatus", "email", ACCOUNT, "isActive", "true");
        waitFor(() -> !panels[0].isShown() && !panels[1].isShown() && !panels[2].isShown());
        assertTrue(AccountSync.hasActiveAccount(app));
    }

    @Test
    public void canceledSignInKeepsHomeAndClosedHomeHearsNoMoreStatus() throws Exception {
        addGoogleAccount(ACCOUNT);
        ActivityController<Home> controller = Robolectric.buildActivity(Home.class).setup();
        Home home = controller.get();
        waitFor(() -> home.buttonPanel.getChildCount() == 1);
        home.onActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertFalse(home.authorized);

        controller.pause().stop().destroy();
        assertFalse(((List<?>) getStatic(GCMIntentService.class, "listeners")).contains(home));
    }

    @Test
    public void serverDownShowsTheErrorAndOkRetries() throws Exception {
        addGoogleAccount(ACCOUNT);
        serverDown();
        Home home = startHome();
        waitFor(() -> home.errorMessageView.isShown());
        assertEquals(RegistrationState.START, home.state);

        serverUp();
        home.findViewById(R.id.btnErorOk).performClick();
        waitFor(() -> home.buttonPanel.getChildCount() == 1);
        assertTrue(!home.errorMessageView.isShown());
    }
}
