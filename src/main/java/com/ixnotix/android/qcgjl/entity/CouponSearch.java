/*
 * Describes one coupon hit in a search result, extending BaseSearchVo with brand, title, price,
 * type, status and validity timestamps. The constructor marks each instance with the result type
 * "coupon". setCouponId also writes the inherited item id, so the two ids stay equal as long as
 * setCouponId is their only writer. The static constants pair each type code with a display color
 * and a label.
 */
package com.ixnotix.android.qcgjl.entity;

public class CouponSearch extends BaseSearchVo {
	/**
	 * Type codes 1 to 6 are the values expected in couponType; each has a COLOR_ and a NAME_
	 * constant with the same suffix.
	 */
	public static final int TYPE_CASH = 1;
	public static final int TYPE_SINGLECOMMON = 2;
	public static final int TYPE_SCAN = 3;
	public static final int TYPE_SHOW = 4;
	public static final int TYPE_LINK = 5;
	public static final int TYPE_MANYCOMMON = 6;

	/**
	 * These are ARGB ints that all share the 0x88 alpha byte; cash and scan share one value, show
	 * and link another, and both common types a third.
	 */
	public static final int COLOR_CASH = 0x88FF9900;
	public static final int COLOR_SINGLECOMMON = 0x880099FF;
	public static final int COLOR_SCAN = 0x88FF9900;
	public static final int COLOR_SHOW = 0x889900CC;
	public static final int COLOR_LINK = 0x889900CC;
	public static final int COLOR_MANYCOMMON = 0x880099FF;

	public static final String NAME_CASH = "代金券";
	public static final String NAME_SINGLECOMMON = "普通券";
	public static final String NAME_SCAN = "扫码券";
	public static final String NAME_SHOW = "展示券";
	public static final String NAME_LINK = "链接券";
	/**
	 * Single and many common coupons carry the same label, so only couponType can tell them apart.
	 */
	public static final String NAME_MANYCOMMON = "普通券";
	/**
	 * 卷Id
	 */
	private String couponId;
	/**
	 * 图片地址
	 */
	private String brandLogoUrl;
	/**
	 * 品牌名称
	 */
	private String brandName;

	/**
	 * 卷名称
	 */
	private String couponTitle;
	/**
	 * 卷原价
	 */
	private double costPrice;
	/**
	 * 卷类型
	 */
	private int couponType;
	/**
	 * 卷有效期开始时间戳
	 */
	private long beginDate;
	/**
	 * 卷有效期结束时间戳
	 */
	private long endDate;
	/**
	 * 卷状态
	 */
	private int couponStatus;

	public CouponSearch() {
		setResultType("coupon");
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
		this.endDate = endDate;
	}

	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}

	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		// Copies the id into the base class before storing it here, so anything reading the
		// inherited item id sees the coupon id.
		this.setItemId(couponId);
		this.couponId = couponId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getCouponTitle() {
		return couponTitle;
	}

	public void setCouponTitle(String couponTitle) {
		this.couponTitle = couponTitle;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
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

}
