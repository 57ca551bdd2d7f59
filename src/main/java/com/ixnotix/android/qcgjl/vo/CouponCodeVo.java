/*
 * Holds one issued coupon's QR code, identifiers, status code and use time as a serializable
 * value.
 */
package com.ixnotix.android.qcgjl.vo;

import java.io.Serializable;

public class CouponCodeVo implements Serializable {
	/**
	 * A fixed serial version keeps serialized copies readable across builds while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 7283446244899178575L;
	private String qrcode;
	private String couponIndividualId;
	private String couponNo;
	/**
	 * No status constants are defined here, and an unset status reads 0.
	 */
	private int couponStatus;
	/**Unix 时间戳*/
	private long usedTime;
	public String getQrcode() {
		return qrcode;
	}
	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}
	public String getCouponIndividualId() {
		return couponIndividualId;
	}
	public void setCouponIndividualId(String couponIndividualId) {
		this.couponIndividualId = couponIndividualId;
	}
	public String getCouponNo() {
		return couponNo;
	}
	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}
	public int getCouponStatus() {
		return couponStatus;
	}
	public void setCouponStatus(int couponStatus) {
		this.couponStatus = couponStatus;
	}
	public long getUsedTime() {
		return usedTime;
	}
	public void setUsedTime(long usedTime) {
		this.usedTime = usedTime;
	}
}
