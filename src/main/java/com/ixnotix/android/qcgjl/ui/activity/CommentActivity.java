package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.http.RequestParams;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CommentPictureAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SelectPictureAdapter;
import com.ixnotix.android.qcgjl.util.BitmapUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 添加评论
 *
 */
public class CommentActivity extends BaseActivity implements View.OnClickListener,CommentPictureAdapter.OnCommentClickListener,RatingBar.OnRatingBarChangeListener {

	ArrayList<String> pictures = new ArrayList<String>();
	/**
	 * 选择并上传图片
	 */
	private static final int REQUESTCODE_SELECT_PICTURE = 1;
	/** 拍照 */
	private static final int REQUESTCODE_TAKE_PICTURE = 2;
	
	/**
	 * 图片显示 GridView
	 */
	private GridView pictureGrid;
	TextView comment;
	CommentPictureAdapter adapter;
	EditText commentContent;
	private static final String ZIP_FILE_NAME = "qcgj.zip";
	/**
	 * 星级评价
	 */
	RatingBar ratingBar;
	float starNum = 4;//默认四颗星
	/**评论信息对象id**/
	String objId = "";
	/** 评论信息对象类型 **/
	String type;

	EditText payEdit;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_comment);
		// "picture" is a placeholder entry that shows the add button in the grid. It is not a file
		// path.
		pictures.add("picture");
		pictureGrid = (GridView) findViewById(R.id.picture_grid);
		ratingBar = (RatingBar)findViewById(R.id.star);
		ratingBar.setOnRatingBarChangeListener(this);
		payEdit = (EditText) findViewById(R.id.pay_text);
		commentContent = (EditText) findViewById(R.id.comment_text);
		commentContent.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;// 输入的文本
			private int editStart;// 光标开始位置
			private int editEnd;// 光标结束位置

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
											  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				editStart = commentContent.getSelectionStart();
				editEnd = commentContent.getSelectionEnd();
				// Caps the comment at 150 characters by removing the text from just before the
				// cursor to the selection end. setText runs this watcher again, but then the
				// length is back within the cap.
				if (temp.length() > 150) {
					showShortToast("你输入的字数已经超过了限制！");
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart;
					commentContent.setText(s);
					commentContent.setSelection(tempSelection);
				}
			}
		});
		
		initGridView();
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText(getTextString(R.string.activity_comment_title));
		findViewById(R.id.title_simple_right).setOnClickListener(this);
		comment = (TextView) findViewById(R.id.title_simple_right);
		comment.setText(getTextString(R.string.activity_comment_star_report));
		comment.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		objId = getIntent().getStringExtra("objId");
		type = getIntent().getStringExtra("type");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUESTCODE_SELECT_PICTURE:
				pictures.clear();
				List<String> list = data.getStringArrayListExtra("picture");
				pictures.addAll(list);
				
				// After a selection the list is rebuilt from the picker's result. The add
				// placeholder is only kept while fewer than 9 real pictures are shown.
				if (pictures.size() < 9 && !pictures.contains("picture")) {
					pictures.add("picture");// 点击按钮
				}
				// 显示gridview
				initGridView();
				break;
			case REQUESTCODE_TAKE_PICTURE:
				break;
			}
		}
	}

	private void initGridView() {
		adapter = new CommentPictureAdapter(getApplicationContext(), pictures, R.layout.item_comment_picture);
		adapter.setListener(this);
		pictureGrid.setAdapter(adapter);
	}

	@Override
	public void finish() {
		// The selection list is static and shared with the picker. Clearing it here means the next
		// comment screen starts with nothing selected.
		if (SelectPictureAdapter.mSelectedImage != null) {
			SelectPictureAdapter.mSelectedImage.clear();
		}
		super.finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.title_simple_right:
			String string = commentContent.getText().toString();
			if (StringUtil.isEmpty(string.trim()) || string.trim().length() < 1) {
				showToast(R.string.comment_no_comment);
				return;
			}
			// The submit button stays disabled until the request ends. onRequestOver,
			// onErrcodeIsNot0 and onFailure enable it again, which blocks double submits.
			startProgressDialog("", false);
			findViewById(R.id.title_simple_right).setClickable(false);
			comment();
			break;
		default:
			break;
		}
	}

	@Override
	public void delete(String pictureUrl) {
		pictures.remove(pictureUrl);
		if (SelectPictureAdapter.mSelectedImage.contains(pictureUrl)) {
			SelectPictureAdapter.mSelectedImage.remove(pictureUrl);
		}
		if (!pictures.contains("picture")) {
			pictures.add("picture");// 点击按钮
		}
		adapter.notifyDataSetChanged();
	}
	
	
	private void comment() {
		RequestParams map = new RequestParams();
		// More than one entry means at least one real picture, since the placeholder is present
		// whenever there are fewer than 9. The placeholder is removed so only real paths are
		// zipped.
		if (pictures.size() > 1) {
			if (pictures.contains("picture")) {
				pictures.remove("picture");
			}
			// Every submission writes to the same fixed zip path and reuses or overwrites the
			// previous archive.
			File zipFile = new File(Constant.IMAGE_ZIP_FILE + ZIP_FILE_NAME);
			File dir = new File(Constant.IMAGE_ZIP_FILE);
			if (!dir.exists()) {
				dir.mkdir();
			}
			if (!zipFile.exists()) {
	            try {
					zipFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	        }
			File picture;
			List<File> pictureFiles = new ArrayList<File>();
			for(String path: pictures){
				picture = new File(path);
				pictureFiles.add(BitmapUtil.getCommentFile(picture));
			}
			try {
				ZipUtil.zipFiles(pictureFiles, zipFile);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			map.addBodyParameter("files[]", zipFile);
		}
		
		
		map.addBodyParameter("shop_id", objId);
		// The rating is sent as float text, so the default 4 stars goes out as "4.0".
		map.addBodyParameter("grade", starNum+"");
		map.addBodyParameter("content", commentContent.getText().toString());
		map.addHeader("Authorization", "Bearer " + application.getUserToken().getToken());
		HttpRequest.postFileRequest(Api.COMMENT, map,new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String response) {
				showShortToast("提交成功！");
				// Lets any receiver registered for "refreshH5" reload once the comment is stored.
				sendBroadcast(new Intent("refreshH5"));
				finish();
				stopProgressDialog();
			}
			
			@Override 
			public void onRequestOver(){
				super.onRequestOver();
				findViewById(R.id.title_simple_right).setClickable(true);
			}
			
			@Override
			public void onErrcodeIsNot0(String response, String msg) {
				super.onErrcodeIsNot0(response, msg);
				findViewById(R.id.title_simple_right).setClickable(true);
			}
			
			@Override
			public void onFailure() {
				super.onFailure();
				findViewById(R.id.title_simple_right).setClickable(true);
			}
		});
	}

	@Override
	public void selectPicture() {
		Intent intent = new Intent(getApplicationContext(),SelectPictureActivity.class);
		startActivityForResult(intent,REQUESTCODE_SELECT_PICTURE);
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float num, boolean fromUser) {
		starNum = num;
	}
}
