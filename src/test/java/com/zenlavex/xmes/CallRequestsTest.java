package com.zenlavex.xmes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestStore;
import com.zenlavex.xmes.service.com.zenlavex.xmes.service.bg.DeskphoneSyncService;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

public class CallRequestsTest extends AppTestCase {

    private static final long HOUR = 3600000L;

    private CallRequestStore store() {
        return CallRequestStore.getInstance(app);
    }

    /** Stores a request and returns it as stored, with its id. */
    private CallRequest add(String number, long time, String type) {
        store().addCallRequest(new CallRequest(number, "note " + number, time, type));
        Cursor cursor = store().queryByType(type);
        while (cursor.moveToNext()) {
            if (cursor.getString(1).equals(number)) {
                return store().toCallRequest(cursor);
            }
        }
        throw new AssertionError(number);
    }

    private String typeOf(CallRequest request) {
        return store().getCallRequest(request.getId()).getType();
    }

    /** Starts the activity of the intent that was last started from the context. */
    private Activity openNext(Context context) throws Exception {
        Intent next = shadowOf(context instanceof Activity ? (Activity) context : app)
                .getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void pushedCallRequestIsStoredAndShown() throws Exception {
        activeAccount();
        deliver("type", "callrequest", "number", "5551234", "note", "Call me back", "time", "1000",
                "callnow", "false");
        assertEquals(1, store().countFresh());
        Activity alert = openNext(app);
        assertTrue(alert instanceof CallRequestNotifyActivity);
        assertEquals("Call 5551234 ?", text(alert, R.id.numberToCall));
        assertEquals("\"Call me back\"", text(alert, R.id.txtCallNotes));
    }

    @Test
    public void pushedCallNowRequestIsCalledAtOnce() {
        activeAccount();
        deliver("type", "callrequest", "number", "5551234", "note", "", "time", "1000",
                "callnow", "true");
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5551234", call.getDataString());
        assertEquals(1, store().queryByType("FINISHED").getCount());
        assertEquals(0, store().countFresh());
    }

    @Test
    public void pushedCallRequestWithoutAnActiveAccountIsDropped() {
        deliver("type", "callrequest", "number", "5551234", "note", "", "time", "1000",
                "callnow", "false");
        assertNull(store().getNextFresh());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alertCallsOrIgnoresAndThenOpensTheNextRequest() throws Exception {
        CallRequest first = add("111", 1000, "FRESH");
        CallRequest second = add("222", 2000, "FRESH");
        Activity alert = Robolectric.setupActivity(CallRequestNotifyActivity.class);
        alert.findViewById(R.id.ok_button).performClick();
        // Started last, listed first: the next request's alert, then the call
        Intent nextAlert = shadowOf(app).getNextStartedActivity();
        assertEquals("tel:111", shadowOf(app).getNextStartedActivity().getDataString());
        assertEquals("FINISHED", typeOf(first));
        assertTrue(alert.isFinishing());

        Activity next = Robolectric.buildActivity(CallRequestNotifyActivity.class, nextAlert)
                .setup().get();
        assertEquals("Call 222 ?", text(next, R.id.numberToCall));
        next.findViewById(R.id.ignore_button).performClick();
        assertEquals("DELETED", typeOf(second));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void alertRemindsLaterInTheChosenInterval() {
        CallRequest request = add("111", 1000, "FRESH");
        Activity alert = Robolectric.setupActivity(CallRequestNotifyActivity.class);
        ((CheckBox) alert.findViewById(R.id.remind_later_checkbox)).setChecked(true);
        ((Spinner) alert.findViewById(R.id.spAlertRemindTimes)).setSelection(3);
        long before = System.currentTimeMillis();
        alert.findViewById(R.id.ok_button).performClick();

        CallRequest scheduled = store().getCallRequest(request.getId());
        assertEquals("SCHEDULED", scheduled.getType());
        assertTrue(Math.abs(scheduled.getTime() - before - 2 * HOUR) < 5000);
        assertEquals(scheduled.getTime(), alarms().getNextScheduledAlarm().triggerAtTime);
        assertNotNull(shadowOf((NotificationManager) app.getSystemService(
                Context.NOTIFICATION_SERVICE)).getNotification(10002));
    }

    @Test
    public void firedAlarmOpensItsScheduledRequest() throws Exception {
        CallRequest scheduled = add("111", 1000, "SCHEDULED");
        CallRequest finished = add("222", 1000, "FINISHED");
        Robolectric.buildService(CallNotificationService.class,
                new Intent().putExtra("cr", finished.getId())).create().startCommand(0, 1);
        assertNull(shadowOf(app).getNextStartedActivity());

        Robolectric.buildService(CallNotificationService.class,
                new Intent().putExtra("cr", scheduled.getId())).create().startCommand(0, 2);
        assertEquals("Call 111 ?", text(openNext(app), R.id.numberToCall));
    }

    private MainActivity main;

    private View row(int position) {
        ListView list = main.findViewById(R.id.lvCalls);
        View row = list.getAdapter().getView(position, null, list);
        row.performClick();
        return row;
    }

    @Test
    public void callRemindersTabsListTheirRequests() {
        long later = System.currentTimeMillis() + HOUR;
        add("111", later, "SCHEDULED");
        add("222", later, "FINISHED");
        main = Robolectric.setupActivity(MainActivity.class);
        ListView list = main.findViewById(R.id.lvCalls);
        assertEquals("pending=true finished=false canceled=false", checkedTabs());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("111", ((TextView) row(0).findViewById(R.id.txtCallItemPhoneNumber)).getText());

        main.finishedToggle.performClick();
        assertEquals("pending=false finished=true canceled=false", checkedTabs());
        assertEquals("222", ((TextView) row(0).findViewById(R.id.txtCallItemPhoneNumber)).getText());

        // The tab already checked stays checked and keeps its list
        main.finishedToggle.performClick();
        assertEquals("pending=false finished=true canceled=false", checkedTabs());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("222", ((TextView) row(0).findViewById(R.id.txtCallItemPhoneNumber)).getText());

        main.canceledToggle.performClick();
        assertEquals("pending=false finished=false canceled=true", checkedTabs());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(main.getString(R.string.calls_noitem_cancel), text(main, R.id.listViewEmptyMessage));

        main.pendingToggle.performClick();
        assertEquals("pending=true finished=false canceled=false", checkedTabs());
        assertEquals("111", ((TextView) row(0).findViewById(R.id.txtCallItemPhoneNumber)).getText());
    }

    private String checkedTabs() {
        return "pending=" + main.pendingToggle.isChecked() + " finished=" + main.finishedToggle.isChecked()
                + " canceled=" + main.canceledToggle.isChecked();
    }

    @Test
    public void callRemindersRowButtonsCallDeleteAndReschedule() {
        long later = System.currentTimeMillis() + HOUR;
        CallRequest called = add("111", later, "SCHEDULED");
        CallRequest deleted = add("222", later, "SCHEDULED");
        CallRequest snoozed = add("333", later, "SCHEDULED");
        main = Robolectric.setupActivity(MainActivity.class);

        View row = row(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lvButtonBar).getVisibility());
        row.findViewById(R.id.btnLItemCall).performClick();
        assertEquals("tel:111", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals("FINISHED", typeOf(called));

        row(0).findViewById(R.id.btnLItemDelete).performClick();
        assertNull(store().getCallRequest(deleted.getId()));

        // Remind in the first interval
        row(0).findViewById(R.id.btnLItemSnooze).performClick();
        waitFor(() -> main.reschedulePanel.isShown());
        long before = System.currentTimeMillis();
        main.acceptButton.performClick();
        assertFalse(main.reschedulePanel.isShown());
        long remindIn = store().getCallRequest(snoozed.getId()).getTime();
        assertTrue(Math.abs(remindIn - before - HOUR / 4) < 5000);

        // Remind at a picked time
        row(0).findViewById(R.id.btnLItemSnooze).performClick();
        waitFor(() -> main.reschedulePanel.isShown());
        main.remindAtToggle.performClick();
        main.setTimeButton.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(9, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main.acceptButton.performClick();
        Calendar remindAt = Calendar.getInstance();
        remindAt.setTimeInMillis(store().getCallRequest(snoozed.getId()).getTime());
        assertEquals(9, remindAt.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, remindAt.get(Calendar.MINUTE));
        assertTrue(remindAt.getTimeInMillis() > System.currentTimeMillis());
        assertEquals("SCHEDULED", typeOf(snoozed));
    }

    @Test
    public void bootSetsTheAlarmsAgainAndStartsTheSync() throws Exception {
        registerAccount(ACCOUNT);
        long later = System.currentTimeMillis() + HOUR;
        CallRequest scheduled = add("111", later, "SCHEDULED");
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getScheduledAlarms().stream()
                .filter(a -> a.triggerAtTime == later).findFirst().get();
        assertEquals(scheduled.getId(),
                shadowOf(alarm.operation).getSavedIntent().getStringExtra("cr"));
        assertEquals(DeskphoneSyncService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void unlockingThePhoneOpensAPendingRequest() throws Exception {
        add("111", 1000, "FRESH");
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Call 111 ?", text(openNext(app), R.id.numberToCall));
    }
}
