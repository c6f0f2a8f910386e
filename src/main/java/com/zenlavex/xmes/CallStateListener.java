/*
 * Tracks call state so that a call which rang and then went idle can trigger an alert. The ringing
 * flag and caller number are static fields on PhoneStateBroadcastReciever, shared by every
 * listener instance. A ringing event records the caller's number once. An idle event that follows
 * ringing looks up a number and display-name pair for that caller and, when call alerts are
 * enabled, passes them to CallRequestManager.sendSmsInBackground. Any other state, such as
 * off-hook, clears the flag, so a ringing, answered, idle sequence sends nothing.
 */
package com.zenlavex.xmes;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.zenlavex.xmes.service.CallRequestManager;
import com.zenlavex.xmes.service.DeviceInfo;
import com.zenlavex.xmes.service.SmsHelper;

import org.apache.http.NameValuePair;

class CallStateListener extends PhoneStateListener {

    final PhoneStateBroadcastReciever receiver;

    final Context context;

    CallStateListener(PhoneStateBroadcastReciever phoneStateBroadcastReciever, Context context) {
        this.receiver = phoneStateBroadcastReciever;
        this.context = context;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);

        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (PhoneStateBroadcastReciever.ringing)
            {
                // The contact is looked up with the number saved when ringing began, the one the
                // SMS carries; the idle event's own number is empty.
                NameValuePair lookupInfo = SmsHelper.lookupContactPair(context,
                        PhoneStateBroadcastReciever.callerNumber);
                String phoneNumberStr = lookupInfo.getName();
                String displayName = lookupInfo.getValue();
                
                DeviceInfo deviceInfo = DeviceInfo.forContext(context);
                if(deviceInfo.isCallAlertsEnabled())
                {
                    CallRequestManager.sendSmsInBackground(context, PhoneStateBroadcastReciever.callerNumber, phoneNumberStr, displayName);
                }
            }
            // The flag is cleared on every idle event, so the next ring starts fresh.
            PhoneStateBroadcastReciever.ringing = false;
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            // A new call arrived
            if (!PhoneStateBroadcastReciever.ringing) {
                PhoneStateBroadcastReciever.ringing = true;
                PhoneStateBroadcastReciever.callerNumber = incomingNumber;
            }
        } else {
            PhoneStateBroadcastReciever.ringing = false;
        }

    }
}
