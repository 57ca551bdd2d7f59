/*
 * Defines the schema of the qcgj database used by BrandDb and MainSearchDb. It has a cache table
 * of text entries, a delivery_address table, and a brand table whose columns match the fields
 * BrandDb writes and reads. onCreate builds all three tables on first open, and onUpgrade rebuilds
 * them when the stored version is below VERSION.
 */
package com.ixnotix.android.qcgjl.db.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * 数据存储
 */
public class SQLiteDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "qcgj";
    public static final int VERSION = 2;

    public static final String TABLE_DELIVERY_ADDRESS = "delivery_address"; /* 收货地址 */
    public static final String TABLE_CACHE = "cache";
    public static final String TABLE_BRAND = "brand"; /*品牌*/

    public SQLiteDBHelper(Context context,  CursorFactory factory) {
        super(context, DB_NAME, factory, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All three CREATE statements run in one transaction, so the tables are committed
        // together.
        db.beginTransaction();
        try {
            String SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_CACHE
                    + "(_id integer primary key, " + "data varchar );";
            db.execSQL(SQL);

            SQL = "CREATE TABLE IF NOT EXISTS delivery_address"
                    + "(_id integer primary key, " + "city varchar, " + "address varchar, "
                    + "name varchar, " + "phone varchar );";
            db.execSQL(SQL);

            // Id lists such as categoryIds are kept as single text values, and BrandDb filters
            // them with LIKE.
            SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_BRAND +"(_id integer primary key, " + "firstAlphabet varchar" +", brandId varchar" +", brandNameEn varchar" + ", brandLogoUrl varchar" + ", categoryIds varchar" +
                    ", styleIds varchar" +", cityIds varchar" +", brandNameZh varchar );";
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
        // Any version change drops all three tables and rebuilds them, discarding cached searches,
        // addresses and brands.
        db.execSQL("DROP TABLE IF EXISTS cache;");
        db.execSQL("DROP TABLE IF EXISTS delivery_address;");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BRAND + ";");
        onCreate(db);
    }

}
