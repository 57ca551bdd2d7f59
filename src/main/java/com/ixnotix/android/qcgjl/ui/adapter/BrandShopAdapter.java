/*
 * Binds ShopVo rows: it loads the store picture from API_BASE plus the relative URL through the
 * shared Xutils bitmap helper, and sets the name, address and a distance formatted by
 * StringUtil.fomateDistance.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.ShopVo;

import java.util.List;

public class BrandShopAdapter extends CommonAdapter<ShopVo> {

	public BrandShopAdapter(Context context, List<ShopVo> mDatas,
			int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, ShopVo item, int position) {
		Xutils.getBmpUtilInstance(mContext).display(
				helper.getView(R.id.mall_image),
				UrlUtil.API_BASE + item.getStorePicUrl());
		helper.setText(R.id.mall_name, item.getStoreName());
		helper.setText(R.id.mall_address, item.getStoreAddress());
		helper.setText(R.id.lbs_distance,
				StringUtil.fomateDistance(item.getDistance()));
	}

}
