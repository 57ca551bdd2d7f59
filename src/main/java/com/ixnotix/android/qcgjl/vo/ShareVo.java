/*
 * Holds what a share sends: a title, text, a picture and a link, all strings with no checks, so
 * any of them is null when not set.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 分享内容
 */
public class ShareVo {

	private String title;
	private String content;
	private String pic;
	private String link;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getLink() {
		return link;
	}
	public void setLink(String link) {
		this.link = link;
	}
}
