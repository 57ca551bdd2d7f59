/*
 * Builds a preconfigured OnekeyShare for the caller to show; neither method displays anything
 * itself. Each method initializes ShareSDK with the given context, disables SSO authorization, and
 * sets the notification icon and app name, the title and the text. The image and link are added
 * only when non-empty, and latitude and longitude come from a new LocationUtil. The two methods
 * differ in one step: shareToweixin fixes the platform, while getNomalOnekeyShare switches to
 * dialog mode.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixnotix.android.qcgjl.ui.R;

public class ShareUtil {
	
	/**
	 *  分享  
	 * */
    public static OnekeyShare shareToweixin(final Context content, String title, String text, String imgUrl, String linkUrl){
    	
    	LocationUtil locationUtil = new LocationUtil(content);
        // ShareSDK is initialized on every call, before the OnekeyShare is configured.
        ShareSDK.initSDK(content);
    	OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		oks.setNotification(R.drawable.app_icon, content.getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// text是分享文本
		oks.setText(text);
		//分享网络图片
		if(!TextUtils.isEmpty(imgUrl))
			oks.setImageUrl(imgUrl);
		// 分享链接
		if(!TextUtils.isEmpty(linkUrl))
			oks.setUrl(linkUrl);
		
		oks.setPlatform(Wechat.NAME);  //只分享到微信
		
		// Each coordinate is turned into a string and parsed back with Float.parseFloat, so its
		// text form must be numeric or a NumberFormatException is thrown.
		oks.setLatitude(Float.parseFloat(locationUtil.getLatitude()+""));
		// 位置的经度
		oks.setLongitude(Float.parseFloat(locationUtil.getLongitude()+""));
		
		
		
		return oks;
    	
    }
    /**
	 *  分享  
	 * */
    public static OnekeyShare getNomalOnekeyShare(final Context content, String title, String text, String imgUrl, String linkUrl){
    	LocationUtil locationUtil = new LocationUtil(content);
        ShareSDK.initSDK(content);
    	OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		oks.setNotification(R.drawable.app_icon, content.getString(R.string.app_name));
		// title标题
		oks.setTitle(title);
		// text是分享文本
		oks.setText(text);
		//分享网络图片
		if(!TextUtils.isEmpty(imgUrl))
			oks.setImageUrl(imgUrl);
		// 分享链接
		if(!TextUtils.isEmpty(linkUrl))
			oks.setUrl(linkUrl);
		
		// No platform is fixed here, unlike shareToweixin.
		oks.setDialogMode();
		
		oks.setLatitude(Float.parseFloat(locationUtil.getLatitude()+""));
		// 位置的经度
		oks.setLongitude(Float.parseFloat(locationUtil.getLongitude()+""));
		return oks;
    }

}
