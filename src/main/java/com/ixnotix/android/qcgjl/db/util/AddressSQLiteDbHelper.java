/*
 * Defines the schema of the SQLite database named Main_Search. It holds a cache table of single
 * text entries and a delivery_address table of city, address, name and phone. The framework calls
 * onCreate when the database file is first opened and onUpgrade when the stored version is below
 * VERSION.
 */
package com.ixnotix.android.qcgjl.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class AddressSQLiteDbHelper extends SQLiteOpenHelper {
    
    public static final String DB_NAME = "Main_Search";
    /**
     * Raising this number makes the framework call onUpgrade on devices that hold a database with
     * an older version.
     */
    public static final int VERSION = 2;
    
    public static final String TABLE_DELIVERY_ADDRESS = "delivery_address"; /* 收货地址 */
    public static final String TABLE_CACHE = "cache";
    
    public AddressSQLiteDbHelper(Context context,  CursorFactory factory) {
        super(context, DB_NAME, factory, VERSION);
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
                // Both tables are created inside one transaction, so they are committed together.
                db.beginTransaction();
                try {
                    String SQL = "CREATE TABLE IF NOT EXISTS cache"
                            + "(_id integer primary key, " + "data varchar );";
                    db.execSQL(SQL);
                    
                    SQL = "CREATE TABLE IF NOT EXISTS delivery_address"
                            + "(_id integer primary key, " + "city varchar, " + "address varchar, "
                            + "name varchar, " + "phone varchar );";
                    db.execSQL(SQL);
                    
                    db.setTransactionSuccessful();
                } catch (Exception e) {
                    Log.e(DB_NAME, e.getMessage().toString());
                    return;
                }
                db.endTransaction();
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops both tables and rebuilds them through onCreate, so every stored row is
        // lost on any version change.
        db.execSQL("DROP TABLE IF EXISTS cache;");
        db.execSQL("DROP TABLE IF EXISTS delivery_address;");
        onCreate(db);
    }
    
}
