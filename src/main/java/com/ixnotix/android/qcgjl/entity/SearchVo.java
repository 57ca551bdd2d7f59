/*
 * Groups the three sections of a keyword search result: brands, discounts and coupons. Each
 * section holds its own item list, type string and isMore flag. A section that is never set stays
 * null, so callers must check each one before reading its list.
 */
package com.ixnotix.android.qcgjl.entity;

public class SearchVo {
	
	private SearchkeywordsBrand searchkeywordsBrand;
	
	private SearchkeywordsDiscount searchkeywordsDiscount;
	
	private SearchkeywordsCoupon searchkeywordsCoupon;

	public SearchkeywordsBrand getSearchkeywordsBrand() {
		return searchkeywordsBrand;
	}

	public void setSearchkeywordsBrand(SearchkeywordsBrand searchkeywordsBrand) {
		this.searchkeywordsBrand = searchkeywordsBrand;
	}

	public SearchkeywordsDiscount getSearchkeywordsDiscount() {
		return searchkeywordsDiscount;
	}

	public void setSearchkeywordsDiscount(
			SearchkeywordsDiscount searchkeywordsDiscount) {
		this.searchkeywordsDiscount = searchkeywordsDiscount;
	}

	public SearchkeywordsCoupon getSearchkeywordsCoupon() {
		return searchkeywordsCoupon;
	}

	public void setSearchkeywordsCoupon(SearchkeywordsCoupon searchkeywordsCoupon) {
		this.searchkeywordsCoupon = searchkeywordsCoupon;
	}
	
}
