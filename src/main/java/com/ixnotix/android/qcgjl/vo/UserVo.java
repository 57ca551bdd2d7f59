package com.ixnotix.android.qcgjl.vo;

/**
 * 用户信息
 */
public class UserVo {

	private String id;
	private String account;
	private String nickname;
	private String avatar;
	private String picUrl;
	private String gender;
	private String wechat;
	private String invite_code;
	private String orders;
	private String coupon_invitations;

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
}
