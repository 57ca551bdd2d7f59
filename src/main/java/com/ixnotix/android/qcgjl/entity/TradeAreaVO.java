/*
 * A plain holder for one trade area of the old API, together with the city it lies in. Ids and
 * names are strings, and the position is a pair of doubles. It only stores values through its
 * getters and setters.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * A trade area of the old API.
 */
public class TradeAreaVO {

	private String cityId;
	private String cityName;
	private String tradeAreaId;
	private String tradeAreaName;
	/**
	 * Latitude and longitude are primitives, so they read 0.0 when never set, and that cannot be
	 * told apart from a real 0 coordinate.
	 */
	private double latitude;
	private double longitude;

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getTradeAreaId() {
		return tradeAreaId;
	}

	public void setTradeAreaId(String tradeAreaId) {
		this.tradeAreaId = tradeAreaId;
	}

	public String getTradeAreaName() {
		return tradeAreaName;
	}

	public void setTradeAreaName(String tradeAreaName) {
		this.tradeAreaName = tradeAreaName;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
