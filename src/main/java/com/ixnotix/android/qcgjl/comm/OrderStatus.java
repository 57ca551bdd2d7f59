/*
 * Order status codes 1 to 6, with two lookups that turn a code into its label. Both lookups send
 * any code outside 1 to 6 to the default branch, so they never return null. The two-argument form
 * differs only for PAYED, where the label also depends on whether the order was free.
 */
package com.ixnotix.android.qcgjl.comm;

public class OrderStatus {
	
	/**
	 * 未支付
	 */
	public static final int NOTPAY=1;
	/**
	 * 已支付
	 */
	public static final int PAYED=2;
	/**
	 * 取消
	 */
	public static final int CANCEL=3;
	/**
	 * 逾期
	 */
	public static final int OVERDUE=4;
	/**
	 * 退款
	 */
	public static final int REFUND=5;
	/**
	 * 作废
	 */
	public static final int INVALID=6;

	
	public static String getOrderStatus(int status, int isFree) {
		String orderStatus = null;
		switch (status) {
		case NOTPAY:
			orderStatus = "";
			break;
		case PAYED:
			// Only isFree == 0, which equals OrderFeeType.FREE, picks the first label; 1 and any
			// other value pick the second.
			orderStatus = isFree == 0 ? "" : 
				"";
			break;
		case CANCEL:
			orderStatus = "";
			break;
		case OVERDUE:
			orderStatus = "";
			break;
		case REFUND:
			orderStatus = "";
			break;
		case INVALID:
			orderStatus = "";
			break;

		default:
			orderStatus = "";
			break;
		}
		return orderStatus;
	}
	
	/**
	 * 获取状态描述
	 * @param status
	 * @return
	 */
	public static String getOrderStatus(int status){
		String orderStatus=null;
		switch (status) {
		case NOTPAY:
			orderStatus = "";
			break;
		case PAYED:
			orderStatus = "";
			break;
		case CANCEL:
			orderStatus = "";
			break;
		case OVERDUE:
			orderStatus = "";
			break;
		case REFUND:
			orderStatus = "";
			break;
		case INVALID:
			orderStatus = "";
			break;
		default:
			orderStatus = "";
			break;
		}
		return orderStatus;
	}
	
	
	
	
}
