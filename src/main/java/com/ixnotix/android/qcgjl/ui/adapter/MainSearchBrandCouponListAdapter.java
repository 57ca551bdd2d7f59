/*
 * Binds each coupon or discount in a flat list, styling the row from its type string. "discount"
 * or "0" gets the discount background, and any other type gets the coupon background. "coupon" or
 * "1" shows either prices or "免费", and every other type shows a validity period. The caller
 * supplies the layout id, which must contain all the view ids used here. No click handling is
 * attached.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

public class MainSearchBrandCouponListAdapter extends CommonAdapter<CouponOrDiscountVo> {


    public MainSearchBrandCouponListAdapter(Context context, List<CouponOrDiscountVo> mDatas, int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, CouponOrDiscountVo item, int position) {
        helper.setText(R.id.coupon_title, item.getName());
        // These three views are fetched once per bind and reused in every branch below.
        View discountView = helper.getView(R.id.coupon_discount_lay);
        TextView couponDateView = (TextView) helper.getView(R.id.coupon_date);
        View lay = helper.getView(R.id.coupon_lay);

        // The background is chosen separately from the layout branch below, so a type matching
        // neither pair gets the coupon background with the validity-period layout.
        if (TextUtils.equals(item.getType(), "discount") || TextUtils.equals(item.getType(), "0")) {
            lay.setBackgroundResource(R.drawable.discount_bg);
        } else {
            lay.setBackgroundResource(R.drawable.coupon_bg);
        }

        if (TextUtils.equals(item.getType(), "coupon") || TextUtils.equals(item.getType(), "1")) {// 代金券或优惠券
            // Only couponType "1" shows prices. Empty or any other value shows "免费" in the theme
            // colour at 14sp.
            if(!StringUtil.isEmpty(item.getCouponType()) && item.getCouponType().equals("1")){
                discountView.setVisibility(View.VISIBLE);
                couponDateView.setVisibility(View.GONE);
                helper.setText(R.id.coupon_xianjia,"￥"+ item.getCostPrice());
                TextView yuanjia = (TextView)helper.getView(R.id.coupon_yuanjia);
                yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                // The original price is shown as given, without the "￥" that the sale price gets.
                yuanjia.setText(item.getPrice());
            }else {
                discountView.setVisibility(View.GONE);
                couponDateView.setVisibility(View.VISIBLE);
                couponDateView.setTextColor(mContext.getResources().getColor(R.color.main_theme));
                couponDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                try {
                    couponDateView.setText("免费");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }else {// 折扣
            discountView.setVisibility(View.GONE);
            couponDateView.setVisibility(View.VISIBLE);
            couponDateView.setTextColor(mContext.getResources().getColor(R.color.activity_search_main_details_coupon_date));
            // The size is set in every branch because recycled rows may keep the other branch's
            // 14sp.
            couponDateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            try {
                // Both dates must parse as longs. A null or non-numeric value throws
                // NumberFormatException, and the raw strings are then shown instead.
                couponDateView.setText("有效期 "
                        + TimeUtil.longTodateYYYYMMDD(Long.valueOf(Long
                        .parseLong(item.getBeginDate())))
                        + "-"
                        + TimeUtil.longTodateYYYYMMDD(Long.valueOf(Long
                        .parseLong(item.getEndDate()))));
            } catch (NumberFormatException e) {
                couponDateView.setText("有效期 " + item.getBeginDate() + "-"
                        + item.getEndDate());
            }

        }
    }
}
