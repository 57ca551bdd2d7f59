/*
 * Holds a product's price, picture, colour and size choices, stock per combination, and how many
 * the user may still buy. Stock is looked up by joining a colour and a size with a hyphen: colour
 * "red" and size "M" give the key "red-M". A missing key returns null, and unboxing that null to
 * int throws. isShowDivision is boxed, so it is null when absent, and comparing it with 0 through
 * unboxing would then throw as well. mayBuyNum is primitive and reads 0 when absent.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.HashMap;

/**
 * 商品的颜色、规格和库存
 */
public class GoodsInfoVo {

	private double price;
	private String picUrl;
	private String[] colors;
	private String[] sizes;
	/** 库存, 键为 "颜色-规格" */
	private HashMap<String, Integer> inventories;
	/** 0 无颜色规格可选 */
	private Integer isShowDivision;
	private int mayBuyNum;

	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String[] getColors() {
		return colors;
	}
	public void setColors(String[] colors) {
		this.colors = colors;
	}
	public String[] getSizes() {
		return sizes;
	}
	public void setSizes(String[] sizes) {
		this.sizes = sizes;
	}
	public HashMap<String, Integer> getInventories() {
		return inventories;
	}
	public void setInventories(HashMap<String, Integer> inventories) {
		this.inventories = inventories;
	}
	public Integer getIsShowDivision() {
		return isShowDivision;
	}
	public void setIsShowDivision(Integer isShowDivision) {
		this.isShowDivision = isShowDivision;
	}
	public int getMayBuyNum() {
		return mayBuyNum;
	}
	public void setMayBuyNum(int mayBuyNum) {
		this.mayBuyNum = mayBuyNum;
	}
}
