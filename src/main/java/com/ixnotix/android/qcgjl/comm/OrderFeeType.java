/*
 * Fee flags: 0 for free and 1 for not free.
 */
package com.ixnotix.android.qcgjl.comm;

public class OrderFeeType {
		public static final int FREE=0;
		public static final int UNFREE=1;
}
