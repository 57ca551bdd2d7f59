/*
 * Builds request URLs for the coupon app's server API as plain strings, with no network calls of
 * its own. The discount and brand product list builders assemble their query strings by hand and
 * use fixed defaults for missing values. Most other endpoints concatenate their arguments
 * directly. The order, seckill, product and gift endpoints pass a path and a parameter map to
 * Utility.getUrl. Arguments in the hand-built URLs are appended without URL encoding, so callers
 * must pass values that are already valid inside a query string.
 */
package com.ixnotix.android.qcgjl.comm;

import android.text.TextUtils;

import java.util.Map;

public class UrlUtility {
    /**
     * @return
     * @方法描述 获取折扣列表
     */
    public static String getZhekouUrl(int pageNum, int pageSize, String categoryId,
                                      String tradeAreaId, int sortType, Double latitude, Double longitude) {
        // Parameter order is fixed: pageNum, pageSize, categoryId, tradeAreaId, sortType,
        // latitude, longitude. Every key is always present, even when its value is empty.
        StringBuilder stb = new StringBuilder();
        stb.append("http://api.coupon-app.example/app_admin_v330/api/");
        stb.append("activity/list");
        stb.append("?");
        // A pageNum below 1 sends the key with an empty value, while a pageSize below 1 is sent as
        // 1; for example, pageNum 0 and pageSize 0 yield pageNum=&pageSize=1.
        if (pageNum < 1) {
            stb.append("pageNum=");
        } else {
            stb.append("pageNum=" + pageNum);
        }
        if (pageSize < 1) {
            stb.append("&pageSize=1");
        } else {
            stb.append("&pageSize=" + pageSize);
        }
        // A null string becomes an empty value rather than the text null, which plain
        // concatenation would produce.
        if (categoryId == null) {
            stb.append("&categoryId=");
        } else {
            stb.append("&categoryId=" + categoryId);
        }
        if (tradeAreaId == null) {
            stb.append("&tradeAreaId=");
        } else {
            stb.append("&tradeAreaId=" + tradeAreaId);
        }
        // sortType is a primitive int, so it has no missing case and is always written as its
        // decimal value.
        stb.append("&sortType=" + sortType);

        // latitude and longitude are boxed Doubles so that null can mean no location; a value is
        // printed by Double.toString, so 31.2 becomes latitude=31.2.
        if (latitude == null) {
            stb.append("&latitude=");
        } else {
            stb.append("&latitude=" + latitude);
        }
        if (longitude == null) {
            stb.append("&longitude=");
        } else {
            stb.append("&longitude=" + longitude);
        }
        return stb.toString();
    }

    /**
     * Overload for callers without a location; it passes null coordinates, so the URL ends with
     * latitude=&longitude=.
     */
    public static String getZhekouUrl(int pageNum, int pageSize, String categoryId, String tradeAreaId, int sortType) {
        return getZhekouUrl(pageNum, pageSize, categoryId, tradeAreaId, sortType, null, null);
    }

    /**
     * 品牌接口
     *
     * @param userId
     * @param brandId
     * @param categoryId
     * @param tradeAreaId
     * @param sortType
     * @param pageNum
     * @param pageSize
     * @param latitude
     * @param longitude
     * @return
     */
    public static String getBrandUrl(String userId, String brandId, String categoryId,
                                     String tradeAreaId, int sortType, int pageNum, int pageSize, Double latitude, Double longitude) {
        // Same construction rules as getZhekouUrl, but for the product list, with userId and
        // brandId placed first; userId is the first key, so it has no leading ampersand.
        StringBuilder stb = new StringBuilder();
        stb.append("http://api.coupon-app.example/app_admin_v330/api/");
        stb.append("product/list");
        stb.append("?");
        if (userId == null) {
            stb.append("userId=");
        } else {
            stb.append("userId=" + userId);
        }

        if (brandId == null) {
            stb.append("&brandId=");
        } else {
            stb.append("&brandId=" + brandId);
        }

        // Unlike in getZhekouUrl, pageNum here follows other keys and therefore carries the &
        // prefix.
        if (pageNum < 1) {
            stb.append("&pageNum=");
        } else {
            stb.append("&pageNum=" + pageNum);
        }
        if (pageSize < 1) {
            stb.append("&pageSize=1");
        } else {
            stb.append("&pageSize=" + pageSize);
        }
        if (categoryId == null) {
            stb.append("&categoryId=");
        } else {
            stb.append("&categoryId=" + categoryId);
        }
        if (tradeAreaId == null) {
            stb.append("&tradeAreaId=");
        } else {
            stb.append("&tradeAreaId=" + tradeAreaId);
        }
        stb.append("&sortType=" + sortType);

        if (latitude == null) {
            stb.append("&latitude=");
        } else {
            stb.append("&latitude=" + latitude);
        }
        if (longitude == null) {
            stb.append("&longitude=");
        } else {
            stb.append("&longitude=" + longitude);
        }
        return stb.toString();
    }

    /**
     * 订单详情
     *
     * @param params
     * @return
     */
    public static String getOrderInfoUrl(Map<String, Object> params) {
        // The relative path ends in ?, and Utility.getUrl combines it with the entries of params.
        return Utility.getUrl("couponOrder/orderDetail?", params);
    }

    /**
     * 取消订单
     *
     * @param params
     * @return
     */
    public static String cancelOrderUrl(Map<String, Object> params) {
        return Utility.getUrl("couponOrder/cancelOrder?", params);
    }

