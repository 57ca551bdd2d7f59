/*
 * Holds the start picture of the old API: its URL and an int status. It has no logic of its own.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * The start picture of the old API (startup/list).
 */
public class StartPicVO {

	private String picUrl;
	private int status;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
