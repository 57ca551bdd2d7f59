/*
 * Keeps one shared BitmapUtils image loader and four shared display configs in static fields, each
 * built on first request. Every call to a config getter sets one drawable as both the loading
 * image and the failed image.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;

public class Xutils {
	private static BitmapUtils bmpUtil ;
	
	private static BitmapDisplayConfig bigConfig;
	private static BitmapDisplayConfig smallConfig;
	private static BitmapDisplayConfig brandConfig;
	private static BitmapDisplayConfig whiteConfig;
	
	/**
	 * The memory cache gets one eighth of the heap limit; for example, a 64 MB limit gives 8 MB.
	 * Only the first call's context reaches the constructor.
	 */
	public static BitmapUtils getBmpUtilInstance(Context context){
		if(bmpUtil == null){
			//设置最大缓存大小
	        int maxMemory = (int) Runtime.getRuntime().maxMemory();
	        int cacheSize = maxMemory / 8;
			bmpUtil = new BitmapUtils(context,null , cacheSize);
		}
		return bmpUtil;
	}
	
	/**
	 * Only drops the reference, so the next getBmpUtilInstance builds a new loader.
	 */
	public static void releaseBmpUtil(Context context){
		if(bmpUtil != null){
			bmpUtil = null;
		}
	}
	
	/**
	 * The returned object is shared, so a caller's changes to it affect every later user of the
	 * big config.
	 */
	public  static BitmapDisplayConfig getBigConfig(Context context){
		if(bigConfig == null){
			bigConfig = new BitmapDisplayConfig();
		}
		bigConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_big));
		bigConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_big));
		return bigConfig;
	}
	
	public  static BitmapDisplayConfig getSmallConfig(Context context){
		if(smallConfig == null){
			smallConfig = new BitmapDisplayConfig();
		}
		smallConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_small));
		smallConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_small));
		return smallConfig;
	}
	
	public  static BitmapDisplayConfig getBrandConfig(Context context){
		if(brandConfig == null){
			brandConfig = new BitmapDisplayConfig();
		}
		brandConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.brand_bg));
		brandConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.brand_bg));
		return brandConfig;
	}
	
	public  static BitmapDisplayConfig getWhiteConfig(Context context){
		if(whiteConfig == null){
			whiteConfig = new BitmapDisplayConfig();
		}
		whiteConfig.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.item_bg_white));
		whiteConfig.setLoadingDrawable(context.getResources().getDrawable(R.drawable.item_bg_white));
		return whiteConfig;
	}
	
}
