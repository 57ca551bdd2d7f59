/*
 * Lists the shops in a mall: the logo is drawn through the shared xUtils loader from
 * Xutils.getBmpUtilInstance, using a config whose failure drawable is list_fail_bg_small, together
 * with the name, service text, floor, and discount and coupon badges. The badges are shown only
 * when the matching flag string equals "1".
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.MallShopVo;
import com.ixnotix.android.qcgjl.vo.StyleVo;

import java.util.List;
import java.util.Map;

public class MallShopListAdapter extends CommonAdapter<MallShopVo> {
	
	Map<String, String> brandCategory=StyleVo.getStylesMap();
	BitmapDisplayConfig config ;
	
	public MallShopListAdapter(Context context,List<MallShopVo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_small));
	}

	@Override
	public void convert(ViewHolder helper, MallShopVo item,int position) {
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.mall_image),item.getLogo_img(),config);
		helper.setText(R.id.mall_name,item.getName());
		helper.setText(R.id.mall_classify,item.getService());
		
		checkCouponAndDiscountAndFavor(helper, item);
		helper.setText(R.id.shop_floor, item.getFloor());
	}

	private void checkCouponAndDiscountAndFavor(ViewHolder helper,
			MallShopVo item) {
		// getDiscount() and getCoupon() must be non-null; only exactly "1" shows a badge, so "0"
		// or "true" hides it, and both branches run so reused rows are reset.
		if (item.getDiscount().equals("1")) {
			helper.setViewVisible(R.id.icon_discount, View.VISIBLE);
		}else{
			helper.setViewVisible(R.id.icon_discount, View.GONE);
		}
		if (item.getCoupon().equals("1")) {
			helper.setViewVisible(R.id.icon_coupon, View.VISIBLE);
		}else{
			helper.setViewVisible(R.id.icon_coupon, View.GONE);

		}
		
	}

}
