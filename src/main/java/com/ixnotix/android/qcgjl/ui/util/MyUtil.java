/*
 * Saves the user id and four last-seen times in the "myInfo" preferences file through
 * SharedPreferencesUtil, each time as its decimal string. getString() reads all five values back
 * under fixed keys, so the JSON always holds the same five names, and URL-encodes the result for a
 * request.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

/**
 * The old person centre's own file ("myInfo"): the user id and the times at which the user last
 * looked at coupons, coupon orders, flash-sale orders and messages. getString() gives them as the
 * params of user/hint, which answers what is new since.
 */
public class MyUtil extends SharedPreferencesUtil {
	public static final String FILE_NAME = "myInfo";
	private static final String USER_ID = "userId";
	private static final String COUPON_TIME = "couponTime";
	private static final String COUPON_ORDER_TIME = "couponOrderTime";
	private static final String MIAOSHA_TIME = "miaoshaTime";
	private static final String MSG_TIME = "msgTime";

	public MyUtil(Context context) {
		super(context, FILE_NAME);
	}

	public void saveId(String userId) {
		saveString(USER_ID, userId);
	}

	public void saveCouponTime(long time) {
		saveString(COUPON_TIME, String.valueOf(time));
	}

	public void saveCouponOrderTime(long time) {
		saveString(COUPON_ORDER_TIME, String.valueOf(time));
	}

	public void saveMiaoshaTime(long time) {
		saveString(MIAOSHA_TIME, String.valueOf(time));
	}

	public void saveMsgTime(long time) {
		saveString(MSG_TIME, String.valueOf(time));
	}

	/** The stored id and times as URL-encoded JSON. */
	public String getString() {
		JSONObject o = new JSONObject();
		for (String key : new String[] { USER_ID, COUPON_TIME, COUPON_ORDER_TIME, MIAOSHA_TIME, MSG_TIME })
			o.put(key, getString(key));
		try {
			// The JSON is encoded so it can travel as a URL parameter; for example, { becomes %7B
			// and " becomes %22.
			return URLEncoder.encode(o.toJSONString(), "UTF-8");
		} catch (Exception e) {
			// If encoding fails for any reason, the caller gets an empty string instead of an
			// exception.
			return "";
		}
	}
}
