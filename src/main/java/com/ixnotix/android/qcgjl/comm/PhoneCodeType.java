/*
 * Purposes of a phone verification code, each carrying the lowercase key that getKey returns.
 */
package com.ixnotix.android.qcgjl.comm;

public enum PhoneCodeType {
	REGISTER("register"), LOGIN("login"), RESET_PASSWORD("resetpassword"), CHANGE_ACCOUNT(
			"changeaccount");
	String key;

	public String getKey() {
		return key;
	}

	private PhoneCodeType(String key) {
		this.key = key;
	}
}
