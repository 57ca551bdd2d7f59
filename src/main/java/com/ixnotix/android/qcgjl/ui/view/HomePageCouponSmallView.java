/*
 * Small home-page tile for a recommended shop coupon: it shows the coupon picture and opens the
 * recommend link in MainDetailsActivity on tap. It is inflated from XML, then filled by
 * setCouponData.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.RecommendCouponVo;

/**
 * 主页:好店推荐
 */
public class HomePageCouponSmallView extends LinearLayout {

	private TextView couponName;
	private TextView brandName;
	private ImageView brandIcon;

	BitmapUtils bitmapUtils;

	public HomePageCouponSmallView(Context context, AttributeSet attrs) {
		super(context, attrs);

		bitmapUtils = Xutils.getBmpUtilInstance(context);
		initView(context);
	}

	private void initView(Context context) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.home_page_coupon_small, null);

		// couponName and brandName are looked up, but setCouponData sets neither, so they keep the
		// layout's own text.
		couponName = (TextView) view.findViewById(R.id.coupon_name);
		brandName = (TextView) view.findViewById(R.id.brand_name);
		brandIcon = (ImageView) view.findViewById(R.id.brand_icon);

		// The layout was inflated with a null parent, so the fill-parent params are given here.
		this.addView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Each call reloads the image from the unprefixed picture URL and replaces the click listener
	 * with one holding the new coupon.
	 */
	public void setCouponData(final RecommendCouponVo coupon) {

		bitmapUtils.display(brandIcon, coupon.getRecommendPic());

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
