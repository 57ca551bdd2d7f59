/*
 * Holds one brand in either of two shapes that sit side by side and are never copied into each
 * other. Setting id never sets brandId, and setting coupon never sets isCoupon, nor the reverse.
 * Code that reads brandName on a brand filled through the v4.3 fields therefore gets null, and an
 * int flag from the other shape reads 0. The only derived value is getDefineDistance, which passes
 * distance to StringUtil each time it is called.
 */
package com.ixnotix.android.qcgjl.vo;

import com.ixnotix.android.qcgjl.util.StringUtil;

import java.util.List;

/**
 * A brand. id, name, logo_img, service, coupon, discount, attention and distance are what the
 * v4.3 brand lists send; brandId, brandName* and the other fields are those of the older brand
 * list that BrandDb keeps.
 */
public class BrandVo {

	/**
	 * The v4.3 identifier; it is kept apart from brandId and never synchronised with it.
	 */
	private String id;
	/**
	 * The identifier of the older list; getId and getBrandId may differ or be null independently.
	 */
	private String brandId;
	private String name;
	/**
	 * The v4.3 logo field; brandLogoUrl is its older-list counterpart and holds its own value.
	 */
	private String logo_img;
	/** 分类 */
	private String service;
	/** 1 有优惠券 */
	private int coupon;
	/** 1 有折扣 */
	private int discount;
	/** 1 已关注 */
	private int attention;
	/**
	 * Kept as text; getDefineDistance turns it into a group label on each call instead of storing
	 * the group.
	 */
	private String distance;
	private String brandName;
	private String brandNameEn;
	private String brandNameZh;
	private String brandLogoUrl;
	private String firstAlphabet;
	/**
	 * categoryIds, styleIds and cityIds are each one string rather than a list, and nothing here
	 * splits them.
	 */
	private String categoryIds;
	private String styleIds;
	private String cityIds;
	/**
	 * The older-list counterpart of coupon; the two flags are stored separately, so a caller must
	 * read the one its source filled.
	 */
	private int isCoupon;
	private int isDiscount;
	private int isFondBrand;
	/**
	 * A list of categories, unlike the single CategoryVo that BrandSerchVo keeps under the same
	 * name.
	 */
	private List<CategoryVo> categorys;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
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
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
	}
	public int getCoupon() {
		return coupon;
	}
	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public int getAttention() {
		return attention;
	}
	public void setAttention(int attention) {
		this.attention = attention;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getBrandNameEn() {
		return brandNameEn;
	}
	public void setBrandNameEn(String brandNameEn) {
		this.brandNameEn = brandNameEn;
	}
	public String getBrandNameZh() {
		return brandNameZh;
	}
	public void setBrandNameZh(String brandNameZh) {
		this.brandNameZh = brandNameZh;
	}
	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}
	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}
	public String getFirstAlphabet() {
		return firstAlphabet;
	}
	public void setFirstAlphabet(String firstAlphabet) {
		this.firstAlphabet = firstAlphabet;
	}
	public String getCategoryIds() {
		return categoryIds;
	}
	public void setCategoryIds(String categoryIds) {
		this.categoryIds = categoryIds;
	}
	public String getStyleIds() {
		return styleIds;
	}
	public void setStyleIds(String styleIds) {
		this.styleIds = styleIds;
	}
	public String getCityIds() {
		return cityIds;
	}
	public void setCityIds(String cityIds) {
		this.cityIds = cityIds;
	}
	public int getIsCoupon() {
		return isCoupon;
	}
	public void setIsCoupon(int isCoupon) {
		this.isCoupon = isCoupon;
	}
	public int getIsDiscount() {
		return isDiscount;
	}
	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}
	public int getIsFondBrand() {
		return isFondBrand;
	}
	public void setIsFondBrand(int isFondBrand) {
		this.isFondBrand = isFondBrand;
	}
	public List<CategoryVo> getCategorys() {
		return categorys;
	}
	public void setCategorys(List<CategoryVo> categorys) {
		this.categorys = categorys;
	}
	/**
	 * The distance group this brand falls in, e.g. "<500m" or "距离未知" when distance is empty.
	 */
	public String getDefineDistance() {
		// Nothing is cached, so a later setDistance changes the group returned by the next call.
		return StringUtil.groupingByDistance(distance);
	}
}
