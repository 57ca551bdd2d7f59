/*
 * Holds the single text field of a system message, null until set.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 系统消息的内容
 */
public class SystemMsgContent {

	private String content;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
