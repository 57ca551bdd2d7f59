/*
 * Binds each coupon in the cart order list into item_coupon_cart_order through CommonAdapter's
 * convert callback, showing its picture, name, quantity and total amount.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.ShopCartCouponVo;

import java.util.List;

/**
 * @deprecription : 购物车下单页面 优惠券List适配器
 */
public class CartCouponAdapter extends CommonAdapter<ShopCartCouponVo> {

    public CartCouponAdapter(Context context, List<ShopCartCouponVo> mDatas) {
        super(context, mDatas,R.layout.item_coupon_cart_order);
    }

    @Override
    public void convert(ViewHolder helper, ShopCartCouponVo item, int position) {
        // The bottom line is hidden only on the last coupon; with 3 coupons, position 2 has none.
        helper.setViewVisible(R.id.bottom_line, position != mDatas.size() - 1);
        helper.setImageUrl(R.id.brand_icon, item.getCouponPicUrl());
        helper.setText(R.id.coupon_name,item.getCouponName());
        helper.setText(R.id.coupon_count,"x" + item.getBuyNum());
        // The total is converted to double before StringUtil.formatPrice and is then prefixed with
        // ￥.
        helper.setText(R.id.price,"￥" + StringUtil.formatPrice(item.getTotalAmount().doubleValue()));
    }
}
