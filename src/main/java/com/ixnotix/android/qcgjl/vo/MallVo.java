/*
 * Holds one mall for display: its id, name, logo, banner picture, area, stars and distance, all
 * kept as strings exactly as given, with nothing parsed or derived here.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 商场
 */
public class MallVo {

	private String id;
	private String name;
	private String logo_img;
	/** 广告图 */
	private String advertising;
	/**
	 * area, stars and distance are strings that are null until set, so any numeric sort or rating
	 * display must parse them first.
	 */
	private String area;
	private String stars;
	private String distance;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getAdvertising() {
		return advertising;
	}
	public void setAdvertising(String advertising) {
		this.advertising = advertising;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
}
