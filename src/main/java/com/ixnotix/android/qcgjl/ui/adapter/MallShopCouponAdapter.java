/*
 * Binds coupon or discount entries into item_coupon rows. The type picks the background:
 * "discount" gets the discount background and any other type the coupon one. A "coupon" shows
 * either "免费" or a current price with the original price struck through; every other type shows
 * its date instead. The four-argument constructor passes showSize through to CommonAdapter
 * unchanged.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

/**
 * 商场店铺优惠券适配器
 */
public class MallShopCouponAdapter extends CommonAdapter<CouponOrDiscountVo> {

	public MallShopCouponAdapter(Context context,List<CouponOrDiscountVo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	public MallShopCouponAdapter(Context context,List<CouponOrDiscountVo> mDatas, int itemLayoutId,int showSize) {
		super(context, mDatas, itemLayoutId,showSize);
	}
	
	@Override
	public void convert(ViewHolder helper, CouponOrDiscountVo item,int position) {
		//标题
		helper.setText(R.id.coupon_title, item.getName());
		//原价现价布局
		View discountView = helper.getView(R.id.coupon_discount_lay);
		//有效期
		TextView couponDateView = helper.getView(R.id.coupon_date);
		View lay = helper.getView(R.id.coupon_lay);
		//item背景图片
		if(item.getType().equals("discount")){
			lay.setBackgroundResource(R.drawable.discount_bg);
		}else{
			lay.setBackgroundResource(R.drawable.coupon_bg);
		}
		if(item.getType().equals("coupon")){
			// A null price, or one that parses to zero such as "0.00", counts as free; a
			// non-numeric string makes parseDouble throw a NumberFormatException.
			if (item.getPref_price() == null || Double.parseDouble(item.getPref_price())==0) {
				//现价 原价布局隐藏 有效期布局显示
				discountView.setVisibility(View.GONE);
				couponDateView.setVisibility(View.VISIBLE);
				// Colour and size are set in every branch because the same date TextView is reused
				// for the free label and for dates.
				couponDateView.setTextColor(mContext.getResources().getColor(R.color.main_theme));
				couponDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				couponDateView.setText("免费");
			}else{
				discountView.setVisibility(View.VISIBLE);
				couponDateView.setVisibility(View.GONE);
				//现价
				helper.setText(R.id.coupon_xianjia, "￥"+item.getPref_price());
				//原价
				TextView yuanjia = helper.getView(R.id.coupon_yuanjia);
				// setFlags replaces the paint's whole flag set with strike-through alone.
				yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
				yuanjia.setText(item.getPrice());
			}
		}else{
			// Reached for any type other than "coupon": the price block is hidden and the date
			// shows at 12sp in the date colour.
			discountView.setVisibility(View.GONE);
			couponDateView.setVisibility(View.VISIBLE);
			couponDateView.setTextColor(mContext.getResources().getColor(R.color.activity_search_main_details_coupon_date));
			couponDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			couponDateView.setText(item.getDate());
		}
		
	}
}
