/*
 * Runs one user-account server call on a background thread and reports its result through a
 * Handler. Each constructor stores the arguments for one kind of call, plus a tag and the endpoint
 * URL. doInBackground switches on the tag to pick the matching UserAction method and keeps the
 * returned ApiResultVO. onPostExecute, on the UI thread, then posts that result with the tag as
 * Message.what, so a single Handler can tell which call finished. Fields that a constructor does
 * not set keep their defaults: empty strings, sex 2, page 1 and page size 10.
 */
package com.ixneria.android.task;

import static com.ixneria.android.util.APIUtility.*;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixneria.android.json.parser.UserAction;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

/**
 * 
 * @类功能说明 用户相关接口调用异步线程
 * 
 */

public class UserAsyncTask extends AsyncTask<Object, Integer, Object> {

	/**
	 * Receives the result message. onPostExecute uses it without a null check, so a null handler
	 * throws there.
	 */
	private Handler myHandler = null;
	/**
	 * Written in doInBackground and read in onPostExecute. It stays null when the tag has no case
	 * in the switch.
	 */
	private ApiResultVO resultVO = null;
	private String userId = "";
	private String nickname = "";
	private String password = "";
	private String validateCode = "";
	private String mobile = "";
	private String faceImage = "";
	private String apiUrl = "";
	/**
	 * Every constructor sets this. It picks the call in doInBackground and becomes Message.what in
	 * onPostExecute.
	 */
	private int threadTag = -1;
	/**
	 * Passed only to the registration call, and only the nine-argument constructor changes it from
	 * 2.
	 */
	private int sex = 2;
	private int couponStatus = 0;
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Passed only to getUserInfo. It stays 0 unless the userId/readTime constructor is used.
	 */
	private long readTime;

	/**
	 * 用户相关构造函数
	 * 
	 * @param userId
	 * @param couponStatus
	 * @param pageNum
	 * @param pageSize
	 * @param myHandler
	 *            异步回调处理
	 * @param threadTag
	 *            接口的预定义tag值，根据tag值区分不同的接口调用
	 * @param apiUrl
	 *            接口的地址url
	 */
	public UserAsyncTask(String userId, int couponStatus, int pageNum,
			int pageSize, Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.couponStatus = couponStatus;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * 用户相关构造函数
	 * 
	 * @param userId
	 * @param pageNum
	 * @param pageSize
	 * @param myHandler
	 *            异步回调处理
	 * @param threadTag
	 *            接口的预定义tag值，根据tag值区分不同的接口调用
	 * @param apiUrl
	 *            接口的地址url
	 */
	public UserAsyncTask(String userId, int pageNum, int pageSize,
			Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;
		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * 用户相关构造函数
	 * 
	 * @param userId
	 * @param readTime
	 * @param myHandler
	 *            异步回调处理
	 * @param threadTag
	 *            接口的预定义tag值，根据tag值区分不同的接口调用
	 * @param apiUrl
	 *            接口的地址url
	 */
	public UserAsyncTask(String userId, long readTime, Handler myHandler,
			int threadTag, String apiUrl) {
		this.userId = userId;
		this.readTime = readTime;
		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * 用户相关构造函数
	 * 
	 * @param mobile
	 * @param password
	 * @param myHandler
	 *            异步回调处理
	 * @param threadTag
	 *            接口的预定义tag值，根据tag值区分不同的接口调用
	 * @param apiUrl
	 *            接口的地址url
	 */
	public UserAsyncTask(String mobile, String password, Handler myHandler,
			int threadTag, String apiUrl) {
		this.mobile = mobile;
		this.password = password;
		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * 用户相关构造函数
	 * 
	 * @param value1
	 * @param value2
	 * @param value3
	 * @param myHandler
	 *            异步回调处理
	 * @param threadTag
	 *            接口的预定义tag值，根据tag值区分不同的接口调用
	 * @param apiUrl
	 *            接口的地址url
	 */
	public UserAsyncTask(String value1, String value2, String value3,
			Handler myHandler, int threadTag, String apiUrl) {
		// The three values mean different fields for each tag. For API_RESET_PASSWORD they become
		// mobile, validateCode and password in that order. Any tag not listed here drops all three
		// values.
		if (threadTag == API_UPDATE_USER_INFO) {
			userId = value1;
			nickname = value2;
			faceImage = value3;
		} else if (threadTag == API_RESET_PASSWORD) {
			mobile = value1;
			validateCode = value2;
			password = value3;
		} else if (threadTag == API_BIND_MOBILE) {
			userId = value1;
			mobile = value2;
			validateCode = value3;
		}
		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * 用户相关构造函数
	 * 
	 * @param nickname
	 * @param password
	 * @param mobile
	 * @param faceImage
	 *            头像图片
	 * @param validateCode
	 * @param sex
	 * @param myHandler
	 * @param threadTag
	 * @param apiUrl
	 */
	public UserAsyncTask(String nickname, String password, String mobile,
			String faceImage, String validateCode, int sex, Handler myHandler,
			int threadTag, String apiUrl) {
		this.nickname = nickname;
		this.password = password;
		this.validateCode = validateCode;
		this.sex = sex;
		this.mobile = mobile;
		this.faceImage = faceImage;
		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	@Override
	protected void onPostExecute(Object object) {
		// Runs on the UI thread after doInBackground returns. obtainMessage takes a pooled Message
		// already targeted at this handler.
		Message message = myHandler.obtainMessage();
		message.what = threadTag;
		// Sends the field rather than the parameter; both hold the same object because
		// doInBackground returns resultVO.
		message.obj = resultVO;
		myHandler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// A new UserAction is built for each run, pointed at the URL given to the constructor.
		UserAction action = new UserAction(apiUrl);
		// All ten user tags have a case here; any other tag leaves resultVO null.
		switch (threadTag) {
		case API_LOGIN:
			resultVO = action.login(mobile, password);
			break;
		case API_REGIST:
			resultVO = action.regist(nickname, password, mobile, validateCode,
					faceImage, sex);
			break;
		case API_RESET_PASSWORD:
			resultVO = action.resetPassword(mobile, validateCode, password);
			break;
		case API_GET_USER_INFO:
			resultVO = action.getUserInfo(userId, readTime);
			break;
		case API_UPDATE_USER_INFO:
			resultVO = action.updateUserInfo(userId, nickname, faceImage);
			break;
		case API_BIND_MOBILE:
			// The bind-mobile tag is served by resetMobile, with userId, mobile and code taken
			// from the three-string constructor.
			resultVO = action.resetMobile(userId, mobile, validateCode);
			break;
		case API_GET_USER_COUPON:
			resultVO = action.getUserCoupons(userId, couponStatus, pageNum,
					pageSize);
			break;
		case API_GET_USER_PRODUCT:
			resultVO = action.getUserProducts(userId, pageNum, pageSize);
			break;
		case API_GET_USER_BRAND:
			resultVO = action.getUserBrands(userId, pageNum, pageSize);
			break;
		case API_GET_USER_MESSAGE:
			resultVO = action.getUserMessages(userId);
			break;
		}
		return resultVO;
	}
}
