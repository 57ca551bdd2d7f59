/*
 * Holds one brand: its names in two languages, logo, description, an isSupport flag, a like count
 * and the malls that carry it. Every field is read and written only through plain accessors.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

/**
 * A brand of the old API.
 */
public class BrandVO {

	private String brandId;
	/**
	 * Both names are kept. Unlike ChoiceVO and ProductVO this class has no getter that picks
	 * between them, so callers choose the language.
	 */
	private String brandNameEn;
	private String brandNameZh;
	private String brandLogoUrl;
	private String brandDesc;
	private int isSupport;
	private int likeCount;
	/**
	 * Starts null, since nothing here makes an empty list; check it before iterating.
	 */
	private List<MallVO> mallList;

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

	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}

	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
	}

	public String getBrandDesc() {
		return brandDesc;
	}

	public void setBrandDesc(String brandDesc) {
		this.brandDesc = brandDesc;
	}

	public int getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(int isSupport) {
		this.isSupport = isSupport;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public List<MallVO> getMallList() {
		return mallList;
	}

	public void setMallList(List<MallVO> mallList) {
		// Stores the caller's list itself, so later changes to that list show through this brand.
		this.mallList = mallList;
	}
}
