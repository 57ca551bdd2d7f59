/*
 * Holds one giveaway the user has applied for: its name, picture, the date they took part, the
 * numbers they were given, its status and an activity link.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 我的申领
 */
public class MyGiftVo {

	private String name;
	private String mainPicUrl;
	private String attendDate;
	/** 申领号 */
	private List<String> lotteryNos;
	/** 1 已中奖, 2 未开奖 */
	private String status;
	private String activityUrl;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMainPicUrl() {
		return mainPicUrl;
	}
	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}
	public String getAttendDate() {
		return attendDate;
	}
	public void setAttendDate(String attendDate) {
		this.attendDate = attendDate;
	}
	public List<String> getLotteryNos() {
		return lotteryNos;
	}
	public void setLotteryNos(List<String> lotteryNos) {
		this.lotteryNos = lotteryNos;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getActivityUrl() {
		return activityUrl;
	}
	public void setActivityUrl(String activityUrl) {
		this.activityUrl = activityUrl;
	}
}
