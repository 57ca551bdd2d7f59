/*
 * Plain data holder for one home-page activity entry: pictures, a link, the mall's name and id,
 * the promotion id and a distance. Every field is set and read through its own getter and setter,
 * with no checks or derived values.
 */
package com.ixnotix.android.qcgjl.vo;

public class HomeActivityVo {
	
	 String SHAPicUrl;   //（首页活动）图片URL
	 String SHALinkUrl;  //（首页活动）链接
	 String mallName;  //（首页活动）商场名称  
	 String mainPicUrl; //（首页主页）商城主图Url     
	 /**
	  * A primitive double, so it reads 0.0 until set, and an unset distance can't be told apart
	  * from a real zero.
	  */
	 double  distance;  //（首页活动）距离  
	 String mallId;  //（首页活动）商场id  
	 String activityId;//（首页活动）中的推广id
	 
	public String getMallName() {
		return mallName;
	}
	public void setMallName(String mallName) {
		this.mallName = mallName;
	}
	public String getMainPicUrl() {
		return mainPicUrl;
	}
	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}
	public String getMallId() {
		return mallId;
	}
	public void setMallId(String mallId) {
		this.mallId = mallId;
	}
	public String getSHAPicUrl() {
		return SHAPicUrl;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so a plain
	 * assignment reaches the field without "this".
	 */
	public void setSHAPicUrl(String sHAPicUrl) {
		SHAPicUrl = sHAPicUrl;
	}
	public String getSHALinkUrl() {
		return SHALinkUrl;
	}
	public void setSHALinkUrl(String sHALinkUrl) {
		SHALinkUrl = sHALinkUrl;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public String getActivityId() {
		return activityId;
	}
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	 
}
