/*
 * Checks for an active account and posts a ButtonVisibilityRunnable to the activity's handler. It
 * hides the panels when an account exists and shows them otherwise; any exception is reported as
 * fatal.
 */
package com.zenlavex.xmes;

import android.view.View;

import com.zenlavex.xmes.service.AccountSync;

class MainVisibilityRunnable implements Runnable{
	final MainActivity activity;

	MainVisibilityRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			final boolean accountsPresent = AccountSync.hasActiveAccount(activity);
			final int visibility = accountsPresent ? View.INVISIBLE : View.VISIBLE;
			activity.getHandler().post(new ButtonVisibilityRunnable(this, visibility));
		} catch (Exception e) {
			ErrorReporter.reportFatal(activity, e);
		}
	}


}
