/*
 * Holds one coupon and serves both list rows and the detail screen. The detail fields (malls, the
 * user's codes, verificationDesc) sit beside the row fields, so which ones are filled depends on
 * the reply that built the object. Nothing here computes; all values are read and written through
 * plain accessors.
 */
package com.ixnotix.android.qcgjl.entity;

import com.ixnotix.android.qcgjl.vo.CouponCodeVo;

import java.util.List;

/**
 * A coupon of the old API: list rows and the detail (malls, the user's codes, limits).
 */
public class CouponVO {

	private String couponId;
	private String couponName;
	private String couponDesc;
	private int couponType;	// 1: paid
	private int couponStatus;
	/**
	 * Three brand name fields are kept side by side. Unlike ChoiceVO and ProductVO there is no
	 * getter that picks between them, so callers choose which to show.
	 */
	private String brandName;
	private String brandNameEn;
	private String brandNameZh;
	private String brandLogoUrl;
	private String brandPicUrl;
	private double costPrice;
	/**
	 * Nothing here compares couponLeft, limitCountPerPerson and currentUserReceiveCount; callers
	 * do any such check themselves.
	 */
	private int couponLeft;
	private int limitCountPerPerson;
	private int currentUserReceiveCount;
	/**
	 * Held as plain text with no check on its form.
	 */
	private String externalLink;
	private String verificationDesc;
	private List<CouponCodeVo> couponIndividuals;	// the user's codes of this coupon
	/**
	 * Starts null, since nothing here makes an empty list; check it before iterating.
	 */
	private List<MallVO> malls;
	/**
	 * Both dates are ms since the epoch, the form Utility.SimpleFormatTime takes.
	 */
	private long beginDate;	// ms
	private long endDate;	// ms

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}

	public String getCouponDesc() {
		return couponDesc;
	}

	public void setCouponDesc(String couponDesc) {
		this.couponDesc = couponDesc;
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

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getBrandNameEn() {
		return brandNameEn;
	}

	public void setBrandNameEn(String brandNameEn) {
		this.brandNameEn = brandNameEn;
	}

	public String getBrandNameZh() {
		return brandNameZh;
	}

	public void setBrandNameZh(String brandNameZh) {
		this.brandNameZh = brandNameZh;
	}

	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}

	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}

	public String getBrandPicUrl() {
		return brandPicUrl;
	}

	public void setBrandPicUrl(String brandPicUrl) {
		this.brandPicUrl = brandPicUrl;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}

	public int getCouponLeft() {
		return couponLeft;
	}

	public void setCouponLeft(int couponLeft) {
		this.couponLeft = couponLeft;
	}

	public int getLimitCountPerPerson() {
		return limitCountPerPerson;
	}

	public void setLimitCountPerPerson(int limitCountPerPerson) {
		this.limitCountPerPerson = limitCountPerPerson;
	}

	public int getCurrentUserReceiveCount() {
		return currentUserReceiveCount;
	}

	public void setCurrentUserReceiveCount(int currentUserReceiveCount) {
		this.currentUserReceiveCount = currentUserReceiveCount;
	}

	public String getExternalLink() {
		return externalLink;
	}

	public void setExternalLink(String externalLink) {
		this.externalLink = externalLink;
	}

	public String getVerificationDesc() {
		return verificationDesc;
	}

	public void setVerificationDesc(String verificationDesc) {
		this.verificationDesc = verificationDesc;
	}

	public List<CouponCodeVo> getCouponIndividuals() {
		return couponIndividuals;
	}

	public void setCouponIndividuals(List<CouponCodeVo> couponIndividuals) {
		// Stores the caller's list itself, so later changes to that list show through this coupon.
		this.couponIndividuals = couponIndividuals;
	}

	public List<MallVO> getMalls() {
		return malls;
	}

	public void setMalls(List<MallVO> malls) {
		this.malls = malls;
	}

	public long getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(long beginDate) {
		this.beginDate = beginDate;
	}

	public long getEndDate() {
		return endDate;
	}

	public void setEndDate(long endDate) {
		// Takes ms as given; nothing here checks that endDate follows beginDate.
		this.endDate = endDate;
	}

}
