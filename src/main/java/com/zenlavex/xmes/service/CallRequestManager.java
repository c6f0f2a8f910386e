package com.zenlavex.xmes.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.SmsManager;

import com.zenlavex.xmes.CallNotificationService;
import com.zenlavex.xmes.CallRequestNotifyActivity;
import com.zenlavex.xmes.ErrorReporter;
import com.zenlavex.xmes.MainActivity;
import com.zenlavex.xmes.R;
import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestStore;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

/**
 * Handles the call requests and SMS orders that the server pushes, and sends the phone's alerts
 * to the server.
 */
public class CallRequestManager {

	private static final int SCHEDULED_NOTIFICATION_ID = 10002;

	/**
	 * Stores a request pushed by the server. One to call now is placed at once and stored as
	 * FINISHED; any other stays FRESH and is shown.
	 */
	public static void handleCallRequest(Context context, CallRequest request) {
		if (request.isCallNow()) {
			request.setType("FINISHED");
			CallRequestStore.getInstance(context).addCallRequest(request);
			placeCall(context, request, true);
		} else {
			CallRequestStore.getInstance(context).addCallRequest(request);
			showPendingRequest(context);
		}
	}

	/**
	 * Opens the next FRESH request, unless one is already on screen.
	 */
	public static void showPendingRequest(Context context) {
		if (!CallRequestNotifyActivity.active && !FutureActionQueue.isQueueEmpty(context)) {
			NotificationHelper.playNotificationSound(context);
			Intent intent = new Intent(context, CallRequestNotifyActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Opens a scheduled request whose alarm fired.
	 */
	public static void openCallRequest(Context context, CallRequest request) {
		NotificationHelper.playNotificationSound(context);
		Intent intent = new Intent(context, CallRequestNotifyActivity.class);
		intent.putExtra("call_request_id", request.getId());
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * @param newTask true when the context is not an activity
	 */
	public static void placeCall(Context context, CallRequest request, boolean newTask) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + request.getNumber()));
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Shows how many requests are scheduled, or cancels the notification when none is.
	 */
	public static void showScheduledNotification(Context context) {
		int scheduled = CallRequestStore.getInstance(context).countScheduled();
		if (scheduled > 0) {
			NotificationHelper.showNotification(context, context.getString(R.string.app_name),
					scheduled + " scheduled call reminder(s)", new Intent(context, MainActivity.class),
					SCHEDULED_NOTIFICATION_ID);
		} else {
			NotificationHelper.cancelNotification(context, SCHEDULED_NOTIFICATION_ID);
		}
	}

	/**
	 * Sets again the alarm of every scheduled request, as ScheduleBaseActivity.scheduleCall does.
	 */
	public static void scheduleAlarms(Context context) {
		CallRequestStore store = CallRequestStore.getInstance(context);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Cursor cursor = store.queryByType("SCHEDULED");
		while (cursor.moveToNext()) {
			CallRequest request = store.toCallRequest(cursor);
			Intent intent = new Intent(context, CallNotificationService.class);
			intent.putExtra("cr", request.getId());
			PendingIntent pendingIntent = PendingIntent.getService(context,
					Integer.parseInt(request.getId()), intent, PendingIntent.FLAG_ONE_SHOT);
			am.set(AlarmManager.RTC_WAKEUP, request.getTime(), pendingIntent);
		}
		cursor.close();
	}

	public static void sendSms(Context context, String number, String text) {
		SmsManager.getDefault().sendTextMessage(number, null, text, null, null);
	}

	/**
	 * Posts the missed-call alert to the server on a worker thread.
	 */
	public static void sendSmsInBackground(final Context context, final String callerNumber,
			final String number, final String name) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject alert = new JSONObject();
					alert.put("callerNumber", callerNumber);
					alert.put("number", number);
					alert.put("name", name);
					alert.put("phoneId", DeviceInfo.forContext(context).getUniqueDeviceId());
					ServerClient.sendMissedCallAlert(alert.toString());
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}
		}).start();
	}

	/**
	 * Posts an incoming SMS to the server on a worker thread.
	 */
	public static void sendCallRequestInBackground(final Context context, final String sender,
			final String body) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					NameValuePair contact = SmsHelper.lookupContactPair(context, sender);
					JSONObject sms = new JSONObject();
					sms.put("sender", sender);
					sms.put("name", contact.getValue());
					sms.put("message", body);
					sms.put("phoneId", DeviceInfo.forContext(context).getUniqueDeviceId());
					ServerClient.sendSmsAlert(sms.toString());
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}
		}).start();
	}
}
