/*
 * Binds coupons to item_exclusive_coupon rows with a banner image, the coupon name and a cost
 * label. Images load through a BitmapUtils owned by this adapter, set to fade in with
 * AnimationUtil's alpha animation and to show list_fail_bg_big on failure.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.AnimationUtil;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponVo;

import java.util.List;

public class ExclusiveCouponAdapter extends CommonAdapter<CouponVo> {

	BitmapUtils bitmapUtils;
	BitmapDisplayConfig config ;
	
	public ExclusiveCouponAdapter(Context context, List<CouponVo> coupons,
			int itemLayoutId) {
		super(context, coupons, R.layout.item_exclusive_coupon);
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultImageLoadAnimation(AnimationUtil
				.getAlphaAnimation());
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_big));
	}

	@Override
	public void convert(ViewHolder helper, CouponVo item, int position) {
		ImageView couponImage = helper.getView(R.id.coupon_image);

		// The banner fills the parent's width and is half the screen width tall, e.g. 540 px on a
		// 1080 px screen.
		couponImage.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ScreenUtils.getScreenWidth(mContext)/2));
		bitmapUtils.display(couponImage, item.getPicUrl(),config);

		helper.setText(R.id.coupon_name, item.getCouponName());
		if(item.getCouponType()==1){//优惠券类型 1为付费
			helper.setText(R.id.cost, "￥"+item.getCostPrice());
		}else {
			// Any coupon type other than 1 shows the free label and ignores the cost price.
			helper.setText(R.id.cost, "免费");
		}
		
	}
 
}
