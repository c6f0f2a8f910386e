/*
 * Runs when started with the id of a stored call request in the "cr" extra, and opens that request
 * only if it is still "SCHEDULED". A missing extra or any other failure is reported and the start
 * is otherwise ignored.
 */
package com.zenlavex.xmes;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zenlavex.xmes.data.CallRequest;
import com.zenlavex.xmes.data.CallRequestStore;
import com.zenlavex.xmes.service.CallRequestManager;

public class CallNotificationService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		
		try {
			String callRequestId = intent.getExtras().getString("cr");
			CallRequest cr = CallRequestStore.getInstance(this).getCallRequest(callRequestId);
		
			if(cr != null && cr.getType().equals("SCHEDULED")) {
				CallRequestManager.openCallRequest(this, cr);		
			}
		} catch (Exception e) {
			ErrorReporter.report(e);
		}
	}
}
