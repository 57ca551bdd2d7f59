/*
 * Pairs an id with its display text for one age choice, both plain strings, null until set.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * One age range of the questionnaire's first question, as user/subject lists it.
 */
public class QuestionAgeVo {

	private String ageId;
	private String ageName;

	public String getAgeId() {
		return ageId;
	}

	public void setAgeId(String ageId) {
		this.ageId = ageId;
	}

	public String getAgeName() {
		return ageName;
	}

	public void setAgeName(String ageName) {
		this.ageName = ageName;
	}
}
