/*
 * Holds the picture and link of one recommended coupon entry, each with a plain getter and setter.
 */
package com.ixnotix.android.qcgjl.vo;

public class RecommendCouponVo {

	private String recommendPic;
	private String recommendLink;
	public String getRecommendLink() {
		return recommendLink;
	}
	public void setRecommendLink(String recommendLink) {
		this.recommendLink = recommendLink;
	}
	public String getRecommendPic() {
		return recommendPic;
	}
	public void setRecommendPic(String recommendPic) {
		this.recommendPic = recommendPic;
	}
	
}
