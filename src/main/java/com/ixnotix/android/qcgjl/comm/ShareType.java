/*
 * Kinds of shareable content, each with a key string. WELFARE uses the key "purchase". Since
 * setKey changes a shared constant, a new key is seen for the rest of the process.
 */
package com.ixnotix.android.qcgjl.comm;

public enum ShareType {
	COUPON("coupon"), BRAND("brand"), DISCOUNT("discount"), MALL("mall"), SHOP(
			"shop"), WEIXIN_INVITE("weixin_invite"), CONTACTS_INVITE(
			"contacts_invite"), WELFARE("purchase"), ACTIVITY("activity"), ARTICLE(
			"article"), PRODUCT("product"),ONLINE_GOODS("online_goods"),ONLINE_SHOPPING("online_shopping");
	String key;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	private ShareType(String key) {
		this.key = key;
	}
}
