/*
 * Prepares MainActivity's reschedule view for one call request. It shows the popup and reschedule
 * panels and preloads the activity's shared calendar with the request's time when that time is
 * still ahead. It then wires the set-time, cancel, accept and both toggle buttons to listeners,
 * each given this runnable. The helpers switch between the remind-in spinner and the remind-at
 * time button. The activity's calendar field is the state they share: null means no time has been
 * chosen.
 */
package com.zenlavex.xmes;

import android.view.View;

import com.zenlavex.xmes.data.CallRequest;

import java.util.GregorianCalendar;

final class MainSetupRunnable implements Runnable{

	final MainActivity activity;
	CallRequest callRequest;



	public MainSetupRunnable(MainActivity activity, CallRequest callRequest) {
		this.activity = activity;
		this.callRequest = callRequest;
	}

	/**
	 * Clears the chosen time
	 * Hides the action panels
	 */
	protected void clearSelection(){
		// With calendar null, a later showRemindAt keeps accept disabled until a new time is set.
		activity.calendar = null;
		activity.popupPanel.setVisibility(View.INVISIBLE);
		activity.reschedulePanel.setVisibility(View.INVISIBLE);
	}

	/**
	 * Remind-in mode: shows the remind time spinner
	 */
	protected void showRemindIn(){
		activity.remindInToggle.setChecked(true);
		activity.remindAtToggle.setChecked(false);
		activity.remindTimesSpinner.setVisibility(View.VISIBLE);
		activity.setTimeButton.setVisibility(View.GONE);
		activity.acceptButton.setEnabled(true);
	}

	/**
	 * Remind-at mode: shows the set time button, accepting needs a chosen time
	 */
	protected void showRemindAt() {
		activity.remindInToggle.setChecked(false);
		activity.remindAtToggle.setChecked(true);
		activity.remindTimesSpinner.setVisibility(View.GONE);
		activity.setTimeButton.setVisibility(View.VISIBLE);
		activity.acceptButton.setEnabled(activity.calendar != null);
	}


	@Override
	public void run() {
		activity.popupPanel.setVisibility(View.VISIBLE);
		activity.reschedulePanel.setVisibility(View.VISIBLE);

		// Only a future time is preloaded; for a past time the calendar keeps whatever value it
		// already had.
		if (System.currentTimeMillis() < callRequest.getTime()) {
			activity.calendar = GregorianCalendar.getInstance();
			activity.calendar.setTimeInMillis(callRequest.getTime());
		}

		activity.setTimeButton.setOnClickListener(new TimePickerClickListener(this));
		activity.cancelButton.setOnClickListener(new ActionClickListener(this));
		activity.acceptButton.setOnClickListener(new ScheduleClickListener(this));     	

		// Remind-in is the starting mode, and it enables accept even when no time has been chosen.
		showRemindIn();
		activity.remindAtToggle.setOnClickListener(new RefreshClickListener(this));
		activity.remindInToggle.setOnClickListener(new ConfirmClickListener(this));	

	}

}
