/*
 * Distinct integer request codes 1 through 6, one for each named case.
 */
package com.ixnotix.android.qcgjl.comm;

public class ActivityRequsetCode {
	
	public static final int LONGIN = 0x01;
	
	public static final int QUICKLONGIN = 0x02;
	
	public static final int REGISTER = 0x03;
	
	public static final int BRANDFILT = 0x04;
	
	public static final int CHECKCOUPON = 0x05;
	
	public static final int REGION = 0x06;
	
	
}
