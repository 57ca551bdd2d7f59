/*
 * Binds each coupon or discount row: the item type picks the card background, then one of three
 * layouts. These are a struck-through original price beside the current price, a free label, or a
 * validity date range. The type is tested twice against different value sets: "discount"/"0"
 * decides the background, and "1"/"coupon" decides the content. A type matching neither set
 * therefore gets the coupon background with the discount layout.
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

public class NearByCouponAdapter extends CommonAdapter<CouponOrDiscountVo> {
    public NearByCouponAdapter(Context context, List<CouponOrDiscountVo> mDatas,
                               int itemLayoutId) {
        super(context, mDatas, itemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, CouponOrDiscountVo item, int position) {

        helper.setText(R.id.coupon_title, item.getName());
        // Every branch below sets the visibility of both the price block and the date view, so a
        // recycled row never keeps the layout of the item it showed before.
        View discount = helper.getView(R.id.coupon_discount_lay);
        TextView date = (TextView) helper.getView(R.id.coupon_date);
        //修改item背景图
        View lay = helper.getView(R.id.coupon_lay);
        if (TextUtils.equals("discount", item.getType()) || TextUtils.equals("0", item.getType())) {
            lay.setBackgroundResource(R.drawable.discount_bg);
        } else {
            lay.setBackgroundResource(R.drawable.coupon_bg);
        }

        // Any type other than "1" or "coupon" takes the discount branch, and "0" is one of them.
        if (TextUtils.equals(item.getType(), "1") || TextUtils.equals(item.getType(), "coupon")) {
            //type=coupon
            if (!StringUtil.isEmpty(item.getCouponType()) && item.getCouponType().equals("1")) {
                //couponType=1 为优惠券
                discount.setVisibility(View.VISIBLE);
                date.setVisibility(View.GONE);
                // The current price is prefixed with a yuan sign, while the original price below
                // is shown as given.
                helper.setText(R.id.coupon_xianjia, "￥" + item.getCostPrice());//现价
                TextView yuanjia = (TextView) helper.getView(R.id.coupon_yuanjia);
                // The original price in coupon_yuanjia is drawn with strike-through to mark it as
                // replaced by the current price.
                yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                yuanjia.setText(item.getPrice());//原价
            } else {
                // A coupon whose couponType is empty or anything but "1" hides the price block and
                // shows the free label in the theme colour at 14sp in the date view.
                discount.setVisibility(View.GONE);
                date.setVisibility(View.VISIBLE);
                date.setTextColor(mContext.getResources().getColor(R.color.main_theme));
                date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                try {
                    date.setText("免费");

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } else {
            //type=discount
            discount.setVisibility(View.GONE);
            date.setVisibility(View.VISIBLE);
            // Discount rows use their own date colour and a smaller 12sp size, so each branch must
            // set both colour and size on the shared date view.
            date.setTextColor(mContext.getResources().getColor(
                    R.color.activity_search_main_details_coupon_date));
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            try {
                // Begin and end dates are parsed as longs, each formatted by TimeUtil and joined
                // by a hyphen after the validity label. A null or non-numeric date throws
                // NumberFormatException, which is caught and printed, and the date view keeps
                // whatever text it had.
                date.setText("有效期 "
                        + TimeUtil.longTodateYYYYMMDD(Long.valueOf(Long.parseLong(item
                        .getBeginDate())))
                        + "-"
                        + TimeUtil.longTodateYYYYMMDD(Long.valueOf(Long
                        .parseLong(item.getEndDate()))));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }
}
