/*
 * Holds one goods item inside an online shopping topic, with the full and discounted prices as
 * doubles and a sold-out flag.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 线上购物专题里的商品
 */
public class OnLineShoppingWelfareVo {

	private String id;
	private String name;
	private String logo_img;
	/**
	 * Both prices are primitive doubles, so they read 0.0 rather than null when missing. A value
	 * like 99.9 may need formatting to two places for display.
	 */
	private double price;
	private double discount_price;
	/** 1 已售罄 */
	private int is_sold_out;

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
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(double discount_price) {
		this.discount_price = discount_price;
	}
	public int getIs_sold_out() {
		return is_sold_out;
	}
	public void setIs_sold_out(int is_sold_out) {
		this.is_sold_out = is_sold_out;
	}
}
