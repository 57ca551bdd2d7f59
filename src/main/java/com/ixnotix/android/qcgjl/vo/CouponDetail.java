/*
 * Carries what the order screen needs about one coupon: its id, name and brand, how many more may
 * be bought, and the price of one. limit and pref_price are primitives, so they read 0 when the
 * JSON omits them. pref_price is a double, unlike the text prices in CouponOrDiscountVo.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * The coupon detail handed to the order screen as JSON.
 */
public class CouponDetail {

	private String id;
	private String name;
	private BrandVo brand;
	/** 还能购买的张数 */
	private int limit;
	/** 单价 */
	private double pref_price;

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
	public BrandVo getBrand() {
		return brand;
	}
	public void setBrand(BrandVo brand) {
		this.brand = brand;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public double getPref_price() {
		return pref_price;
	}
	public void setPref_price(double pref_price) {
		this.pref_price = pref_price;
	}
}
