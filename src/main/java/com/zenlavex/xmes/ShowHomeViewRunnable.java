/*
 * Makes the error message view of the given Home screen visible each time it runs.
 */
package com.zenlavex.xmes;

import android.view.View;

class ShowHomeViewRunnable implements Runnable {
	final Home home;

	ShowHomeViewRunnable(Home home) {
		this.home = home;
	}

	@Override
	public void run() {
		this.home.errorMessageView.setVisibility(View.VISIBLE);
	}
}
