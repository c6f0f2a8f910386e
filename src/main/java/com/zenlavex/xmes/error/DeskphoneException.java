package com.zenlavex.xmes.error;

import java.io.IOException;

/**
 * The server answered, but refused the request.
 */
public class DeskphoneException extends IOException {

	public DeskphoneException(String message) {
		super(message);
	}
}
