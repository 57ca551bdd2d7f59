/*
 * Describes one discount hit in a search result, extending BaseSearchVo with brand, title, type
 * and validity timestamps. The constructor marks each instance with the result type "discount".
 * setDiscountId copies the id into the inherited item id so the two stay equal.
 */
package com.ixnotix.android.qcgjl.entity;

public class DiscountSearch extends BaseSearchVo {
	/**
	 * Discount type codes stored in discountType; the sequence skips 5, so a value of 5 matches no
	 * constant here.
	 */
	public static final int DISCOUNT_MANJIAN = 1;
	public static final int DISCOUNT_MANZENG = 2;
	public static final int DISCOUNT_ZHEKOU = 3;
	public static final int DISCOUNT_MANLIANGJIAN = 4;
	public static final int DISCOUNT_MAIJIUSONG = 6;
	public static final int DISCOUNT_XINPIN = 7;
	public static final int DISCOUNT_TEJIA = 8;

	/**
	 * ARGB colors keyed by the same suffixes as the type codes; only MANJIAN and ZHEKOU have their
	 * own values, and every other type shares one value.
	 */
	public static final int COLOR_MANJIAN = 0x88339966;
	public static final int COLOR_MANZENG = 0x88999999;
	public static final int COLOR_ZHEKOU = 0x88FF00FF;
	public static final int COLOR_MANLIANGJIAN = 0x88999999;
	public static final int COLOR_MAIJIUSONG = 0x88999999;
	public static final int COLOR_XINPIN = 0x88999999;
	public static final int COLOR_TEJIA = 0x88999999;

	/**
	 * 优惠Id
	 */
	private String discountId;
	/**
	 * 图片地址
	 */
	private String brandLogoUrl;
	/**
	 * 品牌名称
	 */
	private String brandName;

	/**
	 * 优惠标题
	 */
	private String discountTitle;
	/**
	 * 优惠类型
	 */
	private int discountType;
	/**
	 * 优惠有效期开始时间戳
	 */
	private long beginDate;
	/**
	 * 优惠有效期结束时间戳
	 */
	private long endDate;
	
	public DiscountSearch() {
		setResultType("discount");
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

	public String getDiscountId() {
		return discountId;
	}

	public void setDiscountId(String discountId) {
		// Keeps the inherited item id equal to discountId, as long as this setter is the only
		// writer of either.
		this.setItemId(discountId);
		this.discountId = discountId;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getDiscountTitle() {
		return discountTitle;
	}

	public void setDiscountTitle(String discountTitle) {
		this.discountTitle = discountTitle;
	}

	public int getDiscountType() {
		return discountType;
	}

	public void setDiscountType(int discountType) {
		this.discountType = discountType;
	}
}
