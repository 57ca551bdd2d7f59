/*
 * Builds every server address the app calls by joining strings onto one root address. The root
 * plus a web or admin segment gives a base, and each endpoint adds a "resource/action" path to the
 * API base. All values are fixed once, when the class is initialized, in declaration order, so
 * each base has to be declared above the strings built from it. The class has no methods and no
 * per-instance state; other code only reads these strings.
 */
package com.ixnotix.android.qcgjl.net.util;

public class UrlUtil {

	/**
	 * Compile-time constant: any code that reads it gets the false value copied in when that code
	 * is compiled, so changing it means rebuilding every caller, not just this class.
	 */
	public static final boolean IS_EDIT = false;

	/**
	 * Also a compile-time constant, so its text is copied into callers in the same way as the
	 * flags.
	 */
	public static final String VERSON_NAME = "4.2.0";

	/**
	 * Like IS_EDIT, this is copied into callers as false at compile time.
	 */
	public static final boolean isDebug = false;

	/**
	 * Root of every address below. Because it is not final, none of the derived strings are
	 * compile-time constants. Each one is computed once at class initialization, so assigning a
	 * new root later changes none of them.
	 */
	private static String BASE_URL = "http://api.shopapp.example/";

	/**
	 * Public and not final, so any code may reassign it. Only this field would change, since
	 * nothing in this class reads it afterwards.
	 */
	public static String BASE_URL_WEB = BASE_URL + "webapp/";

	/**
	 * Reassigning this after class initialization would not move API_BASE_API, which has already
	 * been built from its old value.
	 */
	public static String API_BASE = BASE_URL + "app_admin_v400/";

	/**
	 * Prefix of every endpoint below: root + "app_admin_v400/" + "api/". Each constant then
	 * appends "resource/action", so LOGIN ends in "app_admin_v400/api/user/log".
	 */
	public final static String API_BASE_API = API_BASE + "api/";

	public final static String SEARCH_HOT_TAG = API_BASE_API + "searchkeywords/keywords";

	public final static String LOGIN = API_BASE_API + "user/log";

	public final static String WELFARE = API_BASE_API + "fuli/list";

	public final static String WELFARED_ATAILS = API_BASE_API + "fuli/detail";

	public final static String BRAND_DETAILS = API_BASE_API + "brand/detail";

	public final static String INVITE_CODE = API_BASE_API + "user/inviteCode";

	public final static String GETCODE = API_BASE_API + "sms/send";

	public final static String QUICKLOGIN = API_BASE_API + "userrp/log";

	public final static String THIRDPARTYLOGIN = API_BASE_API + "userThirdparty/login";

	public final static String REGISTER = API_BASE_API + "user/reg";

	public final static String PWSRESET = API_BASE_API + "sms/resetpassword";

	public final static String BRAANDFILT_STYLE = API_BASE_API + "style/list";

	public final static String BRAANDFILT_CATEGORY = API_BASE_API + "category/list";

	public final static String VERSION_UPDATE = API_BASE_API + "version/get";

	public final static String BRANDCONCERN = API_BASE_API + "userBrand/concern";

	public final static String BRANDDELETE = API_BASE_API + "userBrand/delete";

	public final static String BRANDLIST = API_BASE_API + "userBrand/userBrandList";

	public final static String USEREDIT = API_BASE_API + "user/edit";

	public final static String PERSONCENTER = API_BASE_API + "user/personal";

	public final static String CITYLIST = API_BASE_API + "city/cityList";

	public final static String DISTRICTLIST = API_BASE_API + "city/cityDistrictList";

	public final static String BRAND_LIST = API_BASE_API + "brand/list";

	public final static String BRAND_STYLE_LIST = API_BASE_API + "brand/style";

	public final static String BRAND_CATEGORY_LIST = API_BASE_API + "brand/category";

	public final static String MALL_LIST = API_BASE_API + "mall/list";

