package com.zenlavex.xmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zenlavex.xmes.data.FutureActionDatabase;
import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.DeskphoneStatusCheckerService;
import com.zenlavex.xmes.service.DeviceInfo;
import com.zenlavex.xmes.service.com.zenlavex.xmes.service.bg.DeskphoneSyncService;

import java.util.Map;

import org.junit.Test;

public class BackgroundServicesTest extends AppTestCase {

    private static final String OTHER = "other@example.com";

    /** Runs the service that DeviceInfo.scheduleSync starts. */
    private void runSync() {
        shadowOf(app).clearStartedServices();
        DeviceInfo.forContext(app).scheduleSync();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(DeskphoneSyncService.class.getName(), started.getComponent().getClassName());
        handle(DeskphoneSyncService.class, started);
    }

    @Test
    public void registrationQueuedWhileTheServerIsDownIsSentBySync() throws Exception {
        assertEquals("device-1", DeviceInfo.forContext(app).ensureUniqueDeviceId());
        serverDown();
        AccountSync.registerAccount(app, ACCOUNT, true, "+16502530000", true);
        assertEquals(1, FutureActionDatabase.getInstance(app).getAllActions().size());
        assertTrue(AccountSync.loadAccountMap(app).isEmpty());

        runSync();
        assertEquals(1, FutureActionDatabase.getInstance(app).getAllActions().size());

        serverUp();
        runSync();
        assertEquals("+16502530000",
                server.registration(ACCOUNT, "device-1").optString("phoneNumber"));
        assertEquals(Boolean.TRUE, AccountSync.loadAccountMap(app).get(ACCOUNT));
        assertEquals("+16502530000", DeviceInfo.forContext(app).getRegisteredPhoneNumber());
        assertTrue(FutureActionDatabase.getInstance(app).getAllActions().isEmpty());
    }

    @Test
    public void queuedRegistrationThatTheServerRefusesIsDropped() throws Exception {
        serverDown();
        // No device id nor messaging handler yet: the server refuses such a registration
        AccountSync.registerAccount(app, ACCOUNT, true, "+16502530000", true);
        serverUp();
        runSync();
        assertNull(server.registration(ACCOUNT, ""));
        assertTrue(AccountSync.loadAccountMap(app).isEmpty());
        assertTrue(FutureActionDatabase.getInstance(app).getAllActions().isEmpty());
    }

    @Test
    public void statusCheckerEnablesTheAccountsTheServerReportsActive() throws Exception {
        registerAccount(ACCOUNT);
        registerAccount(OTHER);
        AccountSync.saveAccountState(app, ACCOUNT, false);
        AccountSync.saveAccountState(app, OTHER, false);
        activateOnServer(ACCOUNT);

        handle(DeskphoneStatusCheckerService.class, new Intent());
        Map<String, Boolean> stored = AccountSync.loadAccountMap(app);
        assertTrue(stored.get(ACCOUNT));
        assertFalse(stored.get(OTHER));
    }
}
