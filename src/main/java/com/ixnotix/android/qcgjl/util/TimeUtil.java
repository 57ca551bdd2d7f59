/*
 * Turns epoch-millisecond values into display strings and compares or subtracts dates. Most
 * formatters delegate to longTodate with a SimpleDateFormat pattern. That formatter is created on
 * each call and uses the default time zone and locale. Units differ between methods: longTodate,
 * formatDisplayTime and getDaySub take milliseconds, while dateDiff and messageDate take seconds.
 * A_DAY is the shared millisecond constant for day arithmetic.
 */
package com.ixnotix.android.qcgjl.util;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    
    /**
     * 86,400,000 ms. The multiplication is done in int and fits, since it stays below 2^31.
     */
    public final static long A_DAY= 24 * 60 * 60 * 1000;
    public final static long A_HOUR= 60 * 60 * 1000;
    
    /** 默认提示数值(秒) */
    final static int[] TIME_REMIND= { 300, 900, 1800, 3600, 2 * 3600, 3 * 3600, 24 * 3600 };
    
    /**
     * long转date
     * @param time
     * @return  yyyy年MM月dd日
     */
    public static String longTodate (Long time){
        
        return longTodate(time, "yyyy年MM月dd日");
    }
    
    /**
     * long转date
     * @param time
     * @return  yyyy/MM/dd
     */
    public static String longTodateYYYYMMDD (Long time){
        
        return longTodate(time, "yyyy/MM/dd");
    }
    
    /**
     * long转date
     * @param time
     * @return  yyyy年MM月
     */
    public static String longTodateYYYYMM(Long time) {
        
        return longTodate(time, "yyyy年MM月");
    }
    
    /**
     * long转date
     * @param time
     * @return   MM/dd
     */
    public static String longTodateMMdd(Long time) {
        
        return longTodate(time, "MM/dd");
    }
    
    /**
     * long转date
     * @param time
     * @param formate 日期格式
     * @return  按formate格式化的日期，time为空时返回空串
     */
    
    public static String longTodate(Long time,String formate) {
        String param = "";
        // A null time yields "" instead of an exception, and each wrapper above inherits that
        // behavior.
        if (time != null) {
            SimpleDateFormat sdf = new SimpleDateFormat(formate);
            Date date = new Date(time);
            param = sdf.format(date).toString();
        }
        return param;
    }
    
    /**
     * long转date
     * @param time
     * @return  yyyy/MM/dd/HH:mm:ss
     */
    public static String longTodateYYYYMMDDHHMMSS (Long time){
        
        return longTodate(time, "yyyy/MM/dd/HH:mm:ss");
    }
    
    
    /**
     * 将制定字符串 转换成10位 时间戳 
     * @param user_time
     * @return
     */
    public static String getTimeString(String user_time) {
        String re_time = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        Date d;
        try {
            // The text must match "yyyy年MM月dd日 HH:mm" in the default time zone. On a
            // ParseException the method returns null.
            d = sdf.parse(user_time);
            long l = d.getTime();
            String str = String.valueOf(l);
            // Keeping the first 10 digits of a 13-digit millisecond value drops the last three
            // digits, which leaves the value in seconds.
            re_time = str.substring(0, 10);
        } catch (ParseException e){
            e.printStackTrace();
        }
        return re_time;
    }
    
    /** 
     * 日期相减
     * @param startTime
     * @param endTime
     * @return
     */
    public static String dateDiff(String startTime, String endTime) {
        // Inputs are epoch seconds as decimal strings. Null or empty input returns "", but other
        // non-numeric text throws NumberFormatException.
        if (startTime== null || startTime.equals("") || endTime==null || endTime.equals("")) {
            return "";
        }
        long startTimeL = Long.parseLong(startTime);
        long endTimeL = Long.parseLong(endTime);
        long diff = endTimeL - startTimeL;
        // The difference is split into whole days, hours and minutes, so 90061 s gives 1天1小时1分钟.
        // Zero parts are omitted, so a difference under 60 s, or a negative one, returns "".
        long day = diff / 24 / 3600;
        long hour = (diff - day * 24 * 3600) / 3600;
        long min = (diff - day * 24 * 3600 - hour * 3600) / 60;
        StringBuffer sbLefttime = new StringBuffer();
        if (day > 0) {
            sbLefttime.append(day).append("天");
        }
        if (hour > 0) {
            sbLefttime.append(hour).append("小时");
        }
        if (min > 0) {
            sbLefttime.append(min).append("分钟");
        }
        return sbLefttime.toString();
    }
    
    /**
     * 两个时间(秒)之差的描述，如"刚刚"、"3天前"
     */
    public static String  messageDate (long startTime,long endTime){
        long diff = endTime - startTime;
        long day = diff / 24 / 3600;
        long hour = (diff - day * 24 * 3600) / 3600;
        long min = (diff - day * 24 * 3600 - hour * 3600) / 60;
        StringBuffer sbLefttime = new StringBuffer();
        if (day > 0) {
            sbLefttime.append(day).append("天");
        }
        if (hour > 0) {
            sbLefttime.append(hour).append("小时");
        }
        if (min > 2) {
            sbLefttime.append(min).append("分钟");
        }
        
        String time = "";
        // Only the largest non-zero unit is used: 7500 s gives 2小时前 and 2 days 5 hours gives 2天前.
        // Anything under 3 minutes, including a small negative difference, gives 刚刚.
        if(day==0 && hour==0 && min < 3){
            time = "刚刚";
        }else if(day!=0){
            time = day+"天前";
        }else if(hour!=0){
            time = hour+"小时前";
        }else{
            time = min+"分钟前";
        }
        
        return time;
    }
    
    /**
     * 比较是否同天
     */
    public static boolean isSameDate(long startTime, long endTime) {
        
        // A zero timestamp on either side counts as the same day.
        if (startTime == 0 || endTime == 0) {
            return true;
        }
        
        // Comparing yyyy-MM-dd strings compares calendar days in the default time zone. So 23:59
        // and 00:01 the next day count as different days.
        return longTodate(startTime,"yyyy-MM-dd").equals(longTodate(endTime,"yyyy-MM-dd"));
    }
    
    /**
     * 格式显示时间
     * @param time   long
     * @return
     */
    public static String formatDisplayTime(String time){
        String display = "";
        // dTime is divided by these units as longs, so the quotient is already truncated before
        // Math.ceil, and 150000 ms shows as 2分钟前.
        final int tMin = (1000 * 60);
        final int tHour = (1000 * 60 * 60);
        final int tDay = (1000 * 60 * 60 * 24);
        if(time != null){
            try {
                long timeL = Long.parseLong(time);
                Date tDate = new Date(timeL);
                Date today = new Date();
                SimpleDateFormat thisYearDf = new SimpleDateFormat("yyyy");
                SimpleDateFormat todayDf = new SimpleDateFormat("yyyy/MM/dd");
                // todayStart is the midnight that starts today, and yesterdayStart the midnight one
                // day earlier. The 昨天 branch therefore covers the previous calendar day.
                Date thisYear = new Date(thisYearDf.parse(thisYearDf.format(today)).getTime());
                Date todayStart = new Date(todayDf.parse(todayDf.format(today)).getTime());
                Date yesterdayStart = new Date(todayStart.getTime() - tDay);
                if(tDate != null){
                    SimpleDateFormat halfDf = new SimpleDateFormat("MM/dd");
                    long dTime = today.getTime() - tDate.getTime();
                    // thisYear is parsed from the year alone, so it is midnight on January 1. The
                    // checks run in order: before the current year shows the full date; under one
                    // minute, including any future time, shows 刚刚; under one hour shows minutes;
                    // under a day and after today's midnight shows hours.
                    if(tDate.before(thisYear)){
                        display = new SimpleDateFormat("yyyy/MM/dd").format(tDate);
                    }else if(dTime < tMin){
                        display = "刚刚";
                    }else if(dTime < tHour){
                        display = (int) Math.ceil(dTime / tMin) + "分钟前";
                    }else if(dTime < tDay && tDate.after(todayStart)){
                        display = (int) Math.ceil(dTime / tHour) + "小时前";
                    }else if(tDate.after(yesterdayStart) && tDate.before(todayStart)){
                        display = "昨天" + new SimpleDateFormat("HH:mm").format(tDate);
                    }else{
                        display = halfDf.format(tDate);
                    }
                }
            } catch (Exception e) {
                // Unparsable time leaves display empty.
                e.printStackTrace();
            }
        }
        
        return display;
    }
    
    @SuppressLint("SimpleDateFormat")
	public static String dateDiffOfToday(String time) {  
    	// time is epoch milliseconds as a decimal string; null or non-numeric input throws.
    	long timeL = Long.parseLong(time);
        Date date = new Date();  
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm");  
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm");  
        String timeString = format.format(date);  
        Date today = null;  
        try {  
            // Formatting now to yyyy/MM/dd HH:mm and parsing it back drops the seconds and
            // milliseconds, so today is the start of the current minute.
            today = format.parse(timeString);  
        } catch (ParseException e) {  
            e.printStackTrace();  
        }  
        long diff = today.getTime() - timeL;   
        // A time at most one day in the past that falls on today's date gets 今天 with HH:mm. A time
        // later than now by at most A_DAY gets 昨天. Everything else, including earlier times
        // yesterday, gets the full yyyy/MM/dd HH:mm form.
        if(0l<=diff && diff<A_DAY && isSameDate(timeL, today.getTime())){  
            // DateFormat.format(Object) accepts the Long and treats it as milliseconds.
            return "今天"+"  "+format2.format(timeL);  
        }else if(diff<0 && diff>=-A_DAY){  
            return "昨天"+"  "+format2.format(timeL);  
        }else{  
            return format.format(timeL);  
        }  
    }
    
    /**
     * 
     * @param time  年月日星期
     * @return
     */
    public static String ConvertYearMonthDayE(Long time){
        
        // E prints the short day-of-week name for the default locale.
        return longTodate(time, "yyyy-MM-dd E");
        
    }
    /**
     * 
     * @param time  时分秒
     * @return
     */
    public static String ConvertHHMMSS(Long time){
        
        // The single s leaves seconds unpadded, so 09:05:07 prints as 09:05:7.
        return longTodate(time, "HH:mm:s");
        
    }
    
    public static String ConvertMonthDayHMWeek(Long time){
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and maps to 天 and then 一 to 六, so a
        // Wednesday ends in 星期三.
        String week = String.valueOf(c.get(Calendar.DAY_OF_WEEK));
        if("1".equals(week)){
            week ="天";
        }else if("2".equals(week)){
            week ="一";
        }else if("3".equals(week)){
            week ="二";
        }else if("4".equals(week)){
            week ="三";
        }else if("5".equals(week)){
            week ="四";
        }else if("6".equals(week)){
            week ="五";
        }else if("7".equals(week)){
            week ="六";
        }
        return longTodate(time, "yyyy-MM-dd")+" 星期"+week;
        
    }
    
    /**
     *  	 获取有效期方法
     */
    public static String getCouponData(String beginDate, String endDate) {
        if (beginDate == null || beginDate.equals("") || endDate == null || endDate.equals("")) {
            return "";
        }
        StringBuffer sb= new StringBuffer();
        sb.append("有效期 ");
        // Both values are epoch milliseconds shown as yyyy/MM/dd and joined with "-". If either is
        // not a whole number, the raw strings are joined instead, still after the 有效期 prefix.
        try {
            long startTimeL = Long.parseLong(beginDate);
            long endTimeL = Long.parseLong(endDate);
            sb.append(TimeUtil.longTodateYYYYMMDD(startTimeL)).append("-").append(TimeUtil.longTodateYYYYMMDD(endTimeL));
        } catch (NumberFormatException e) {
            sb.append (beginDate).append("-").append(endDate);
        }
        return sb.toString();
    }
    
    /**
     * 判断两个日期是否在同一周
     * 
     * @param d1
     * @param d2
     * @return
     */

    public static boolean inSameWeek(Date d1, Date d2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(d1);
        cal2.setTime(d2);

        int subYear = cal1.get (Calendar.YEAR) - cal2.get (Calendar.YEAR);

        // Covers the same year, or d1 one year after d2 when d2 is in December (MONTH 11), because
        // late-December days can share WEEK_OF_YEAR 1 with the next January. Argument order
        // matters: a December d1 with a January d2 returns false.
        if (subYear == 0 || (subYear == 1 && cal2.get (Calendar.MONTH) == 11)) {
            if (cal1.get (Calendar.WEEK_OF_YEAR) == cal2.get (Calendar.WEEK_OF_YEAR))
                return true;
        }
        return false;
    }
    
    /**
     * 是否同一天
     */
    public static boolean inSameDay(Date time, Date serverTime) {
        SimpleDateFormat format = new SimpleDateFormat ("yyyy/MM/dd");
        Calendar cal = Calendar.getInstance ();
        cal.setTime (time);
        // Compares the yyyy/MM/dd strings of both dates in the default time zone.
        return format.format (time).equals (format.format (serverTime));
    }
    
    /**
     * 获得指定的天数 date 起始的日期
     * @param date
     * @param days
     * @return
     */
    public static Date afterDay(Date date, int days){
        Calendar startDT = Calendar.getInstance ();
        startDT.setTime (date);
        // Adding to DAY_OF_MONTH rolls over months and years, and a negative days value goes back.
        // For example, the 30th of a 31-day month plus 3 gives the 2nd of the next month.
        startDT.add (Calendar.DAY_OF_MONTH , days);
        return startDT.getTime ();
    }
    
    /**
     * 计算date1和date2的相差天数 
     * @param date1
     * @param date2
     * @return
     */
    public static int getDaySub (Date date1, Date date2){
        Long sub = (date1.getTime () - date2.getTime ());
        // Long division truncates before abs, so dates 36 hours apart give 1 and 23 hours apart
        // give 0. The order of the two dates does not matter.
        return Math.abs ((int) (sub / A_DAY));
    }
    
    /**
     * 计算date1和date2的相差天数
     * @param date1
     * @param date2
     * @return
     */
    public static int getDaySub(Long date1,Long date2){
        // Same truncating count for millisecond values; a null argument throws on unboxing.
        return Math.abs ((int) ((date1 - date2) / A_DAY)) ;
    }
    
    /**
     * 获得日期的星期
     * @param calendar
     * @return
     */
    public static String getDayOfWeek(Calendar calendar){
        // Calendar numbers the days from 1 (Sunday) to 7 (Saturday); any other value leaves the
        // result empty.
        int week = calendar.get (Calendar.DAY_OF_WEEK);
        String w = "";
        switch (week) {
            case 1:
                w = "周日";
                break;
            case 2:
                w = "周一";
                break;
            case 3:
                w = "周二";
                break;
            case 4:
                w = "周三";
                break;
            case 5:
                w = "周四";
                break;
            case 6:
                w = "周五";
                break;
            case 7:
                w = "周六";
                break;
            default:
                break;
        }
        return w;
    }
}
