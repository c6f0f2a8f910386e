package com.zenlavex.xmes.service;

import android.accounts.Account;
import android.content.Context;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

/**
 * Tells, for each Google account of the device, whether the phone or only the server holds it.
 */
public class AccountRegistry {

	public static Map<String, AccountStatus> getAccountStates(Context context)
			throws IOException, JSONException {
		Set<String> names = new LinkedHashSet<String>();
		for (Account account : AccountSync.getGoogleAccounts(context)) {
			names.add(account.name);
		}
		Map<String, Boolean> inPhone = AccountSync.loadAccountMap(context);
		Set<String> inServer = ServerClient.checkRegistered(false, names,
				DeviceInfo.forContext(context).getUniqueDeviceId());

		Map<String, AccountStatus> states = new LinkedHashMap<String, AccountStatus>();
		for (String name : names) {
			AccountRegistrationState state = AccountRegistrationState.NOT_REGISTERED;
			if (inPhone.containsKey(name)) {
				state = AccountRegistrationState.REGISTERED_IN_PHONE;
			} else if (inServer.contains(name)) {
				state = AccountRegistrationState.REGISTERED_IN_SERVER_ONLY;
			}
			states.put(name, new AccountStatus(state));
		}
		return states;
	}
}
