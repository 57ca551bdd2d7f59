/*
 * Holds one search keyword string with its getter and setter.
 */
package com.ixnotix.android.qcgjl.vo;

public class SearchKeyWordVo {
	private String keywordName;

	public String getKeywordName() {
		return keywordName;
	}

	public void setKeywordName(String keywordName) {
		this.keywordName = keywordName;
	}
	
	
	
}
