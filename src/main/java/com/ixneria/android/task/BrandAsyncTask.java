/*
 * Runs one brand API call through BrandAction off the UI thread and hands the ApiResultVO to a
 * Handler. threadTag both picks the call in doInBackground and becomes Message.what in
 * onPostExecute, so one Handler can tell results apart. Each constructor fills only the fields its
 * call reads, and the rest keep their defaults. A tag matching no case makes no call and posts a
 * null obj.
 */
package com.ixneria.android.task;

import static com.ixneria.android.util.APIUtility.*;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixneria.android.json.parser.BrandAction;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

/**
 * 品牌-异步访问
 */
public class BrandAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Handler myHandler = null;
	private ApiResultVO resultVO = null;

	private String userId = "";
	private String brandId = "";

	private String apiUrl = "";
	private int threadTag = -1;
	/**
	 * Paging defaults of page 1 with 10 items stay in place unless the paging constructor sets
	 * them.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private double curLatitude = 0.0;
	private double curLongitude = 0.0;

	/**
	 * Leaves paging and coordinates at their defaults, which is enough for the favorite tags
	 * because they read only userId and brandId.
	 */
	public BrandAsyncTask(String userId, String brandId, Handler myHandler,
			int threadTag, String apiUrl) {
		this.userId = userId;
		this.brandId = brandId;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Sets paging for API_GET_BRAND_CHOICE, whose call reads pageNum and pageSize along with the
	 * ids.
	 */
	public BrandAsyncTask(String userId, String brandId, int pageNum,
			int pageSize, Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.brandId = brandId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Sets coordinates for API_GET_BRAND_DETAIL; the other constructors leave them at 0.0.
	 */
	public BrandAsyncTask(String userId, String brandId, double curLatitude,
			double curLongitude, Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.brandId = brandId;
		this.curLatitude = curLatitude;
		this.curLongitude = curLongitude;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	@Override
	protected void onPostExecute(Object object) {
		// Runs on the UI thread after doInBackground and posts the resultVO field, which holds the
		// object doInBackground returned.
		Message message = this.myHandler.obtainMessage();
		message.what = this.threadTag;
		message.obj = this.resultVO;
		this.myHandler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		BrandAction action = new BrandAction(apiUrl);

		// For example, a task built with API_BRAND_ADD_FAVORITE calls addFavorite, and its message
		// arrives with what equal to API_BRAND_ADD_FAVORITE.
		switch (threadTag) {
		case API_GET_BRAND_DETAIL:
			resultVO = action.getBrandDetail(userId, brandId, curLatitude,
					curLongitude);
			break;
		case API_BRAND_ADD_FAVORITE:
			resultVO = action.addFavorite(userId, brandId);
			break;
		case API_BRAND_CANCEL_FAVORITE:
			resultVO = action.cancelFavorite(userId, brandId);
			break;
		case API_GET_BRAND_CHOICE:
			resultVO = action.getChoiceListByBrandId(userId, brandId, pageNum,
					pageSize);
			break;
		}

		return resultVO;
	}
}
