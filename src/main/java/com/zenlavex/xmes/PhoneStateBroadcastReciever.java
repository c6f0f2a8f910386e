/*
 * On each broadcast it re-registers the device when an active account exists, then attaches a
 * fresh CallStateListener to the telephony service. With no active account it returns before
 * attaching a listener. A failed registration is reported, but listening still starts. The static
 * ringing and callerNumber fields carry one call's state between CallStateListener events.
 */
package com.zenlavex.xmes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenlavex.xmes.service.AccountSync;
import com.zenlavex.xmes.service.DeviceInfo;

public class PhoneStateBroadcastReciever extends BroadcastReceiver {

    static boolean ringing = false;

    static String callerNumber = null;

    /** The listener of the last broadcast, removed when the next one registers its own. */
    static PhoneStateListener listener = null;

    private void startListening(Context context)
    {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only one listener stays attached: the previous one is detached first, so call events are
        // not handled twice.
        if (listener != null) {
            telephony.listen(listener, PhoneStateListener.LISTEN_NONE);
        }
        listener = new CallStateListener(this, context);
        telephony.listen(listener,   PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        try
        {
            if (!AccountSync.hasActiveAccount(context))
            {
                return;
            }

            DeviceInfo deviceInfo = DeviceInfo.forContext(context);
            deviceInfo.registerDevice();
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
        }
        startListening(context);
    }
}
