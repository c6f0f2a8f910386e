/*
 * Keeps call requests in one SQLite table, CALL_REQUEST, and hands out a shared instance through
 * getInstance. Reads rebuild CallRequest objects by column position, and writes go through
 * toContentValues. Add, update and delete notify the static listener set, and refresh notifies it
 * without changing data. The type string drives the queries: FRESH rows are counted and handed out
 * earliest time first, and SCHEDULED rows are counted.
 */
package com.zenlavex.xmes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * SQLite database of call requests.
 *
 * Registered listeners are notified whenever the stored call requests change.
 *
 */
public class CallRequestStore extends SQLiteOpenHelper{

	/**
	 * Created on the first getInstance call with that call's context; contexts passed later are
	 * ignored.
	 */
	private static CallRequestStore instance;
	/**
	 * Static, so it is shared by every instance. As a set, it holds a listener added twice only
	 * once; copied on write, so a listener may come or go while the others are notified.
	 */
	private static Set<CallRequestListener> listeners = new CopyOnWriteArraySet<CallRequestListener>();

	/**
	 * Database file DeskPhone at version 1; SQLiteOpenHelper calls onUpgrade only when this
	 * version number is raised.
	 */
	public CallRequestStore(Context context) {
		super(context, "DeskPhone", null, 1);
	}

	public static CallRequestStore getInstance(Context context) {
		if (instance == null) {
			instance = new CallRequestStore(context);
		}
		return instance;
	}

	public static boolean addListener(CallRequestListener listener) {
		return listeners.add(listener);
	}

	public static boolean removeListener(CallRequestListener listener) {
		return listeners.remove(listener);
	}

	/**
	 * Notifies the listeners so that they reload the stored call requests.
	 */
	public static void refresh(Context context) {
		getInstance(context).notifyListeners();
	}

	/**
	 * Listeners run synchronously on the caller's thread.
	 */
	private void notifyListeners() {
		for (Iterator<CallRequestListener> iterator = listeners.iterator(); iterator.hasNext();) {
			CallRequestListener listener = iterator
					.next();
			listener.onCallsChanged();
		}
	}

    /**
     * Returns the FRESH request with the smallest time, or null when there is none; FRESH rows at
     * times 500 and 200 yield the one at 200.
     */
    public CallRequest getNextFresh() {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM CALL_REQUEST WHERE type= 'FRESH' ORDER BY time", null);
        boolean moveToFirst = cursor.moveToFirst();

        CallRequest callRequest = null;
        if (moveToFirst) {
            callRequest = toCallRequest(cursor);
            readableDatabase.close();
        } else {
            readableDatabase.close();
        }
        cursor.close();
        return callRequest;
    }

	/**
	 * Reads by position, 0 id, 1 number, 2 note, 3 time, 4 type, matching the order in onCreate;
	 * SELECT * results depend on that order.
	 */
	public CallRequest toCallRequest(Cursor cursor) {
		CallRequest callRequest = new CallRequest(cursor.getString(1),
				cursor.getString(2), cursor.getLong(3), cursor.getString(4));
		callRequest.setId(cursor.getString(0));
		return callRequest;
	}

	/**
	 * Returns null when no row has this _id.
	 */
	public CallRequest getCallRequest(String id) {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery("SELECT * FROM CALL_REQUEST WHERE _id= ?", new String[] { id });
		boolean moveToFirst = cursor.moveToFirst();

		CallRequest callRequest = null;
		if (moveToFirst) {
			callRequest = toCallRequest(cursor);
			readableDatabase.close();
		} else {
			readableDatabase.close();
		}
		cursor.close();
		return callRequest;
	}

	/**
	 * The values have no _id, so SQLite assigns a new row id; the request object's own id is left
	 * as it was.
	 */
	public void addCallRequest(CallRequest callRequest) {
		ContentValues values = toContentValues(callRequest);
		SQLiteDatabase writableDatabase = getWritableDatabase();
		writableDatabase.insert("CALL_REQUEST", null, values);
		writableDatabase.close();
		notifyListeners();
	}

	/**
	 * count(*) always yields exactly one row, so reading column 0 after moveToFirst is valid even
	 * for an empty table.
	 */
	public int countFresh() {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery("SELECT count(*) FROM CALL_REQUEST WHERE type='FRESH'", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Returns an open cursor that the caller must close; the database is left open so the cursor
	 * stays usable.
	 */
	public Cursor queryByType(String type) {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery("SELECT * FROM CALL_REQUEST WHERE type= ?", new String[] { type });
		return cursor;
	}

	/**
	 * Listeners are notified before the database is closed.
	 */
	public void deleteCallRequest(CallRequest callRequest) {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		readableDatabase.delete("CALL_REQUEST", "_id=?", new String[] { callRequest.getId() });
		notifyListeners();
		readableDatabase.close();
	}

	public int countScheduled() {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		Cursor cursor = readableDatabase.rawQuery("SELECT count(*) FROM CALL_REQUEST WHERE type='SCHEDULED'", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	/**
	 * Overwrites number, note, time and type of the row with this _id; when no row matches,
	 * nothing changes but listeners are still notified.
	 */
	public void updateCallRequest(CallRequest callRequest) {
		SQLiteDatabase writableDatabase = getWritableDatabase();
		ContentValues values = toContentValues(callRequest);
		writableDatabase.update("CALL_REQUEST", values, "_id= ?",new String[] { callRequest.getId() });
		writableDatabase.close();
		notifyListeners();
	}

	/**
	 * Writes only the four non-key columns; id, sent and callNow are not included.
	 */
	public ContentValues toContentValues(CallRequest callRequest) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("note", callRequest.getNote());
		contentValues.put("number", callRequest.getNumber());
		contentValues.put("time", callRequest.getTime());
		contentValues.put("type", callRequest.getType());
		return contentValues;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The column order here fixes the positions toCallRequest reads.
		db.execSQL("CREATE TABLE CALL_REQUEST"
				+ "(_id INTEGER PRIMARY KEY,number TEXT,note TEXT,time INTEGER,type TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
	}

}
