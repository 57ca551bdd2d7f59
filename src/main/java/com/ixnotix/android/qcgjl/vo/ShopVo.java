/*
 * Holds one store: its id and brand, name and address, a full and a thumbnail picture, distance,
 * categories, and coupon and discount flags. The flags and distance stay strings as sent.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 门店
 */
public class ShopVo {

	private String storeId;
	private String brandId;
	private String storeName;
	private String storeAddress;
	private String storePicUrl;
	/**
	 * storePicUrl and storeThumbUrl are separate fields; neither is filled from the other, so each
	 * may be null on its own.
	 */
	private String storeThumbUrl;
	/**
	 * distance is a string, so ordering stores by it needs parsing first.
	 */
	private String distance;
	/**
	 * The list of CategoryVo is stored and returned by reference and is null until set.
	 */
	private List<CategoryVo> categorys;
	/**
	 * isCoupon and isDiscount are text flags, so compare them as strings, and expect null when
	 * unset.
	 */
	private String isCoupon;
	private String isDiscount;

	public String getStoreId() {
		return storeId;
	}
	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getStoreName() {
		return storeName;
	}
	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}
	public String getStoreAddress() {
		return storeAddress;
	}
	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}
	public String getStorePicUrl() {
		return storePicUrl;
	}
	public void setStorePicUrl(String storePicUrl) {
		this.storePicUrl = storePicUrl;
	}
	public String getStoreThumbUrl() {
		return storeThumbUrl;
	}
	public void setStoreThumbUrl(String storeThumbUrl) {
		this.storeThumbUrl = storeThumbUrl;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public List<CategoryVo> getCategorys() {
		return categorys;
	}
	public void setCategorys(List<CategoryVo> categorys) {
		this.categorys = categorys;
	}
	public String getIsCoupon() {
		return isCoupon;
	}
	public void setIsCoupon(String isCoupon) {
		this.isCoupon = isCoupon;
	}
	public String getIsDiscount() {
		return isDiscount;
	}
	public void setIsDiscount(String isDiscount) {
		this.isDiscount = isDiscount;
	}
}
