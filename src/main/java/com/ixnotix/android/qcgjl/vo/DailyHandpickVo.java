/*
 * Holds one daily pick: the id of its subject and the address of its main picture, with no other
 * data.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 每日精选
 */
public class DailyHandpickVo {

	private String subjectId;
	private String mainPicUrl;

	public String getSubjectId() {
		return subjectId;
	}
	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
	public String getMainPicUrl() {
		return mainPicUrl;
	}
	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}
}
