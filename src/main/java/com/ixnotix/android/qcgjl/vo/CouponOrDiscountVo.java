/*
 * Holds one offer of a brand, which may be a coupon or a discount. type says which kind it is and
 * arrives in two spellings, so any check on it must accept both. Every field is a string,
 * including prices and dates, so callers must convert values before doing arithmetic or formatting
 * dates. The same class fills the offer lists of BrandSerchVo, DiscountDetailVo and MallCouponVo.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A coupon or a discount of a brand. Dates are millisecond timestamps as text.
 */
public class CouponOrDiscountVo {

	private String id;
	/** "1"/"coupon" 优惠券, "0"/"discount" 折扣 */
	private String type;
	private String name;
	/** "1" 付费券 */
	private String couponType;
	/** 现价 */
	private String costPrice;
	/** 原价 */
	private String price;
	/**
	 * A third price field beside costPrice and price; like them it is plain text and nothing here
	 * parses it.
	 */
	private String pref_price;
	/**
	 * Parse with Long.parseLong before building a date; a null or empty value makes it throw, so
	 * check for that first.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * A date text kept separately from beginDate and endDate; nothing here derives it from them.
	 */
	private String date;
	private String brandLogoUrl;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCouponType() {
		return couponType;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public String getCostPrice() {
		return costPrice;
	}
	public void setCostPrice(String costPrice) {
		this.costPrice = costPrice;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getPref_price() {
		return pref_price;
	}
	public void setPref_price(String pref_price) {
		this.pref_price = pref_price;
	}
	public String getBeginDate() {
		return beginDate;
	}
	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}
	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}
}
