/*
 * Holds one sales clerk for a store's clerk list: id, display name, avatar and an online flag. The
 * flag is a primitive int, so it reads 0 until it is set.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 导购
 */
public class ClerkVo {

	private String id;
	private String name;
	private String avatar;
	/** 1 在线 */
	private int online;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
}
