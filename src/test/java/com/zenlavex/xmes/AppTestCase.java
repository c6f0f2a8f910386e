package com.zenlavex.xmes;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenlavex.xmes.data.CallRequestStore;
import com.zenlavex.xmes.data.ContactStore;
import com.zenlavex.xmes.data.FutureActionDatabase;
import com.zenlavex.xmes.service.AccountSync;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/**
 * Runs each test against a stand-in server on loopback, on a phone with a US SIM and a device id,
 * with the app's static state of earlier tests cleared.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String ACCOUNT = "user@example.com";

    protected Application app;

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer(0);
        System.setProperty("xmes.server", "http://localhost:" + server.getPort());
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkCountryIso("us");
        for (Class<?> store : new Class<?>[] {CallRequestStore.class, ContactStore.class,
                FutureActionDatabase.class}) {
            setStatic(store, "instance", null);
        }
        ((Collection<?>) getStatic(CallRequestStore.class, "listeners")).clear();
        ((List<?>) getStatic(GCMIntentService.class, "listeners")).clear();
        CallRequestNotifyActivity.active = false;
        PhoneStateBroadcastReciever.ringing = false;
        setStatic(IncomingSmsReceiver.class, "lastMessageKey", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Stops the server, so that the app finds it down. */
    protected void serverDown() {
        server.stop();
    }

    protected Account addGoogleAccount(String name) {
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        return account;
    }

    /** An account that the phone stores as active. */
    protected void activeAccount() {
        AccountSync.saveAccountState(app, ACCOUNT, true);
    }

    /** Idles the main looper until the condition holds, while the app's threads work. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object getStatic(Class<?> owner, String name) throws Exception {
        return field(owner, name).get(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        field(owner, name).set(null, value);
    }
}
