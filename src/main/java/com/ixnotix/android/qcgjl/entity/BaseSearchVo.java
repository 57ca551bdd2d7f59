/*
 * Common base of search results: resultType lets one list hold mixed results and tell them apart,
 * and itemId gives all of them a shared id field.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * A result of the old search (searchkeywords/list|more): its type ("brand", "discount" or
 * "coupon") and the id of the thing it names.
 */
public class BaseSearchVo {
	private String resultType;
	private String itemId;

	public String getResultType() {
		return resultType;
	}

	public void setResultType(String resultType) {
		this.resultType = resultType;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
}
