/*
 * Holds one of the user's comments on a shop: shop name, text, star rating, pictures and time, all
 * stored as received strings. Nothing here parses stars or time, and a caller must split imgs
 * itself to get the single picture addresses.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 我的评论
 */
public class CommentVo {

	private String shop_name;
	private String content;
	private String stars;
	/** 逗号分隔的图片地址 */
	private String imgs;
	private String time;

	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getStars() {
		return stars;
	}
	public void setStars(String stars) {
		this.stars = stars;
	}
	public String getImgs() {
		return imgs;
	}
	public void setImgs(String imgs) {
		this.imgs = imgs;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
