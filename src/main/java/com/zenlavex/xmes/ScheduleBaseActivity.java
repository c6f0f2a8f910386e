/*
 * Base class for activities that schedule a call request. Subclasses supply the time and save
 * buttons. Dialog id 10001 opens a time picker, and its TimeSetListener fills calendar.
 * scheduleCall then sets the request's time and type, arms an alarm, saves the request and shows
 * the scheduled notification.
 */
package com.zenlavex.xmes;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestStore;
import com.zenlavex.xmes.service.CallRequestManager;

import java.util.Calendar;
import java.util.GregorianCalendar;

public abstract class ScheduleBaseActivity extends BaseActivity {

    protected Calendar calendar;

    protected final TimePickerDialog.OnTimeSetListener timeSetListener = new TimeSetListener(this);

    protected void scheduleCall(long scheduleTime, CallRequest request) {
        request.setTime(scheduleTime);
        request.setType("SCHEDULED");
        Intent intent = new Intent(this, CallNotificationService.class);
        intent.putExtra("cr", request.getId());
        // The request id is also the PendingIntent request code, so it has to parse as an int; a
        // non-numeric id throws NumberFormatException here. FLAG_ONE_SHOT lets the intent fire
        // only once.
        PendingIntent pendingIntent = PendingIntent.getService(this, Integer.parseInt(request.getId()), intent,
                PendingIntent.FLAG_ONE_SHOT);
        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP reads scheduleTime as wall-clock milliseconds and can wake the device to
        // deliver the alarm.
        am.set(AlarmManager.RTC_WAKEUP, scheduleTime, pendingIntent);
        CallRequestStore reqStore = CallRequestStore.getInstance(this);
        reqStore.updateCallRequest(request);
        CallRequestManager.showScheduledNotification(this);
    }

    protected abstract Button getTimeButton();
    
    protected abstract Button getSaveButton();
    

    @Override
    protected Dialog onCreateDialog(int id) {
        Calendar selectedTime;
        if (calendar != null) {
            //This may be actially be a very old scheduled time, but we are using just the hour and minute
            //to prepopulate the date picker
            selectedTime = calendar;
        } else {
            selectedTime = GregorianCalendar.getInstance();
        }
        Dialog dialog = null;
        switch (id) {
            // Only id 10001 builds a dialog; any other id returns null.
            case 10001:
                // set time picker as current time
                dialog = new TimePickerDialog(this, timeSetListener, selectedTime.get(Calendar.HOUR_OF_DAY),
                        selectedTime.get(Calendar.MINUTE), false);
                break;
        }
        return dialog;
    }
}
