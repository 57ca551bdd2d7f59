/*
 * Loads trade-area and category lists from JSON files. A copy on external storage is used when it
 * has a positive "lastUpdateTime"; otherwise the copy bundled in the app's assets is used. Loading
 * a list stores that file's timestamp in Constant. The update requests send the stored timestamp
 * to the server, and a reply that names a new file starts a download that overwrites the
 * external-storage copy. That copy is read the next time a list is loaded, so loading normally
 * happens before an update is requested.
 */
package com.ixneria.android.util;

import android.app.Activity;
import android.os.Environment;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.entity.CategoryChildVO;
import com.ixnotix.android.qcgjl.entity.CategoryVO;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VoListUtility {

	/**
	 * When area_name is "全部商圈", the list starts with an entry of that name that has no id or
	 * coordinates, and after it come the areas of every city. Any other value gives only the areas
	 * of the city whose "cityName" matches.
	 */
	public static List<TradeAreaVO> getTradeList(String area_name,
			Activity activity) {
		List<TradeAreaVO> trade_area_list = null;
		String path = "QuanCheng/json/CityTradeArea.json";
		String path_absolute = android.os.Environment
				.getExternalStorageDirectory().getPath() + "/" + path;
		File path_absolute_file = new File(path_absolute);
		String main_list_json = null;
		if (path_absolute_file.exists()) {
			main_list_json = com.ixnotix.android.qcgjl.comm.Utility.getFromSDK(path_absolute, activity);
			// A stored file that cannot be parsed, or whose timestamp is 0 or less, is replaced by
			// the bundled asset.
			if (VoListUtility.getUpdateTime(main_list_json) <= 0) {
				main_list_json = com.ixnotix.android.qcgjl.comm.Utility.getFromAssets("CityTradeArea.json",
						activity);
			}
		} else {
			main_list_json = com.ixnotix.android.qcgjl.comm.Utility.getFromAssets("CityTradeArea.json",
					activity);
		}

		// The list is created before parsing, so a JSONException returns whatever was added up to
		// that point instead of null.
		trade_area_list = new ArrayList<TradeAreaVO>();
		try {
			JSONArray jsonArray = JSONObject.parseObject(main_list_json)
					.getJSONArray("datas");

			long updatetime = JSONObject.parseObject(main_list_json).getLong(
					"lastUpdateTime");
			// Only a positive timestamp overwrites the shared value, so a file without one leaves
			// the earlier value in place.
			if (updatetime > 0)
				Constant.TRADEAREA_UPDATE_TIME = updatetime;

			if (area_name.equals("全部商圈")) {
				TradeAreaVO all_trade_area = new TradeAreaVO();
				all_trade_area.setTradeAreaName("全部商圈");
				trade_area_list.add(all_trade_area);
			}

			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				String cityName = obj.getString("cityName");
				if (area_name.equals(cityName) || area_name.equals("全部商圈")) {
					JSONArray arry = obj.getJSONArray("tradeAreas");
					for (int k = 0; k < arry.size(); k++) {
						JSONObject obj_mall = arry.getJSONObject(k);
						TradeAreaVO vo = new TradeAreaVO();
						vo.setTradeAreaId(obj_mall.getString("tradeAreaId"));
						vo.setTradeAreaName(obj_mall
								.getString("tradeAreaName"));

						// Coordinates are read as strings and parsed, so a missing or non-numeric
						// value throws NumberFormatException, which the JSONException catch does
						// not handle.
						vo.setLatitude(Double.parseDouble(obj_mall
								.getString("latitude")));
						vo.setLongitude(Double.parseDouble(obj_mall
								.getString("longitude")));
						trade_area_list.add(vo);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return trade_area_list;
	}

	/**
	 * Any exception, whether from text that will not parse or from a missing key while the value
	 * is unboxed, leaves the result at 0. Callers read 0 as "no usable timestamp".
	 */
	public static long getUpdateTime(String brandString) {
		long updatetime = 0;
		try {
			updatetime = JSONObject.parseObject(brandString).getLong(
					"lastUpdateTime");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return updatetime;
	}

	/**
	 * 获取分类列表
	 * 
	 * @param activity
	 * @param url
	 * @param fileName
	 * @return
	 */
	public static List<CategoryVO> getCategoryList(Activity activity,
			String url, String fileName) {
		List<CategoryVO> categoryVO_list = null;
		String path_absolute = android.os.Environment
				.getExternalStorageDirectory().getPath() + "/" + url;
		File path_absolute_file = new File(path_absolute);

		String main_list_json = null;
		// The url argument is a path relative to external storage, while fileName names the asset
		// used as the fallback.
		if (path_absolute_file.exists()) {
			main_list_json = com.ixnotix.android.qcgjl.comm.Utility.getFromSDK(path_absolute, activity);
			if (VoListUtility.getUpdateTime(main_list_json) <= 0) {
				main_list_json = com.ixnotix.android.qcgjl.comm.Utility.getFromAssets(fileName, activity);
			}
		} else {
			main_list_json = com.ixnotix.android.qcgjl.comm.Utility.getFromAssets(fileName, activity);
		}

		// Starts as an empty list, so a JSONException returns it empty, not null.
		categoryVO_list = new ArrayList<CategoryVO>();
		try {
			JSONArray jsonArray = JSONObject.parseObject(main_list_json)
					.getJSONArray("datas");

			long updatetime = JSONObject.parseObject(main_list_json).getLong(
					"lastUpdateTime");
			// The else pairs with the inner if, so when the timestamp is 0 or less neither
			// constant changes. "Product.json" sets the brand time, and every other file sets the
			// category time.
			if (updatetime > 0)
				if ("Product.json".equals(fileName)) {
					Constant.BRAND_UPDATE_TIME = updatetime;
				} else {
					Constant.CATEGORY_UPDATE_TIME = updatetime;
				}

			// The "datas" array is serialized again and mapped into CategoryVO objects through
			// fastjson's bean binding.
			categoryVO_list = JSONArray.parseArray(jsonArray.toJSONString(),
					CategoryVO.class);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categoryVO_list;
	}

	// 获取产品分类
	public static List<CategoryVO> getProductCategoryList(Activity activity) {
		List<CategoryVO> categoryVO_list = null;
		String url = "QuanCheng/json/Product.json";
		categoryVO_list = VoListUtility.getCategoryList(activity, url,
				"Product.json");
		return categoryVO_list;
	}

	/**
	 * With addItem_all, the list starts with a "全部" category. Its children are one "全部" child
	 * followed by every child of the discount categories, in order. For example, categories with 2
	 * and 3 children give an aggregate with 6 children and a list of 3 categories.
	 */
	public static List<CategoryVO> getCategoryList(Activity activity,
			boolean addItem_all) {
		List<CategoryVO> vo_list;
		if (addItem_all) {
			List<CategoryVO> categoryVO_list = getDiscountCategoryList(activity);

			List<CategoryChildVO> cate_list_child_all = new ArrayList<CategoryChildVO>();
			CategoryChildVO child_all = new CategoryChildVO();
			child_all.setCategoryName("全部");
			cate_list_child_all.add(child_all);

			CategoryVO all_category = new CategoryVO();
			all_category.setCategoryName("全部");

			for (int i = 0; i < categoryVO_list.size(); i++) {
				try {
					// A category whose child list throws on addAll, for example a null list, is
					// skipped here but still appears in the result unchanged.
					cate_list_child_all.addAll(categoryVO_list.get(i)
							.getCategoryChildDtoList());
				} catch (Exception e) {
				}
			}
			all_category.setCategoryChildDtoList(cate_list_child_all);

			vo_list = new ArrayList<CategoryVO>();
			vo_list.add(all_category);
			vo_list.addAll(categoryVO_list);
		} else {
			vo_list = getDiscountCategoryList(activity);
		}
		return vo_list;
	}

	/**
	 * Builds the same "全部" aggregate as the method above, but from the product categories.
	 */
	public static List<CategoryVO> getProductCategoryList(Activity activity,
			boolean addItem_all) {
		List<CategoryVO> vo_list;
		if (addItem_all) {
			List<CategoryVO> categoryVO_list = getProductCategoryList(activity);

			List<CategoryChildVO> cate_list_child_all = new ArrayList<CategoryChildVO>();
			CategoryChildVO child_all = new CategoryChildVO();
			child_all.setCategoryName("全部");
			cate_list_child_all.add(child_all);

			CategoryVO all_category = new CategoryVO();
			all_category.setCategoryName("全部");

			for (int i = 0; i < categoryVO_list.size(); i++) {
				try {
					cate_list_child_all.addAll(categoryVO_list.get(i)
							.getCategoryChildDtoList());
				} catch (Exception e) {
				}
			}
			all_category.setCategoryChildDtoList(cate_list_child_all);

			vo_list = new ArrayList<CategoryVO>();
			vo_list.add(all_category);
			vo_list.addAll(categoryVO_list);
		} else {
			vo_list = getProductCategoryList(activity);
		}
		return vo_list;
	}

	// 获取优惠分类
	public static List<CategoryVO> getDiscountCategoryList(Activity activity) {
		List<CategoryVO> categoryVO_list = null;
		String url = "QuanCheng/json/Discount.json";
		categoryVO_list = VoListUtility.getCategoryList(activity, url,
				"Discount.json");
		return categoryVO_list;
	}

	/**
	 * 开始下载分类文件,并保存在SDCard
	 * 
	 * @param url
	 */
	public static void startDownloadCategory(String url, String fileName) {

		// The target path is the same one getProductCategoryList and getDiscountCategoryList read,
		// so a finished download takes effect the next time the list is loaded.
		String path = "QuanCheng/json/" + fileName;

		String path_absolute = android.os.Environment
				.getExternalStorageDirectory().getPath() + "/" + path;

		HttpUtils http = new HttpUtils();
		// Every callback is empty, so neither the caller nor the user learns whether the download
		// worked.
		http.download(url, path_absolute, true, true,
				new RequestCallBack<File>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
					}
				});

	}

	/**
	 * 更新分类文件
	 * 
	 * @param requestQueue
	 */
	public static void updateCategory(RequestQueue requestQueue) {
		// Sends the timestamp last loaded from Discount.json; while no discount file with a
		// positive timestamp has been loaded, this is whatever value Constant starts with.
		String url = "http://api.mallguide.example/app_admin_v330/api/category/discount"
				+ "?updatetime=" + Constant.CATEGORY_UPDATE_TIME;

		// A reply that names a new file is saved under Discount.json, the file
		// getDiscountCategoryList reads.
		Listener<String> listener = categoryListener("Discount.json");

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		StringRequest request = new StringRequest(url, listener, errorListener);

		// 添加到请求队列
		requestQueue.add(request);
	}

	/**
	 * Answers a category update: where the reply names a new file (datas.urlName), downloads it to
	 * this file name. A reply that is no JSON is ignored.
	 */
	private static Listener<String> categoryListener(final String fileName) {
		return new Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = JSONObject.parseObject(response);

					// The download starts only when "datas" is present. If "datas" is not an
					// object or has no "urlName", the exception is caught and logged, and nothing
					// is downloaded.
					if (obj != null && obj.getString("datas") != null) {
						VoListUtility.startDownloadCategory(
								"http://api.mallguide.example/app_admin_v330/"
										+ obj.getJSONObject("datas").getString(
												"urlName"), fileName);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	public static void updateProductCategory(RequestQueue requestQueue) {
		// Sends the brand timestamp from Product.json, and a new file is saved as Product.json;
		// transport errors are ignored.
		String url = "http://api.mallguide.example/app_admin_v330/api/category/product"
				+ "?updatetime=" + Constant.BRAND_UPDATE_TIME;

		Listener<String> listener = categoryListener("Product.json");

		ErrorListener errorListener = new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}
		};

		StringRequest request = new StringRequest(url, listener, errorListener);

		// 添加到请求队列
		requestQueue.add(request);
	}
}
