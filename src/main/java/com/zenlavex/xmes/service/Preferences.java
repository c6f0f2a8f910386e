package com.zenlavex.xmes.service;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's settings, kept in the default SharedPreferences of the context.
 */
public class Preferences {

	/**
	 * @return the stored string, or "" when the key is unset
	 */
	public static String getPref(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
	}

	public static void setPref(String key, String value, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * The "remind in" choices, label to milliseconds, in the order they are offered.
	 */
	public static Map<String, Long> getIntervals() {
		Map<String, Long> intervals = new LinkedHashMap<String, Long>();
		intervals.put("15 minutes", 15 * 60 * 1000L);
		intervals.put("30 minutes", 30 * 60 * 1000L);
		intervals.put("1 hour", 60 * 60 * 1000L);
		intervals.put("2 hours", 2 * 60 * 60 * 1000L);
		intervals.put("4 hours", 4 * 60 * 60 * 1000L);
		return intervals;
	}
}
