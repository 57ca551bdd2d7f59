/*
 * Details of one goods order: number, status code, creation time in seconds, amounts paid, charged
 * for logistics and refunded, the refund time, the consignee's address and a list of PhysicalVo
 * entries. Apart from getAddress, all members only store and return values. getAddress reads the
 * consignee and builds one display line from its parts. Amounts are doubles, so sums of them can
 * carry binary rounding.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 商品订单详情
 */
public class WelfareOrderDetailVo {

	private String orderNo;
	private int orderStatus;
	/** 秒 */
	private long createTime;
	private double payAmount;
	private double logisticsFee;
	private double refundAmount;
	private long refundTime;
	private OrderAddressVo consignee;
	private List<PhysicalVo> physical;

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
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	public double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(double payAmount) {
		this.payAmount = payAmount;
	}
	public double getLogisticsFee() {
		return logisticsFee;
	}
	public void setLogisticsFee(double logisticsFee) {
		this.logisticsFee = logisticsFee;
	}
	public double getRefundAmount() {
		return refundAmount;
	}
	public void setRefundAmount(double refundAmount) {
		this.refundAmount = refundAmount;
	}
	public long getRefundTime() {
		return refundTime;
	}
	public void setRefundTime(long refundTime) {
		this.refundTime = refundTime;
	}
	public OrderAddressVo getConsignee() {
		return consignee;
	}
	public void setConsignee(OrderAddressVo consignee) {
		this.consignee = consignee;
	}
	public List<PhysicalVo> getPhysical() {
		return physical;
	}
	public void setPhysical(List<PhysicalVo> physical) {
		this.physical = physical;
	}
	/**
	 * Province, a space, then city, district and street, as in PayShopcartVo. consignee must be set.
	 */
	public String getAddress() {
		// Only the province is followed by a space; city, district and street are joined directly.
		// For example, province "上海市", city "上海市", district "黄浦区" and street "1 Bund Road" give
		// "上海市 上海市黄浦区1 Bund Road". A null part shows as the text "null", and a null consignee
		// throws a NullPointerException.
		return consignee.getProvince() + " " + consignee.getCity() + consignee.getDistrict() + consignee.getConsigneeAddress();
	}
}
