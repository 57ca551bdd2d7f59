/*
 * Binds goods to item_guangjie_goods rows with the name, the discounted price, the original price
 * struck through, an icon and a discount badge. The badge text comes from parsing the item's
 * discount percent string; if that fails, a fallback label is shown.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.GuangeJieGoodsVo;

import java.util.List;

public class GuangJieListGoodsAdapter extends CommonAdapter<GuangeJieGoodsVo> {

	 
	public GuangJieListGoodsAdapter(Context context,
			List<GuangeJieGoodsVo> mDatas) {
		super(context, mDatas, R.layout.item_guangjie_goods);
	}


	@Override
	public void convert(ViewHolder helper, GuangeJieGoodsVo item, int position) {
		helper.setText(R.id.guangjie_item_name, item.getName());
		helper.setText(R.id.guangjie_item_cost, "￥"+StringUtil.formatPrice(item.getDiscount_price()));
		TextView price_tv = helper.getView(R.id.guangjie_item_price);
		price_tv.setText("￥"+StringUtil.formatPrice(item.getPrice()));
		price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		TextView discount_tv = helper.getView(R.id.guangjie_item_discount);
		try {
			
			// setImageUrl is inside the try, so an exception from it also skips the parsing and
			// shows the 超值 fallback.
			helper.setImageUrl(R.id.guangjie_item_icon, item.getLogo_img());
			double  discount  = Double.parseDouble(item.getDiscount_percent());
			// Values of 0.1 and above show a one-decimal figure with 折 in pink text. For example,
			// "8.5" parses to 8.5 and takes this branch, while "0" or "0.05" shows 超值 in white on
			// the pink shape.
			if (discount>=0.1) {
				discount_tv.setText(StringUtil.formateDoubleOne( discount) + "折");
				discount_tv.setTextColor(mContext.getResources().getColor(R.color.pink));
				discount_tv.setBackground(mContext.getResources().getDrawable(R.drawable.yanzhengma_btn));
			} else {
				discount_tv.setTextColor(mContext.getResources().getColor(R.color.white));
				discount_tv.setText("超值"); 
				discount_tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_pink));
				
			}
			
		} catch (Exception e) {
			// A null percent (NullPointerException) or text such as "abc" (NumberFormatException)
			// also ends up here.
			e.printStackTrace();
			discount_tv.setText("超值"); 
			discount_tv.setBackground(mContext.getResources().getDrawable(R.drawable.shape_juxing_pink));
		}
		
	}



}
