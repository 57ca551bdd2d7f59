/*
 * Holds one pick row. choiceType tells coupon picks (1) from promotion picks (2), and getBrandName
 * picks which brand name to show. The dates are ms values held as longs.
 */
package com.ixnotix.android.qcgjl.entity;


/**
 * A pick of the old version: a coupon (choiceType 1) or a promotion (2) shown in the picks list.
 */
public class ChoiceVO {

	private String choiceId;
	private String choiceTitle;
	private String choiceImg;
	/**
	 * Only stored here; nothing in this class checks that the coupon or promotion fields agree
	 * with this type.
	 */
	private int choiceType;
	private String brandNameEn;
	private String brandNameZh;
	private String brandLogoImg;
	private int couponType;	// 999: an outside link (couponUrl)
	private int couponStatus;
	/**
	 * Read together with couponType, whose note marks 999 as the outside-link case.
	 */
	private String couponUrl;
	private int promotionType;
	private int accessLimit;	// 1: only for logged-in users
	private long beginDate;	// ms
	private long endDate;	// ms

	public String getChoiceId() {
		return choiceId;
	}

	public void setChoiceId(String choiceId) {
		this.choiceId = choiceId;
	}

	public String getChoiceTitle() {
		return choiceTitle;
	}

	public void setChoiceTitle(String choiceTitle) {
		this.choiceTitle = choiceTitle;
	}

	public String getChoiceImg() {
		return choiceImg;
	}

	public void setChoiceImg(String choiceImg) {
		this.choiceImg = choiceImg;
	}

	public int getChoiceType() {
		return choiceType;
	}

	public void setChoiceType(int choiceType) {
		this.choiceType = choiceType;
	}

	/** The brand as the rows show it: its English name, else its Chinese one. */
	public String getBrandName() {
		// Only null and empty are checked, so an English name of spaces is still returned. E.g. En
		// "" with Zh "X" gives "X", and with both null the result is null.
		return brandNameEn == null || brandNameEn.isEmpty() ? brandNameZh : brandNameEn;
	}

	public String getBrandNameEn() {
		return brandNameEn;
	}

	public void setBrandNameEn(String brandNameEn) {
		// Setting just one of the two names is enough for getBrandName to return something.
		this.brandNameEn = brandNameEn;
	}

	public String getBrandNameZh() {
		return brandNameZh;
	}

	public void setBrandNameZh(String brandNameZh) {
		this.brandNameZh = brandNameZh;
	}

	public String getBrandLogoImg() {
		return brandLogoImg;
	}

	public void setBrandLogoImg(String brandLogoImg) {
		this.brandLogoImg = brandLogoImg;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public int getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(int couponStatus) {
		this.couponStatus = couponStatus;
	}

	public String getCouponUrl() {
		return couponUrl;
	}

	public void setCouponUrl(String couponUrl) {
		this.couponUrl = couponUrl;
	}

	public int getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(int promotionType) {
		this.promotionType = promotionType;
	}

	public int getAccessLimit() {
		return accessLimit;
	}

	public void setAccessLimit(int accessLimit) {
		this.accessLimit = accessLimit;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		// Takes ms as given; nothing here checks that beginDate precedes endDate.
		this.beginDate = beginDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}

}
