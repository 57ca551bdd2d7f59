/*
 * Reads and writes the selected city and district in one preferences file through a single lazily
 * built SharedPreferencesUtil shared by all static methods. Getters for city id, city code and
 * city name substitute fixed defaults whenever StringUtil.isEmpty reports the stored value empty,
 * while the district getters return the stored value as is. Defaults are only returned, never
 * written back, so the file stays empty until a setter runs.
 */
package com.ixnotix.android.qcgjl.file.util;

import android.content.Context;

import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;

/**
 * 
 * <p>Title: CityDistrictUtil</p>
 * <p>Description: 城市和城区ID</p>
 */
public class CityDistrictUtil {
	
	/**
	 * 城市ID
	 */
	public static final String CITYID 		= "cityId";
	public static final String CITYCODE 	= "cityCode";
	/**
	 * 城区ID
	 */
	public static final String DISTRICTID 	= "districtId";
	/**
	 * 城市名称
	 */
	public static final String CITYNAME 	= "cityName";
	/**
	 * 城市区域
	 */
	public static final String DISTRICTNAME = "districtName";
	/**
	 * 文件配置名称
	 */
	public static final String FILENAME 	= "cityDistrict";
	
	private static SharedPreferencesUtil util;
	
	/**
	 * Not synchronized; the context from the first call is the one kept, and contexts passed in
	 * later calls are ignored once util exists.
	 */
	private static SharedPreferencesUtil getInstance(Context context) {
		if (util == null) {
			util = new SharedPreferencesUtil(context, FILENAME);
		}
		
		return util;
	}
	
	/**
	 * Falls back to the same fixed literal that getCityCode uses, so an empty file yields
	 * identical id and code.
	 */
	public static String getCityId(Context context){
		String cityId = getInstance(context).getString(CITYID);
		if (StringUtil.isEmpty(cityId)) {
			cityId = "310000";
		}
		return cityId;
	}
	
	public static String getCityCode(Context context){
		String cityCode = getInstance(context).getString(CITYCODE);
		if (StringUtil.isEmpty(cityCode)) {
			cityCode = "310000";
		}
		return cityCode;
	}
	
	public static void setCityCode(Context context,String cityCode){
		getInstance(context).saveString(CITYCODE,cityCode);
	}
	
	/**
	 * Unlike the city getters there is no fallback here, so callers get whatever the store returns
	 * for a missing key.
	 */
	public static String getDistrictId(Context context){
		String districtId = getInstance(context).getString(DISTRICTID);
		return districtId;
	}
	
	public static void setCityId(Context context,String cityId){
		getInstance(context).saveString(CITYID,cityId);
	}
	
	public static void setDistrictId(Context context,String districtId){
		getInstance(context).saveString(DISTRICTID,districtId);
	}

	/**
	 * Pairs with getCityId's default so an empty file yields a matching id and name.
	 */
	public static String getCityName(Context context){
		String cityName = getInstance(context).getString(CITYNAME);
		if (StringUtil.isEmpty(cityName)) {
			cityName = "上海市";
		}
		return cityName;
	}

	public static void setCityName(Context context,String cityName){
		getInstance(context).saveString(CITYNAME,cityName);
	}
	
	public static String getDistrictName(Context context){
		return getInstance(context).getString(DISTRICTNAME);
	}
	
	public static void setDistrictName(Context context,String districtName){
		getInstance(context).saveString(DISTRICTNAME,districtName);
	}
}
