/*
 * Stores and reads back the user's invite code under the key MYCODE, in the preference file named
 * by FILENAME, through SharedPreferencesUtil; an instance must be built with a Context before
 * saveMyCode or getMyCode is called.
 */
package com.ixnotix.android.qcgjl.comm;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.util.SharedPreferencesUtil;

/**
 * 邀请码的本地保存
 *
 */
public class InviteInfo {
	private SharedPreferencesUtil util;
	
	public InviteInfo(Context ctx) {
		util = new SharedPreferencesUtil(ctx, FILENAME);
	}
	
	
	public static final String FILENAME = "InviteInfo";
	public static final String MYCODE = "inviteCode";
	
	public void saveMyCode(String code) {
		util.saveString(MYCODE, code);
	}
	
	public String getMyCode() {
		return util.getString(MYCODE);
	}
}
