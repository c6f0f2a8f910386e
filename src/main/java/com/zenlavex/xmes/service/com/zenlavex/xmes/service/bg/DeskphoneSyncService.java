package com.zenlavex.xmes.service.com.zenlavex.xmes.service.bg;

import android.app.IntentService;
import android.content.Intent;

import com.zenlavex.xmes.service.PendingRetryHelper;

/**
 * Retries the actions that were queued while the server could not be reached.
 */
public class DeskphoneSyncService extends IntentService {

	public DeskphoneSyncService() {
		super("DeskphoneSyncService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		PendingRetryHelper.retryPending(this);
	}
}
