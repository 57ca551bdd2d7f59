/*
 * Holds one product on the shopping list: its number, name, picture, list price, discounted price
 * and the discount as text. The two prices are doubles, while discount_percent stays a string that
 * is shown as received. Nothing here computes it from the prices, so the three values can disagree
 * if the source sends them that way.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 逛街清单里的商品
 */
public class GuangeJieGoodsVo {

	private String no;
	private String name;
	private String logo_img;
	private double price;
	private double discount_price;
	private String discount_percent;

	public String getNo() {
		return no;
	}
	public void setNo(String no) {
		this.no = no;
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
	public String getDiscount_percent() {
		return discount_percent;
	}
	public void setDiscount_percent(String discount_percent) {
		this.discount_percent = discount_percent;
	}
}
