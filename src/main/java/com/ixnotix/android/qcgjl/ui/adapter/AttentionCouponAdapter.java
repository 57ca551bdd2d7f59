/*
 * Binds each coupon or discount record to an item_coupon row through CommonAdapter's convert
 * callback, which supplies a ViewHolder for the recycled row. The record's type picks the row
 * background. The type/couponType pair picks between a price block and a validity-date line, and
 * each branch shows its own view and hides the other.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

public class AttentionCouponAdapter extends CommonAdapter<CouponOrDiscountVo>{
	public AttentionCouponAdapter(Context context, List<CouponOrDiscountVo> mDatas,int showSize) {
		super(context, mDatas, R.layout.item_coupon,showSize);
	}
	public AttentionCouponAdapter(Context context, List<CouponOrDiscountVo> mDatas) {
		super(context, mDatas, R.layout.item_coupon);
	}
	@Override
	public void convert(ViewHolder helper, CouponOrDiscountVo item, int position) {
		helper.setText(R.id.coupon_title,item.getName());
		View discountView=helper.getView(R.id.coupon_discount_lay);
		TextView couponDateView=helper.getView(R.id.coupon_date);
		View lay=helper.getView(R.id.coupon_lay);
		// Type "0" gets the discount background; every other value falls through to the coupon
		// background.
		if(item.getType().equals("0")){
			lay.setBackgroundResource(R.drawable.discount_bg);
		}else{
			lay.setBackgroundResource(R.drawable.coupon_bg);
		}
		// The price layout needs both flags to be "1"; any other combination uses the date layout.
		if(item.getType().equals("1")&&item.getCouponType().equals("1")){
			discountView.setVisibility(View.VISIBLE);
			couponDateView.setVisibility(View.GONE);
			helper.setText(R.id.coupon_xianjia, "\uffe5"+item.getCostPrice());
			TextView yuanjia=helper.getView(R.id.coupon_yuanjia);
			yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			yuanjia.setText(item.getPrice());
		}else{
			discountView.setVisibility(View.GONE);
			couponDateView.setVisibility(View.VISIBLE);
			
			// Begin and end dates arrive as numeric strings. Text such as "abc" makes
			// Long.parseLong throw, and the catch then leaves the date text as the recycled row
			// already had it.
			try {
				couponDateView.setText("有效期 "+TimeUtil.longTodateYYYYMMDD(Long.parseLong(item.getBeginDate()))+"-"+TimeUtil.longTodateYYYYMMDD(Long.parseLong(item.getEndDate())));
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

}
