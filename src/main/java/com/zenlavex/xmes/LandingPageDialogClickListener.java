/*
 * Starts RelaunchAppRunnable on a new thread whichever dialog button is pressed, so the
 * unregistering work runs off the thread that delivered the click.
 */
package com.zenlavex.xmes;

import android.content.DialogInterface;

class LandingPageDialogClickListener implements DialogInterface.OnClickListener {
	final LandingPageActivity activity;

	LandingPageDialogClickListener(LandingPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Runnable r = new RelaunchAppRunnable(this) ;
		new Thread(r).start();

	}



}
