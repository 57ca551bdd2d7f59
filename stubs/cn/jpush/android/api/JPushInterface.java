// Stand-in for the JPush push service's JPushInterface: no push server is reached. The device gets
// a fixed local registration id, and the stopped/resumed switch is kept in the app's preferences.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String REGISTRATION_ID = "local-registration";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_STOPPED = "push_stopped";

    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        // There is no push connection to open.
    }

    /**
     * Always the same fixed id in this stub, unlike JPush, which returns the id its server
     * registered for this device.
     */
    public static String getRegistrationID(Context context) {
        return REGISTRATION_ID;
    }

    public static void stopPush(Context context) {
        setStopped(context, true);
    }

    public static void resumePush(Context context) {
        setStopped(context, false);
    }

    public static boolean isPushStopped(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
    }

    public static void onResume(Context context) {
        // Push statistics are not collected.
    }

    public static void onPause(Context context) {
        // Push statistics are not collected.
    }

    private static void setStopped(Context context, boolean stopped) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, stopped).apply();
    }
}
