/*
 * Registers a new account from phone, password, SMS code and an optional invite code. initView
 * wires the code, register and protocol views to onClick and builds a 60-second countdown for the
 * code button. A code request passes checkGetCodeInfo and calls StaticHttpRequst.getCode; its
 * callback disables the button and starts the countdown. A register request passes
 * checkRegisterInfo, then toRegister posts the form with the SHA1 of the password. On the success
 * callback it logs in with the same credentials, sets RESULT_OK and finishes.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.comm.PhoneCodeType;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AppUtils;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText phoneEt;
    private EditText pwdEt;
    private EditText codeEt;
    private EditText inviteEt;
    private Button codeBt;
    private View registerBt;

    /**
     * As on the quick-login screen, 60000 ms with 1000 ms ticks gives about sixty second-counts on
     * codeBt before onFinish.
     */
    public static final long MILLISINFUTURE = 60000
            ;
    public static final long COUNTDOWNINTERVAL = 1000;
    // 倒计时
    CountDownTimer countDownTimer;

    @Override
    protected void getData() {

    }

    @Override
    protected void initTitleBar() {
        findViewById(R.id.title_simple_left).setOnClickListener(this);
        TextView tvTitle = (TextView) findViewById(R.id.title_simple_mid);
        tvTitle.setText("注册");
        findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
    }

    /**
     * Created once from initView and started only by the getCode callback; onFinish undoes the
     * callback's setClickable(false).
     */
    private void initCountDownTimer() {
        countDownTimer = new CountDownTimer(MILLISINFUTURE,
                COUNTDOWNINTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates, so 12800 ms remaining displays "12s".
                codeBt.setText(millisUntilFinished
                        / 1000 + "s");
            }

            @Override
            public void onFinish() {
                codeBt.setText(getResources().getString(
                        R.string.register_bt_code_str));
                codeBt.setClickable(true);
            }
        };
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_register);
        phoneEt = (EditText) findViewById(R.id.register_et_phone);
        pwdEt = (EditText) findViewById(R.id.register_et_password);
        codeEt = (EditText) findViewById(R.id.register_et_code);
        codeBt = (Button) findViewById(R.id.register_bt_code);
        inviteEt = (EditText) findViewById(R.id.register_et_invitecode);
        registerBt = findViewById(R.id.register_bt_register);

        findViewById(R.id.register_tv_protocol).setOnClickListener(this);
        codeBt.setOnClickListener(this);
        registerBt.setOnClickListener(this);
        initCountDownTimer();
    }
    
    @Override
    public void onClick(View view) {
        // 获取电话号
        String phoneStr = phoneEt.getText().toString().trim();
        // 获取密码
        String pwdStr = pwdEt.getText().toString().trim();
        // 获取验证码
        String codeStr = codeEt.getText().toString().trim();
        String inviteCode = inviteEt.getText().toString().trim();

        if (!ViewUtil.buttonClickFilter()) {
            switch (view.getId()) {
                case R.id.title_simple_left:
                    finish();
                    break;
                case R.id.register_bt_code:
                    if (checkGetCodeInfo()) {
                       getCode(phoneEt.getText().toString().trim());
                    }
                    break;
                case R.id.register_bt_register:
                    if (checkRegisterInfo()) {
                        // The password is hashed with StringUtil.SHA1 here, so toRegister sends
                        // the hash and the later LoginUtil.login uses that same hash rather than
                        // the typed text.
                        toRegister(phoneStr, StringUtil.SHA1(pwdStr), codeStr,
                                inviteCode);
                    }
                    break;
                case R.id.register_tv_protocol:
                    gotoXieyi();
                    break;
                default:
                    
            }
        }
    }
 
 // 检查注册的参数是否正确
    private boolean checkRegisterInfo() {
        boolean result = false;
        String phone = phoneEt.getText().toString().trim();
        String password = pwdEt.getText().toString().trim();
        String code = codeEt.getText().toString().trim();
        String inviteCode = inviteEt.getText().toString().trim();

        // The checks stop at the first failure, in a fixed order: empty phone, invite-code length,
        // phone format, empty password, empty code, then password length and characters.
        if (StringUtil.isEmpty(phone)) {
            showToast(R.string.login_no_phone);
        } else {
            // An empty invite code is allowed, but a non-empty one must be 8 or 9 characters long;
            // for example, "1234567" (7) and "1234567890" (10) are both rejected.
            if (!StringUtil.isEmpty(inviteCode)
                    && (inviteCode.length() > 9 || inviteCode.length() < 8)) {
                showToast(R.string.login_err_invitecode);
            } else {
                // The phone must pass isMobileNO and isNumeric and be exactly 11 characters long;
                // any single failure shows the same toast.
                if (!StringUtil.isMobileNO(phone) || !StringUtil.isNumeric(phone) || phone.length() != 11) {
                    showToast(R.string.login_err_phone);
                } else {
                    // The text comes from toString().trim() and so is never null, which leaves the
                    // empty-string test as the effective check.
                    if (password == null || "".equals(password)) {
                        showToast(R.string.login_no_psd);
                    } else {
                        if (code == null || "".equals(code)) {
                            showToast(R.string.login_no_code);
                        } else {
                            // Length is measured after trimming: "abc12" (5) fails, and "abc123"
                            // (6) passes only if isNumOrLetter also accepts it.
                            if (password.length() < 6 || password.length() > 20
                                    || !StringUtil.isNumOrLetter(password)) {
                                showToast("密码为6~20位英文、数字组成");
                            } else {
                                result = true;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    // 检查获取验证码的参数是否正确
    private boolean checkGetCodeInfo() {
        // Applies the same phone rules as checkRegisterInfo, but shows literal messages and needs
        // no other field, since the code has not been sent yet.
        boolean result = false;
        String phone = phoneEt.getText().toString().trim();
        if (StringUtil.isEmpty(phone)) {
            showToast("请先输入您的手机号");
        } else {
            if (!StringUtil.isMobileNO(phone) || !StringUtil.isNumeric(phone) || phone.length() != 11) {
                showToast("您的手机号不正确哦");
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 获取验证码
     * 
     * @param mobile 手机号
     */
    private void getCode(String mobile) {
        StaticHttpRequst.getCode(mobile, PhoneCodeType.REGISTER, new Runnable() {

            @Override
            public void run() {
                // Reached only when StaticHttpRequst.getCode runs this Runnable. It disables
                // codeBt so no second request can be made during the countdown, then starts the
                // timer.
                showToast(getResources().getString(R.string.yanzhengma_toast));
                //按钮颜色改变，不可点击
                codeBt.setClickable(false);
                // 开始倒计时
                countDownTimer.start();
                
            }
        }, RegisterActivity.this);

    }

    /**
     * 注册
     * 
     * @param mobile
     *            电话号
     * @param password
     *            密码
     * @param validateCode
     *            验证码
     * @param inviteCode
     *            邀请码
     */
    private void toRegister(final String mobile, final String password,
            String validateCode, String inviteCode) {
        // The onErrcodeIs0 override shows a toast, marks RESULT_OK, logs in with the same mobile
        // and hashed password, and closes the screen.
        HttpRequest.HttpAction result = new DialogHttpAction(this) {
            @Override
            public void onErrcodeIs0(String response) {
                showToast("注册成功，进入全城逛街中");
                // setResult has to come before finish, or the caller would not receive RESULT_OK.
                setResult(RESULT_OK);
                new LoginUtil(RegisterActivity.this).login(mobile, password,
                        false);
                RegisterActivity.this.finish();
            }
        };
        Map<String, String> parmas = new HashMap<String, String>();
        parmas.put("password", password);
        parmas.put("mobile", mobile);
        parmas.put("code", validateCode);
        // Area and version are read from the application context, so they are sent with every
        // registration alongside the user's inputs.
        parmas.put("area", CityDistrictUtil.getCityCode(getApplicationContext()));
        parmas.put("version", AppUtils.getVersionName(getApplicationContext()));
        parmas.put("from","android");
        // invite_code is added only when non-empty, so the request omits the key entirely instead
        // of sending an empty value.
        if (!StringUtil.isEmpty(inviteCode)) {
            parmas.put("invite_code", inviteCode);
        }
        // Every outcome of the request is handled by the action built above; this method returns
        // right after posting.
        HttpRequest.postRequest(Api.REGISTER, parmas, result);
    }
    
    /** 跳转至协议 */
    private void gotoXieyi(){
        // WebActivity receives its page and title through these extras, the same ones the
        // quick-login screen sends.
        Intent intent = new Intent(RegisterActivity.this, WebActivity.class);
        intent.putExtra("addTime", false);
        intent.putExtra("title", "用户协议");
        intent.putExtra("url", "http://203.0.113.10:8080/app_web/xieyi");
        startActivity(intent);
    }
}
