/*
 * Static entry points that send HTTP requests through one shared xUtils HttpUtils and report back
 * through the HttpAction callbacks. The main path is the private httpRequest. It calls
 * onRequestStart, then sends GET parameters in the query string and other methods' parameters in
 * the body. It reads the JSON "status" field of the reply and routes "0" to onErrcodeIs0 and
 * anything else to onErrcodeIsNot0. The token variants read the user token from MyApplication and,
 * when it is present, add an "Authorization: Bearer" header and wrap the caller's action in
 * WithTokenAction.
 */
package com.ixnotix.android.qcgjl.net.util;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class HttpRequest {

    /**
     * Lazily created and then reused by every request sent from this class.
     */
    private static HttpUtils util;

    /**
     * The cache expiry and timeout are applied only when the instance is first created, so later
     * calls share those settings.
     */
    private static HttpUtils getHttpUtilInstance() {
        if (util == null) {
            util = new HttpUtils();
            util.configCurrentHttpCacheExpiry(1000);
            util.configTimeout(10000);
        }
        return util;
    }

    @Deprecated
    public static void postRequest(String baseUrl, Map<String, String> map,
            final HttpAction result) {
        // Passing null headers means no Authorization header is sent, even for a logged-in user.
        httpRequest(HttpMethod.POST, baseUrl, map, result, null);
    }

    public static HttpHandler<String> postWithToken(String baseUrl,
            Map<String, String> map, final HttpAction result,
            final Activity activity) {
        return requestWithToken(baseUrl, map, result, activity, HttpMethod.POST);
    }

    public static void postFileRequest(String baseUrl,
            RequestParams params, final HttpAction result) {

        httpRequestFile(baseUrl, params, result);

    }

    /**
     * The activity's application must be a MyApplication. The header is added only when params is
     * non-null.
     */
    public static void postFileWithToken(final String baseUrl,
            final RequestParams params, final HttpAction result, final Activity acitivity) {
        if(params != null) {
            MyApplication application = (MyApplication)acitivity.getApplication();
            params.addHeader("Authorization", "Bearer " + application.getUserToken().getToken());
        }
        // This runnable repeats the whole upload with the same arguments and is given to
        // WithTokenAction as its third argument.
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                postFileWithToken(baseUrl, params, result, acitivity);
            }
        };
        httpRequestFile(baseUrl, params, new WithTokenAction(acitivity, result, runnable));
    }

    @Deprecated
    public static HttpHandler<String> getRequest(String baseUrl,
            Map<String, String> map, final HttpAction result) {
        return httpRequest(HttpMethod.GET, baseUrl, map, result, null);
    }

    public static HttpHandler<String> getWithToken(final String baseUrl,
            final Map<String, String> map, final HttpAction result,
            final Activity activity) {
        return requestWithToken(baseUrl, map, result, activity, HttpMethod.GET);
    }

    /**
     * 请求认证
     * @param baseUrl 路径
     * @param map 参数
     * @param result 结果集
     * @param activity 当前界面
     * @param httpMethod 方法
     */
    public static HttpHandler<String> requestWithToken(String baseUrl,
                                    Map<String, String> map, HttpAction result,
                                    Activity activity, HttpMethod httpMethod){
        // When the token is empty, the caller's action is used as is, with no header and no
        // WithTokenAction wrapper. When a token exists, the wrapper gets a null runnable, unlike
        // postFileWithToken. getUserToken() must not return null.
        MyApplication application = (MyApplication) activity.getApplication();
        Map<String, String> headers = new HashMap<String, String>();

        HttpHandler<String> httpHandler;

        if (!StringUtil.isEmpty(application.getUserToken().getToken())) {
            headers.put("Authorization",
                    "Bearer " + application.getUserToken().getToken());
            HttpAction action = new WithTokenAction(activity, result, null);
            httpHandler = httpRequest(httpMethod, baseUrl, map, action,
                    headers);
        } else {
            httpHandler = httpRequest(httpMethod, baseUrl, map, result,
                    null);
        }

        return httpHandler;
    }

    /**
     * Builds "baseUrl?k1=v1&k2=v2". Both keys and values are UTF-8 URL-encoded, and a null or
     * empty part becomes "". For example, base and {q:"a b"} give "base?q=a+b&", and the trailing
     * character is then dropped.
     */
    private static String getmapStr(String baseUrl, Map<String, String> map) {
        StringBuilder stb = new StringBuilder();
        stb.append(baseUrl + "?");
        if (map != null) {
            for (String item : map.keySet()) {
                stb.append(encode(item) + "=");
                stb.append(encode(map.get(item)) + "&");
            }
        }
        // remove last &
        return stb.delete(stb.length() - 1, stb.length())
		.toString();
    }

    /**
     * result must be non-null, because onRequestStart is called on it unconditionally and
     * synchronously, before the request is queued.
     */
    private static HttpHandler<String> httpRequest(HttpMethod method,
                                                   String baseUrl, Map<String, String> map, final HttpAction result,
                                                   Map<String, String> headers) {

        result.onRequestStart();

        RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    // onRequestOver runs before parsing, so it fires even when the body turns out
                    // not to be valid JSON.
                    result.onRequestOver();

                    JSONObject obj = JSONObject.parseObject(responseInfo.result);
                    if ("0".equals(obj.getString("status"))) {

                        result.onErrcodeIs0(responseInfo.result);
                    } else {
                        result.onErrcodeIsNot0(obj.getString("message"), obj.getString("status"));
                    }
                    result.onDataOver();

                } catch (Exception e) {

                    // Any exception from parsing or from the callbacks still ends with onDataOver,
                    // so listeners can finish their UI state.
                    result.onDataOver();
                    e.printStackTrace();

                }

            }

            // A transport failure reports only onFailure. onRequestOver and onDataOver are not
            // called on this path.
            @Override
            public void onFailure(HttpException error, String msg) {

                try {

                    if (result != null) {
                        result.onFailure();
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }
        };

        HttpHandler<String> handler;

        RequestParams params = new RequestParams();

        // Caller headers are added first, then app_version is added on both branches below.
        if (headers != null && headers.size() > 0) {
            for (Entry<String, String> item : headers.entrySet()) {
                params.addHeader(item.getKey(), item.getValue());
            }
        }

        // Only GET puts the map into the URL. POST, PUT and any other method send it as form body
        // pairs.
        if (method == HttpMethod.GET) {

            String url = getmapStr(baseUrl, map);
            params.addHeader("app_version", "4.3");

            handler = getHttpUtilInstance().send(HttpMethod.GET, url, params,
                    callBack);

        } else {

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            if (map != null) {
                for (Entry<String, String> item : map.entrySet()) {

                    nameValuePairs.add(new BasicNameValuePair(item.getKey(),
                            item.getValue()));
                }
            }

            params.addHeader("app_version", "4.3");
            params.addBodyParameter(nameValuePairs);

            handler = getHttpUtilInstance().send(method, baseUrl, params,
                    callBack);
        }

        return handler;
    }

    /**
     * Like httpRequest, but the caller supplies the RequestParams, the method is always POST, no
     * app_version header is added, and onDataOver is never called. The handler is discarded, so
     * the upload cannot be cancelled through this class.
     */
    private static void httpRequestFile(String baseUrl, RequestParams params,
					final HttpAction result) {

	result.onRequestStart();

	RequestCallBack<String> callBack = new RequestCallBack<String>() {

	    @Override
	    public void onFailure(HttpException error, String msg) {

		// Unlike the other callbacks, result is not null-checked here.
		result.onFailure();

	    }

	    @Override
	    public void onSuccess(ResponseInfo<String> responseInfo) {

		try {
		    result.onRequestOver();

		    JSONObject obj = JSONObject.parseObject(responseInfo.result);
		    if ("0".equals(obj.getString("status"))) {

			result.onErrcodeIs0(responseInfo.result);
		    } else {
			result.onErrcodeIsNot0(obj.getString("message"),obj.getString("status"));
		    }

		} catch (Exception e) {

		    e.printStackTrace();

		}

	    }
	};

	getHttpUtilInstance().send(HttpMethod.POST, baseUrl, params,
		callBack);
    }

    /**
     * Returns "" for null or empty input. UTF-8 is always supported by Java, so the catch branch
     * is not expected to run.
     */
    private static String encode(String item) {

        if (!StringUtil.isEmpty(item)) {
            try {
                return URLEncoder.encode(item, "UTF-8");

            } catch (UnsupportedEncodingException e) {

                e.printStackTrace();
            }
        }

        return "";
    }

    /**
     * This public overload skips onRequestStart and onDataOver and does not wrap the action in
     * WithTokenAction. When a token exists it writes the header into the caller's params, which
     * must then be non-null.
     */
    public static void httpRequest(final HttpMethod method, final String url,
                                   RequestParams params, final HttpAction result,
                                   Activity activity) {

        RequestCallBack<String> callBack = new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                try {

                    result.onRequestOver();

                    JSONObject obj = JSONObject.parseObject(responseInfo.result);
                    if ("0".equals(obj.getString("status"))) {

                        result.onErrcodeIs0(responseInfo.result);
                    } else {
                        result.onErrcodeIsNot0(obj.getString("message"), obj.getString("status"));
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {

                if (result != null) {
                    result.onFailure();
                }

            }
        };

        MyApplication application = (MyApplication) activity.getApplication();
        if (!StringUtil.isEmpty(application.getUserToken().getToken())) {
            // 请求认证头
            params.addHeader("Authorization",
                    "Bearer " + application.getUserToken().getToken());

        }

        getHttpUtilInstance()
                .send(method, url, params, callBack);

    }

    /**
     * Callback contract used by httpRequest. onRequestStart fires at submission. A reply then
     * triggers onRequestOver, exactly one of the two status callbacks, and onDataOver. A network
     * failure triggers only onFailure.
     */
    public interface HttpAction {

        void onRequestStart();

        void onRequestOver();

        void onFailure();

        void onErrcodeIsNot0(String errMsg, String errCode);

        void onErrcodeIs0(String responseInfo);

        void onDataOver();

    }

}
