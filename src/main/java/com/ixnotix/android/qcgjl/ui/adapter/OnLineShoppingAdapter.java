/*
 * Binds an online welfare product row. The name is always set. Only when the discounted price is
 * above zero does the row also get the sale price, a struck-through list price, a discount badge,
 * a sold-out marker and a rounded logo loaded by Picasso. Rows without a positive discounted price
 * only hide the logo.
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
import com.ixnotix.android.qcgjl.vo.OnLineShoppingWelfareVo;

import java.util.List;

public class OnLineShoppingAdapter extends CommonAdapter<OnLineShoppingWelfareVo> {

    public OnLineShoppingAdapter(Context context, List<OnLineShoppingWelfareVo> mDatas) {
        super(context, mDatas, R.layout.item_welfare_product);
    }

    @Override
    public void convert(ViewHolder helper, OnLineShoppingWelfareVo item, int position) {
        helper.setText(R.id.tv_product_name, item.getName());

        if (item.getDiscount_price() > 0) {
            helper.setText(R.id.tv_product_price, "￥" + StringUtil.formatPrice(item.getDiscount_price()));
            // The badge value is the discounted price over the list price, scaled to tens. For
            // example, 75 over 100 gives 7.5, which formatDiscount turns into the string that is
            // parsed again below.
            String discount = StringUtil.formatDiscount(item.getDiscount_price() * 10 / item.getPrice());
            TextView price_del = (TextView) helper.getView(R.id.tv_price_del);
            price_del.setText("￥" + StringUtil.formatPrice(item.getPrice()));
            price_del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            TextView dis = (TextView) helper.getView(R.id.to_pay);

            // Badge cases: from 0.1 up to but not including 10, the value shows with the 折 suffix.
            // Below 0.1, a pink super-value badge in white text shows. Exactly 10 hides the badge.
            if (Double.parseDouble(discount) >= 0.1 && Double.parseDouble(discount) < 10) {
                dis.setVisibility(View.VISIBLE);
                dis.setText(discount + "折");
            } else if (Double.parseDouble(discount) <= 0.1) {
                dis.setVisibility(View.VISIBLE);
                dis.setText("超 值");
                dis.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_pink));
                dis.setTextColor(mContext.getResources().getColor(R.color.white));
            } else if (Double.parseDouble(discount) == 10) {
                dis.setVisibility(View.GONE);
            }


            //1:已售罄
            if (item.getIs_sold_out() == 1) {
                // An is_sold_out value of 1 shows the sold-out overlay, and any other value hides
                // it, so recycled rows are reset.
                helper.setViewVisible(R.id.img_product_soldout, true);
            } else {
                helper.setViewVisible(R.id.img_product_soldout, false);
            }
            ImageView img_product = (ImageView) helper.getView(R.id.img_product);
            img_product.setVisibility(View.VISIBLE);
            // A new 6dp rounded-corner, non-oval transformation is built on each bind.
            Transformation transformation = new RoundedTransformationBuilder().cornerRadiusDp(6).oval(false).build();
            // NO_CACHE skips Picasso's memory cache on load and NO_STORE keeps the result out of
            // it, so every bind fetches the logo again. One drawable serves as both placeholder
            // and error image.
            Picasso.with(mContext).load(item.getLogo_img())//加载路径
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                    .transform(transformation) //图片变换
                    .placeholder(R.drawable.list_fail_bg_big) //占位符
                    .error(R.drawable.list_fail_bg_big)//错误占位符
                    .into(img_product); //目标对象
        } else {
            // INVISIBLE rather than GONE keeps the image's layout space in the row.
            helper.getView(R.id.img_product).setVisibility(View.INVISIBLE);
        }
    }
}
