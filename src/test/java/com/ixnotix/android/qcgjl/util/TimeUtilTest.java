/*
 * Checks TimeUtil's duration, elapsed-time and coupon-validity texts, with the first two given
 * times in seconds.
 */
package com.ixnotix.android.qcgjl.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The countdown and "time ago" texts that order and message lists show. */
public class TimeUtilTest {

    @Test
    public void dateDiffNamesEachNonZeroPartAndSkipsSeconds() {
        // 90061 seconds is 86400 + 3600 + 60 + 1: a day, an hour and a minute, with the last
        // second dropped.
        assertEquals("1天1小时1分钟", TimeUtil.dateDiff("0", "90061"));
        assertEquals("2小时", TimeUtil.dateDiff("100", "7300"));
        assertEquals("", TimeUtil.dateDiff("0", "59"));
        assertEquals("", TimeUtil.dateDiff("", "59"));
    }

    @Test
    public void messageDateTakesTheLargestUnitAndCallsUnderThreeMinutesJustNow() {
        // 150 seconds, two and a half minutes, is below the three-minute line.
        assertEquals("刚刚", TimeUtil.messageDate(0, 150));
        assertEquals("3分钟前", TimeUtil.messageDate(0, 180));
        assertEquals("2小时前", TimeUtil.messageDate(0, 7200));
        assertEquals("1天前", TimeUtil.messageDate(0, 90061));
    }

    @Test
    public void couponValidityShowsBothDaysOrTheTextsAsSentAndNothingWhenOneIsMissing() {
        // noon UTC: the same day from UTC-11 to UTC+11
        assertEquals("有效期 2024/01/10-2034/01/07", TimeUtil.getCouponData("1704888000000", "2020248000000"));
        // Texts that are not timestamps are joined as sent.
        assertEquals("有效期 2024.01.10-长期", TimeUtil.getCouponData("2024.01.10", "长期"));
        assertEquals("", TimeUtil.getCouponData("1704888000000", ""));
        assertEquals("", TimeUtil.getCouponData(null, "2020248000000"));
    }
}
