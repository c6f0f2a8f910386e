package com.zenlavex.xmes;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the server's messages and hands them to GCMIntentService, keeping the phone awake until
 * the service calls completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

	private static final String EXTRA_WAKE_LOCK_ID = "com.zenlavex.xmes.wakelockid";

	private static final Map<Integer, PowerManager.WakeLock> wakeLocks = new HashMap<Integer, PowerManager.WakeLock>();

	private static int nextId = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(intent).setComponent(new ComponentName(context,
				GCMIntentService.class));
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		PowerManager.WakeLock wakeLock = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "xmes:gcm");
		synchronized (wakeLocks) {
			int id = nextId++;
			service.putExtra(EXTRA_WAKE_LOCK_ID, id);
			// Released by completeWakefulIntent, or after a minute at the latest
			wakeLock.acquire(60 * 1000);
			wakeLocks.put(id, wakeLock);
		}
		context.startService(service);
	}

	/**
	 * Releases the wake lock taken for the intent that onReceive handed on.
	 */
	public static void completeWakefulIntent(Intent intent) {
		int id = intent.getIntExtra(EXTRA_WAKE_LOCK_ID, 0);
		synchronized (wakeLocks) {
			PowerManager.WakeLock wakeLock = wakeLocks.remove(id);
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
			}
		}
	}
}
