/*
 * Holds what a shopping-cart payment screen needs: the amount, title, description, timeout,
 * payment order id, delivery address, coupons and goods. Only getAddress derives a value, by
 * joining the parts of the consignee address; every other member stores or returns a field as
 * given.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

public class PayShopcartVo {
	
	//订单实付金额
	private Double payAmount; 
	//标题
	private String payTitle;
	//信息
	private String payDesc;
	//订单超时时长
	private Integer payTimeout = 0;
	//支付订单id
	private String payOrderId;
	//显示订单时长
	private String payTimeout1;
    //收货地址
	private OrderAddressVo consignee;
	//优惠卷信息
	private List<ShopCartCouponVo>  coupon;
	
	//商品信息
	private List<PhysicalVo>  physical;
	
	 
	public OrderAddressVo getConsignee() {
		return consignee;
	}
	public void setConsignee(OrderAddressVo consignee) {
		this.consignee = consignee;
	}
	public List<ShopCartCouponVo> getCoupon() {
		return coupon;
	}
	public void setCoupon(List<ShopCartCouponVo> coupon) {
		this.coupon = coupon;
	}
	public List<PhysicalVo> getPhysical() {
		return physical;
	}
	public void setPhysical(List<PhysicalVo> physical) {
		this.physical = physical;
	}
	/**
	 * payTimeout starts at 0, but the setter accepts null, so unboxing the result to int can throw
	 * NullPointerException.
	 */
	public Integer getPayTimeout() {
		return payTimeout;
	}
	public void setPayTimeout(Integer payTimeout) {
		this.payTimeout = payTimeout;
	}
	/**
	 * Boxed Double with no default, so it is null until set.
	 */
	public Double getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(Double payAmount) {
		this.payAmount = payAmount;
	}
	
	/**
	 * Throws NullPointerException when consignee is null; a null part prints as "null". Only
	 * province and city are split by a space, so province "A", city "B", district "C" and address
	 * "D" give "A BCD".
	 */
	public String getAddress(){
		return consignee.getProvince()+" "+consignee.getCity()+consignee.getDistrict()+consignee.getConsigneeAddress();
	}
	public String getPayOrderId() {
		return payOrderId;
	}
	public void setPayOrderId(String payOrderId) {
		this.payOrderId = payOrderId;
	}
	public String getPayTitle() {
		return payTitle;
	}
	public void setPayTitle(String payTitle) {
		this.payTitle = payTitle;
	}
	public String getPayDesc() {
		return payDesc;
	}
	public void setPayDesc(String payDesc) {
		this.payDesc = payDesc;
	}
	public String getPayTimeout1() {
		return payTimeout1;
	}
	public void setPayTimeout1(String payTimeout1) {
		this.payTimeout1 = payTimeout1;
	}
}
