/*
 * Third-party login source codes 1 and 2; the private constructor prevents instances.
 */
package com.ixnotix.android.qcgjl.comm;

public class ThirdpartyLoginSource {
	public static final int WeChat = 1;
	public static final int QQ = 2;

	private ThirdpartyLoginSource() {
	}
}
