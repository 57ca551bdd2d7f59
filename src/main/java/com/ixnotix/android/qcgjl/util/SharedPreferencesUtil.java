package com.ixnotix.android.qcgjl.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Wrapper over one private SharedPreferences file. Every save uses commit, so it writes
 * synchronously and returns whether the write succeeded.
 * <p>
 * The static helpers keep app-wide values (cart and shopping-list counts, startup image and
 * avatar URLs, red-point times and flags) in the "share_data" file; {@link #clear(Context)}
 * empties that file.
 */
public class SharedPreferencesUtil {

    public static final String FILE_NAME = "share_data";

    private static final String SHOP_NUM = "shopNum";
    private static final String SHOP_LIST_NUM = "shopListNum";
    private static final String START_PIC_PATH = "startPicPath";
    private static final String AVATAR_PIC_PATH = "avatarPicPath";

    private SharedPreferences sharedPreference;

    public SharedPreferencesUtil(Context context, String fileName) {
        sharedPreference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean saveString(String key, String value) {
        boolean ret;
        try {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putString(key, value);
            ret = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * Pairs keys and values by index, and extra values are ignored. With more keys than values it
     * returns false and writes nothing. Null or empty values are skipped, so any stored value
     * stays.
     */
    public boolean saveString(String[] key, String[] value) {
        boolean ret;
        try {
            if (key.length > value.length)
                return false;
            SharedPreferences.Editor editor = sharedPreference.edit();
            for (int i = 0; i < key.length; i++) {
                if (!TextUtils.isEmpty(value[i]))
                    editor.putString(key[i], value[i]);
            }
            ret = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    public boolean saveBoolean(String key, boolean value) {
        boolean ret;
        try {
            SharedPreferences.Editor editor = sharedPreference.edit();
            editor.putBoolean(key, value);
            ret = editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        }
        return ret;
    }

    /**
     * A missing key reads as "".
     */
    public String getString(String key) {
        return sharedPreference.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return sharedPreference.getBoolean(key, false);
    }

    /**
     * Removes every key; the file itself stays.
     */
    public boolean deleteFile() {
        return sharedPreference.edit().clear().commit();
    }

    /**
     * The string stored under key in the named file, or defaultValue when there is none.
     */
    public static Object get(Context context, String fileName, String key, String defaultValue) {
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    /**
     * Stores value under key in the named file.
     */
    public static void put(Context context, String fileName, String key, String value) {
        new SharedPreferencesUtil(context, fileName).saveString(key, value);
    }

    private static SharedPreferencesUtil shareData(Context context) {
        return new SharedPreferencesUtil(context, FILE_NAME);
    }

    /**
     * Empties the "share_data" file.
     */
    public static void clear(Context context) {
        shareData(context).deleteFile();
    }

    /**
     * 购物车商品数量
     */
    public static void saveShopNum(Context context, String num) {
        shareData(context).saveString(SHOP_NUM, num);
    }

    public static String getShopNum(Context context) {
        return shareData(context).getString(SHOP_NUM);
    }

    /**
     * 逛街清单数量
     */
    public static void saveShopListNum(Context context, String num) {
        shareData(context).saveString(SHOP_LIST_NUM, num);
    }

    public static String getShopListNum(Context context) {
        return shareData(context).getString(SHOP_LIST_NUM);
    }

    /**
     * URL of the startup image saved on disk; "" when none.
     */
    public static void saveStartPicPath(Context context, String url) {
        shareData(context).saveString(START_PIC_PATH, url);
    }

    public static String getStartPicPath(Context context) {
        return shareData(context).getString(START_PIC_PATH);
    }

    /**
     * URL of the avatar saved on disk; "" when none.
     */
    public static void saveAvatarPicPath(Context context, String url) {
        shareData(context).saveString(AVATAR_PIC_PATH, url);
    }

    public static String getAvatarPicPath(Context context) {
        return shareData(context).getString(AVATAR_PIC_PATH);
    }

    public static void clearAvatarPicPath(Context context) {
        shareData(context).saveString(AVATAR_PIC_PATH, "");
    }

    /**
     * Stores the current time in milliseconds under timeKey, e.g. "attentionTime".
     */
    public static void putTime(Context context, String timeKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putLong(timeKey, System.currentTimeMillis());
        editor.commit();
    }

    /**
     * Marks a section as seen: stores the current time under timeKey and clears the red-point
     * flag under pointKey, e.g. "couponTime" and "hasNewCoupon".
     */
    public static void putPoint(Context context, String timeKey, String pointKey) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).edit();
        editor.putLong(timeKey, System.currentTimeMillis());
        editor.putBoolean(pointKey, false);
        editor.commit();
    }
}
