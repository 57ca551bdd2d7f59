package com.ixnotix.android.qcgjl.entity;

/**
 * A letter to the user (old API userLetter/list).
 */
public class MessageVO {

	private String content;
	private String sendTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
