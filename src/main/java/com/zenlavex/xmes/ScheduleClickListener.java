/*
 * Works out the schedule time from the owner activity's controls, schedules the owner's call
 * request, clears the selection and reloads the current tab.
 */
package com.zenlavex.xmes;

import android.view.View;

class ScheduleClickListener implements View.OnClickListener {
    final MainSetupRunnable owner;

    ScheduleClickListener(MainSetupRunnable mainSetupRunnable) {
        this.owner = mainSetupRunnable;
    }

    @Override
    public void onClick(View view) {
        long scheduleTime;
        if (owner.activity.remindInToggle.isChecked()) { 
            //Remind in some hours
            long addTime = owner.activity.reminderTimes.get(owner.activity.remindTimesSpinner.getSelectedItem());
            scheduleTime = System.currentTimeMillis() + addTime;
        } else {
          //Remind at a specific time
            scheduleTime = owner.activity.calendar.getTimeInMillis(); 
        }
        
        owner.activity.scheduleCall(scheduleTime, owner.callRequest);
        owner.clearSelection();
        owner.activity.reloadCurrentTab();
    }

}
