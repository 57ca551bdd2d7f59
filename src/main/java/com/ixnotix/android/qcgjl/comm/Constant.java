/*
 * Shared paths, addresses and defaults, together with process-wide mutable flags. The storage
 * paths are all built from the external storage root read once when the class loads. The H5 pages
 * are resolved against the bundled webapp asset folder. The static non-final fields act as global
 * state: any class may read or change them, and they reset when the process restarts.
 */
package com.ixnotix.android.qcgjl.comm;

import android.os.Environment;

public class Constant {
	/**
	 * Read once at class load; every path below is built from this value.
	 */
	public static final String SD_PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Directory paths end with "/" so a file name can be appended directly; LOG_PATH does not, so
	 * a separator must be added to it.
	 */
	public static final String CACHE_PATH = SD_PATH + "/QuanCheng/Cache/";
	public static final String LOG_PATH = SD_PATH + "/QuanCheng/Log";
	public static final String COMMENT_PATH = SD_PATH + "/QuanCheng/Comment/";
	/**
	 * Both the head image and the upload image are fixed file names inside the cache folder, so
	 * each new one overwrites the last.
	 */
	public static final String IMG_HEAD_PATH = SD_PATH + "/QuanCheng/Cache/headimg.jpg";
	public static final String UP_IMAGE_PATH = SD_PATH + "/QuanCheng/Cache/upimg.jpg";
	public static final String IMAGE_ZIP_FILE = SD_PATH + "/QuanCheng/zip/";// 压缩图片存放位置
	//h5基础路径
	public static final String H5_BASE="file:///android_asset/webapp/";
	//使用要求
	public static final String URL_XIEYI = "http://203.0.113.10:8080/app_web/xieyi";
	//分享url,只要在此基础上加上个人的邀请码即可
	public static final String SHARE_URL="http://api.example/activity/download/index.html?downtype=0&inviteCode=";
	//关于我们url
	public static final String ABOUT_US_URL="http://consumer.api.example/webapp4.3/xiyi/about.html";
	//默认城市id
	public static final String DEFAULT_CITY_ID = "";
	//默认城市代码
	public static final String DEFAULT_CITY_CODE = "";
	//默认城市名称
	public static final String DEFAULT_CITY_NAME = "";
	// 支付信息Item
	public static final String PAY_INFO_HEAD = "";
	/**
	 * Suffix appended after the pay item text.
	 */
	public static final String PAY_INFO_END = "-来自android app";
	// 人民币符号
	public static final String RENMINBI = "";
	// 分享logo url
	public static final String LOGO_URL = "res/images/logo.jpg";
	//-----------------------------------------H5-----------------------------------------------
	public static final String H5_FULI_SHE= H5_BASE+"welfareone_fuli.html";
	/**
	 * Hot details and match details both resolve to subject.html, and shop and brand details both
	 * resolve to brandinfo.html.
	 */
	public static final String H5_HOT_DETAILS= H5_BASE+"subject.html";
	public static final String H5_MALL_DETAILS= H5_BASE+"mallinfo.html";
	public static final String H5_SHOP_DETAILS=H5_BASE+"brandinfo.html";
	public static final String H5_WELFARE_DETAILS=H5_BASE+"welfareone.html";
	public static final String H5_COUPON_DETAILS=H5_BASE+"couponinfo.html";
	public static final String H5_DISCOUNT_DETAILS=H5_BASE+"discountinfo.html";
	public static final String H5_MATCH_DETAILS=H5_BASE+"subject.html";
	public static final String H5_BRAND_DETAILS=H5_BASE+"brandinfo.html";
	
	


	// ---------------------------------------旧版---------------------------------------------
	public static final String SYS_URL = SD_PATH + "/";
	/**
	 * Null until some code assigns it.
	 */
	public static java.io.File SDCART_TEMP_FILE;
	/**
	 * Global current user, null until assigned; it is separate from the profile cached by
	 * MyApplication.
	 */
	public static com.ixnotix.android.qcgjl.vo.UserVo CURRENT_USER;
	public static final String CURR_MALL_NAME = "";
	public static final String CURR_TRADINGAREA_NAME = "";
	/**
	 * Default position as latitude and longitude in decimal degrees.
	 */
	public static final double CURR_TRADINGAREA_LATITUDE = 31.2162668;
	public static final double CURR_TRADINGAREA_LONGITUDE = 121.4135098;
	public static String CODE_RECEIVE_MOBILE = "";
	/**
	 * The update timestamps start at 0 until set.
	 */
	public static long TRADEAREA_UPDATE_TIME;
	public static long BRAND_UPDATE_TIME;
	public static long MALL_UPDATE_TIME;
	public static long MALL_BRAND_UPDATE_TIME;
	public static long CATEGORY_UPDATE_TIME;
	/**
	 * Starts true; the flags on the following lines start false.
	 */
	public static boolean CAN_KEY_DOWM = true;
	/**
	 * A single shared list, so all callers see the same entries.
	 */
	public static java.util.List<String> codeIds = new java.util.ArrayList<String>();
	public static boolean coupon_detail_flush, coupon_fragment_flush, form_list_flush, nearby_fragment_flush,
			personcenter_fragment_flush, product_fragment_flush;
	public static boolean isBrandFlush, isCouponFlush, isCouponUsed, isPerCenterFlush, isProductFlush;

	// ---------------------------------------微信---------------------------------------------
	 public static String WX_APPID = "";
}
