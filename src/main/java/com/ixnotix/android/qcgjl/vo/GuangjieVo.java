/*
 * Holds one brand entry with its id, name, status, logo, distance, a shop and a goods list, stored
 * as given with no checks.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

public class GuangjieVo {

	/**
	 * The getters and setters keep the underscores, so bean-based JSON mapping sees properties
	 * such as brand_id and brand_logo.
	 */
	private String brand_id;

	private String brand_name;

	private String brand_status;

	private String brand_logo;

	private String distance;
	/**
	 * The shop and the goods list start as null and are stored by reference.
	 */
	private GuangJieCouponShopVo shop;
	private List<GuangeJieGoodsVo> goods;
	
	public String getBrand_id() {
		return brand_id;
	}
	public void setBrand_id(String brand_id) {
		this.brand_id = brand_id;
	}
	public String getBrand_name() {
		return brand_name;
	}
	public void setBrand_name(String brand_name) {
		this.brand_name = brand_name;
	}
	public String getBrand_status() {
		return brand_status;
	}
	public void setBrand_status(String brand_status) {
		this.brand_status = brand_status;
	}
	public String getBrand_logo() {
		return brand_logo;
	}
	public void setBrand_logo(String brand_logo) {
		this.brand_logo = brand_logo;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public GuangJieCouponShopVo getShop() {
		return shop;
	}
	public void setShop(GuangJieCouponShopVo shop) {
		this.shop = shop;
	}
	public List<GuangeJieGoodsVo> getGoods() {
		return goods;
	}
	public void setGoods(List<GuangeJieGoodsVo> goods) {
		this.goods = goods;
	}
	
}
