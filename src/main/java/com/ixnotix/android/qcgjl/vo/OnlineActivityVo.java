/*
 * Holds one home page banner: a type that says what it leads to, an id and a link for the target,
 * and the picture to show.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 首页 banner
 */
public class OnlineActivityVo {

	/** 5 线上购物, 6 福利, 其它为链接 */
	private int type;
	private String id;
	private String linkUrl;
	private String mainPicUrl;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public String getMainPicUrl() {
		return mainPicUrl;
	}
	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}
}
