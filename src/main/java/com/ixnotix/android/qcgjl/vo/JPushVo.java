/*
 * Holds the four text fields of a push notification's JSON extra. Nothing here requires any of
 * them, so each may be null when the push leaves it out, and callers must check the field they
 * rely on.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * The JSON extra of a push notification.
 */
public class JPushVo {

	private String type;
	private String id;
	private String url;
	private String name;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
