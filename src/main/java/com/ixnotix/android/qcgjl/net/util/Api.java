/*
 * Chooses debug or production hosts once, in the static block, from Config.DEBUG, then builds
 * every endpoint as a static string by appending a path to BaseUrl. CONVERSATION_SALESCLERK is the
 * only endpoint built on IM_BaseUrl; H5_Base and SOCKET_PATH are exposed for callers that need the
 * web pages or the socket address. The endpoints need no state beyond those base values.
 */
package com.ixnotix.android.qcgjl.net.util;

/**
 * <p>
 * <ul>
 * 网络请求API
 * </ul>
 * </p>
 */
public class Api {
	/**
	 * Public and not final, assigned only in the static block; writing to them later does not
	 * rebuild the endpoint strings below.
	 */
	public static String BaseUrl;
		public static String H5_Base;
		public static String IM_BaseUrl;
		public static String SOCKET_PATH;
	
		static {
			// Config.DEBUG is read once when this class first loads, so changing it afterwards has
			// no effect. The block must stay above the endpoint fields because static initializers
			// run in textual order; moved below them, every endpoint would start with "null".
			if (Config.DEBUG){
				BaseUrl = "http://consumer.api.dev.shop.example/v4.3/";
				H5_Base = "http://consumer.api.dev.shop.example/webapp4.3/";
				IM_BaseUrl = "http://im.api.dev.shop.example/v1.0/";
				SOCKET_PATH = "ws://203.0.113.10:2346";
			}
			else{
				BaseUrl = "http://consumer.api.shop.example/v4.3/";
			    H5_Base = "http://consumer.api.shop.example/webapp4.3/";
				IM_BaseUrl = "http://im.api.shop.example/v1.0/";
			    SOCKET_PATH = "ws://203.0.113.20:2346";
			}
		}
	
		/**
		 * Header name used for token authentication.
		 */
		public final static String HEADER_TOKEN_KEY = "Authorization";
	
		/**
		 * Ends in a space so the token can be appended directly, giving the standard "Bearer
		 * <token>" header value.
		 */
		public final static String HEADER_TOKEN_VALUE_HEADER = "Bearer ";

		/**
		 * BaseUrl is not final, so these are not compile-time constants; each is concatenated at
		 * class initialization from the value BaseUrl holds then.
		 */
		public static final String START_UP_IMAGE = BaseUrl + "system/startup";

		public static final String VERSION_UPDATE = BaseUrl
			+ "system/versionupdate";

		public static final String SHARE = BaseUrl + "system/share";

	//用户信息模块
	public static final String GETCODE = BaseUrl+"auth/captcha";
	public static final String REGISTER = BaseUrl+"auth/register";
	public static final String LOGIN = BaseUrl+"auth/login";
	public static final String PWSRESET = BaseUrl+"auth/reset";
	public static final String QUICKLOGIN = BaseUrl+"auth/quick-login";//快速登录
	public static final String USER = BaseUrl+"user";//个人资料
	public static final String WHOLES = BaseUrl+"wholes";//获取商家信息


	//品牌信息
	public static final String BRAND_LIST = BaseUrl+"brand";
	//地址
	public static final String ADDRESS = BaseUrl+"user/address";
	//商品列表
	public static final String MALL = BaseUrl+"mall";
	public static final String SHOPPING = BaseUrl+"shopping";
	public static final String SHOPPING_PERSON = BaseUrl+"shopping/list";	//获取帮人购物列表
	//购物车
	public static final String SHOPPINGCART = BaseUrl+"shoppingCart";
	//线上购物 商品或机制
	public static final String ONLINESHOPPING_PROPERTY = BaseUrl+"onlineShopping/property";
	public static final String ONLINESHOPPING = BaseUrl+"onlineShopping";
	//删除购物车列表中的商品
	public static final String SHOPPINGCART_DELETE = BaseUrl+"shoppingCart/delete";

