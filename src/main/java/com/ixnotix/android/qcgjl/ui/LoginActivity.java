/*
 * Login screen. The login button reads the phone and password fields and requires both to be
 * non-empty. It then replaces the password with Utility.SHA1 of it and starts a UserAsyncTask that
 * reports back to mHandler under code 101001. On error code "0", mHandler stores the returned
 * UserVo in Constant.CURRENT_USER and writes it to user_login_info.txt through
 * Utility.keepUserInfo and the FileHelper made in onCreate; getUserInfo reads that same file back.
 * Title-bar buttons close the screen or open registration, and the reset link opens password reset
 * by action string.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixneria.android.task.UserAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.UserVo;
import com.ixnotix.android.qcgjl.ui.util.FileHelper;

import java.io.File;

/**
 * 登陆页面
 */
public class LoginActivity extends BaseActivity {
	private Button loginBtn,registerBtn,backBtn;
	private EditText phoneEt,passwordEt;
	private TextView pwdResetTv;
	private String path = "";
	private String phone = "";
	private String password = "";
	
	private FileHelper helper;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		setActivity(this);
		setTitle(R.string.login_btn_login_str, R.string.login_btn_register_str);//设置顶部按钮名称
		// The helper is created before any request can be sent, because mHandler uses it to write
		// the login file when a response arrives.
		helper = new FileHelper(getApplicationContext());
		initView();
	}
	
	private void initView() {
		backBtn = (Button) findViewById(R.id.titlebar_btn_left);//返回按钮
		backBtn.setOnClickListener(new MyClickListener());
		
		registerBtn = (Button) findViewById(R.id.titlebar_btn_right);//注册按钮
		registerBtn.setOnClickListener(new MyClickListener());
		
		loginBtn = (Button) findViewById(R.id.login_bt_login);//登陆按钮
		loginBtn.setOnClickListener(new MyClickListener());
		
		pwdResetTv = (TextView) findViewById(R.id.login_tv_losspassword);//找回密码
		pwdResetTv.setOnClickListener(new MyClickListener());
		
		phoneEt = (EditText) findViewById(R.id.login_et_account);//用户手机号
		
		passwordEt = (EditText) findViewById(R.id.login_et_password);//用户密码
	}
	
	private void getUserInfo(){
		// The full path is built only to test whether the file exists; the read itself goes
		// through helper by file name.
		path = helper.getSDPATH() + "/" + "user_login_info.txt";
		File file = new File(path);
		if(file.exists()){
			//如果已经存在，则读取用户信息并登陆
			String info = helper.readSDFile("user_login_info.txt").toString().trim();
			// The file is expected to hold at least two '&'-separated fields, with field 0 used as
			// the username and field 1 as the password.
			String[] uInfos = info.trim().split("&");
			toLogin(uInfos[0],uInfos[1]);
		}
	}
	
	/**
	 * 登陆接口
	 */
	private void toLogin(String username,String password) {
		showToast("用户名:" + username + "密码:" + password);
	}
	
	/**
	 * 点击登陆按钮
	 */
	public void clickLogin() {
		phone = phoneEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		// Despite their names, these flags end true only when the matching field is non-empty, so
		// both must be true for the request to be sent.
		boolean isNameNull = true;
		boolean ispasswordNull = true;
		
		if (phone != null && !"".equals(phone)) {
		} else {
			isNameNull = false;
		}
		if (password != null && !"".equals(password)) {
		} else {
			ispasswordNull = false;
		}
		if (isNameNull && ispasswordNull) {
			//1，密码加密
			password = Utility.SHA1(password);
			//2，调登陆接口
			showProgress(null, R.string.progress_login_waiting_str);
			// The result reaches mHandler's 101001 branch, so the code here and the case label
			// there must match.
			new UserAsyncTask(phone, password, mHandler,101001,"http://203.0.113.10:8080/app_admin_v3/api/").execute();
		}else{
			showToast("用户名或密码不对");
		}
	}
	
	
	private class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_tv_losspassword://找回密码
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PwdResetActivity");
				startActivity(intent);
				break;
			case R.id.login_bt_login://登陆
				clickLogin();
				break;
			case R.id.titlebar_btn_left://返回
				finish();
				break;
			case R.id.titlebar_btn_right://注册
				startActivity(new Intent("com.ixnotix.android.qcgjl.ui.RegistActivity"));
				break;
			default:
				break;
			}
			
		}
	}
	
	final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, so the progress shown in clickLogin is dismissed whatever
			// the outcome.
			cancelProgress();
			switch (msg.what) {
			case 101001://登陆成功返回
				ApiResultVO vo = (ApiResultVO)msg.obj;
				// Error code "0" marks success; any other code shows the server's message, and a
				// null result is treated as a network failure.
				if(vo != null && vo.getErrCode().equals("0")){
					//成功
					UserVo uservo = (UserVo) vo.getContent();//返回的用户信息
					Constant.CURRENT_USER = uservo ;
					Utility.keepUserInfo(uservo,helper,"user_login_info.txt");
					showToast("登陆成功!");
				}else if(vo != null){
					showToast(vo.getErrMsg());
				}else{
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
