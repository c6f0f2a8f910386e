package com.zenlavex.xmes.service;

import android.content.Context;

import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestStore;

/**
 * The FRESH call requests, earliest first, that wait to be shown to the user.
 */
public class FutureActionQueue {

	public static CallRequest getFutureAction(Context context) {
		return CallRequestStore.getInstance(context).getNextFresh();
	}

	public static boolean isQueueEmpty(Context context) {
		return CallRequestStore.getInstance(context).countFresh() == 0;
	}
}
