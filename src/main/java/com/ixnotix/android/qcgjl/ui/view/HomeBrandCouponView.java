/*
 * Renders one coupon or discount card for the home page from a CouponOrDiscountVo and opens its
 * detail page in MainDetailsActivity on tap. Type "1" is treated as a coupon and any other type as
 * a discount; that choice picks the background, the body content and the detail URL.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

/**
 * 品牌优惠及优惠券 布局
 *
 */
public class HomeBrandCouponView extends LinearLayout {

	/**
	 * The inflated item_main_coupon layout becomes the only child of this layout.
	 */
	public HomeBrandCouponView(Context context, final CouponOrDiscountVo data) {
		super(context);
		addView(getView(data));
	}

	private View getView(final CouponOrDiscountVo data) {
		View v = inflate(getContext(), R.layout.item_main_coupon, null);
		initView(v, data);
		return v;
	}

	private void initView(View view, final CouponOrDiscountVo data) {
		RelativeLayout couponBg = (RelativeLayout) view.findViewById(R.id.coupon_bg);
		ImageView	brandIcon = (ImageView) view.findViewById(R.id.brand_icon);
		TextView couponTitle = (TextView) view.findViewById(R.id.coupon_title);
		TextView couponContent = (TextView) view.findViewById(R.id.coupon_content);
		TextView costPrice = (TextView) view.findViewById(R.id.cost_price);
		TextView price = (TextView) view.findViewById(R.id.price);
		LinearLayout	cuoponContentPrice = (LinearLayout) view.findViewById(R.id.cuopon_content_price);
		
		// equals is called on getType(), so a null type throws here.
		if(data.getType().equals("1")){
			couponBg.setBackgroundResource(R.drawable.main_page_coupon_bg);
		}else{
			couponBg.setBackgroundResource(R.drawable.main_page_discount_bg);
		}
		
		// The same brand_fail_image drawable shows while loading and when loading fails.
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.brand_fail_image));
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.brand_fail_image));
		
		// A new BitmapUtils is created for each card, unlike the views that use the shared Xutils
		// instance.
		BitmapUtils bitmapUtils = new BitmapUtils(getContext());
		bitmapUtils.display(brandIcon, data.getBrandLogoUrl(), config);
		
		couponTitle.setText(data.getName());
		
		if(data.getType().equals("1")){
			// Coupon type "1" shows the price row, costPrice with a yuan sign and price struck
			// through; other coupon types show a fixed text in the theme colour at 13sp.
			if(data.getCouponType().equals("1")){
				couponContent.setVisibility(GONE);
				cuoponContentPrice.setVisibility(VISIBLE);
				costPrice.setText("￥"+data.getCostPrice());
				price.setText(data.getPrice());
				//中间线
				price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			}else{
				couponContent.setVisibility(VISIBLE);
				cuoponContentPrice.setVisibility(GONE);
				couponContent.setTextColor(getContext().getResources().getColor(R.color.main_theme));
				couponContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				couponContent.setText("免费");
			}
		}else{
			// Discounts show a date range built by TimeUtil from the begin and end dates; the
			// price row's visibility is not changed on this path.
			couponContent.setVisibility(VISIBLE);
			couponContent.setText(TimeUtil.getCouponData(data.getBeginDate(),data.getEndDate()));
		}

		this.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if(data.getType().equals("1")){
					intent.setClass(getContext(), MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getCouponDetailsUrl(data.getId()));
					// The coupon page is opened with the cache extra false; the discount page gets
					// no cache extra.
					intent.putExtra("cache", false);
				}else{
					intent.setClass(getContext(), MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getDisountDetailsUrl(data.getId()));
				}
				// NEW_TASK lets startActivity work even when the view's context is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getContext().startActivity(intent);
			}
		});
	
	}
}
