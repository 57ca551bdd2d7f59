/*
 * Holds one keyword name string, which is null until setKeywordName is called.
 */
package com.ixnotix.android.qcgjl.entity;

public class SearchKeyWordVo {

	private String keywordName;

	public String getKeywordName() {
		return keywordName;
	}

	public void setKeywordName(String keywordName) {
		this.keywordName = keywordName;
	}

}
