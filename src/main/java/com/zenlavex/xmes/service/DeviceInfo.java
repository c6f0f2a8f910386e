/*
 * Wraps a Context to read and write this device's ID, GCM handler, app version and alert settings
 * through Preferences, and to reach telephony, location and alarm services. Each forContext call
 * builds a new instance, so state shared between instances lives only in preferences and the
 * static isSyncScheduled flag. registerDevice compares the stored and current version codes and
 * checks the stored handler to decide whether to request a new GCM handler. updateC2dmHandler then
 * calls AccountSync.reregisterAll when the handler changes. resetRegistration clears the handler
 * first, so the next registerDevice must fetch one.
 */
package com.zenlavex.xmes.service;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.zenlavex.xmes.ErrorReporter;
import com.zenlavex.xmes.R;
import com.zenlavex.xmes.service.com.zenlavex.xmes.service.bg.DeskphoneSyncService;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class DeviceInfo {
	Context context;
	private TelephonyManager telephonyManager;

	private DeviceInfo(Context c) {
		context = c;
		telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * Nothing is cached: each call looks up TelephonyManager again.
	 */
	public static DeviceInfo forContext(Context c) {
		return new DeviceInfo(c);
	}

	/**
	 * Check whether the device API version is 11 or greater.
	 */
	public static boolean isHoneycombOrLater() {
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}

	/**
	 * Check for the availability of Google Play services.
	 * 
	 * @return True if the Google Play is available, false if not.
	 */

	private boolean checkPlayServices() {

		int googleServicesAvailable = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(context);

		boolean isPlayServicesAvailable = true;

		// Any status other than success returns false. The dialog is queued only when the context
		// is an Activity, because runOnUiThread needs one.
		if (googleServicesAvailable != ConnectionResult.SUCCESS) {
			if (context instanceof Activity) {
				final Activity activity = (Activity) context;
				activity.runOnUiThread(new PlayServicesErrorRunnable(this,
						googleServicesAvailable, activity));

			}

			isPlayServicesAvailable = false;
		}

		return isPlayServicesAvailable;
	}

	/**
	 * Static, so it holds for the life of the process; a new process sets the alarm again on its
	 * first scheduleSync.
	 */
	private static boolean isSyncScheduled = false;

	private void storeDeviceId() {

		// A random UUID differs on every call, so this runs only when no ID is stored, as
		// ensureUniqueDeviceId arranges.
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// If it's the known non-unique ID, use the telephony ID instead,
		// or a random one when there is none
		if (context.getString(R.string.droid_non_unique_app_id).equals(id)) {
			id = telephonyManager.getDeviceId();
			if (id == null)
				id = UUID.randomUUID().toString();
		}
		Preferences.setPref(
				context.getString(R.string.pref_unique_device_id), id, context);
	}

	private boolean isSyncScheduled() {
		return isSyncScheduled;
	}

	public synchronized void updateC2dmHandler(String handler) {
		String current = getC2dmHandler();
		// A new non-empty handler that differs from the stored one is saved, and every stored
		// account is then re-registered with it. A repeated non-blank handler only records the app
		// version, so the next registerDevice does not force a refresh.
		if (!("".equals(handler)) && !handler.equals(current)) {
			Preferences.setPref(
					context.getString(R.string.pref_c2dm_handler), handler,
					context);
			AccountSync.reregisterAll(context);
		} else if (handler != null && handler.trim().length() > 0) {
			storeAppVersion();
		}
		// If .equals(current), then no push is neccessary
	}

	public void setCallAlertsEnabled(boolean enabled) {
		Preferences.setPref(
				context.getString(R.string.pref_callalertsenabled),
				Boolean.toString(enabled), context);
	}

	public void registerDevice() throws IOException {
		try {
			// The result is not used; this call only queues the error dialog when an Activity is
			// available.
			checkPlayServices();

			int version = getStoredAppVersion();

			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			int current = pInfo.versionCode;

			String handler = getC2dmHandler();

			// A missing stored version reads as -1, so a fresh install forces registration, as
			// does any upgrade.
			boolean force = version < current;
			if (force || handler == null || handler.trim().length() == 0) {
				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
				String GOOGLE_PROJECT_ID = context
						.getString(R.string.gcm_sender_id);

				int maxAttempts = 3;
				int attempts = 0;
				String newHandler = null;

				// gcm.register can be called up to four times. Failures sleep 2, 4 and then 6
				// seconds; the fourth failure raises attempts to 4, above maxAttempts, and is
				// thrown.
				do {
					try {
						newHandler = gcm.register(GOOGLE_PROJECT_ID);
					} catch (IOException ioe) {
						attempts++;

						if (attempts > maxAttempts) {
							// Give up and let the caller handle it
							throw ioe;
						} else {
							Thread.sleep(2000 * attempts);
						}
					}
				} while (newHandler == null);
				updateC2dmHandler(newHandler);
			}
		} catch (IOException ioe) {
			throw ioe;
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}

	public void setSmsAlertsEnabled(boolean enabled) {
		Preferences.setPref(
				context.getString(R.string.pref_smsalertsenabled),
				Boolean.toString(enabled), context);
	}

	public int getStoredAppVersion() {
		String version = Preferences.getPref(context,
				context.getString(R.string.pref_stored_appversion));

		if (version != null && version != "") {
			return Integer.parseInt(version);
		} else {
			return -1; // Versions are always greater than zero, so
			// anything less than zero is invalid
		}
	}

	public synchronized String getC2dmHandler() {
		return Preferences.getPref(context,
				context.getString(R.string.pref_c2dm_handler));
	}

	/**
	 * Tries the network ISO first, then geocodes the last network location, then falls back to
	 * "US". A null or empty code triggers the fallback, and the case of the code may differ between
	 * sources.
	 */
	public String getCountryIso() {
		String countryIso = null;

		countryIso = telephonyManager.getNetworkCountryIso();

		if (countryIso == null || countryIso.length() == 0) {

			LocationManager locationMan = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			Location location = locationMan
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (location != null) {
				Geocoder geocoder = new Geocoder(context, Locale.getDefault());
				try {
					List<Address> addressList = geocoder.getFromLocation(
							location.getLatitude(), location.getLongitude(), 1);

					if (addressList != null && addressList.size() > 0) {
						countryIso = addressList.get(0).getCountryCode();
					}

				} catch (IOException e) {
					// Fails silently
				}
			}

			if (countryIso == null)
				// Ultimate fallback: US
				countryIso = "US";
		}

		return countryIso;
	}

	public String getDeviceModel() {
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}

	public String getPhoneNumber() {
		// The registered number wins. The SIM's line-1 number is only a fallback, and "" is
		// returned when there is none.
		String phoneNumber = getRegisteredPhoneNumber();

		if (phoneNumber == null || phoneNumber.trim().length() == 0) {
			if (telephonyManager.getLine1Number() != null) {
				phoneNumber = telephonyManager.getLine1Number();
			} else {
				phoneNumber = "";
			}
		}

		return phoneNumber;
	}

	public String getRegisteredPhoneNumber() {
		return Preferences.getPref(context,
				context.getString(R.string.pref_registered_phonenumber));
	}

	public String getUniqueDeviceId() {
		return Preferences.getPref(context,
				context.getString(R.string.pref_unique_device_id));
	}

	public SmsListenerType getSmsListenerType() {
		SmsListenerType type;
		String pref = Preferences.getPref(context,
				context.getString(R.string.pref_smslister_type));
		try {
			// A stored valid name returns at once. An unknown name, such as an empty string,
			// throws IllegalArgumentException and falls through to the heuristic.
			type = SmsListenerType.valueOf(pref);
		} catch (IllegalArgumentException iae) {
			// Determine SMS listener to use, using a heuristic
			Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> smsApps = pm.queryBroadcastReceivers(intent, 0);

			// BROADCAST_RECEIVER is the default and is not stored, so the receiver query repeats
			// on every call until OBSERVER is chosen and saved.
			type = SmsListenerType.BROADCAST_RECEIVER;
			for (ResolveInfo app : smsApps) {
				if (app.activityInfo.name != null)
					if (app.activityInfo.name.startsWith("com.jb.gosms")) {
						// With GoSMS installed, use the observer and
						// remember that choice
						type = SmsListenerType.OBSERVER;

						Preferences.setPref(
								context.getString(R.string.pref_smslister_type),
								type.name(), context);

						break;
					}
			}
		}
		return type;
	}

	public int getSdkVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	public boolean isCallAlertsEnabled() {
		String enabled = Preferences.getPref(context,
				context.getString(R.string.pref_callalertsenabled));

		// A missing value counts as enabled and is written back, so later reads find true.
		// isSmsAlertsEnabled follows the same rule.
		if (enabled == null || enabled.length() == 0) {
			setCallAlertsEnabled(true);
			return true;
		} else {
			return Boolean.parseBoolean(enabled);
		}
	}

	public boolean isKitKatOrLater() {
		return getSdkVersion() >= android.os.Build.VERSION_CODES.KITKAT;
	}

	public boolean isSmsAlertsEnabled() {
		String enabled = Preferences.getPref(context,
				context.getString(R.string.pref_smsalertsenabled));

		if (enabled == null || enabled.length() == 0) {
			setSmsAlertsEnabled(true);
			return true;
		} else {
			return Boolean.parseBoolean(enabled);
		}
	}

	public void refreshRegistration() {
		// An IOException from registerDevice skips contact sync and is dropped.
		try {
			registerDevice();
			ContactSyncHelper.startContactSync(context);
		} catch (IOException ioe) {
		}

	}

	public void scheduleSync() {
		// Trigger sync action
		Intent syncIntent = new Intent(context, DeskphoneSyncService.class);
		// The sync service starts on every call; only the alarm is guarded by the flag.
		context.startService(syncIntent);

		if (!isSyncScheduled()) {
			// Run the status checker every 3 hours
			AlarmManager am = (AlarmManager) context
					.getSystemService(Context.ALARM_SERVICE);

			Intent statusCheckerIntent = new Intent(context,
					DeskphoneStatusCheckerService.class);
			PendingIntent sender = PendingIntent.getService(context, 0,
					statusCheckerIntent, 0);
			// A trigger time of 0 is already past, so the first check fires almost at once and
			// then about every three hours. Because the request code and intent are the same, a
			// repeated setup after a restart reuses one PendingIntent.
			am.setInexactRepeating(AlarmManager.RTC_WAKEUP, 0,
					TimeUnit.HOURS.toMillis(3), sender);

			isSyncScheduled = true;
		}

	}

	public String ensureUniqueDeviceId() throws IOException {
		String deviceId = getUniqueDeviceId();

		// An ID is created only when the stored one is blank. registerDevice then runs on every
		// call, and its IOException reaches the caller.
		if (deviceId.trim().length() == 0) {
			storeDeviceId();
			deviceId = getUniqueDeviceId();
		}

		registerDevice();

		return deviceId;
	}

	public void resetRegistration() {
		// Emptying the handler makes registerDevice request a new one even when the version has
		// not changed.
		Preferences.setPref(
				context.getString(R.string.pref_c2dm_handler),
				"", context);
		try {
			forContext(context).registerDevice();
		} catch (IOException ioe) {
			PendingRetryHelper.clearRetryState();
		}
	}

	public void storeAppVersion() {
		PackageInfo pinfo;
		try {
			pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			Preferences.setPref(
					context.getString(R.string.pref_stored_appversion),
					Integer.toString(pinfo.versionCode), context);
		} catch (PackageManager.NameNotFoundException e) {
			// When package info cannot be read, only the stack trace is printed and the stored
			// version stays as it was.
			e.printStackTrace();
		}
	}

	public String getUserProfile() {
		return Preferences.getPref(context,
				context.getString(R.string.pref_user_profile));
	}

	public void flushPending() {
		ContactSyncHelper.startContactSync(context);
	}

}
