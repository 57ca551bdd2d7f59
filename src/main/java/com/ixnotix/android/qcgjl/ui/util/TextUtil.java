/*
 * Static text helpers for display: a case-insensitive keyword highlighter for a TextView, date
 * formatting from epoch milliseconds, an empty check, phone masking, price formatting and a
 * two-size spannable. The highlighter relies on getStartIndex and getEndIndex to locate the first
 * match. isEmpty also treats the literal strings "null" and "<null>" as empty.
 */
package com.ixnotix.android.qcgjl.ui.util;

import com.ixnotix.android.qcgjl.util.DensityUtils;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUtil {

	/**
	 * Trims the content and compares upper-cased copies, coloring only the first match. For
	 * example, " Big shop " with "SHOP" gives "BIG SHOP", start 4 and end 8, so "shop" is colored.
	 * Null content or no match leaves the TextView untouched.
	 */
	public static void changPartTextColor(TextView editText, int color,String content, String changeString){
		if(content!=null){
			String textString = content.trim();
			// The indexes come from this upper-cased copy but are applied to the trimmed original.
			String upperText = textString.toUpperCase();
			String compareText=changeString.toUpperCase();
	        boolean contains = upperText.contains(compareText);
	        if(contains){//包含关键字时给关键字着色（不区分大小写）
	        	 SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(textString);//android.text.style.ForegroundColorSpan这个才是真正改变颜色的类
	 			 ForegroundColorSpan  blackSpan = new ForegroundColorSpan (color);
	             //这里获取字符串开始与结束的下标索引
	             spannableStringBuilder.setSpan(blackSpan, getStartIndex(upperText,compareText),
	            		 getEndIndex(upperText,compareText), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	             editText.setText(spannableStringBuilder);
	        }
		}
	}
	
    public static int getStartIndex(String textString,String compareText) {
        return textString.indexOf(compareText);//返回字符串要替换的index
    }

    public static int getEndIndex(String textString,String compareText){
    	
    	// The end is exclusive, matching SPAN_EXCLUSIVE_EXCLUSIVE.
    	return getStartIndex(textString,compareText)+compareText.length();
    }
    
    /**
     * A null time throws on unboxing, unlike longTodate2, which returns "".
     */
    public static String longTodate(Long time) {
    	SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	Date date = new Date(time);
    	return sdf.format(date).toString();
    }
    
    public static String longTodate2(Long time) {
    	String ret = "";
    	if(time != null) {
    		SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd");
    		Date date = new Date(time);
    		ret = sdf.format(date).toString();
    	}
    	return ret;
    }
    
    public static boolean isEmpty(String str) {
    	boolean ret = false;
    	// For example, "", "null" and "<null>" all give true, while " " gives false.
    	if ( str == null || str.length() == 0 || "null".equals(str) || "<null>".equals(str)) {
    		ret = true;
    	}
    	return ret;
    }
    
    /**
     * Only 11-character strings are masked, keeping the first and last three characters around
     * four stars: "13812345678" becomes "138****678". Other lengths are returned unchanged.
     */
    public static String hidePhone(String str) {
    	String ret = str;
    	if (str.length() == 11) {
    		StringBuilder sb = new StringBuilder();
    		sb.append(str.substring(0, 3));
    		sb.append("****");
    		sb.append(str.substring(str.length()-3, str.length()));
    		ret = sb.toString();   			
    	}
		return ret;
    }
    
    public static String formatPrice(double price){
		// Always two decimals with at least one integer digit: 0.5 gives "0.50".
		DecimalFormat df=new DecimalFormat("#0.00");
		return df.format(price);
	}
    
    /**
     * num gets numSize sp and len gets lenSize sp, each converted to pixels. For example, "12" and
     * "km" span 0–2 and 2–4.
     */
    public static SpannableString getBigSmallString(Context context, String num, String len, int numSize, int lenSize) {
    	SpannableString ss = new SpannableString(num + len);
    	ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, numSize)), 0, num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
    	ss.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context, lenSize)), num.length(), num.length() + len.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        return ss;
    }

}