	public final static String SHOP_COUPON_LIST = API_BASE_API + "coupon/mallCouponList";

	public final static String SHOP_DISCOUNT_LIST = API_BASE_API + "discount/mallDiscountList";

	public final static String COMMENT_ADD = API_BASE_API + "comment/add";

	public final static String BRAND_USER_FOND = API_BASE_API + "brand/userFond";

	/**
	 * Holds the same string as USER_SUPPORT further down, so both names reach one endpoint.
	 */
	public final static String SUPPORT_PRAISE = API_BASE_API + "support/praise";

	public final static String FAVOR_URL = API_BASE_API + "userCollect/add";

	public final static String SEARCH_URL = API_BASE_API + "searchkeywords/searchList";

	/**
	 * Holds the same string as FLOOR_LIST further down, so both names send requests to one
	 * endpoint.
	 */
	public final static String Mall_FLOOR_LIST = API_BASE_API + "mall/floorList";

	public final static String ONLINE_ACTIVITY_LIST = API_BASE_API + "onlineActivity/list";

	public final static String HOME_YOUFOND = API_BASE_API + "home/youFond";

	public final static String HOME_DAILY_HANDPICK = API_BASE_API + "home/dailyHandpick";

	public final static String BRAND_SCREEN = API_BASE_API + "brand/screening";

	public final static String COUPON_LIST = API_BASE_API + "coupon/couponList";

	public final static String SHARE_URL = API_BASE_API + "sharecontent/list";

	public final static String INVITEQRCODE = API_BASE_API + "userInvite/inviteQRCode";

	public final static String SECONDKILL_DETAIL = API_BASE_API + "secondKill/detail";

	public final static String CREAT_SECONDKILL_ORDER = API_BASE_API + "secondKill/createOrder";

	public final static String CREAT_COUPON_ORDER = API_BASE_API + "couponOrder/createOrder";

	public final static String COUPON_INVENTORYVERIFY = API_BASE_API + "userCoupon/inventoryVerify";

	public final static String MALL_STORE_COUPON = API_BASE_API + "mall/storeCouponList";

	public final static String MALL_STORE = API_BASE_API + "mall/storeList";

	public final static String QRCODE_SCAN = API_BASE_API + "qrcode/scan";

	public final static String ADDRESS_ADD = API_BASE_API + "consignee/add";

	public final static String ADDRESS_EDIT = API_BASE_API + "consignee/edit";

	public final static String ADDRESS_LIST = API_BASE_API + "consignee/list";

	public final static String ADDRESS_DEL = API_BASE_API + "consignee/del";

	public final static String COUPON_LIST_MY = API_BASE_API + "userCoupon/list";

	/**
	 * Identical to Mall_FLOOR_LIST.
	 */
	public final static String FLOOR_LIST = API_BASE_API + "mall/floorList";

	public final static String COUPON_ORDER_LIST = API_BASE_API + "couponOrder/list";

	public final static String MESSAGE_LIST = API_BASE_API + "userLetter/list";

	public final static String MESSAGE_EDIT = API_BASE_API + "userLetter/edit";

	public final static String MESSAGE_DELETE = API_BASE_API + "userLetter/del";

	public final static String MY_INVITE_LIST = API_BASE_API + "userInvite/list";

	public final static String SUBJECT_LIST = API_BASE_API + "subject/list";

	public final static String COLLOCATION_LIST = API_BASE_API + "collocation/list";

	public final static String HOME_MALL_ACTIVITY = API_BASE_API + "home/LBSMall";

	public final static String MOBILE_BIND = API_BASE_API + "user/editMobile";

	public final static String COUPON_ORDER_DETAIL = API_BASE_API + "couponOrder/orderDetail";

	public final static String START_UP_IMAGE = API_BASE_API + "startup/list";

	public final static String FEEDBACK = API_BASE_API + "feedback/add";

	public final static String USER_DEVICE_TOKEN = API_BASE_API + "userDevice/add";

