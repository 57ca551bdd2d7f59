/*
 * Holds one shop of a mall as a plain bean, with every field a string as received. Even the coupon
 * and discount flags are text, so callers compare them as strings rather than numbers.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A shop in a mall (mall/{id}/shops): its brand, service and floor; coupon and discount are "1"
 * when it has such offers.
 */
public class MallShopVo {

	private String id;
	/**
	 * The brand's id is kept apart from the shop's own id above, so one brand can appear in
	 * several shops.
	 */
	private String brand_id;
	private String name;
	private String logo_img;
	private String service;
	private String floor;
	/**
	 * coupon and discount are null until set, and only the text "1" marks an offer, so compare
	 * with "1".equals(...) rather than parsing.
	 */
	private String coupon;
	private String discount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBrand_id() {
		return brand_id;
	}

	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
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

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}
}
