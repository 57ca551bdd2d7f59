/*
 * Binds welfare products to item_welfare_product rows, showing the name, discounted price,
 * struck-through original price, a discount badge and a rounded logo loaded without the memory
 * cache. Rows whose discount price is zero or negative get only the name, with the picture made
 * invisible.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.RoundedTransformationBuilder;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.WelfareVo;

import java.util.List;

public class WelfareProductAdapter extends CommonAdapter<WelfareVo> {

	public WelfareProductAdapter(Context context, List<WelfareVo> mDatas) {
		super(context, mDatas, R.layout.item_welfare_product);
	}

	@Override
	public void convert(ViewHolder helper, WelfareVo item, int position) {
		helper.setText(R.id.tv_product_name, item.getName());
		if (item.getDiscount_price() > 0) {
			helper.setText(R.id.tv_product_price, "￥" + StringUtil.formatPrice(item.getDiscount_price()));
			// Discount on a ten-point scale: a discount price of 45 against a price of 50 gives
			// 9.0. The text is parsed again below, so formatDiscount must return something
			// Double.parseDouble accepts.
			String discount = StringUtil.formatDiscount((item.getDiscount_price() * 10 / item.getPrice()));
			TextView price_del = helper.getView(R.id.tv_price_del);
			price_del.setText("￥" + StringUtil.formatPrice(item.getPrice()));
			price_del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			// Exact double comparison: the original price is hidden only when both values are
			// identical.
			if (item.getPrice() == item.getDiscount_price()) {
				price_del.setVisibility(View.GONE);
			} else {
				price_del.setVisibility(View.VISIBLE);
			}
			TextView dis = helper.getView(R.id.to_pay);
			// Values from 0.1 up to just under 10 show the number followed by 折. Exactly 0.1 takes
			// this branch, so "超 值" is reached for smaller values, e.g. a price of 100 with a
			// discount of 0.5 gives 0.05.
			if (Double.parseDouble(discount) >= 0.1 && Double.parseDouble(discount) < 10.0) {
				dis.setVisibility(View.VISIBLE);
				dis.setText(discount + "折");
			} else if (Double.parseDouble(discount) <= 0.1) {
				dis.setVisibility(View.VISIBLE);
				dis.setText("超 值");
				dis.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_pink));
				dis.setTextColor(mContext.getResources().getColor(R.color.white));
			} else if (Double.parseDouble(discount) == 10.0) {
				dis.setVisibility(View.GONE);
			}
			helper.setViewVisible(R.id.img_product_soldout, false);
			ImageView img_product = helper.getView(R.id.img_product);
			img_product.setVisibility(View.VISIBLE);
			Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(6).oval(false).build();
			// NO_CACHE and NO_STORE make Picasso neither read this image from its memory cache nor
			// store it there.
			Picasso.with(mContext).load(item.getLogo_img()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
					.transform(transformation).placeholder(R.drawable.list_fail_bg_big)
					.error(R.drawable.list_fail_bg_big).into(img_product);
		} else {
			helper.getView(R.id.img_product).setVisibility(View.INVISIBLE);
		}
	}
}
