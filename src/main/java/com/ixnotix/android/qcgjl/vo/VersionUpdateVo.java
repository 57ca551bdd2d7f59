/*
 * Plain holder for one version-update answer: a version id, an update status, a change log and a
 * download link. The status field decides the update kind: 0 marks an optional update and any
 * other value a forced one.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 版本更新
 */
public class VersionUpdateVo {

	private int versionId;
	/** 0 可选更新, 其它为强制更新 */
	private int status;
	private String changeLog;
	private String downloadUrl;

	public int getVersionId() {
		return versionId;
	}
	public void setVersionId(int versionId) {
		this.versionId = versionId;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getChangeLog() {
		return changeLog;
	}
	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
