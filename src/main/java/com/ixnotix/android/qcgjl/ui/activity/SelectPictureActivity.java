/*
 * Lets the user pick pictures from the device's image folders, or take a new photo, and returns
 * the chosen paths to the caller. getData starts a background scan of MediaStore that groups
 * images by parent folder and keeps the folder with the most pictures. The scan then posts to
 * mHandler, which fills the grid through data2View and only then builds the folder popup. Choosing
 * a folder in the popup rebuilds the grid adapter. A camera capture goes through Crop into
 * avaterFile, and that file is added to the selection held in SelectPictureAdapter.mSelectedImage.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.SelectPictureAdapter;
import com.ixnotix.android.qcgjl.ui.cropimage.Crop;
import com.ixnotix.android.qcgjl.ui.view.ListImageDirPopupWindow;
import com.ixnotix.android.qcgjl.util.BitmapUtil;
import com.ixnotix.android.qcgjl.vo.ImageFloderVo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class SelectPictureActivity extends BaseActivity implements ListImageDirPopupWindow.OnImageDirSelected,
		View.OnClickListener, SelectPictureAdapter.onSelectedPictureListener {

	/**
	 * Request code for the camera intent; the crop result comes back on the separate 6709 branch
	 * in onActivityResult.
	 */
	private final int START_CARMER = 1;

	private SelectPictureAdapter mAdapter;
	private GridView mGirdView;
	private TextView done;
	private TextView mImageCount;
	private ProgressDialog mProgressDialog;
	/** 存储文件夹中的图片数量 **/
	private int mPicsSize;
	/**
	 * Target of each capture: the camera writes here, Crop uses it as its destination, and the
	 * rotated result is saved back over it; every takePhoto call replaces it.
	 */
	File avaterFile;
	private TextView dirName;

	private String file_name = "qcgj_comment_";
	/**
	 * Prefix for capture files; initFile appends the current millis and ".png", giving a name such
	 * as qcgj_comment_<millis>.png under IMG_HEAD_PATH.
	 */
	String file_path = Constant.IMG_HEAD_PATH + "/" + file_name;

	private List<String> mImgs = new ArrayList<String>();

	/**
	 * Folder shown in the grid: first the folder with the most pictures from the scan, later
	 * whichever folder the user picks.
	 */
	private File mImgDir;

	/** 文件夹路径 **/
	private HashSet<String> mDirPaths = new HashSet<String>();

	private RelativeLayout mBottomLy;

	/**
	 * Only folders with at least one matching file are added here, and the popup is built from
	 * this list.
	 */
	private List<ImageFloderVo> mImageFloders = new ArrayList<ImageFloderVo>();

	/** 屏幕高度 **/
	private int mScreenHeight;

	private ListImageDirPopupWindow mListImageDirPopupWindow;

	private RelativeLayout titleLayout;
	/**
	 * Summed once per distinct folder during the scan, so each folder's files are counted a single
	 * time.
	 */
	int totalCount = 0;

	CheckBox title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen height is recorded here so initListDirPopupWindw can size the popup below the
		// title bar.
		DisplayMetrics outMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

		mScreenHeight = outMetrics.heightPixels;
	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_select_picture);
		mGirdView = (GridView) findViewById(R.id.id_gridView);
		done = (TextView) findViewById(R.id.done);
		dirName = (TextView) findViewById(R.id.dir_name);
		dirName.setOnClickListener(this);
		mImageCount = (TextView) findViewById(R.id.id_total_count);
		mBottomLy = (RelativeLayout) findViewById(R.id.id_bottom_ly);
		titleLayout = (RelativeLayout) findViewById(R.id.title);
		done.setOnClickListener(this);
		mBottomLy.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		title = (CheckBox) findViewById(R.id.title_mid);
		title.setText(getTextString(R.string.activity_select_picture_title));
		title.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		getImages();
	}

	// 为View绑定数据
	@SuppressWarnings("deprecation")
	private void data2View() {
		// mImgDir stays null when the scan found no folder with a picture, so the grid is left
		// empty and only a toast is shown.
		if (mImgDir == null) {
			showToast("\u64e6\uff0c\u4e00\u5f20\u56fe\u7247\u6ca1\u626b\u63cf\u5230");
			return;
		}

		// The suffix match is case-sensitive, so "a.JPG" is not listed even though MediaStore
		// returned it.
		mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		}));

		mAdapter = new SelectPictureAdapter(getApplicationContext(), mImgs, R.layout.item_select_picture, mImgDir.getAbsolutePath());
		mGirdView.setAdapter(mAdapter);
		mAdapter.setListener(this);
		title.setText(getTextString(R.string.activity_select_picture_title) + "(" + mImgDir.getName() + ")");

		// The count comes from the adapter's static selection, so pictures chosen earlier are
		// included in it.
		mImageCount.setText(String.format(getTextString(R.string.activity_select_picture_num), SelectPictureAdapter.mSelectedImage.size()));
	}

	private void initListDirPopupWindw() {
		// The popup fills the width, and its height is the screen height minus the title bar; for
		// example 1920 - 144 = 1776 px.
		mListImageDirPopupWindow = new ListImageDirPopupWindow(WindowManager.LayoutParams.MATCH_PARENT, mScreenHeight - (int) getResources().getDimension(R.dimen.title_bar_height),
				mImageFloders, LayoutInflater.from(getApplicationContext()).inflate(R.layout.list_dir, null));

		// On dismiss the title checkbox is unchecked and the window alpha is set back to 1.
		mListImageDirPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				title.setChecked(false);
				WindowManager.LayoutParams lp = SelectPictureActivity.this.getWindow().getAttributes();
				lp.alpha = 1f;
				SelectPictureActivity.this.getWindow().setAttributes(lp);
			}
		});

		mListImageDirPopupWindow.setOnImageDirSelected(this);
	}

	/**
	 * 扫描SD卡 获取手机文件
	 */
	private void getImages() {
		// Without mounted external storage there is nothing to scan, so no progress dialog is
		// shown and no thread is started.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			showToast("\u6682\u65e0\u5916\u90e8\u5b58\u50a8");
			return;
		}

		// 显示进度条
		if (mProgressDialog == null) {
			mProgressDialog = ProgressDialog.show(this, null, "\u6b63\u5728\u52a0\u8f7d...");
		}

		// The MediaStore query and folder listing run off the UI thread; results reach the UI only
		// through mHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String firstImage = null;

				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();

				// Only JPEG and PNG rows are returned, sorted by DATE_MODIFIED ascending.
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] { "image/jpeg", "image/png" },
						MediaStore.Images.Media.DATE_MODIFIED);
				Log.e("TAG", mCursor.getCount() + "");

				while (mCursor.moveToNext()) {
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

					Log.e("TAG", path);

					if (firstImage == null)
						firstImage = path;

					File parentFile = new File(path).getParentFile();
					if (parentFile == null)
						continue;
					String dirPath = parentFile.getAbsolutePath();
					ImageFloderVo imageFloder = null;

					// Several images share one folder, so each folder is listed and counted only
					// for the first image seen in it.
					if (mDirPaths.contains(dirPath))
						continue;

					else {
						mDirPaths.add(dirPath);
						imageFloder = new ImageFloderVo();
						imageFloder.setDir(dirPath);
						imageFloder.setFirstImagePath(path);
					}

					String[] fileNames = parentFile.list(new FilenameFilter() {

						@Override
						public boolean accept(File dir, String filename) {
							if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
								return true;
							return false;
						}
					});

					int picSize = 0;

					if (fileNames != null)
						picSize = fileNames.length;
					totalCount += picSize;

					imageFloder.setCount(picSize);

					if (picSize != 0)
						mImageFloders.add(imageFloder);

					// A strict comparison keeps the earlier folder on a tie; with folders A=3 and
					// B=5, B becomes mImgDir and mPicsSize becomes 5.
					if (picSize > mPicsSize) {
						mPicsSize = picSize;
						mImgDir = parentFile;
					}
				}
				mCursor.close();
				mDirPaths = null;

				// Handing off to mHandler moves the grid and popup setup back to the main thread
				// once the scan has finished.
				mHandler.sendEmptyMessage(0x110);
			}
		}).start();

	}

	/**
	 * The message code is not checked: any message dismisses the dialog, fills the grid and builds
	 * the popup, in that order.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}

			data2View();
			initListDirPopupWindw();
		};
	};

	/**
	 * 剪切图片
	 */
	private void startPhotoZoom(Uri uri) {

		Uri destination = Uri.fromFile(avaterFile);
		// Crop makes a square image of at most 400×400 and writes it to avaterFile, overwriting
		// the camera output.
		Crop.of(uri, destination).asSquare().withMaxSize(400, 400).start(SelectPictureActivity.this);
	}

	/*
	 * 选择图片文件夹
	 */
	@Override
	public void selected(ImageFloderVo floder) {
		// The grid gets a new adapter for the chosen folder; the selection lives in the adapter's
		// static set, so it carries over.
		mImgDir = new File(floder.getDir());
		mImgs = Arrays.asList(mImgDir.list(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg"))
					return true;
				return false;
			}
		}));

		mAdapter = new SelectPictureAdapter(getApplicationContext(), mImgs, R.layout.item_select_picture, mImgDir.getAbsolutePath());
		mAdapter.setListener(this);

		mGirdView.setAdapter(mAdapter);
		title.setText(getTextString(R.string.activity_select_picture_title) + "(" + mImgDir.getName() + ")");
		mListImageDirPopupWindow.dismiss();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.done:
			Intent intent = new Intent();
			// The whole shared selection is returned under the "picture" extra.
			intent.putStringArrayListExtra("picture", SelectPictureAdapter.mSelectedImage);
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.dir_name:
			// The camera opens only while fewer than 9 pictures are selected: with 8 it opens,
			// with 9 the limit toast is shown.
			if (SelectPictureAdapter.mSelectedImage.size() < 9)
				takePhoto();
			else
				showLongToast(getTextString(R.string.activity_select_picture_toast));
			break;
		case R.id.title_mid:
			// The popup exists only after the scan finishes, so a tap before that does nothing.
			if (mListImageDirPopupWindow != null) {
				mListImageDirPopupWindow.setAnimationStyle(R.style.anim_popup_dir);
				mListImageDirPopupWindow.showAsDropDown(titleLayout, 0, 0);

			}
			break;
		default:
			break;
		}
	}

	private void takePhoto() {
		// The angle is cleared so that a cancelled capture cannot leave an old rotation behind for
		// the next crop.
		imageDegree = 0;
		initFile();
		Intent aIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		File f = new File(Constant.IMG_HEAD_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		Uri u = Uri.fromFile(avaterFile);

		// The camera writes its full-size output to avaterFile's URI, which onActivityResult reads
		// back.
		aIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
		startActivityForResult(aIntent, START_CARMER);
	}

	private int imageDegree = 0;

	private void initFile() {
		// The name comes from the current millis, so each capture gets a new file, and an empty
		// file is created straight away.
		avaterFile = new File(file_path + Calendar.getInstance().getTimeInMillis() + ".png");
		if (!avaterFile.exists()) {
			try {
				avaterFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onclick() {
		// Called by the adapter when the selection changes; it refreshes the count label from the
		// shared set.
		int num = SelectPictureAdapter.mSelectedImage.size();
		if (mImageCount != null) {
			mImageCount.setText(String.format(getTextString(R.string.activity_select_picture_num), num));
		}
	}

	@Override
	public void showToast() {
		showLongToast(getTextString(R.string.activity_select_picture_toast));
	}

	@Override
	public void takePicture(String name) {
		// The name argument is ignored, and every request opens the camera the same way.
		takePhoto();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case START_CARMER:
			if (resultCode == RESULT_OK) {
				// Only a capture that succeeded goes on to the crop. Its angle is read from the camera
				// file and kept for the crop result.
				imageDegree = BitmapUtil.getBitmapDegree(avaterFile.getAbsolutePath());
				startPhotoZoom(Uri.fromFile(avaterFile));
			}
			break;
		case 6709: // 剪切结果
			if (resultCode == RESULT_OK) {
				// The cropped image is read from the URI in the result's EXTRA_OUTPUT extra.
				Uri croppedUri = (Uri) data.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);
				InputStream in = null;
				try {
					in = getContentResolver().openInputStream(croppedUri);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
				}
				Bitmap b;
				// The saved angle is applied only when it is not 0, for example 90 for a photo
				// taken in portrait orientation.
				if (imageDegree != 0) {
					b = BitmapUtil.rotateBitmapByDegree(BitmapFactory.decodeStream(in), imageDegree);
				} else {
					b = BitmapFactory.decodeStream(in);
				}

				// The decoded and rotated bitmap replaces avaterFile, whose path is then added to
				// the selection and returned straight away.
				BitmapUtil.saveBmpToFile(avaterFile, b);
				SelectPictureAdapter.mSelectedImage.add(avaterFile.getAbsolutePath());
				Intent intent = new Intent();
				intent.putStringArrayListExtra("picture", SelectPictureAdapter.mSelectedImage);
				setResult(RESULT_OK, intent);
				finish();

			}
			break;
		default:
			break;
		}
	}
}
