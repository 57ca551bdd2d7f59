/*
 * Holds a chat room's id, display name and avatar address as plain text, with no derived values
 * and no checks on what is set.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 聊天室
 */
public class ChatRoomVo {

	private String id;
	private String name;
	private String avatar;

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
}
