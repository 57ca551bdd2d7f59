/*
 * Groups the cart items of one brand, pairing the server data (the brand and its items) with two
 * flags that exist only for the screen. Both flags start false, and nothing here derives them from
 * the items, so whatever changes the items' selection or edit mode must update these flags itself.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 购物车里一个品牌下的商品.
 */
public class CartListVo {

	/** 店铺的品牌 */
	private BrandVo brand;
	private List<ShopCartItemsVo> shopCartItems;
	/** 界面状态: 全选 */
	private boolean groupCheck;
	/** 界面状态: 编辑中 */
	private boolean groupEdit;

	public BrandVo getBrand() {
		return brand;
	}
	public void setBrand(BrandVo brand) {
		this.brand = brand;
	}
	public List<ShopCartItemsVo> getShopCartItems() {
		return shopCartItems;
	}
	public void setShopCartItems(List<ShopCartItemsVo> shopCartItems) {
		this.shopCartItems = shopCartItems;
	}
	public boolean isGroupCheck() {
		return groupCheck;
	}
	public void setGroupCheck(boolean groupCheck) {
		this.groupCheck = groupCheck;
	}
	public boolean isGroupEdit() {
		return groupEdit;
	}
	public void setGroupEdit(boolean groupEdit) {
		this.groupEdit = groupEdit;
	}
}
