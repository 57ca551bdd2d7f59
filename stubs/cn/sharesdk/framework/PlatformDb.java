// Stand-in for ShareSDK's PlatformDb: the account a platform is signed in with (none by default).
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;

    PlatformDb() {
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    void setAccount(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
