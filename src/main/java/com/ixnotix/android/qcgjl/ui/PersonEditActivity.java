/*
 * Shows and edits the signed-in user's profile (avatar, nickname and sex) and links to separate
 * screens for phone binding, password reset and addresses. onCreate builds the views, makes sure
 * the avatar file exists and fills the screen from the application's user info. Edits are only
 * staged here: the nickname comes back from ChangeNameActivity, sex comes from a dialog, and the
 * avatar goes through camera or gallery, then a crop activity whose bitmap is written to the
 * shared avatar file. Each staged edit sets needPost. The left title button then posts the changed
 * fields and, on a zero errcode, raises the refresh flags in Constant and closes the screen.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixneria.android.util.JsonRequestUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.UserVo;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.ixnotix.android.qcgjl.ui.activity.ChangeNameActivity;
import com.ixnotix.android.qcgjl.ui.util.FileUtils;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class PersonEditActivity extends BaseActivity {

	private Button btnBack;
	private TextView sexView;

	private String nick = "";
	private String faceString = "";
	private String new_nick = "";
	private String new_faceString = "";
	private String phone = "";

	private ImageView headIv;
	private TextView tvHeadChange;
	private TextView etNickChange;
	private TextView tvPhoneChange;
	private TextView tvPhone;
	private TextView tvPasswprdChange;
	private TextView tvPassword;
	private TextView tvTitle;

	private Bitmap headBitmap = null;

	private AlertDialog dialog = null;
	private int crop = 180;
	private Bitmap mBitmap = null;

	private DisplayImageOptions options = null;

	private MyApplication app = null;

	/**
	 * -1 means sex was not changed on this screen; otherwise it holds the dialog index, 0 for 男
	 * and 1 for 女.
	 */
	private int resetSexPosition = -1;

	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, so they must
	 * stay distinct.
	 */
	private final int CODE_CHANGENAME = 4;
	private final int CHOOSE_FILE = 1;
	private final int START_CARMER = 2;
	private final int ZOOM_OK = 3;
	private final String FILE_NAME = "headimg.png";

	ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * One file serves as camera output, gallery copy target and crop result, and is also the file
	 * displayed after cropping.
	 */
	String file_path = Constant.IMG_HEAD_PATH + "/"
			+ FILE_NAME;

	File avaterFile;

	/**
	 * isPhotoChange becomes true only after a crop result is saved; toPostEdit drops the image
	 * unless it is set, so an avatar file that was never replaced is not uploaded.
	 */
	private boolean isPhotoChange = false;
	private boolean needPost = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.person_edit_activity);
		setActivity(this);
		app = (MyApplication) getApplication(); // 实例化app
		app.addActivity(this);
		setTitle(R.string.personcenter_tv_personedit_str);

		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).displayer(new CircleBitmapDisplayer())
				.build();
		initView();
		initData();
		onClick();
		// User info is restored before initEvent reads it, so a recreated activity fills the
		// screen from the saved copy.
		if (savedInstanceState != null) {
			app.setUserInfo((UserVo) savedInstanceState
					.getSerializable("userInfo"));
		}
		initEvent();

	}

	/**
	 * 初始化Data
	 */
	private void initData() {
		// The file is created empty if missing so later Uri.fromFile calls have a target; a
		// failure is only printed.
		avaterFile = new File(file_path);
		if (!avaterFile.exists()) {
			try {
				avaterFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_btn_left);
		btnBack.setText("保存");
		tvTitle = (TextView) findViewById(R.id.titlebar_textview);

		headIv = (ImageView) findViewById(R.id.personedit_iv_headimage);
		tvHeadChange = (TextView) findViewById(R.id.personedit_tv_headchange);
		etNickChange = (TextView) findViewById(R.id.personcenter_tv_nick);
		tvPhoneChange = (TextView) findViewById(R.id.personcenter_et_phone);
		tvPhone = (TextView) findViewById(R.id.personcenter_tv_phone);
		tvPasswprdChange = (TextView) findViewById(R.id.personcenter_et_password);
		tvPassword = (TextView) findViewById(R.id.personcenter_tv_password);
		sexView = (TextView) findViewById(R.id.personcenter_tv_sex);
	}

	/**
	 * 点击事件监听
	 */
	private void onClick() {
		MyClickListener listener = new MyClickListener();
		btnBack.setOnClickListener(listener);
		headIv.setOnClickListener(listener);
		tvHeadChange.setOnClickListener(listener);
		etNickChange.setOnClickListener(listener);
		tvPhoneChange.setOnClickListener(listener);
		tvPhone.setOnClickListener(listener);
		tvPasswprdChange.setOnClickListener(listener);
		tvPassword.setOnClickListener(listener);

		findViewById(R.id.personcenter_et_nick).setOnClickListener(listener);
		findViewById(R.id.personcenter_tv_nick).setOnClickListener(listener);
		findViewById(R.id.personcenter_rl_headimage)
				.setOnClickListener(listener);
		findViewById(R.id.personcenter_et_sex).setOnClickListener(listener);
		findViewById(R.id.personcenter_address).setOnClickListener(listener);// 修改地址

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Paired with the restore in onCreate under the same "userInfo" key.
		outState.putSerializable("userInfo", app.getUserInfo());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The masked phone is re-read on every resume, so a value changed in the app's user info
		// while another screen was on top is shown on return.
		phone = app.getUserInfo().getMobile();
		tvPhone.setText(TextUtil.hidePhone(phone));
	}

	/**
	 * 初始化绑定信息.
	 */
	private void initEvent() {
		// Sex codes 1 and 2 map to labels; any other value, including 0, shows the prompt text.
		int sex = app.getUserInfo().getSex();// 初始化设置性别默认显示
		switch (sex) {
		case 1:
			sexView.setText("男");
			break;
		case 2:
			sexView.setText("女");
			break;
		default:
			sexView.setText("请选择");
			break;
		}
		nick = app.getUserInfo().getNickname();
		phone = app.getUserInfo().getMobile();
		faceString = app.getUserInfo().getPicUrl();

		// An empty value or the literal text "null" falls back to a bundled drawable chosen by
		// sex, and unknown sex uses the default head.
		if (!TextUtils.isEmpty(faceString) && !"null".equals(faceString)) {
			imageLoader.displayImage("http://api.shop.example/app_admin_v330/"
					+ faceString, headIv, options);
		} else {
			switch (sex) {
			case 1:
				imageLoader.displayImage("drawable://" + R.drawable.login_head,
						headIv, options);
				break;
			case 2:
				imageLoader.displayImage(
						"drawable://" + R.drawable.login_head_girl, headIv,
						options);
				break;
			default:
				imageLoader.displayImage("drawable://" + R.drawable.login_head,
						headIv, options);
				break;
			}
		}
		etNickChange.setText(nick);
		tvPhone.setText(TextUtil.hidePhone(phone));
	}

	/**
	 * 监听后退键，直接结束界面
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without posting staged edits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			super.finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the flag that the success paths set just before finishing.
		Constant.isPerCenterFlush = false;
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * POST - 修改个人信息,...........
	 */
	public void toPostEdit() {
		String url = "http://api.shop.example/app_admin_v330/api/user/edit";
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", app.getUserInfo().getUserId());
		// Example: after only a nickname change, isPhotoChange is false, so the Base64 string
		// built on save is blanked and no img parameter is sent.
		if (!isPhotoChange) {
			new_faceString = "";
		}
		if (!TextUtils.isEmpty(new_faceString)) {
			params.put("img", new_faceString);
		}
		if (!TextUtils.isEmpty(new_nick)) {
			params.put("nickname", new_nick);
		}
		// Example: picking 女 gives index 1, sent as "2", which is the same code initEvent maps to
		// 女.
		if (resetSexPosition != -1) {
			params.put("sex", "" + (resetSexPosition + 1));
		}
		// Runs when the post returns errcode 0; it marks the profile views for refresh and closes
		// this screen.
		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {
			@Override
			public void onErrcodeIs0(String jsonString) {
				Constant.personcenter_fragment_flush = true;
				Constant.isPerCenterFlush = true;
				PersonEditActivity.this.finish();
			}
		};
		JsonRequestUtil.VolleyPostUtil(this, url, "正在提交...", params,
				successListener);

	}

	/**
	 * Handles message 101005 carrying an ApiResultVO; a null result shows a network toast and
	 * still sets isPerCenterFlush.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 101005:
				ApiResultVO resultEdit = (ApiResultVO) msg.obj;
				if (resultEdit != null) {
					// The errcode is compared as the string "0".
					if (resultEdit.getErrCode().equals("0")) {
						Constant.personcenter_fragment_flush = true;
						Constant.isPerCenterFlush = true;
						PersonEditActivity.this.finish();
					} else {
						showToast(resultEdit.getErrMsg());
					}
				} else {
					showToast("现在网络不佳，请稍候再试......");
					Constant.isPerCenterFlush = true;
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The avatar row, its label and the image all share one case, so any of them opens the
			// camera/gallery chooser.
			switch (v.getId()) {
			case R.id.personcenter_rl_headimage:
			case R.id.personedit_tv_headchange:
			case R.id.personedit_iv_headimage:
				toMakeCamera();
				break;
			case R.id.personcenter_tv_nick:
			case R.id.personcenter_et_nick:
				Intent intent = new Intent(PersonEditActivity.this,
						ChangeNameActivity.class);
				// Passes nick as loaded in initEvent; a name already changed on this screen is not
				// what gets sent.
				intent.putExtra("name", nick);
				startActivityForResult(intent, CODE_CHANGENAME);
				break;
			case R.id.personcenter_et_sex:
				final String[] items = new String[] { "男", "女" };
				new AlertDialog.Builder(PersonEditActivity.this).setItems(items,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sexView.setText(items[which]);
								// Only stages the choice; nothing is sent until the save button is
								// pressed.
								resetSexPosition = which;
								needPost = true;
							}
						}).show();
				break;
			case R.id.personcenter_et_phone:
			case R.id.personcenter_tv_phone:
				// Screens are started by action string rather than by class.
				startActivity(new Intent(
						"com.ixnotix.android.qcgjl.ui.MobileBindActivity"));
				break;
			case R.id.personcenter_et_password:
			case R.id.personcenter_tv_password:
				startActivity(new Intent(
						"com.ixnotix.android.qcgjl.ui.PwdResetActivity"));
				break;
			case R.id.personcenter_address:
				// 跳转地址管理界面
				Intent intent_address = new Intent(PersonEditActivity.this,
						EditAddressActivity.class);
				startActivity(intent_address);
				break;
			case R.id.titlebar_btn_left:
				// With no staged edit, the button just closes the screen without a request.
				if (!needPost) {
					finish();
				} else {
					// The nickname is read from the displayed text, which holds either the
					// original value or the ChangeNameActivity result, so a non-empty name is
					// always sent.
					new_nick = etNickChange.getText().toString().trim();
					if (avaterFile == null) {
						new_faceString = "";
					} else {
						// The avatar file is encoded on every save, but toPostEdit discards the
						// result unless a crop was saved.
						new_faceString = Utility.imageToBase64(avaterFile
								.getAbsolutePath());
					}
					
					toPostEdit();
				}
				break;
			}
		}
	}

	/**
	 * 点击头像 - 修改头像对话框
	 */
	private void toMakeCamera() {
		// The chooser dialog is built once and reused; the isShowing check prevents a second show
		// on repeated taps.
		if (dialog == null)
			dialog = new AlertDialog.Builder(this).setItems(new String[] {
					"相机", "相册" }, new DialogInterface.OnClickListener() {
				@SuppressLint("SimpleDateFormat")
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == 0) {
						takePhoto();
					} else {
						showFileChoose();
					}
				}
			}).create();
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case CHOOSE_FILE:
				if (resultCode == RESULT_OK) {
					try {
						// The picked image is copied into avaterFile so the crop step always works
						// on a file URI; an IOException silently abandons the change.
						InputStream is = getContentResolver().openInputStream(
								data.getData());
						FileOutputStream fos = new FileOutputStream(avaterFile);
						copyStream(is, fos);
						fos.close();
						is.close();
						startPhotoZoom(Uri.fromFile(avaterFile));
					} catch (IOException e) {
					}
				}
				break;
			case START_CARMER:
				// The camera already wrote to avaterFile through EXTRA_OUTPUT; cropping starts
				// only when external storage is mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					startPhotoZoom(Uri.fromFile(avaterFile));
				}
				break;
			case ZOOM_OK:
				// Because return-data is true, the crop result arrives as a bitmap in the "data"
				// extra.
				if (null != data) {
					updateImage(data);
				}
				break;
			case CODE_CHANGENAME:
				if (null != data) {
					String nickName = data.getStringExtra("name");
					// An empty name from ChangeNameActivity leaves the nickname and needPost
					// untouched.
					if (!TextUtils.isEmpty(nickName)) {
						etNickChange.setText(nickName);
						needPost = true;
					}
				}
				break;
			}
		}
	}

	private void updateImage(Intent data) {
		// The bitmap is saved under the same directory and name as file_path, recycled once
		// written, and then shown from the file without the circle options used in initEvent.
		Bitmap bmap = data.getParcelableExtra("data");
		FileUtils.savePhotoToSDCard(bmap, Constant.IMG_HEAD_PATH,
				FILE_NAME);
		bmap.recycle();
		imageLoader.displayImage("file://" + file_path, headIv);
		needPost = true;
		isPhotoChange = true;
	}

	/**
	 * 拍照上传
	 */
	private void takePhoto() {
		Intent getImageByCamera = new Intent(
				"android.media.action.IMAGE_CAPTURE");
		// The directory is created before the camera app writes into avaterFile inside it.
		File pathFile = new File(Constant.IMG_HEAD_PATH);
		if (!pathFile.exists()) {
			pathFile.mkdirs();
		}
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(avaterFile));
		startActivityForResult(getImageByCamera, START_CARMER);
	}

	/**
	 * 本地相册上传
	 */
	private void showFileChoose() {
		Intent intent = new Intent("android.intent.action.PICK", null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, CHOOSE_FILE);
	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	private void startPhotoZoom(Uri uri) {
		// Requests a square crop scaled to 256 by 256 pixels, returned inline instead of written
		// to a file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 256);
		intent.putExtra("outputY", 256);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ZOOM_OK);
	}

	// 将图片以PNG格式保存到文件
	public void saveImage(Bitmap bitmap, File localFile) {
		// Writes PNG at quality 100; errors are only printed and the stream is closed in finally
		// even after a failure.
		FileOutputStream fileOutputStream = null;
		try {
			fileOutputStream = new FileOutputStream(localFile);
			if (null != fileOutputStream) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100,
						fileOutputStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if (fileOutputStream != null)
					fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 将输入流内容复制到输出流
	 * 
	 * @param is
	 * @param os
	 * @throws IOException
	 */
	public static void copyStream(InputStream is, OutputStream os)
			throws IOException {
		// Copies in 1 KB chunks until read returns -1; neither stream is closed here, so the
		// caller must close both.
		final int buffer_size = 1024;
		byte[] bytes = new byte[buffer_size];
		while (true) {
			int count = is.read(bytes, 0, buffer_size);
			if (count == -1)
				break;
			os.write(bytes, 0, count);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Only delegates; user info is restored in onCreate instead.
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates; no state is rebuilt on configuration change.
		super.onConfigurationChanged(newConfig);
	}

}
