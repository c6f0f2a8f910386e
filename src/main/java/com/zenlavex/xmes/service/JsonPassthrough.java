/*
 * Returns the given JSON string unchanged; registerAccount runs its payload through it.
 */
package com.zenlavex.xmes.service;

public class JsonPassthrough {
	public static String passThrough(String jsonObject) {
		return jsonObject;
	}
}
