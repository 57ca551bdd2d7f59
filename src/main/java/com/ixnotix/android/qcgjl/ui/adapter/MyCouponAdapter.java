/*
 * Binds the user's coupons grouped by brand: each row shows brand name, logo, coupon name and end
 * date. A nested MyListView lists that row's coupon codes through CouponItemAdapter.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.MyCouponVo;

import java.util.List;

public class MyCouponAdapter extends CommonAdapter<MyCouponVo> {

	public MyCouponAdapter(Context context, List<MyCouponVo> mDatas) {
		super(context, mDatas, R.layout.item_my_coupon);
	}

	@Override
	public void convert(ViewHolder helper, MyCouponVo item, int position) {
		View view = helper.getView(R.id.lay);
		helper.setText(R.id.brand_name, item.getBrand_name());
		helper.setText(R.id.coupon_name, item.getName());
		helper.setText(R.id.coupon_date, item.getEnd_date());
		helper.setImageUrl(R.id.brand_icon, item.getBrand_logo());
		// The cast needs the lay view to sit inside a LinearLayout. Only the first row gets the
		// x15 top margin, and others are reset to 0 because recycled views keep their old margin.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
		if (position == 0) {
			int topHight = (int) mContext.getResources().getDimension(R.dimen.x15);
			layoutParams.topMargin = topHight;
		} else {
			layoutParams.topMargin = 0;
		}
		view.setLayoutParams(layoutParams);

		MyListView list = (MyListView) helper.getView(R.id.item_coupon_item_list);
		// A fresh CouponItemAdapter is built on every bind from this row's coupon codes.
		BaseAdapter adapter = new CouponItemAdapter(mContext, item.getCoupon_codes());
		list.setDividerHeight(0);
		list.setAdapter(adapter);
	}
}
