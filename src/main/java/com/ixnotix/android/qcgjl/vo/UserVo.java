/*
 * Holds the user's profile: id, account, nickname, two picture fields, gender, WeChat, invite code
 * and two counts, plus a second group for mobile, password, face image, sex and message counts. It
 * implements Serializable, so every field is written out with it. getUserId and setUserId are a
 * second name for id.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 用户信息
 */
public class UserVo implements java.io.Serializable {

	private String id;
	private String account;
	private String nickname;
	private String avatar;
	/**
	 * avatar and picUrl are separate fields, and nothing here fills one from the other.
	 */
	private String picUrl;
	/**
	 * gender is a string while sex below is an int. The two are separate fields, and nothing here
	 * keeps them in step.
	 */
	private String gender;
	private String wechat;
	private String invite_code;
	/**
	 * orders and coupon_invitations are strings, so parse them before comparing them as numbers.
	 */
	private String orders;
	private String coupon_invitations;
	// the old version's user (old API user/log, user/personal)
	private String mobile;
	private String password;
	private String faceImage;
	private int sex;
	/**
	 * msgCount and myLetterNum are primitive ints and read 0, not null, when never set.
	 */
	private int msgCount;
	private int myLetterNum;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getWechat() {
		return wechat;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	public String getInvite_code() {
		return invite_code;
	}
	public void setInvite_code(String invite_code) {
		this.invite_code = invite_code;
	}
	public String getOrders() {
		return orders;
	}
	public void setOrders(String orders) {
		this.orders = orders;
	}
	public String getCoupon_invitations() {
		return coupon_invitations;
	}
	public void setCoupon_invitations(String coupon_invitations) {
		this.coupon_invitations = coupon_invitations;
	}

	/** The old version's name for the id. */
	public String getUserId() {
		return id;
	}
	public void setUserId(String userId) {
		this.id = userId;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getFaceImage() {
		return faceImage;
	}
	public void setFaceImage(String faceImage) {
		this.faceImage = faceImage;
	}
	public int getSex() {
		return sex;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public int getMsgCount() {
		return msgCount;
	}
	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}
	public int getMyLetterNum() {
		return myLetterNum;
	}
	public void setMyLetterNum(int myLetterNum) {
		this.myLetterNum = myLetterNum;
	}
}
