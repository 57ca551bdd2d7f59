/*
 * Carries one brand's details as plain fields: images, names, a description, a store with its
 * location and address, share text, a favourite flag, a distance, a store count and a list of
 * coupon or discount entries. The setters store exactly what they are given, with no checks.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

public class BrandDetailsVo {
	
	private String brandPicUrl;//品牌图
	
	private String brandLogoUrl;//品牌logo图
	
	private String brandId;//商品品牌id

	private String brandNameEn;//商品的品牌英文名
	
	private String brandNameZh;//商品品牌中文名
	
	private String brandDesc;//商品品牌介绍
	
	private String storeId;//商品商铺id
	
	private String storeName;//商品商铺名称
	
	/**
	 * Coordinates are strings, so callers must parse them before any numeric use; a missing value
	 * stays null.
	 */
	private String longitude;//商品商铺经度
	
	private String latitude;//商品商铺纬度
	
	private String storeAddress;//商品商铺地址
	
	private String shareContent;//商品的分享内容
	
	private int isFondBrand;//0不是最爱品牌  1是最爱品牌
	
	/**
	 * Distance is also a string, stored as given and not computed here.
	 */
	private String distance;//离用户多少米
	
	/**
	 * totalStoreNum and isFondBrand are primitives, so they read 0 when never set, which for
	 * isFondBrand means not a favourite.
	 */
	private int totalStoreNum;//门店总数
	
	/**
	 * Null until set.
	 */
	private List<CouponOrDiscountVo> couponOrDiscount;

	public void setBrandPicUrl(String brandPicUrl) {
		this.brandPicUrl = brandPicUrl;
	}

	public String getBrandPicUrl() {
		return brandPicUrl;
	}

	public int getIsFondBrand() {
		return isFondBrand;
	}

	public void setIsFondBrand(int isFondBrand) {
		this.isFondBrand = isFondBrand;
	}

	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}

	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandNameEn(String brandNameEn) {
		this.brandNameEn = brandNameEn;
	}

	public String getBrandNameEn() {
		return brandNameEn;
	}

	public void setBrandNameZh(String brandNameZh) {
		this.brandNameZh = brandNameZh;
	}

	public String getBrandNameZh() {
		return brandNameZh;
	}

	public void setBrandDesc(String brandDesc) {
		this.brandDesc = brandDesc;
	}

	public String getBrandDesc() {
		return brandDesc;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setStoreAddress(String storeAddress) {
		this.storeAddress = storeAddress;
	}

	public String getStoreAddress() {
		return storeAddress;
	}

	public void setTotalStoreNum(int totalStoreNum) {
		this.totalStoreNum = totalStoreNum;
	}

	public int getTotalStoreNum() {
		return totalStoreNum;
	}

	/**
	 * Stores the given reference, so later changes to the caller's list show through the getter,
	 * and null passes through unchanged.
	 */
	public void setCouponOrDiscount(List<CouponOrDiscountVo> couponOrDiscount) {
		this.couponOrDiscount = couponOrDiscount;
	}

	public List<CouponOrDiscountVo> getCouponOrDiscount() {
		return couponOrDiscount;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareContent() {
		return shareContent;
	}

	/**
	 * Lists most fields but leaves out isFondBrand and distance.
	 */
	@Override
	public String toString() {
		return "BrandDetailsVo [brandPicUrl=" + brandPicUrl
				+ ", brandLogoUrl=" + brandLogoUrl + ", brandId=" + brandId
				+ ", brandNameEn=" + brandNameEn + ", brandNameZh="
				+ brandNameZh + ", brandDesc=" + brandDesc + ", storeId="
				+ storeId + ", storeName=" + storeName + ", longitude="
				+ longitude + ", latitude=" + latitude + ", storeAddress="
				+ storeAddress + ", totalStoreNum=" + totalStoreNum
				+ ", couponOrDiscount=" + couponOrDiscount + ", shareContent="
				+ shareContent + "]";
	}

	
	
	
}
