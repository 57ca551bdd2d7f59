/*
 * Wraps the "location" preferences file with one getter and setter per key, all going through
 * SharedPreferencesUtil.getString and saveString. Latitude and longitude are stored as strings and
 * parsed into Double when they are read.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;

/**
 * The old version's "location" file (SharedPreferencesUtil.initLocationFile fills its defaults):
 * the chosen city, the located position, the mall and the trade area.
 */
public class LocationUtil extends SharedPreferencesUtil {
	/**
	 * The file name that SharedPreferencesUtil opens for every instance of this class.
	 */
	public static final String FILE_NAME = "location";

	public LocationUtil(Context context) {
		super(context, FILE_NAME);
	}

	public String getCityName() {
		return getString("cityName");
	}

	public void saveCityName(String cityName) {
		saveString("cityName", cityName);
	}

	public void saveCityId(String cityId) {
		saveString("cityId", cityId);
	}

	public Double getLatitude() {
		// Stored as text, so the value is parsed on every read; text that is not a number comes
		// back as 0.0.
		return toDouble(getString("latitude"));
	}

	public void saveLatitude(String latitude) {
		saveString("latitude", latitude);
	}

	public Double getLongitude() {
		return toDouble(getString("longitude"));
	}

	public void saveLongitude(String longitude) {
		saveString("longitude", longitude);
	}

	public String getMallId() {
		return getString("mallId");
	}

	public void saveMallID(String mallId) {
		saveString("mallId", mallId);
	}

	public String getMallName() {
		return getString("mallName");
	}

	public void saveMallName(String mallName) {
		saveString("mallName", mallName);
	}

	public String getTradingAreaId() {
		return getString("tradingAreaId");
	}

	public void saveTradingAreaId(String tradingAreaId) {
		saveString("tradingAreaId", tradingAreaId);
	}

	/**
	 * Writes under the key "tradingAreaName", with a capital A, whatever the method's name says.
	 */
	public void saveTradingareaName(String tradingAreaName) {
		saveString("tradingAreaName", tradingAreaName);
	}

	private static Double toDouble(String s) {
		try {
			return Double.valueOf(s);
		} catch (NumberFormatException e) {
			// Returns 0.0 instead of throwing; for example, "abc" gives 0.0.
			return 0.0;
		}
	}
}
