/*
 * On each broadcast it asks CallRequestManager to show any pending call request. Exceptions are
 * reported through ErrorReporter and not rethrown, so the receiver does not fail.
 */
package com.zenlavex.xmes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenlavex.xmes.service.CallRequestManager;

public class PhoneUnlockedBroadcastReciever extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
        try
        {
            CallRequestManager.showPendingRequest(context);
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }
	}

}
