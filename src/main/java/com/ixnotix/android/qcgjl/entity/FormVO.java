/*
 * Holds one order row for coupon orders and flash-sale orders alike. It does no computing, and its
 * times are Date objects rather than the ms longs the coupon classes use.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.Date;

/**
 * An order of the old API (coupon orders and flash-sale orders).
 */
public class FormVO {

	/**
	 * id and orderNo are separate fields, and nothing here links them.
	 */
	private String id;
	private String orderNo;
	private int orderStatus;
	private int orderFeeType;	// 0: free, 1: paid
	/**
	 * Stored as a plain int; nothing here ties it, or payAmount, to orderFeeType.
	 */
	private int isDirectPay;
	private double payAmount;
	private int receivedCount;
	private String couponId;
	private String couponName;
	private String brandName;
	private String brandLogoUrl;
	private String mainPicUrl;
	/**
	 * The Date objects are stored and returned as the same instances. Because Date is mutable,
	 * changing a returned Date changes this order.
	 */
	private Date createTime;
	private Date beginDate;
	private Date endDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public int getOrderFeeType() {
		return orderFeeType;
	}

	public void setOrderFeeType(int orderFeeType) {
		this.orderFeeType = orderFeeType;
	}

	public int getIsDirectPay() {
		return isDirectPay;
	}

	public void setIsDirectPay(int isDirectPay) {
		this.isDirectPay = isDirectPay;
	}

	public double getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}

	public int getReceivedCount() {
		return receivedCount;
	}

	public void setReceivedCount(int receivedCount) {
		this.receivedCount = receivedCount;
	}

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

	public String getMainPicUrl() {
		return mainPicUrl;
	}

	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

}
