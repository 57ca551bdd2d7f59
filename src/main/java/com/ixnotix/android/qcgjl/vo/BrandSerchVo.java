/*
 * Carries one brand of the search results: its id, logo, English name, category, distance and the
 * coupons and discounts listed under it. Setters store the given references and getters return
 * them unchanged, so the offer list is shared with whoever set it.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * A brand found by the search, with its coupons and discounts.
 */
public class BrandSerchVo {

	private String brandId;
	private String brandLogoUrl;
	private String brandNameEn;
	/**
	 * A single CategoryVo, whereas BrandVo keeps a list under the same field name.
	 */
	private CategoryVo categorys;
	private String distance;
	private List<CouponOrDiscountVo> brandCouponOrDiscountDto;

	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}
	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}
	public String getBrandNameEn() {
		return brandNameEn;
	}
	public void setBrandNameEn(String brandNameEn) {
		this.brandNameEn = brandNameEn;
	}
	public CategoryVo getCategorys() {
		return categorys;
	}
	public void setCategorys(CategoryVo categorys) {
		this.categorys = categorys;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public List<CouponOrDiscountVo> getBrandCouponOrDiscountDto() {
		return brandCouponOrDiscountDto;
	}
	public void setBrandCouponOrDiscountDto(List<CouponOrDiscountVo> brandCouponOrDiscountDto) {
		this.brandCouponOrDiscountDto = brandCouponOrDiscountDto;
	}
}
