/*
 * Fills one item_coupon_order row per order with the brand name, coupon name, time and brand logo,
 * then styles a status label from the order status and, for paid orders, from the coupon status.
 * The logo URL is UrlUtil.API_BASE followed by the item's logo path. One BitmapDisplayConfig is
 * built in the constructor and reused for every row's image load.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.comm.OrderStatus;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.CouponOrderVo;

import java.util.List;

public class CouponOrderAdapter extends CommonAdapter<CouponOrderVo> {
	private final int COLOR_PRICE_NOTPAY = 0xfff8727e;
	private final int COLOR_PRICE_PAY = 0xff959595;
	private final int COLOR_STATUS_PAY = 0xfff86c7a;
	
	private final int COLOR_STATUS_OVERTIME = 0xffff9e11;
	private final int COLOR_STATUS_CANCLE = 0xff79c145;
	
	private BitmapDisplayConfig config;
	public CouponOrderAdapter(Context context, List<CouponOrderVo> mDatas) {
		super(context, mDatas, R.layout.item_coupon_order);
		// The loading placeholder and the failure placeholder are both brand_fail_image, so a logo
		// that is still loading looks the same as one that failed.
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.brand_fail_image));
		config.setLoadingDrawable(context.getResources().getDrawable(R.drawable.brand_fail_image)); 
	}
	
	
	/**
	 * Suppresses the lint API-level warning for View.setBackground(Drawable), which exists only
	 * from API 16. The unpaid branch below calls it.
	 */
	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder helper, CouponOrderVo item, int position) {
		helper.setText(R.id.brand_name, item.getBrandName());
		helper.setText(R.id.coupon_title, item.getCouponName());
		helper.setText(R.id.coupon_content, item.getTime());
		Xutils.getBmpUtilInstance(mContext).display(helper.getView(R.id.brand_icon), UrlUtil.API_BASE + item.getBrandLogoUrl(),config);
		// Rows are recycled, and the last branch hides the label with GONE. For that reason each
		// branch that shows the label sets it VISIBLE again.
		TextView  status = helper.getView(R.id.coupon_status);
		//1,未付款, 2已付款 , 3已退款，4订单已取消）
				if(item.getOrderStatus()==1){
					status.setVisibility(View.VISIBLE);
					status.setText("去付款");
					status.setBackground(mContext.getResources().getDrawable(R.drawable.yanzhengma_btn));
				}
				else if(item.getOrderStatus()==4){
					status.setVisibility(View.VISIBLE);
					status.setText(OrderStatus.getOrderStatus(item.getOrderStatus()));
					status.setBackgroundResource(R.color.white);
					status.setTextColor(0xff999999);
				}
				else if(item.getOrderStatus()==3){
					status.setText(OrderStatus.getOrderStatus(item.getOrderStatus()));
					status.setVisibility(View.VISIBLE);
					status.setTextColor(0xff999999);
					status.setBackgroundResource(R.color.white);
				}
				else if(item.getOrderStatus()==2){
					status.setVisibility(View.VISIBLE);
					// For paid orders the label shows the coupon's usage state in place of the
					// order state. An unknown coupon status leaves the label visible but empty.
					switch (item.getCouponStatus()) {
					case 1://是否被使用，1表未使用，2表已使用，3表已过期
						status.setText("未使用");
						status.setTextColor(mContext.getResources().getColor(R.color.main_theme));
						break;
					case 2:
						status.setTextColor(0xff999999);
						status.setText("已使用");
						break;
					case 3:
						status.setTextColor(0xff999999);
						status.setText("已过期");
						break;
					default:
						status.setText("");
						break;
					}
					status.setBackgroundResource(R.color.white);
				}
				else{
					// Any order status outside 1 to 4, such as 0, hides the label completely.
					status.setVisibility(View.GONE);
				}
		
	}

}
