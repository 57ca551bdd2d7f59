/*
 * Logs a user in with a phone number and an SMS verification code. initView wires the login, code
 * and agreement views to onClick and builds a 60-second countdown. onResume registers an
 * AutoGetCode observer on SMS content, holding codeEt, and onDestroy removes it. A code request
 * passes a phone-only check, then calls StaticHttpRequst.getCode, whose callback disables the code
 * button and starts the countdown. A login request passes phone and code checks, then hands phone,
 * code and invite code to LoginUtil.callQuickLogin.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.comm.PhoneCodeType;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AutoGetCode;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewUtil;

public class QuickLoginActivity extends BaseActivity implements View.OnClickListener{
    EditText phoneEt;
    EditText codeEt;
    Button codeBt;
    EditText inviteCodeEt;
    
    /**
     * With 60000 ms total and 1000 ms ticks the button shows about sixty second-counts before
     * onFinish re-enables it.
     */
    public static final long MILLISINFUTURE= 60000;
    public static final long COUNTDOWNINTERVAL = 1000;
    // 倒计时
    CountDownTimer countDownTimer;
    /**
     * Kept in a field so the same observer instance can be unregistered in onResume and onDestroy;
     * registering a new one without removing the old would leave both watching.
     */
    private AutoGetCode autoGetCode;

    @Override
    protected void initTitleBar() {
        // These lookups use the layout set in initView, so they only succeed once that content
        // view exists.
        findViewById(R.id.title_simple_left).setOnClickListener(this);
        TextView tvTitle = (TextView)findViewById(R.id.title_simple_mid);
        tvTitle.setText("快速登录");
        findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_quick_login);
        phoneEt = (EditText)findViewById(R.id.quick_login_phone);
        codeEt = (EditText)findViewById(R.id.quick_login_code);
        codeBt = (Button)findViewById(R.id.quick_login_code_bt);
        inviteCodeEt = (EditText)findViewById(R.id.quick_login_invitecode);
        findViewById(R.id.qucik_login_login).setOnClickListener(this);
        findViewById(R.id.quick_login_code_bt).setOnClickListener(this);
        findViewById(R.id.qucik_login_xieyi).setOnClickListener(this);
        // The timer is created here but started only from the getCode callback, so it already
        // exists before any code request.
        initCountDownTimer();
    }

    @Override
    protected void getData() {
        
    }
    
    private void initCountDownTimer() {
        countDownTimer = new CountDownTimer(MILLISINFUTURE,COUNTDOWNINTERVAL) {
    
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 59400 ms remaining shows as "59s".
                codeBt.setText(millisUntilFinished/1000 + "s");
            }
    
            @Override
            public void onFinish() {
                codeBt.setText(getResources().getString(
                        R.string.register_bt_code_str));
                // Restores the clickability that the getCode callback switched off, so the user
                // can request another code.
                codeBt.setClickable(true);
            }
        };
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // 先注销上一次注册的短信监听，避免重复注册
        if (null != autoGetCode) {
            getContentResolver().unregisterContentObserver(autoGetCode);
        }
        // The Handler is created on the main thread, where onResume runs, and is passed to
        // AutoGetCode together with codeEt.
        autoGetCode = new AutoGetCode(QuickLoginActivity.this, new Handler(),
                codeEt);
        // Passing true also observes descendant URIs, so changes to individual rows under the SMS
        // URI notify the observer, not just the root.
        getContentResolver().registerContentObserver(
                Uri.parse("content://sms/"), true, autoGetCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards the case where onResume never ran and no observer was ever created.
        if (null != autoGetCode) {
            getContentResolver().unregisterContentObserver(autoGetCode);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are handled only when ViewUtil.buttonClickFilter() returns false; otherwise the
        // tap is dropped entirely.
        if (!ViewUtil.buttonClickFilter()) {
            switch (v.getId()) {
                case R.id.title_simple_left:
                    finish();
                    break;
                case R.id.qucik_login_login:
                    if (checkLoginInfoCom()) {
                       // The fields are read and trimmed the same way checkLoginInfoCom read them,
                       // so the values sent are the ones that were validated.
                       String phoneStr = phoneEt.getText().toString().trim();
                       String codeStr = codeEt.getText().toString().trim();
                       String inviteCodeStr = inviteCodeEt.getText().toString().trim();
                       // The invite code is passed even when empty; nothing on this screen
                       // validates it.
                       new LoginUtil(QuickLoginActivity.this).callQuickLogin(phoneStr, codeStr, inviteCodeStr);
                    }
                    break;
                case R.id.qucik_login_xieyi:
                    gotoXieyi();
                    break;
                case R.id.quick_login_code_bt:
                    // Only the phone number is needed to request a code, so the code field may
                    // still be empty here.
                    if (checkGetCodeInfoCom()) {
                        getCode(phoneEt.getText().toString().trim());
                    }
                    break;
            }
        }
    }
    
    /** 跳转至协议 */
    private void gotoXieyi(){
        Intent intent = new Intent(QuickLoginActivity.this,WebActivity.class);
        // WebActivity receives its page and title through these extras.
        intent.putExtra("addTime",false);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "http://203.0.113.10:8080/app_web/xieyi");
        startActivity(intent);
    }
    
    /**
     * 请求登录验证码接口
     * @param mobile 手机号
     */
    private void getCode(String mobile){
        StaticHttpRequst.getCode(mobile, PhoneCodeType.LOGIN, new Runnable() {
            
            @Override
            public void run() {
                // Runs only when StaticHttpRequst.getCode invokes this Runnable. The button is
                // disabled and the countdown starts, and the timer's onFinish later makes it
                // clickable again.
                showToast(getResources().getString(R.string.yanzhengma_toast));
                //按钮颜色改变，不可点击
                codeBt.setClickable(false);
                // 开始倒计时
                countDownTimer.start();
                
            }
        }, QuickLoginActivity.this);
    }
    
    /** 
     * 判断登陆的参数是否符合要求
     * @return
     */
    private boolean checkLoginInfoCom() {
        // The checks run in order: empty phone, then phone format, then empty code. The first
        // failure shows its toast and leaves result false, so each tap shows at most one message.
        boolean result = false;
        String phoneStr = phoneEt.getText().toString().trim();
        String codeStr = codeEt.getText().toString().trim();
        /* 判断手机号码 */
        if (StringUtil.isEmpty(phoneStr)) {
            showToast(R.string.login_no_phone);
        } else {
            if (!StringUtil.isMobileNO(phoneStr)) {
                showToast(R.string.login_err_phone);
            } else {
                if (StringUtil.isEmpty(codeStr)) {
                    showToast(R.string.login_no_code);
                } else {
                    result = true;
                }
            }
        }
        return result;
    }
    /** 
     * 判断获取验证码的参数是否符合要求
     * @return
     */
    private boolean checkGetCodeInfoCom() {
        // Same phone checks as checkLoginInfoCom but without the code check, because the code has
        // not been requested yet.
        boolean result = false;
        String phoneStr = phoneEt.getText().toString().trim();
        /* 判断手机号码 */
        if (StringUtil.isEmpty(phoneStr)) {
            showToast(R.string.login_no_phone);
        } else {
            if (!StringUtil.isMobileNO(phoneStr)) {
                showToast(R.string.login_err_phone);
            } else {
                result = true;
            }
        }
        return result;
    }

}
