/*
 * Lets the user edit their profile (avatar, nickname, gender, phone binding, WeChat binding) and
 * sends every change in one upload when they leave. Picking a value only updates the on-screen
 * text and one of four pending fields. Leaving, by the back key or the title's left button, passes
 * those fields to callUserEdit. An avatar comes from the camera or the gallery, goes through the
 * square cropper into head.jpg, and is then marked as pending. WeChat binding uses ShareSDK
 * callbacks, which reach handleMessage through UIHandler so that widgets are only touched there.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.cropimage.Crop;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.util.BitmapUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 个人资料编辑
 */

public class PersonCenterEditActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {
	/**
	 * Set once the first upload starts; from then on callUserEdit only finishes, so a failed
	 * upload is not retried by pressing back again.
	 */
	boolean hasPost = false;
	private TextView name;
	private TextView phone;
	private TextView sex;
	private TextView wecat;
	private ImageView photo;
	/**
	 * Pending changes, null until the user picks something; callUserEdit sends only the non-null
	 * ones.
	 */
	private String bmpStrToService,sexStrToService, nickNameToService,
			wxIdStrToService;
	/**
	 * Request codes for startActivityForResult; onActivityResult dispatches on them, next to
	 * Crop.REQUEST_CROP.
	 */
	private static final int START_CARMER = 1; // 开始拍照
	private static final int MOBILE_BIND = 3; // 绑定手机号
	private static final int CHANGE_NAME = 4; // 修改名字

	private static final int CHOOSE_FILE = 5; // 选择文件

	/**
	 * what-codes for UIHandler messages that come back through handleMessage.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	/**
	 * The camera writes to the temp path, and the cropper writes the final avatar to PHOTO_PATH,
	 * which the upload reads.
	 */
	public static final String PHOTO_PATH = Constant.CACHE_PATH + "/head.jpg";
	public static final String PHOTO_PATH_TEMP = Constant.CACHE_PATH
			+ "/temp.jpg";

	@Override
	protected void initView() {
		setContentView(R.layout.activity_person_edit);
		photo = (ImageView) findViewById(R.id.personcenter_edit_img);
		name = (TextView) findViewById(R.id.personcenter_edit_name);
		phone = (TextView) findViewById(R.id.personcenter_edit_phone);
		sex = (TextView) findViewById(R.id.personcenter_edit_sex);
		findViewById(R.id.personcenter_edit_img_lay)
				.setOnClickListener(this);
		findViewById(R.id.personcenter_edit_name_lay)
				.setOnClickListener(this);
		findViewById(R.id.personcenter_edit_phone_lay)
				.setOnClickListener(this);
		findViewById(R.id.personcenter_edit_sex_lay)
				.setOnClickListener(this);
		findViewById(R.id.personcenter_edit_address)
				.setOnClickListener(this);
		findViewById(R.id.personcenter_edit_pswreset)
				.setOnClickListener(this);
		findViewById(R.id.personcenter_edit_wecat_lay)
				.setOnClickListener(this);
		wecat = (TextView) findViewById(R.id.personcenter_edit_wecat);

		setData();
	}

	Uri imageUri; // 图片路径
	private File photoFile;

	private File getPhotoFile() {
		if (photoFile == null) {
			photoFile = new File(PHOTO_PATH);
		}
		return photoFile;
	}

