/*
 * Builds share objects: a ShareSDK OnekeyShare preset for WeChat, and the app's SharePopupWindow.
 * Each ShareVo overload unpacks the title, content, picture and link into the matching string
 * version.
 */
package com.ixnotix.android.qcgjl.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.SharePopupWindow;
import com.ixnotix.android.qcgjl.vo.ShareVo;

public class ShareUtil {
	public static OnekeyShare shareToweixin(Context context, String title,
			String text,String imgUrl,String linkUrl) {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setNotification(R.drawable.app_icon, context.getString(in.srain.cube.R.string.app_name));
		oks.setTitle(title);// 标题
		oks.setText(text);// 内容
		// The link and image are set only when non-empty, so a text-only share leaves them unset.
		if(!TextUtils.isEmpty(linkUrl)){
			oks.setUrl(linkUrl);// 链接
		}
		if(!TextUtils.isEmpty(imgUrl)){
			oks.setImageUrl(imgUrl);// 图片
		}
		oks.setPlatform(Wechat.NAME);
		String lat = LocationUtil.getLat(context);
		String long1 = LocationUtil.getLong(context);
		// Location is attached only when both saved coordinates are present. Float.parseFloat
		// throws NumberFormatException if either value is not a number.
		if(!StringUtil.isEmpty(lat)&&!StringUtil.isEmpty(long1)){
			oks.setLatitude(Float.parseFloat(lat));  // 纬度
			oks.setLongitude(Float.parseFloat(long1)); // 经度
		}

		// The share is only configured here; the caller has to trigger it.
		return oks;
	}
	public static OnekeyShare shareToweixin(Context context,ShareVo vo) {
		return shareToweixin(context, vo.getTitle(), vo.getContent(), vo.getPic(), vo.getLink());
	}


	public static SharePopupWindow getNomalOnekeyShare(Activity context, String title, String
			content, String imgUrl, String url) {
		// url is passed before imgUrl, the reverse of this method's parameter order.
		return new SharePopupWindow(context, title, content, url,imgUrl);
	}

	public static SharePopupWindow getNomalOnekeyShare(Activity context, ShareVo vo) {
		return new SharePopupWindow(context,vo);
	}
}
