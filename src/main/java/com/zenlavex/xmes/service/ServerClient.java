package com.zenlavex.xmes.service;

import com.zenlavex.xmes.error.DeskphoneException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's client of its server: JSON bodies posted over HTTP. A server that can't be reached
 * gives an IOException; one that refuses the request a DeskphoneException.
 */
public class ServerClient {

	/**
	 * The server's base address, set with the system property xmes.server.
	 */
	private static String getServerUrl() {
		return System.getProperty("xmes.server", "http://localhost:8765");
	}

	/**
	 * Posts the body and returns the server's answer.
	 */
	private static String post(String path, String json) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(getServerUrl() + path)
				.openConnection();
		try {
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(json.getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new DeskphoneException("The server refused " + path + " with HTTP " + status);
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				answer.write(buffer, 0, n);
			}
			in.close();
			return answer.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}

	public static void registerPhone(String json) throws IOException {
		post("/registerPhone", json);
	}

	public static void unregisterPhone(String json) throws IOException {
		post("/unregisterPhone", json);
	}

	public static void notifyPhoneError(String json) throws IOException {
		post("/phoneError", json);
	}

	public static void pingAcknowledge(String json) throws IOException {
		post("/pingAcknowledge", json);
	}

	public static void sendMissedCallAlert(String json) throws IOException {
		post("/missedCall", json);
	}

	public static void sendSmsAlert(String json) throws IOException {
		post("/incomingSms", json);
	}

	public static void uploadContacts(String json) throws IOException {
		post("/contacts", json);
	}

	/**
	 * @param activatedOnly true for the accounts activated for this device, false for every one
	 *                      still registered
	 * @return those of the accounts that the server holds for the device
	 */
	public static Set<String> checkRegistered(boolean activatedOnly, Set<String> accounts,
			String deviceId) throws IOException, JSONException {
		JSONObject request = new JSONObject();
		request.put("activated", activatedOnly);
		request.put("accounts", new JSONArray(accounts));
		request.put("registrationId", deviceId);
		JSONArray answer = new JSONArray(post("/checkRegistered", request.toString()));

		Set<String> registered = new HashSet<String>();
		for (int i = 0; i < answer.length(); i++) {
			registered.add(answer.getString(i));
		}
		return registered;
	}
}
