/*
 * Shared int constants used across the app. One set consists of six-digit call tags, grouped by
 * their leading three digits, following the group comments. The other sets are small codes for
 * validate-code types, coupon statuses and coupon types. UserAsyncTask imports the tags
 * statically, switches on them and copies the chosen tag into Message.what. A Handler can
 * therefore route results correctly only while every tag value stays distinct.
 */
package com.ixneria.android.util;

public class APIUtility {
	/*************************************************************************
	 * definitions of 用户相关接口
	 *************************************************************************/
	public final static int API_VALIDATECODE_TYPE_REGIST = 1;
	public final static int API_VALIDATECODE_TYPE_RESETPWD = 2;
	public final static int API_VALIDATECODE_TYPE_BINDMOBILE = 3;
	/**
	 * User tags 101001 to 101010. Each one has a case in UserAsyncTask.doInBackground and so
	 * yields a UserAction call.
	 */
	public final static int API_LOGIN = 101001; // 获取用户登录信息接口
	public final static int API_REGIST = 101002; // 用户注册接口
	public final static int API_RESET_PASSWORD = 101003; // 用户重置密码接口
	public final static int API_GET_USER_INFO = 101004; // 用户获取接口
	public final static int API_UPDATE_USER_INFO = 101005; // 用户更新接口
	public final static int API_BIND_MOBILE = 101006; // 绑定手机号接口
	public final static int API_GET_USER_COUPON = 101007; // 获取用户优惠券信息接口
	public final static int API_GET_USER_PRODUCT = 101008; // 获取用户商品信息接口
	public final static int API_GET_USER_BRAND = 101009; // 获取用户品牌信息接口
	public final static int API_GET_USER_MESSAGE = 101010; // 获取用户消息接口

	/*************************************************************************
	 * definitions of 通用信息接口
	 *************************************************************************/
	public final static int API_GET_VALIDATECODE = 102001; // 获验证码接口
	/**
	 * Like API_GET_VALIDATECODE (102001) above, these general tags have no case in UserAsyncTask.
	 * Given to it, they produce a null result message.
	 */
	public final static int API_SUBMIT_FEEDBACK = 102002; // 提交反馈信息接口
	public final static int API_VERSION_UPDATE = 102003; // 版本更新接口
	public final static int API_UPDATE_ALL_TRADEAREAS = 102004;// 更新所有商圈接口
	public final static int API_UPDATE_ALL_BRANDS = 102005;// 更新所有品牌接口
	public final static int API_UPDATE_ALL_MALLS = 102006;// 更新所有商场接口
	public final static int API_UPDATE_MALL_BRAND = 102007;// 更新所有店铺接口

	/*************************************************************************
	 * definitions of 区域信息接口
	 *************************************************************************/
	public final static int API_GET_NEARBY_TRADEAREA = 103001; // 获取附近商圈接口
	/**
	 * Area tags share the 103 prefix and continue the running index after 103001.
	 */
	public final static int API_GET_NEARBY_CHOICE = 103002; // 获取附近精选接口
	public final static int API_GET_CITY_LIST = 103003; // 获取城市列表接口

	/*************************************************************************
	 * definitions of 优惠券信息接口
	 *************************************************************************/
	public final static int API_GET_EXCLUSIVE_COUPON = 104001; // 获取独家优惠券接口
	public final static int API_GET_COUPON_DETAIL = 104002; // 获取优惠券详情接口
	public final static int API_RECIVE_COUPON = 104003; // 领取优惠券接口
	public final static int API_USE_COUPON = 104004; // 使用优惠券接口

	/*************************************************************************
	 * definitions of 促销信息接口
	 *************************************************************************/
	public final static int API_GET_PROMOTION_LIST = 105001; // 获取促销列表接口
	public final static int API_GET_PROMOTION_DETAIL = 105002; // 获取促销详情接口
	public final static int API_GET_RECOMMEND_PROMOTION = 105003; // 获取推广信息接口

	/*************************************************************************
	 * definitions of 商品信息接口
	 *************************************************************************/
	public final static int API_GET_PRODUCT_LIST = 106001; // 获取商品列表接口
	public final static int API_GET_PRODUCT_DETAIL = 106002; // 获取商品详情接口
	public final static int API_PRODUCT_ADD_SUPPORT = 106003; // 商品添加赞数接口
	public final static int API_PRODUCT_CANCEL_SUPPORT = 106004; // 商品取消赞数接口
	public final static int API_PRODUCT_ADD_FAVORITE = 106005; // 商品添加收藏接口
	public final static int API_PRODUCT_CANCEL_FAVORITE = 106006; // 商品取消收藏接口
	public final static int API_GET_RECOMMEND_PRODUCT = 106007; // 获取推广商品信息接口

	/*************************************************************************
	 * definitions of 品牌信息接口
	 *************************************************************************/
	public final static int API_GET_BRAND_DETAIL = 107001; // 获取品牌详情接口
	public final static int API_BRAND_ADD_FAVORITE = 107002; // 品牌添加心缘接口
	public final static int API_BRAND_CANCEL_FAVORITE = 107003; // 品牌取消心缘接口
	public final static int API_GET_BRAND_CHOICE = 107004; // 获取用户品牌精选信息接口

	/**
	 * Coupon status codes 0 to 4. A status goes into UserAsyncTask's couponStatus argument for
	 * API_GET_USER_COUPON. Its default there is 0, the same value as UNRECEIVE.
	 */
	public final static int API_COUPON_STATUS_UNRECEIVE = 0;
	public final static int API_COUPON_STATUS_UNUSE = 1;
	public final static int API_COUPON_STATUS_USED = 2;
	public final static int API_COUPON_STATUS_EXCEED = 3;
	public final static int API_COUPON_STATUS_ALL = 4;

	/**
	 * Coupon type codes 1 to 6 are named only by their order.
	 */
	public final static int API_COUPON_TYPE_ONE = 1;
	public final static int API_COUPON_TYPE_TWO = 2;
	public final static int API_COUPON_TYPE_THREE = 3;
	public final static int API_COUPON_TYPE_FOUR = 4;
	public final static int API_COUPON_TYPE_FIVE = 5;
	public final static int API_COUPON_TYPE_SIX = 6;

}
