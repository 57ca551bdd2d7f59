/*
 * Holds one address-book contact with its name and number, the registration status reported by the
 * server, and the index letter it is grouped under. Because status starts at "0", a contact the
 * server never marked reads as unregistered instead of null.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 通讯录联系人
 */
public class ContectBean {

	private String name;
	private String phone;
	/** "1" 已注册, "0" 未注册; a contact is unregistered until the server says otherwise */
	private String status = "0";
	/** 拼音首字母, A-Z 或 # */
	private String sortLetters;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
