/*
 * getSelling maps each character through convert and joins the results, so the output has exactly
 * one char for each input char. convert passes ASCII through unchanged and encodes any other char
 * in GB2312. It then looks the two-byte row/cell number up in FIRST_CODES to pick an initial.
 */
package com.ixnotix.android.qcgjl.util;

import java.io.UnsupportedEncodingException;

/**
 * Turns Chinese text into a lower-case pinyin key for sorting and searching contacts. This small
 * version gives the pinyin initial of each common Chinese character: the 3755 level-1 characters
 * of GB2312 are stored in pinyin order, so the initial follows from the character's GB2312
 * row/cell number and the table of first numbers below. Other characters (ASCII, rarer Chinese
 * characters, symbols) are kept as they are, e.g. "张三abc" gives "zsabc" and "Tom" stays "Tom".
 */
public class CharacterParser {

    /** GB2312 row*100+cell of the first level-1 character for each initial, plus the end. */
    private static final int[] FIRST_CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594,
            2787, 3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925,
            5249, 5590 };
    /**
     * There are 23 initials against 24 FIRST_CODES entries: entry i + 1 closes the range of
     * initial i.
     */
    private static final char[] INITIALS = { 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k',
            'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z' };

    /**
     * The instance is created eagerly and holds no state, so one instance serves all callers.
     */
    private static CharacterParser characterParser = new CharacterParser();

    public static CharacterParser getInstance() {
        return characterParser;
    }

    /**
     * The pinyin key of chs; null gives "".
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            buffer.append(convert(chs.charAt(i)));
        }
        return buffer.toString();
    }

    private char convert(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            return c;
        }
        // Characters that GB2312 cannot encode come back as a one-byte replacement and are kept as
        // they are.
        if (bytes.length != 2) {
            return c;
        }
        // Each byte minus 0xa0 gives the row and the cell: a code of 1700 falls between 1637 and
        // 1832, at index 1, which gives 'b'. Codes under 1601, or from 5590 up, match no range and
        // keep the character.
        int code = ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        for (int i = 0; i < INITIALS.length; i++) {
            if (code >= FIRST_CODES[i] && code < FIRST_CODES[i + 1]) {
                return INITIALS[i];
            }
        }
        return c;
    }
}
