/*
 * After the device boots, an account that is still active gets its device registration redone, its
 * alarms rescheduled, pending data flushed and a sync scheduled, in that order. Failures are
 * reported and not rethrown.
 */
package com.zenlavex.xmes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.CallRequestManager;
import com.zenlavex.xmes.service.DeviceInfo;

public class OnPhoneBootReciever extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			// Re-register phone

			try {

				if (AccountSync.hasActiveAccount(context)) {
					DeviceInfo info = DeviceInfo.forContext(context);
					info.registerDevice();

					CallRequestManager.scheduleAlarms(context);
					info.flushPending();
					info.scheduleSync();

				}
			} catch (Exception e) {
				ErrorReporter.report(e);
			}
		}
	}
}
