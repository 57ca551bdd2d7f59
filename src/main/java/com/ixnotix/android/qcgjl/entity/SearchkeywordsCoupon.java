/*
 * One coupon section of a search result: a type string, a list of CouponSearch items, and the
 * isMore flag, which is read with isIsMore and written with setIsmore.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

public class SearchkeywordsCoupon {

	private boolean isMore;
	private String type;
	private List<CouponSearch> couponList;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isIsMore() {
		return isMore;
	}
	public void setIsmore(boolean isMore) {
		this.isMore = isMore;
	}
	public List<CouponSearch> getCouponList() {
		return couponList;
	}
	public void setCouponList(List<CouponSearch> couponList) {
		this.couponList = couponList;
	}
	
}
