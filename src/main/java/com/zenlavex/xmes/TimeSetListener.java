/*
 * Turns the picked hour and minute into their next future occurrence, stores it as the owner's
 * calendar, shows it on the time button and enables saving.
 */
package com.zenlavex.xmes;

import android.annotation.SuppressLint;
import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    final ScheduleBaseActivity owner;

    TimeSetListener(ScheduleBaseActivity scheduleBaseActivity) {
        this.owner = scheduleBaseActivity;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar selectedTime = GregorianCalendar.getInstance();
        Calendar now = GregorianCalendar.getInstance();
        selectedTime.set(Calendar.HOUR_OF_DAY, hourOfDay);
        selectedTime.set(Calendar.MINUTE, minute);

        // A time earlier than now rolls to tomorrow: picking 08:00 at 21:30 gives 08:00 on the
        // next day.
        if (selectedTime.before(now)) {
            selectedTime.add(Calendar.DATE, 1);
        }

        owner.calendar = selectedTime;
        
        // The pattern formats 20:05 as 8:05 PM.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a"); 
        owner.getTimeButton().setText(sdf.format(selectedTime.getTime()));
        owner.getSaveButton().setEnabled(true);
    }
}
