/*
 * Static helpers for single API calls. Each one builds a parameter map, attaches an HttpAction
 * whose onErrcodeIs0 parses the reply, and hands the parsed value to a ParseJson callback or a
 * Runnable. The calls differ in endpoint, HTTP method and whether the user token is attached.
 */
package com.ixnotix.android.qcgjl.net.util;

import android.app.Activity;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.PhoneCodeType;
import com.ixnotix.android.qcgjl.comm.ShareType;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.ui.activity.BaseActivity;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.DistrictVo;
import com.ixnotix.android.qcgjl.vo.ShareVo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StaticHttpRequst {

    /**
     * One-method callback that receives the value parsed from a successful reply.
     */
    public interface ParseJson<T> {

        void parse(T field);

    }

    /**
     * 用于用户分享
     *
     * @param shareType
     * @param contentId
     * @param parse
     */
    public static void callShare(ShareType shareType, String contentId,
                                 final ParseJson<ShareVo> parse, Activity activity) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("type", shareType.getKey());

        // content_id is sent only when StringUtil.isEn(contentId) is false.
        if (!StringUtil.isEn(contentId))
            map.put("content_id", contentId);
        final HttpRequest.HttpAction result = new EmptyHttpAction() {

            @Override
            public void onErrcodeIs0(String responseInfo) {

                // The reply must carry a "data" object. It is re-serialized and mapped onto
                // ShareVo by fastjson.
                JSONObject rootObj = JSONObject.parseObject(responseInfo);
                ShareVo shareVo = JSONObject.parseObject(
                        rootObj.getJSONObject("data").toJSONString(),
                        ShareVo.class);
                parse.parse(shareVo);

            }
        };

        // Sent through getWithToken, so the Authorization header is added only when a token is
        // stored.
        HttpRequest.getWithToken(Api.SHARE, map, result, activity);

    }

    /**
     * The districts of the current city (v4.0 city/cityDistrictList, cityId), handed to parse.
     */
    public static void callDistrictList(Context context, final ParseJson<List<DistrictVo>> parse) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityId", CityDistrictUtil.getCityId(context));
        // No Authorization header is sent. The reply's "datas" array is mapped to a DistrictVo
        // list.
        HttpRequest.getRequest(UrlUtil.DISTRICTLIST, map, new EmptyHttpAction() {
            @Override
            public void onErrcodeIs0(String responseInfo) {
                parse.parse(JSONArray.parseArray(JSONObject.parseObject(responseInfo)
                        .getJSONArray("datas").toJSONString(), DistrictVo.class));
            }
        });
    }

    /**
     * orderId goes only into the URL path. Because PUT is not GET, consigneeId travels in the form
     * body. On success, parse receives the raw reply text, not a parsed object.
     */
    public static void callEditOrder(BaseActivity activity, String orderId,String consigneeId, final ParseJson<Object> parse){
        Map<String, String> map = new HashMap<>();
        map.put("consigneeId",consigneeId);
        HttpRequest.HttpAction result = new DialogHttpAction(activity,false) {
            @Override
            public void onErrcodeIs0(String responseInfo) {
                parse.parse(responseInfo);
            }
        };
        HttpRequest.requestWithToken(Api.ORDER+"/"+orderId,map,result,activity, HttpMethod.PUT);

    }

    /**
     * 获取短信验证码
     * @param mobile
     * @param type
     * @param afterGetCode
     */
    public static void getCode(String mobile, PhoneCodeType type,
                               final Runnable afterGetCode, BaseActivity context) {

        Map<String, String> map = new HashMap<String, String>();

        map.put("mobile", mobile);
        map.put("type", type.getKey());

        // afterGetCode runs only when the reply status is "0". Other outcomes are left to
        // DialogHttpAction.
        HttpRequest.HttpAction result = new DialogHttpAction(context) {

            @Override
            public void onErrcodeIs0(String responseInfo) {

                afterGetCode.run();

            }
        };

        // The code request is sent without any Authorization header.
        HttpRequest.getRequest(Api.GETCODE, map, result);

    }
    /**
     * 上传极光推送id
     * @param context
     */
    public static void UpdateJPushId(final Context context) {
        // The application context must be a MyApplication with a non-null user token. Its id and
        // secret are sent together with the JPush registration ID and fixed app_type and
        // device_type values.
        MyApplication app = (MyApplication) context.getApplicationContext();
        Map<String, String> map = new HashMap<String, String>();
        map.put("id", app.getUserToken().getId());
        map.put("secret", app.getUserToken().getSecret());
        map.put("registration", JPushInterface.getRegistrationID(context));
        map.put("app_type", "consumer");
        map.put("device_type","android");

        // A success reply is ignored, and the other outcomes are left to EmptyHttpAction.
        HttpRequest.HttpAction result = new EmptyHttpAction(){
            @Override
            public void onErrcodeIs0(String responseInfo) {

            }
        } ;
        // Sent as a POST through postRequest, so no Authorization header is added.
        HttpRequest.postRequest(Api.IM_BaseUrl+"registration",
                map,
                result);

    }
}
