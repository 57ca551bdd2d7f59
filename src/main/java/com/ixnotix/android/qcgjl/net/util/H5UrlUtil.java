/*
 * Builds file URLs that point at HTML pages bundled under the app's assets webapp folder, with the
 * given id as a query parameter. Every method also adds newdate set to the current time in
 * milliseconds, so two calls made in different milliseconds yield different URLs. Ids are joined
 * into the URL without encoding, and a null id becomes the text "null".
 */
package com.ixnotix.android.qcgjl.net.util;

public class H5UrlUtil {

	public static String getBrandDetailsUrl(String brandId) {
		return "file:///android_asset/webapp/brandinfo.html?bid=" + brandId
				+ "&newdate=" + System.currentTimeMillis();
	}

	public static String getMallDetailsUrl(String mallId) {
		return "file:///android_asset/webapp/mallinfo.html?mid=" + mallId
				+ "&newdate=" + System.currentTimeMillis();
	}

	/**
	 * Shop details reuse the brand page, sending both shopid and bid.
	 */
	public static String getShopDetailsUrl(String shopId, String brandId) {
		return "file:///android_asset/webapp/brandinfo.html?shopid=" + shopId
				+ "&bid=" + brandId + "&newdate=" + System.currentTimeMillis();
	}

	public static String getWelfareUrl(String welfareId) {
		return "file:///android_asset/webapp/welfareone.html?wid=" + welfareId
				+ "&newdate=" + System.currentTimeMillis();
	}

	public static String getCouponDetailsUrl(String couponId) {
		return "file:///android_asset/webapp/couponinfo.html?cid=" + couponId
				+ "&newdate=" + System.currentTimeMillis();
	}

	/**
	 * The id goes out under cid, with a fixed ctype=3 added.
	 */
	public static String getDisountDetailsUrl(String discoutId) {
		return "file:///android_asset/webapp/discountinfo.html?cid="
				+ discoutId + "&ctype=3" + "&newdate="
				+ System.currentTimeMillis();
	}

	public static String getDiscoverDetailsUrl(String detailId) {
		return "file:///android_asset/webapp/subject.html?detailId=" + detailId
				+ "&newdate=" + System.currentTimeMillis();
	}

	/**
	 * 惠折券获取惠折券详情
	 * 
	 * @param wid
	 *            福利券ID
	 */
	public static String getFuliSheUrl(String wid) {
		return "file:///android_asset/webapp/welfareone_fuli.html?wid=" + wid
				+ "&newdate=" + System.currentTimeMillis();
	}
}
