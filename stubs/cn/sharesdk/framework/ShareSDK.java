// Stand-in for ShareSDK (sharing and sign-in through WeChat, QQ and Weibo): gives one Platform per
// name. No account exists unless a test gives one with setTestAccount (none by default).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();
    private static final Map<String, String[]> TEST_ACCOUNTS = new HashMap<String, String[]>();

    public static void initSDK(Context context) {
        // The stand-in has no server keys or settings to load.
    }

    /** The platform of that name (Wechat.NAME, QZone.NAME, ...), or null for an unknown name. */
    public static synchronized Platform getPlatform(String name) {
        Platform platform = PLATFORMS.get(name);
        if (platform == null) {
            if (Wechat.NAME.equals(name)) {
                platform = new Wechat();
            } else if (WechatMoments.NAME.equals(name)) {
                platform = new WechatMoments();
            } else if (SinaWeibo.NAME.equals(name)) {
                platform = new SinaWeibo();
            } else if (QZone.NAME.equals(name)) {
                platform = new QZone();
            } else {
                // Only these four names are known in this stub; ShareSDK also gives the other
                // platforms it is set up with.
                return null;
            }
            PLATFORMS.put(name, platform);
        }
        return platform;
    }

    public static void deleteCache() {
        // The stand-in keeps no cached files.
    }

    /**
     * Test hook: the account that the named platform signs in with at the next showUser; a null
     * userId takes it away again.
     */
    public static synchronized void setTestAccount(String platformName, String userId, String userName) {
        if (userId == null) {
            TEST_ACCOUNTS.remove(platformName);
        } else {
            TEST_ACCOUNTS.put(platformName, new String[] { userId, userName });
        }
    }

    static synchronized String[] getTestAccount(String platformName) {
        return TEST_ACCOUNTS.get(platformName);
    }
}
