/*
 * Mid-size home-page coupon tile that loads a recommended coupon picture and opens its recommend
 * link in MainDetailsActivity on tap. It is inflated from XML, then filled by setCouponData.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.RecommendCouponVo;

/**
 * 主页自定义优惠券布局
 * 
 */
public class HomePageCouponMidView extends LinearLayout {

	private ImageView brandIcon;
	BitmapUtils bitmapUtils;

	public HomePageCouponMidView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Uses the shared BitmapUtils from Xutils.
		bitmapUtils = Xutils.getBmpUtilInstance(context);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_coupon_mid, null);

		brandIcon = (ImageView) view.findViewById(R.id.brand_icon);

		// The layout was inflated with a null parent, so the fill-parent params are given here.
		this.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Each call reloads the image and replaces the click listener with one holding the new coupon.
	 */
	public void setCouponData(final RecommendCouponVo coupon) {

		// The picture path is prefixed with UrlUtil.API_BASE, so getRecommendPic is expected to
		// return a path relative to it.
		bitmapUtils.display(brandIcon, UrlUtil.API_BASE + coupon.getRecommendPic());

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(),MainDetailsActivity.class);
				intent.putExtra("url", coupon.getRecommendLink());
				// No NEW_TASK flag is added, so this relies on getContext() being an Activity.
				getContext().startActivity(intent);
			}
		});
		this.invalidate();
	}
}
