/*
 * Holds eight string flags for red-dot markers and keeps them in a SharedPreferences file named by
 * FILE_NAME through SharedPreferencesUtil. saveRedPoint writes every field under its key constant,
 * and getRedPoint builds a new instance by reading each key back. The two methods must use the
 * same key constants so that a saved flag lands in the same field when it is read.
 */
package com.ixnotix.android.qcgjl.vo;

import android.content.Context;

import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

public class RedPoint {
	
	/**
	 * The preferences file that both saveRedPoint and getRedPoint open, so changing it leaves
	 * earlier saved flags in the old file.
	 */
	public static final String FILE_NAME = "redPoint";
	public static final String ATTENTION = "attention";
	public static final String PURCHASE = "purchase";
	public static final String HOT = "hot";
	public static final String COLLOCATION = "collocation";
	public static final String MY_ATTENTION = "my_attention";
	public static final String MY_COLLECT = "my_collect";
	public static final String MY_COMMENT = "my_comment";
	public static final String MY_INVITE = "my_invite";
	
	/**
	 * The fields are private but saveRedPoint reads them directly, which works because it is a
	 * static method of this class.
	 */
	private String attention;
	private String purchase;
	private String hot;
	private String collocation;
	private String my_attention;
	private String my_collect;
	private String my_comment;
	private String my_invite;
	
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public String getPurchase() {
		return purchase;
	}
	public void setPurchase(String purchase) {
		this.purchase = purchase;
	}
	public String getHot() {
		return hot;
	}
	public void setHot(String hot) {
		this.hot = hot;
	}
	public String getCollocation() {
		return collocation;
	}
	public void setCollocation(String collocation) {
		this.collocation = collocation;
	}
	public String getMy_attention() {
		return my_attention;
	}
	public void setMy_attention(String my_attention) {
		this.my_attention = my_attention;
	}
	public String getMy_collect() {
		return my_collect;
	}
	public void setMy_collect(String my_collect) {
		this.my_collect = my_collect;
	}
	public String getMy_comment() {
		return my_comment;
	}
	public void setMy_comment(String my_comment) {
		this.my_comment = my_comment;
	}
	public String getMy_invite() {
		return my_invite;
	}
	public void setMy_invite(String my_invite) {
		this.my_invite = my_invite;
	}
	public static void saveRedPoint(RedPoint redpoint, Context context){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context, FILE_NAME);
		// keys and values are matched by position, so index 1 pairs COLLOCATION with
		// redpoint.collocation. Reordering one array without the other stores a flag under the
		// wrong key.
		String[] keys = {ATTENTION, COLLOCATION, HOT, MY_ATTENTION, MY_COLLECT, MY_COMMENT, MY_INVITE, PURCHASE};
		String[] values = {redpoint.attention, redpoint.collocation, redpoint.hot, redpoint.my_attention, redpoint.my_collect, redpoint.my_comment, redpoint.my_invite, redpoint.purchase};
		// All eight pairs are written in one call. Null field values are passed on as they are.
		spUtil.saveString(keys, values);
	}
	public static RedPoint getRedPoint(Context context){
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context, FILE_NAME);
		// Each field is set from its own key, so a field saved with saveRedPoint returns under the
		// same name.
		RedPoint redpoint = new RedPoint();
		redpoint.setAttention(spUtil.getString(ATTENTION));
		redpoint.setCollocation(spUtil.getString(COLLOCATION));
		redpoint.setHot(spUtil.getString(HOT));
		redpoint.setMy_attention(spUtil.getString(MY_ATTENTION));
		redpoint.setMy_collect(spUtil.getString(MY_COLLECT));
		redpoint.setMy_comment(spUtil.getString(MY_COMMENT));
		redpoint.setMy_invite(spUtil.getString(MY_INVITE));
		redpoint.setPurchase(spUtil.getString(PURCHASE));
		return redpoint;
	}
}
