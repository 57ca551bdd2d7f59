/*
 * Holds one user coupon with its status, codes and use time, and derives a formatted use date and
 * the code to show.
 */
package com.ixnotix.android.qcgjl.vo;

import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponIndividualVo implements Serializable {

	private static final long serialVersionUID = 5485154077630636908L;

	/** 优惠券流水号 */
	private String couponIndividualId;
	/** 1:未使用;2:已使用;3:已过期 */
	private int couponStatus;
	private String qrcode;
	private String couponNo;
	private String code;
	/** Unix 时间戳（秒） */
	private String usedTime;
	
	public static final int STATUS_UNUSED = 1;
	public static final int STATUS_USED = 2;
	public static final int STATUS_OVERDUE = 3;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCouponNo() {
		return couponNo;
	}

	public void setCouponNo(String couponNo) {
		this.couponNo = couponNo;
	}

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

	public int getCouponStatus() {
		return couponStatus;
	}

	public void setCouponStatus(int couponStatus) {
		this.couponStatus = couponStatus;
	}

	/**
	 * Shows only the id, so status and codes do not appear in logs.
	 */
	@Override
	public String toString() {
		return "CouponIndividualVo [couponIndividualId="
				+ couponIndividualId + "]";
	}

	public String getUsedTime() {
		return usedTime;
	}

	public void setUsedTime(String usedTime) {
		this.usedTime = usedTime;
	}
	
	/**
	 * Turns the seconds string into milliseconds before formatting, so "1500" becomes 1500000 ms.
	 * A null or non-numeric value, or any formatting error, gives an empty string.
	 */
	public String getDate(){
		String date = "";
		try {
			date = TimeUtil.longTodateYYYYMMDD(Long.parseLong(usedTime)*1000);
		} catch (Exception e) {
		}
		return date;
	}
	
	/**
	 * Uses couponNo and falls back to code when StringUtil.isEmpty reports couponNo as empty, so
	 * the result is null if couponNo is empty and code was never set.
	 */
	public String getDefineCode(){
		return StringUtil.isEmpty(couponNo) ? code : couponNo;
	}
}
