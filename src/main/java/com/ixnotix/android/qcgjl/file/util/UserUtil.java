/*
 * Persists the logged-in user's profile fields to a preferences file and rebuilds a UserVo from
 * them. Unlike the static location and city helpers, each UserUtil instance opens its own
 * SharedPreferencesUtil in its constructor. saveUserInfo writes nine fields in one call through
 * parallel key and value arrays, getUserInfo reads the same nine keys back, and delete removes the
 * whole file.
 */
package com.ixnotix.android.qcgjl.file.util;

import android.content.Context;

import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.vo.UserVo;

public class UserUtil {
	/**
	 * MOBILE is declared below but has no entry in the saveUserInfo arrays, so it is written only
	 * through saveString.
	 */
	public static final String FILENAME = "userInfo";
	// id字段存储
	public static final String USERID = "userId";
	// 头像存储
	public static final String PICURL = "picUrl";
	// 用户昵称存储字段
	public static final String NICKNAME = "nickname";
	// 性别存储字段
	public static final String SEX = "sex";
	// 手机号码存储字段
	public static final String MOBILE = "mobile";
	// 帐号存储字段
	public static final String ACCOUNT = "account";
	//是否绑定微信
	public static final String WXOPENID = "wxOpenId";
	//邀请码
	public static final String INVITECODE = "inviteCode";
	public static final String ORDERS = "orders";
	public static final String COUPON_INVITATIONS = "coupon_invitations";
	private SharedPreferencesUtil util;

	public UserUtil(Context context) {
		util = new SharedPreferencesUtil(context, FILENAME);
	}

	public void saveString(String key, String val) {
		util.saveString(key, val);
	}

	public void saveUserInfo(UserVo userInfo) {
		// Values and keys are matched by index, so both arrays must keep the same order and
		// length; for example gender at index 4 lands under SEX, and a field added to one array
		// but not the other would shift every later pairing.
		String[] value = {
				userInfo.getId(),
				userInfo.getAccount(),
				userInfo.getAvatar(),
				userInfo.getNickname(),
				userInfo.getGender(),
				userInfo.getWechat(),
				userInfo.getInvite_code(),
				userInfo.getOrders(),
			    userInfo.getCoupon_invitations()
				};
		String[] key = { 
				UserUtil.USERID,
				UserUtil.ACCOUNT, 
				UserUtil.PICURL,
				UserUtil.NICKNAME,
				UserUtil.SEX,
				UserUtil.WXOPENID,
				UserUtil.INVITECODE,
				UserUtil.ORDERS,
			    UserUtil.COUPON_INVITATIONS
				};
		util.saveString(key, value);
	}

	/**
	 * Reads each key individually, so a field never saved comes back as whatever getString returns
	 * for a missing key.
	 */
	public UserVo getUserInfo() {
		UserVo userInfo = new UserVo();
		userInfo.setId(util.getString(UserUtil.USERID));
		userInfo.setAvatar(util.getString(UserUtil.PICURL));
		userInfo.setNickname(util.getString(UserUtil.NICKNAME));
		userInfo.setAccount(util.getString(UserUtil.ACCOUNT));
		userInfo.setGender(util.getString(UserUtil.SEX));
		userInfo.setWechat(util.getString(UserUtil.WXOPENID));
		userInfo.setInvite_code(util.getString(UserUtil.INVITECODE));
		userInfo.setOrders(util.getString(UserUtil.ORDERS));
		userInfo.setCoupon_invitations(util.getString(UserUtil.COUPON_INVITATIONS));
		return userInfo;
	}

	public String getUserId() {
		return util.getString(UserUtil.USERID);
	}

	/**
	 * Exposes the underlying store for keys this class has no dedicated method for.
	 */
	public SharedPreferencesUtil getUtil() {
		return util;
	}

	/**
	 * Removes the entire userInfo file, clearing every field at once.
	 */
	public void delete() {
		util.deleteFile();
	}

}
