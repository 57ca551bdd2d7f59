package com.ixnotix.android.qcgjl.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The text rules that prices, discounts, distances, sign-in and nickname screens rest on. */
public class StringUtilTest {

    @Test
    public void pricesKeepTwoDecimalsRoundHalfEvenAndFallBackToZero() {
        assertEquals("12.00", StringUtil.formatPrice(12));
        assertEquals("0.50", StringUtil.formatPrice(0.5));
        assertEquals("0.12", StringUtil.formatPrice(0.125));
        assertEquals("19.90", StringUtil.formatPrice("19.9"));
        assertEquals("0.00", StringUtil.formatPrice(""));
        assertEquals("0.00", StringUtil.formatPrice((String) null));
        assertEquals("0.00", StringUtil.formatPrice("abc"));
    }

    @Test
    public void discountsShowOneDecimal() {
        // the goods lists show discount_price * 10 / price, e.g. 899 of 1299
        assertEquals("6.9", StringUtil.formatDiscount(899.0 * 10 / 1299.0));
        assertEquals("9.0", StringUtil.formatDiscount(9));
        assertEquals("8.2", StringUtil.formatDiscount(8.25));
        // the shopping-list cards drop a zero fraction
        assertEquals("7", StringUtil.formateDoubleOne(7.0));
        assertEquals("6.9", StringUtil.formateDoubleOne(6.92));
        assertEquals("0.5", StringUtil.formateDoubleOne(0.5));
    }

    @Test
    public void mobileNumbersAreElevenDigitsStartingWith13_14_15_17_18() {
        for (String ok : new String[] {"13800000000", "14500000000", "15912345678", "17700000000", "18600000000"}) {
            assertTrue(ok, StringUtil.isMobileNO(ok));
        }
        for (String bad : new String[] {"12800000000", "16800000000", "19800000000", "23800000000",
                "1380000000", "138000000000", "138 0000 0000", "+8613800000000", ""}) {
            assertFalse(bad, StringUtil.isMobileNO(bad));
        }
    }

    @Test
    public void sha1GivesTheFortyLowerHexDigitsTheServerStores() {
        // seed.json keeps the test user's password as the digest the login screen sends for "123456"
        assertEquals("7c4a8d09ca3762af61e59520943dc26494f8941b", StringUtil.SHA1("123456"));
        // a byte below 0x10 keeps its leading zero ("...4706...")
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", StringUtil.SHA1("abc"));
        assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", StringUtil.SHA1(""));
    }

    @Test
    public void distancesShowWholeMetresBelowAKilometreAndKilometresFromThere() {
        assertEquals("", StringUtil.fomateDistance(""));
        assertEquals("", StringUtil.fomateDistance("null"));
        assertEquals("0m", StringUtil.fomateDistance("0"));
        assertEquals("999m", StringUtil.fomateDistance("999.9"));
        assertEquals("1.0km", StringUtil.fomateDistance("1000"));
        assertEquals("1.5km", StringUtil.fomateDistance("1500"));
        assertEquals("12.3km", StringUtil.fomateDistance("12345"));
        assertEquals("0.0km", StringUtil.fomateDistance("far"));
        assertEquals("1.2km", StringUtil.fomateDistance(1234));
        assertEquals("0.0km", StringUtil.fomateDistance(0));
    }

    @Test
    public void distanceGroupsHaveTheirBoundariesWhereTheFilterShowsThem() {
        assertEquals("<500m", StringUtil.groupingByDistance("499.9"));
        assertEquals("500m-1km", StringUtil.groupingByDistance("500"));
        assertEquals("500m-1km", StringUtil.groupingByDistance("1000"));
        assertEquals("1km-2km", StringUtil.groupingByDistance("1000.5"));
        assertEquals("1km-2km", StringUtil.groupingByDistance("1999"));
        assertEquals("2km-5km", StringUtil.groupingByDistance("2000"));
        assertEquals("2km-5km", StringUtil.groupingByDistance("4999.9"));
        assertEquals(">5km", StringUtil.groupingByDistance("5000"));
        assertEquals("距离未知", StringUtil.groupingByDistance(""));
        assertEquals("距离未知", StringUtil.groupingByDistance(null));
        assertEquals("距离未知", StringUtil.groupingByDistance("NaN"));
        assertEquals("距离未知", StringUtil.groupingByDistance("near"));
    }

    @Test
    public void emojiCheckFlagsCharactersBeyondTheBasicPlaneAndControlCharacters() {
        assertFalse(StringUtil.containsEmoji(""));
        assertFalse(StringUtil.containsEmoji("小明 Tom_1\t\n"));
        assertTrue(StringUtil.containsEmoji("Tom\uD83D\uDE00"));
        assertTrue(StringUtil.containsEmoji("\uD842\uDFB7"));
        assertTrue(StringUtil.containsEmoji("a\u0001"));
        assertTrue(StringUtil.containsEmoji("\uFFFE"));
        // symbols inside the basic plane pass as text
        assertFalse(StringUtil.containsEmoji("\u2600"));
    }
}