	public final static String COUPON_ORDER_CANCEL = API_BASE_API + "couponOrder/cancelOrder";

	public final static String BRAND_STORE_LIST = API_BASE_API + "brand/storeList";

	public final static String USER_HINT = API_BASE_API + "user/hint";

	public final static String BRAND_LIST_USER = API_BASE_API + "userBrand/list";

	public final static String USER_EDIT_PUSH_STATUS = API_BASE_API + "user/editPushStatus";

	public final static String USER_GET_PUSH_STATUS = API_BASE_API + "user/getPushStatusOrRedDotTime";

	public final static String COUPON_USE = API_BASE_API + "userCoupon/use";

	public final static String LBS_GET_CITY = API_BASE_API + "home/LBSGetCity";

	public final static String MY_COMMENT_LIST = API_BASE_API + "comment/myCommentList";

	public final static String WELFARE_LIST = API_BASE_API + "welfare/list";

	public final static String USER_SUBJECT = API_BASE_API + "user/subject";

	/**
	 * Same string as SUPPORT_PRAISE above.
	 */
	public final static String USER_SUPPORT = API_BASE_API + "support/praise";

	public final static String USER_FAVOR = API_BASE_API + "userCollect/list";

	public final static String USER_QUESTION_VISIBLE = API_BASE_API + "user/visible";

	public final static String COUPON_RECOMMEND = API_BASE_API + "coupon/recommend";

	public final static String EXCLUSIVE_COUPON_LIST = API_BASE_API + "coupon/exclusiveCouponList";

	public final static String USER_GIFT = API_BASE_API + "userLottery/list";

	public final static String DISCOUNT_DETAIL = API_BASE_API + "discount/detail";

	public final static String DISCOUNT_STORE_LIST = API_BASE_API + "discount/storeList";

	/**
	 * Holds the same string as DISCOUNT_STORE_LIST just above, so both names resolve to one
	 * address.
	 */
	public final static String COUPON_STORE_LIST = API_BASE_API + "discount/storeList";

	/**
	 * This address and PAY_WEIXIN_QUERY share the "weixin/" resource segment and differ only in
	 * the action.
	 */
	public final static String PAY_WEIXIN = API_BASE_API + "weixin/unifiedOrder";

	public final static String PAY_WEIXIN_QUERY = API_BASE_API + "weixin/orderQuery";

	public final static String SHOPCART = API_BASE_API + "shopcart/wareInfo";

	/**
	 * From here on the modifiers read "static final" instead of "final static". The language
	 * treats both orders the same.
	 */
	public static final String SHOPCART_SAVE = API_BASE_API + "shopcart/save";

	public static final String SHOPPING_LIST_ADD = API_BASE_API + "userShoppingList/add";

	public static final String SHOPCART_LIST = API_BASE_API + "shopcart/list";

	/**
	 * Shares the "shopcart/" resource with the cart info, save, list and delete addresses around
	 * it.
	 */
	public static final String CREATEORDER = API_BASE_API + "shopcart/createOrder";

	public static final String SHOPCART_ITEM_DEL = API_BASE_API + "shopcart/deleteShopCartWare";

	public static final String MY_COUPON = API_BASE_API + "couponOrder/userCouponList";

	public static final String MY_ORDER = API_BASE_API + "couponOrder/orderList";

	public static final String KIND_ORDER_DETAIL = API_BASE_API + "couponOrder/KindOrderDetail";

	public static final String PAY_CART_ORDER_DETAIL = API_BASE_API + "shopcart/orderPayDetail";

	public static final String UPDATE_ORDER = API_BASE_API + "couponOrder/updateOrder";

	public static final String SHOPPING_LIST = API_BASE_API + "userShoppingList/list";

	/**
	 * Like every address here, it carries no query part, so any parameters have to be added by the
	 * code that makes the request.
	 */
	public static final String SHOPPING_LIST_DELETE = API_BASE_API + "userShoppingList/delete";

}
