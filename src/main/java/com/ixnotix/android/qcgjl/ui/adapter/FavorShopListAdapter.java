/*
 * Binds saved shops to item_shop_favor rows. Each row shows a thumbnail loaded from
 * UrlUtil.API_BASE followed by the shop's path, the shop name, its category names joined into one
 * line, and two badge icons set by the shop's flags. convert fills the text and image, then hands
 * the badges to checkCouponAndDiscountAndFavor.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.CategoryVo;
import com.ixnotix.android.qcgjl.vo.ShopVo;

import java.util.List;

public class FavorShopListAdapter extends CommonAdapter<ShopVo> {

	BitmapDisplayConfig config ;
	public FavorShopListAdapter(Context context, List<ShopVo> mDatas  ) {
		super(context, mDatas, R.layout.item_shop_favor);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_small));
	}

	@Override
	public void convert(ViewHolder helper, ShopVo item, int position) {
		//购物中心的图片
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.mall_image), UrlUtil.API_BASE + item.getStoreThumbUrl(),config);
		//商家的名称
		helper.setText(R.id.mall_name, item.getStoreName());
		//商家的分类
		
		StringBuffer classify = new StringBuffer();

		// Each category name is followed by a space, so ["A", "B"] becomes "A B " with a trailing
		// space. An empty list leaves the buffer empty, and the label shows 无.
		for (int i = 0; i < item.getCategorys().size(); i++) {
			classify.append(item.getCategorys().get(i).getCategoryName());
			classify.append(" ");
		}
		if (classify.length()>0) {
			helper.setText(R.id.mall_classify, classify.toString());
		}else {
			helper.setText(R.id.mall_classify, "无");
		}
		//优惠券折扣
		checkCouponAndDiscountAndFavor(helper,item);
		
		
	}

	/**
	 * 优惠劵，折扣信息
	 * @param helper
	 * @param shopVo
	 */
	private void checkCouponAndDiscountAndFavor(ViewHolder helper,ShopVo shopVo) 
	{
		//优惠券
		if (shopVo.getIsDiscount().equals("1")) {
			// A badge is shown only when its flag is exactly the string "1"; any other value hides
			// it with GONE.
			helper.setViewVisible(R.id.icon_coupon,View.VISIBLE);
		}else {
			helper.setViewVisible(R.id.icon_coupon, View.GONE);
		}
		//折扣
		if (shopVo.getIsCoupon().equals("1")) {
			helper.setViewVisible(R.id.icon_discount,View.VISIBLE);
		}else {
			helper.setViewVisible(R.id.icon_discount, View.GONE);
		}
	}

}
