/*
 * Order category codes 1, 2 and 5; codes 3 and 4 are not defined here.
 */
package com.ixnotix.android.qcgjl.comm;

public class OrderCategory {
	
	/**
	 * 优惠券
	 */
	public static final int COUPON=1;

	/**
	 *秒杀 
	 */
	public static final int SECOND=2;
	
	
	/**
	 * 福利社
	 */
	public static final int FULI=5;

}
