/*
 * Runs one system-level call through SystemAction off the UI thread, covering validation codes,
 * feedback, version checks, bulk updates and the city list. It posts the ApiResultVO to a Handler,
 * with threadTag choosing the call and becoming Message.what. The constructors set only the fields
 * their calls read, and unset fields keep defaults such as type 1 and updatetime 0. Unmatched tags
 * post a null result.
 */
package com.ixneria.android.task;

import static com.ixneria.android.util.APIUtility.*;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixneria.android.json.parser.SystemAction;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

/**
 * 异步访问-获取系统信息
 */
public class SystemAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Handler myHandler = null;
	private ApiResultVO resultVO = null;

	private String jsonStr = "";
	private String userId = "";
	private String mallId = "";
	private String feedback = "";
	private String mobile = "";

	private String apiUrl = "";
	/**
	 * Passed to the bulk-update calls; it stays 0 when the constructor doesn't set it.
	 */
	private long updatetime = 0;
	private int threadTag = -1;
	private int type = 1;

	public SystemAsyncTask(String mobile, int type, Handler myHandler,
			int threadTag, String apiUrl) {
		this.mobile = mobile;
		this.type = type;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	public SystemAsyncTask(String userId, String mobile, String feedback,
			Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.mobile = mobile;
		this.feedback = feedback;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Used for calls with no request fields, such as API_VERSION_UPDATE.
	 */
	public SystemAsyncTask(Handler myHandler, int threadTag, String apiUrl) {

		this.myHandler = myHandler;
		this.threadTag = threadTag;
		this.apiUrl = apiUrl;
	}

	/**
	 * updatetime alone feeds the trade area, brand and mall update tags.
	 */
	public SystemAsyncTask(long updatetime, Handler myHandler,
			int threadTag, String apiUrl) {
		this.updatetime = updatetime;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Adds mallId for API_UPDATE_MALL_BRAND.
	 */
	public SystemAsyncTask(long updatetime, String mallId,
			Handler myHandler, int threadTag, String apiUrl) {
		this.updatetime = updatetime;
		this.mallId = mallId;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Sets no apiUrl, so SystemAction is built with the field's initial value; the
	 * API_GET_CITY_LIST case passes jsonStr to getCityList.
	 */
	public SystemAsyncTask(String jsonStr, Handler myHandler, int threadTag) {
		this.jsonStr = jsonStr;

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
		SystemAction systemAction = new SystemAction(apiUrl);

		switch (threadTag) {
		// type is 1 here unless the first constructor set it.
		case API_GET_VALIDATECODE:
			resultVO = systemAction.getValidateCode(mobile, type);
			break;
		case API_SUBMIT_FEEDBACK:
			resultVO = systemAction.submitFeedback(userId, mobile, feedback);
			break;
		case API_VERSION_UPDATE:
			resultVO = systemAction.updateVersion();
			break;
		case API_UPDATE_ALL_TRADEAREAS:
			resultVO = systemAction.updateAllTradeAreas(updatetime);
			break;
		case API_UPDATE_ALL_BRANDS:
			resultVO = systemAction.updateAllBrands(updatetime);
			break;
		case API_UPDATE_ALL_MALLS:
			resultVO = systemAction.updateAllMalls(updatetime);
			break;
		case API_UPDATE_MALL_BRAND:
			resultVO = systemAction.updateBrandForMall(updatetime, mallId);
			break;
		case API_GET_CITY_LIST:
			resultVO = systemAction.getCityList(jsonStr);
			break;
		}

		return resultVO;
	}
}
