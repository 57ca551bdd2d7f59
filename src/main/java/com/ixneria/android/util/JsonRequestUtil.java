/*
 * Wraps Volley string requests for screens built on BaseActivity, BaseFragment and RTPullListView.
 * Each wrapper starts a busy indicator, adds a GET or POST request to the queue from VolleyUtil,
 * and stops the indicator in both the success listener and the error listener. A reply is parsed
 * with fastjson. If its "errcode" is "0", the raw reply text goes to the caller's
 * onErrcodeIs0Response; otherwise a non-empty "errmsg" is shown as a toast. A transport failure
 * shows a fixed failure toast instead. onResponseSuccess runs the same errcode check on a reply
 * that was already fetched, and callUserHint sends one fixed GET with no indicator and no error
 * handling.
 */
package com.ixneria.android.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ixnotix.android.qcgjl.ui.BaseActivity;
import com.ixnotix.android.qcgjl.ui.fragment.BaseFragment;
import com.ixnotix.android.qcgjl.ui.util.MyUtil;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.Map;

/**
 * 对网络请求逻辑的封装
 * 
 */
public class JsonRequestUtil {

	// 对Activity中网络请求的封装, 用于getMethod方式
	public static void volleyStringRequest(final BaseActivity act, String uri,
			String msg, final onErrcodeIs0Response listener) {
		// The dialog is started before the request is queued, and both listeners stop it, so every
		// outcome that reaches a listener closes it.
		act.startProgressDialog(msg, true);
		RequestQueue queue = VolleyUtil.getRequestQueue(act);
		Listener<String> okListener = new Listener<String>() {// 请求成功
			@Override
			public void onResponse(String response) {
				act.stopProgressDialog();
				// If the reply is not JSON, parseResponse gives null, and then neither the
				// callback nor a toast runs; the dialog is already closed by the line above.
				final JSONObject value = parseResponse(response);
				if (value != null) {
					String errcode = value.getString("errcode");
					// The constant is compared first, so a reply with no "errcode" gives null here
					// and takes the error branch instead of throwing.
					if ("0".equals(errcode)) {
						listener.onErrcodeIs0(response);
					} else {
						// An error reply with a missing or empty "errmsg" is dropped without any
						// feedback to the user.
						if (!TextUtils.isEmpty(value.getString("errmsg"))) {
							// An exception while building or showing the toast is only logged, so
							// it cannot escape into Volley's delivery of the reply.
							try {
								Toast.makeText(act, value.getString("errmsg"),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		// This listener runs for transport or HTTP failures only; it never reaches the caller's
		// listener.
		Response.ErrorListener errListener = new Response.ErrorListener() {// 请求失败
			@Override
			public void onErrorResponse(VolleyError error) {
				act.stopProgressDialog();
				act.showToast("网络连接失败");
			}
		};
		// The constructor without a method argument makes a GET request, so any parameters must
		// already be in the uri.
		StringRequest jsonRequest = new StringRequest(uri, okListener,
				errListener);
		queue.add(jsonRequest);
	}

	// 对Activity中网络请求的封装, 用于postMethod方式
	public static void VolleyPostUtil(final BaseActivity act, String uri,
			String msg, final Map<String, String> params,
			final onErrcodeIs0Response listener) {
		// This is the POST form of the GET wrapper above; the success and error handling is the
		// same.
		act.startProgressDialog(msg, true);
		RequestQueue queue = VolleyUtil.getRequestQueue(act);
		Listener<String> okListener = new Listener<String>() {// 请求成功
			@Override
			public void onResponse(String response) {
				act.stopProgressDialog();
				final JSONObject value = parseResponse(response);
				if (value != null) {
					String errcode = value.getString("errcode");
					if ("0".equals(errcode)) {
						listener.onErrcodeIs0(response);
					} else {
						if (!TextUtils.isEmpty(value.getString("errmsg"))) {
							try {
								Toast.makeText(act, value.getString("errmsg"),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener() {// 请求失败
			@Override
			public void onErrorResponse(VolleyError error) {
				act.stopProgressDialog();
				act.showToast("网络连接失败");
			}
		};

		// Volley calls getParams when it builds the body and form-encodes the map, so the map the
		// caller passed is read when the request is sent, not when this method runs.
		StringRequest jsonRequest = new StringRequest(Method.POST, uri,
				okListener, errListener) {// 重写getParams方法,设置post请求的参数
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};
		queue.add(jsonRequest);
	}

	// 对Fragment中网络请求的封装
	public static void volleyStringRequest(final BaseFragment fragment,
			String uri, String msg, final onErrcodeIs0Response listener) {
		fragment.startProgressDialog(msg, true);
		// The queue is looked up through the fragment's host activity, so the fragment must be
		// attached when this method is called.
		RequestQueue queue = VolleyUtil.getRequestQueue(fragment.getActivity());
		Listener<String> okListener = new Listener<String>() {// 请求成功
			@Override
			public void onResponse(String response) {
				fragment.stopProgressDialog();
				final JSONObject value = parseResponse(response);
				if (value != null) {
					String errcode = value.getString("errcode");
					if ("0".equals(errcode)) {
						listener.onErrcodeIs0(response);
					} else {
						if (!TextUtils.isEmpty(value.getString("errmsg"))) {
							try {
								// The toast uses the activity the fragment is attached to when the
								// reply arrives, not the one it had when the request was made.
								Toast.makeText(fragment.getActivity(),
										value.getString("errmsg"),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener() {// 请求失败
			@Override
			public void onErrorResponse(VolleyError error) {
				fragment.stopProgressDialog();
				fragment.showToast("网络连接失败");
			}
		};
		StringRequest jsonRequest = new StringRequest(uri, okListener,
				errListener);
		queue.add(jsonRequest);
	}

	// 对ListView刷新中网络请求的封装(用于GetMethod方式)
	public static void pullViewStringRequest(final BaseActivity act,
			final RTPullListView lv, String uri,
			final onErrcodeIs0Response successListener) {
		// A pull-to-refresh list shows its own refresh header instead of a progress dialog, and
		// onRefreshComplete in both listeners takes it down again.
		lv.clickToRefresh();
		RequestQueue queue = VolleyUtil.getRequestQueue(act);
		Listener<String> okListener = new Listener<String>() {// 请求成功
			@Override
			public void onResponse(String response) {
				lv.onRefreshComplete();
				final JSONObject value = parseResponse(response);
				if (value != null) {
					String errcode = value.getString("errcode");
					if ("0".equals(errcode)) {
						successListener.onErrcodeIs0(response);
					} else {
						if (!TextUtils.isEmpty(value.getString("errmsg"))) {
							try {
								Toast.makeText(act, value.getString("errmsg"),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener() {// 请求失败
			@Override
			public void onErrorResponse(VolleyError error) {
				// On failure the refresh header is reset before the toast, so the list can be
				// pulled again.
				lv.onRefreshComplete();
				act.stopProgressDialog();
				act.showToast("网络连接失败");
			}
		};
		StringRequest jsonRequest = new StringRequest(uri, okListener,
				errListener);
		queue.add(jsonRequest);
	}

	// 对ListView刷新中网络请求的封装(用于postMethod方式)
	public static void pullViewPostRequest(final BaseActivity act,
			final RTPullListView lv, String uri,
			final Map<String, String> params,
			final onErrcodeIs0Response successListener) {
		// POST form of the pull-list request; the map is sent through getParams in the same way as
		// in VolleyPostUtil.
		lv.clickToRefresh();
		RequestQueue queue = VolleyUtil.getRequestQueue(act);
		Listener<String> okListener = new Listener<String>() {// 请求成功
			@Override
			public void onResponse(String response) {
				lv.onRefreshComplete();
				final JSONObject value = parseResponse(response);
				if (value != null) {
					String errcode = value.getString("errcode");
					if ("0".equals(errcode)) {
						successListener.onErrcodeIs0(response);
					} else {
						if (!TextUtils.isEmpty(value.getString("errmsg"))) {
							try {
								Toast.makeText(act, value.getString("errmsg"),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener() {// 请求失败
			@Override
			public void onErrorResponse(VolleyError error) {
				lv.onRefreshComplete();
				act.stopProgressDialog();
				act.showToast("网络连接失败");
			}
		};

		StringRequest jsonRequest = new StringRequest(Method.POST, uri,
				okListener, errListener){
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}
		};//重写getParams方法,设置post请求的参数
		queue.add(jsonRequest);
	}

	// 对Fragment中ListView刷新网络请求的封装(用于GetMethod方式)
	public static void pullViewStringRequest(final BaseFragment fragment,
			final RTPullListView lv, String uri,
			final onErrcodeIs0Response successListener) {
		// Same as the activity pull-list GET, but the queue and the toasts go through the
		// fragment's host activity.
		lv.clickToRefresh();
		RequestQueue queue = VolleyUtil.getRequestQueue(fragment.getActivity());
		Listener<String> okListener = new Listener<String>() {// 请求成功
			@Override
			public void onResponse(String response) {
				lv.onRefreshComplete();
				final JSONObject value = parseResponse(response);
				if (value != null) {
					String errcode = value.getString("errcode");
					if ("0".equals(errcode)) {
						successListener.onErrcodeIs0(response);
					} else {
						if (!TextUtils.isEmpty(value.getString("errmsg"))) {
							try {
								Toast.makeText(fragment.getActivity(),
										value.getString("errmsg"),
										Toast.LENGTH_SHORT).show();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener() {// 请求失败
			@Override
			public void onErrorResponse(VolleyError error) {
				lv.onRefreshComplete();
				fragment.stopProgressDialog();
				fragment.showToast("网络连接失败");
			}
		};
		StringRequest jsonRequest = new StringRequest(uri, okListener,
				errListener);
		queue.add(jsonRequest);
	}

	// volley请求成功
	public interface onErrcodeIs0Response {
		public void onErrcodeIs0(String response);
	}

	// /用于返回errcode＝0的情况
	public interface onResponseSuccess {
		public void onErrcodeIs0();
	}

	// 请求是否成功
	public static void onResponseSuccess(String response, Activity activity,
			onResponseSuccess responseListener) {
		// The same errcode and errmsg check as the request listeners, for a reply that was fetched
		// some other way; there is no indicator to stop here.
		JSONObject value = parseResponse(response);
		if (value != null) {
			String errcode = value.getString("errcode");
			if ("0".equals(errcode)) {
				responseListener.onErrcodeIs0();
			} else {
				if (!TextUtils.isEmpty(value.getString("errmsg"))) {
					try {
						Toast.makeText(activity, value.getString("errmsg"),
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Any parse exception is logged and becomes null, and every caller treats null as "do
	 * nothing".
	 */
	private static JSONObject parseResponse(String response) {
		try {
			return JSONObject.parseObject(response);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public interface UserHintResponse {
		public void onResponse(String response);
	}

	/**
	 * The query value comes from MyUtil.getString(). Success hands the raw reply over without
	 * checking its errcode, and the error listener is empty, so a failure never reaches userHint.
	 */
	public static void callUserHint(final Context context,final UserHintResponse userHint) {
		String uri = "http://api.mallguide.example/app_admin_v330/api/user/hint" + "?params="
				+ new MyUtil(context).getString();
		RequestQueue queue = VolleyUtil.getRequestQueue(context);
		Listener<String> okListener = new Listener<String>() {// 请求成功
			@Override
			public void onResponse(String response) {
				userHint.onResponse(response);
			}
		};
		Response.ErrorListener errListener = new Response.ErrorListener() {// 请求失败
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		StringRequest jsonRequest = new StringRequest(uri, okListener,
				errListener);
		queue.add(jsonRequest);
	}
}
