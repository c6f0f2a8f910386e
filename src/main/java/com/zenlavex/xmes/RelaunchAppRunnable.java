/*
 * Unregisters all accounts. On success it restarts the app from its own launch intent with
 * FLAG_ACTIVITY_CLEAR_TOP. On failure it posts a toast runnable to the activity's handler, because
 * this runs on the background thread LandingPageDialogClickListener starts.
 */
package com.zenlavex.xmes;

import android.content.Intent;

import com.zenlavex.xmes.service.AccountSync;

class RelaunchAppRunnable implements Runnable{
	final LandingPageDialogClickListener listener;

	RelaunchAppRunnable(LandingPageDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		boolean status = AccountSync.unregisterAll(listener.activity);
		if (status) {
			Intent i = listener.activity.getBaseContext().getPackageManager()
					.getLaunchIntentForPackage( listener.activity.getBaseContext().getPackageName() );
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			listener.activity.startActivity(i);
		} else {
			listener.activity.getHandler().post(new UnregisterFailedToastRunnable(this));
		}
	}
}
