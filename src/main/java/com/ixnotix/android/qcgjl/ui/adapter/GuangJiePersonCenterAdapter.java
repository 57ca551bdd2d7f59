/*
 * Binds each shopping item to a row showing brand, goods name, optional distance, sale price,
 * struck-through original price, image and a discount badge. Taps on the detail area and the
 * distance area go to the GuangJieClickListener set through setOnAdapterClick, and do nothing
 * while none is set. The badge is worked out from the two price strings, with a "超值" badge
 * whenever that calculation throws.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.GuangjiePersonVo;

import java.util.List;

/**
 * 逛街列表适配器
 */
public class GuangJiePersonCenterAdapter extends CommonAdapter<GuangjiePersonVo> {
    /**
     * Callbacks for row taps, each given the bound item so the receiver need not look it up by
     * position.
     */
    public interface GuangJieClickListener{
        public void onDetailClick(GuangjiePersonVo item);
        public void onDistanceClick(GuangjiePersonVo item);
        public void onLongClick(GuangjiePersonVo item,int position);
    }
    /**
     * May be null; every click handler checks it before calling, so rows can be bound before a
     * listener is set.
     */
    private GuangJieClickListener onAdapterClick;

    public GuangJieClickListener getOnAdapterClick() {
        return onAdapterClick;
    }

    public void setOnAdapterClick(GuangJieClickListener onAdapterClick) {
        this.onAdapterClick = onAdapterClick;
    }

    public GuangJiePersonCenterAdapter(Context context, List<GuangjiePersonVo> mDatas) {
        super(context, mDatas, R.layout.item_person_guangjie_item);
    }

    @Override
    public void convert(ViewHolder helper, final GuangjiePersonVo item, int position) {
        helper.setText(R.id.guangjie_item_brand_name, item.getBrand_name());
        helper.setText(R.id.guangjie_item_name,item.getGoods_name());
        // The listener is set again on each bind so a recycled row reports the item it now shows.
        helper.getView(R.id.guangjie_item_detail_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdapterClick != null) {
                    onAdapterClick.onDetailClick(item);
                }
            }
        });


        // An empty distance hides both the distance block and its divider. The else branch makes
        // them visible again because a recycled row may have been hidden earlier.
        if(StringUtil.isEmpty(item.getDistance())){
            helper.setViewVisible(R.id.guangjie_distance_lay,View.GONE);
            helper.setViewVisible(R.id.line,View.GONE);
        }else{
            helper.setViewVisible(R.id.guangjie_distance_lay,View.VISIBLE);
            helper.setViewVisible(R.id.line,View.VISIBLE);
            helper.setText(R.id.guangjie_item_distance,StringUtil.fomateDistance(item.getDistance()));
            helper.getView(R.id.guangjie_distance_lay).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onAdapterClick != null) {
                        onAdapterClick.onDistanceClick(item);
                    }
                }
            });
        }
        helper.setText(R.id.guangjie_item_cost,"￥"+ StringUtil.formatPrice(item.getGoods_discount_price()));
        TextView price_tv = (TextView) helper.getView(R.id.guangjie_item_price);
        price_tv.setText("￥"+ StringUtil.formatPrice(item.getGoods_price()));
        // setFlags replaces the paint's whole flag set with strike-through.
        price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        TextView discount_tv = (TextView) helper.getView(R.id.guangjie_item_discount);
        try {
            // The image load sits inside the try, so an exception there also ends in the fallback
            // badge.
            helper.setImageUrl(R.id.guangjie_item_icon,item.getGoods_logo_img());
            double costpPrice = Double.parseDouble(item.getGoods_discount_price());
            double price = Double.parseDouble(item.getGoods_price());
            // The ratio is scaled to tenths. For example, a discount price of 68 and a price of
            // 100 give 6.8, shown as "6.8折".
            double discount = costpPrice*10/price;
            // Anything below 0.1 gets the plain "超值" badge. For example, a discount price of 0
            // gives 0.0.
            if (discount >= 0.1) {
                discount_tv.setText(StringUtil.formateDoubleOne(discount) + "折");
                discount_tv.setTextColor(mContext.getResources().getColor(R.color.pink));
                discount_tv.setBackground(mContext.getResources().getDrawable(R.drawable.yanzhengma_btn));
            } else {
                discount_tv.setTextColor(mContext.getResources().getColor(R.color.white));
                discount_tv.setText("超值");
                discount_tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_pink));
            }
        }catch (Exception e){
            e.printStackTrace();
            // 解析出错 则显示为优惠
            discount_tv.setTextColor(mContext.getResources().getColor(R.color.white));
            discount_tv.setText("超值");
            discount_tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_pink));
        }
    }

}
