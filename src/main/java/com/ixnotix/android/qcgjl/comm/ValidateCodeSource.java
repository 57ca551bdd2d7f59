/*
 * Codes 1 to 5 for the reason a validation code is requested; the private constructor prevents
 * instances.
 */
package com.ixnotix.android.qcgjl.comm;

/**
 * 验证吗的来源
 */
public class ValidateCodeSource {
	public static final int REGISTER = 1;
	public static final int PSW_RESET = 2;
	public static final int MOBILE_BIND = 3;
	public static final int ACTIVITY_INVITE = 4;
	public static final int QUICK_LOGIN = 5;

	private ValidateCodeSource() {
	}
}
