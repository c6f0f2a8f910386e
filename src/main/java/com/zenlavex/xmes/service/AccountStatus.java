package com.zenlavex.xmes.service;

/**
 * The registration state of one Google account of the device.
 */
public class AccountStatus {

	public AccountRegistrationState state;

	public AccountStatus(AccountRegistrationState state) {
		this.state = state;
	}
}
