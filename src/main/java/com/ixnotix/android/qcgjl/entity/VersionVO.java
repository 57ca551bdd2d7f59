/*
 * Describes the newest release from the old API. It keeps both an int versionCode and a string
 * versionNo, so code may compare releases by the number and show the string to the user. It also
 * holds the change text, the download URL and an int type.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * The newest release of the old API (version/get).
 */
public class VersionVO {

	private int versionCode;
	private String versionNo;
	private String updateContent;
	private String downloadUrl;
	private int type;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionNo() {
		return versionNo;
	}

	public void setVersionNo(String versionNo) {
		this.versionNo = versionNo;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
