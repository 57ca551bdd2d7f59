/*
 * Runs one promotion API call through PromotionAction off the UI thread and posts the ApiResultVO
 * to a Handler, with threadTag choosing the call and becoming Message.what. Each of the three
 * constructors matches one case: paging for the list, user, promotion and coordinates for the
 * detail, and promotion and mall for recommendations. Unmatched tags post a null result.
 */
package com.ixneria.android.task;

import static com.ixneria.android.util.APIUtility.*;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixneria.android.json.parser.PromotionAction;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

/**
 * 促销-异步访问
 */
public class PromotionAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Handler myHandler = null;
	private ApiResultVO resultVO = null;

	private String userId = "";
	private String promotionId = "";
	private String mallId = "";

	private String apiUrl = "";
	private int threadTag = 1;
	private int pageNum = 1;
	private int pageSize = 10;
	private double latitude = 0.0;
	private double longitude = 0.0;

	/**
	 * Only paging is set, so userId and promotionId keep their defaults, which getPromotionList
	 * does not read.
	 */
	public PromotionAsyncTask(int pageNum, int pageSize, Handler myHandler,
			int threadTag, String apiUrl) {
		this.pageNum = pageNum;
		this.pageSize = pageSize;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Supplies coordinates for API_GET_PROMOTION_DETAIL; the other constructors leave them at 0.0.
	 */
	public PromotionAsyncTask(String userId, String promotionId, double latitude,
			double longitude, Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.promotionId = promotionId;
		this.latitude = latitude;
		this.longitude = longitude;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Leaves userId unset, since the recommend call reads only promotionId and mallId.
	 */
	public PromotionAsyncTask(String promotionId, String mallId, Handler myHandler, int threadTag, String apiUrl) {
		this.promotionId = promotionId;
		this.mallId = mallId;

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
		PromotionAction action = new PromotionAction(apiUrl);

		switch (threadTag) {
		// For example, new PromotionAsyncTask(2, 20, handler, API_GET_PROMOTION_LIST, url) ends up
		// calling getPromotionList(2, 20).
		case API_GET_PROMOTION_LIST:
			resultVO = action.getPromotionList(pageNum, pageSize);
			break;
		case API_GET_PROMOTION_DETAIL:
			resultVO = action.getPromotionDetail(userId, promotionId, latitude,
					longitude);
			break;
		case API_GET_RECOMMEND_PROMOTION:
			resultVO = action.getRecommendPromotion(promotionId, mallId);
			break;
		}

		return resultVO;
	}
}
