/*
 * Groups brands under one initial using package-visible fields; the TYPE_ constants are plain int
 * codes numbered 1 to 5.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

public class BrandListVo {
	String initial;
	List<BrandVo> brands;
	
	public static final int TYPE_DISTANCE = 1;
	public static final int TYPE_NEW = 2;
	public static final int TYPE_INITAIL = 3;
	public static final int TYPE_COUPON = 4;
	public static final int TYPE_DISCOUNT = 5;
	
	public String getInitial() {
		return initial;
	}
	public void setInitial(String initial) {
		this.initial = initial;
	}
	public List<BrandVo> getBrands() {
		return brands;
	}
	public void setBrands(List<BrandVo> brands) {
		this.brands = brands;
	}
	
	
}
