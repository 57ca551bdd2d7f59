// Stand-in for ShareSDK's Wechat platform: see cn.sharesdk.framework.Platform. The WeChat app is
// not installed here, so signing in fails with WechatClientNotExistException.
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    protected Throwable notSignedIn() {
        return new WechatClientNotExistException();
    }
}