	/**
	 * Fills the widgets from the cached user info and points photoFile at head.jpg, which
	 * startPhotoZoom later uses as the crop destination.
	 */
	private void setData() {
		photoFile = new File(PHOTO_PATH);
		imageUri = Uri.fromFile(photoFile);
		name.setText(application.getUserInfo().getNickname());
		if (!StringUtil.isEmpty(application.getUserInfo().getAccount())) {
			phone.setText(application.getUserInfo().getAccount() + "(已绑定)");
		} else {
			phone.setText("绑定手机号");
		}
		String sexStr = application.getUserInfo().getGender();
		// Only "male" and "female" are recognised; any other value, or none, shows the "please
		// choose" prompt.
		if (!StringUtil.isEmpty(sexStr)) {
			if ("male".equals(sexStr)) {
				sex.setText("男");
			} else if ("female".equals(sexStr)) {
				sex.setText("女");
			} else {
				sex.setText("请选择");
			}
		} else {
			sex.setText("请选择");
		}
		// The server reports WeChat binding as the string "1".
		if (TextUtils.equals("1", application.getUserInfo().getWechat())) {
			wecat.setText("已绑定");
		} else {
			wecat.setText("未绑定");
		}
		Picasso.with(this)
				.load(application.getUserInfo().getAvatar())
				.error(R.drawable.defult_avatar).into(photo);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("个人信息");
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.personcenter_edit_img_lay:// 图像
			PopUI.showTakePicture(this, new PopUI.ITakePictureListerner() {

				@Override
				public void takePicture() {
					takePhoto();

				}

				@Override
				public void choosePicture() {
					showFileChoose();
				}
			});
			break;
		// Passes the current name so the editor starts from it; the result comes back under
		// CHANGE_NAME.
		case R.id.personcenter_edit_name_lay:
			i = new Intent(this, ChangeNameActivity.class);
			i.putExtra("name", name.getText());
			startActivityForResult(i, CHANGE_NAME);
			break;
		case R.id.personcenter_edit_sex_lay:
			// Reuses the picture listener: its takePicture slot means male and its choosePicture
			// slot means female.
			PopUI.showChooseSex(this, new PopUI.ITakePictureListerner() {

				@Override
				public void takePicture() {
					sex.setText("男");
					sexStrToService="male";

				}

				@Override
				public void choosePicture() {
					sex.setText("女");
					sexStrToService="female";
				}
			});
			break;
		case R.id.personcenter_edit_phone_lay:
			startActivityForResult(new Intent(this, MobileBindActivity.class),
					MOBILE_BIND);
			break;
		case R.id.personcenter_edit_wecat_lay:
			Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
			authorize(weChat);
			break;
		case R.id.personcenter_edit_pswreset:
			startActivity(new Intent(this, PswResetActivity.class));
			break;
		case R.id.personcenter_edit_address:
			startActivity(new Intent(this, EditAddressActivity.class));
			break;
		// The left title button acts like the back key: it submits pending changes instead of just
		// closing.
		case R.id.title_simple_left:
			callUserEdit(bmpStrToService, sexStrToService, nickNameToService,
					wxIdStrToService);
			break;
		}
	}

	private int imageDegree = 0;

	/**
	 * Resets the rotation, then has the camera write its full-size image to the temp file instead
	 * of returning a thumbnail.
	 */
	private void takePhoto() {
		imageDegree = 0;
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri tem_imageUri = Uri.fromFile(new File(PHOTO_PATH_TEMP));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, tem_imageUri);
		startActivityForResult(intent, START_CARMER);
	}

	/**
	 * 
	 * 截图
	 * 
	 */
	private void startPhotoZoom(Uri uri) {
		// Crops into photoFile as a square of at most 200×200; the result comes back as
		// Crop.REQUEST_CROP.
		Uri destination = Uri.fromFile(photoFile);
		Crop.of(uri, destination).asSquare().withMaxSize(200, 200)
				.start(PersonCenterEditActivity.this);

	}

	/**
	 * 修改用户信息
	 * 
	 * @param img
	 *            非空时上传头像文件
	 * @param sex
	 *            修改的性别
	 * @param nickname
	 *            昵称
	 * @param wxOpenId
	 *            微信用户id
	 */
	private void callUserEdit(String img, String sex, String nickname,
			String wxOpenId) {
		// By Java precedence this reads as (all four empty) || hasPost, so the screen closes at
		// once with nothing to send or after an upload has already started.
		if (StringUtil.isEmpty(img) && StringUtil.isEmpty(sex)
				&& StringUtil.isEmpty(nickname) && StringUtil.isEmpty(wxOpenId) || hasPost){
			finish();
			return;	
		}
		hasPost=true;
		RequestParams params = new RequestParams();
		if (nickname != null) {
			params.addBodyParameter("nickname", nickname);
		}
		if (sex != null) {
			params.addBodyParameter("gender", sex);
		}
		if (img != null) {
			// img is only a marker; the actual avatar bytes are always read from PHOTO_PATH, which
			// handleCrop wrote.
			params.addBodyParameter("avatar", new File(PHOTO_PATH));
		}
		if (wxOpenId != null) {
			params.addBodyParameter("wechat", wxOpenId);
		}
		HttpRequest.HttpAction result = new BaseHttpAction(this) {

			@Override
			public void onRequestStart() {
				startProgressDialog("正在提交,请稍候", false);
			}

			@Override
			public void onErrcodeIs0(String response) {
				// The "personEdit" broadcast tells other screens to refresh. The activity closes
				// only on success; on failure it stays open.
				sendBroadcast(new Intent("personEdit"));
				finish();
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				stopProgressDialog();
			}

			@Override
			public void onFailure() {
				super.onFailure();
				stopProgressDialog();
			}
		};
		HttpRequest.postFileWithToken(Api.USER, params, result, this);

	}

	/**
	 * 处理裁剪结果，保存并显示头像
	 */
	private void handleCrop(int resultCode, Intent result) {
		// The cropper returns its output Uri in the "output" extra.
		if (resultCode == RESULT_OK) {
			final Uri selectedUri = (Uri) result.getExtras().getParcelable(
					"output");
			InputStream in = null;
			try {
				in = getContentResolver().openInputStream(selectedUri);
			
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			final Bitmap b;
			// imageDegree is non-zero only for camera photos whose orientation tag gave an angle;
			// gallery picks reset it to 0 and are never rotated.
			if (imageDegree != 0) {
				b = BitmapUtil.rotateBitmapByDegree(
						BitmapFactory.decodeStream(in), imageDegree);
			} else {
				b = BitmapFactory.decodeStream(in);
			}
			BitmapUtil.saveBmpToFile(photoFile, b);
			// A non-empty marker so that callUserEdit includes the avatar file.
			bmpStrToService = "abc";
			photo.setImageBitmap(b);
		} else if (resultCode == Crop.RESULT_ERROR) {
			showToast(Crop.getError(result).getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case START_CARMER:
			if (resultCode == RESULT_OK) {
				// The orientation is read from the original camera file before cropping, and
				// handleCrop applies it to the cropped result.
				imageDegree = BitmapUtil.getBitmapDegree(PHOTO_PATH_TEMP);
				Uri destination = Uri.fromFile(new File(PHOTO_PATH_TEMP));
				startPhotoZoom(destination);
			}
			break;
		case CHOOSE_FILE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				startPhotoZoom(uri);
			}
			break;
		case CHANGE_NAME:
			if (resultCode == RESULT_OK && data != null
					&& !StringUtil.isEmpty(data.getStringExtra("name"))) {
				nickNameToService = data.getStringExtra("name");
				name.setText(nickNameToService);
			}
			break;
		case MOBILE_BIND:
			if (resultCode == RESULT_OK && data != null) {
				try {
					phone.setText(data.getStringExtra("phone"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case Crop.REQUEST_CROP:
			handleCrop(resultCode, data);
			// The temp camera file is deleted once the crop returns, whether or not it succeeded.
			new File(PHOTO_PATH_TEMP).delete();
			break;
		}
	}

	private void showFileChoose() {
		imageDegree = 0;
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, CHOOSE_FILE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			callUserEdit(bmpStrToService, sexStrToService,
					nickNameToService, wxIdStrToService);
			break;
		}
		// Consumes every key; back is turned into a submit, and finishing is left to callUserEdit
		// or its success callback.
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/** 发起授权 */
	private void authorize(Platform plat) {
		// Quick path: an authorization already stored with a user id is used directly.
		// MSG_AUTH_COMPLETE is not sent here, so the label is not switched to "bound" on this
		// path.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				login(plat);
				return;
			}
		}

		plat.setPlatformActionListener(this);

		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);

		// Starts authorization and a user-info request; the result arrives in onComplete, onCancel
		// or onError with ACTION_USER_INFOR.
		plat.showUser(null);
	}

	private void login(Platform plat) {

		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
		// Keeps the WeChat user id for the upload, then removes the stored account so the next tap
		// authorizes again.
		wxIdStrToService = plat.getDb().getUserId();
		plat.removeAccount();

	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			login(platform);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		stopProgressDialog();
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.obj = t;
			msg.what = MSG_AUTH_ERROR;
			UIHandler.sendMessage(msg, this);
		}
		t.printStackTrace();
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			showToast("授权操作已取消");
		}
			break;
		case MSG_AUTH_ERROR: {
			Object object = msg.obj;
			// The error type is matched by its simple class name; only a missing or unsupported
			// WeChat client gets a message, and other errors are silent.
			String expName = object.getClass().getSimpleName();
			if ("WechatClientNotExistException".equals(expName)
					|| "WechatTimelineNotSupportedException".equals(expName)
					|| "WechatFavoriteNotSupportedException".equals(expName)) {
				showToast("请安装微信客户端");
			}
		}
			break;
		case MSG_AUTH_COMPLETE: {
			wecat.setText("已绑定");
		}
			break;
		}
		return false;
	}
}
