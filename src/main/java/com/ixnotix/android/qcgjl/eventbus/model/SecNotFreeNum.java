/*
 * The event that carries the unpaid count of an order list. Unlike CouponNotFreeNum, its count can
 * be changed after it is built.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * Posted with the unpaid order count of an order list; the activity shows it as a badge.
 */
public class SecNotFreeNum {

	/** 待付款订单数 */
	private int num;

	public SecNotFreeNum(int num) {
		this.num = num;
	}

	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
