/*
 * A plain data holder for one promotion of the old API, used both for list rows and for the detail
 * screen. It has no logic: each field is read and written only through its getter and setter pair.
 * The primitive fields (type, isExpired, beginDate, endDate) read 0 when no value was ever set.
 * The reference fields (descImages, mallList) are stored as handed in, not copied, so the holder
 * and the caller share one array or list.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

/**
 * A promotion of the old API: list rows and the detail.
 */
public class PromotionVO {

	private String id;
	private String promotionId;
	private String promotionTitle;
	private String activityTitle;
	private String promotionDesc;
	private String promotionType;
	private int type;	// the label of a list row
	/**
	 * An int, so it reads 0 when never set; the code here gives no other meaning to its values.
	 */
	private int isExpired;
	private String brandId;
	private String brandNameEn;
	private String brandNameZh;
	private String brandImage;
	private String brandLogoImg;
	private String brandPicUrl;
	private String logoUrl;
	/**
	 * The setter stores this exact array and the getter returns it, so a caller that changes an
	 * element changes it for every reader of this object.
	 */
	private String[] descImages;
	/**
	 * Held by reference, like descImages; adding to or clearing the returned list changes this
	 * promotion's malls. It is null until set.
	 */
	private List<MallVO> mallList;
	/**
	 * With endDate, 0 when never set, so code that compares the two cannot tell an unset date from
	 * time zero.
	 */
	private long beginDate;	// ms
	private long endDate;	// ms

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(String promotionId) {
		this.promotionId = promotionId;
	}

	public String getPromotionTitle() {
		return promotionTitle;
	}

	public void setPromotionTitle(String promotionTitle) {
		this.promotionTitle = promotionTitle;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}

	public String getPromotionDesc() {
		return promotionDesc;
	}

	public void setPromotionDesc(String promotionDesc) {
		this.promotionDesc = promotionDesc;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(int isExpired) {
		this.isExpired = isExpired;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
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

	public String getBrandImage() {
		return brandImage;
	}

	public void setBrandImage(String brandImage) {
		this.brandImage = brandImage;
	}

	public String getBrandLogoImg() {
		return brandLogoImg;
	}

	public void setBrandLogoImg(String brandLogoImg) {
		this.brandLogoImg = brandLogoImg;
	}

	public String getBrandPicUrl() {
		return brandPicUrl;
	}

	public void setBrandPicUrl(String brandPicUrl) {
		this.brandPicUrl = brandPicUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String[] getDescImages() {
		return descImages;
	}

	public void setDescImages(String[] descImages) {
		this.descImages = descImages;
	}

	public List<MallVO> getMallList() {
		return mallList;
	}

	public void setMallList(List<MallVO> mallList) {
		this.mallList = mallList;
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

}
