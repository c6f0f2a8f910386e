/*
 * Shows the Google Play services error dialog after a failed availability check;
 * DeviceInfo.checkPlayServices posts it with runOnUiThread so the dialog is shown on the UI
 * thread.
 */
package com.zenlavex.xmes.service;

import android.app.Activity;
import android.app.Dialog;

import com.google.android.gms.common.GooglePlayServicesUtil;

class PlayServicesErrorRunnable implements Runnable {
	final DeviceInfo deviceInfo;
	final int status;
	final Activity activity;
	
	PlayServicesErrorRunnable(DeviceInfo info, int googleServicesStatus,Activity activity){
		deviceInfo = info;
		status = googleServicesStatus;
		this.activity = activity;
	}
	
	@Override
	public void run() {
		// Statuses the user cannot fix show nothing. The 9000 is only the request code passed to
		// getErrorDialog.
		if(GooglePlayServicesUtil.isUserRecoverableError(status)){
			Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(
					status,
					activity,
					9000);
			errorDialog.show();
		}	
	}

}
