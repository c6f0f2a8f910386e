package com.zenlavex.xmes.action;

import android.content.Context;

import com.zenlavex.xmes.R;
import com.zenlavex.xmes.error.DeskphoneException;
import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.DeviceInfo;
import com.zenlavex.xmes.service.Preferences;
import com.zenlavex.xmes.service.ServerClient;

import java.io.IOException;

/**
 * A registration that AccountSync.registerAccount queued because the server could not be reached.
 * Its arguments are the registration json, the account, the phone number and the enabled flag.
 */
public class RegisterAction extends OnlineAction {

	private String json;
	private String account;
	private String phoneNumber;
	private boolean enabled;

	@Override
	public void configure(String json, String account, String phoneNumber, String enabled) {
		this.json = json;
		this.account = account;
		this.phoneNumber = phoneNumber;
		this.enabled = Boolean.parseBoolean(enabled);
	}

	/**
	 * A refusal is thrown, so the action is dropped; while the server is unreachable it stays
	 * queued.
	 */
	@Override
	public boolean execute(Context context) throws IOException {
		try {
			ServerClient.registerPhone(json);
		} catch (DeskphoneException refused) {
			throw refused;
		} catch (IOException unreachable) {
			return false;
		}
		// Stored as registerAccount stores a registration the server accepted
		AccountSync.saveAccountState(context, account, enabled);
		Preferences.setPref(context.getString(R.string.pref_registered_phonenumber),
				phoneNumber, context);
		DeviceInfo.forContext(context).storeAppVersion();
		return true;
	}
}
