/*
 * Keeps a local list of registries in a SQLite table named registries, inside database "registry"
 * at schema version 1. Each row holds a name, an id and a creation time in milliseconds.
 * RegistryRecord converts records to and from rows. getAllRegistries returns them oldest first,
 * insertRegistry keeps the existing row when the id is already stored, and deleteRegistry removes
 * a row by id.
 */
package com.ralravex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class RegistryDatabaseHelper extends SQLiteOpenHelper {

    public static class RegistryRecord {

        private String name;

        private String id;

        private long time;

        /**
         * Throws IllegalArgumentException if the cursor lacks any of the three columns.
         */
        public RegistryRecord(Cursor cursor) {
            name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
            id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
            time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        }

        /**
         * The time is stamped at construction and later serves as the sort key when records are
         * read back.
         */
        public RegistryRecord(String name, String id) {
            this.name = name;
            this.id = id;
            this.time = System.currentTimeMillis();
        }

        public ContentValues toContentValues() {
            ContentValues values = new ContentValues(3);
            values.put("name", name);
            values.put("id", id);
            values.put("time", time);
            return values;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }
    }

    public RegistryDatabaseHelper(Context context) {
        // Raising the version makes SQLiteOpenHelper call onUpgrade, which drops the table and
        // loses every stored row.
        super(context, "registry", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE registries (id TEXT PRIMARY KEY,name TEXT,time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS registries");
        onCreate(db);
    }

    public ArrayList<RegistryRecord> getAllRegistries() {
        // Rows are sorted by time ascending, so the oldest record comes first.
        Cursor cursor = getReadableDatabase().query("registries", null, null, null, null, null, "time");
        ArrayList<RegistryRecord> records = new ArrayList<>();
        // moveToFirst returns false on an empty table, so the result is an empty list rather than
        // null.
        if (cursor.moveToFirst()) {
            do {
                records.add(new RegistryRecord(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return records;
    }

    public void deleteRegistry(String id) {
        getWritableDatabase().delete("registries", "id=?", new String[]{id});
    }

    public void insertRegistry(RegistryRecord record) {
        // With CONFLICT_IGNORE, a record whose id is already stored is dropped, and the stored
        // name and time stay as first inserted.
        getWritableDatabase().insertWithOnConflict("registries", null, record.toContentValues(), SQLiteDatabase.CONFLICT_IGNORE);
    }
}
