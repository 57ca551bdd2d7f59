/*
 * Shows a phone-and-password login screen and also offers QZone and Wechat login through ShareSDK.
 * Password login validates the fields with checkInfo, then passes the trimmed phone and the SHA1
 * of the trimmed password to LoginUtil.login. Third-party login goes through authorize. It either
 * reuses a valid stored authorization or asks the platform for the user profile, and the platform
 * answers through the PlatformActionListener callbacks. Cancel and error results are sent through
 * UIHandler to handleMessage. Register and quick-login screens are started for a result, and a
 * RESULT_OK from either is passed on to this activity's caller before it finishes.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewUtil;

import java.util.HashMap;

/**
 * 用户登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, PlatformActionListener, Handler.Callback {
    /**
     * Set as msg.what in onError, but handleMessage switches on msg.arg1, so this value takes no
     * part in dispatch.
     */
    private static final int MSG_ACTION_CCALLBACK = 2;
    private static final String TAG = "LoginActivity";

    private EditText phone, psw;
    /**
     * Created in initView, so the login button only works once initView has run.
     */
    private LoginUtil util;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void initTitleBar() {
        findViewById(R.id.title_simple_left).setOnClickListener(this);

        ((TextView) findViewById(R.id.title_simple_mid)).setText("登录");

        TextView title_right = (TextView) findViewById(R.id.title_simple_right);
        title_right.setText("重置密码");
        title_right.setOnClickListener(this);
    }

    protected void getData() {
    }

    protected void initView() {
        // Must come before the findViewById calls below, which would otherwise find nothing.
        setContentView(R.layout.activity_login);
        phone = (EditText) findViewById(R.id.login_et_account);
        psw = (EditText) findViewById(R.id.login_et_password);
        findViewById(R.id.login_bt_login).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.quciklogin).setOnClickListener(this);
        findViewById(R.id.login_qq).setOnClickListener(this);
        findViewById(R.id.login_weixin).setOnClickListener(this);
        util = new LoginUtil(this);
    }

    public void onClick(View v) {
        // Every click is ignored while ViewUtil.buttonClickFilter() returns true.
        if (!ViewUtil.buttonClickFilter()) {
            switch (v.getId()) {
                case R.id.login_bt_login:
                    //登录
                    String strPhone = phone.getText().toString().trim();
                    // The hash is taken before validation. checkInfo rereads the raw fields, so an
                    // empty password is still rejected even though its hash is not empty.
                    String strPsw = StringUtil.SHA1(psw.getText().toString().trim());
                    if (checkInfo()) {
                        util.login(strPhone, strPsw, true);
                    }
                    break;
                case R.id.register:
                    gotoRegister();
                    break;
                case R.id.quciklogin:
                    gotoQuickLogin();
                    break;
                case R.id.login_qq:
                    Platform QQ = ShareSDK.getPlatform(QZone.NAME);
                    authorize(QQ);
                    break;
                case R.id.login_weixin:
                    Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
                    authorize(weChat);
                    break;
                case R.id.title_simple_left:
                    finish();
                    break;
                case R.id.title_simple_right:
                    gotoResetPsw();
                    break;
            }
        }
    }

    private void gotoResetPsw() {
        Intent intent = new Intent(this, PswResetActivity.class);
        startActivity(intent);
    }

    private void gotoRegister() {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Request code 3 is matched in onActivityResult together with the quick-login code 2.
        startActivityForResult(intent, 3);
    }

    private void gotoQuickLogin() {
        Intent i = new Intent(this, QuickLoginActivity.class);
        startActivityForResult(i, 2);
    }

    /**
     * Returns true only when the phone is non-empty, passes isMobileNO and isNumeric and is
     * exactly 11 characters long, and the password is non-empty. Only the first failing check
     * shows its toast. For example, a 10-digit phone shows login_err_phone and never reaches the
     * password check.
     */
    private boolean checkInfo() {
        String strPhone = phone.getText().toString().trim();
        String strPsw = psw.getText().toString().trim();
        if (StringUtil.isEmpty(strPhone)) {
            showToast(R.string.login_no_phone);
        } else if (!StringUtil.isMobileNO(strPhone) || !StringUtil.isNumeric(strPhone) || strPhone.length() != 11) {
            showToast(R.string.login_err_phone);
        } else if (StringUtil.isEmpty(strPsw)) {
            showToast(R.string.login_no_psd);
        } else {
            return true;
        }
        return false;
    }

    private void authorize(Platform plat) {
        startProgressDialog("登录中,请稍候...", true);
        if (plat == null) {
            return;
        }

        // With a valid stored authorization, onValidSuccess runs first. The method returns early
        // only if the platform db still reports a non-empty user id afterwards; otherwise it falls
        // through and requests the profile again.
        if (plat.isValid()) {
            onValidSuccess(plat);
            if (!StringUtil.isEmpty(plat.getDb().getUserId())) {
                return;
            }
        }

        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // 获取用户资料
        plat.showUser(null);
    }

    /**
     * Both the stored-authorization path and onComplete end here, so the progress dialog is
     * dismissed on either route.
     */
    public void onValidSuccess(Platform plat) {
        startProgressDialog("登录中,请稍候...", false);
        PlatformDb db = plat.getDb();
        db.getUserName();
        String userId = plat.getDb().getUserId();
        Log.i(TAG, "userId:" + userId);
        if (plat.getName().equals(Wechat.NAME)) {
        } else if (plat.getName().equals(QZone.NAME)) {
        }
        plat.removeAccount();
        stopProgressDialog();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        // The message keeps arg1 at 0, so handleMessage only dismisses the progress dialog for a
        // cancel.
        Message msg = new Message();
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        stopProgressDialog();
        Log.i(TAG, data.toString());
        //成功登录
        onValidSuccess(platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        stopProgressDialog();
        Message msg = new Message();
        msg.what = MSG_ACTION_CCALLBACK;
        // handleMessage switches on this 2. arg2 carries the platform action and obj carries the
        // Throwable whose class name it inspects.
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
    }

    /**
     * Code 2 is quick login and code 3 is register. Any other result code leaves this screen open.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
            case 3:
                if (resultCode == RESULT_OK) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Dismisses any dialog still showing, for example when the activity closes while a
        // platform request is pending.
        stopProgressDialog();
    }

    public boolean handleMessage(Message msg) {
        stopProgressDialog();
        switch (msg.arg1) {
            case 2: {
                // Only the simple class name is compared, so only these three exception names
                // produce the install-client toast. Every other error only dismisses the dialog.
                String expName = msg.obj.getClass().getSimpleName();
                if ("WechatClientNotExistException".equals(expName) || "WechatTimelineNotSupportedException".equals(expName)
                        || "WechatFavoriteNotSupportedException".equals(expName)) {
                    showToast("请安装微信客户端");
                }
            }
            break;
        }
        return false;
    }
}
