/*
 * A bean for a followed brand with two coupon-or-discount lists. The override of ExpandModel's
 * getChildList returns brandCouponOrDiscountDto, so that list is the one offered as children;
 * couponOrDiscounts is only reachable through its own getter.
 */
package com.ixnotix.android.qcgjl.vo;

import com.ixnotix.android.qcgjl.ui.adapter.ExpandModel;

import java.util.List;

/**
 * A followed brand with its coupons and discounts. Its children in an expandable list are the
 * brandCouponOrDiscountDto entries.
 */
public class AttentionBrandVo extends ExpandModel<CouponOrDiscountVo> {

	private String brandId;
	private String brandLogoUrl;
	private String brandNameEn;
	/** 分类 */
	private String service;
	/**
	 * Kept as the string received, not as a number.
	 */
	private String distance;
	private List<CouponOrDiscountVo> brandCouponOrDiscountDto;
	/**
	 * A separate list from brandCouponOrDiscountDto. getChildList does not return it.
	 */
	private List<CouponOrDiscountVo> couponOrDiscounts;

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
	public String getService() {
		return service;
	}
	public void setService(String service) {
		this.service = service;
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
	public List<CouponOrDiscountVo> getCouponOrDiscounts() {
		return couponOrDiscounts;
	}
	public void setCouponOrDiscounts(List<CouponOrDiscountVo> couponOrDiscounts) {
		this.couponOrDiscounts = couponOrDiscounts;
	}
	@Override
	public List<CouponOrDiscountVo> getChildList() {
		// Returns the stored list itself, or null when it was never set.
		return brandCouponOrDiscountDto;
	}
}
