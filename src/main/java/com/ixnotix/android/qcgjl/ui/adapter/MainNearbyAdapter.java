/*
 * Drives a two-level expandable list. Each group is a brand showing its logo, categories, English
 * name and distance. Each child is a coupon or discount from that brand's child list. Tapping a
 * group opens the brand detail page, and tapping a child opens the coupon or discount detail page.
 * Both start activities with FLAG_ACTIVITY_NEW_TASK. A child's type string, "coupon" or "1" versus
 * "discount" or "0", selects its background, its click target and whether it shows prices, "免费" or
 * a validity period.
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
import com.ixnotix.android.qcgjl.vo.BrandExpand;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

public class MainNearbyAdapter extends CommomExpandAdapter<BrandExpand> {

    public MainNearbyAdapter(Context mContext, List<BrandExpand> mDatas) {
        // Group layout first, then child layout. Both binders below look up views from these
        // layouts.
        super(mContext, mDatas, R.layout.search_brand_headview, R.layout.item_home_attention);
    }

    @Override
    public void convertGroup(ViewHolder helper, final BrandExpand item, int position) {
        // Picasso loads the logo asynchronously into the icon view.
        Picasso.with(mContext).load(item.getBrandLogoUrl()).into((ImageView)helper.getView(R.id.brand_icon));
        helper.getView(R.id.root_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MainDetailsActivity.class);
                intent.putExtra("url", H5UrlUtil.getBrandDetailsUrl(item.getBrandId()));
                // NEW_TASK is needed when mContext is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        });
        helper.setText(R.id.brand_classify, item.getCategorys());
        helper.setText(R.id.brand_name, item.getBrandNameEn());
        // Distances that are empty, "0" or "0.0" hide the label. A value such as "0.00" matches
        // none of these and is still shown.
        if(StringUtil.isEmpty(item.getDistance()) || item.getDistance().equals("0") || item.getDistance().equals("0.0")) {
            helper.getView(R.id.brand_lbs).setVisibility(View.GONE);
        }else{
            helper.setText(R.id.brand_lbs, StringUtil.fomateDistance(item.getDistance()));
            helper.getView(R.id.brand_lbs).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void convertChild(ViewHolder helper, BrandExpand item, int groupPosition, int childPosition) {
        // The child comes from the group's own child list at childPosition, so that list must hold
        // at least childPosition + 1 entries.
        final CouponOrDiscountVo childVo = item.getChildList().get(childPosition);
        // Only "discount" and "0" get the discount background. Every other type, null included,
        // gets the coupon background.
        if (TextUtils.equals(childVo.getType(), "discount") || TextUtils.equals(childVo.getType(), "0")) {
            helper.getView(R.id.coupon_lay).setBackgroundResource(R.drawable.discount_bg);
        } else {
            helper.getView(R.id.coupon_lay).setBackgroundResource(R.drawable.coupon_bg);
        }

        helper.getView(R.id.coupon_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Types "coupon" and "1" open the coupon page. Every other type opens the discount
                // page. Both load with cache off.
                String type = childVo.getType();
                Intent intent = new Intent();
                if (TextUtils.equals(type, "coupon") || TextUtils.equals(type, "1")) {// 1：优惠券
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
        final TextView date_tv = (TextView)helper.getView(R.id.coupon_date);
        // This check uses the coupon pair. A type matching neither pair, such as null, gets the
        // coupon background above but the validity-period layout below.
        if (TextUtils.equals(childVo.getType(), "coupon") || TextUtils.equals(childVo.getType(), "1")) {// 代金券或优惠券
            // Only couponType "1" shows the sale price and the struck-through original price. Any
            // other value, including empty, shows "免费".
            if(!StringUtil.isEmpty(childVo.getCouponType()) && childVo.getCouponType().equals("1")){
                helper.getView(R.id.coupon_discount_lay).setVisibility(View.VISIBLE);
                helper.getView(R.id.coupon_date).setVisibility(View.GONE);
                helper.setText(R.id.coupon_xianjia,"￥"+ childVo.getCostPrice());
                TextView yuanjia = (TextView)helper.getView(R.id.coupon_yuanjia);
                yuanjia.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                yuanjia.setText(childVo.getPrice());
            }else {
                helper.getView(R.id.coupon_discount_lay).setVisibility(View.GONE);
                helper.getView(R.id.coupon_date).setVisibility(View.VISIBLE);
                date_tv.setTextColor(mContext.getResources().getColor(R.color.main_theme));
                // Colour and size are set in every branch because recycled rows may carry the
                // other branch's styling.
                date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                try {
                    date_tv.setText("免费");
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }else {// 折扣
            helper.getView(R.id.coupon_discount_lay).setVisibility(View.GONE);
            helper.getView(R.id.coupon_date).setVisibility(View.VISIBLE);
            date_tv.setTextColor(mContext.getResources().getColor(R.color.activity_search_main_details_coupon_date));
            date_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            try {
                // Both dates are parsed as longs and formatted. Long.parseLong throws
                // NumberFormatException on null or non-numeric text, and the fallback then shows
                // the raw strings.
                date_tv.setText("有效期 "
                        + TimeUtil.longTodateYYYYMMDD(Long.valueOf(Long
                        .parseLong(childVo.getBeginDate())))
                        + "-"
                        + TimeUtil.longTodateYYYYMMDD(Long.valueOf(Long
                        .parseLong(childVo.getEndDate()))));
            } catch (NumberFormatException e) {
                date_tv.setText("有效期 " + childVo.getBeginDate() + "-"
                        + childVo.getEndDate());
            }

        }
        // The title is set last, for every type.
        helper.setText(R.id.coupon_title, childVo.getName());
    }
}
