/*
 * Shows a full-screen bottom sheet with three share targets. On a tap, it builds a ShareSDK
 * OnekeyShare from the held ShareVo and hands it over for that platform. Either constructor ends
 * in initView(Activity), which inflates the layout, wires the rows through initView(View) and sets
 * up the window, so hideSina and show may follow right after construction. The two WeChat targets
 * first ask the WeChat SDK whether the client app is installed and keep the sheet open with a
 * toast if it is not. The Sina row and every other click close the sheet. The callback from
 * setCallback is read when a share is built, so it must be set before the user taps a target.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ToastUtils;
import com.ixnotix.android.qcgjl.vo.ShareVo;

/**
 * popWindow操作
 */

public class SharePopupWindow extends PopupWindow implements View.OnClickListener{
    /**
     * An Activity rather than a plain Context, since show needs its window's decor view as the
     * anchor.
     */
    private Activity context;
    private View lay_sina;
    private View lay_friends;
    private View lay_wechat;
    private View tag_sina;
    /**
     * The content being shared; every share reads title, text, link and picture from it.
     */
    private ShareVo vo;
    private PlatformActionListener callback;

    public SharePopupWindow(Activity context, ShareVo vo) {
        this.context=context;
        this.vo=vo;
        initView(context);
    }

    public void initView(Activity context) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_share, null);
        this.setContentView(v);
        initView(v);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this. setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(R.style.popwin_anim_goods);
        v.findViewById(R.id.pup_tag).setOnClickListener(this);
        v.findViewById(R.id.cancel).setOnClickListener(this);
    }
    /**
     * Packs the four strings into a fresh ShareVo, so both constructors follow the same path from
     * here.
     */
    public SharePopupWindow(Activity context,String title, String content, String linkUrl, String picUrl){
        this.context=context;
        vo=new ShareVo();
        vo.setContent(content);
        vo.setLink(linkUrl);
        vo.setPic(picUrl);
        vo.setTitle(title);
        initView(context);
    }

    /**
     * Each share row reuses one item layout, so its logo and caption are set here by looking up
     * share_logo and share_title inside that row.
     */
    public void initView(View v) {
        lay_sina=v.findViewById(R.id.share_sina);
        lay_friends=v.findViewById(R.id.share_friends);
        lay_wechat=v.findViewById(R.id.share_wechat);
        tag_sina=v.findViewById(R.id.tag_sina);
        lay_sina.setOnClickListener(this);
        lay_friends.setOnClickListener(this);
        lay_wechat.setOnClickListener(this);
        ((ImageView)lay_sina.findViewById(R.id.share_logo)).setImageResource(R.drawable.share_sina);
        ((ImageView)lay_friends.findViewById(R.id.share_logo)).setImageResource(R.drawable.share_friends);
        ((ImageView)lay_wechat.findViewById(R.id.share_logo)).setImageResource(R.drawable.share_wechat);
        ((TextView)lay_sina.findViewById(R.id.share_title)).setText(R.string.sinaweibo);
        ((TextView)lay_wechat.findViewById(R.id.share_title)).setText(R.string.wechat);
        ((TextView)lay_friends.findViewById(R.id.share_title)).setText(R.string.wechatmoments);
    }

    public void show() {
        // Anchors to the bottom of the Activity's decor view with no offset. With MATCH_PARENT
        // width and height, the sheet covers the whole window.
        this.showAtLocation(context.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
    public void setCallback(PlatformActionListener callback){
        this.callback=callback;
    }
    /**
     * Title and text are always set, but link and picture only when non-empty. An empty link
     * therefore shares text with just the picture, if one is given.
     */
    private OnekeyShare getOneKeyShare(String platName,final String title, final String content, final String linkUrl, final String picUrl) {
        OnekeyShare oks = new OnekeyShare();
        if(callback!=null){
            oks.setCallback(callback);
        }
        // disable SSO when authorize
        oks.disableSSOWhenAuthorize();
        //图标和标题
        oks.setNotification(R.drawable.app_icon, context.getString(R.string.app_name));
        oks.setTitle(title);
        //text是分享文本
        oks.setText(content);

        // url是链接地址
        if (!TextUtils.isEmpty(linkUrl)) {
            oks.setUrl(linkUrl);
        }
        if (!TextUtils.isEmpty(picUrl)) {
            oks.setImageUrl(picUrl);
        }
        oks.setPlatform(platName);

        // 设置分享时的地理位置
        String lat = LocationUtil.getLat(context);
        // Location is attached only when both coordinates are non-empty strings. Each is parsed
        // with Float.parseFloat, which throws NumberFormatException on non-numeric text.
        String long1 = LocationUtil.getLong(context);
        if (!StringUtil.isEmpty(lat) && !StringUtil.isEmpty(long1)){
            oks.setLatitude(Float.parseFloat(lat));
            oks.setLongitude(Float.parseFloat(long1));
        }
        // 按平台调整分享内容
            oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
                // Runs per platform at share time and overrides fields already set above.
                @Override
                public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                // For Sina Weibo the text becomes the content, then a fixed @ mention, then the
                // link, joined with no separators. For example, content "Hi" and link "L" give
                // "Hi", the mention, then "L" as one string.
                if (platform.getName().equals(SinaWeibo.NAME)) {
                    StringBuilder sb=new StringBuilder();
                    sb.append(content);
                    sb.append("@ExampleShopper");
                    sb.append(linkUrl);
                    paramsToShare.setText(sb.toString());
                }
                if (platform.getName().equals(WechatMoments.NAME)) {   //朋友圈使用内容作为标题
                paramsToShare.setTitle(content);
                }
                }
                });
        return oks;
    }
    /**
     * Unpacks the ShareVo into the string overload.
     */
    private OnekeyShare getOneKeyShare(String platName,ShareVo vo){
        return getOneKeyShare(platName,vo.getTitle(),vo.getContent(),vo.getLink(),vo.getPic());
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_sina:
               // Sina needs no installed-client check, and the sheet closes as soon as the share
               // UI is handed off.
               getOneKeyShare(SinaWeibo.NAME,vo).show(context);
                dismiss();
                break;
            case R.id.share_wechat:
                // The API object is created with a null app id and used only for the install
                // check.
                IWXAPI api= WXAPIFactory.createWXAPI(context,null);
                if(!api.isWXAppInstalled()){
                    ToastUtils.showShort(context,"请先安装微信客户端");
                }else {
                    getOneKeyShare(Wechat.NAME,vo).show(context);
                    dismiss();
                }
                break;
            case R.id.share_friends:
                IWXAPI api1= WXAPIFactory.createWXAPI(context,null);
                if(!api1.isWXAppInstalled()){
                    ToastUtils.showShort(context,"请先安装微信客户端");
                }else {
                    getOneKeyShare(WechatMoments.NAME,vo).show(context);
                    dismiss();
                }
                break;
            // Covers the pup_tag backdrop and the cancel button, both registered in
            // initView(Activity).
            default:
                dismiss();
        }
    }

    /**
     * Hides the Sina row and its tag view, then returns this for chaining, as in new
     * SharePopupWindow(activity, vo).hideSina().show().
     */
    public SharePopupWindow hideSina() {
        lay_sina.setVisibility(View.GONE);
        tag_sina.setVisibility(View.GONE);
        return this;
    }
}
