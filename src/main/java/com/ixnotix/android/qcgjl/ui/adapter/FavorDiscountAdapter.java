/*
 * Binds saved discount coupons to item_favor_discount rows with the brand name, coupon name, date
 * and brand logo. No display config is passed, so the logo loads through the shared xUtils bitmap
 * loader with its default settings and its own loading and failure behaviour.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.DiscountVo;

import java.util.List;

public class FavorDiscountAdapter extends CommonAdapter<DiscountVo>{

	public FavorDiscountAdapter(Context context, List<DiscountVo> mDatas ) {
		super(context, mDatas, R.layout.item_favor_discount);
	}

	@Override
	public void convert(ViewHolder helper, DiscountVo item, int position) {
		//品牌名称
		helper.setText(R.id.brand_name, item.getBrand_name());
		//优惠券名称
		helper.setText(R.id.coupon_title, item.getName());
		//日期
		helper.setText(R.id.coupon_content, item.getDate());
		//图片
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.brand_icon), item.getBrand_logo());
	}

}
