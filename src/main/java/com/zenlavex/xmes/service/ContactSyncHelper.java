package com.zenlavex.xmes.service;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.zenlavex.xmes.ErrorReporter;
import com.zenlavex.xmes.data.ContactDataEntry;
import com.zenlavex.xmes.data.ContactDataType;
import com.zenlavex.xmes.data.ContactRecord;
import com.zenlavex.xmes.data.ContactStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Uploads the phone's contacts that changed since the last upload.
 */
public class ContactSyncHelper {

	public static void startContactSync(final Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					syncContacts(context);
				} catch (Exception e) {
					ErrorReporter.report(e);
				}
			}
		}).start();
	}

	private static void syncContacts(Context context) throws Exception {
		ContentResolver resolver = context.getContentResolver();
		Cursor phones = resolver.query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID,
				Phone.DISPLAY_NAME, Phone._ID, Phone.TYPE, Phone.NUMBER, Phone.DATA_VERSION },
				null, null, null);
		if (phones == null) {
			return;
		}
		// One record a contact, with an entry for each of its numbers
		Map<Long, ContactRecord> records = new LinkedHashMap<Long, ContactRecord>();
		while (phones.moveToNext()) {
			long contactId = phones.getLong(0);
			ContactRecord record = records.get(contactId);
			if (record == null) {
				record = new ContactRecord(contactId, phones.getString(1),
						readThumbnail(resolver, contactId));
				records.put(contactId, record);
			}
			record.getDataEntries().add(new ContactDataEntry(phones.getInt(2),
					ContactDataType.fromInt(phones.getInt(3)), phones.getString(4),
					phones.getInt(5)));
		}
		phones.close();

		ContactStore store = ContactStore.getInstance(context);
		for (ContactRecord record : records.values()) {
			store.saveRecord(record);
		}
		List<ContactRecord> dirty = store.getDirtyRecords();
		if (dirty.isEmpty()) {
			return;
		}
		JSONArray contacts = new JSONArray();
		for (ContactRecord record : dirty) {
			contacts.put(record.toJson());
		}
		JSONObject upload = new JSONObject();
		upload.put("phoneId", DeviceInfo.forContext(context).getUniqueDeviceId());
		upload.put("contacts", contacts);
		ServerClient.uploadContacts(upload.toString());
		store.clearDirty(dirty);
	}

	private static byte[] readThumbnail(ContentResolver resolver, long contactId)
			throws IOException {
		InputStream in = ContactsContract.Contacts.openContactPhotoInputStream(resolver,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId));
		if (in == null) {
			return null;
		}
		ByteArrayOutputStream thumbnail = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			thumbnail.write(buffer, 0, n);
		}
		in.close();
		return thumbnail.toByteArray();
	}
}
