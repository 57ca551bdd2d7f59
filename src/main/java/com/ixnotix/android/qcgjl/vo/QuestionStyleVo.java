/*
 * Holds one style choice: an id, a name, and two drawable resource ids, one for the plain picture
 * and one for the checked picture.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * One style of the questionnaire's third question. QuestionThreeFragment gives it its id, name
 * and pictures (resource ids) by its place in the list.
 */
public class QuestionStyleVo {

	private String id;
	private String typeName;
	/**
	 * These are Android resource ids, not URLs. They are 0 when unset, and 0 is never a valid
	 * resource id.
	 */
	private int typeImage;
	private int checkedImage;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getTypeImage() {
		return typeImage;
	}

	public void setTypeImage(int typeImage) {
		this.typeImage = typeImage;
	}

	public int getCheckedImage() {
		return checkedImage;
	}

	public void setCheckedImage(int checkedImage) {
		this.checkedImage = checkedImage;
	}
}
