/*
 * Reloads whichever of the canceled, finished or pending lists matches the activity's current tab,
 * compared by reference, then refreshes the scheduled-call notification; with no match only the
 * notification is refreshed.
 */
package com.zenlavex.xmes;

import com.zenlavex.xmes.service.CallRequestManager;

class MainStateRunnable implements Runnable{

	final MainActivity activity;

	MainStateRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.currentTab == activity.canceledToggle){
			activity.showCanceledCalls();
		} else if (activity.currentTab == activity.finishedToggle) {
			activity.showFinishedCalls();			
		} else if (activity.currentTab == activity.pendingToggle) {
			activity.showScheduledCalls();			
		}
		CallRequestManager.showScheduledNotification(activity);

	}


}
