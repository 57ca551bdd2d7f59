/*
 * Binds seckill coupon orders: name, paid amount and main picture, plus a status view whose look
 * depends on order status. Status 1 shows a pay button that hands the order to the onPayListener
 * set through setOnPay. Statuses 3 and 4 show text from OrderStatus on white in a muted colour.
 * Other statuses hide the status view.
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

public class MySeckillAdapter extends CommonAdapter<CouponOrderVo> {
	/**
	 * One display config is shared by all rows; it is built in the constructor with a load-failed
	 * drawable.
	 */
	private BitmapDisplayConfig config ;
	private onPayListener onPay;
	/**
	 * These are packed ARGB ints handed straight to setTextColor.
	 */
	private final int COLOR_PRICE_NOTPAY = -494978;
	private final int COLOR_PRICE_PAY = -6974059;
	private final int COLOR_STATUS_PAY = -496518;
	private final int COLOR_STATUS_OVERTIME = -6710887;
	private final int COLOR_STATUS_CANCLE = -8797883;
	public MySeckillAdapter(Context context, List<CouponOrderVo> mDatas) {
		super(context, mDatas, R.layout.item_myseckill);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.list_fail_bg_small));
	}

	@SuppressLint("NewApi")
	@Override
	public void convert(ViewHolder helper, final CouponOrderVo item, int position) {
		helper.setText(R.id.brand_name, item.getCouponName());
		TextView cost = (TextView) helper.getView(R.id.brand_cost);
		cost.setText("￥" + item.getPayAmount());
		// The picture URL is a relative path joined to UrlUtil.API_BASE.
		Xutils.getBmpUtilInstance( mContext).display(helper.getView(R.id.brand_icon), UrlUtil.API_BASE+item.getMainPicUrl(),config);
		TextView couponStatus = (TextView) helper.getView(R.id.coupon_status);
	
		if (item.getOrderStatus() == 1) {
			cost.setTextColor(mContext.getResources().getColor(R.color.pink));
			couponStatus.setVisibility(View.VISIBLE);
			couponStatus.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The tap does nothing until setOnPay has supplied a listener.
					if (onPay != null) {
						onPay.onPay(item);
					}
				}
			});
			couponStatus.setBackground(mContext.getResources().getDrawable(R.drawable.yanzhengma_btn));
		}  else if (item.getOrderStatus() == 3) {
			
			// Statuses 3 and 4 share the same styling and differ only in the text OrderStatus
			// returns.
			couponStatus.setText(OrderStatus.getOrderStatus(item.getOrderStatus()));
			couponStatus.setTextColor(COLOR_STATUS_OVERTIME);
			couponStatus.setBackgroundResource(R.color.white);
			couponStatus.setVisibility(View.VISIBLE);
			cost.setTextColor(mContext.getResources().getColor(R.color.textcolor_light_gray));
		} else if (item.getOrderStatus() == 4) {
			couponStatus.setText(OrderStatus.getOrderStatus(item.getOrderStatus()));
			couponStatus.setTextColor(COLOR_STATUS_OVERTIME);
			couponStatus.setVisibility(View.VISIBLE);
			cost.setTextColor(mContext.getResources().getColor(R.color.textcolor_light_gray));
			couponStatus.setBackgroundResource(R.color.white);
		} else {
			couponStatus.setVisibility(View.GONE);
		}
	}

	public void setOnPay(onPayListener onPay) {
		this.onPay = onPay;
	}

	public interface onPayListener {
		void onPay(CouponOrderVo order);
	}
}
