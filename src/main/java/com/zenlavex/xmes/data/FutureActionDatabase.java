package com.zenlavex.xmes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SQLite database of the actions queued until the server can be reached.
 */
public class FutureActionDatabase extends SQLiteOpenHelper {

	private static FutureActionDatabase instance;

	public FutureActionDatabase(Context context) {
		super(context, "Deskphone_actions", null, 1);
	}

	public static FutureActionDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new FutureActionDatabase(context);
		}
		return instance;
	}

	public void addAction(Class<?> actionClass, Date time, String firstArgument,
			String secondArgument, String thirdArgument, String fourthArgument) {
		ContentValues values = new ContentValues();
		values.put("action", actionClass.getName());
		values.put("time", time.getTime());
		values.put("arg1", firstArgument);
		values.put("arg2", secondArgument);
		values.put("arg3", thirdArgument);
		values.put("arg4", fourthArgument);
		SQLiteDatabase writableDatabase = getWritableDatabase();
		writableDatabase.insert("FUTURE_ACTION", null, values);
		writableDatabase.close();
	}

	public List<FutureOnlineAction> getAllActions() {
		SQLiteDatabase readableDatabase = getReadableDatabase();
		// Columns are read by position, in the table order of onCreate.
		Cursor cursor = readableDatabase.rawQuery("SELECT * FROM FUTURE_ACTION ORDER BY time", null);
		List<FutureOnlineAction> actions = new ArrayList<FutureOnlineAction>();
		while (cursor.moveToNext()) {
			actions.add(new FutureOnlineAction(cursor.getString(0), cursor.getString(1),
					new Date(cursor.getLong(2)), cursor.getString(3), cursor.getString(4),
					cursor.getString(5), cursor.getString(6)));
		}
		cursor.close();
		readableDatabase.close();
		return actions;
	}

	public void deleteAction(String id) {
		SQLiteDatabase writableDatabase = getWritableDatabase();
		writableDatabase.delete("FUTURE_ACTION", "_id=?", new String[] { id });
		writableDatabase.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE FUTURE_ACTION"
				+ "(_id INTEGER PRIMARY KEY,action TEXT,time INTEGER,arg1 TEXT,arg2 TEXT,arg3 TEXT,arg4 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
	}
}
