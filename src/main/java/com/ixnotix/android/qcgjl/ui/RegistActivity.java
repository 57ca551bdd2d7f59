/*
 * Registration screen: the user enters a name, password, phone and verification code, may pick a
 * sex and an avatar, and must keep the agreement box ticked to register. The code button sends the
 * phone to SystemAsyncTask. The register button sends the checked fields, the Utility.SHA1
 * password and a base64 avatar to UserAsyncTask; both tasks report to one handler under codes
 * 102001 and 101002. The same handler runs a once-per-second countdown on the code button with
 * message 1. The avatar comes from a camera-then-crop or a gallery-with-crop flow, and both end in
 * request 100.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixneria.android.task.UserAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.UserVo;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;

/**
 * 注册主页面
 */
public class RegistActivity extends BaseActivity {
    private Button loginBtn, registerBtn, codeBtn, backBtn;
    private EditText accountEt, passwordEt, phoneEt, codeEt;
    private ImageView cameraIv, eyeIv;
    private RadioButton rbMale, rbFemale;
    private TextView agreementTv;
    private Button checkBtn;//勾选协议框
    /**
     * Starts true, so the password is masked at first; passwordIsHidden flips it after each
     * toggle.
     */
    private boolean isHidden = true; //判断是否显示密码
    /**
     * Starts true, so the agreement counts as accepted until the box is tapped once; registering
     * requires it to be true.
     */
    private boolean isRead = true; //是否阅读了协议

