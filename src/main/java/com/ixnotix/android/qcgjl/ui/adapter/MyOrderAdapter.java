/*
 * Binds user orders to item_my_order rows. The list-wide orderStatus decides whether the pay
 * button and countdown clock show, and each order's category picks the layout. Categories 1 and 2
 * use the coupon layout; category 5 uses a single-goods layout for one picture or a horizontal
 * thumbnail strip for several. Taps on the strip go to the OnFuliClickListener set through
 * setOnFuliClick.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.SaleDigitalClock;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.UserOrderVo;

import java.util.Date;
import java.util.List;

public class MyOrderAdapter extends CommonAdapter<UserOrderVo> {
	/**
	 * One status applies to the whole list; 1 turns on the pay button and the countdown for every
	 * row.
	 */
	private int orderStatus;
	private OnFuliClickListener onFuliClick;

	public MyOrderAdapter(Context context, List<UserOrderVo> mDatas, int orderStatus) {
		super(context, mDatas, R.layout.item_my_order);
		this.orderStatus = orderStatus;
	}

	@Override
	public void convert(ViewHolder helper, final UserOrderVo item, int position) {
		int category =  item.getOrderCategory();
		View coupon = helper.getView(R.id.lay_coupon);
		View fuli = helper.getView(R.id.lay_fuli);
		View fuli_single = helper.getView(R.id.lay_fuli_single);
		helper.setViewVisible(R.id.to_pay, orderStatus == 1);
		helper.setViewVisible(R.id.clock, orderStatus == 1);
		SaleDigitalClock clock = (SaleDigitalClock)helper.getView(R.id.clock);
		if(orderStatus == 1 && item.getPayTimeout() != null) {
			// The clock ends at now plus the timeout in seconds times 1000; for example a timeout
			// of 900 ends it 900000 ms from the bind.
			clock.setEndTime(new Date().getTime() + item.getPayTimeout() * 1000);
		}
		// Category 1 tags the coupon row as a coupon and category 2 as a flash sale; both hide the
		// two goods layouts.
		if(category == 1 || category == 2) {
			coupon.setVisibility(View.VISIBLE);
			fuli.setVisibility(View.GONE);
			fuli_single.setVisibility(View.GONE);
			helper.setText(R.id.coupon_name, item.getCouponName());
			if(item.getPicUrls() != null && !item.getPicUrls().isEmpty()) {
				helper.setImageUrl(R.id.brand_icon_coupon, item.getPicUrls().get(0));
			}
			if(category == 1) {
				helper.setImageResource(R.id.tag_quan, R.drawable.tag_quan);
			} else {
				helper.setImageResource(R.id.tag_quan, R.drawable.tag_miaosha);
			}
		} else if(category == 5) {
			coupon.setVisibility(View.GONE);
			// Exactly one picture picks the single layout with attributes and "x" plus quantity;
			// any other count builds the thumbnail strip.
			if(item.getPicUrls().size() == 1) {
				fuli_single.setVisibility(View.VISIBLE);
				fuli.setVisibility(View.GONE);
				helper.setImageUrl(R.id.fuli_single_icon, item.getPicUrls().get(0));
				helper.setText(R.id.fuli_single_name, item.getCouponName());
				helper.setText(R.id.fuli_single_shuxing, getShuXingStr(item));
				helper.setText(R.id.fuli_single_count, "x"+item.getBuyNum());
			} else {
				fuli_single.setVisibility(View.GONE);
				fuli.setVisibility(View.VISIBLE);
				LinearLayout lay = (LinearLayout) helper.getView(R.id.fuli_img_lay);
				helper.getView(R.id.fuli_img_lay).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The click is dropped when no listener has been set.
						if(onFuliClick != null) {
							onFuliClick.OnFuliClick(item);
						}
					}
				});
				// Old thumbnails are removed first because a recycled row still holds the previous
				// order's images.
				lay.removeAllViews();
				int size = item.getPicUrls().size();
				for (int i=0; i<size; i++) {
					ImageView img = new ImageView(mContext);
					// Each thumbnail is an x70 square with an x8 start margin, and only the last
					// also gets an x8 end margin; with three pictures, only the third has both
					// margins.
					LinearLayout.LayoutParams  layoutParams = new LinearLayout.LayoutParams( 
							(int)mContext.getResources().getDimension(R.dimen.x70), (int)mContext.getResources().getDimension(R.dimen.x70));
					layoutParams.setMarginStart((int)mContext.getResources().getDimension(R.dimen.x8));
					if(i == size-1) {
						layoutParams.setMarginEnd((int)mContext.getResources().getDimension(R.dimen.x8));
					}
					img.setLayoutParams(layoutParams);
					// Thumbnails take no focus or clicks, so a tap falls through to the
					// fuli_img_lay listener.
					img.setFocusable(false);
					img.setClickable(false);  
					img.setFocusableInTouchMode(false);
					Xutils.getBmpUtilInstance(mContext).display(img, item.getPicUrls().get(i));

					lay.addView(img);
				}
			}
			
		}
		// The paid amount is formatted by StringUtil.formatPrice after a yuan sign, for every
		// category.
		helper.setText(R.id.amount, "￥" + StringUtil.formatPrice(item.getPayAmount()));
	}

	public OnFuliClickListener getOnFuliClick() {
		return onFuliClick;
	}

	public void setOnFuliClick(OnFuliClickListener onFuliClick) {
		this.onFuliClick = onFuliClick;
	}

	private String getShuXingStr(UserOrderVo item){
		String color = mContext.getResources().getString(R.string.goods_category1);
		String size = mContext.getResources().getString(R.string.goods_category2);
		// Builds the attribute line from the colour and size labels: both empty gives "", one
		// empty gives that label plus value, and both set gives colour part, "; ", then size part.
		String shuXingStr = StringUtil.isEmpty(item.getChooseColor()) && StringUtil.isEmpty(item.getChooseSize()) 
				? "" : StringUtil.isEmpty(item.getChooseColor()) 
				? size + item.getChooseSize() : StringUtil.isEmpty(item.getChooseSize()) 
				? color + item.getChooseColor() : color + item.getChooseColor() + "; " + size + item.getChooseSize();
		return shuXingStr;
	}
	
	public interface OnFuliClickListener {
		void OnFuliClick(UserOrderVo order);
	}
}
