package com.zenlavex.xmes;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestStore;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreensTest extends AppTestCase {

    @Test
    public void everyActivityOpensWithItsLayout() {
        activeAccount();
        CallRequestStore.getInstance(app).addCallRequest(new CallRequest("5551234", "note", 1L));
        Object[][] screens = {
            {Home.class, R.id.home_container},
            {LandingPageActivity.class, R.id.btnUnregister},
            {MainActivity.class, R.id.lvCalls},
            {SettingsPageActivity.class, R.id.chkOnSms},
            {CallRequestNotifyActivity.class, R.id.numberToCall},
            {UserRegistrationActivity.class, R.id.register_button},
        };
        for (Object[] screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.setupActivity((Class<? extends Activity>) screen[0]);
            assertNotNull(activity.findViewById((Integer) screen[1]));
            assertFalse(activity.isFinishing());
        }
    }
}
