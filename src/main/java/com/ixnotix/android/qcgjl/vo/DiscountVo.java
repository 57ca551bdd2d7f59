/*
 * Holds one discount from the user's collection: its id and name, the brand's name and logo, and a
 * date text. Its field names use snake_case, unlike DiscountDetailVo, so the two classes map to
 * different JSON keys.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 收藏的折扣
 */
public class DiscountVo {

	private String id;
	private String name;
	private String brand_name;
	private String brand_logo;
	private String date;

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
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getBrand_logo() {
		return brand_logo;
	}
	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
}
