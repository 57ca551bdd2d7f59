/*
 * Wraps the product endpoints of a remote API. Each public method puts its arguments into a fresh
 * parameter map as strings, passes a name space, a method name and that map to
 * DBHelper.getJsonObject, and turns the returned JSON into ProductVO and MallVO objects. Each
 * method reads "errmsg" and "errcode" from the reply and parses "datas" only when
 * Utility.apiIsSuccess accepts the code. Every public method fills and returns the one ApiResultVO
 * created in the constructor. The error fields are instance state, so they carry over to the next
 * call when a reply is null or an exception is caught. The add and cancel methods update only the
 * error fields and leave the content untouched.
 */
package com.ixneria.android.json.parser;

import com.ixneria.android.json.util.DBHelper;
import com.ixneria.android.json.util.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.entity.ProductVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductAction {

    /**
     * 产品列表 METHODNAME_GET_PRODUCT_LIST
     * 产品详情 METHODNAME_GET_PRODUCT_DETAIL
     * 加入我的时刻表 METHODNAME_PRODUCT_ADD_COLLECT
     * 取消我的时刻表 METHODNAME_PRODUCT_CANCEL_COLLECT
     * 加入爱买 METHODNAME_PRODUCT_ADD_SUPPORT
     * 取消爱买 METHODNAME_PRODUCT_CANCEL_SUPPORT
     */
    private static final String SPACENAME_PRODUCT = "product/";
    private static final String METHODNAME_GET_RECOMMEND_PRODUCT = "recommend";
    private static final String METHODNAME_GET_PRODUCT_LIST = "list";
    private static final String METHODNAME_GET_PRODUCT_DETAIL = "detail";

    /**
     * Collecting and uncollecting use the userProduct/ name space rather than product/, so if an
     * endpoint moves, the name space and the method name below must change together.
     */
    private static final String SPACENAME_PRODUCT_USER = "userProduct/";
    private static final String METHODNAME_PRODUCT_ADD_COLLECT = "product";
    private static final String METHODNAME_PRODUCT_CANCEL_COLLECT = "cancelProduct";

    /**
     * Adding and cancelling support share this name space; getJsonObject gets it as its first
     * argument, with one of the two method names below.
     */
    private static final String SPACENAME_PRODUCT_SUPOORT = "productSupport/";
    private static final String METHODNAME_PRODUCT_ADD_SUPPORT = "support";
    private static final String METHODNAME_PRODUCT_CANCEL_SUPPORT = "cancelSupport";

    /**
     * Replaced by a new map at the start of every public method, so parameters from one request
     * never reach the next.
     */
    private Map<String, String> methodParamMap = null;
    private DBHelper dbHelper = null;
    private Utility utility = null;
    /**
     * Created once in the constructor and returned by every public method, so each call overwrites
     * the object the previous call returned; a caller must read a result before calling again.
     */
    private ApiResultVO resultVO = null;
    /**
     * Both start as empty strings and are assigned only when a reply arrives. After a null reply
     * or an exception, the result carries the code and message of the last reply this instance
     * read, or empty strings if there was none.
     */
    private String errcode = "";
    private String errmsg = "";

    /**
     * Builds the helper from the given API URL and creates the single result object that all calls
     * reuse.
     */
    public ProductAction(String apiUrl) {
        dbHelper = new DBHelper(apiUrl);
        resultVO = new ApiResultVO();
        utility = new Utility();
    }

    /**
     * Requests one page of a brand's products for a user and maps each element of "datas" to a
     * ProductVO with id, image, names, price, and the collected and support flags. Page numbers
     * are sent as decimal text, so page 2 of size 20 becomes "2" and "20". The content is null,
     * never an empty list, when the reply is missing, the code fails, or "datas" is absent or
     * empty.
     */
    public ApiResultVO getProductList(String userId, String brandId, int pageNum, int pageSize) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("userId", userId);
        methodParamMap.put("brandId", brandId);
        methodParamMap.put("pageNum", String.valueOf(pageNum));
        methodParamMap.put("pageSize", String.valueOf(pageSize));

        List<ProductVO> productList = null;
        try {
            // An exception from the request or the loop is caught below. Because productList is
            // assigned before the loop, a throw partway through still returns the items added
            // before it.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PRODUCT, METHODNAME_GET_PRODUCT_LIST, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");

                // The error fields are recorded whether or not the code succeeds; only a code that
                // passes this check leads to parsing.
                if (utility.apiIsSuccess(errcode)) {
                    JSONArray jsonArray = utility.getJsonArrayResult(jsonObject, "datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        productList = new ArrayList<ProductVO>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            ProductVO productVO = new ProductVO();
                            productVO.setProductId(utility.getJsonStringResult(jsonObject2, "productId"));
                            productVO.setProductImage(utility.getJsonStringResult(jsonObject2, "mainPicUrl"));
                            // The list reply names the product under "productName", while the
                            // detail and recommend replies use "productNameZh".
                            productVO.setProductName(utility.getJsonStringResult(jsonObject2, "productName"));
                            productVO.setBrandNameEn(utility.getJsonStringResult(jsonObject2, "brandNameEn"));
                            productVO.setBrandNameZh(utility.getJsonStringResult(jsonObject2, "brandNameZh"));
                            productVO.setProductPrice(utility.getJsonDoubleResult(jsonObject2, "price"));
                            productVO.setIsCollected(utility.getJsonIntegerResult(jsonObject2, "isCollected"));
                            productVO.setIsSupport(utility.getJsonIntegerResult(jsonObject2, "isSupport"));

                            productList.add(productVO);
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached on every path, including after a caught exception, so the caller always gets the
        // shared result object and never a throw.
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(productList);

        return resultVO;
    }

    /**
     * Fetches one product for a user, sending the coordinates as decimal text, so latitude 31.5
     * becomes "31.5". Here "datas" is a single object, not an array. Besides the fields the list
     * reads, it fills the brand id, the description, the extra image URLs from "otherPicUrl" and
     * the malls from "mallInfo".
     */
    public ApiResultVO getProductDetail(String userId, String productId, double latitude, double longitude) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("userId", userId);
        methodParamMap.put("productId", productId);
        methodParamMap.put("latitude", String.valueOf(latitude));
        methodParamMap.put("longitude", String.valueOf(longitude));

        ProductVO productVO = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PRODUCT, METHODNAME_GET_PRODUCT_DETAIL, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");

                if (utility.apiIsSuccess(errcode)) {
                    JSONObject jsonObject2 = utility.getJsonObjectResult(jsonObject, "datas");
                    if (jsonObject2 != null) {
                        productVO = new ProductVO();
                        productVO.setBrandId(utility.getJsonStringResult(jsonObject2, "brandId"));
                        productVO.setBrandNameEn(utility.getJsonStringResult(jsonObject2, "brandNameEn"));
                        productVO.setBrandNameZh(utility.getJsonStringResult(jsonObject2, "brandNameZh"));
                        productVO.setProductImage(utility.getJsonStringResult(jsonObject2, "mainPicUrl"));
                        productVO.setProductName(utility.getJsonStringResult(jsonObject2, "productNameZh"));
                        productVO.setProductDesc(utility.getJsonStringResult(jsonObject2, "productDesc"));
                        productVO.setProductPrice(utility.getJsonDoubleResult(jsonObject2, "price"));
                        productVO.setIsCollected(utility.getJsonIntegerResult(jsonObject2, "isCollected"));
                        productVO.setIsSupport(utility.getJsonIntegerResult(jsonObject2, "isSupport"));

                        // Both helpers return null rather than an empty container when their key
                        // is missing or empty, so the VO can hold a null image array or a null
                        // mall list.
                        productVO.setDescImages(getDescImages(jsonObject2, "otherPicUrl"));
                        productVO.setMallList(getMallListByJsonResult(jsonObject2, "mallInfo"));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(productVO);

        return resultVO;
    }

    /**
     * Requests products related to the given product, sending the category under the key
     * "categoryId". Each item sets only id, name and main image; other ProductVO fields stay at
     * their defaults.
     */
    public ApiResultVO getRecommendProduct(String productId, String productCategory) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("productId", productId);
        methodParamMap.put("categoryId", productCategory);

        List<ProductVO> productList = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PRODUCT, METHODNAME_GET_RECOMMEND_PRODUCT, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");

                if (utility.apiIsSuccess(errcode)) {
                    JSONArray jsonArray = utility.getJsonArrayResult(jsonObject, "datas");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        productList = new ArrayList<ProductVO>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            ProductVO productVO = new ProductVO();
                            productVO.setProductId(utility.getJsonStringResult(jsonObject2, "productId"));
                            productVO.setProductName(utility.getJsonStringResult(jsonObject2, "productNameZh"));
                            productVO.setProductImage(utility.getJsonStringResult(jsonObject2, "mainPicUrl"));

                            productList.add(productVO);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(productList);

        return resultVO;
    }

    /**
     * Marks the product as supported for the user. Only errmsg and errcode are updated, so the
     * returned content is whatever the last list or detail call on this instance left there.
     */
    public ApiResultVO addSupport(String userId, String productId) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("productId", productId);
        methodParamMap.put("userId", userId);

        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PRODUCT_SUPOORT, METHODNAME_PRODUCT_ADD_SUPPORT, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);

        return resultVO;
    }

    /**
     * Reverses addSupport using the same two parameters; as there, the outcome shows only in the
     * error fields.
     */
    public ApiResultVO cancelSupport(String userId, String productId) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("productId", productId);
        methodParamMap.put("userId", userId);

        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PRODUCT_SUPOORT, METHODNAME_PRODUCT_CANCEL_SUPPORT, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);

        return resultVO;
    }

    /**
     * Adds the product to the user's collection; nothing in the reply beyond errmsg and errcode is
     * read.
     */
    public ApiResultVO addCollection(String userId, String productId) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("productId", productId);
        methodParamMap.put("userId", userId);

        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PRODUCT_USER, METHODNAME_PRODUCT_ADD_COLLECT, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);

        return resultVO;
    }

    /**
     * Reverses addCollection through userProduct/cancelProduct with the same two parameters.
     */
    public ApiResultVO cancelCollection(String userId, String productId) {
        methodParamMap = new HashMap<>();
        methodParamMap.put("productId", productId);
        methodParamMap.put("userId", userId);

        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_PRODUCT_USER, METHODNAME_PRODUCT_CANCEL_COLLECT, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);

        return resultVO;
    }

    /**
     * Copies the array under key, in order, into a String array of the same length, reading each
     * element with optString so a numeric element becomes its text. For example, a three-element
     * array gives a String[3], and a missing or empty array gives null.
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
     * Maps each array element to a MallVO with name, trade area, the address from "mallAddress",
     * floor, an integer distance and coordinates. No mall id is read here. Returns null when the
     * array is missing or empty.
     */
    private List<MallVO> getMallListByJsonResult(JSONObject _jsonObject, String key) {
        List<MallVO> mallList = null;

        JSONArray jsonArray = utility.getJsonArrayResult(_jsonObject, key);
        if (jsonArray != null && jsonArray.length() > 0) {
            mallList = new ArrayList<MallVO>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                MallVO mallVO = new MallVO();
                mallVO.setMallName(utility.getJsonStringResult(jsonObject, "mallName"));
                mallVO.setTradeAdreaName(utility.getJsonStringResult(jsonObject, "tradeAreaName"));
                mallVO.setAddress(utility.getJsonStringResult(jsonObject, "mallAddress"));
                mallVO.setFloor(utility.getJsonStringResult(jsonObject, "floor"));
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
