/*
 * Holds the details of a coupon order: the coupon and brand, the order number and status, the fee
 * type, amounts, times, and the individual coupons received. Money fields are boxed Doubles that
 * can be null, while counts, times and codes are primitives that read 0 when unset.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 优惠券订单详情
 */
public class OrderVo {

	private String couponId;
	private String couponName;
	private String brandNameEn;
	private String brandLogoUrl;
	private String orderNo;
	/**
	 * orderStatus is a bare int, and its values are not defined in this class.
	 */
	private int orderStatus;
	/** 0 免费, 1 付费 */
	private int orderFeeType;
	private int receivedCount;
	/**
	 * price, payAmount and refundAmount are boxed. Unboxing one into a double while it is null
	 * throws NullPointerException, so check for null first.
	 */
	private Double price;
	private Double payAmount;
	private Double refundAmount;
	/**
	 * refundTime and createTime are longs and read 0 when never set.
	 */
	private long refundTime;
	private long createTime;
	/** 使用时间 */
	private String time;
	/** 秒 */
	private int payTimeout;
	/**
	 * The list is stored and returned by reference and is null until set.
	 */
	private List<CouponIndividualVo> couponIndividuals;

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
	public String getBrandNameEn() {
		return brandNameEn;
	}
	public void setBrandNameEn(String brandNameEn) {
		this.brandNameEn = brandNameEn;
	}
	public String getBrandLogoUrl() {
		return brandLogoUrl;
	}
	public void setBrandLogoUrl(String brandLogoUrl) {
		this.brandLogoUrl = brandLogoUrl;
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
	public int getReceivedCount() {
		return receivedCount;
	}
	public void setReceivedCount(int receivedCount) {
		this.receivedCount = receivedCount;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}
	public Double getRefundAmount() {
		return refundAmount;
	}
	public void setRefundAmount(Double refundAmount) {
		this.refundAmount = refundAmount;
	}
	public long getRefundTime() {
		return refundTime;
	}
	public void setRefundTime(long refundTime) {
		this.refundTime = refundTime;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public int getPayTimeout() {
		return payTimeout;
	}
	public void setPayTimeout(int payTimeout) {
		this.payTimeout = payTimeout;
	}
	public List<CouponIndividualVo> getCouponIndividuals() {
		return couponIndividuals;
	}
	public void setCouponIndividuals(List<CouponIndividualVo> couponIndividuals) {
		this.couponIndividuals = couponIndividuals;
	}
}
