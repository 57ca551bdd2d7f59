/*
 * Binds saved malls to item_favor_mall rows: a rounded logo loaded by Picasso, the mall name, the
 * area text and a star rating. list_fail_bg_small serves as both the placeholder and the error
 * image for the logo.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.RoundedTransformationBuilder;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.MallVo;

import java.util.List;

public class FavorMallAdapter extends CommonAdapter<MallVo> {

	/**
	 * One transformation with 6 dp corners that are not oval is built once and shared by every
	 * row.
	 */
	private Transformation transformation = new RoundedTransformationBuilder().oval(false).cornerRadiusDp(6).build();

	public FavorMallAdapter(Context context, List<MallVo> mDatas ) {
		super(context, mDatas, R.layout.item_favor_mall);
	}

	@Override
	public void convert(ViewHolder helper, MallVo item, int position) {
		//购物中心的图片
		ImageView img_mall = helper.getView(R.id.mall_image);
		//替换图片成圆角
		Picasso.with(mContext).load(item.getLogo_img())
		.transform(transformation)
		.placeholder(R.drawable.list_fail_bg_small)
		.error(R.drawable.list_fail_bg_small)
		.into(img_mall);
		//商城名称
		helper.setText(R.id.mall_name, item.getName());
		//商城地址
		helper.setText(R.id.mall_address, item.getArea());
		RatingBar star = helper.getView(R.id.star);
		try {
			// The rating goes through string concatenation before parsing. A null value therefore
			// becomes "null" and, like any other text that will not parse, falls back to 0 stars.
			star.setRating(Float.parseFloat(item.getStars() + ""));
		} catch (NumberFormatException e) {
			star.setRating(0f);
		}
		
	}



}
