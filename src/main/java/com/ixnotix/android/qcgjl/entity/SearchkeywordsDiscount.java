/*
 * One discount section of a search result: a type string, a list of DiscountSearch items, and the
 * isMore flag, which is read with isIsMore and written with setIsmore.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

public class SearchkeywordsDiscount {

	private boolean isMore;
	private String type;
	private List<DiscountSearch> discountList;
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
	public List<DiscountSearch> getDiscountList() {
		return discountList;
	}
	public void setDiscountList(List<DiscountSearch> discountList) {
		this.discountList = discountList;
	}
	
}
