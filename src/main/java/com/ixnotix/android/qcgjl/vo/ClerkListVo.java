/*
 * Holds one store with its logo, address and distance, plus the list of its clerks. The list is
 * stored and returned by reference, so changes a caller makes to it show here. distance is a
 * double, unlike the text distances in the brand classes, so it can be compared directly.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * A store with its sales clerks.
 */
public class ClerkListVo {

	/** 门店名称 */
	private String name;
	private String logo_img;
	private String address;
	/** 米 */
	private double distance;
	private List<ClerkVo> salesclerk;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo_img() {
		return logo_img;
	}
	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public List<ClerkVo> getSalesclerk() {
		return salesclerk;
	}
	public void setSalesclerk(List<ClerkVo> salesclerk) {
		this.salesclerk = salesclerk;
	}
}
