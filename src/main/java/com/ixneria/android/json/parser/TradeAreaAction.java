/*
 * Sends location-based requests and maps the replies into an ApiResultVO: a city name with
 * coordinates to the tradeArea nearby method, and a user and trade-area id to the
 * recommendCouponOrActivity list method. Both methods build a fresh parameter map, call
 * DBHelper.getJsonObject, copy errmsg and errcode, and map "datas" only when Utility.apiIsSuccess
 * accepts the code. Both reuse the single resultVO made in the constructor, so each call
 * overwrites the object returned by the previous one. Exceptions are printed and swallowed, and
 * errcode and errmsg keep their previous values when no reply arrives.
 */
package com.ixneria.android.json.parser;

import com.ixneria.android.json.util.DBHelper;
import com.ixneria.android.json.util.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.ChoiceVO;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeAreaAction {

    private static final String SPACENAME_TRADEADEA = "tradeArea/";
    private static final String SPACENAME_NEARBY = "recommendCouponOrActivity/";
    private static final String METHODNAME_GET_NEARBY_TRADEAREA = "nearby";
    private static final String METHODNAME_GET_CHOICE_LIST = "list";

    /**
     * A new map is created at the start of each request, so parameters never carry over between
     * calls.
     */
    private Map<String, String> methodParamMap = null;
    private DBHelper dbHelper = null;
    private Utility utility = null;
    private ApiResultVO resultVO = null;

    private String errcode = "";
    private String errmsg = "";

    public TradeAreaAction(String apiUrl) {
        dbHelper = new DBHelper(apiUrl);
        resultVO = new ApiResultVO();
        utility = new Utility();
    }

    public ApiResultVO getNearbyTradeArea(String cityName, double latitude, double longitude) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("cityName", cityName);
        // Coordinates are sent as Double.toString text, e.g. 31.23 becomes "31.23", while a value
        // below 0.001 such as 0.0001 appears in exponent form as "1.0E-4".
        methodParamMap.put("latitude", String.valueOf(latitude));
        methodParamMap.put("longitude", String.valueOf(longitude));
        TradeAreaVO tradeAreaVO = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_TRADEADEA, METHODNAME_GET_NEARBY_TRADEAREA,
                    methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                // A reply whose code apiIsSuccess rejects still reports errmsg and errcode but
                // leaves the content null.
                if (utility.apiIsSuccess(errcode)) {
                    JSONObject json = utility.getJsonObjectResult(jsonObject, "datas");
                    if (json != null) {
                        // Unlike the trade-area parsing in SystemAction, this one also fills
                        // cityId and cityName.
                        tradeAreaVO = new TradeAreaVO();
                        tradeAreaVO.setTradeAreaId(utility.getJsonStringResult(json, "tradeAreaId"));
                        tradeAreaVO.setTradeAreaName(utility.getJsonStringResult(json, "tradeAreaName"));
                        tradeAreaVO.setCityId(utility.getJsonStringResult(json, "cityId"));
                        tradeAreaVO.setCityName(utility.getJsonStringResult(json, "cityName"));
                        tradeAreaVO.setLatitude(utility.getJsonDoubleResult(json, "latitude"));
                        tradeAreaVO.setLongitude(utility.getJsonDoubleResult(json, "longitude"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        // Content is null after a missing reply, a rejected code, a missing datas object or an
        // exception.
        resultVO.setContent(tradeAreaVO);
        return resultVO;
    }

    public ApiResultVO getChoiceListByNearby(String userId, String tradeAreaId) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("userId", userId);
        methodParamMap.put("tradeAreaId", tradeAreaId);
        List<ChoiceVO> choiceVOList = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_NEARBY, METHODNAME_GET_CHOICE_LIST,
                    methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                if (utility.apiIsSuccess(errcode)) {
                    JSONArray jsonarray = utility.getJsonArrayResult(jsonObject, "datas");
                    // Here datas is an array, not an object, and an absent or empty array leaves
                    // choiceVOList null.
                    if (jsonarray != null && jsonarray.length() > 0) {
                        choiceVOList = new ArrayList<ChoiceVO>();
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject json = jsonarray.optJSONObject(i);
                            ChoiceVO choiceVO = new ChoiceVO();
                            // Several server keys differ from the VO names: id maps to choiceId,
                            // recommendPicUrl to choiceImg, displayType to choiceType,
                            // externalLink to couponUrl and activityType to promotionType.
                            choiceVO.setChoiceId(utility.getJsonStringResult(json, "id"));
                            choiceVO.setChoiceTitle(utility.getJsonStringResult(json, "title"));
                            choiceVO.setChoiceImg(utility.getJsonStringResult(json, "recommendPicUrl"));
                            choiceVO.setChoiceType(utility.getJsonIntegerResult(json, "displayType"));
                            choiceVO.setAccessLimit(utility.getJsonIntegerResult(json, "accessLimit"));
                            choiceVO.setCouponType(utility.getJsonIntegerResult(json, "couponType"));
                            choiceVO.setCouponStatus(utility.getJsonIntegerResult(json, "couponStatus"));
                            choiceVO.setCouponUrl(utility.getJsonStringResult(json, "externalLink"));
                            choiceVO.setPromotionType(utility.getJsonIntegerResult(json, "activityType"));
                            choiceVO.setBrandNameEn(utility.getJsonStringResult(json, "brandNameEn"));
                            choiceVO.setBrandNameZh(utility.getJsonStringResult(json, "brandNameZh"));
                            choiceVO.setBrandLogoImg(utility.getJsonStringResult(json, "brandLogoUrl"));
                            choiceVO.setBrandLogoImg(utility.getJsonStringResult(json, "brandLogoUrl"));
                            choiceVOList.add(choiceVO);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        // The list is assigned before its loop, so if an element fails part-way, the items added
        // before the failure are still stored here after the catch.
        resultVO.setContent(choiceVOList);
        return resultVO;
    }
}
