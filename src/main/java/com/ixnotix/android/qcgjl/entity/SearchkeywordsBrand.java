/*
 * One brand section of a search result: a type string, a list of BrandSearch items, and the isMore
 * flag, which is read with isIsMore and written with setIsmore.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

public class SearchkeywordsBrand {

	private boolean isMore;
	private String type;
	private List<BrandSearch> brandList;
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
	public List<BrandSearch> getBrandList() {
		return brandList;
	}
	public void setBrandList(List<BrandSearch> brandList) {
		this.brandList = brandList;
	}
	
}
