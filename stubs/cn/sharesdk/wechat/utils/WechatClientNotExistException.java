// Stand-in for ShareSDK's WechatClientNotExistException: the error of a WeChat action when the
// WeChat app is not installed.
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends Exception {

    public WechatClientNotExistException() {
        super("WeChat client is not installed");
    }
}
