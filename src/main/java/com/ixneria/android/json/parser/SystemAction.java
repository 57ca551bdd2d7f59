/*
 * Wraps several server requests and one local parse step behind methods that each return an
 * ApiResultVO. Each request method builds a fresh parameter map and passes it, with a namespace
 * prefix and a method name, to DBHelper.getJsonObject. It then copies errmsg and errcode from the
 * reply and, where the call has a payload, maps the "datas" part into the result content. Every
 * method writes into the one resultVO created in the constructor, so each call overwrites what the
 * previous call returned, and a caller that kept an earlier reference sees the new values.
 * Exceptions are printed and swallowed rather than thrown.
 */
package com.ixneria.android.json.parser;

import com.ixneria.android.json.util.DBHelper;
import com.ixneria.android.json.util.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.CityVO;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;
import com.ixnotix.android.qcgjl.entity.VersionVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemAction {

    /**
     * Method names are paired with the SPACENAME_ prefixes below, and several of them share
     * "list", so for those requests only the prefix tells them apart.
     */
    private static final String METHODNAME_UPDATE_ALL_MALLS = "citymalllist";
    private static final String METHODNAME_UPDATE_ALL_TRADEAREAS = "list";
    private static final String METHODNAME_UPDATE_ALL_BRANDS = "list";
    private static final String METHODNAME_UPDATE_MALL_BRAND = "list";
    private static final String METHODNAME_SUBMIT_FEEDBACK = "add";
    private static final String METHODNAME_GET_VALIDATECODE = "send";
    private static final String METHODNAME_VERSION_UPDATE = "get";

    /**
     * Each prefix is passed as the first argument of DBHelper.getJsonObject, paired with one of
     * the method names above.
     */
    private static final String SPACENAME_MALL = "mall/";
    private static final String SPACENAME_TRADEADEA = "tradeArea/";
    private static final String SPACENAME_BRAND = "brand/";
    private static final String SPACENAME_MALL_BRAND = "brandmall/";
    private static final String SPACENAME_FEEDBACK = "feedback/";
    private static final String SPACENAME_SMS = "sms/";
    private static final String SPACENAME_VERSION = "version/";

    /**
     * Replaced with a new map at the start of every request method, so parameters from one call
     * never carry into the next.
     */
    private Map<String, String> methodParamMap = null;
    private DBHelper dbHelper = null;
    private Utility utility = null;
    private ApiResultVO resultVO = null;

    /**
     * These start empty and are reassigned only when a reply arrives. A null reply or an exception
     * before they are read therefore reports the codes of the previous call, or empty strings if
     * no reply has arrived yet.
     */
    private String errcode = "";
    private String errmsg = "";

    /**
     * apiUrl goes only to DBHelper; the other collaborators are built without configuration.
     */
    public SystemAction(String apiUrl) {
        dbHelper = new DBHelper(apiUrl);
        resultVO = new ApiResultVO();
        utility = new Utility();
    }

    /**
     * 获取验证码
     *
     * @param mobile
     * @param getSource
     */
    public ApiResultVO getValidateCode(String mobile, int getSource) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("mobile", mobile);
        // getSource is sent as its decimal text, e.g. 2 becomes "2".
        methodParamMap.put("getSource", String.valueOf(getSource));
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_SMS, METHODNAME_GET_VALIDATECODE, methodParamMap);
            // A null reply skips both assignments, leaving errmsg and errcode as the last call set
            // them.
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the codes are set here, so the content still holds whatever the previous call on
        // this instance stored.
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        return resultVO;
    }

    /**
     * 提交意见反馈
     *
     * @param tbUserId
     * @param phone    //用户手机号
     * @param content  //反馈内容
     */
    public ApiResultVO submitFeedback(String tbUserId, String phone, String content) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("tbUserId", tbUserId);
        methodParamMap.put("phone", phone);
        methodParamMap.put("content", content);
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_FEEDBACK, METHODNAME_SUBMIT_FEEDBACK,
                    methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As in getValidateCode, the content is left untouched and keeps the value from the
        // previous call.
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        return resultVO;
    }

    public ApiResultVO updateVersion() {
        methodParamMap = new HashMap<String, String>();
        // The platform value is fixed, so this request carries no caller input.
        methodParamMap.put("appType", "android");
        VersionVO versionVO = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_VERSION, METHODNAME_VERSION_UPDATE, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                // Unlike the other methods, this one uses org.json's getJSONObject, which throws
                // JSONException when "datas" is absent or not an object. The catch then leaves
                // versionVO null, while errmsg and errcode already hold the reply's values.
                JSONObject json = jsonObject.getJSONObject("datas");
                if (json != null) {
                    versionVO = new VersionVO();
                    versionVO.setDownloadUrl(utility.getJsonStringResult(json, "downloadUrl"));
                    versionVO.setVersionNo(utility.getJsonStringResult(json, "versionNumber"));
                    versionVO.setUpdateContent(utility.getJsonStringResult(json, "changeLog"));
                    // status feeds the type field and versionId feeds versionCode, both read as
                    // integers through Utility.
                    versionVO.setType(utility.getJsonIntegerResult(json, "status"));
                    versionVO.setVersionCode(utility.getJsonIntegerResult(json, "versionId"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        // Content is null when there was no reply, no usable datas object or any exception.
        resultVO.setContent(versionVO);
        return resultVO;
    }

    /**
     * 初始化所有商圈报文
     *
     * @param updatetime
     */
    public ApiResultVO updateAllTradeAreas(long updatetime) {
        methodParamMap = new HashMap<String, String>();
        // updatetime is sent as decimal text, e.g. 1500L becomes "1500".
        methodParamMap.put("updatetime", String.valueOf(updatetime));
        String requestUrl = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_TRADEADEA, METHODNAME_UPDATE_ALL_TRADEAREAS,
                    methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                // Here datas is read through Utility rather than org.json directly, and the only
                // field taken from it is urlName.
                JSONObject json = utility.getJsonObjectResult(jsonObject, "datas");
                if (json != null) {
                    requestUrl = utility.getJsonStringResult(json, "urlName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        // The content is the urlName string, not parsed records; it stays null when there was no
        // reply, no datas object or an exception.
        resultVO.setContent(requestUrl);
        return resultVO;
    }

    /**
     * 初始化所有品牌报文
     *
     * @param updatetime
     */
    public ApiResultVO updateAllBrands(long updatetime) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("updatetime", String.valueOf(updatetime));
        String requestUrl = null;
        try {
            // Same flow as updateAllTradeAreas; only the brand namespace differs, since the method
            // name "list" is shared.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_BRAND, METHODNAME_UPDATE_ALL_BRANDS,
                    methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                JSONObject json = utility.getJsonObjectResult(jsonObject, "datas");
                if (json != null) {
                    requestUrl = utility.getJsonStringResult(json, "urlName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(requestUrl);
        return resultVO;
    }

    /**
     * 初始化所有商场报文
     *
     * @param updatetime
     */
    public ApiResultVO updateAllMalls(long updatetime) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("updatetime", String.valueOf(updatetime));
        String requestUrl = null;
        try {
            // Mall data uses the citymalllist method in the mall namespace; the reply is parsed
            // like the other urlName calls.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_MALL, METHODNAME_UPDATE_ALL_MALLS,
                    methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                JSONObject json = utility.getJsonObjectResult(jsonObject, "datas");
                if (json != null) {
                    requestUrl = utility.getJsonStringResult(json, "urlName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(requestUrl);
        return resultVO;
    }

    /**
     * 获取商场下拥有的品牌
     *
     * @param updatetime
     * @param mallId
     */
    public ApiResultVO updateBrandForMall(long updatetime, String mallId) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("updatetime", String.valueOf(updatetime));
        // mallId is sent unchanged alongside updatetime.
        methodParamMap.put("mallId", mallId);
        String requestUrl = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_MALL_BRAND, METHODNAME_UPDATE_MALL_BRAND,
                    methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                JSONObject json = utility.getJsonObjectResult(jsonObject, "datas");
                if (json != null) {
                    requestUrl = utility.getJsonStringResult(json, "urlName");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(requestUrl);
        return resultVO;
    }

    /**
     * 获取所有城市列表
     *
     * @param jsonStr
     */
    public ApiResultVO getCityList(String jsonStr) {
        List<CityVO> cityVOList = null;
        try {
            // No request is made here: the JSON text comes from the caller. errmsg and errcode are
            // neither read nor set, so the result keeps the codes of the last network call.
            JSONObject jsonObject = utility.getJsonObjectByJsonStr(jsonStr);
            if (jsonObject != null) {
                JSONArray jsonarray = utility.getJsonArrayResult(jsonObject, "datas");
                // An absent or empty datas array leaves cityVOList null rather than an empty list.
                if (jsonarray != null && jsonarray.length() > 0) {
                    cityVOList = new ArrayList<CityVO>();
                    for (int i = 0; i < jsonarray.length(); i++) {
                        // optJSONObject returns null instead of throwing for an element that is
                        // not an object, and that null is passed on to Utility.
                        JSONObject json = jsonarray.optJSONObject(i);
                        CityVO cityVO = new CityVO();
                        cityVO.setName(utility.getJsonStringResult(json, "cityName"));
                        // Each city's tradeAreas array is mapped by the helper below, and a city
                        // without trade areas gets a null list.
                        cityVO.setTradeAreaList(getTradeAreaListByJsonResult(json, "tradeAreas"));
                        cityVOList.add(cityVO);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setContent(cityVOList);
        return resultVO;
    }

    /**
     * Maps the array stored under the key named by tradeAreas into TradeAreaVOs with id, name and
     * coordinates, and returns null when the array is absent or empty. There is no try here, so an
     * exception reaches getCityList's catch. Because cityVOList is assigned before its loop, a
     * failure on the third city still stores a list holding the first two.
     */
    private List<TradeAreaVO> getTradeAreaListByJsonResult(JSONObject _jsonObject, String tradeAreas) {
        List<TradeAreaVO> tradeAreaVOList = null;
        JSONArray jsonarray = utility.getJsonArrayResult(_jsonObject, tradeAreas);
        if (jsonarray != null && jsonarray.length() > 0) {
            tradeAreaVOList = new ArrayList<TradeAreaVO>();
            for (int i = 0; i < jsonarray.length(); i++) {
                JSONObject json = jsonarray.optJSONObject(i);
                TradeAreaVO tradeAreaVO = new TradeAreaVO();
                tradeAreaVO.setTradeAreaId(utility.getJsonStringResult(json, "tradeAreaId"));
                tradeAreaVO.setTradeAreaName(utility.getJsonStringResult(json, "tradeAreaName"));
                tradeAreaVO.setLatitude(utility.getJsonDoubleResult(json, "latitude"));
                tradeAreaVO.setLongitude(utility.getJsonDoubleResult(json, "longitude"));
                tradeAreaVOList.add(tradeAreaVO);
            }
        }
        return tradeAreaVOList;
    }
}
