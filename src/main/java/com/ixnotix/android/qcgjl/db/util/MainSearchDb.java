/*
 * Keeps a list of search strings in the cache table of the qcgj database and returns them newest
 * first. Each public method opens a writable handle and closes it again before returning, so the
 * methods can be called in any order.
 */
package com.ixnotix.android.qcgjl.db.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class MainSearchDb {
    
    private SQLiteDBHelper mDbHelper;
    private volatile SQLiteDatabase db;
    
    public MainSearchDb(Context context) {
        mDbHelper = new SQLiteDBHelper(context, null);
        db = mDbHelper.getWritableDatabase();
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
    
    /**
     * Skips data that is already in the cache, and an empty cache always accepts the entry.
     * Because query closes the handle, openWrite must run again before the insert.
     */
    public void insert(String data) {
        List<String> whole = query();
        if (whole == null || whole.size() == 0) {
            
        } else if (query().contains(data)) {
            return;
        }
        openWrite();
        ContentValues values = new ContentValues();
        values.put("data", data);
        db.insert(SQLiteDBHelper.TABLE_CACHE, null, values);
        db.close();
    }
    
    public List<String> query() {
        List<String> result = new ArrayList<String>();
        openWrite();
        // Ordering by _id in descending order puts the most recently inserted entry first.
        Cursor c = db.query(SQLiteDBHelper.TABLE_CACHE, null, null, null, null,
                null, "_id desc");
        while (c.moveToNext()) {
            String item = c.getString(c
                    .getColumnIndex("data"));
            result.add(item);
        }
        db.close();
        return result;
    }
    
    public void deleteAll() {
        openWrite();
        db.delete(SQLiteDBHelper.TABLE_CACHE, null, null);
        db.close();
    }
    
    public void delete(String data) {
        openWrite();
        // Removes every row whose text equals data exactly.
        db.delete(SQLiteDBHelper.TABLE_CACHE, "data = ?", new String[] { data });
        db.close();
    }
    
}
