/*
 * Defines the shared Main_Search database used by MainSearchDb and DeliveryMessageDb, with a cache
 * table of search strings and a delivery_address table. onCreate creates both tables inside one
 * transaction. onUpgrade drops both tables and recreates them, so moving up from an older VERSION
 * discards all stored history and addresses.
 */
package com.ixnotix.android.qcgjl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteDbHelper extends SQLiteOpenHelper {
    public SQLiteDbHelper(Context context, SQLiteDatabase.CursorFactory factory) {
        super(context, DB_NAME, factory, VERSION);
    }

    public static final String TABLE_CACHE = "cache";
    // 添加送货地址表
    public static final String TABLE_DELIVERY_ADDRESS = "delivery_address";

    public final static String DB_NAME = "Main_Search";
    /**
     * Raising VERSION triggers onUpgrade on existing installs; for example, a database at version
     * 1 is emptied and rebuilt at version 2.
     */
    public final static int VERSION = 2;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // Declaring _id as integer primary key makes it an alias of SQLite's rowid, so rows
            // inserted without _id are given one automatically.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_CACHE
                    + "(_id integer primary key, data varchar );");
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DELIVERY_ADDRESS
                    + "(_id integer primary key, city varchar, address varchar, name varchar, phone varchar, province varchar, area varchar );");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(DB_NAME, e.getMessage().toString());
            return;
        }
        db.endTransaction();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CACHE + ";");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DELIVERY_ADDRESS + ";");
        onCreate(db);
    }
}
