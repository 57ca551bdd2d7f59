/*
 * A bean for a nearby brand. Unlike AttentionBrandVo, it has a single coupon-or-discount list, and
 * getChildList returns it as the children.
 */
package com.ixnotix.android.qcgjl.vo;

import com.ixnotix.android.qcgjl.ui.adapter.ExpandModel;

import java.util.List;

/**
 * A nearby brand with its coupons and discounts; they are its children in an expandable list.
 */
public class BrandExpand extends ExpandModel<CouponOrDiscountVo> {

	private String brandId;
	private String brandLogoUrl;
	private String brandNameEn;
	/** 分类名称 */
	private String categorys;
	/**
	 * Kept as the string received, not as a number.
	 */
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
	public String getCategorys() {
		return categorys;
	}
	public void setCategorys(String categorys) {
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
	@Override
	public List<CouponOrDiscountVo> getChildList() {
		// Returns the stored list itself, or null when it was never set.
		return brandCouponOrDiscountDto;
	}
}
