/*
 * Runs one coupon API call through CouponAction off the UI thread and posts the ApiResultVO to a
 * Handler, with threadTag both choosing the call and becoming Message.what. The five constructors
 * differ in which request fields they set. Fields left unset keep defaults such as page 1 of 10,
 * couponNum 1 and couponStatus 1. A tag outside the five cases makes no call and posts null.
 */
package com.ixneria.android.task;

import static com.ixneria.android.util.APIUtility.*;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixneria.android.json.parser.CouponAction;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

/**
 * 优惠劵-异步访问
 */
public class CouponAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Handler myHandler = null;
	private ApiResultVO resultVO = null;

	private String userId = "";
	private String couponId = "";
	private String codeIds = "";

	private String apiUrl = "";
	private int threadTag = -1;
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * This default of 1 is passed to receiveCoupon unless the couponNum constructor is used.
	 */
	private int couponNum = 1;
	private int couponStatus = 1;
	private double curLatitude = 0.0;
	private double curLongitude = 0.0;

	/**
	 * Feeds API_GET_EXCLUSIVE_COUPON, whose call reads only userId, pageNum and pageSize;
	 * couponStatus stays 1.
	 */
	public CouponAsyncTask(String userId, int pageNum, int pageSize,
			Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Adds couponStatus for API_GET_USER_COUPON and is told apart from the constructor above by
	 * its extra int argument.
	 */
	public CouponAsyncTask(String userId, int couponStatus, int pageNum,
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
	 * Sets couponNum for API_RECIVE_COUPON; for example, a couponNum of 2 is passed straight to
	 * receiveCoupon.
	 */
	public CouponAsyncTask(String userId, String couponId, int couponNum,
			Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.couponId = couponId;
		this.couponNum = couponNum;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	public CouponAsyncTask(String userId, String couponId,
			double curLatitude, double curLongitude, Handler myHandler,
			int threadTag, String apiUrl) {
		this.userId = userId;
		this.couponId = couponId;
		this.curLatitude = curLatitude;
		this.curLongitude = curLongitude;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Sets codeIds for API_USE_COUPON, which passes it to useCoupon as one string.
	 */
	public CouponAsyncTask(String userId, String codeIds, Handler myHandler,
			int threadTag, String apiUrl) {
		this.userId = userId;
		this.codeIds = codeIds;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	@Override
	protected void onPostExecute(Object object) {
		Message message = this.myHandler.obtainMessage();
		message.what = this.threadTag;
		message.obj = this.resultVO;
		this.myHandler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		CouponAction action = new CouponAction(apiUrl);

		// For example, a task built with API_GET_COUPON_DETAIL calls getCouponDetail, and its
		// message arrives with what equal to API_GET_COUPON_DETAIL.
		switch (threadTag) {
		case API_GET_EXCLUSIVE_COUPON:
			resultVO = action.getNormalCouponList(userId, pageNum, pageSize);
			break;
		case API_GET_COUPON_DETAIL:
			resultVO = action.getCouponDetail(userId, couponId, curLatitude,
					curLongitude);
			break;
		case API_RECIVE_COUPON:
			resultVO = action.receiveCoupon(userId, couponId, couponNum);
			break;
		case API_USE_COUPON:
			resultVO = action.useCoupon(userId, codeIds);
			break;
		case API_GET_USER_COUPON:
			resultVO = action.getCouponListByUserId(userId, couponStatus,
					pageNum, pageSize);
			break;
		}

		return resultVO;
	}
}
