/*
 * Carries only a category name, as nested in BrandVo and BrandSerchVo.
 */
package com.ixnotix.android.qcgjl.vo;

public class CategoryVo {

	private String categoryName;

	public String getCategoryName() {
		return categoryName;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
