/*
 * Home-page banner that shows a recommended coupon picture and opens its recommend link in
 * MainDetailsActivity on tap. It is built from XML through the AttributeSet constructor and filled
 * later by setCouponData.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.RecommendCouponVo;

/**
 *  首页自定义优惠券布局
 *	
 */
public class HomePageCouponBigView extends RelativeLayout {

	private ImageView brandIcon;
	BitmapUtils bitmapUtils;

	public HomePageCouponBigView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Uses the shared BitmapUtils from Xutils.
		bitmapUtils = Xutils.getBmpUtilInstance(context);
		initView(context);		
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_coupon_big, null);

		brandIcon = (ImageView) view.findViewById(R.id.brand_icon);

		// The layout was inflated with a null parent, so the fill-parent params are given here.
		this.addView(view, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Each call reloads the image and replaces the click listener with one holding the new coupon;
	 * the picture URL is used as given, unlike the mid view, which prefixes it.
	 */
	public void setCouponData(final RecommendCouponVo coupon) { 

		bitmapUtils.display(brandIcon, coupon.getRecommendPic());
		
		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), MainDetailsActivity.class);
				intent.putExtra("url", coupon.getRecommendLink());
				// No NEW_TASK flag is added, so this relies on getContext() being an Activity.
				getContext().startActivity(intent);
			}
		});
		this.invalidate();
	}
}
