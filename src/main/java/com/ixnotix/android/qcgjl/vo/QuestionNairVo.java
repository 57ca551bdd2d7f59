/*
 * Holds a user's questionnaire answers (brands, styles, price, age) together with the user id, all
 * as strings, for the caller to fill in and read back.
 */
package com.ixnotix.android.qcgjl.vo;

public class QuestionNairVo {

	/**
	 * Package-private fields, so classes in this package can also read and write them directly,
	 * without the accessors.
	 */
	String brandIds;
	String styleIds;
	String priceId;
	String ageId;
	String userId;
	public String getBrandIds() {
		return brandIds;
	}
	public void setBrandIds(String brandIds) {
		this.brandIds = brandIds;
	}
	public String getStyleIds() {
		return styleIds;
	}
	public void setStyleIds(String styleIds) {
		this.styleIds = styleIds;
	}
	public String getPriceId() {
		return priceId;
	}
	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}
	public String getAgeId() {
		return ageId;
	}
	public void setAgeId(String ageId) {
		this.ageId = ageId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
}
