/*
 * Order type codes 1 to 3; welfare is 3 here but 5 in OrderCategory, so the two sets of codes are
 * not interchangeable.
 */
package com.ixnotix.android.qcgjl.comm;

public class OrderType {
	
	/**
	 * 优惠券，商家活动（打折活动，秒杀活动）
	 */
	public static final int COUPON=1;
	
	/**
	 * 秒杀活动
	 */
	public static final int SECONDKILL=2;
	
	/**
	 * 福利社
	 */
	public static final int WELFARE=3;
}
