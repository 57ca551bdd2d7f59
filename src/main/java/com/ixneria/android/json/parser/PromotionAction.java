/*
 * Wraps the activity endpoints of a remote API and turns their replies into PromotionVO and MallVO
 * objects. Each public method builds a fresh parameter map, calls DBHelper.getJsonObject with the
 * activity/ name space and a method name, and records "errmsg" and "errcode". It parses "datas"
 * only when Utility.apiIsSuccess accepts the code. Every public method fills and returns the one
 * ApiResultVO made in the constructor, and the error fields survive into later calls when a reply
 * is null or an exception is caught. The two private helpers turn the nested arrays of image URLs
 * and malls in the detail reply into Java values.
 */
package com.ixneria.android.json.parser;

import com.ixneria.android.json.util.DBHelper;
import com.ixneria.android.json.util.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.entity.PromotionVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionAction {

    /**
     * 活动列表 METHODNAME_GET_PROMOTION_LIST
     * 活动详情 METHODNAME_GET_PROMOTION_DETAIL
     */
    private static final String SPACENAME_PROMOTION = "activity/";
    /**
     * All three method names are sent under activity/; the detail and recommend requests pass the
     * promotion id to the server as "activityId".
     */
    private static final String METHODNAME_GET_RECOMMEND_PROMOTION = "recommend";
    private static final String METHODNAME_GET_PROMOTION_LIST = "list";
    private static final String METHODNAME_GET_PROMOTION_DETAIL = "detail";


    private Map<String, String> methodParamMap = null;
    private DBHelper dbHelper = null;
    private Utility utility = null;
    /**
     * Every public method returns this same object, so its content is replaced by the next call on
     * this instance.
     */
    private ApiResultVO resultVO = null;
    /**
     * Reassigned only when a reply arrives; otherwise the previous call's code and message are
     * reported again, or empty strings before any reply.
     */
    private String errcode = "";
    private String errmsg = "";

    public PromotionAction(String apiUrl) {
        dbHelper = new DBHelper(apiUrl);
        resultVO = new ApiResultVO();
        utility = new Utility();
    }

    /**
     * Requests one page of activities, with no user or location; pageNum 1 and pageSize 10 are
     * sent as "1" and "10". Each element supplies id, title, type, the expired flag, and the brand
     * picture and logo URLs. The content is null unless the code succeeds and "datas" holds at
     * least one element.
     */
    public ApiResultVO getPromotionList(int pageNum, int pageSize) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("pageNum", String.valueOf(pageNum));
        methodParamMap.put("pageSize", String.valueOf(pageSize));
        List<PromotionVO> promotionList = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PROMOTION, METHODNAME_GET_PROMOTION_LIST, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");

                if (utility.apiIsSuccess(errcode)) {
                    JSONArray jsonArray = utility.getJsonArrayResult(jsonObject, "datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        promotionList = new ArrayList<PromotionVO>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            PromotionVO promotionVO = new PromotionVO();
                            // The list reply keys the id as "id", while the recommend reply keys
                            // it as "activityId".
                            promotionVO.setPromotionId(utility.getJsonStringResult(jsonObject2, "id"));
                            promotionVO.setPromotionTitle(utility.getJsonStringResult(jsonObject2, "activityTitle"));
                            promotionVO.setPromotionType(utility.getJsonStringResult(jsonObject2, "type"));
                            promotionVO.setIsExpired(utility.getJsonIntegerResult(jsonObject2, "isExpired"));
                            promotionVO.setBrandImage(utility.getJsonStringResult(jsonObject2, "brandPicUrl"));
                            promotionVO.setBrandLogoImg(utility.getJsonStringResult(jsonObject2, "logoUrl"));

                            promotionList.add(promotionVO);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown. The caller gets the shared result with
            // whatever error fields and partial list were set before the throw.
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(promotionList);

        return resultVO;
    }

    /**
     * Fetches one activity for a user, sending the coordinates as decimal text, so latitude 22.54
     * becomes "22.54". Here "datas" is a single object, and the brand image comes from
     * "activityPicUrl" rather than the "brandPicUrl" key the list uses.
     */
    public ApiResultVO getPromotionDetail(String userId, String promotionId, double latitude, double longitude) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("userId", userId);
        methodParamMap.put("activityId", promotionId);
        methodParamMap.put("latitude", String.valueOf(latitude));
        methodParamMap.put("longitude", String.valueOf(longitude));

        PromotionVO promotionVO = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PROMOTION, METHODNAME_GET_PROMOTION_DETAIL, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");

                if (utility.apiIsSuccess(errcode)) {
                    JSONObject jsonObject2 = utility.getJsonObjectResult(jsonObject, "datas");
                    if (jsonObject2 != null) {
                        promotionVO = new PromotionVO();
                        promotionVO.setBrandId(utility.getJsonStringResult(jsonObject2, "brandId"));
                        promotionVO.setBrandImage(utility.getJsonStringResult(jsonObject2, "activityPicUrl"));
                        promotionVO.setBrandNameEn(utility.getJsonStringResult(jsonObject2, "brandNameEn"));
                        promotionVO.setBrandNameZh(utility.getJsonStringResult(jsonObject2, "brandNameZh"));
                        promotionVO.setPromotionTitle(utility.getJsonStringResult(jsonObject2, "activityTitle"));
                        promotionVO.setPromotionDesc(utility.getJsonStringResult(jsonObject2, "activityDesc"));
                        promotionVO.setIsExpired(utility.getJsonIntegerResult(jsonObject2, "isExpired"));
                        // Begin and end dates are read as long values and stored without
                        // conversion.
                        promotionVO.setBeginDate(utility.getJsonLongResult(jsonObject2, "beginDate"));
                        promotionVO.setEndDate(utility.getJsonLongResult(jsonObject2, "endDate"));
                        // The keys here are the plural "otherPicUrls" and "mallDtos", unlike the
                        // product detail reply; both helpers give null when the array is missing
                        // or empty.
                        promotionVO.setDescImages(getDescImages(jsonObject2, "otherPicUrls"));
                        promotionVO.setMallList(getMallListByJsonResult(jsonObject2, "mallDtos"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(promotionVO);

        return resultVO;
    }

    /**
     * Requests activities related to the given one within a mall; each item sets only id, title
     * and brand picture.
     */
    public ApiResultVO getRecommendPromotion(String promotionId, String mallId) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("activityId", promotionId);
        methodParamMap.put("mallId", mallId);

        List<PromotionVO> promotionList = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PROMOTION, METHODNAME_GET_RECOMMEND_PROMOTION, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");

                if (utility.apiIsSuccess(errcode)) {
                    JSONArray jsonArray = utility.getJsonArrayResult(jsonObject, "datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        promotionList = new ArrayList<PromotionVO>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            PromotionVO promotionVO = new PromotionVO();
                            promotionVO.setPromotionId(utility.getJsonStringResult(jsonObject2, "activityId"));
                            promotionVO.setPromotionTitle(utility.getJsonStringResult(jsonObject2, "activityTitle"));
                            promotionVO.setBrandImage(utility.getJsonStringResult(jsonObject2, "brandPicUrl"));
                            promotionList.add(promotionVO);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(promotionList);

        return resultVO;
    }

    /**
     * Copies the URL array under key into a String array of equal length, reading each element
     * with optString. For example, two URLs give a String[2], and a missing or empty array gives
     * null.
     */
    private String[] getDescImages(JSONObject _jsonObject, String key) {
        String[] descImages = null;

        JSONArray jsonArray = utility.getJsonArrayResult(_jsonObject, key);
        if (jsonArray != null && jsonArray.length() > 0) {
            descImages = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                descImages[i] = jsonArray.optString(i);
            }
            return descImages;
        }
        return descImages;
    }

    /**
     * Builds one MallVO per array element, including the mall id and the address from "address".
     * Distance is read as an integer and the coordinates as doubles. Returns null, not an empty
     * list, when the array is missing or empty.
     */
    private List<MallVO> getMallListByJsonResult(JSONObject _jsonObject, String key) {
        List<MallVO> mallList = null;

        JSONArray jsonArray = utility.getJsonArrayResult(_jsonObject, key);
        if (jsonArray != null && jsonArray.length() > 0) {
            mallList = new ArrayList<MallVO>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                MallVO mallVO = new MallVO();
                mallVO.setMallId(utility.getJsonStringResult(jsonObject, "mallId"));
                mallVO.setMallName(utility.getJsonStringResult(jsonObject, "mallName"));
                mallVO.setTradeAdreaName(utility.getJsonStringResult(jsonObject, "tradeAreaName"));
                mallVO.setFloor(utility.getJsonStringResult(jsonObject, "floor"));
                mallVO.setAddress(utility.getJsonStringResult(jsonObject, "address"));
                mallVO.setDistance(utility.getJsonIntegerResult(jsonObject, "distance"));
                mallVO.setLatitude(utility.getJsonDoubleResult(jsonObject, "latitude"));
                mallVO.setLongitude(utility.getJsonDoubleResult(jsonObject, "longitude"));

                mallList.add(mallVO);
            }
            return mallList;
        }
        return mallList;
    }
}
