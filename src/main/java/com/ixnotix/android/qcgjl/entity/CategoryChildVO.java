/*
 * Holds only a sub-category's name; it has no id of its own.
 */
package com.ixnotix.android.qcgjl.entity;


/**
 * A sub-category of a product or promotion category (old API, categoryChildDtoList).
 */
public class CategoryChildVO {

	private String categoryName;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

}
