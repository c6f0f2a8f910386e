/*
 * Three states of the registration process; their ordinals follow declaration order.
 */
package com.zenlavex.xmes;

enum RegistrationState {
	START,
	BEFORE_REGISTER, 
	CHECK_REGISTRATION_STATUS
}
