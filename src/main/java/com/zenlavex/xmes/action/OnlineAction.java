package com.zenlavex.xmes.action;

import android.content.Context;

import java.io.IOException;
import java.util.Date;

/**
 * An action that needs the server, queued while it can't be reached. PendingRetryHelper builds it
 * by class name with the no-argument constructor, then configures and executes it.
 */
public abstract class OnlineAction {

	/**
	 * When the action was first attempted.
	 */
	protected Date time;

	public abstract void configure(String firstArgument, String secondArgument,
			String thirdArgument, String fourthArgument);

	public void setTime(Date time) {
		this.time = time;
	}

	/**
	 * @return true when done, false to keep it queued for the next retry
	 */
	public abstract boolean execute(Context context) throws IOException;
}
