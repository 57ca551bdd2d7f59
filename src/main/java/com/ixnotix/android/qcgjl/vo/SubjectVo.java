/*
 * Holds one hot topic: the id that identifies it and the URL of its main picture, both plain
 * strings.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 热门专题
 */
public class SubjectVo {

	private String subjectId;
	private String subjectMainPicUrl;

	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getSubjectMainPicUrl() {
		return subjectMainPicUrl;
	}
	public void setSubjectMainPicUrl(String subjectMainPicUrl) {
		this.subjectMainPicUrl = subjectMainPicUrl;
	}
}
