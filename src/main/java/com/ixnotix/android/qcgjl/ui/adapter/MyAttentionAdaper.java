/*
 * Binds the user's followed brands to an expandable list, with one group row per brand and one
 * child row per coupon or discount in that brand's child list. The group row shows the brand's
 * logo, service, English name and distance, and a tap on it opens the brand's H5 detail page. Each
 * child row is styled by its type and shows either prices, a free label or a validity range. A tap
 * on a child opens its coupon or discount page. Every page opens in MainDetailsActivity through an
 * "url" extra built by H5UrlUtil.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.AttentionBrandVo;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

/**
 * 我的关注listview适配器
 * 
 */

public class MyAttentionAdaper extends CommomExpandAdapter<AttentionBrandVo> {

	public MyAttentionAdaper(Context mContext, List<AttentionBrandVo> mDatas) {
		super(mContext, mDatas, R.layout.search_brand_headview, R.layout.item_home_attention);
	}

	@Override
	public void convertGroup(ViewHolder helper, final AttentionBrandVo item,int position) {
		// Picasso loads the logo into brand_icon in the background, so the row is drawn before the
		// image arrives.
		Picasso.with(mContext).load(item.getBrandLogoUrl()).into((ImageView) helper.getView(R.id.brand_icon));
		// The listener is set again on every bind so a recycled row opens the brand it now shows,
		// not the one it showed before.
		helper.getView(R.id.root_lay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,MainDetailsActivity.class);
		        intent.putExtra("url", H5UrlUtil.getBrandDetailsUrl(item.getBrandId()));
		        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
		        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		helper.setText(R.id.brand_classify, item.getService());
		helper.setText(R.id.brand_name, item.getBrandNameEn());
		// Distance is compared as text, so only an empty value, "0" or "0.0" hides the label; for
		// example "1.5" is shown after formatting by StringUtil.fomateDistance.
		if (StringUtil. isEmpty(item.getDistance()) || item.getDistance().equals("0") || item.getDistance().equals("0.0")) {
			helper.getView(R.id.brand_lbs).setVisibility(View.GONE);
		} else {
			helper.setText(R.id.brand_lbs, StringUtil.fomateDistance(item.getDistance()));
			// Visibility is set back to VISIBLE because a recycled row may have been hidden by an
			// earlier zero-distance brand.
			helper.getView(R.id.brand_lbs).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void convertChild(ViewHolder helper,AttentionBrandVo item, int groupPosition,int childPosition) {
		// childPosition indexes straight into the brand's own child list, so this row reflects one
		// entry of item.getChildList().
		final CouponOrDiscountVo childVo = item.getChildList().get(childPosition);
		// Types arrive either as words or as codes: "discount" or "0" gets the discount
		// background, and anything else gets the coupon background.
		if (TextUtils.equals(childVo.getType(), "discount") || TextUtils.equals(childVo.getType(), "0")) {
			helper.getView(R.id.coupon_lay).setBackgroundResource(R.drawable.discount_bg);
		} else {
			helper.getView(R.id.coupon_lay).setBackgroundResource(R.drawable.coupon_bg);
		}
		helper.getView(R.id.coupon_lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String type = childVo.getType();
				Intent intent = new Intent();
				
				// Types "coupon" and "1" open coupon details, and every other type opens discount details.
				// Both pages are opened with cache set to false.
				if (TextUtils.equals(type, "coupon") || TextUtils.equals(type, "1")) {
					intent.setClass(mContext, MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getCouponDetailsUrl(childVo.getId()));
					intent.putExtra("cache", false);
				} else {
					intent.setClass(mContext, MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getDisountDetailsUrl(childVo.getId()));
					intent.putExtra("cache", false);
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		
		TextView date_tv = (TextView) helper.getView(R.id.coupon_date);
		// Coupon children ("coupon" or "1") split on couponType: "1" shows current and
		// struck-through original prices, and any other value shows a free label in the theme
		// colour.
		if (TextUtils.equals(childVo.getType(), "coupon") || TextUtils.equals(childVo.getType(), "1")) {
			if (!StringUtil.isEmpty(childVo.getCouponType()) && childVo.getCouponType().equals("1")) {
				helper.getView(R.id.coupon_discount_lay).setVisibility(View.VISIBLE);
				helper.getView(R.id.coupon_date).setVisibility(View.GONE);
				helper.setText(R.id.coupon_xianjia, "￥" + childVo.getCostPrice());
				TextView yuanjia = (TextView) helper.getView(R.id.coupon_yuanjia);
				yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线
				yuanjia.setText(childVo.getPrice());
			} else {
				helper.getView(R.id.coupon_discount_lay).setVisibility(View.GONE);
				helper.getView(R.id.coupon_date).setVisibility(View.VISIBLE);
				// Colour and text size are set on each bind because the non-coupon branch gives
				// the same recycled TextView a different colour and a 12sp size.
				date_tv.setTextColor(mContext.getResources().getColor(R.color.main_theme));
				date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				try {
					date_tv.setText("免费");
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		} else {
			helper.getView(R.id.coupon_discount_lay).setVisibility(View.GONE);
			// Discounts hide the price pair and show a validity range instead.
			helper.getView(R.id.coupon_date).setVisibility(View.VISIBLE);
			date_tv.setTextColor(mContext.getResources().getColor(R.color.activity_search_main_details_coupon_date));
			date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			try {
			// Begin and end dates are parsed as epoch longs and formatted by TimeUtil; if either
			// is not numeric, the catch shows the raw strings joined by "-".
			date_tv.setText("有效期 "  + TimeUtil.longTodateYYYYMMDD(Long.parseLong(childVo.getBeginDate())) + "-" + TimeUtil.longTodateYYYYMMDD(Long.parseLong(childVo.getEndDate())));
			} catch(NumberFormatException e) {
				date_tv.setText("有效期 "  + childVo.getBeginDate() + "-" + childVo.getEndDate());
			}
		}

		helper.setText(R.id.coupon_title, childVo.getName());
	}

}
