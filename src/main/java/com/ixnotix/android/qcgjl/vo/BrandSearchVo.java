package com.ixnotix.android.qcgjl.vo;

import java.util.List;

public class BrandSearchVo extends BrandVo {

	private List<CategoryVo> categorys;

	private String storeName;

	/**
	 * 优惠券
	 */
	private List<CouponOrDiscountVo> couponOrDiscounts;
	
	@Override
	public List<CategoryVo> getCategorys() {
		return categorys;
	}

	@Override
	public void setCategorys(List<CategoryVo> categorys) {
		this.categorys = categorys;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public List<CouponOrDiscountVo> getCouponOrDiscounts() {
		return couponOrDiscounts;
	}

	public void setCouponOrDiscounts(
			List<CouponOrDiscountVo> couponOrDiscounts) {
		this.couponOrDiscounts = couponOrDiscounts;
	}
	
}
