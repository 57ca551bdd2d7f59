/*
 * Stores delivery addresses in the delivery_address table of the shared database defined by
 * SQLiteDbHelper. insert and queryAllAddress reopen the writable database through openWrite and
 * close it when they finish. The delete methods take their own handle from the helper. Each row
 * maps field by field to a DeliveryMessageVo, and the table's _id is carried as the string id that
 * delete matches on.
 */
package com.ixnotix.android.qcgjl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixnotix.android.qcgjl.entity.DeliveryMessageVo;

import java.util.ArrayList;
import java.util.List;

public class DeliveryMessageDb {
	/**
	 * volatile makes a handle reassigned by openWrite visible to other threads that read db.
	 */
	private volatile SQLiteDatabase db;
	private SQLiteDbHelper mDbHelper;

	public DeliveryMessageDb(Context context) {
		// A null CursorFactory makes the helper use the default cursors.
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
	public void insert(DeliveryMessageVo data) {
		// insert into db
		ContentValues values = new ContentValues();
		values.put("address", data.getAddress());
		values.put("name", data.getName());
		values.put("phone", data.getPhone());
		values.put("city", data.getCity());
		values.put("province", data.getProvince());
		values.put("area", data.getArea());

		openWrite();
		// No _id is put, so SQLite assigns one through the integer primary key.
		db.insert(SQLiteDbHelper.TABLE_DELIVERY_ADDRESS, null, values);
		db.close();
	}

	public List<DeliveryMessageVo> queryAllAddress() {
		openWrite();
		Cursor cursor = db.query(SQLiteDbHelper.TABLE_DELIVERY_ADDRESS, null, null, null, null, null, null);
		ArrayList<DeliveryMessageVo> deliveryMessageVos = new ArrayList<DeliveryMessageVo>();
		while (cursor.moveToNext()) {
			DeliveryMessageVo deliveryMessageVo = new DeliveryMessageVo();
			deliveryMessageVo.setAddress(cursor.getString(cursor.getColumnIndex("address")));
			deliveryMessageVo.setName(cursor.getString(cursor.getColumnIndex("name")));
			deliveryMessageVo.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
			deliveryMessageVo.setCity(cursor.getString(cursor.getColumnIndex("city")));
			deliveryMessageVo.setProvince(cursor.getString(cursor.getColumnIndex("province")));
			deliveryMessageVo.setArea(cursor.getString(cursor.getColumnIndex("area")));
			// _id is read as an int and turned into a string, so 7 becomes "7", matching the
			// string id that delete binds.
			deliveryMessageVo.setId(cursor.getInt(cursor.getColumnIndex("_id"))+"");
			deliveryMessageVos.add(deliveryMessageVo);
		}
		db.close();
		return deliveryMessageVos;
	}

	public void deleteAll() {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		db.delete(SQLiteDbHelper.TABLE_DELIVERY_ADDRESS, null, null);
	}
	public void delete(DeliveryMessageVo data) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		// Deletes the row whose _id equals the id from queryAllAddress; an id with no matching row
		// deletes nothing.
		String whereClause = "_id =?";
		String[] whereArgs = {data.getId()};
		db.delete(SQLiteDbHelper.TABLE_DELIVERY_ADDRESS, whereClause, whereArgs);
	}
}
