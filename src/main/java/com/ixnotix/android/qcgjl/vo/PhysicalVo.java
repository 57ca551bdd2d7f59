/*
 * Holds one physical goods line of an order: the order number, the goods' name and picture, the
 * chosen colour and size, the quantity, a total and a shipping fee.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 订单中的实物商品
 */
public class PhysicalVo {

	private String orderNo;
	private String name;
	private String picUrl;
	private String chooseColor;
	private String chooseSize;
	private int buyNum;
	/**
	 * totalAmount is a boxed Double that may be null, while logisticsFee below is a primitive that
	 * reads 0.0 when absent. Only the first needs a null check before arithmetic, and this class
	 * adds nothing up itself.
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
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getChooseColor() {
		return chooseColor;
	}
	public void setChooseColor(String chooseColor) {
		this.chooseColor = chooseColor;
	}
	public String getChooseSize() {
		return chooseSize;
	}
	public void setChooseSize(String chooseSize) {
		this.chooseSize = chooseSize;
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
