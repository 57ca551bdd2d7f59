/*
 * Holds one coupon line of an order: its order number, name, picture, quantity, a total and a
 * shipping fee.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 订单中的优惠券
 */
public class ShopCartCouponVo {

	private String orderNo;
	private String couponName;
	private String couponPicUrl;
	private int buyNum;
	/**
	 * totalAmount is a boxed Double that can be null, while logisticsFee is a primitive that reads
	 * 0.0 when absent. Check totalAmount for null before unboxing it.
	 */
	private Double totalAmount;
	/** 运费 */
	private double logisticsFee;

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	public String getCouponPicUrl() {
		return couponPicUrl;
	}
	public void setCouponPicUrl(String couponPicUrl) {
		this.couponPicUrl = couponPicUrl;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public Double getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(Double totalAmount) {
		this.totalAmount = totalAmount;
	}
	public double getLogisticsFee() {
		return logisticsFee;
	}
	public void setLogisticsFee(double logisticsFee) {
		this.logisticsFee = logisticsFee;
	}
}
