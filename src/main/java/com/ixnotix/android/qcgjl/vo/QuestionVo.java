/*
 * Holds the lists of choices offered in a questionnaire (brands, ages, prices, styles), each a
 * list of its own value type with a plain getter and setter.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

public class QuestionVo {

	/**
	 * Each list stays null until its setter runs.
	 */
	List<BrandVo> brands;
	List<QuestionAgeVo> ages;
	List<QuestionPriceVo> prices;
	List<QuestionStyleVo> styles;
	
	public List<QuestionStyleVo> getStyles() {
		return styles;
	}
	public void setStyles(List<QuestionStyleVo> styles) {
		this.styles = styles;
	}
	public List<QuestionAgeVo> getAges() {
		return ages;
	}
	public void setAges(List<QuestionAgeVo> ages) {
		this.ages = ages;
	}
	public List<BrandVo> getBrands() {
		return brands;
	}
	public void setBrands(List<BrandVo> brands) {
		this.brands = brands;
	}
	public List<QuestionPriceVo> getPrices() {
		return prices;
	}
	public void setPrices(List<QuestionPriceVo> prices) {
		this.prices = prices;
	}
	
	
	
}
