package com.zenlavex.xmes.service;

import android.app.IntentService;
import android.content.Intent;

import com.zenlavex.xmes.ErrorReporter;

/**
 * Started by the alarm of DeviceInfo.scheduleSync: stores as enabled the accounts that the server
 * reports active for this device.
 */
public class DeskphoneStatusCheckerService extends IntentService {

	public DeskphoneStatusCheckerService() {
		super("DeskphoneStatusCheckerService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			AccountSync.pushUnsyncedAccounts(this);
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
