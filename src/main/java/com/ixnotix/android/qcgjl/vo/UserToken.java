/*
 * Holds the login token, its secret and the user id as three strings; nothing here checks or
 * stores them.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 登录凭证
 */
public class UserToken {

	private String token;
	private String secret;
	private String id;

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
