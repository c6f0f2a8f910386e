/*
 * Keeps this device's registration state for each account in one preference string and syncs it
 * with the server through ServerClient. registerAccount builds the registration JSON from
 * DeviceInfo and sends it; only when that succeeds does it update the stored account map, phone
 * number and app version. When the send fails on the network, the same payload can be queued in
 * FutureActionDatabase for PendingRetryHelper. loadAccountMap parses the preference and most
 * methods start from it, while saveAccountState, pruneAccounts and unregisterAll rewrite it.
 * fetchAuthToken stores a token in a static field that fetchUserProfile needs, so it must succeed
 * first for a profile to be fetched and later sent with registration.
 */
package com.zenlavex.xmes.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenlavex.xmes.BaseActivity;
import com.zenlavex.xmes.R;
import com.zenlavex.xmes.data.FutureActionDatabase;
import com.zenlavex.xmes.action.RegisterAction;
import com.zenlavex.xmes.error.DeskphoneException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages the list of accounts for which the Deskphone account is
 * registered.
 */
public class AccountSync {
	/**
	 * Shared by all callers in the process. It stays null until fetchAuthToken succeeds, and
	 * fetchUserProfile does nothing while it is null.
	 */
	private static String authToken = null;
	/**
	 * Reads the whole map, sets or overwrites this one account, then writes every entry back, so
	 * each call replaces the full preference. For a stored ",a@x=true," followed by
	 * saveAccountState(b@y, false), the result holds both, e.g. ",a@x=true,b@y=false,", in HashMap
	 * order.
	 */
	public static void saveAccountState(Context context, String account,
			boolean isEnabled) {
		Map<String, Boolean> accountMap = loadAccountMap(context);
		accountMap.put(account, isEnabled);
		Iterator<String> iterator = accountMap.keySet().iterator();
		// The leading comma produces an empty first token, which loadAccountMap skips.
		String newPref = ",";
		while (iterator.hasNext()) {
			String validAccount = iterator.next();
			newPref += validAccount + "=" + accountMap.get(validAccount) + ",";
		}

		Preferences
				.setPref(
						context.getString(R.string.pref_registered_accounts),
						newPref, context);
	}

