/*
 * Static helpers for user feedback: a sound and vibration that follow the ringer mode, and
 * status-bar notifications shown and cancelled by an integer id. showNotification and
 * cancelNotification use the same id, so a later notify with that id replaces the shown
 * notification and cancel removes it.
 */
package com.zenlavex.xmes.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;

import com.zenlavex.xmes.R;

public class NotificationHelper {
	public static void playNotificationSound(Context c) {
		AudioManager am = (AudioManager) c
				.getSystemService(Context.AUDIO_SERVICE);

		Vibrator v = (Vibrator) c
				.getSystemService(Context.VIBRATOR_SERVICE);
		// The cases fall through on purpose. Normal mode plays the default notification sound and
		// then vibrates for 300 ms, vibrate mode only vibrates, and silent mode does nothing.
		switch (am.getRingerMode()) {
		case AudioManager.RINGER_MODE_NORMAL:
			Uri defaultRingtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
			Ringtone ringtone = RingtoneManager.getRingtone(c,
					defaultRingtoneUri);
			// A null ringtone skips the sound but still lets the vibration run.
			if (ringtone != null)
				ringtone.play();
			// fall through: normal mode also vibrates
		case AudioManager.RINGER_MODE_VIBRATE:
			v.vibrate(300);
		case AudioManager.RINGER_MODE_SILENT:
		}
	}

	public static void cancelNotification(Context c, int notificationId) {
		NotificationManager notificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(notificationId);

	}

	public static void showNotification(Context c, String title,
			String message, Intent sourceIntent, int notificationId) {
		// The notification id is the request code, so each notification keeps its own PendingIntent;
		// FLAG_UPDATE_CURRENT only replaces the extras of one shown again under the same id.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, notificationId,
				sourceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationManager notificationManager = (NotificationManager) c
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// The ticker text is the message itself. FLAG_SHOW_LIGHTS makes the device use ledARGB for
		// its LED where it has one.
		Notification notification = new Notification(R.drawable.icon_large,
				message, System.currentTimeMillis());
		notification.setLatestEventInfo(c, title, message, pendingIntent);
		notification.ledARGB = 0x66ff;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;

		// Send the notification.
		notificationManager.notify(notificationId, notification);
	}
}
