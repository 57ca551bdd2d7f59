/*
 * Holds one cart line: the entry key, the goods number, name and picture, the chosen colour and
 * size, quantity, price and a sold-out flag. childCheck is extra state that the screen uses for
 * selection.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 购物车中的一件商品.
 */
public class ShopCartItemsVo {

	/** 购物车条目 */
	private String key;
	/** 商品编号 */
	private String id;
	private String name;
	private String picUrl;
	private String chooseColor;
	private String chooseSize;
	/**
	 * buyNum and price are kept apart, and this class works out no line total; a caller needing
	 * one multiplies them itself.
	 */
	private int buyNum;
	private double price;
	/** 1 已售罄 */
	private int isSoldOut;
	/** 界面状态: 选中 */
	private boolean childCheck;

	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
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
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getChooseColor() {
		return chooseColor;
	}
	public void setChooseColor(String chooseColor) {
		this.chooseColor = chooseColor;
	}
	public String getChooseSize() {
		return chooseSize;
	}
	public void setChooseSize(String chooseSize) {
		this.chooseSize = chooseSize;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getIsSoldOut() {
		return isSoldOut;
	}
	public void setIsSoldOut(int isSoldOut) {
		this.isSoldOut = isSoldOut;
	}
	public boolean isChildCheck() {
		return childCheck;
	}
	public void setChildCheck(boolean childCheck) {
		this.childCheck = childCheck;
	}
}
