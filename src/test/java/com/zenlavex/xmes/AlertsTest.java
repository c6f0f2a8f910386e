package com.zenlavex.xmes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zenlavex.xmes.data.ContactDataEntry;
import com.zenlavex.xmes.data.ContactDataType;
import com.zenlavex.xmes.data.ContactRecord;
import com.zenlavex.xmes.data.ContactStore;
import com.zenlavex.xmes.service.ContactSyncHelper;
import com.zenlavex.xmes.service.DeviceInfo;
import com.zenlavex.xmes.service.NotificationHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class AlertsTest extends AppTestCase {

    /** Gives the app's worker threads time to post what they should not. */
    private static void settle() throws InterruptedException {
        Thread.sleep(500);
    }

    private Notification notification(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(id);
    }

    private Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void serverOrdersAnSms() {
        activeAccount();
        deliver("type", "sendsms", "no", "5551234", "message", "On my way");
        assertEquals("5551234",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("On my way",
                shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void adminMessagesAndUnknownTypesShowNotifications() {
        activeAccount();
        deliver("type", "adminmessage", "message", "Read this", "reaction", "url",
                "reaction_param1", "http://localhost/news");
        assertEquals("Read this", notification(10003).tickerText);
        assertEquals("http://localhost/news", opens(notification(10003)).getDataString());

        deliver("type", "adminmessage", "message", "Write to us", "reaction", "send_email",
                "reaction_param1", "Subject", "reaction_param2", "Body");
        Intent email = opens(notification(10003));
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertArrayEquals(new String[] {ACCOUNT}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Subject", email.getStringExtra(Intent.EXTRA_SUBJECT));

        deliver("type", "newfeature");
        assertEquals(Intent.ACTION_VIEW, opens(notification(10003)).getAction());
        assertTrue(notification(10003).tickerText.toString().startsWith("The feature"));
    }

    @Test
    public void eachNotificationOpensItsOwnIntent() {
        NotificationHelper.showNotification(app, "DeskPhone", "first",
                new Intent(app, Home.class).putExtra("n", 1), 1);
        NotificationHelper.showNotification(app, "DeskPhone", "second",
                new Intent(app, Home.class).putExtra("n", 2), 2);
        assertEquals(1, opens(notification(1)).getIntExtra("n", 0));
        assertEquals(2, opens(notification(2)).getIntExtra("n", 0));
    }

    private void call(String number, int... states) {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int state : states) {
            shadowOf(telephony).setCallState(state,
                    state == TelephonyManager.CALL_STATE_RINGING ? number : "");
        }
    }

    private void saveContact(String name, String number) {
        ContactRecord record = new ContactRecord(7, name, null);
        record.getDataEntries().add(new ContactDataEntry(70, ContactDataType.CELL, number, 1));
        ContactStore.getInstance(app).saveRecord(record);
    }

    @Test
    public void missedCallAlertsTheServerOnlyWhenNotAnsweredAndAlertsAreOn() throws Exception {
        registerAccount(ACCOUNT);
        saveContact("Alice", "5551234");
        call("5550000", TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_OFFHOOK,
                TelephonyManager.CALL_STATE_IDLE);
        DeviceInfo.forContext(app).setCallAlertsEnabled(false);
        call("5550001", TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);
        DeviceInfo.forContext(app).setCallAlertsEnabled(true);
        call("5551234", TelephonyManager.CALL_STATE_RINGING, TelephonyManager.CALL_STATE_IDLE);

        waitFor(() -> !server.received("missedCall").isEmpty());
        settle();
        assertEquals(1, server.received("missedCall").size());
        JSONObject alert = new JSONObject(server.received("missedCall").get(0));
        assertEquals("5551234", alert.get("callerNumber"));
        assertEquals("Alice", alert.get("name"));
        assertEquals("device-1", alert.get("phoneId"));
    }

    /** An SMS-DELIVER PDU from the number, with the text in the GSM 7-bit alphabet. */
    private static byte[] pdu(String sender, String text) {
        StringBuilder hex = new StringBuilder("0004").append(String.format("%02X91", sender.length()));
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            hex.append(digits.charAt(i + 1)).append(digits.charAt(i));
        }
        hex.append("0000").append("62112161000000").append(String.format("%02X", text.length()));
        int bits = 0;
        int septets = 0;
        for (char c : text.toCharArray()) {
            septets |= c << bits;
            for (bits += 7; bits >= 8; bits -= 8, septets >>>= 8) {
                hex.append(String.format("%02X", septets & 0xFF));
            }
        }
        if (bits > 0) {
            hex.append(String.format("%02X", septets & 0xFF));
        }
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return pdu;
    }

    private void receiveSms(byte[]... pdus) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", (Object[]) pdus);
        app.sendBroadcast(sms);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void incomingSmsReachesTheServerJoinedBySenderAndOnce() throws Exception {
        registerAccount(ACCOUNT);
        receiveSms(pdu("16502530000", "Call me "), pdu("16502530000", "at noon"));
        receiveSms(pdu("16502530000", "at noon"));
        waitFor(() -> !server.received("incomingSms").isEmpty());
        settle();
        assertEquals(1, server.received("incomingSms").size());
        JSONObject sms = new JSONObject(server.received("incomingSms").get(0));
        assertEquals("+16502530000", sms.get("sender"));
        assertEquals("Call me at noon", sms.get("message"));
    }

    /** A contacts provider with the phone rows that the test puts in. */
    public static class Contacts extends ContentProvider {
        static final List<Object[]> phones = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args,
                String order) {
            if (!uri.equals(Phone.CONTENT_URI)) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(projection);
            phones.forEach(cursor::addRow);
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contactSyncUploadsOnlyWhatChanged() throws Exception {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Contacts.phones.clear();
        // contact id, name, phone row id, type, number, data version
        Contacts.phones.add(new Object[] {1L, "Alice", 10, Phone.TYPE_MOBILE, "5551234", 1});
        Contacts.phones.add(new Object[] {1L, "Alice", 11, Phone.TYPE_WORK, "5559999", 1});
        ContactSyncHelper.startContactSync(app);
        waitFor(() -> !server.received("contacts").isEmpty());
        JSONArray contacts = new JSONObject(server.received("contacts").get(0)).getJSONArray("contacts");
        assertEquals(1, contacts.length());
        assertEquals("Alice", contacts.getJSONObject(0).get("name"));
        JSONArray numbers = contacts.getJSONObject(0).getJSONArray("contactInfo");
        assertEquals("CELL", numbers.getJSONObject(0).get("type"));
        assertEquals("5559999", numbers.getJSONObject(1).get("phoneNumber"));

        ContactSyncHelper.startContactSync(app);
        settle();
        assertEquals(1, server.received("contacts").size());
    }

    @Test
    public void settingsShowAndStoreTheAlertSettings() {
        activeAccount();
        DeviceInfo.forContext(app).setCallAlertsEnabled(false);
        SettingsPageActivity settings = Robolectric.setupActivity(SettingsPageActivity.class);
        CheckBox sms = settings.findViewById(R.id.chkOnSms);
        CheckBox missedCall = settings.findViewById(R.id.chkOnMissedCall);
        assertTrue(sms.isChecked());
        assertFalse(missedCall.isChecked());
        assertEquals(ACCOUNT, ((TextView) settings.findViewById(R.id.lblGoogleAccountName)).getText());

        sms.performClick();
        missedCall.performClick();
        assertFalse(DeviceInfo.forContext(app).isSmsAlertsEnabled());
        assertTrue(DeviceInfo.forContext(app).isCallAlertsEnabled());
    }
}
