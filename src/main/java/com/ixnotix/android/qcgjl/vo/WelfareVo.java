/*
 * One welfare item: its number, name, logo image, list price and current price, plus a welfare id
 * and the URL of a main picture. Both prices are doubles and are stored as given. Nothing here
 * checks that the current price is below the list price. The welfare id is a String, the same type
 * as the id of a WelfareListvo.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 福利商品
 */
public class WelfareVo {

	/** 商品编号 */
	private String no;
	private String name;
	private String logo_img;
	/** 原价 */
	private double price;
	/** 现价 */
	private double discount_price;
	/**
	 * Kept as text, so ids that begin with zeros keep them.
	 */
	private String welfareId;
	private String welfareMainPicUrl;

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
	public String getWelfareId() {
		return welfareId;
	}
	public void setWelfareId(String welfareId) {
		this.welfareId = welfareId;
	}
	public String getWelfareMainPicUrl() {
		return welfareMainPicUrl;
	}
	public void setWelfareMainPicUrl(String welfareMainPicUrl) {
		this.welfareMainPicUrl = welfareMainPicUrl;
	}
}
