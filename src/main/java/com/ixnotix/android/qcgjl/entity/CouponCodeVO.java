package com.ixnotix.android.qcgjl.entity;

/**
 * A bought coupon code of the old API.
 */
public class CouponCodeVO {

	private String codeId;
	private String couponIndividualId;
	private String couponNo;
	private String codeNo;
	private String qrcode;
	private int couponStatus;
	private int status;
	private long usedTime;

	public String getCodeId() {
		return codeId;
	}

	public void setCodeId(String codeId) {
		this.codeId = codeId;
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

	public String getCodeNo() {
		return codeNo;
	}

	public void setCodeNo(String codeNo) {
		this.codeNo = codeNo;
	}

	public String getQrcode() {
		return qrcode;
	}

	public void setQrcode(String qrcode) {
		this.qrcode = qrcode;
	}

	public int getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(int couponStatus) {
		this.couponStatus = couponStatus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(long usedTime) {
		this.usedTime = usedTime;
	}
}