    /**
     * 获取搜索关键词
     *
     * @param pageNum
     * @param pageSize
     * @return
     */
    public static String getSearchkeywordsUrl(int pageNum, int pageSize) {
        String APIURL_SEARCHKEYWORDS = "http://api.coupon-app.example/app_admin_v330/api/searchkeywords/";
        // pageNum and pageSize are appended exactly as given, without the below-1 handling of the
        // list builders.
        return APIURL_SEARCHKEYWORDS + "keywords?" + "pageNum=" + pageNum + "&pageSize="
                + pageSize;
    }


    /**
     * 搜索结果
     *
     * @return
     */
    public static String getSearchResultUrl() {
        String APIURL_SEARCHKEYWORDS = "http://api.coupon-app.example/app_admin_v330/api/searchkeywords/";
        return APIURL_SEARCHKEYWORDS + "list";
    }

    /**
     * 更多搜索结果
     *
     * @return
     */
    public static String getSearchMoreResultPostUrl() {
        String APIURL_SEARCHKEYWORDS = "http://api.coupon-app.example/app_admin_v330/api/searchkeywords/";
        return APIURL_SEARCHKEYWORDS + "more";
    }

    /**
     * 获取分享内容
     *
     * @param contentType 内容类型
     * @param contentId 内容Id
     * @return
     */
    public static String getShareUrl(int contentType, String contentId) {
        String APIURL_SHARECONTENT = "http://api.coupon-app.example/app_admin_v330/api/sharecontent/";
        // TextUtils.isEmpty treats both null and an empty string as empty; either drops the
        // contentId key, so the request filters by contentType alone.
        if (TextUtils.isEmpty(contentId)) {
            return APIURL_SHARECONTENT + "list?contentType=" + contentType;
        } else {
            return APIURL_SHARECONTENT + "list?contentType=" + contentType + "&contentId="
                    + contentId;
        }
    }


    // 获取邀请码
    public static String getUserInviteCode(String userId) {
        // userId is concatenated directly, so a null userId puts the text null into the URL.
        return "http://api.coupon-app.example/app_admin_v330/api//user/inviteCode?userId=" + userId;
    }

    // 扫码
    public static String getSaoMaUrl() {
        String url = "http://api.coupon-app.example/app_admin_v330/api/qrcode/scan";
        return url;
    }

    // 添加地址 post
    public static String addAddressUrl_post() {
        String url = "http://api.coupon-app.example/app_admin_v330/api/consignee/add";
        return url;
    }

    // 编辑地址 post
    public static String editAddressUrl_post() {
        String url = "http://api.coupon-app.example/app_admin_v330/api/consignee/edit";
        return url;
    }

    // 地址列表
    public static String getAddressList(String uid) {
        String url = "http://api.coupon-app.example/app_admin_v330/api/consignee/list?userId=" + uid;
        return url;
    }

    // 删除地址
    public static String deletAddress(String id) {
        String url = "http://api.coupon-app.example/app_admin_v330/api/consignee/del?consigneeId=" + id;
        return url;
    }

    // 秒杀详情
    public static String getSecKillDetialsUrl(Map<String, Object> params) {
        return Utility.getUrl("/secondKill/detail?", params);
    }

    // 创建订单
    public static String getCreatOrderUrl(Map<String, Object> params) {
        // orderSource=1 is fixed in the path, and the trailing & lets the params entries follow it
        // in the same query.
        return Utility.getUrl("/secondKill/createOrder?orderSource=1&", params);
    }

    // 获取我的订单列表
    public static String getMiaoshaListUrl(String uid, int statue, int page, int pagesize,
                                           int orderCategory) {
        // orderFeeType is always sent empty, statue fills orderStatus, and orderCategory is always
        // the last key.
        String url = "http://api.coupon-app.example/app_admin_v330/api/couponOrder/list?userId=" + uid
                + "&pageNum=" + page + "&pageSize=" + pagesize + "&orderStatus=" + statue + "&orderFeeType=&orderCategory="
                + orderCategory;
        return url;
    }

    // 获取礼品列表
    public static String getGoodsListUrl(String uid, int page, int pagesize) {
        String url = "http://api.coupon-app.example/app_admin_v330/api/goods/list?userId=" + uid + "&pageNum=" + page
                + "&pageSize=" + pagesize;
        return url;
    }

    // 礼品详情
    public static String getGoodsDetailUrl(int score, String id) {
        // score is sent as the integral parameter, alongside the goods id.
        String url = "http://api.coupon-app.example/app_admin_v330/api/goods/detail?integral=" + score + "&id=" + id;
        return url;
    }

    // 根据用户id我的券列表
    public static String getMyProductListUrl(Map<String, Object> params) {
        return Utility.getUrl("userProduct/list?", params);
    }

    // 获取礼品订单详情
    public static String getGiftOrderDetailUrl(Map<String, Object> params) {
        return Utility.getUrl("goods/orderDetail?", params);
    }

    // 创建礼品订单
    public static String creatGiftOrderUrl(Map<String, Object> params) {
        // As in getCreatOrderUrl, the fixed orderSource=1 comes before the params entries.
        return Utility.getUrl("goods/createOrder?orderSource=1&", params);
    }

    // 创建券子订单
    public static String creatCouponOrderUrl(Map<String, Object> params) {
        return Utility.getUrl("couponOrder/createOrder?orderSource=1&", params);
    }
}
