/*
 * Runs one product API call through ProductAction off the UI thread and posts the ApiResultVO to a
 * Handler, using threadTag both to choose the call and as Message.what. The constructors set the
 * fields their calls read: paging with brandId for the list, coordinates with productId for
 * detail, and a user or category with productId for the rest. Unmatched tags make no call and post
 * null.
 */
package com.ixneria.android.task;

import static com.ixneria.android.util.APIUtility.*;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.ixneria.android.json.parser.ProductAction;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;

/**
 * 商品相关接口-异步访问
 */
public class ProductAsyncTask extends AsyncTask<Object, Integer, Object> {
	private Handler myHandler = null;
	private ApiResultVO resultVO = null;

	private String userId = "";
	private String brandId = "";
	private String productId = "";
	private String productCategory = "";

	private String apiUrl = "";
	/**
	 * Starts at 1 rather than -1, but every constructor overwrites it.
	 */
	private int threadTag = 1;
	private int pageNum = 1;
	private int pageSize = 10;
	private double latitude = 0.0;
	private double longitude = 0.0;

	public ProductAsyncTask(String userId, String brandId, int pageNum,
			int pageSize, Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.brandId = brandId;
		this.pageNum = pageNum;
		this.pageSize = pageSize;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	public ProductAsyncTask(String userId, String productId, double latitude,
			double longitude, Handler myHandler, int threadTag, String apiUrl) {
		this.userId = userId;
		this.productId = productId;
		this.latitude = latitude;
		this.longitude = longitude;

		this.apiUrl = apiUrl;
		this.myHandler = myHandler;
		this.threadTag = threadTag;
	}

	/**
	 * Serves the support, favorite and recommend tags, which need one string besides productId.
	 * Only tag 106007 stores param as productCategory; any other tag stores it as userId and
	 * leaves productCategory empty.
	 */
	public ProductAsyncTask(String param, String productId,
			Handler myHandler, int threadTag, String apiUrl) {
		// 推荐商品请求时param为商品分类，否则为用户ID
		if (threadTag == 106007)
			this.productCategory = param;
		else
			this.userId = param;
		this.productId = productId;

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
		ProductAction action = new ProductAction(apiUrl);

		switch (threadTag) {
		case API_GET_PRODUCT_LIST:
			// Uses brandId, which only the first constructor sets.
			resultVO = action.getProductList(userId, brandId, pageNum, pageSize);
			break;
		case API_GET_PRODUCT_DETAIL:
			resultVO = action.getProductDetail(userId, productId, latitude,
					longitude);
			break;
		case API_PRODUCT_ADD_SUPPORT:
			resultVO = action.addSupport(userId, productId);
			break;
		case API_PRODUCT_CANCEL_SUPPORT:
			resultVO = action.cancelSupport(userId, productId);
			break;
		case API_PRODUCT_ADD_FAVORITE:
			resultVO = action.addCollection(userId, productId);
			break;
		case API_PRODUCT_CANCEL_FAVORITE:
			resultVO = action.cancelCollection(userId, productId);
			break;
		// Reads productCategory, which only the third constructor fills, and only when threadTag
		// is 106007.
		case API_GET_RECOMMEND_PRODUCT:
			resultVO = action.getRecommendProduct(productId, productCategory);
			break;
		}

		return resultVO;
	}

}
