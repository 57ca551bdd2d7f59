/*
 * Wraps one private SharedPreferences file, named at construction, with save helpers and getters.
 * Each save helper uses a single editor, commits synchronously and reports success as a boolean,
 * returning false on any exception. The getters return "" and false for missing keys. The static
 * helpers seed a "location" file with a default city, coordinates, mall and trading area, or
 * construct a MyUtil.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixnotix.android.qcgjl.comm.Constant;

public class SharedPreferencesUtil {

	private Context context; 
	private String fileName;
	/**
	 * Opened once in the constructor and reused by every method.
	 */
	SharedPreferences sharedPreference;
	
	public SharedPreferencesUtil(Context context, String fileName){
		this.context = context;
		this.fileName = fileName;
		sharedPreference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}
	
	public boolean Contain(String key) {
		return sharedPreference.contains(key);
	}  
	
	/**
	 * Pairs keys with values by index and returns false before writing if there are fewer values
	 * than keys; extra values are ignored. Null or empty values are skipped, so the old entry
	 * stays. For example, keys {a, b} with values {"x", ""} store only a.
	 */
	public boolean saveString(String[] key, String[] value) {
		boolean ret;
		try {
			SharedPreferences.Editor editor = sharedPreference.edit();
			if(key.length > value.length) 
				return false;
			for (int i = 0; i < key.length; i++) {
				if(!TextUtils.isEmpty(value[i]))
					editor.putString(key[i], value[i]);
			}
			// commit writes synchronously and returns whether the write succeeded.
			ret = editor.commit();
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		return ret;
	} 
	
	/**
	 * Unlike the array version, an empty value is stored as given.
	 */
	public boolean saveString(String key, String value) {
		boolean ret;
		try {
			SharedPreferences.Editor editor = sharedPreference.edit();
			editor.putString(key, value);
			ret = editor.commit();
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		return ret;
	} 
	
	public boolean saveBoolean(String key, boolean value) {
		boolean ret;
		try {
			SharedPreferences.Editor editor = sharedPreference.edit();
			editor.putBoolean(key, value);
			ret = editor.commit();
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		return ret;
	} 
	
	/**
	 * The same length rule applies as for strings; every boolean is written, since there is no
	 * empty case.
	 */
	public boolean saveBoolean(String[] key, boolean[] value) {
		boolean ret;
		try {
			SharedPreferences.Editor editor = sharedPreference.edit();
			if(key.length > value.length) 
				return false;
			for (int i = 0; i < key.length; i++) {
				editor.putBoolean(key[i], value[i]);
			}
			ret = editor.commit();
		} catch (Exception e){
			e.printStackTrace();
			ret = false;
		}
		return ret;
	} 
	
	/**
	 * Removes every key in this preferences file through one committed clear.
	 */
	public boolean deleteFile() {
		SharedPreferences.Editor editor = sharedPreference.edit();
		return editor.clear().commit();
	}
	
	public String getString(String key){
		// A missing key and a key stored as "" read the same.
		return sharedPreference.getString(key, "");
	}
	
	public boolean getBoolean(String key) {
		return sharedPreference.getBoolean(key, false);
	}

	public static void initLocationFile(Context context) {
		SharedPreferencesUtil locationFile = new SharedPreferencesUtil(context, "location");
		
		// The first value is "", so the array saver skips cityId and any stored cityId survives
		// re-initialization.
		locationFile.saveString(
				new String[] { "cityId", "cityName", "latitude", "longitude", "mallId", "mallName", "tradingAreaId", "tradingAreaLa", "tradingAreaLo", "tradingAreaName" }, 
				new String[] { "",
						"上海",
						"31.2162668",
						"121.4135098",
						"0096b6c8210c11e4b2bf00163e000dce",
						Constant.CURR_MALL_NAME,
						"81ab3aab210811e4b2bf00163e000dce",
						Constant.CURR_TRADINGAREA_LATITUDE+"",
						Constant.CURR_TRADINGAREA_LONGITUDE+"",
						Constant.CURR_TRADINGAREA_NAME });
	}
	
	public static void initMyFile(Context context) {
		new MyUtil(context);
	}
}
