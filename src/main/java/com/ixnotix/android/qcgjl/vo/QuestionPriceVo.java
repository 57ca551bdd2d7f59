/*
 * Pairs an id with its display text for one price choice, both plain strings that are null until
 * set.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * One price range of the questionnaire's second question, as user/subject lists it.
 */
public class QuestionPriceVo {

	private String priceId;
	private String priceName;

	public String getPriceId() {
		return priceId;
	}

	public void setPriceId(String priceId) {
		this.priceId = priceId;
	}

	public String getPriceName() {
		return priceName;
	}

	public void setPriceName(String priceName) {
		this.priceName = priceName;
	}
}
