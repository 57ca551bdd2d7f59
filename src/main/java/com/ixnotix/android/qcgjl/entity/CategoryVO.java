/*
 * A category id and name with its sub-categories, which carry names only.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

/**
 * A product or promotion category of the old API, with its sub-categories.
 */
public class CategoryVO {

	private String categoryId;
	private String categoryName;
	/**
	 * Starts null, since nothing in this class fills it; check it before iterating.
	 */
	private List<CategoryChildVO> categoryChildDtoList;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<CategoryChildVO> getCategoryChildDtoList() {
		return categoryChildDtoList;
	}

	public void setCategoryChildDtoList(List<CategoryChildVO> categoryChildDtoList) {
		// Keeps the given list instance, not a copy.
		this.categoryChildDtoList = categoryChildDtoList;
	}

}
