/*
 * Binds followed-brand BrandVo rows into the item_main_brand layout. It hides the title block,
 * favor button and distance area, so a row shows only the logo, name, service text and
 * coupon/discount icons. Picasso loads logo_img as a full URL, with brand_fail_image as both
 * placeholder and error image.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BrandVo;

import java.util.List;

public class CareAdapter extends CommonAdapter<BrandVo> {


	public CareAdapter(Context context, List<BrandVo> mDatas) {
		super(context, mDatas, R.layout.item_main_brand);
	}

	@Override
	public void convert(ViewHolder helper, final BrandVo item, int position) {
		helper.setViewVisible(R.id.title_lay, View.GONE);
		helper.setViewVisible(R.id.brand_favor, View.GONE);
		helper.setViewVisible(R.id.brand_lbs, View.GONE);
		ImageView brand_icon =  (ImageView) helper
				.getView(R.id.brand_icon);
		Picasso.with(mContext).load(item.getLogo_img()).placeholder(R.drawable.brand_fail_image).error(R.drawable.brand_fail_image).into(brand_icon);
		checkCouponAndDiscount(helper, item);
		helper.setText(R.id.brand_name, item.getName());
		helper.setText(R.id.brand_classify, item.getService());

	}

	/**
	 * Each flag equal to 1 shows its icon and any other value hides it; both are set on every bind
	 * so reused rows stay correct.
	 */
	private void checkCouponAndDiscount(ViewHolder helper, BrandVo item) {
		if (item.getCoupon() == 1) {
			helper.setViewVisible(R.id.coupon_icon, View.VISIBLE);
		} else {
			helper.setViewVisible(R.id.coupon_icon, View.GONE);
		}

		if (item.getDiscount() == 1) {
			helper.setViewVisible(R.id.discount_icon, View.VISIBLE);
		} else {
			helper.setViewVisible(R.id.discount_icon, View.GONE);
		}
	}

}
