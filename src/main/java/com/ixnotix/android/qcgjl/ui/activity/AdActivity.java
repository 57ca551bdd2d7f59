/*
 * Full-screen splash ad that shows an image read from Constant.UP_IMAGE_PATH with a skip counter.
 * It closes either when the handler countdown runs out or when the counter is tapped, and initView
 * starts the countdown by sending the first message at once.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.BitmapUtil;

public class AdActivity extends BaseActivity implements View.OnClickListener {

	private ImageView loadingImage;
	private final int MAX_SECOND = 5;
	private int leftSecond = MAX_SECOND;
	private TextView time_tv;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_loading);
		loadingImage = (ImageView) findViewById(R.id.loading_iv);
		loadingImage.setImageBitmap(BitmapUtil.fileTobitmap(Constant.UP_IMAGE_PATH));
		time_tv = (TextView) findViewById(R.id.time);
		time_tv.setOnClickListener(this);
		time_tv.setVisibility(View.VISIBLE);

		mHandler.sendEmptyMessage(1);

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so both window calls
		// come before super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
	}

	// Counts down once per second and closes the ad when it reaches the end
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.i("TAG", leftSecond + "");
			// Trace from 5: the messages show 5s, 4s, 3s and 2s; the fifth calls finish but still
			// shows 1s and schedules one more, and that last message finds 0 and returns.
			if (leftSecond == 1){
				finish();
			}else if(leftSecond < 1){
				return;
			}
			time_tv.setText("跳过\n" + leftSecond-- + "s");
			this.sendEmptyMessageDelayed(1, 1000);
		}

	};

	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void getData() {
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
