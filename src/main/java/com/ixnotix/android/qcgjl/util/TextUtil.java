/*
 * Colors the first case-insensitive match of a word in a TextView's text. The span is located by
 * getStartIndex and getEndIndex on upper-cased copies. hidePhone masks an 11-character phone
 * number.
 */
package com.ixnotix.android.qcgjl.util;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * 对文本设置
 */
public class TextUtil {

	/**
	 * 改变字体中间的颜色和字体
	 * @param toChangeTxt     要改变的textView
	 * @param restIdColor     要改变的颜色
	 * @param text             已经现有的Text 
	 * @param changeZhongtext   要改变的字体
	 */
	public static void changPartTextColor(TextView toChangeTxt, int restIdColor,
			String text, String changeZhongtext) {
		if(text==null){
			return;
		}
		String smsText = text.trim();
		String smsTextUpperCase = smsText.toUpperCase();
		String changeZhongUpperCase = changeZhongtext.toUpperCase();
		// If the word is absent, the TextView is left untouched and is not even given the text.
		// Upper-casing both sides makes the match case-insensitive.
		if (smsTextUpperCase.contains(changeZhongUpperCase)) {
			SpannableStringBuilder builder = new SpannableStringBuilder(smsText);
			ForegroundColorSpan newColor = new ForegroundColorSpan(restIdColor);
			builder.setSpan(newColor,
					getStartIndex(smsTextUpperCase, changeZhongUpperCase),
					getEndIndex(smsTextUpperCase, changeZhongUpperCase),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			toChangeTxt.setText(builder);
		} 
	}
	

	/**
	 * 获得改变文本颜色
	 * @param smsText
	 * @param changeZhongtext
	 * @return
	 */
	public static int getStartIndex(String smsText, String changeZhongtext) {
		return smsText.indexOf(changeZhongtext);
	}

	public static int getEndIndex(String smsText, String changeZhongtext) {
		int index = getStartIndex(smsText, changeZhongtext);
		// When the word is missing, indexOf returns -1, so the end is the word's length minus one.
		return index + changeZhongtext.length();
	}
	
	/**
	 * 隐藏手机中间显示为*
	 * @param phone
	 * @return
	 */
	public static String hidePhone(String phone){
	    if(phone.length() == 11){
	        return phone.substring(0, 3)+"****"+phone.substring(phone.length() - 3, phone.length());
	    }
	    
	    return phone;
	}
}
