/*
 * Stores a UserVo's fields as strings in the "userInfo" preferences file and rebuilds a UserVo
 * from the same keys. loadUser reads back the keys that saveUser writes, and the int fields
 * round-trip as decimal text.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;

import com.ixnotix.android.qcgjl.vo.UserVo;

public class UserUtil
{
	public static final String fileName = "userInfo";
	public static final String USERID = "userId";
	public static final String MOBILE = "mobile";
    public static final String NICKNAME = "nickname";
    public static final String FACEIMAGE = "faceImage";
    public static final String PASSWORD = "password";
    public static final String SEX = "sex";
    public static final String MSGCOUNT = "msgCount";
    public static final String MYLETTERNUM = "myLetterNum";
    public static final String PICURL = "picUrl";
    
    public static void saveUser(UserVo userVo, Context context)
    {
    	SharedPreferencesUtil helper = new SharedPreferencesUtil(context, fileName);
    	// Keys and values are paired by position, so any new key needs its value at the same index
    	// in valString.
    	String[] keyStrings = {USERID,MOBILE,NICKNAME,FACEIMAGE,PASSWORD,SEX,MSGCOUNT,MYLETTERNUM,PICURL};
    	// String concatenation turns the int fields into decimal text, so a sex of 1 is stored as
    	// "1".
    	String[] valString = {userVo.getUserId(),userVo.getMobile(),userVo.getNickname(),
    			userVo.getFaceImage(),userVo.getPassword(),userVo.getSex()+"",userVo.getMsgCount()+"",
    			userVo.getMyLetterNum()+"",userVo.getPicUrl()};
    	helper.saveString(keyStrings, valString);
	}
	
	public static UserVo loadUser(Context context)
	{
		SharedPreferencesUtil helper = new SharedPreferencesUtil(context, fileName);
		UserVo userVo = new UserVo();
		userVo.setFaceImage(helper.getString(FACEIMAGE));
		userVo.setMobile(helper.getString(MOBILE));
		// Integer.parseInt throws NumberFormatException when the stored text is not a decimal
		// integer, so this line and the SEX line depend on saveUser having written these keys.
		userVo.setMsgCount(Integer.parseInt(helper.getString(MSGCOUNT)));
		userVo.setMyLetterNum(Integer.parseInt(helper.getString(MYLETTERNUM)));
		userVo.setNickname(helper.getString(NICKNAME));
		userVo.setPassword(helper.getString(PASSWORD));
		userVo.setPicUrl(helper.getString(PICURL));
		userVo.setSex(Integer.parseInt(helper.getString(SEX)));
		userVo.setUserId(helper.getString(USERID));
		return userVo;
	}
}
