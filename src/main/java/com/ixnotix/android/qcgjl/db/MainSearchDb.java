/*
 * Keeps a search history of strings in the cache table of the database defined by SQLiteDbHelper.
 * insert skips any string already stored, query returns all entries newest first, and deleteAll
 * clears them. Each of these calls opens a writable handle from the helper and closes it
 * afterwards.
 */
package com.ixnotix.android.qcgjl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MainSearchDb {
    private volatile SQLiteDatabase db;
    private SQLiteDbHelper mDbHelper;

    public MainSearchDb(Context context) {
        this.mDbHelper = new SQLiteDbHelper(context, null);
        this.db = mDbHelper.getWritableDatabase();
    }

    public void openWrite() {
        db = mDbHelper.getWritableDatabase();
    }

    public synchronized void close() {
        if (db != null) {
            db.close();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    public void insert(String data) {
        // 去重复
        List<String> data2 = query();
        // The duplicate check compares whole strings with equals, so text that differs only in
        // case or spacing is stored again; an empty history always inserts.
        if (data2 == null || data2.size() == 0 || !query().contains(data)) {
            // insert into db
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("data", data);
            db.insert(SQLiteDbHelper.TABLE_CACHE, null, values);
            db.close();
        }
    }

    public List<String> query() {
        List<String> result = new ArrayList<String>();
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // Ordering by _id desc returns the latest insert first, since new rows receive higher
        // integer keys.
        Cursor cursor = db.query(SQLiteDbHelper.TABLE_CACHE, null, null, null, null, null, "_id desc");

        while (cursor.moveToNext()) {
            String item = cursor.getString(cursor.getColumnIndex("data"));
            result.add(item);
        }
        db.close();
        return result;
    }

    public void deleteAll() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.delete(SQLiteDbHelper.TABLE_CACHE, null, null);
        db.close();
    }
}
