/*
 * One time slot of limited coupons. start and end are text labels for display, while endTime is
 * the numeric value the count-down uses.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

/**
 * A time slot of limited coupons: its start and end labels, end time and coupons.
 */
public class CouponLimitVO {

	/**
	 * Kept as text, like start and end; nothing here checks it against them or against endTime.
	 */
	private String startDate;
	private String start;
	private String end;
	private long endTime;	// ms, for the count-down
	private List<CouponVO> coupons;

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public List<CouponVO> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<CouponVO> coupons) {
		// Keeps the given list instance, so changes made through the caller's reference show here.
		this.coupons = coupons;
	}

}
