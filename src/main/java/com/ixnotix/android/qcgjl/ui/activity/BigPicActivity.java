/*
 * Shows the image at the "pic" extra URL and makes it pinch-zoomable once loaded; the title's left
 * button finishes the screen through onClick.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BigPicActivity extends BaseActivity implements View.OnClickListener{
	private ImageView img;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		img = (ImageView) this.findViewById(R.id.pic);
		
		String pic = getIntent().getStringExtra("pic");
		
		Callback callback = new Callback() {
			@Override
			public void onSuccess() {// 图片加载完成后生成放大控件
				// fetch and into run as separate Picasso requests. Zoom is attached only when
				// fetch succeeds, nothing happens on error, and an empty URL loads nothing.
				new PhotoViewAttacher(img);
			}

			@Override
			public void onError() {

			}
		};
		if(!StringUtil.isEmpty(pic)){
			RequestCreator load = Picasso.with(this).load(pic);
			load.fetch(callback);
			load.into(img);
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void initView() {
		this.setContentView(R.layout.activity_big_pic);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView)findViewById(R.id.title_simple_mid)).setText("");
	}

	@Override
	protected void getData() {
		
	}

}
