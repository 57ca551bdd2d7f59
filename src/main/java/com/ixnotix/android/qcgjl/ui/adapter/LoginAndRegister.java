/*
 * Drives a login and registration panel inside a host Activity's view. It binds the widgets,
 * slides the panel in, and turns button taps into asynchronous user and system tasks that reply
 * through mHandler. Each reply carries a what code (101001 login, 101002 register, 102001
 * verification code) and an ApiResultVO whose errCode "0" means success. A successful login stores
 * the user in Constant.CURRENT_USER, saves it to a file, slides the panel out and sends what 1 to
 * the host's handler. Callers must construct the object and call initLogin once before any tap,
 * because every listener uses the widget fields it fills.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixneria.android.task.UserAsyncTask;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.UserVO;
import com.ixnotix.android.qcgjl.ui.CouponDetailActivity;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.fragment.CouponFragment;
import com.ixnotix.android.qcgjl.ui.fragment.NearByFragment;
import com.ixnotix.android.qcgjl.ui.fragment.PersonCenterFragment;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginAndRegister {

	/**
	 * Starts true, so registration is allowed until the agreement checkbox is first tapped; each
	 * tap flips it and swaps the checkbox drawable.
	 */
	private boolean isRead = true;							// 用户协议 是否已阅读标识

	private View loginPage = null;							// 登录页面
	private View registerPage = null;						// 注册页面

	private RadioGroup logRegGroup;							// 登录/注册按钮组

	private Activity activity;								// 当前Activity
	private View view;
	private Toast myToast = null;							// 用户消息提示Toast
	private ProgressDialog myProgressDialog = null;			// 登录加载条提示

	// 用户相关核心数据
	private String account = "";
	private String phone = "";
	private String password = "";
	private String headImg = "";
	private String code = "";

	private AlertDialog dialog = null;
	/**
	 * Side length in pixels of the square crop asked of the gallery picker, used for both outputX
	 * and outputY.
	 */
	private int crop = 180;
	private Bitmap mBitmap = null;

	/**
	 * Countdown value for the code button; the first tick lowers it to 60, so the button shows 60
	 * down to 0 before it is reset to 61.
	 */
	private int time = 61;
	private Button codeBtn;


	private Button loginBtn, registerBtn;					//登录按钮, 注册按钮
	private Button btnRight, btnBack;

	
	private Button checkBtn;								// 用户协议 CheckBox
	private RadioGroup rg;
	private TextView tvTitle;
	private TextView tvResetPassword;						// 用于密码重置的控件
	private TextView agreementTv;							// 用户协议

	private EditText registerAccountEt, registerPasswordEt, registerPhoneEt,codeEt;		// 注册信息输入框,用户昵称、密码、电话、验证码
	private RadioButton rbMale, rbFemale;					//选择男女的框

	private ImageView cameraIv;								// 用于生成用户头像的ImageView

	private EditText LoginPhoneEt, LoginPasswordEt;			// 登录信息输入框，手机号、密码

	// Handler 返回数据时操作
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every reply closes the waiting dialog first, whether it succeeded or not. msg.obj
			// must be an ApiResultVO or null, and null is reported as a poor network.
			cancelProgress();
			ApiResultVO resultVO = (ApiResultVO)msg.obj;
			if(resultVO!=null && resultVO.getErrCode().equals("0")){
				switch (msg.what) {
				case 101002:
					showToast("注册成功!");
					
					// 注册后自动登录
					new UserAsyncTask(phone, password, mHandler,
							101001, "http://203.0.113.10:8080/app_admin_v3/api/")
							.execute();
					
					result = true;
					if (unLoginIv != null) {
						unLoginIv.setVisibility(View.GONE);
					}
					loginActivityOut();
					break;
				case 101001:
					// For code 101001 the content must be a UserVO; it is given the hashed
					// password still held in the password field, and keepUserInfo then saves it.
					userVO = (UserVO)resultVO.getContent();
					userVO.setPassword(password);
					Constant.CURRENT_USER = userVO;
					
					// 保存用户信息
					Utility.keepUserInfo(userVO,
							new FileHelper(activity),
							"user_login_info.txt");
					
					showToast("登陆成功!");
					result = true;
					if (unLoginIv != null) {
						unLoginIv.setVisibility(View.GONE);
					}
					loginActivityOut();
					
					// Host notifications compare exact classes, so a subclass of any of these
					// Activity or Fragment types gets no what 1 message.
					if (activity.getClass() == CouponDetailActivity.class) {
						Message message = new Message();
						message.what = 1;
						CouponDetailActivity mActivity = ((CouponDetailActivity) activity);
						mActivity.getHandler().sendMessage(message);
					}
					if (fragment != null) {
						if (fragment.getClass() == PersonCenterFragment.class) {
							Message message = new Message();
							message.what = 1;
							PersonCenterFragment mFragment = ((PersonCenterFragment) fragment);
							mFragment.getHandler().sendMessage(message);
						}
					}
					if (fragment != null) {
						if (fragment.getClass() == CouponFragment.class) {
							Message message = new Message();
							message.what = 1;
							CouponFragment mFragment = ((CouponFragment) fragment);
							mFragment.getHandler().sendMessage(message);
						}
					}
					if (fragment != null) {
						if (fragment.getClass() == NearByFragment.class) {
							Message message = new Message();
							message.what = 1;
							NearByFragment mFragment = ((NearByFragment) fragment);
							mFragment.getHandler().sendMessage(message);
						}
					}
					break;
				case 102001:
					showToast("验证码已发送到手机上,请注意查收!");
					// Blocks further code requests and starts the countdown on the timer handler;
					// the first tick comes after one second.
					codeBtn.setClickable(false);
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					break;
				default:
					break;
				}
			}else{
				if(resultVO!=null){
					showToast(resultVO.getErrMsg());
				}else{
					showToast("现在网络不佳，请稍候再试......");
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 短信验证码获取计时器
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Each what 1 message lowers time, shows it on codeBtn and reposts itself one second
			// later while time is above zero. At zero the button is clickable again, time returns
			// to 61 and the original label comes back. Starting from 61, the button reads 60 after
			// one second and 0 after 61 seconds.
			cancelProgress();
			switch (msg.what) {
			case 1:
				time--;
				codeBtn.setText("" + time);
				if (time > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					codeBtn.setClickable(true);
					time = 61;
					codeBtn.setText(R.string.register_bt_code_str);
				}
				break;
			}
			super.handleMessage(msg);
		}

	};
	private View viewLogin;
	private Animation animationIn;
	private Animation animationOut;
	private Fragment fragment;
	private UserVO userVO = null;
	private ImageView unLoginIv = null;
	private String imageBase64;
	/**
	 * Set true by mHandler after a successful login or registration; initLogin returns the value
	 * it holds at the moment initLogin runs.
	 */
	private boolean result = false;

	/**
	 * 登录窗口
	 * 
	 * @param activity
	 *            当前Activity
	 * @param view
	 *            当前Activity 对应 view
	 */
	public LoginAndRegister(Activity activity, View view,
			ImageView unLoginIv, Fragment _fragment) {
		this.activity = activity;
		this.view = view;
		myToast = new Toast(activity);
		this.unLoginIv = unLoginIv;
		this.fragment = _fragment;
	}

	/** 初始化 */
	public boolean initLogin() {
		// initView must run first, because initEvent, onClick and initGroup all use the widget
		// fields it assigns.
		initView();
		initEvent();
		onClick();
		initGroup();
		return result;
	}

	/** 登陆/注册界面切换 */
	private void initGroup() {
		// Only the visibility of the two pages changes, so text typed on either page is kept when
		// switching between them.
		logRegGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				switch (checkId) {
				case R.id.login_rb:
					loginPage.setVisibility(View.VISIBLE);
					registerPage.setVisibility(View.GONE);
					break;

				case R.id.register_rb:
					loginPage.setVisibility(View.GONE);
					registerPage.setVisibility(View.VISIBLE);
					break;
				}
			}
		});
	}

	/** 注册控键监听 */
	private void onClick() {
		btnBack.setOnClickListener(new MyClickListener());
		loginBtn.setOnClickListener(new MyClickListener());
		tvResetPassword.setOnClickListener(new MyClickListener());
		codeBtn.setOnClickListener(new MyClickListener());
		cameraIv.setOnClickListener(new MyClickListener());
		registerBtn.setOnClickListener(new MyClickListener());
		checkBtn.setOnClickListener(new MyClickListener());
		agreementTv.setOnClickListener(new MyClickListener());

	}

	/** 初始化事件 */
	private void initEvent() {
		viewLogin.setVisibility(View.VISIBLE);
		loginActivityIn();

		// 设置右上角按钮不可见, 标题文字不可见, " 取消" 文字设置
		btnRight.setVisibility(View.GONE);
		// The left title-bar button serves as the cancel button: its drawables are cleared so only
		// the text shows, and its click slides the panel out.
		btnBack.setText("取消");
		btnBack.setCompoundDrawables(null, null, null, null);
		tvTitle.setVisibility(View.GONE);
	}

	/** 初始化控键 */
	private void initView() {
		LoginPhoneEt = (EditText) view.findViewById(R.id.login_et_account);
		LoginPasswordEt = (EditText) view.findViewById(R.id.login_et_password);
		registerBtn = (Button) view.findViewById(R.id.register_bt_register);
		// main_rg_buttons is looked up on the Activity, not on the given view, and may be absent.
		// It is hidden while the panel is open and shown again in loginActivityOut.
		rg = (RadioGroup) activity.findViewById(R.id.main_rg_buttons);
		viewLogin = view.findViewById(R.id.login_register_ll);
		btnRight = (Button) view.findViewById(R.id.titlebar_btn_right);
		btnBack = (Button) view.findViewById(R.id.titlebar_btn_left);
		loginPage = view.findViewById(R.id.login_rl_content);
		registerPage = view.findViewById(R.id.register_ll_content);
		logRegGroup = (RadioGroup) view
				.findViewById(R.id.login_register_rg_buttons);
		tvTitle = (TextView) view.findViewById(R.id.titlebar_textview);
		loginBtn = (Button) view.findViewById(R.id.login_bt_login);
		codeBtn = (Button) view.findViewById(R.id.register_bt_code);
		tvResetPassword = (TextView) view.findViewById(R.id.login_tv_losspassword);
		cameraIv = (ImageView) view.findViewById(R.id.register_iv_photo);
		checkBtn = (Button) view.findViewById(R.id.regist_checkbox);
		agreementTv = (TextView) view.findViewById(R.id.register_tv_protocol);
		registerAccountEt = (EditText) view.findViewById(R.id.register_et_account);
		registerPasswordEt = (EditText) view.findViewById(R.id.register_et_password);
		registerPhoneEt = (EditText) view.findViewById(R.id.register_et_phone);
		codeEt = (EditText) view.findViewById(R.id.register_et_code);
		rbMale = (RadioButton) view.findViewById(R.id.register_bt_sex01);
		rbFemale = (RadioButton) view.findViewById(R.id.register_bt_sex00);
		
		if (rg != null) {
			rg.setVisibility(View.GONE);
		}
	}

	/**
	 * 执行注册事件
	 */
	private void toRegister() {
		account = registerAccountEt.getText().toString().trim();
		phone = registerPhoneEt.getText().toString().trim();
		password = registerPasswordEt.getText().toString().trim();
		code = codeEt.getText().toString().trim();

		// sex defaults to 2. The male check runs last, so it wins if both buttons report checked.
		if (rbFemale.isChecked()) {
			sex = 2;
		}
		if (rbMale.isChecked()) {
			sex = 1;
		}

		// Checks run in the order nickname, password, phone, so only the first missing field is
		// reported; the verification code is not checked here.
		if (account == null || "".equals(account)) {

			showToast("请输入您的昵称");

		} else if (password == null || "".equals(password)) {

			showToast("请输入您的密码");

		} else if (phone == null || "".equals(phone)) {

			showToast("请输入您的手机号");

		} else if (Utility.isMobileNO(phone) && Utility.isNumeric(phone)) {
			// The avatar comes from the shared file set by cacheImg; while that field is null, an
			// empty string is sent instead.
			if (Constant.SDCART_TEMP_FILE == null) {
				this.imageBase64 = "";
			} else {
				this.imageBase64 = Utility
						.imageToBase64(Constant.SDCART_TEMP_FILE
								.getAbsolutePath());
			}
			// The password is hashed in place, so the field keeps the hash for the auto-login that
			// follows a successful registration.
			password = Utility.SHA1(password);
			showProgress(null, R.string.progress_register_waiting_str);
			new UserAsyncTask(account, password
					, phone,imageBase64,code,sex, mHandler,
					101002, "http://203.0.113.10:8080/app_admin_v3/api/").execute();

		} else {

			showToast("您的手机号位数不正确哦");

		}

	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		phone = registerPhoneEt.getText().toString().trim();
		// Only emptiness is checked before the code request; the phone format is checked only at
		// registration.
		if ("".equals(phone)) {
			showToast("手机号不能为空!");
		} else {
			showProgress(null, R.string.progress_code_waiting_str);
			new SystemAsyncTask(phone, 1, mHandler,
					102001, "http://203.0.113.10:8080/app_admin_v3/api/").execute();
		}
	}

	private int sex = 2;

	/**
	 * 选择用户头像
	 */
	private void toMakeCamera() {
		// The chooser dialog is built once and reused, and show is skipped while it is visible, so
		// repeated taps do not stack dialogs.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(activity)
					.setItems(new String[] { "相机", "相册" },
							new DialogInterface.OnClickListener() {
								@SuppressLint("SimpleDateFormat")
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// A new timestamped target file is made before either choice,
									// so each capture or pick writes its own jpg. Names have
									// one-second resolution, so two choices within the same second
									// share a file name.
									cacheImg("QuanCheng/headimg");
									
									if (which == 0) {
										/**获取用户头像的capture**/
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(Constant.SDCART_TEMP_FILE));

										// Request code 101 marks a camera capture and 100 a
										// gallery pick with crop; the host Activity's result
										// callback receives these codes.
										activity.startActivityForResult(intent, 101);
										
									} else {
										/** 获取用户头像的picture **/
										Intent intent = new Intent(
												Intent.ACTION_PICK);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										// The output file and crop settings go as plain extras,
										// asking for a 1:1 crop of crop by crop pixels.
										intent.putExtra("output", Uri
												.fromFile(Constant.SDCART_TEMP_FILE));
										
										//图片裁剪
										intent.putExtra("crop", "true");
										intent.putExtra("aspectX", 1);
										intent.putExtra("aspectY", 1);
										intent.putExtra("outputX", crop);
										intent.putExtra("outputY", crop);
										activity.startActivityForResult(intent, 100);
									}
								}
							}).create();
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * 缓存头像
	 * @param dir 缓存目录
	 */
	public void cacheImg(String dir){
		// SDCART_TEMP_FILE first holds the directory under external storage, which is created if
		// absent. It is then replaced by a file in that directory named with the pattern
		// yyyyMMddHHmmss plus ".jpg".
		Constant.SDCART_TEMP_FILE = new File(Environment.getExternalStorageDirectory()
				.getAbsolutePath(), dir);
		if (!Constant.SDCART_TEMP_FILE.exists()) {
			Constant.SDCART_TEMP_FILE.mkdirs();
		}
		Constant.SDCART_TEMP_FILE = new File(Constant.SDCART_TEMP_FILE
				.getAbsoluteFile(),
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
						.toString() + ".jpg");
	}
	
	/**
	 * 用户页面动画  Activity IN
	 */
	private void loginActivityIn() {
		animationIn = AnimationUtils.loadAnimation(activity, R.anim.in_from_dowm);
		viewLogin.startAnimation(animationIn);
		// Returning true for every event consumes touches on the panel's empty areas, so they
		// never reach the views behind it.
		viewLogin.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
	}

	/**
	 * 用户页面动画  Activity OUT
	 */
	private void loginActivityOut() {
		// Visibility is set to GONE right after the out-animation starts. Focus then moves to the
		// back button and the soft keyboard is closed.
		animationOut = AnimationUtils.loadAnimation(activity, R.anim.out_to_up);
		viewLogin.startAnimation(animationOut);
		viewLogin.setVisibility(View.GONE);
		Utility.setViewFocus(btnBack);
		Utility.closeInputMethod(activity);
		if (rg != null) {
			rg.setVisibility(View.VISIBLE);
		}
	}

	/***
	 * 显示错误信息
	 * 
	 * @param toastTextId
	 *            提示的内容资源号
	 */
	public void showToast(int toastTextId) {
		// A fresh custom layout is inflated each time and placed into the single shared Toast, so
		// a new message replaces the previous view.
		LayoutInflater inflate = activity.getLayoutInflater();
		View view = inflate.inflate(R.layout.custom_toast,
				(ViewGroup) activity.findViewById(R.id.custom_toast_layout));
		TextView toastTextView = (TextView) view
				.findViewById(R.id.custom_toast_msg_textview);
		toastTextView.setText(toastTextId);
		myToast.setDuration(Toast.LENGTH_SHORT);
		myToast.setView(view);
		myToast.show();
	}

	/***
	 * 显示错误信息
	 * 
	 * @param toastTextStr
	 *            提示的内容
	 */
	public void showToast(String toastTextStr) {
		// A null or blank message, such as an empty server errMsg, falls back to a generic
		// load-failure text.
		if (toastTextStr == null || "".equals(toastTextStr.trim())) {
			toastTextStr = "加载失败!";
		}
		LayoutInflater inflate = activity.getLayoutInflater();
		View view = inflate.inflate(R.layout.custom_toast,
				(ViewGroup) activity.findViewById(R.id.custom_toast_layout));
		TextView toastTextView = (TextView) view
				.findViewById(R.id.custom_toast_msg_textview);
		toastTextView.setText(toastTextStr);
		myToast.setDuration(Toast.LENGTH_SHORT);
		myToast.setView(view);
		myToast.show();
	}

	/**
	 * 显示加载等待进度条提示
	 * 
	 * @param title
	 *            标题
	 * @param msg
	 *            提示信息
	 */
	public void showProgress(String title, String msg) {
		try {
			// Any earlier dialog is cancelled first, so only one progress dialog is tracked.
			// Exceptions are swallowed, and setCancelable(true) lets the back key close the dialog
			// while the request keeps running.
			if (myProgressDialog != null) {
				// 如果窗口已经存在，则关闭之
				myProgressDialog.cancel();
			}
			myProgressDialog = ProgressDialog.show(activity, title, msg);
			myProgressDialog.setCancelable(true);
		} catch (Exception e) {
		}
	}

	/**
	 * 显示加载等待进度条提示
	 * 
	 * @param title
	 *            标题
	 * @param msgId
	 *            提示信息号
	 */
	public void showProgress(String title, int msgId) {
		try {
			if (myProgressDialog != null) {
				// 如果窗口已经存在，则关闭之
				myProgressDialog.cancel();
			}
			myProgressDialog = ProgressDialog.show(activity, title, activity
					.getResources().getString(msgId));
			myProgressDialog.setCancelable(true);
		} catch (Exception e) {
		}
	}

	/**
	 * 取消加载等待进度条提示
	 */
	public void cancelProgress() {
		try {
			// Does nothing before any dialog was shown; the field keeps the closed dialog, so
			// later calls dismiss it again.
			if (myProgressDialog != null) {
				myProgressDialog.dismiss();
				myProgressDialog.cancel();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 登陆界面按键事件监听
	 * 
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {

			case R.id.titlebar_btn_left:
				loginActivityOut();
				break;
				
			case R.id.register_tv_protocol:
				// Opens a web screen through an implicit action string with the protocol URL; the
				// title extra is the resource id integer, not the resolved text.
				Intent intent = new Intent(
						"com.ixnotix.android.qcgjl.ui.WebActivity");
				intent.putExtra("url", activity.getResources().getString(
						R.string.system_protocol_url_str));
				intent.putExtra("title", R.string.service_title_str);
				activity.startActivity(intent);
				break;
			case R.id.regist_checkbox:
				if (isRead) {
					isRead = false;
					checkBtn.setBackgroundResource(R.drawable.protocol);
				} else {
					isRead = true;
					checkBtn.setBackgroundResource(R.drawable.protocolselected);
				}
				break;
				
			case R.id.register_bt_register:
				// Registration runs only while isRead is true; otherwise the user is asked to read
				// the agreement.
				if (isRead) {
					toRegister();
				} else {
					showToast("请先看一下我们的用户协议");
				}
				break;
				
			case R.id.register_iv_photo:
				toMakeCamera();
				break;
				
			case R.id.register_bt_code:
				getCode();
				break;
				
			case R.id.login_bt_login:
				// isNameNull and ispasswordNull are true when their field is non-empty.
				boolean isNameNull, ispasswordNull;
				phone = LoginPhoneEt.getText().toString().trim();
				password = LoginPasswordEt.getText().toString().trim();
				
				if (phone != null && !"".equals(phone)) {
					isNameNull = true;
				} else {
					isNameNull = false;
				}
				if (password != null && !"".equals(password)) {
					ispasswordNull = true;
				} else {
					ispasswordNull = false;
				}
				if (isNameNull && ispasswordNull) {
					// The password is hashed with SHA1 before sending, and the field then holds
					// the hash that mHandler stores in the user on success.
					password = Utility.SHA1(password);
					showProgress(null,R.string.progress_login_waiting_str);
					new UserAsyncTask(phone, password,
							mHandler, 101001,
							"http://203.0.113.10:8080/app_admin_v3/api/").execute();
				} else {
					// The same message covers an empty phone and an empty password; login does no
					// format check.
					showToast("用户名或密码不对");
				}
				break;
				
			case R.id.login_tv_losspassword:
				activity.startActivity(new Intent("com.ixnotix.android.qcgjl.ui.PwdResetActivity"));
				break;
			}
		}

	}
}