    private String account = "";
    private String phone = "";
    private String password = "";
    private String headImg = ""; //头像图片
    private String imageBase64;
    private String code = "";
    private AlertDialog dialog = null;
    /**
     * Width and height in pixels requested from both crop flows at aspect 1:1, so the avatar comes
     * back 180 by 180.
     */
    private int crop = 180;
    private Bitmap mBitmap = null;
    /**
     * Countdown start; the first tick lowers it to 60 before it is shown, so the button displays
     * 60 down to 1.
     */
    private int time = 61;
    /**
     * Stays 0 unless a radio button is checked at register time (1 for male, 2 for female); it is
     * never reset, so an earlier choice carries over to a retry.
     */
    private int sex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.regist_activity);
        setActivity(this);
        setTitle(R.string.login_btn_register_str, R.string.login_btn_login_str);//设置顶部按钮名称

        initView();
        onClick();
    }

    private void initView() {
        backBtn = (Button) findViewById(R.id.titlebar_btn_left);//返回按钮
        loginBtn = (Button) findViewById(R.id.titlebar_btn_right);//登陆按钮
        registerBtn = (Button) findViewById(R.id.register_bt_register);//注册按钮
        codeBtn = (Button) findViewById(R.id.register_bt_code);//获取验证码按钮
        cameraIv = (ImageView) findViewById(R.id.register_iv_photo);//相机
        eyeIv = (ImageView) findViewById(R.id.register_iv_eye);//密码可见按钮
        //是否已读协议
        checkBtn = (Button) findViewById(R.id.regist_checkbox);
        agreementTv = (TextView) findViewById(R.id.register_tv_protocol);//用户协议按钮
        accountEt = (EditText) findViewById(R.id.register_et_account);//用户名
        passwordEt = (EditText) findViewById(R.id.register_et_password);//密码
        phoneEt = (EditText) findViewById(R.id.register_et_phone);//用户手机号
        codeEt = (EditText) findViewById(R.id.register_et_code);//验证码
        rbMale = (RadioButton) findViewById(R.id.register_bt_sex01);//男性
        rbFemale = (RadioButton) findViewById(R.id.register_bt_sex00);//女性
    }

    private void onClick() {
        // One stateless listener instance is shared by all eight views; the switch on view id
        // tells them apart.
        MyClickListener listener = new MyClickListener();
        backBtn.setOnClickListener(listener);
        loginBtn.setOnClickListener(listener);
        registerBtn.setOnClickListener(listener);
        codeBtn.setOnClickListener(listener);
        cameraIv.setOnClickListener(listener);
        eyeIv.setOnClickListener(listener);
        checkBtn.setOnClickListener(listener);
        agreementTv.setOnClickListener(listener);
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_btn_left://返回
                // Both title-bar buttons simply finish this screen.
                case R.id.titlebar_btn_right://登陆按钮
                    finish();
                    break;

                case R.id.regist_checkbox://是否已阅读协议
                    // Toggles the agreement flag and swaps the box image to match: false shows the
                    // plain protocol image and true the selected one.
                    if (isRead) {
                        isRead = false;
                        checkBtn.setBackgroundResource(R.drawable.protocol);
                    } else {
                        isRead = true;
                        checkBtn.setBackgroundResource(R.drawable.protocolselected);
                    }
                    break;

                case R.id.register_iv_photo://相机
                    toMakeCamera();
                    break;

                case R.id.register_iv_eye://密码可见
                    passwordIsHidden();
                    break;

                case R.id.register_bt_code://验证码
                    getCode();
                    break;

                case R.id.register_bt_register://立即注册
                    // Registration is blocked with a reminder while the agreement flag is false.
                    if (isRead) {
                        toRegister();
                    } else {
                        showToast("请先看一下我们的用户协议");
                    }
                    break;
            }
        }

        //注册接口
        private void toRegister() {
            account = accountEt.getText().toString().trim();
            phone = phoneEt.getText().toString().trim();
            password = passwordEt.getText().toString().trim();
            code = codeEt.getText().toString().trim();

            if (rbFemale.isChecked()) {
                sex = 2;
            }
            if (rbMale.isChecked()) {
                sex = 1;
            }

            boolean isNameNull = true;
            boolean ispasswordNull = true;
            boolean isPhoneNull = true;

            if (account != null && !"".equals(account)) {
            } else {
                isNameNull = false;
            }

            if (password != null && !"".equals(password)) {
            } else {
                ispasswordNull = false;
            }
            if (phone != null && !"".equals(phone)) {
            } else {
                isPhoneNull = false;
            }

            // Fields are checked in the order name, password, phone, and only the first empty one
            // is reported.
            if (!isNameNull) {
                showToast("用户名不能为空");
            } else if (!ispasswordNull) {
                showToast("密码不能为空");
            } else if (!isPhoneNull) {
                showToast("手机不能为空");
            } else {
                // The phone must pass both Utility.isMobileNO and Utility.isNumeric; the
                // verification code is passed on as typed.
                if (!Utility.isMobileNO(phone) || !Utility.isNumeric(phone)) {
                    showToast("手机格式不正确");
                } else {
                    //将头像转成base64格式
                    if(sdcardTempFile == null){
                        // With no avatar file prepared, an empty string is sent as the image.
                        imageBase64 = "";
                    }else{
                        imageBase64 = Utility.imageToBase64(sdcardTempFile.getAbsolutePath());
                    }
                    //密码加密
                    password = Utility.SHA1(password);
                    //调注册接口
                    showProgress(null, R.string.progress_register_waiting_str);
                    // The password field now holds the hash, and the handler's 101002 branch saves
                    // that field. Because toRegister re-reads the EditText on every attempt, a
                    // retry after a failure never hashes twice.
                    new UserAsyncTask(account, password, phone, imageBase64, code, sex, handler, 101002, "http://203.0.113.10:8080/app_admin_v3/api/").execute();
                }
            }
        }
    }

    //隐藏或显示密码
    private void passwordIsHidden() {
        // isHidden true means the text is masked now, so this branch switches to plain text; the
        // flag is flipped afterwards to record the new state.
        if (isHidden) {
            //如果是隐藏的则让它显示
            passwordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            //如果是显示的则隐藏，显示为星号
            passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        isHidden = !isHidden;
        passwordEt.postInvalidate();
        //使光标位于原来的默认位置
        CharSequence charSequence = passwordEt.getText();
        // Moves the caret to the end after the transformation changes, for example to index 8 for
        // an eight-character password; this is skipped if the text is not Spannable.
        if (charSequence instanceof Spannable) {
            Spannable spanText = (Spannable) charSequence;
            Selection.setSelection(spanText, charSequence.length());
        }
    }

    //发送验证码
    private void getCode() {
        // The phone is read without validation here; request type 1 and result code 102001 go to
        // SystemAsyncTask.
        phone = phoneEt.getText().toString().trim();
        //调发送验证码接口
        showProgress(null, R.string.progress_code_waiting_str);
        new SystemAsyncTask(phone, 1, handler, 102001, "http://203.0.113.10:8080/app_admin_v3/api/").execute();
    }

    private void toMakeCamera() {
        //选择拍照或从相册里选择
        if (dialog == null) {
            // The chooser dialog is built once and reused, and it is shown only if not already
            // visible, so repeated taps do not stack dialogs.
            dialog = new AlertDialog.Builder(this).setItems(
                    new String[]{
                            "相机", "相册"}, new DialogInterface.OnClickListener() {

                @SuppressLint("SimpleDateFormat")
                public void onClick(DialogInterface dialog, int which) {
                    // Runs before either intent is built, since both hand
                    // Uri.fromFile(sdcardTempFile) to the chosen app as the output target.
                    cacheImg("QuanCheng/headimg");
                    // Item 0 (camera) captures a full photo under request 101, to be cropped
                    // later; item 1 (album) asks the picker to crop to crop by crop pixels
                    // directly and returns under request 100.
                    if (which == 0) {
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(sdcardTempFile));
                        startActivityForResult(intent,
                                101);
                    } else {
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                Uri.fromFile(sdcardTempFile));
                        intent.putExtra("crop", "true");
                        intent.putExtra("aspectX", 1);
                        intent.putExtra("aspectY", 1);
                        intent.putExtra("outputX", crop);
                        intent.putExtra("outputY", crop);
                        startActivityForResult(intent,
                                100);
                    }
                }
            }).create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both flows end here: the cropped image is read back from sdcardTempFile, not from data,
        // and shown in the camera image view.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                mBitmap = BitmapFactory
                        .decodeFile(sdcardTempFile.getAbsolutePath());
                cameraIv.setImageBitmap(mBitmap);
            }
        } else if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // After a successful capture, the photo is sent to the crop action, which
                // overwrites the same file, and the result comes back as request 100. A cancelled
                // result in either branch leaves the current image unchanged.
                Intent intent = new Intent("com.android.camera.action.CROP");
                intent.setDataAndType(Uri.fromFile(sdcardTempFile), "image/*");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(sdcardTempFile));
                intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", crop);
                intent.putExtra("outputY", crop);
                startActivityForResult(intent, 100);
            }
        }
    }

    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Called for every message, including each countdown tick, so any progress dialog is
            // dismissed when a reply or a tick arrives.
            cancelProgress();
            switch (msg.what) {
                case 1://倒计时
                    // Each tick lowers time by one and shows it, and while time is positive it
                    // posts itself again after 1000 ms. At 0 the button is re-enabled, time goes
                    // back to 61 and the label is restored, so the display runs from 60 to 1 over
                    // about a minute.
                    time = time - 1;
                    codeBtn.setText("" + time);
                    if (time > 0) {
                        Message m = handler.obtainMessage(1);
                        handler.sendMessageDelayed(m, 1000);
                    } else {
                        codeBtn.setClickable(true);
                        time = 61;
                        codeBtn.setText(R.string.register_bt_code_str);
                    }
                    break;

                case 101002://注册成功返回
                    ApiResultVO vo = (ApiResultVO) msg.obj;
                    // On success, a new UserVo holding only the phone and the hashed password
                    // becomes Constant.CURRENT_USER. It is written to user_login_info.txt, the
                    // same file LoginActivity saves to, before the screen closes.
                    if (vo != null && vo.getErrCode().equals("0")) {
                        //保存用户的信息
                        UserVo user = new UserVo();
                        user.setMobile(phone);
                        user.setPassword(password);
                        Constant.CURRENT_USER = user;
                        FileHelper helper = new FileHelper(RegistActivity.this);
                        Utility.keepUserInfo(user, helper, "user_login_info.txt");
                        //成功
                        showToast("注册成功!");
                        finish();
                    } else if (vo != null) {
                        // A non-zero code shows the server's message; a null result is treated as
                        // a network problem.
                        showToast(vo.getErrMsg());
                    } else {
                        showToast("现在网络不佳，请稍候再试......");
                    }
                    break;

                case 102001://验证码
                    ApiResultVO sysvo = (ApiResultVO) msg.obj;
                    // On success the code button is disabled and the first countdown tick is
                    // scheduled one second later; a failure leaves the button clickable for
                    // another try.
                    if (sysvo != null && sysvo.getErrCode().equals("0")) {
                        showToast("验证码已发送到手机上,请注意查收!");
                        codeBtn.setClickable(false);
                        Message mg = handler.obtainMessage(1);
                        handler.sendMessageDelayed(mg, 1000);
                    } else if (sysvo != null) {
                        showToast(sysvo.getErrMsg());
                    } else {
                        showToast("现在网络不佳，请稍候再试......");
                    }
                    break;

                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

}
