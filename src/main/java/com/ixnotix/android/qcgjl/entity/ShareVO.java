/*
 * Carries the share content of the old API: title, text, picture, link and link kind as an int. It
 * is only fields with getters and setters. The title field and its accessors all use the spelling
 * titile, so anything that maps by property name must use that name too.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * Share content of the old API (sharecontent/list).
 */
public class ShareVO {

	private String titile;
	private String content;
	private String picUrl;
	private String linkUrl;
	private int linkType;

	public String getTitile() {
		return titile;
	}

	public void setTitile(String titile) {
		this.titile = titile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getLinkType() {
		return linkType;
	}

	public void setLinkType(int linkType) {
		this.linkType = linkType;
	}
}
