/*
 * Keeps at most one cached string per int type in its own JsonCache database. insert removes any
 * earlier row of the same type before adding the new one. query returns that row's data, or null
 * when none exists. Both methods open a writable database from DbHelper and close it before
 * returning.
 */
package com.ixnotix.android.qcgjl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JsonSqlCache {
	private DbHelper mDbHelper;

	public JsonSqlCache(Context context) {
		this.mDbHelper = new DbHelper(context);
	}

	// 插入
	public void insert(String data, int type) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Deleting first keeps one row per type; for example, two inserts with type 1 leave only
		// the second.
		db.delete(DbHelper.TABLENAME, "type = ?", new String[] { type + "" });
		ContentValues contentValues = new ContentValues();
		contentValues.put("data", data);
		contentValues.put("type", type);
		db.insert(DbHelper.TABLENAME, null, contentValues);
		db.close();

	}

	// 查询
	public String query(int type) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		Cursor cursor = db.query(DbHelper.TABLENAME, null, "type = ?", new String[] { type + "" }, null, null, null);
		String data = null;
		// getCount guards against reading from an empty cursor, so a type with no row returns
		// null.
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			data = cursor.getString(cursor.getColumnIndex("data"));
			db.close();
		} else {
			db.close();
		}
		return data;
	}

	class DbHelper extends SQLiteOpenHelper {
		public DbHelper(Context context) {
			super(context, DBNAME, null, VERSION);
		}

		public static final String DBNAME = "JsonCache";
		public static final String TABLENAME = "cache";
		public final static int VERSION = 1;

		@Override
		public void onCreate(SQLiteDatabase db) {
			// type has no unique constraint, so the one-row-per-type rule depends entirely on
			// insert deleting first.
			String sql = "create table " + TABLENAME + "(_id integer primary key autoincrement,data text,type int)";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int oldVersion, int newVersion) {
		}
	}
}
