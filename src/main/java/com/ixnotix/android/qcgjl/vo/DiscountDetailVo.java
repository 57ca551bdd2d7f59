/*
 * Holds the whole discount detail in one flat object: brand fields, the description and dates,
 * picture paths, the nearest store's mall and location, and the brand's other offers. Every scalar
 * is a string, including the collected flag, the store count, the distance and the coordinates, so
 * callers parse each one before numeric use. Logo and picture paths are relative, and callers must
 * join them to the app_admin_v400/ base.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * A discount (discount/detail): the brand, the pictures, the dates, the nearest store's mall and
 * the brand's other offers.
 */
public class DiscountDetailVo {

	private String isCollected; // 1 when the user has collected the discount
	private String brandId;
	private String brandNameEn;
	private String brandLogoUrl; // path under app_admin_v400/
	private String discountDesc;
	/**
	 * Parse with Long.parseLong before formatting; a null or empty value makes it throw, so check
	 * for that first.
	 */
	private String beginDate; // ms
	private String endDate; // ms
	private List<String> otherPicUrls; // paths under app_admin_v400/
	/**
	 * A count as text; Integer.parseInt converts it and throws on null or empty input.
	 */
	private String storeNum; // how many stores have the discount
	/**
	 * When this is empty, the fields that follow describe no store, so check it before showing
	 * them.
	 */
	private String mallId; // the nearest store's mall; empty when none
	private String mallName;
	private String address;
	private String distance; // metres
	/**
	 * The coordinates are text; Double.parseDouble converts them and throws on null or empty
	 * input.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Its elements have the same type as the offer list in BrandSerchVo and MallCouponVo.
	 */
	private List<CouponOrDiscountVo> couponOrDiscounts; // the brand's other offers

	public String getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(String isCollected) {
		this.isCollected = isCollected;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public String getBrandNameEn() {
		return brandNameEn;
	}

	public void setBrandNameEn(String brandNameEn) {
		this.brandNameEn = brandNameEn;
	}

	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}

	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}

	public String getDiscountDesc() {
		return discountDesc;
	}

	public void setDiscountDesc(String discountDesc) {
		this.discountDesc = discountDesc;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public List<String> getOtherPicUrls() {
		return otherPicUrls;
	}

	public void setOtherPicUrls(List<String> otherPicUrls) {
		this.otherPicUrls = otherPicUrls;
	}

	public String getStoreNum() {
		return storeNum;
	}

	public void setStoreNum(String storeNum) {
		this.storeNum = storeNum;
	}

	public String getMallId() {
		return mallId;
	}

	public void setMallId(String mallId) {
		this.mallId = mallId;
	}

	public String getMallName() {
		return mallName;
	}

	public void setMallName(String mallName) {
		this.mallName = mallName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public List<CouponOrDiscountVo> getCouponOrDiscounts() {
		return couponOrDiscounts;
	}

	public void setCouponOrDiscounts(List<CouponOrDiscountVo> couponOrDiscounts) {
		this.couponOrDiscounts = couponOrDiscounts;
	}
}
