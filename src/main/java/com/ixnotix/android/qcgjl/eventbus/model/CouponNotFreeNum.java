/*
 * The event that carries the unpaid order count of the paid coupon orders. The count is fixed in
 * the constructor and has no setter.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * Posted by the unpaid tab of the paid coupon orders with their count; CouponNotFreeFragment shows it as a
 * badge.
 */
public class CouponNotFreeNum {

	/** 待付款订单数 */
	private int num;

	public CouponNotFreeNum(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
}
