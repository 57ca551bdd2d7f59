/*
 * Holds one row of the user's coupon and flash-sale orders: names, pictures, time, the amount paid
 * and three int codes. orderStatus and couponStatus are stored independently, so a paid order (2)
 * may carry a coupon that is unused (1), used (2) or expired (3). A caller must read both codes.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 优惠券/秒杀订单列表项
 */
public class CouponOrderVo {

	private String id;
	private String couponName;
	private String brandName;
	private String brandLogoUrl;
	private String mainPicUrl;
	private String time;
	/**
	 * The amount as text; nothing here parses it or checks it against a status.
	 */
	private String payAmount;
	/** 1 未付款, 2 已付款, 3 已退款, 4 已取消 */
	private int orderStatus;
	/** 1 未使用, 2 已使用, 3 已过期 */
	private int couponStatus;
	/** 1 直接支付 */
	private int isDirectPay;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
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
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public int getCouponStatus() {
		return couponStatus;
	}
	public void setCouponStatus(int couponStatus) {
		this.couponStatus = couponStatus;
	}
	public int getIsDirectPay() {
		return isDirectPay;
	}
	public void setIsDirectPay(int isDirectPay) {
		this.isDirectPay = isDirectPay;
	}
}
