/*
 * Names of H5 pages bundled with the app. isLocal rewrites a remote page address to the local
 * asset copy when the address names one of these pages.
 */
package com.ixnotix.android.qcgjl.comm;

import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.util.StringUtil;

public enum LocalUrl {
	AllCoupon("allcoupon.html"),
	AllShop("allshop.html"),
	Brandinfo("brandinfo.html"),
	CouponCode("couponcode.html"),
	CouponInfo("couponinfo.html"),
	Discountinfo("discountinfo.html"),
	MallComment("mallcomment.html"),
	MallInfo("mallinfo.html"),
	MallList("malllist.html"),
	Scoupon("scoupon.html"),
	Sproduct("sproduct.html"),
	Subject("subject.html"),
	UseCoupon("usecoupon.html"),
	WelfareList("welfarelist.html"),
	WelfareoneFuli("welfareone_fuli.html"),
	WelfareOne("welfareone.html");

	private String fileName;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	private LocalUrl(String fileName) {
		this.fileName = fileName;
	}

	public static String isLocal(String url) {
		if (StringUtil.isEmpty(url)) {
			url = "";
		} else {
			if (url.contains(Api.H5_Base)) {
				for (LocalUrl localUrl : LocalUrl.values()) {
					if (url.contains(localUrl.getFileName())) {
						return url.replace(Api.H5_Base, Constant.H5_BASE);
					}
				}
			}
		}
		return url;
	}
}
