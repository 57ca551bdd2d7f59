/*
 * Carries hint flags for new coupons, new coupon orders and new MiaoSha orders, plus a letter
 * count, all defaulting to false or 0. hasNew is a separate field with its own setter, and nothing
 * here derives it from the other flags, so it must be set explicitly.
 */
package com.ixnotix.android.qcgjl.entity;

public class UserHintVo {
	
	private boolean hasNew;

	private boolean hasNewCoupon;

	private boolean hasNewCouponOrder;

	private boolean hasNewMiaoShaOrder;

	private int letterNum;
	
	public boolean isHasNewCoupon() {
		return hasNewCoupon;
	}

	public void setHasNewCoupon(boolean hasNewCoupon) {
		this.hasNewCoupon = hasNewCoupon;
	}

	public boolean isHasNewCouponOrder() {
		return hasNewCouponOrder;
	}

	public void setHasNewCouponOrder(boolean hasNewCouponOrder) {
		this.hasNewCouponOrder = hasNewCouponOrder;
	}

	public boolean isHasNewMiaoShaOrder() {
		return hasNewMiaoShaOrder;
	}

	public void setHasNewMiaoShaOrder(boolean hasNewMiaoShaOrder) {
		this.hasNewMiaoShaOrder = hasNewMiaoShaOrder;
	}

	public int getLetterNum() {
		return letterNum;
	}

	public void setLetterNum(int letterNum) {
		this.letterNum = letterNum;
	}

	public boolean isHasNew() {
		return hasNew;
	}

	public void setHasNew(boolean hasNew) {
		this.hasNew = hasNew;
	}

}
