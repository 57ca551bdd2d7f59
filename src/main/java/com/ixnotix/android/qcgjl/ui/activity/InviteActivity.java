/*
 * Shows the user's invite code and prepares three ways to share it: a share sheet, a QR-code
 * dialog and a contact search screen. getData reads the code cached in "userInfo" preferences, or
 * fetches it from the user endpoint and caches it. Once a code is known, callWeixin and
 * callInviteImg request the share content and the QR image. Their callbacks fill toweixin and
 * inviteImg, and onClick uses each one only after it is non-null, so taps that arrive before the
 * responses do nothing.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.comm.ShareType;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.util.ShareUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.ShareVo;

import java.util.HashMap;
import java.util.Map;

/**
 * 邀请
 *
 */
public class InviteActivity extends BaseActivity implements View.OnClickListener {

    private TextView mCode;
    /**
     * Null until the QR-code response has built the dialog. It is shown only on tap.
     */
    private Dialog inviteImg;
    /**
     * Null until the share content response arrives.
     */
    protected OnekeyShare toweixin;
    /**
     * Assigned in getData and read again in onClick, so it must be set before the first tap on the
     * contact entry.
     */
    SharedPreferencesUtil sharedPreferencesUtil;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_invite);
        mCode = (TextView) findViewById(R.id.invite_usercode);
        findViewById(R.id.activity_invite_erweima).setOnClickListener(this);
        findViewById(R.id.activity_invite_tongxunlu).setOnClickListener(this);
        findViewById(R.id.activity_invite_weixin).setOnClickListener(this);
    }

    @Override
    protected void initTitleBar() {
        findViewById(R.id.title_simple_left).setOnClickListener(this);
        findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void getData() {
        sharedPreferencesUtil = new SharedPreferencesUtil(getApplicationContext(), "userInfo");
        String code = sharedPreferencesUtil.getString("inviteCode");
        // An empty cache means the code has never been fetched, so the network path fills the same
        // fields later. Otherwise the cached code drives the two follow-up requests right away.
        if (StringUtil.isEmpty(code)) {
            callInviteCode();
        } else {
            mCode.setText(code);
            callWeixin(code);
            callInviteImg(code);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_invite_weixin:
                if (toweixin != null)
                    toweixin.show(this);
                break;
            case R.id.activity_invite_tongxunlu:
                // Reads the preferences again at tap time, so contact search opens only after a
                // code has been stored, whether it came from the cache or from callInviteCode.
                if (!StringUtil.isEmpty(sharedPreferencesUtil.getString("inviteCode"))) {
                    startActivity(new Intent(this, ContectSearchActivity.class));
                }
                break;
            case R.id.activity_invite_erweima:
                if (inviteImg != null)
                    inviteImg.show();
                break;
            case R.id.title_simple_left:
                finish();
                break;
        }
    }

    private void callInviteCode() {
        HttpRequest.HttpAction result = new EmptyHttpAction() {
            @Override
            public void onErrcodeIs0(String response) {
                // The code is read from data.invite_code. It is saved so later visits take the
                // cached branch in getData and skip this request.
                String code = JSONObject.parseObject(response).getJSONObject("data").getString("invite_code");
                sharedPreferencesUtil.saveString("inviteCode", code);
                mCode.setText(code);
                callWeixin(code);
                callInviteImg(code);
            }

        };
        HttpRequest.getWithToken(Api.USER, null, result, this);
    }

    private void callWeixin(final String codeStr) {
        // Requests the share content of the WEIXIN_INVITE type and builds the share object from
        // its title, content, picture and link.
        StaticHttpRequst.callShare(ShareType.WEIXIN_INVITE, null, new StaticHttpRequst.ParseJson<ShareVo>() {
            public void parse(ShareVo obj) {
                toweixin = ShareUtil.shareToweixin(InviteActivity.this,
                        obj.getTitle(),
                        obj.getContent(), obj.getPic(),
                        obj.getLink());
            }
        }, this);
    }

    /**
     * Sends the code as inviteCode. It builds, but does not show, a dialog holding the image from
     * data.qrcode with the code as its caption.
     */
    private void callInviteImg(final String codeStr) {

        Map<String, String> map = new HashMap<String, String>();
        map.put("inviteCode", codeStr);
        HttpRequest.HttpAction result = new EmptyHttpAction() {
            @Override
            public void onErrcodeIs0(String response) {
                JSONObject obj = JSONObject.parseObject(response).getJSONObject("data");
                inviteImg = PopUI.getImageTextViewDlg(
                        InviteActivity.this,
                        obj.getString("qrcode"),
                        "邀请码:" + codeStr);
            }
        };
        HttpRequest.getWithToken(Api.USER_QRCODE, map, result, this);
    }
}
