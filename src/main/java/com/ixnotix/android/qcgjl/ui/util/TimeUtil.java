/*
 * Formats epoch milliseconds with the 年/月/日 pattern and returns "" for a null time.
 */
package com.ixnotix.android.qcgjl.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转化
 * */
public class TimeUtil {

	public static String longTodate(Long time) {
		String ret = "";
		if(time != null){
			SimpleDateFormat sdf= new SimpleDateFormat("yyyy年MM月dd日");
			Date date = new Date(time);
			ret = sdf.format(date).toString();
		}
		return ret;
    }
}
