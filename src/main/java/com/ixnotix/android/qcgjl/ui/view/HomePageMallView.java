/*
 * Home-page tile for a mall activity: it loads the activity's main picture into a rounded image,
 * shows the mall name and opens the mall detail page in MainDetailsActivity on tap. It is inflated
 * from XML, then filled by setAcitivity.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.vo.HomeActivityVo;

public class HomePageMallView extends LinearLayout {

	private Context context;
	BitmapDisplayConfig config;

	RoundedImageView mallIcon;
	TextView mallName;
	TextView mallActivity;

	public HomePageMallView(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// The fallback drawable is list_fail_bg_big, the same one Picasso uses in setAcitivity.
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getContext().getResources().getDrawable(
				R.drawable.list_fail_bg_big));

		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_mall, null);
		mallIcon = (RoundedImageView) view.findViewById(R.id.mall_image);
		mallName = (TextView) view.findViewById(R.id.mall_name);
		mallActivity = (TextView) view.findViewById(R.id.mall_activity);

		this.addView(view);
	}

	public void setAcitivity(final HomeActivityVo activityVo) {

		// Picasso shows list_fail_bg_big both while loading and on error.
		Picasso.with(context).load(activityVo.getMainPicUrl()).placeholder(R.drawable.list_fail_bg_big).error(R.drawable.list_fail_bg_big).into(mallIcon);
		
		// The mall name goes into mallActivity; mallName is not set here.
		mallActivity.setText(activityVo.getMallName());

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),MainDetailsActivity.class);
				// The detail URL is built from the mall id, and NEW_TASK lets the start work from
				// a non-Activity context.
				intent.putExtra("url",H5UrlUtil.getMallDetailsUrl(activityVo.getMallId()));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
	}
}
