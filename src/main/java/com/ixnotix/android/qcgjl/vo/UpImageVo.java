/*
 * Keeps the startup image setting in SharedPreferences through SharedPreferencesUtil. save writes
 * both fields, and getUpImage builds a new object from what is stored, so a value lasts until the
 * next save. Both methods depend on the same file name and key constants, so renaming one leaves
 * earlier saved values unreachable.
 */
package com.ixnotix.android.qcgjl.vo;

import android.content.Context;

import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;

/**
 * The startup image setting. save and getUpImage keep it in the preferences file FILE_NAME, one
 * string per field, under the key constant named after the field.
 */
public class UpImageVo {

	public static final String FILE_NAME = "upImage";
	public static final String STATUS = "status";
	public static final String PIC_URL = "picUrl";

	/** "1" 开启启动图 */
	private String status;
	private String picUrl;

	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public static void save(Context context, UpImageVo vo) {
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context, FILE_NAME);
		// keys and values are matched by position, so the two arrays must stay in the same order.
		String[] keys = {STATUS, PIC_URL};
		// The fields are read directly, so a null vo throws NullPointerException.
		String[] values = {vo.status, vo.picUrl};
		spUtil.saveString(keys, values);
	}
	/**
	 * Reads back what save stored. Before the first save both fields are what the preferences
	 * give for a missing key.
	 */
	public static UpImageVo getUpImage(Context context) {
		SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context, FILE_NAME);
		UpImageVo vo = new UpImageVo();
		vo.setStatus(spUtil.getString(STATUS));
		vo.setPicUrl(spUtil.getString(PIC_URL));
		return vo;
	}
}