	/**
	 * Checked failures leave through sneakyThrow unchanged: missing package info, JSON errors, and
	 * IOException when queueFailure is false. Callers can therefore receive an IOException
	 * although only DeskphoneException is declared.
	 */
	public static void registerAccount(Context context, String account,
			boolean isEnabled, String phoneNumber, boolean queueFailure)
			throws DeskphoneException {
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			DeviceInfo deviceInfo = DeviceInfo.forContext(context);
			String countryIso = deviceInfo.getCountryIso();
			String deviceModel = deviceInfo.getDeviceModel();
			String registrationId = deviceInfo.getUniqueDeviceId();
			String c2dmHandler = deviceInfo.getC2dmHandler();
			String userProfile = deviceInfo.getUserProfile();
			int version = pInfo.versionCode;

			JSONObject registrationJson = new JSONObject();
			registrationJson.put("email", account);
			registrationJson.put("c2dmHandler", c2dmHandler);
			registrationJson.put("phoneNumber", phoneNumber);
			registrationJson.put("country", countryIso);
			registrationJson.put("name", deviceModel);
			registrationJson.put("registrationId", registrationId);
			registrationJson.put("authenticated", isEnabled);
			registrationJson.put("dpVersion", version);
			registrationJson.put("cdmVersion", 2);
			registrationJson.put("socialNetworkProfile", userProfile);

			// passThrough returns its input unchanged, so the sent or queued payload is exactly
			// the serialized object.
			String json = JsonPassthrough.passThrough(registrationJson
					.toString());

			try {
				// Attempt to register right now, otherwise add to queue
				// to retry later
				ServerClient.registerPhone(json);

				// And write to prefs only when registration succeeds
				saveAccountState(context, account, isEnabled);
				Preferences.setPref(
						context.getString(R.string.pref_registered_phonenumber),
						phoneNumber, context);

				// Recording the current version code here stops registerDevice from forcing a new
				// GCM registration on its next run.
				DeviceInfo.forContext(context).storeAppVersion();
			} catch (IOException ioe) {
				// The queued row holds the payload plus the account, number and enabled flag as
				// strings. PendingRetryHelper later hands these four values to
				// RegisterAction.configure in this order.
				if (queueFailure) {
					FutureActionDatabase db = FutureActionDatabase
							.getInstance(context);
					db.addAction(RegisterAction.class, new Date(), json,
							account, phoneNumber, Boolean.toString(isEnabled));
				} else {
					// Rethrown to the outer catch, which passes it through sneakyThrow.
					throw ioe;
				}
			}
		} catch (PackageManager.NameNotFoundException | JSONException | IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * getResult blocks until the token request finishes. Cancellation, authenticator and I/O
	 * failures all return false and leave any earlier token in place.
	 */
	public static boolean fetchAuthToken(Account account, BaseActivity c) {
		String SCOPE = "oauth2:https://www.googleapis.com/auth/userinfo.profile";
		try {
			String token = AccountManager
					.get(c)
					.getAuthToken(account, SCOPE, null, c, null, null)
					.getResult().get(AccountManager.KEY_AUTHTOKEN).toString();
			if (token == null) {
				return false;
			} else {
				authToken = token;
				return true;
			}
		} catch (OperationCanceledException e) {
			// ignore exception
		} catch (AuthenticatorException e) {
			// ignore exception
		} catch (IOException e) {
			// ignore exception
		}
		return false;
	}

	public static Account[] getGoogleAccounts(Context context) {
		AccountManager accountManager = AccountManager.get(context);
		// Only accounts of type com.google are returned.
		Account[] accounts = accountManager.getAccountsByType("com.google");
		return accounts;
	}

	/**
	 * Re-register all stored accounts with the stored phone number. Failed
	 * registrations are queued for a later retry.
	 */
	public static void reregisterAll(Context context) {
		// Every stored account is re-sent with the one stored phone number and its own enabled
		// flag. queueFailure is true, so network failures are queued instead of thrown.
		Map<String, Boolean> accountMap = loadAccountMap(context);
		try {
			for (String account : accountMap.keySet()) {
				AccountSync
						.registerAccount(
								context,
								account,
								accountMap.get(account),
								Preferences
										.getPref(context,
												context.getString(R.string.pref_registered_phonenumber)),
								true);
			}
		} catch (DeskphoneException e) {
			// The first DeskphoneException ends the loop, so later accounts are not sent. It also
			// clears the GCM handler so that registerDevice requests a new one.
			DeviceInfo.forContext(context).resetRegistration();
		}
	}

	/**
	 * Marks every account that the server reports as registered for this
	 * device as enabled.
	 */
	public static boolean pushUnsyncedAccounts(Context c)
			throws JSONException, IOException {
		Map<String, Boolean> accountMap = loadAccountMap(c);
		// Each account the server returns is saved as enabled, with one preference write per
		// account. Accounts it does not return keep their stored flag. The result is true only
		// when at least one account came back.
		Set<String> registeredAccounts = ServerClient.checkRegistered(true,
				accountMap.keySet(), DeviceInfo.forContext(c).getUniqueDeviceId());

		for (String account : registeredAccounts) {
			saveAccountState(c, account, true);
		}

		return registeredAccounts != null && registeredAccounts.size() > 0;
	}

	public static boolean hasActiveAccount(Context context) {
		Map<String, Boolean> accountMap = loadAccountMap(context);
		// An empty map gives false; a single true entry is enough for true.
		boolean oneAccountOn = false;
		for(String account : accountMap.keySet()) {
			oneAccountOn = oneAccountOn || accountMap.get(account);
		}
		return oneAccountOn;
	}

	public static Map<String, Boolean> loadAccountMap(Context context) {
		Map<String, Boolean> accountMap = new HashMap<String, Boolean>();
		String registeredAccounts = Preferences.getPref(context,
				context.getString(R.string.pref_registered_accounts));
		// Tokens are split on commas and then on '=', and a token must give exactly two parts, so
		// ",a@x=true,,b=" yields only a@x mapped to true. Values other than "true" (in any case)
		// parse as false.
		String[] arr = registeredAccounts.split(",");
		for (String s : arr) {
			if (s.trim().length() == 0) {
				continue;
			}
			String[] subTokens = s.split("=");
			if (subTokens != null && subTokens.length == 2) {
				accountMap.put(subTokens[0],
						Boolean.parseBoolean(subTokens[1]));
			}
		}
		return accountMap;
	}

	public static List<String> getEnabledAccounts(Context context) {
		// Order follows the HashMap key set and is not stable between calls.
		List<String> accounts = new ArrayList<String>();
		Map<String, Boolean> accountMap = loadAccountMap(context);
		for (String account : accountMap.keySet()) {
			if (accountMap.get(account)) {
				accounts.add(account);
			}
		}
		return accounts;
	}

	/**
	 * Prune stored accounts that the server no longer reports as registered
	 * for this device. Returns false if the server gave no answer after all
	 * attempts.
	 */
	public static boolean pruneAccounts(Context c) {
		Set<String> accounts = null;
		Map<String, Boolean> accountMap = null;

		// Up to five calls are made back to back with no delay, and any exception uses up one
		// attempt.
		int retries = 5;
		while (accounts == null && retries > 0) {
			try {
				accountMap = loadAccountMap(c);
				accounts = ServerClient.checkRegistered(false,
						accountMap.keySet(), DeviceInfo.forContext(c).getUniqueDeviceId());
			} catch (Exception e) {
				// Ignore the exception here. We only want to return true if
				// the server has concretely reported that a subset of accounts
				// are available. All other connectivity issues are treated as
				// transient failures.
			} finally {
				retries--;
			}
		}

		if (accounts == null) {
			// No answer from server
			return false;
		}

		// Only accounts the server still lists keep their flags. Accounts the server lists that
		// were never stored are not added.
		Map<String, Boolean> prunedAccountMap = new HashMap<String, Boolean>();
		for (String account : accountMap.keySet()) {
			if (accounts.contains(account)) {
				prunedAccountMap.put(account,
						accountMap.get(account));
			}
		}

		// Written without the leading comma that saveAccountState uses; loadAccountMap reads both
		// forms. An empty result stores "" and so removes every account.
		StringBuffer sb = new StringBuffer();
		for (String newAccount : prunedAccountMap.keySet()) {
			sb.append(newAccount + "="
					+ prunedAccountMap.get(newAccount) + ",");
		}

		Preferences
				.setPref(
						c.getString(R.string.pref_registered_accounts),
						sb.toString(), c);

		return true;
	}

	public static String getAccountsJson(Context c) {
		Map<String, Boolean> accountMap = loadAccountMap(c);
		// Only account names are sent, not their flags, e.g. ["a@x","b@y"].
		JSONArray accounts = new JSONArray(accountMap.keySet());

		return accounts.toString();
	}

	public static void fetchUserProfile(Context c) {
		String userProfileUrl = "https://www.googleapis.com/oauth2/v1/userinfo?access_token=";

		// Needs fetchAuthToken to have succeeded earlier in this process.
		if (authToken != null) {

			try {
				URL url = new URL(userProfileUrl + authToken);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				// Any answer other than 200, and any exception, leaves the stored profile
				// unchanged. registerAccount sends whatever profile is stored.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(
									connection.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line = reader.readLine();
					while (line != null) {
						sb.append(line);
						line = reader.readLine();
					}
					reader.close();
					Preferences
							.setPref(
									c.getString(R.string.pref_user_profile),
									sb.toString(), c);
				}
				connection.disconnect();
			} catch (Exception e) {
				// return nothing if user not able to fetch the profile
			}
		}

	}

	public static boolean unregisterAll(Context context) {

		// Sends one unregister request per stored account and then clears the preference. An
		// exception stops the loop before the clear, so the method returns false and every account
		// stays stored, including those already unregistered on the server.
		boolean allRemoved = false;

		try {
			JSONObject registrationJson;
			String registrationId = DeviceInfo.forContext(context)
					.getUniqueDeviceId();

			for (String account : loadAccountMap(context).keySet()) {
				registrationJson = new JSONObject();
				registrationJson.put("email", account);
				registrationJson.put("registrationId", registrationId);
				ServerClient.unregisterPhone(registrationJson.toString());
			}

			Preferences.setPref(
					context.getString(R.string.pref_registered_accounts), "",
					context);
			allRemoved = true;
		} catch (Exception e) {
		}

		return allRemoved;
	}

	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the checked exception is thrown as it is. The
		// RuntimeException return type only lets callers write throw sneakyThrow(e).
		throw (T) thrown;
	}
}
