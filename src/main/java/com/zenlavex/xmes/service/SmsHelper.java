package com.zenlavex.xmes.service;

import android.content.Context;

import com.zenlavex.xmes.data.ContactRecord;
import com.zenlavex.xmes.data.ContactStore;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SmsHelper {

	/**
	 * @return the number paired with its contact's name, or with itself when no contact has it
	 */
	public static NameValuePair lookupContactPair(Context context, String number) {
		ContactRecord record = ContactStore.getInstance(context).getRecordByNumber(number);
		return new BasicNameValuePair(number, record != null ? record.getName() : number);
	}
}
