// Stand-in for ShareSDK's Platform (a sharing/sign-in service such as WeChat or QQ). No service is
// reached: showUser() answers onError (not signed in) on the main thread, unless a test has given
// the platform an account with ShareSDK.setTestAccount, in which case it signs in with that
// account and answers onComplete.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;

    /** What is shared; ShareContentCustomizeCallback may change it per platform. */
    public static class ShareParams {

        private String title;
        private String text;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    public abstract String getName();

    /** True while the platform holds a signed-in account. */
    public boolean isValid() {
        String userId = db.getUserId();
        return userId != null && userId.length() > 0;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void removeAccount() {
        db.setAccount(null, null);
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** true: sign in through the web page instead of the platform's app. */
    public void SSOSetting(boolean disabled) {
        ssoDisabled = disabled;
    }

    /** Asks for the signed-in user's profile (signing in first); the answer goes to the listener. */
    public void showUser(String account) {
        // The account argument is ignored here, while ShareSDK uses it to name whose profile to
        // fetch, with null meaning the signed-in user.
        final String[] testAccount = ShareSDK.getTestAccount(getName());
        // The listener is called on the main thread here, unlike ShareSDK, which calls it on a
        // worker thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (testAccount != null) {
                    db.setAccount(testAccount[0], testAccount[1]);
                    HashMap<String, Object> res = new HashMap<String, Object>();
                    res.put("id", testAccount[0]);
                    res.put("nickname", testAccount[1]);
                    if (listener != null) {
                        listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
                    }
                } else if (listener != null) {
                    listener.onError(Platform.this, ACTION_USER_INFOR, notSignedIn());
                }
            }
        });
    }

    /** The error given when no account can be signed in. */
    protected Throwable notSignedIn() {
        return new Throwable(getName() + ": not signed in");
    }
}
