/*
 * Binds each ordered physical item to an item_welfare_order row, showing its name, chosen colour
 * and size, quantity, total amount and picture. A divider is drawn under every row except the
 * last.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.PhysicalVo;

import java.util.List;

public class WelfOrderAdapter extends CommonAdapter<PhysicalVo>{

	public WelfOrderAdapter(Context context, List<PhysicalVo> mDatas) {
		super(context, mDatas, R.layout.item_welfare_order);
	}

	@Override
	public void convert(ViewHolder helper, PhysicalVo item, int position) {
		helper.setText(R.id.coupon_name, item.getName());
		// Only the size is shown when the colour is empty, only the colour when the size is empty,
		// and "colour; size" otherwise. If both are empty, the first branch sets an empty string.
		if (StringUtil.isEmpty(getColorStr(item))) {
			helper.setText(R.id.shuxing, getSizeStr(item));
		} else if (StringUtil.isEmpty(getSizeStr(item))) {
			helper.setText(R.id.shuxing, getColorStr(item));
		} else if(!StringUtil.isEmpty(getColorStr(item))&&!StringUtil.isEmpty(getSizeStr(item))){
			helper.setText(R.id.shuxing, getColorStr(item)+"; "+getSizeStr(item));
		}
		helper.setText(R.id.coupon_count, "x"+item.getBuyNum());
		helper.setText(R.id.price, "￥" + StringUtil.formatPrice(item.getTotalAmount().doubleValue()));
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.brand_icon), item.getPicUrl());
		// The divider is hidden only on the last row; with 5 items, position 4 shows no
		// bottom_line.
		helper.setViewVisible(R.id.bottom_line, position != mDatas.size() - 1);
	}
	
	/**
	 * Returns the goods_category1 label followed by the colour, or "" when no colour was chosen,
	 * so convert can test the result for emptiness.
	 */
	private String getColorStr(PhysicalVo item) {
		return StringUtil.isEmpty(item.getChooseColor()) ? ""
				: mContext.getResources().getString(R.string.goods_category1) + item.getChooseColor();
	}

	private String getSizeStr(PhysicalVo item) {
		return StringUtil.isEmpty(item.getChooseSize()) ? ""
				: mContext.getResources().getString(R.string.goods_category2) + item.getChooseSize();
	}
}
