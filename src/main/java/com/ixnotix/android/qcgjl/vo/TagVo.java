/*
 * Holds one brand tag on an outfit picture: just a brand URL string.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 搭配图上的品牌标签
 */
public class TagVo {

	private String brandUrl;

	public String getBrandUrl() {
		return brandUrl;
	}
	public void setBrandUrl(String brandUrl) {
		this.brandUrl = brandUrl;
	}
}
