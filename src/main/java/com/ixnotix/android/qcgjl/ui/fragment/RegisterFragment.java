/*
 * Runs a phone-number registration screen. The user asks for an SMS code, then enters the phone
 * number, the code, the password twice and an optional invite code, and submits. getCode and
 * callRegister start network work whose results come back as messages to mHandler. mHandler either
 * starts the resend countdown driven by handler, or stores the logged-in user, fetches the invite
 * code and closes the activity. A successful registration is followed by a separate login task, so
 * the user ends up logged in without a second step. The view must be inflated by initView before
 * initData looks up the widgets.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.task.SystemAsyncTask;
import com.ixneria.android.task.UserAsyncTask;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.InviteInfo;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.UserVo;
import com.ixnotix.android.qcgjl.ui.MainActivity;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AutoGetCode;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseFragment {
	private View view;
	private EditText registerPasswordEt;
	private EditText registerPasswordCurf;
	private EditText registerPhoneEt;
	private EditText codeEt;
	private Button codeBtn;
	private Button checkBtn;
	private TextView agreementTv;
	private Button registerBtn;
	private String phone = "";
	private String password = "";
	private String code = "";
	/**
	 * Width and height in pixels requested from the gallery crop, giving a 180 by 180 image.
	 */
	private int crop = 180;
	/**
	 * Seed for the resend countdown; each tick decrements before displaying, so the button shows
	 * 60 down to 1 before its label returns.
	 */
	private int time = 61;
	private UserVo userVO = null;
	/**
	 * Agreement-accepted flag; it starts true, the checkbox button toggles it, and registration is
	 * refused while it is false.
	 */
	private boolean isRead = true;
	private boolean isPswShow = false;
	private AlertDialog dialog = null;
	private MyApplication app;
	private EditText inviteCode;

	@Override
	public void initData(Bundle savedInstanceState) {
		app = (MyApplication) getActivity().getApplication();
		initFragmentView();
		onClick();

	}

	/**
	 * Must run after initView, since every lookup goes through view.
	 */
	private void initFragmentView() {
		codeBtn = (Button) view.findViewById(R.id.register_bt_code);
		checkBtn = (Button) view.findViewById(R.id.regist_checkbox);
		agreementTv = (TextView) view.findViewById(R.id.register_tv_protocol);
		registerPasswordEt = (EditText) view
				.findViewById(R.id.register_et_password);
		registerPasswordCurf = (EditText) view
				.findViewById(R.id.register_et_password_curf);
		registerPhoneEt = (EditText) view.findViewById(R.id.register_et_phone);
		codeEt = (EditText) view.findViewById(R.id.register_et_code);
		inviteCode = (EditText) view.findViewById(R.id.register_et_invitecode);
		registerBtn = (Button) view.findViewById(R.id.register_bt_register);
	}
	
	AutoGetCode autoGetCode;
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The null check keeps the SMS observer registered once per fragment instance even though
		// onResume runs many times; onDestroy removes it.
		if (autoGetCode == null) {
			autoGetCode = new AutoGetCode(getActivity(), new Handler(), codeEt);
			// Observes the SMS provider and its descendants; AutoGetCode receives codeEt and a
			// main-thread Handler.
			getActivity().getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, autoGetCode);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (autoGetCode != null)
			getActivity().getContentResolver().unregisterContentObserver(autoGetCode);
	}

	/**
	 * Each widget gets its own listener instance, and all of them dispatch on the view id in
	 * MyClickListener.
	 */
	private void onClick() {
		registerBtn.setOnClickListener(new MyClickListener());
		codeBtn.setOnClickListener(new MyClickListener());
		checkBtn.setOnClickListener(new MyClickListener());
		agreementTv.setOnClickListener(new MyClickListener());
		view.findViewById(R.id.register_step0_eye).setOnClickListener(
				new MyClickListener());
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_tv_protocol:
				// Opens the agreement page through an implicit action, passing the URL string and
				// the title as a resource id (an int, not text).
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.WebActivity");
				intent.putExtra("url", getActivity().getResources()
						.getString(R.string.system_protocol_url_str));
				intent.putExtra("title", R.string.service_title_str);
				startActivity(intent);
				break;
			case R.id.register_bt_register:
				if (isRead) {
					toRegister();
				} else {
					showToast("请先看一下我们的用户协议");
				}
				break;
			case R.id.register_bt_code:
				getCode();
				break;
			// Toggles isRead and swaps the checkbox background so the image matches the flag.
			case R.id.regist_checkbox:
				if (isRead) {
					isRead = false;
					checkBtn.setBackgroundResource(R.drawable.protocol);
				} else {
					isRead = true;
					checkBtn.setBackgroundResource(R.drawable.protocolselected);
				}
				break;
			case R.id.register_step0_eye:
				isPswShow = !isPswShow;
				// Changing the transformation method moves the cursor, so the selection end is
				// saved and restored after the switch.
				int pos = registerPasswordEt.getSelectionEnd();
				if (isPswShow) {
					registerPasswordEt
							.setTransformationMethod(HideReturnsTransformationMethod
									.getInstance());
					registerPasswordEt.setSelection(pos);
				} else {
					registerPasswordEt
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
					registerPasswordEt.setSelection(pos);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = LayoutInflater.from(getActivity()).inflate(
				R.layout.regist_content, null);
		return view;
	}

	/**
	 * Validates in a fixed order and stops at the first failure with a toast: empty phone, phone
	 * format (must pass both checks and be 11 characters), empty code, empty password, password of
	 * 6 to 20 letters or digits, then confirmation match. For example "abc12" fails the length
	 * test and "abc-123" fails the character test.
	 */
	private void toRegister() {
		phone = registerPhoneEt.getText().toString().trim();
		password = registerPasswordEt.getText().toString().trim();
		code = codeEt.getText().toString().trim();
		String password_curfirm = registerPasswordCurf.getText().toString()
				.trim();
		if (phone == null || "".equals(phone)) {
			showToast("请先输入您的手机号");
		} else {
			if (!Utility.isMobileNO(phone) || !Utility.isNumeric(phone)
					|| phone.length() != 11) {
				showToast("您的手机号不正确哦");
			} else {
				if (code == null || "".equals(code)) {
					showToast("请先输入您收到的验证码");
				} else {
					if (password == null || "".equals(password)) {
						showToast("请先输入您的密码");
					} else {
						if (password.length() < 6 || password.length() > 20
								|| !Utility.isNumOrLetter(password)) {
							showToast("密码为6~20位英文、数字组成");
						} else {
							// The confirmation is compared with the plain password before the
							// field is replaced by its SHA1 hash; reversing these steps would make
							// every comparison fail.
							if (!password_curfirm.equals(password)) {
								showToast("您两次输入的密码不一致");
							} else {
								// From here the field holds the hash, which is what gets sent and
								// later stored on the user object.
								password = Utility.SHA1(password);
								callRegister(phone, password, code, inviteCode
										.getText().toString());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * Receives results from the async tasks: msg.what tells which request finished (101001 login,
	 * 102001 code sent), and msg.obj carries an ApiResultVO. A result counts as success only when
	 * its errCode is "0".
	 */
	final Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Every result closes the progress dialog, whether it succeeded or not.
			stopProgressDialog();
			ApiResultVO resultVO = (ApiResultVO) msg.obj;
			if (resultVO != null && resultVO.getErrCode().equals("0")) {
				switch (msg.what) {
				case 101001:
					userVO = (UserVo) resultVO.getContent();
					// Puts the hashed password from the field on the user before the user is kept
					// in the application and written to the local file.
					userVO.setPassword(password);
					app.setUserInfo(userVO);
					Utility.keepUserInfo(userVO, new FileHelper(app),
							"user_login_info.txt");
					// getActivity can be null if the fragment is detached by the time the login
					// result arrives; the invite-code request and finish are then skipped.
					if (getActivity() != null) {
						callMyInviteCode();
					}
					// Flags read elsewhere to make other screens reload now that a user is logged
					// in.
					Constant.coupon_fragment_flush = true;
					Constant.personcenter_fragment_flush = true;
					Constant.product_fragment_flush=true;
					Constant.nearby_fragment_flush = true;
					Constant.coupon_detail_flush=true;
					if (getActivity() != null) getActivity().finish();
					break;
				case 102001:
					showToast("验证码已发送到手机上,请注意查收!");
					// Disables the button and schedules the first countdown tick one second later.
					codeBtn.setClickable(false);
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
					break;
				default:
					break;
				}
			} else {
				if (resultVO != null) {
					// Server errors show their message unless it is empty; a null result is
					// treated as a network failure.
					if (!"".equals(resultVO.getErrMsg())) showToast(resultVO.getErrMsg());
				} else {
					showToast("现在网络不佳，请稍候再试......");
				}

			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Drives the resend countdown. Each what-1 message decrements time, shows it and reposts
	 * itself after a second. When time reaches 0 it re-enables the button, restores its label and
	 * resets time to 61 for the next request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			stopProgressDialog();
			switch (msg.what) {
			case 1:
				time--;
				codeBtn.setText("" + time);
				// At time 1 the tick makes it 0, so this branch ends the countdown and the label
				// replaces the "0" at once.
				if (time > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					codeBtn.setClickable(true);
					time = 61;
					codeBtn.setText(R.string.register_bt_code_str);
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Only checks that the phone is non-empty; format checks happen at registration. The result
	 * arrives in mHandler as what 102001.
	 */
	private void getCode() {
		phone = registerPhoneEt.getText().toString().trim();
		if ("".equals(phone)) {
			showToast("手机号不能为空!");
		} else {
			startProgressDialog(R.string.progress_code_waiting_str);
			new SystemAsyncTask(phone, 1, mHandler, 102001,
					"http://api.shop.example/app_admin_v330/api/").execute();
		}
	}

	/**
	 * The chooser dialog is built once and reused. Either choice first calls cacheImg, so the
	 * capture or pick targets a new timestamped file. The camera returns with request code 101;
	 * the gallery returns with 100 and a square crop of crop pixels.
	 */
	private void toMakeCamera() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(getActivity())
					.setItems(
							new String[] { "相机", "相册" },
							new android.content.DialogInterface.OnClickListener() {
								@SuppressLint("SimpleDateFormat")
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									cacheImg(Constant.IMG_HEAD_PATH);
									if (which == 0) {
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(Constant.SDCART_TEMP_FILE));
										startActivityForResult(intent,
												101);
									} else {
										Intent intent = new Intent(
												Intent.ACTION_PICK);
										intent.setDataAndType(
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												"image/*");
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(Constant.SDCART_TEMP_FILE));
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

	/**
	 * local record image photo
	 * 
	 * @param path
	 */
	public void cacheImg(String path) {
		// First points the shared Constant.SDCART_TEMP_FILE at the directory under external
		// storage so it can be created. It then replaces it with a file in that directory named by
		// the current time to the second plus ".jpg", so two calls within the same second get the
		// same name.
		Constant.SDCART_TEMP_FILE = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath(), path);
		if (!Constant.SDCART_TEMP_FILE.exists()) {
			Constant.SDCART_TEMP_FILE.mkdirs();
		}
		Constant.SDCART_TEMP_FILE = new File(
				(Constant.SDCART_TEMP_FILE.getAbsoluteFile()),
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())
						.toString() + ".jpg");
	}

	/**
	 * Needs the user info already set in the application, which mHandler does just before calling
	 * this. Reads datas.ownInviteCode from the response and saves it only when non-empty.
	 */
	private void callMyInviteCode() {
		String url = UrlUtility
				.getUserInviteCode(((MyApplication) getActivity()
						.getApplication()).getUserInfo().getUserId());
		final InviteInfo info = new InviteInfo(getActivity());
		JsonRequestUtil.volleyStringRequest(RegisterFragment.this, url, "",
				new JsonRequestUtil.onErrcodeIs0Response() {

					@Override
					public void onErrcodeIs0(String response) {
						JSONObject json = JSONObject.parseObject(response);
						String codeStr = json.getJSONObject("datas").getString(
								"ownInviteCode");
						if (!TextUtil.isEmpty(codeStr))
							info.saveMyCode(codeStr);
					}
				});
	}

	/**
	 * 注册请求
	 * 
	 * 
	 */
	private void callRegister(final String mobile, final String password,
			final String code, final String inviteCode) {
		startProgressDialog(
				getResources().getString(R.string.progress_register_waiting_str),
				true);
		// A new request queue is created on every registration attempt.
		RequestQueue mQueue = Volley.newRequestQueue(getActivity());
		String url = "http://api.shop.example/app_admin_v330/api//user/reg";
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				stopProgressDialog();
				// JsonRequestUtil runs the callback below only when the response's error code is
				// 0.
				JsonRequestUtil.onResponseSuccess(response, getActivity(),
						new JsonRequestUtil.onResponseSuccess() {

							@Override
							public void onErrcodeIs0() {
								showToast("注册成功!");
								MainActivity.REFRESH_HINT = true;
								Constant.coupon_fragment_flush = true;
								Constant.personcenter_fragment_flush = true;
								Constant.nearby_fragment_flush = true;
								// Here password is the hashed parameter, not the field. The
								// follow-up login reports to mHandler as what 101001, which stores
								// the user and closes the screen.
								new UserAsyncTask(phone, password, mHandler,
										101001, "http://api.shop.example/app_admin_v330/api/").execute();
							}
						});
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				stopProgressDialog();
				showToast("网络连接失败");
			}
		};
		// Sent as a form POST; regSource is always "1", and inviteCode is left out when null or
		// empty.
		StringRequest request = new StringRequest(Request.Method.POST, url,
				listener, errorListener) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> param = new HashMap<String, String>();
				param.put("mobile", mobile);
				param.put("regSource", "1");
				param.put("password", password);
				param.put("validateCode", code);
				if (!TextUtils.isEmpty(inviteCode)) param.put("inviteCode", inviteCode);
				return param;

			}
		};
		mQueue.add(request);
	}
}
