/*
 * Wraps a set of user-account server calls: each public method builds a fresh string parameter
 * map, passes it with a space name and a method name to DBHelper.getJsonObject, and copies errmsg
 * and errcode out of the JSON reply through Utility. The methods that read data also map the
 * "datas" member into UserVo, MessageVo, CouponVO, ProductVO or BrandVO objects. Every method
 * writes into the single ApiResultVO made in the constructor and returns that same instance. A
 * caller that keeps a result therefore sees it overwritten by the next call on the same
 * UserAction, and methodParamMap, errcode and errmsg are likewise shared between calls.
 */
package com.ixneria.android.json.parser;

import com.ixneria.android.json.util.DBHelper;
import com.ixneria.android.json.util.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.BrandVO;
import com.ixnotix.android.qcgjl.entity.CouponVO;
import com.ixnotix.android.qcgjl.vo.MessageVo;
import com.ixnotix.android.qcgjl.entity.ProductVO;
import com.ixnotix.android.qcgjl.vo.UserVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserAction {
    // 用户信息相关接口对象名称
    private static final String SPACENAME_USER = "user/";
    // 手机验证码相关接口对象名称
    private static final String SPACENAME_SMS = "sms/";
    // 用户品牌相关接口对象名称
    private static final String SPACENAME_USER_BRAND = "userBrand/";
    // 用户产品相关接口对象名称
    private static final String SPACENAME_USER_PRODUCT = "userProduct/";
    // 用户消息相关接口对象名称
    private static final String SPACENAME_USER_MESSAGE = "userLetter/";
    // 用户优惠券接口对象名称
    private static final String SPACENAME_USER_COUPON = "userCoupon/";
    // 登录
    private static final String METHODNAME_LOGIN = "log";
    // 注册
    private static final String METHODNAME_REGIST = "reg";
    // 获取个人信息
    private static final String METHODNAME_GET_USERINFO = "personal";
    // 更新用户信息
    private static final String METHODNAME_EDIT_USERINFO = "edit";
    // 重置密码
    private static final String METHODNAME_PWDRST = "resetpassword";
    // 重置手机号码
    private static final String METHODNAME_EDIT_MOBILE = "editMobile";
    // 获取用户消息
    private static final String METHODNAME_GET_USER_MESSAGE = "list";
    // 获取用户优惠券
    private static final String METHODNAME_GET_USER_COUPON = "list";
    // 获取用户产品
    private static final String METHODNAME_GET_USER_PRODUCT = "list";
    // 获取用户品牌
    private static final String METHODNAME_GET_USER_BRAND = "list";
    /**
     * Replaced by a new map at the start of every public method, so parameters from one call do
     * not carry into the next; the map is then handed to DBHelper.getJsonObject.
     */
    private Map<String, String> methodParamMap = null;
    /**
     * Built once from the API base URL; every request goes through its getJsonObject with a space
     * name such as "user/" and a method name such as "log".
     */
    private DBHelper dbHelper = null;
    private Utility utility = null;
    /**
     * The one result object that every method fills and returns. Its content is set only by login,
     * getUserInfo and the four list methods, so after regist, updateUserInfo, resetPassword or
     * resetMobile it still holds whatever content an earlier call left.
     */
    private ApiResultVO resultVO = null;
    /**
     * errcode and errmsg start empty and are overwritten only when a JSON reply arrives. If
     * getJsonObject returns null or throws, the result reports the values from the previous call
     * on this object, or empty strings on the first call.
     */
    private String errcode = "";
    private String errmsg = "";

    /**
     * apiUrl goes straight to DBHelper; constructing the object makes no request.
     */
    public UserAction(String apiUrl) {
        dbHelper = new DBHelper(apiUrl);
        resultVO = new ApiResultVO();
        utility = new Utility();
    }

    /**
     * 登录
     * 
     * @param mobile
     * @param password
     * @return
     */
    public ApiResultVO login(String  mobile, String password) {
        // Content is a UserVo only when errcode passes apiIsSuccess and "datas" is an object.
        // Otherwise content is null.
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("mobile", mobile);
        methodParamMap.put("password", password);
        UserVo userVO = null;
        try {
            // Sent to space "user/" with method "log". Any exception from the request or from
            // parsing is caught below, which leaves userVO null.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER, METHODNAME_LOGIN, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                // A reply with a failing code still updates errmsg and errcode above; only the
                // reading of "datas" depends on apiIsSuccess.
                if (utility.apiIsSuccess(errcode)) {
                    JSONObject dataObj = utility.getJsonObjectResult(jsonObject, "datas");
                    if (dataObj != null) {
                        userVO = new UserVo();
                        userVO.setUserId(utility.getJsonStringResult(dataObj, "id"));
                        userVO.setMobile(utility.getJsonStringResult(dataObj, "mobile"));
                        userVO.setNickname(utility.getJsonStringResult(dataObj, "nickname"));
                        userVO.setFaceImage(utility.getJsonStringResult(dataObj, "picUrl"));
                        // sex is read as an integer through getJsonIntegerResult, while every
                        // other login field is read as a string.
                        userVO.setSex(utility.getJsonIntegerResult(dataObj, "sex"));
                    }
                }

            }
        } catch (Exception e) {
            // Errors are only printed; execution falls through, so the shared result is still
            // filled and returned.
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(userVO);
        return resultVO;
    }

    /**
     * 注册用户
     * 
     * @param nickname
     * @param password
     * @param mobile
     * @param validateCode
     * @param faceImage
     * @param sex
     * @return
     */
    public ApiResultVO regist(String nickname, String password, String mobile, String validateCode,
            String faceImage, int sex) {
        methodParamMap = new HashMap<String, String>();
        // The server's "account" parameter is filled from the nickname argument, and no "nickname"
        // key is sent.
        methodParamMap.put("account", nickname);
        methodParamMap.put("password", password);
        methodParamMap.put("validateCode", validateCode);
        methodParamMap.put("mobile", mobile);
        methodParamMap.put("img", faceImage);
        // sex is sent as its decimal string, so 1 becomes "1". regSource is the fixed string "2"
        // whatever the arguments are.
        methodParamMap.put("sex", String.valueOf(sex));
        methodParamMap.put("regSource", String.valueOf(2));
        try {
            // Only errmsg and errcode are read from the reply; any "datas" it carries is ignored,
            // and the result's content is not touched.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER, METHODNAME_REGIST, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
            }
        } catch (Exception e) {
            // Printed only; the error fields then keep their earlier values.
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        return resultVO;
    }

    /**
     * 获取用户个人信息
     * @param userId 用户ID
     * @param readTime 读取最后时间
     * @return
     */
    public ApiResultVO getUserInfo(String userId,long readTime) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("userId",userId);
        // readTime is sent under createTime as a decimal string: 1500 becomes "1500", and a
        // negative value keeps its minus sign.
        methodParamMap.put("createTime",readTime+"");
        UserVo userVO = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER, METHODNAME_GET_USERINFO, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                // As in login, "datas" is read only when apiIsSuccess accepts the code; otherwise
                // content is null.
                if (utility.apiIsSuccess(errcode)) {
                    JSONObject dataObj = utility.getJsonObjectResult(jsonObject, "datas");
                    if (dataObj != null) {
                        // Unlike login, this UserVo gets no user id or mobile. It carries
                        // nickname, picture, sex, and the myLetterNum count stored as msgCount.
                        userVO = new UserVo();
                        userVO.setNickname(utility.getJsonStringResult(dataObj, "nickname"));
                        userVO.setFaceImage(utility.getJsonStringResult(dataObj, "picUrl"));
                        userVO.setSex(utility.getJsonIntegerResult(dataObj, "sex"));
                        userVO.setMsgCount(utility.getJsonIntegerResult(dataObj,"myLetterNum"));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(userVO);
        return resultVO;
    }

    /**
     * 更新用户信息
     * 
     * @param userId
     * @param nickname
     * @param faceImage
     * @return
     */
    public ApiResultVO updateUserInfo(String userId, String nickname, String faceImage) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("userId", userId);
        // nickname and img are put even when null, since HashMap accepts null values; how they are
        // sent is decided inside DBHelper.
        methodParamMap.put("nickname", nickname);
        methodParamMap.put("img", faceImage);
        try {
            // Only the two error fields are read back, so the caller must judge success from
            // errcode alone.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER, METHODNAME_EDIT_USERINFO, methodParamMap);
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
     * 重置密码
     * @param mobile
     * @param validateCode
     * @param password
     * @return
     */
    public ApiResultVO resetPassword(String mobile,String validateCode,String password){
        methodParamMap = new HashMap<>();
        methodParamMap.put("mobile",mobile);
        methodParamMap.put("validateCode",validateCode);
        methodParamMap.put("password",password);
        try {
            // Password reset goes to the "sms/" space with method "resetpassword", not to "user/"
            // like the other account edits.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_SMS, METHODNAME_PWDRST, methodParamMap);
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
     * 重置手机号码
     * @param userId
     * @param mobile
     * @param validateCode
     * @return
     */
    public ApiResultVO resetMobile(String userId,String mobile,String validateCode){
        methodParamMap = new HashMap<>();
        methodParamMap.put("userId",userId);
        methodParamMap.put("mobile",mobile);
        methodParamMap.put("validateCode",validateCode);
        try {
            // The new mobile and its validation code go to "user/editMobile" together with userId;
            // only errmsg and errcode come back.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER, METHODNAME_EDIT_MOBILE, methodParamMap);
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
     * 获取用户消息列表
     * @param userId 用户ID
     * @return
     */
    public ApiResultVO getUserMessages(String userId) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("userId",userId);
        List<MessageVo> messageList = null;
        try {
            // The method name "list" is shared with the coupon, product and brand calls; only the
            // space name "userLetter/" selects messages.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_MESSAGE, METHODNAME_GET_USER_MESSAGE, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                // "datas" is read whether or not errcode signals success, unlike login and
                // getUserInfo, so a failing reply that still carries an array produces a list.
                JSONArray jsonArray = utility.getJsonArrayResult(jsonObject,"datas");
                // A missing or empty array leaves messageList null rather than an empty list: a
                // "datas" of [] gives null content, and a "datas" with three entries gives a list
                // of three.
                if (jsonArray != null&& jsonArray.length() > 0) {
                    messageList = new ArrayList<MessageVo>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject gives null for a non-object entry, and a MessageVo is
                        // still added for that position.
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        MessageVo messageVO = new MessageVo();
                        messageVO.setContent(utility.getJsonStringResult(itemObj, "content")); // 消息内容
                        messageVO.setSendTime(utility.getJsonStringResult(itemObj, "createTime")); // 发送时间
                        messageList.add(messageVO);
                    }
                }
            }
        } catch (Exception e) {
            // If a getter throws partway through the loop, messageList keeps the entries added so
            // far, and that partial list becomes the content below.
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(messageList);
        return resultVO;
    }

    /**
     * 用户优惠券列表
     * @param userId 用户ID
     * @param couponStatus 优惠券状态
     * @param pageNum
     * @param pageSize
     * @return
     */
    public ApiResultVO getUserCoupons(String userId,int couponStatus,int pageNum,int pageSize) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("userId",userId);
        // couponStatus, pageNum and pageSize are sent as decimal strings with no range check; for
        // example, page 2 with size 10 sends "2" and "10".
        methodParamMap.put("couponStatus", String.valueOf(couponStatus));
        methodParamMap.put("pageNum", String.valueOf(pageNum));
        methodParamMap.put("pageSize", String.valueOf(pageSize));
        List<CouponVO> couponList = null;
        try {
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_COUPON, METHODNAME_GET_USER_COUPON, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                // As with messages, the array is read without checking apiIsSuccess, and an empty
                // or missing array yields null content.
                JSONArray jsonArray = utility.getJsonArrayResult(jsonObject,"datas");
                if (jsonArray != null && jsonArray.length() > 0) {
                    couponList = new ArrayList<CouponVO>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // One CouponVO is added for each array position, including positions whose
                        // entry is not an object.
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        CouponVO couponVO = new CouponVO();
                        // Both dates are read as longs through getJsonLongResult; the type and
                        // status are read as integers, and the remaining fields as strings.
                        couponVO.setBeginDate(utility.getJsonLongResult(itemObj, "beginDate"));
                        couponVO.setEndDate(utility.getJsonLongResult(itemObj, "endDate"));
                        couponVO.setCouponType(utility.getJsonIntegerResult(itemObj, "couponType"));
                        couponVO.setCouponStatus(utility.getJsonIntegerResult(itemObj, "couponStatus"));
                        couponVO.setCouponId(utility.getJsonStringResult(itemObj, "couponId"));
                        couponVO.setCouponName(utility.getJsonStringResult(itemObj, "couponName"));
                        couponVO.setBrandLogoUrl(utility.getJsonStringResult(itemObj, "brandLogoUrl"));
                        couponVO.setBrandNameEn(utility.getJsonStringResult(itemObj, "brandNameEn"));
                        couponList.add(couponVO);
                    }
                }
            }
        } catch (Exception e) {
            // A failure inside the loop leaves a partly filled couponList, which is still stored
            // as content.
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(couponList);
        return resultVO;
    }

    /**
     * 获取用户收藏的产品列表
     * @param userId 用户ID
     * @param pageNum
     * @param pageSize
     * @return
     */
    public ApiResultVO getUserProducts(String userId,int pageNum,int pageSize) {
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("userId",userId);
        methodParamMap.put("pageNum", String.valueOf(pageNum));
        methodParamMap.put("pageSize", String.valueOf(pageSize));
        List<ProductVO> productList = null;
        try {
            // The user's products are fetched from "userProduct/list" with userId and the two
            // paging values.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_PRODUCT, METHODNAME_GET_USER_PRODUCT, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                JSONArray jsonArray = utility.getJsonArrayResult(jsonObject,"datas");
                if (jsonArray != null && jsonArray.length() > 0) {
                    productList = new ArrayList<ProductVO>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        ProductVO productVO = new ProductVO();
                        productVO.setProductId(utility.getJsonStringResult(itemObj, "productId")); // 产品id
                        // The product image comes from the server's mainPicUrl field.
                        productVO.setProductImage(utility.getJsonStringResult(itemObj, "mainPicUrl")); // 产品图片
                        productVO.setProductName(utility.getJsonStringResult(itemObj, "productName")); // 产品名称
                        productVO.setBrandNameEn(utility.getJsonStringResult(itemObj, "brandNameEn")); // 品牌英文名称
                        // price is read as a double, and isSupport and isCollected as integers.
                        productVO.setProductPrice(utility.getJsonDoubleResult(itemObj, "price")); // 价格
                        productVO.setIsSupport(utility.getJsonIntegerResult(itemObj, "isSupport"));
                        productVO.setIsCollected(utility.getJsonIntegerResult(itemObj, "isCollected")); // 是否是已关注产品
                        productList.add(productVO);
                    }
                }
            }
        } catch (Exception e) {
            // As in the other list calls, an exception mid-loop still hands back the entries
            // already built.
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        resultVO.setContent(productList);
        return resultVO;
    }

    /**
     * 获取用户收藏的品牌列表
     * @param userId 用户ID
     * @param pageNum
     * @param pageSize
     * @return
     */
    public ApiResultVO getUserBrands(String userId,int pageNum,int pageSize){
        methodParamMap = new HashMap<String, String>();
        methodParamMap.put("userId",userId);
        methodParamMap.put("pageNum", String.valueOf(pageNum));
        methodParamMap.put("pageSize", String.valueOf(pageSize));
        List<BrandVO> brandList = null;
        try{
            // The user's brands come from "userBrand/list" with the same paging parameters as the
            // product call.
            JSONObject jsonObject = dbHelper.getJsonObject(SPACENAME_USER_BRAND, METHODNAME_GET_USER_BRAND, methodParamMap);
            if (jsonObject != null) {
                errmsg = utility.getJsonStringResult(jsonObject, "errmsg");
                errcode = utility.getJsonStringResult(jsonObject, "errcode");
                JSONArray jsonArray = utility.getJsonArrayResult(jsonObject,"datas");
                // The same null-versus-list rule applies: an absent or empty array gives null
                // content, not an empty list.
                if (jsonArray != null && jsonArray.length() > 0) {
                    brandList = new ArrayList<BrandVO>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject itemObj = jsonArray.optJSONObject(i);
                        BrandVO brandVO = new BrandVO();
                        brandVO.setBrandId(utility.getJsonStringResult(itemObj,"brandId")); // 品牌id
                        // Brand names here are read from nameEn and nameZh, whereas coupon and
                        // product entries use brandNameEn.
                        brandVO.setBrandNameEn(utility.getJsonStringResult(itemObj, "nameEn")); // 品牌英文名称
                        brandVO.setBrandNameZh(utility.getJsonStringResult(itemObj, "nameZh")); // 品牌中文名称
                        brandVO.setBrandLogoUrl(utility.getJsonStringResult(itemObj, "logoUrl")); // 品牌logo图片地址
                        // The integer "num" field is stored as the like count.
                        brandVO.setLikeCount(utility.getJsonIntegerResult(itemObj, "num"));
                        brandList.add(brandVO);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        resultVO.setErrMsg(errmsg);
        resultVO.setErrCode(errcode);
        // Content is null when no array arrived, and otherwise holds one BrandVO per array
        // position in server order.
        resultVO.setContent(brandList);
        return resultVO;
    }
}
