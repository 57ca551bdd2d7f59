/*
 * Runs one trade-area call through TradeAreaAction off the UI thread and posts the ApiResultVO to
 * a Handler. threadTag chooses between the nearby-area and nearby-choice calls and becomes
 * Message.what. Any other tag posts null.
 */
package com.ixneria.android.task;

import static com.ixneria.android.util.APIUtility.*;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixneria.android.json.parser.TradeAreaAction;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

/**
 * 商圈-异步访问
 */
public class TradeAreaAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Handler myHandler = null;
	private ApiResultVO resultVO = null;

	private String cityName = "";
	private String userId = "";
	private String tradeAreaId = "";
	private double latitude = 0.0;
	private double longitude = 0.0;

	private String apiUrl = "";
	/**
	 * Starts at 1, but both constructors overwrite it.
	 */
	private int threadTag = 1;

	/**
	 * Sets city and coordinates for API_GET_NEARBY_TRADEAREA.
	 */
	public TradeAreaAsyncTask(String cityName, double latitude,
			double longitude, Handler myHandler, int threadTag, String apiUrl) {
		this.cityName = cityName;
		this.latitude = latitude;
		this.longitude = longitude;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Sets userId and tradeAreaId for API_GET_NEARBY_CHOICE; the coordinates stay 0.0.
	 */
	public TradeAreaAsyncTask(String userId, String tradeAreaId,
			Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.tradeAreaId = tradeAreaId;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	@Override
	protected void onPostExecute(Object object) {
		// myHandler must be non-null, or posting throws NullPointerException on the UI thread.
		Message message = this.myHandler.obtainMessage();
		message.what = this.threadTag;
		message.obj = this.resultVO;
		this.myHandler.sendMessage(message);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		TradeAreaAction action = new TradeAreaAction(apiUrl);

		switch (threadTag) {
		case API_GET_NEARBY_TRADEAREA:
			resultVO = action.getNearbyTradeArea(cityName, latitude, longitude);
			break;
		case API_GET_NEARBY_CHOICE:
			resultVO = action.getChoiceListByNearby(userId, tradeAreaId);
			break;
		}

		return resultVO;
	}

}
