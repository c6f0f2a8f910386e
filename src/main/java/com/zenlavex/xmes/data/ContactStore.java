/*
 * Stores contact records in a SQLite database with two tables. ContactsGroup has one row per
 * record with name, thumbnail, an md5 fingerprint column and a dirty flag; contact has one row per
 * phone entry, linked by groupid. saveRecord writes only when the record's hashCode differs from
 * the stored md5, updating by _id and inserting when no row matched. Reads rebuild a record from
 * its group row, then load its entries with a second query. getDirtyRecords and clearDirty let a
 * caller collect dirty records and then mark them clean.
 */
package com.zenlavex.xmes.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactStore extends SQLiteOpenHelper {

    private static ContactStore instance;
    /**
     * Positions in ContactsGroup rows in onCreate order; valid only for SELECT * results.
     */
    private static int idColumn = 0;
    private static int nameColumn = 1;
    private static int thumbnailColumn = 2;
    private static int md5Column = 3;
    private static int dirtyColumn = 4;

    /**
     * Positions in contact rows; position 0, the entry _id, is read through idColumn.
     */
    private static int entryGroupIdColumn = 1;
    private static int entryTypeColumn = 2;
    private static int entryVersionColumn = 3;
    private static int entryNumberColumn = 4;

    public ContactStore(Context context) {
        super(context, "Deskphone_contacts", null, 1);
    }

    /**
     * The entry's own id becomes _id in contact, so entry ids must be unique across all groups.
     */
    private ContentValues toContentValues(ContactDataEntry ent, long contactGroupId) {
        ContentValues values = new ContentValues();
        values.put("_id", ent.getId());
        values.put("groupid", contactGroupId);
        values.put("number", ent.getNumber());
        values.put("version", ent.getVersion());
        values.put("contact_type", ent.getType().toString());

        return values;
    }

    public static ContactStore getInstance(Context context) {
        if (instance == null) {
            instance = new ContactStore(context);
        }
        return instance;
    }

    /**
     * Reads the current ContactsGroup row, then queries its entries; any dirty value other than 1
     * counts as clean.
     */
    private ContactRecord readGroup(Cursor cursor, SQLiteDatabase db) {
        ContactRecord rec = new ContactRecord(cursor.getLong(idColumn), cursor.getString(nameColumn), cursor.getBlob(thumbnailColumn));
        rec.setDirty(cursor.getInt(dirtyColumn) == 1);

        Cursor entries = db.rawQuery("SELECT * FROM contact WHERE groupid = ?", new String[]{Long.toString(rec.getId())});
        while (entries.moveToNext()) {
            rec.getDataEntries().add(readEntry(entries));
        }
        entries.close();
        return rec;
    }

    private ContactDataEntry readEntry(Cursor entriesCursor) {
        // valueOf throws IllegalArgumentException for text that is not one of the four constant
        // names; saving writes those names through toString.
        ContactDataType type = ContactDataType.valueOf(entriesCursor.getString(entryTypeColumn));
        ContactDataEntry ent = new ContactDataEntry(entriesCursor.getInt(idColumn),
                type, entriesCursor.getString(entryNumberColumn), (entriesCursor.getInt(entryVersionColumn)));
        return ent;
    }

    /**
     * md5 holds the record's hashCode, the fingerprint that isChanged compares against later.
     */
    private ContentValues toContentValues(ContactRecord record) {
        ContentValues values = new ContentValues();
        values.put("contact_name", record.getName());
        values.put("contact_thumbnail", record.getThumbnail());
        values.put("_id", record.getId());
        values.put("md5", record.hashCode());
        values.put("dirty",  record.isDirty() ? 1 : 0);
        return values;
    }

    /**
     * Returns null when no group has this id; the record's entries are loaded as well.
     */
    public ContactRecord getRecord(long id) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        ContactRecord rec = null;
        Cursor groupCursor = readableDatabase.rawQuery("SELECT * FROM ContactsGroup WHERE _id= ?", new String[]{Long.toString(id)});

        if (groupCursor.moveToFirst()) {
            rec = readGroup(groupCursor, readableDatabase);
        }
        groupCursor.close();
        return rec;
    }

    /**
     * Uses the group of the first entry whose number text matches exactly; when several entries
     * share the number, SQLite decides which row comes first.
     */
    public ContactRecord getRecordByNumber(String number) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.rawQuery("SELECT groupid FROM contact WHERE number = ?", new String[]{number} );

        if (query.moveToFirst()) {
            long groupid = query.getLong(0);
            query.close();
            return getRecord(groupid);
        }
        query.close();
        return null;
    }

    /**
     * Each dirty group costs one extra query for its entries.
     */
    public List<ContactRecord> getDirtyRecords() {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor groupCursor = readableDatabase.rawQuery("SELECT * FROM ContactsGroup WHERE dirty= ?", new String[]{"1"});
        List<ContactRecord> records = new ArrayList<ContactRecord>();

        while(groupCursor.moveToNext()) {
            records.add(readGroup(groupCursor, readableDatabase));
        }
        groupCursor.close();
        return records;
    }

    /**
     * Sets dirty to 0 in each row by id; the ContactRecord objects keep their own flag.
     */
    public void clearDirty(List<ContactRecord> records) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("dirty", 0);
        for(ContactRecord rec : records) {
            writableDatabase.update("ContactsGroup", values, "_id = ?", new String[] {Long.toString(rec.getId())});
        }
        writableDatabase.close();
    }

    /**
     * An id with no stored row counts as changed, so a record not yet stored is always saved;
     * stored md5 962 with recordMd5 962 gives false.
     */
    public boolean isChanged(long id, int recordMd5) {
        boolean isChanged = true;
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor query = readableDatabase.rawQuery("SELECT md5 FROM ContactsGroup WHERE _id= ?", new String[] {Long.toString(id)});

        if (query.moveToFirst()) {
            int md5 = query.getInt(0);
            query.close();
            isChanged = recordMd5 != md5;
        } else {
            query.close();
        }
        return isChanged;
    }

    /**
     * @return true if the record had changed and was saved
     */
    public boolean saveRecord(ContactRecord record) {
        // First check if it is changed and replace only if it has changed
        if (!isChanged(record.getId(), record.hashCode())) {
            return false;
        }
        SQLiteDatabase writableDatabase = getWritableDatabase();
        ContentValues values = toContentValues(record);
        // Update first and insert only when no row matched, which upserts the group by _id.
        int groupsUpdated = writableDatabase.update("ContactsGroup", values, "_id = ?", new String[] {Long.toString(record.getId())});

        if (groupsUpdated < 1) {
            writableDatabase.insert("ContactsGroup", null, values);

        }
        // Entries are upserted the same way; stored entries the record no longer holds stay in the
        // table.
        for(ContactDataEntry ent : record.getDataEntries()) {
            ContentValues updateValues = toContentValues(ent, record.getId());
            int rowsUpdated = writableDatabase.update("contact", updateValues, "_id = ?", new String[] {Long.toString(ent.getId())});
            if (rowsUpdated < 1) {
                writableDatabase.insert("contact", null, updateValues);
            }
        }
        writableDatabase.close();
        return true;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The column order here fixes the index constants above.
        db.execSQL("CREATE TABLE ContactsGroup" +
                "(_id INTEGER PRIMARY KEY,contact_name TEXT,contact_thumbnail BLOB,md5 INTEGER,dirty INTEGER)");
        db.execSQL("CREATE TABLE contact" +
                "(_id INTEGER PRIMARY KEY,groupid INTEGER,contact_type TEXT,version INTEGER,number TEXT)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
    }
}