	//生成订单的接口
	public static final String ORDER_GOODS = BaseUrl+"order/goods";	//订单
	public static final String ORDER = BaseUrl+"order";
	public static final String ORDER_COUPON = BaseUrl+"order/coupon";//优惠券订单列表接口
	public static final String ORDER_PAY_DETAIL = BaseUrl+"order/paydetail";//商品购买接口
	public static final String ORDER_COUPON_DETAIL = BaseUrl+"order/coupondetail";	//优惠券订单详情接口
	public static final String ORDER_GOODS_DETAIL = BaseUrl+"order/goodsdetail";	//商品订单详情接口
	public static final String ORDER_CANCEL = BaseUrl+"order/cancel";	//订单取消服务

	//个人中心
	public static final String USER_ADDRESS = BaseUrl+"user/address";//我的收货地址

	public static final String MY_COUPON = BaseUrl+"user/conpons";
	public static final String COLLOCATION_LIST = BaseUrl+"collocation";//搭配/海报/种草的列表

	//首页
	public static final String ONLINE_ACTIVITY_LIST = BaseUrl+"home/banner";//首页活动列表
	public static final String COUPON_RECOMMEND = BaseUrl+"home/recommend";
	public static final String HOME_MALL_ACTIVITY = BaseUrl+"home/mall";	//全球购
	public static final String HOME_DAILY_HANDPICK = BaseUrl+"home/collocations";	//日常搭配
	public static final String HOME_YOUFOND = BaseUrl+"home/attention-welfares";	//你喜欢的，附近优惠活动

	//我也要去种草
	public static final String USER_ATTENTION = BaseUrl+"user/attention";
	//发现页优惠列表
	public static final String COUPON_LIST = BaseUrl+"home/welfares";
	//定位
	public static final String LBS_GET_CITY= BaseUrl+"home/city";

	//购物车中提交到后台的服务
	public static final String COUPON = BaseUrl+"coupon";
	//验证优惠券的可用性
	public static final String COUPON_USE = BaseUrl+"coupon/check";

	//微信支付接口
	public static final String PAY_WEIXIN = BaseUrl+"wechat/order";
	//微信支付查询订单是否支付成功
	public static final String PAY_WEIXIN_QUERY = BaseUrl+"wechat/order-check";

	public static final String SEARCH = BaseUrl+"search";

	//我也要去购物
	public static final String GOODS_SHOPPING = BaseUrl + "goods/shopping";
	//品牌列表
	public static final String BRANDLIST = BaseUrl + "home/brand";
	//导购会话
	public static final String CONVERSATION_SALESCLERK = IM_BaseUrl + "conversation/salesclerk";

	//新增评论
	public static final String COMMENT = BaseUrl + "user/comment";

	//小红点提示
	public static final String RED_DOT = BaseUrl + "reddot/lists";

	public static final String RED_DOT_CHANGE = BaseUrl + "reddot/change";

	//邀请收益
	public static final String USER_INVITATION = BaseUrl + "user/invitation";

	//二维码
	public static final String USER_QRCODE = BaseUrl + "user/qrcode";

	//支付宝异步回调
	public static final String ALIPAY_NOTIFY = BaseUrl + "alipay/notify";

	//提交邀请码
	public static final String USER_APPLY = BaseUrl + "user/apply";

	//新增评论
	public static final String USER_COMMENT = BaseUrl + "user/comment";

	//搭配邀请成功的人的列表
	public static final String USER_INVITATIONS = BaseUrl + "user/invitations";

	//手机绑定
	public static final String MOBILE_BIND = BaseUrl + "user/reset-account";

	//意见反馈
	public static final String FEEDBACK = BaseUrl + "user/interaction";
	//秒杀订单详情
	public static final String SECONDKILL_DETAIL = BaseUrl+"order/secdetail";

	//退出登陆
	public static final String LOGOUT = BaseUrl + "user/logout";

	//查询购物车数量
	public static final String SHOPING_NUM = BaseUrl + "shoppingCart/count";


}
