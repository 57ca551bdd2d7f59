/*
 * Holds one user order: order ids, goods id, amount, category, quantity, chosen colour and size,
 * card detail, coupon name, picture URLs and payment timeout. Every field has a plain getter and
 * setter with no checks. Unlike PayShopcartVo, the amount is a String here and the timeout has no
 * default.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

public class UserOrderVo {
	//订单id
	private String id;
	//物品ID
	private String goodsId;
	
	//是否为直接支付
	private String isDirectPay;
    //订单实付金额
	private String payAmount; 
    //总订单id
	private String generalOrderId;
    //订单类型
	private Integer orderCategory;
    //购买数量
	private Integer buyNum = 0;
    //物品颜色
	private  String chooseColor; 
    //物品尺码
	private  String chooseSize;
    //卡类型选择详情
	private String pokeCategory; 	 
	//优惠劵名称
	private String couponName;
	//图片地址
	private List<String> picUrls;
	//订单超时时长
	private Integer payTimeout;
	 
	public String getPokeCategory() {
		return pokeCategory;
	}
	public void setPokeCategory(String pokeCategory) {
		this.pokeCategory = pokeCategory;
	}
	/**
	 * payTimeout has no initial value, so this returns null until set, and unboxing that to int
	 * throws NullPointerException.
	 */
	public Integer getPayTimeout() {
		return payTimeout;
	}
	public void setPayTimeout(Integer payTimeout) {
		this.payTimeout = payTimeout;
	}
	 
	public String getCouponName() {
		return couponName;
	}
	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
	/**
	 * The list is returned as stored, so changes a caller makes to it show up in this object.
	 */
	public List<String> getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(List<String> picUrls) {
		this.picUrls = picUrls;
	}
	/**
	 * A String, not a number, so it must be parsed before any arithmetic.
	 */
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	/**
	 * Boxed Integer, so it stays null until set.
	 */
	public Integer getOrderCategory() {
		return orderCategory;
	}
	public void setOrderCategory(Integer orderCategory) {
		this.orderCategory = orderCategory;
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
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	/**
	 * Kept as a string, and no check limits its values.
	 */
	public String getIsDirectPay() {
		return isDirectPay;
	}
	public void setIsDirectPay(String isDirectPay) {
		this.isDirectPay = isDirectPay;
	}
	public String getGeneralOrderId() {
		return generalOrderId;
	}
	public void setGeneralOrderId(String generalOrderId) {
		this.generalOrderId = generalOrderId;
	}
	/**
	 * Starts at 0, so an unset quantity reads as zero. setBuyNum(null) can still make it null.
	 */
	public Integer getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(Integer buyNum) {
		this.buyNum = buyNum;
	}
	
	 
	
	
	
}
