/*
 * Holds one coupon the user owns: its name, its brand's name and logo, an end date, and the list
 * of individual coupon codes under it.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponVo {

	private String name;
	private String brand_name;
	private String brand_logo;
	/**
	 * end_date is kept as the string sent and is not parsed here.
	 */
	private String end_date;
	/**
	 * The list is stored and returned by reference, so changes made through the getter change this
	 * object. It is null until set.
	 */
	private List<CouponIndividualVo> coupon_codes;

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
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public List<CouponIndividualVo> getCoupon_codes() {
		return coupon_codes;
	}
	public void setCoupon_codes(List<CouponIndividualVo> coupon_codes) {
		this.coupon_codes = coupon_codes;
	}
}
