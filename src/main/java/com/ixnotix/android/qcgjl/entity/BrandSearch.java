/*
 * A search result for a brand, filled through its no-argument constructor and setters.
 */
package com.ixnotix.android.qcgjl.entity;

/**
 * A brand found by the old search. Its result type is "brand" and its item id is the brandId.
 */
public class BrandSearch extends BaseSearchVo {
	private String brandId;
	private String brandName;
	private String brandLogoUrl;
	private int isCoupon;
	private int isDiscount;

	public BrandSearch() {
		// Setting the type in the constructor means every BrandSearch reports "brand" without the
		// parser supplying it.
		setResultType("brand");
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		// Copies the id into the base itemId so code working on BaseSearchVo sees the brand's id.
		// Calling setItemId alone leaves brandId unchanged.
		this.setItemId(brandId);
		this.brandId = brandId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}

	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}

	public int getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(int isCoupon) {
		this.isCoupon = isCoupon;
	}

	public int getIsDiscount() {
		return isDiscount;
	}

	public void setIsDiscount(int isDiscount) {
		this.isDiscount = isDiscount;
	}
}
