package com.zenlavex.xmes.service;

/**
 * Where a Google account of the device is registered.
 */
public enum AccountRegistrationState {
	REGISTERED_IN_PHONE,
	REGISTERED_IN_SERVER_ONLY,
	NOT_REGISTERED
}
