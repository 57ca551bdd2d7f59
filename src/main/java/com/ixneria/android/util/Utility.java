/*
 * Holds helpers for storage paths and for turning image URLs into local file names, reached
 * through a shared instance.
 */
package com.ixneria.android.util;

import android.app.Activity;
import android.os.Environment;

import java.io.File;

public class Utility {


	public Utility() {
	}

	/**
	 * Created on the first getInstance call and reused after that; the constructor is public, so
	 * other instances can still be made.
	 */
	private static Utility utility;
	public static int flag = 0;

	public static Utility getInstance() {
		if (utility == null)
			utility = new Utility();
		return utility;
	}

	/**
	 * 检查SDCard存在
	 * 
	 * @return
	 */
	public boolean hasSDCard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			return true;
		} else {
			return false;
		}
	}

	public String getSDCardPath() {

		/* 取得SDCard文件路径做为SDCardFile */
		File SDCardFile = Environment.getExternalStorageDirectory();
		/* 取得SDCard的路径做为SDCardFile */
		String SDCardPath = SDCardFile.getPath();
		return SDCardPath;
	}

	public String getPackagePath(Activity activity) {
		return activity.getFilesDir().toString();
	}

	/**
	 * 获取图片id
	 * 
	 * @param imageUrl
	 * @return
	 */
	public String getImageNameByUrl(String imageUrl) {
		String name = "";
		// Keeps the text after the last slash, so "img/a.png" becomes "a.png"; with no slash, the
		// index is 0 and the whole string is kept.
		name = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		return name;
	}

	// 获得包装图片的名字
	public String getDPImageNameByUrl(String imageUrl) {
		String name = "";
		name = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);

		// Prefixes the name with the folder part of the URL with / : . ( ) removed, so
		// "img/x(1)/a.png" becomes "imgx1a.png". A URL with no slash makes substring throw.
		String dp = imageUrl.substring(0, imageUrl.lastIndexOf("/"))
				.replace("/", "").replace(":", "").replace(".", "")
				.replace("(", "").replace(")", "");
		name = dp + name;
		return name;
	}
}
