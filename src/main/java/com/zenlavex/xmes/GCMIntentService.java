/*
 * Handles push messages received from Google Cloud Messaging on the IntentService worker thread,
 * dispatching on the "type" extra. Activation-status, admin-message and ping messages are handled
 * for every device. All other types are acted on only when an active account exists: call requests
 * are passed to CallRequestManager, SMS requests are sent, and unknown types produce a
 * notification asking the user to update. Registered StatusCallback listeners, which are
 * activities on the UI thread, are told when an account's activation changes.
 */
package com.zenlavex.xmes;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.CallRequestManager;
import com.zenlavex.xmes.service.DeviceInfo;
import com.zenlavex.xmes.service.NotificationHelper;
import com.zenlavex.xmes.service.ServerClient;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 */
public class GCMIntentService extends IntentService {
	/**
	 * A copy-on-write list lets the worker thread iterate listeners while activities add or remove
	 * themselves from the UI thread, without a ConcurrentModificationException.
	 */
	private static List<StatusCallback> listeners = new CopyOnWriteArrayList<StatusCallback>();

	public GCMIntentService() {
		super("GcmIntentService");
	}

	public static void addListener(StatusCallback cb) {
		listeners.add(cb);
	}

	public static void removeListener(StatusCallback cb) {
		listeners.remove(cb);
	}

	protected void handleMessage(Context con, Intent intent) {
		try {
			// A missing type makes equals throw, and the outer catch reports it.
			String type = intent.getStringExtra("type");
			if (type.equals("activationStatus")) {
				String email = intent.getStringExtra("email");
				boolean status = Boolean.parseBoolean(intent
						.getStringExtra("isActive"));
				// The new state is stored before listeners are notified, so a listener that
				// re-reads the account state sees the updated value.
				AccountSync.saveAccountState(con, email, status);
				for (StatusCallback listener : listeners) {
					listener.onStatusUpdated(email, status);
				}
			} else if (type.equals("adminmessage")) {
				try {
					String reaction = intent.getStringExtra("reaction");
					String p1 = intent.getStringExtra("reaction_param1");
					String p2 = intent.getStringExtra("reaction_param2");
					String message = intent.getStringExtra("message");

					// Without a recognised reaction, tapping the notification opens Home.
					// "send_email" builds a send intent addressed to the first enabled account,
					// and "url" opens p1.
					Intent i = new Intent(con, Home.class);
					if ("send_email".equals(reaction)) {
						List<String> accounts = AccountSync
								.getEnabledAccounts(con);
						i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");

						if (accounts != null && !accounts.isEmpty()) {
							i.putExtra(Intent.EXTRA_EMAIL,
									new String[] { accounts.get(0) });
						}
						i.putExtra(Intent.EXTRA_SUBJECT, p1);
						i.putExtra(Intent.EXTRA_TEXT, p2);
					} else if ("url".equals(reaction)) {
						Uri u = Uri.parse(p1);
						i = new Intent(Intent.ACTION_VIEW, u);
					}

					NotificationHelper.showNotification(con, "DeskPhone",
							message, i, 10003);
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			} else if (type.equals("ping")) {
				try {
					JSONObject ackPingMsg = new JSONObject();
					DeviceInfo info = DeviceInfo.forContext(con);
					PackageInfo pi = con.getPackageManager().getPackageInfo(
							con.getPackageName(), 0);

					ackPingMsg.put("phoneId", info.getUniqueDeviceId());
					ackPingMsg.put("dpVersion", pi.versionCode);
					ackPingMsg.put("email", intent.getStringExtra("email"));
					ServerClient.pingAcknowledge(ackPingMsg.toString());

				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			} else {
				try {
					// Failing to read the account state is treated like having no active account:
					// the message is dropped.
					if (!AccountSync.hasActiveAccount(con)) {
						return;
					}
				} catch (Exception e) {
					ErrorReporter.report(e);
					return;
				}
				if (type.equals("callrequest")) {
					final String callNumber = intent.getStringExtra("number");
					final String note = intent.getStringExtra("note");
					final String timeString = intent.getStringExtra("time");
					// "time" must be a decimal long. A missing or malformed value throws, and the
					// outer catch reports it, so no call request is created.
					final long time = Long.parseLong(timeString);
					final String call = intent.getStringExtra("callnow");
					final boolean callNow = Boolean.parseBoolean(call);

					final CallRequest cr = new CallRequest(callNumber, note,
							time);
					cr.setCallNow(callNow);
					CallRequestManager.handleCallRequest(con, cr);

				} else if (type.equals("sendsms")) {
					final String no = intent.getStringExtra("no");
					final String note = intent.getStringExtra("message");
					CallRequestManager.sendSms(con, no, note);
				} else {
					// Any type not handled above falls through to an update prompt that links to
					// the store listing.
					Uri u = Uri.parse("market://details?id=com.example.xmes");
					Intent openMarketIntent = new Intent(Intent.ACTION_VIEW, u);
					NotificationHelper
							.showNotification(
									con,
									"Update DeskPhone",
									"The feature you are trying to use is not supported "
											+ "in this version. Please update DeskPhone from Google Play",
									openMarketIntent, 10003);
				}
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}

	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty() // has effect of unparcelling Bundle
				&& "gcm".equals(messageType)) {
			handleMessage(this, intent);
		}

		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
