/*
 * Turns incoming SMS broadcasts into call requests when the device is set to listen by broadcast
 * receiver and SMS alerts are on. The message parts in one broadcast are joined per sender in the
 * order received, and one background call request is sent per sender.
 */
package com.zenlavex.xmes;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.zenlavex.xmes.service.CallRequestManager;
import com.zenlavex.xmes.service.DeviceInfo;
import com.zenlavex.xmes.service.SmsListenerType;

import java.util.HashMap;
import java.util.Map;

public class IncomingSmsReceiver extends BroadcastReceiver {

	/**
	 * Sender plus body of the last part seen. It is static, so it persists across broadcasts for
	 * as long as the process lives and skips an immediately repeated identical part.
	 */
	private static String lastMessageKey = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {

			Bundle bundle = intent.getExtras();
			Map<String, String> messageMap = new HashMap<String, String>();

			DeviceInfo info = DeviceInfo.forContext(context);
			// The registration is refreshed before the listener type and alert settings are read,
			// so those checks use current values.
			info.refreshRegistration();

			if (SmsListenerType.BROADCAST_RECEIVER == info.getSmsListenerType() &&
			 info.isSmsAlertsEnabled()) {
				if (bundle != null) {
					Object[] pdus = (Object[]) bundle.get("pdus");
					for (int i = 0; i < pdus.length; i++) {
						byte pdu[] = (byte[]) pdus[i];
						SmsMessage message = SmsMessage.createFromPdu(pdu);
						String sender = message.getOriginatingAddress();
						String body = message.getMessageBody();
						if ((sender + body).equals(lastMessageKey)) {
							continue;
						}
						lastMessageKey = sender + body;
						String mes = messageMap.get(sender);
						if (mes == null) {
							messageMap.put(sender, body);
						} else {
							messageMap.put(sender, mes + body);
						}
					}
				}
				for (String sender : messageMap.keySet()) {
					CallRequestManager.sendCallRequestInBackground(context,
							sender, messageMap.get(sender));
				}
			}
		}
	}
}
