/*
 * Shows a long toast with the unregister-failure text, using the activity reached through the
 * parent RelaunchAppRunnable and its dialog listener.
 */
package com.zenlavex.xmes;

import android.widget.Toast;

class UnregisterFailedToastRunnable implements Runnable {
	final RelaunchAppRunnable parent;
	
	UnregisterFailedToastRunnable(RelaunchAppRunnable parent) {
		this.parent = parent;
	}
	
	
	@Override
	public void run() {
		Toast.makeText(
				parent.listener.activity,
				parent.listener.activity
						.getString(R.string.unregister_dialog_nosuccess),
				Toast.LENGTH_LONG).show();		
	}
}
