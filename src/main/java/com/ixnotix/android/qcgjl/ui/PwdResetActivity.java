/*
 * Resets an account password using a phone verification code. Button clicks are routed by view id:
 * one path requests an SMS code for the entered phone, the other validates phone, code and new
 * password and sends the reset request. Both requests run as async tasks that post their results
 * back to mHandler as message codes 102001 and 101003. The same handler runs a once-per-second
 * countdown on the code button after a code is sent. While the screen is resumed, an AutoGetCode
 * observer watches the SMS content provider and targets etCode.
 */
package com.ixnotix.android.qcgjl.ui;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixneria.android.task.UserAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.util.AutoGetCode;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;

public class PwdResetActivity extends BaseActivity {

    private String phone = "";
    /**
     * Holds the plain input only until validation passes; it is then replaced by its SHA1 hash,
     * and the 101003 success branch stores that hash in the cached user info.
     */
    private String password = "";// 6~20位英文、数字组成
    private String code = "";

    private Button btnCode, btnPwdReset;
    private EditText etPhone, etCode, etPassword;

    private Button backBtn;
    private View view;

    /**
     * Countdown seconds for the code button. It starts at 61 so the first tick shows 60, and it is
     * set back to 61 when it reaches 0 so the next send also starts at 60.
     */
    private int time = 61;
    private MyApplication app = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pwd_reset_activity);
        setActivity(this);
        app = (MyApplication) getApplication();
        app.addActivity(this);
        setTitle(R.string.resetpassword_btn_reset_str);

        initView();
        onClick();
    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.titlebar_btn_left);
        btnPwdReset = (Button) findViewById(R.id.resetpassword_bt_reset);
        btnCode = (Button) findViewById(R.id.resetpassword_bt_code);
        etCode = (EditText) findViewById(R.id.resetpassword_et_code);
        etPhone = (EditText) findViewById(R.id.resetpassword_et_phone);
        etPassword = (EditText) findViewById(R.id.resetpassword_et_password);
    }

    private void onClick() {
        backBtn.setOnClickListener(new MyClickListener());
        btnPwdReset.setOnClickListener(new MyClickListener());
        btnCode.setOnClickListener(new MyClickListener());
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_btn_left: {
                    PwdResetActivity.this.finish();
                    break;
                }
                case R.id.resetpassword_bt_code: {
                    getCode();
                    break;
                }
                case R.id.resetpassword_bt_reset: {
                    toResetPassword();
                    break;
                }
                default: {
                    break;
                }
            }
        }

        /**
         * The order of checks decides which single toast appears: empty phone, phone format
         * (isMobileNO, isNumeric and exactly 11 characters), empty code, empty password, then 6 to
         * 20 letters or digits. For example, a 5-character password stops at the length check and
         * nothing is sent.
         */
        private void toResetPassword() {
            phone = etPhone.getText().toString().trim();
            code = etCode.getText().toString().trim();
            password = etPassword.getText().toString().trim();

            if ("".equals(phone)) {
                showToast("请输入您注册时填写的手机号");
            } else if (Utility.isMobileNO(phone) && Utility.isNumeric(phone)
                    && phone.length() == 11) {
                if ("".equals(code)) {
                    showToast("请先输入您收到的验证码");
                } else if ("".equals(password)) {
                    showToast("请输入您的新密码");
                } else if (password.length() < 6 || password.length() > 20
                        || !Utility.isNumOrLetter(password)) {
                    showToast("密码为6~20位英文、数字组成");
                } else {
                    // This overwrites the field rather than a local, so handleMessage later reads
                    // the hashed value.
                    password = Utility.SHA1(password);
                    showProgress(null, R.string.progress_reset_waiting_str);
                    new UserAsyncTask(phone, code, password, mHandler, 101003,
                            "http://api.mall-deals.example/app_admin_v330/api/")
                            .execute();
                }
            } else {
                showToast("您的手机号不正确哦");
            }
        }
    }

    // 获取验证码
    private void getCode() {
        phone = etPhone.getText().toString().trim();
        // Only isMobileNO is checked here; the reset path also requires digits and 11 characters.
        if (Utility.isMobileNO(phone)) {
            showProgress(null, R.string.progress_code_waiting_str);
            // The result returns to mHandler as message 102001, which starts the countdown on
            // success.
            new SystemAsyncTask(phone, 2, mHandler, 102001,
                    "http://api.mall-deals.example/app_admin_v330/api/").execute();
        } else {
            showToast("您的手机号不正确哦");
        }
    }

    /**
     * 联网处理
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This runs for every message, countdown ticks included, so the progress dialog is
            // dismissed on each tick as well as on each request result.
            cancelProgress();
            switch (msg.what) {
                case 1: {
                    // Each tick lowers time, shows it on the button and schedules the next tick
                    // one second later. At 0 the chain stops, the button becomes clickable again
                    // and its label is restored.
                    time--;
                    btnCode.setText("" + time);
                    if (time > 0) {
                        Message message = mHandler.obtainMessage(1);
                        mHandler.sendMessageDelayed(message, 1000);
                    } else {
                        btnCode.setClickable(true);
                        time = 60 + 1;
                        btnCode.setText(R.string.register_bt_code_str);
                    }
                    break;
                }
                case 102001: {
                    ApiResultVO codeResultVO = (ApiResultVO) msg.obj;
                    // A null result gets the network toast; a non-zero errCode shows the server's
                    // errMsg.
                    if (codeResultVO != null
                            && codeResultVO.getErrCode().equals("0")) {
                        showToast("验证码已发送到手机上,请注意查收!");
                        btnCode.setClickable(false); //设置按钮不能点击
                        // 每秒发送一次倒计时消息
                        Message message = mHandler.obtainMessage(1);
                        mHandler.sendMessageDelayed(message, 1000);
                    } else if (codeResultVO != null) {
                        showToast(codeResultVO.getErrMsg());
                    }else{
                    	showToast("现在网络不佳，请稍候再试......");
                    }
                    break;
                }
                case 101003: {
                    ApiResultVO resultVO = (ApiResultVO) msg.obj;
                    if (resultVO != null
                            && resultVO.getErrCode().equals("0")) {
                        // The cached user, when present, gets the hashed password and is written
                        // to user_login_info.txt through FileHelper.
                        if (app.getUserInfo() != null) {
                            app.getUserInfo().setPassword(password);
                            // 缓存到本地
                            Utility.keepUserInfo(app.getUserInfo(),
                                    new FileHelper(PwdResetActivity.this),
                                    "user_login_info.txt");
                        }
                        showToast("密码重置成功!");
                        finish();
                    } else if (resultVO != null) {
                        showToast(resultVO.getErrMsg());
                    }else{
                    	showToast("现在网络不佳，请稍候再试......");
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(msg);
        }
    };
    
    /**
     * 短信内容自动接受
     */
    AutoGetCode autoGetCode;
    
    @Override
    public void onResume(){
    	super.onResume();
		// Any observer from an earlier resume is unregistered first, so only one AutoGetCode stays
		// registered however often the screen resumes. The true flag also reports changes on
		// descendant URIs.
		if (autoGetCode!=null) {
			getContentResolver().unregisterContentObserver(autoGetCode);
		}
    	autoGetCode = new AutoGetCode(this,new Handler(),etCode);
    	getContentResolver().registerContentObserver(
    			Uri.parse("content://sms/"), true, autoGetCode);
    }
    
    @Override
    public void onDestroy(){
    	super.onDestroy();
		// Removes the observer that onResume registered.
		if (autoGetCode!=null) {
			getContentResolver().unregisterContentObserver(autoGetCode);
		}
    }
    
}
