/*
 * Static helpers for checking and formatting text in an Android app. They validate input with
 * regular expressions and character ranges, and format prices, discounts and distances through
 * DecimalFormat. Others build a SHA-1 hex string, wrap keywords in % for fuzzy search patterns,
 * and produce styled Spanned text for views. The class keeps no state, so the methods can be
 * called in any order. The distance methods reuse isEmpty, isCnorEn combines isEn and isCh, and
 * containsEmoji tests each char with isEmojiCharacter.
 */
package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
    
    /**
     * Tag 是否为空
     * @param tag
     * @return
     */
	public static boolean isEmpty(String tag) {
		// Besides null and "", the literal strings "null" and "<null>" also count as empty, so a
		// serialized null is treated as missing.
		if (tag == null || tag.length() == 0 || tag.equals("null") || tag.equals("<null>")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 隐藏手机中间显示为*
	 * @param phone
	 * @return
	 */
	public static String hidePhone(String phone){
	    if(phone.length() == 11){
	        // Keeps the first three and the last three characters around four asterisks, so
	        // "13812345678" becomes "138****678", ten characters in all. Any length other than 11
	        // is returned unchanged.
	        return phone.substring(0, 3)+"****"+phone.substring(phone.length() - 3, phone.length());
	    }
	    
	    return phone;
	}
	
	
	/**
	 * 格式化金额,不足两位补0
	 * @param gold
	 * @return
	 */
	public static String formatPrice(double gold){
	    String money = "0.00";
	    try {
	        // #0.00 always prints at least one integer digit and exactly two decimals, so 3.5
	        // gives "3.50" and 0.456 gives "0.46".
	        DecimalFormat df = new DecimalFormat("#0.00");  
	        money = df.format(gold);  
        } catch (Exception e) {
        }
	    return money;
	}
	
    /**
     * 格式化金额
     * @param gold
     * @return
     */
    public static String formatPrice(String gold){
        String money = "0.00";
        try {
            DecimalFormat df = new DecimalFormat("#0.00"); 
            // A null or non-numeric gold makes parseDouble throw, and the catch keeps the "0.00"
            // default, so bad input reads as zero instead of failing.
            money = df.format(Double.parseDouble(gold));
        } catch (Exception e) {
        }
        return money;
    }
    
    /**
     * 格式化折扣，不足一位补0
     * @param discount
     * @return
     */
    public static String formatDiscount(double discount){
        String money = "0.00";
        try {
            // Prints one decimal with a leading integer digit, so 8.56 gives "8.6". The "0.00"
            // default is returned only if formatting throws.
            DecimalFormat df = new DecimalFormat("#0.0");
            money = df.format(discount);
        } catch (Exception e) {
        }
        return money;
    }
    
    
    
	/**
	 * 获取SHA-1码
	 * @param decript
	 * @return
	 */
	public static String SHA1(String decript) {   
        String result ="";
        try {  
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            // getBytes() uses the platform default charset, so the digest of non-ASCII text
            // depends on that charset.
            digest.update(decript.getBytes());  
            byte messageDigest[] =  digest.digest();   
            StringBuffer hexString = new StringBuffer();   
            for (int i = 0; i < messageDigest.length; i++) {   
                // Masking with 0xFF turns the signed byte into 0–255. A value below 16 gives a
                // single hex digit, so a 0 is prepended to keep two digits per byte and a
                // 40-character lowercase result.
                String shaHex = Integer.toHexString(messageDigest[i] & 0xFF);   
                if (shaHex.length() < 2) {   
                    hexString.append(0);   
                }   
                hexString.append(shaHex);   
            }   
            result= hexString.toString();
            
        } catch (NoSuchAlgorithmException e) {   
            e.printStackTrace();
            // When SHA-1 is unavailable, the caller gets an empty string instead of an exception.
            result="";
        }   
        return result;   
    } 
	
	/**
	 * 判断手机号码是否合法
	 * @param mobiles
	 * @return
	 */
    public static boolean isMobileNO(String mobiles) {
        // Accepts exactly 11 digits: a leading 1, then 3, 4, 5, 7 or 8, then nine more digits.
        // Spaces, a + prefix or any other second digit fail.
        Pattern p = Pattern
                .compile("^1(3|4|5|7|8)\\d{9}$");
        
        Matcher matcher = p.matcher(mobiles);

        return matcher.matches();
    }
    
    /**
     * 是否为数字
     * @param str
     * @return
     */
    public static boolean isNumeric(String str){ 
        // The * quantifier also matches the empty string, so "" counts as numeric. Only ASCII 0–9
        // are accepted, so signs and decimal points fail.
        Pattern pattern = Pattern.compile("[0-9]*"); 
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false; 
        } 
        return true; 
     }
    
    /**
     * 是否为数字或字母
     * @param str
     * @return
     */
    public static boolean isNumOrLetter(String str){ 
        // Same rule with ASCII letters added: "" returns true, and letters outside A–Z and a–z
        // fail.
        Pattern pattern = Pattern.compile("[a-z0-9A-Z]*"); 
        Matcher isNum = pattern.matcher(str);
        if( !isNum.matches() ){
            return false; 
        } 
        return true; 
     }
    /**
     * 拼接三个字符串，除了中间的颜色不同之外，其余相同
     * @param leftStr
     * @param centerStr
     * @param rightStr
     * @return
     */
    public static Spanned getCerterRedString(String leftStr, String centerStr,
            String rightStr) {
        // The three parts become grey, red and grey font-colored HTML, with a non-breaking space
        // between the center and right parts. Html.fromHtml turns that markup into styled text.
        Spanned SpanString = Html.fromHtml("<font color=\"#5A5A5A\">"
                + leftStr + "</font><font color=\"#FF595C\">" + centerStr
                + "</font>&nbsp;<font color=\"#5A5A5A\">" + rightStr
                + "</font>");
        return SpanString;
    }
    
    /**
     * 格式化距离
     * @param meter 米
     * @return
     */
    public static String fomateDistance(int meter){
        double km = 0.0;
        DecimalFormat f = new DecimalFormat("#0.0");  
        // Casting to double before dividing keeps the fraction, so 1500 gives "1.5km" and 800
        // gives "0.8km".
        km = (double)meter/1000;  
        String s = f.format(km);
        return s + "km";   
    }
    
    
    public static String fomateDistance(String meter){
    	// Empty input, including "null", yields an empty label.
    	if (StringUtil.isEmpty(meter)) {
    		return "";
		}
        double km = 0.0;
        DecimalFormat f = new DecimalFormat("#0.0");  
        try {
        	double neterD = Double.parseDouble(meter);
        	// Below 1000 the value is shown in whole meters, truncated, so "850.7" gives "850m".
        	// From 1000 up it is shown in km with one decimal, so "2345" gives "2.3km".
        	if (neterD < 1000) {
        		int neterI = (int) neterD;
        		return neterI + "m";
        	}
			km = Double.parseDouble(meter)/1000;
		} catch (NumberFormatException e) {
			// If parsing fails, km stays 0.0, so unparsable text is shown as "0.0km".
			e.printStackTrace();
		}  
        String s = f.format(km);
        return s + "km";   
    }
    
    /**
     * 距离分组
     * @param meter
     * @return
     */
   public static String groupingByDistance(String meter){
	   if (StringUtil.isEmpty(meter)) {
   		 	return "距离未知";
	   	}
	   try {
		   	double meterD  = Double.parseDouble(meter);
		   	if (meterD < 500) {
			   return "<500m";
		   	} else if(meterD<=1000 && meterD >=500){
			   return "500m-1km";
		   	} else if(meterD<2000  && meterD >=1000){
			   return "1km-2km";
		   	} else if (meterD<5000 && meterD >=2000) {
			   return "2km-5km";
		   	} else if (meterD >=5000) {
			   return ">5km";
		   }
	   } catch (NumberFormatException e) {
		   e.printStackTrace();
	   }
	   // Reached on a parse failure and for NaN, which fails every comparison above.
	   return "距离未知";
   
   }
   
   /**
    * 输入关键字，页面查询模糊搜索
    * @return
    */
   public static String[] getSearchString(String[] pByte){
	   String[] b = new String[pByte.length];
	   for (int i = 0;i<pByte.length;i++) {
		   // Each keyword is wrapped as %keyword% for a LIKE-style contains match. The output
		   // keeps the input's length and order.
		   b[i] = "%"+pByte[i]+"%";
	   }
	   
	   return b;
   }
   
   public static String[] getMergeString(String[] pByteA,String[] pByteB){
	   // The result holds A's entries followed by B's, each wrapped in %. B starts at index
	   // pByteA.length, so lengths 2 and 3 put B at indices 2–4.
	   String[] b = new String[pByteA.length+pByteB.length];
	   for (int i = 0;i<pByteA.length;i++) {
		   b[i] = "%"+pByteA[i]+"%";
	   }
	   for (int i = 0;i<pByteB.length;i++) {
		   b[pByteA.length+i] = "%"+pByteB[i]+"%";
	   }
	   return b;
   }
   
   public static String[] getMergeString(String[] pByteA,String[] pByteB,String ByteC){
	   // One extra slot holds ByteC at the last index, after the wrapped entries of A and then B.
	   String[] b = new String[pByteA.length+pByteB.length+1];
	   for (int i = 0;i<pByteA.length;i++) {
		   b[i] = "%"+pByteA[i]+"%";
	   }
	   for (int i = 0;i<pByteB.length;i++) {
		   b[pByteA.length+i] = "%"+pByteB[i]+"%";
	   }
	   b[pByteA.length+pByteB.length] = "%"+ByteC+"%";
	   return b;
   }
   
   public static String[] getMergeString(String[] pByteA,String ByteB){
	   // ByteB goes into the final slot, at index pByteA.length.
	   String[] b = new String[pByteA.length+1];
	   for (int i = 0;i<pByteA.length;i++) {
		   b[i] = "%"+pByteA[i]+"%";
	   }
	   b[pByteA.length] = "%"+ByteB+"%";
	   return b;
   }
   
   /**
    * 列表转Array
    * @param stringList
    * @return
    */
   public static String[] ListToArray(List<String> stringList){
	   return stringList.toArray(new String[stringList.size()]);
   }
   
   /**
    * 列表转String例如（"1","2","3"）
    * @param stringList
    * @return
    */
   public static String ListToString(List<String> stringList){
	   // Joins with commas and adds no quotes or parentheses: ["1","2","3"] gives "1,2,3", and an
	   // empty list gives "".
	   StringBuffer sb = new StringBuffer();
	   for (int i = 0; i < stringList.size(); i++) {
		   sb.append(stringList.get(i));
		   if (i != stringList.size()-1) {
			   sb.append(",");
		   }
	   }
	   return sb.toString();
   }
   
   /**
    * 拼接两个字符串，前后两部分使用不同的字号
    */
	public static SpannableString getBigSmallString(Context context,
			String big, String smaill, int bigSize, int smallSize) {
		// Both sizes are sp values converted with DensityUtils.sp2px, because AbsoluteSizeSpan
		// here takes pixels. The big size covers [0, big.length()) and the small size covers the
		// rest of the combined text.
		SpannableString spanStr1 = new SpannableString(big
				+ smaill);
        spanStr1.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,bigSize)), 0, big.length(), 33);
        spanStr1.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(context,smallSize)), big.length(), big.length()+smaill.length(), 33);
		return spanStr1;
	}
	
	
	public static int getWordCountRegex(String s) {

        // Each char outside 0x00–0xFF is replaced by two asterisks so that it counts double: "ab中"
        // becomes "ab**", length 4.
        s = s.replaceAll("[^\\x00-\\xff]", "**");

        int length = s.length();

        return length;

    }

    public static boolean isCnorEn(String s) {

        // Only the first character is tested. An empty string passes through isEn's catch and then
        // reaches isCh, where substring throws.
        return (isEn(s) || isCh(s));

    }

    public static boolean isEn(String s) {
        boolean tag=false;
        try {
            // charAt(0) throws on an empty string, and a null s throws too; the catch turns both
            // cases into false. Only ASCII letters count.
            char c=s.charAt(0);
            
            if (( c >= 'A'  && c<= 'Z' )  || ( c >= 'a'&& c <= 'z' ) ) {
                return true;
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return tag;

    }
    
    public static boolean isCh(String s) {

        // Only the first character is encoded, using the platform default charset, and its first
        // two bytes are then range-checked.
        String temp= s.substring(0, 1);

        byte[] bb = temp.getBytes();
        
        // A one-byte encoding, such as an ASCII letter, cannot meet the two-byte test below.
        if(bb.length < 2){
          return false;
        }

        int[] i = new int[2];

        i[0] = bb[0] & 0xff;

        i[1] = bb[1] & 0xff;      

        // True only if the first byte is in 0x81–0xFE and the second is in 0x40–0xFE.
        if (i[0] >= 0x81 && i[0] <= 0xfe && i[1] >= 0x40 && i[1] <= 0xfe)

            return true;

        else

            return false;

    }
    
    /**
     * 格式化金额,去掉小数部分
     * @param gold
     * @return
     */
    public static String formatPriceNoDecimal(String gold){
        String money = "0";
        try {
            // The cast truncates toward zero, so "12.9" gives "12" and "-3.7" gives "-3". Null or
            // unparsable input keeps the "0" default.
            int intValue = (int)Double.parseDouble(gold);
            money = intValue+"";
        } catch (Exception e) {
        }
        return money;
    }
    
    /**
     * 检测是否有emoji表情  
     * @param source 
     * @return true 表示含有emoji，false表示不含emoji  
     */  
   
    public static boolean containsEmoji(String source) {   
        // Returns true as soon as any char fails isEmojiCharacter.
        int len = source.length();  
        for (int i = 0; i < len; i++) {   
            char codePoint = source.charAt(i);   
           
            if (!isEmojiCharacter(codePoint)) { 
                //如果不能匹配,则该字符是Emoji表情   
                return true;
            }
        }
        
        return false;
    }
    /**
     * 是否为有效的字符
     * @param codePoint
     * @return
     */
    private static boolean isEmojiCharacter(char codePoint) { 
        // A char is at most 0xFFFF, so the surrogate halves 0xD800–0xDFFF fail every range. Those
        // halves encode characters above the Basic Multilingual Plane, where most emoji sit.
        // Control chars below 0x20 other than NUL, tab, LF and CR also fail, as do 0xFFFE and
        // 0xFFFF.
        return (codePoint == 0x0) ||  
                (codePoint == 0x9) ||                           
                (codePoint == 0xA) ||   
                (codePoint == 0xD) ||   
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||   
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||   
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)); 
    } 
    
    /**
     * 格式化double保留一位
     * @param num
     * @return
     */
    public static  String formateDoubleOne(Double num)
    {
        // The # signs add no trailing zeros and round to one decimal, so 12.34 gives "12.3" and
        // 5.0 gives "5".
        DecimalFormat df = new DecimalFormat("#.#");  
        return df.format(num); 
    }
    
    /**
     * 剩余时间
     * @param timebefore 现在的时间
     * @param timeAfter 目标时间
     * @return  返回分钟为单位的数值
     */
    public static  Long dateDifference(Long timebefore, Long timeAfter){
    	
		// Long division truncates toward zero at each step, so a difference of 150000 ms gives 150
		// s and then 2 minutes. A target earlier than timebefore gives a negative count.
		Long Lefttime = (timeAfter - timebefore)/1000;//计算差的秒数
		Lefttime/=60;//计算差的分钟数
    	 
    	return Lefttime;
    }
	
}
