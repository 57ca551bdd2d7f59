/*
 * Holds a flash sale order: the goods, quantity, status and creation time, the original and sale
 * prices, freight and the amount to pay, a pay timeout, an optional consignee, and refund data.
 * getAddress builds one display line from the consignee.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 秒杀订单
 */
public class SecKillVo {

	private String orderNo;
	private String goodsName;
	private String goodsImgUrl;
	private int buyNum;
	private int orderStatus;
	private long createTime;
	/** 原价 */
	private double origPrice;
	/** 秒杀价 */
	private double secondKillPrice;
	/** 运费 */
	private double freight;
	/** 实付金额 */
	private double needPayPrice;
	/** 秒 */
	private int payTimeout;
	/** 2 需要收货地址 */
	private int isNeedAddress;
	/**
	 * consignee can be null for orders with no address, and getAddress relies on it being set.
	 */
	private AddressVo consignee;
	/**
	 * refundAmount is boxed and may be null, unlike refundTime, which reads 0 when unset.
	 */
	private Double refundAmount;
	private long refundTime;

	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsImgUrl() {
		return goodsImgUrl;
	}
	public void setGoodsImgUrl(String goodsImgUrl) {
		this.goodsImgUrl = goodsImgUrl;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public int getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public double getOrigPrice() {
		return origPrice;
	}
	public void setOrigPrice(double origPrice) {
		this.origPrice = origPrice;
	}
	public double getSecondKillPrice() {
		return secondKillPrice;
	}
	public void setSecondKillPrice(double secondKillPrice) {
		this.secondKillPrice = secondKillPrice;
	}
	public double getFreight() {
		return freight;
	}
	public void setFreight(double freight) {
		this.freight = freight;
	}
	public double getNeedPayPrice() {
		return needPayPrice;
	}
	public void setNeedPayPrice(double needPayPrice) {
		this.needPayPrice = needPayPrice;
	}
	public int getPayTimeout() {
		return payTimeout;
	}
	public void setPayTimeout(int payTimeout) {
		this.payTimeout = payTimeout;
	}
	public int getIsNeedAddress() {
		return isNeedAddress;
	}
	public void setIsNeedAddress(int isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}
	public AddressVo getConsignee() {
		return consignee;
	}
	public void setConsignee(AddressVo consignee) {
		this.consignee = consignee;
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
	/**
	 * The consignee's area and street address; consignee must be set.
	 */
	public String getAddress() {
		// Joins the two parts with a single space, so area "East District" and address "No. 5
		// Road" give "East District No. 5 Road". A null consignee throws NullPointerException, and
		// a null part prints as the text "null".
		return consignee.getArea() + " " + consignee.getAddress();
	}
}
