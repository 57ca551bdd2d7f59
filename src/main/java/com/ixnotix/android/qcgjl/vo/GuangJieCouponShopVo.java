/*
 * Holds the store that carries a product on the shopping list: its name, address and coordinates.
 * The coordinates are primitive doubles, so they read 0.0 when absent, and that cannot be told
 * apart from a real position by the type alone.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 逛街清单商品所在的门店
 */
public class GuangJieCouponShopVo {

	private String name;
	private String address;
	private double latitude;
	private double longitude;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
