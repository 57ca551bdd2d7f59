/*
 * Integer ids for the brand fragment (1) and the mall fragment (2).
 */
package com.ixnotix.android.qcgjl.comm;

public class ActivityId {
	
	public static final int FRAGMENT_BRAND = 0x01;
	public static final int FRAGMENT_MALL = 0x02;

}
