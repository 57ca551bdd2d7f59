/*
 * Holds one product and serves both list rows and the detail screen, with a helper that picks the
 * brand name to show. The liked and collected states are int flags, and the pictures and malls are
 * kept as given.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

/**
 * A product of the old API: list rows and the detail.
 */
public class ProductVO {

	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * productImage and mainPicUrl are separate picture fields; nothing here prefers one over the
	 * other.
	 */
	private String productImage;
	private String mainPicUrl;
	private String productCategory;
	/**
	 * Two separate price fields are kept, and nothing here relates productPrice to price.
	 */
	private double productPrice;
	private double price;
	private String brandId;
	private String brandNameEn;
	private String brandNameZh;
	private int isSupport;	// 1: liked
	private int isCollected;	// 1: collected
	/**
	 * The array is stored and returned as the same instance, so edits to it show through this
	 * product.
	 */
	private String[] descImages;
	/**
	 * Starts null, since nothing here makes an empty list; check it before iterating.
	 */
	private List<MallVO> mallList;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getMainPicUrl() {
		return mainPicUrl;
	}

	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}

	public String getProductCategory() {
		return productCategory;
	}

	public void setProductCategory(String productCategory) {
		this.productCategory = productCategory;
	}

	public double getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(double productPrice) {
		this.productPrice = productPrice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	/** The brand as the rows show it: its English name, else its Chinese one. */
	public String getBrandName() {
		// Only null and empty are checked. E.g. En null with Zh "X" gives "X", and with both null
		// the result is null.
		return brandNameEn == null || brandNameEn.isEmpty() ? brandNameZh : brandNameEn;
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

	public int getIsSupport() {
		return isSupport;
	}

	public void setIsSupport(int isSupport) {
		// Accepts any int; only 1 carries the meaning noted on the field, and nothing here rejects
		// other values.
		this.isSupport = isSupport;
	}

	public int getIsCollected() {
		return isCollected;
	}

	public void setIsCollected(int isCollected) {
		this.isCollected = isCollected;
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

}
