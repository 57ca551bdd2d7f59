/*
 * Holds one mall: its name, address, floor, trade area, a distance and coordinates. Values are
 * read and written only through plain accessors.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * A mall of the old API.
 */
public class MallVO {

	private String mallId;
	private String mallName;
	private String address;
	private String floor;
	/**
	 * Spelled as it stands. Renaming the field or its accessors changes the property name that
	 * bean-style mapping uses.
	 */
	private String tradeAdreaName;
	/**
	 * An int, so any fraction of a distance is gone before it reaches this field.
	 */
	private int distance;
	/**
	 * Both coordinates default to 0.0 when never set, which is a real position, so 0 by itself
	 * can't mark a missing value.
	 */
	private double latitude;
	private double longitude;

	public String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public String getMallName() {
		return mallName;
	}

	public void setMallName(String mallName) {
		this.mallName = mallName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getTradeAdreaName() {
		return tradeAdreaName;
	}

	public void setTradeAdreaName(String tradeAdreaName) {
		this.tradeAdreaName = tradeAdreaName;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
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
