/*
 * Stores the last known latitude, longitude and update time as strings in one preferences file.
 * All static methods share a lazily created SharedPreferencesUtil, so the first context passed in
 * is the one used. No parsing or validation happens here: values are saved and returned exactly as
 * given.
 */
package com.ixnotix.android.qcgjl.file.util;

import android.content.Context;

import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

/**
 * 
 * <p>Title: LocationUtil</p>
 * <p>Description: 位置工具类<br>
 * 与之相关的操作请使用本类</p>
 */
public class LocationUtil {
	public static final String LATITUDE 	= "latitude";
	public static final String LONGITUDE 	= "longitude";
	public static final String UPDATETIME 	= "updateTime";
	public static final String FILENAME 	= "location";
	
	private static SharedPreferencesUtil util;
	
	/**
	 * Private and ignores its argument, so the class is only used through its static methods.
	 */
	private LocationUtil(Context context) {
	}
	
	private static SharedPreferencesUtil getInstance(Context context) {
		if (util == null) {
			util = new SharedPreferencesUtil(context, FILENAME);
		}
		
		return util;
	}
	
	public static String getLong(Context context){
		return getInstance(context).getString(LONGITUDE);
	}

	public static String getLat(Context context){
		return getInstance(context).getString(LATITUDE);
	}
	
	public static void setLong(Context context,String longitude){
		getInstance(context).saveString(LONGITUDE, longitude);
	}
	
	public static void setLat(Context context,String latitude){
		getInstance(context).saveString(LATITUDE, latitude);
	}
	
	/**
	 * 设置时间戳
	 * @param context
	 * @param time
	 */
	public static void setUpdateTime(Context context,String time){
		getInstance(context).saveString(UPDATETIME, time);
	}
	
	public static String getUpdateTime(Context context){
		return getInstance(context).getString(UPDATETIME);
	}
}
