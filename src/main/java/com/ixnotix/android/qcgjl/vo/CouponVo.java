/*
 * Holds one exclusive coupon from the city's list: its id, name, picture, type and cost.
 * couponType is an int here, while CouponOrDiscountVo keeps the same flag as text, so the two
 * cannot be compared without converting one of them. costPrice stays text and applies only to a
 * paid coupon.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 独家优惠券: one coupon of the city's list (couponType 1 is paid, costPrice its price).
 */
public class CouponVo {

	private String couponId;
	private String couponName;
	private String picUrl;
	private int couponType;
	private String costPrice;

	public String getCouponId() {
		return couponId;
	}
	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getCouponType() {
		return couponType;
	}
	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}
	public String getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}
}
