package com.ixnotix.android.qcgjl.comm;

/**
 * Coupon states with fixed numeric codes 0 to 6 in declaration order, so statusType equals
 * ordinal() for each constant.
 */
public enum CouponStatus {
	Recive_Not(0,""),
	Recive_OK(1,""),
	Use_OK(2,""),
	Overdue(3,""),
	Sales_Over(4,""),
	Sales_Ready(5,""),
	Over(6,"");

	private CouponStatus(int statusType, String statusName) {
		this.statusType = statusType;
		this.statusName = statusName;
	}

	private int statusType;
	private String statusName;

	public int getStatusType() {
		return statusType;
	}

	public String getStatusName() {
		return statusName;
	}
}
