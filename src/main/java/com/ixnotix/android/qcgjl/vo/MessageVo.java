/*
 * Holds one message: its text, a read flag, a business type and the ids and links that go with it.
 * createTime is the only stored time, and getSendTime and setSendTime read and write that same
 * field, so a value set under either name is seen under both.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 消息
 */
public class MessageVo {

	private String id;
	private String title;
	private String content;
	/** 毫秒时间戳 */
	private String createTime;
	/** 1 已读 */
	private int hasRead;
	private int businessType;
	private String typeId;
	private String versionNumber;
	private String activityUrl;
	private String subjectType;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public int getHasRead() {
		return hasRead;
	}
	public void setHasRead(int hasRead) {
		this.hasRead = hasRead;
	}
	public int getBusinessType() {
		return businessType;
	}
	public void setBusinessType(int businessType) {
		this.businessType = businessType;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}
	public String getVersionNumber() {
		return versionNumber;
	}
	public void setVersionNumber(String versionNumber) {
		this.versionNumber = versionNumber;
	}
	public String getActivityUrl() {
		return activityUrl;
	}
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
	public String getSubjectType() {
		return subjectType;
	}
	public void setSubjectType(String subjectType) {
		this.subjectType = subjectType;
	}
	/** The old version's name for createTime. */
	public String getSendTime() {
		return createTime;
	}
	public void setSendTime(String sendTime) {
		this.createTime = sendTime;
	}
}
