package com.zenlavex.xmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.zenlavex.xmes.data.CallRequestStore;
import com.zenlavex.xmes.data.ContactStore;
import com.zenlavex.xmes.data.FutureActionDatabase;
import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.DeviceInfo;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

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

    /** Starts the server again where it was, with nothing stored. */
    protected void serverUp() throws Exception {
        server = new StandInServer(server.getPort());
    }

    /** Opens the server's activation address for the account on this device. */
    protected void activateOnServer(String email) throws Exception {
        URL activation = new URL("http://localhost:" + server.getPort() + "/activate?email="
                + email + "&registrationId=device-1");
        assertEquals(200, ((HttpURLConnection) activation.openConnection()).getResponseCode());
    }

    /**
     * Delivers a message from the server as the phone does: GcmBroadcastReceiver receives it and
     * hands it to GCMIntentService.
     */
    protected void deliver(String... extras) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(message);
        shadowOf(Looper.getMainLooper()).idle();
        Intent handedOn = shadowOf(app).getNextStartedService();
        assertEquals(GCMIntentService.class.getName(), handedOn.getComponent().getClassName());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        handle(GCMIntentService.class, handedOn);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** The intent by which the launcher starts the activity, from its MAIN/LAUNCHER entry. */
    protected Intent launcherIntent(Class<? extends Activity> activity) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        for (ResolveInfo entry : app.getPackageManager().queryIntentActivities(launch, 0)) {
            if (entry.activityInfo.name.equals(activity.getName())) {
                return launch.setClassName(app, entry.activityInfo.name);
            }
        }
        throw new AssertionError(activity.getName() + " has no launcher entry");
    }

    protected Account addGoogleAccount(String name) {
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        return account;
    }

    /** The account registered with the server by the app, as its registration screen does. */
    protected void registerAccount(String email) throws Exception {
        DeviceInfo.forContext(app).ensureUniqueDeviceId();
        AccountSync.registerAccount(app, email, true, "+16502530000", false);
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

    /** Runs the intent service on the intent, as its worker thread does. */
    protected static void handle(Class<? extends IntentService> service, Intent intent) {
        try {
            Method onHandleIntent = IntentService.class.getDeclaredMethod("onHandleIntent",
                    Intent.class);
            onHandleIntent.setAccessible(true);
            onHandleIntent.invoke(Robolectric.buildIntentService(service, intent).create().get(),
                    intent);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static Object getStatic(Class<?> owner, String name) throws Exception {
        return field(owner, name).get(null);
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        field(owner, name).set(null, value);
    }
}
