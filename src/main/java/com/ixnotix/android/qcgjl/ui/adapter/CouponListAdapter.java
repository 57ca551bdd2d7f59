/*
 * Lists coupon codes, each with a status button whose text, colours, padding and date line depend
 * on the coupon status. Status 1 shows a use button that passes the coupon to the onUseClick
 * listener. Status 2 shows a used label with the date, and status 3 shows an expired label. The
 * first row gets a different background from the rest.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import java.util.List;

public class CouponListAdapter extends CommonAdapter<CouponIndividualVo> {
	private onUseClick onclick;
	public CouponListAdapter(Context context, List<CouponIndividualVo> mDatas) {
		super(context, mDatas,R.layout.item_coupon_list);
	}

	@Override
	public void convert(ViewHolder helper,final CouponIndividualVo item, int position) {
		TextView use=helper.getView(R.id.coupon_use);
		TextView date=helper.getView(R.id.coupon_use_date);
		TextView code=helper.getView(R.id.coupon_individuals);
		code.setText(item.getCouponNo());
		if (position == 0) {
			helper.getView(R.id.item_lay).setBackground(
					mContext.getResources().getDrawable(R.drawable.confirm_list_item_bg));
		} else {
			helper.getView(R.id.item_lay).setBackground(
					mContext.getResources().getDrawable(R.drawable.confirm_list_item_bg2));
		}

		// The handler is cleared first, so a recycled view that last showed a status-1 coupon does
		// not keep a use action for a used or expired one.
		use.setOnClickListener(null);
		// Any other status falls to default and changes nothing. The button keeps the text and
		// style left from the view's previous row, but with no click handler.
		switch (item.getCouponStatus()) {
		case 1:
			use.setText(" 使用  ");
			// The listener must be set before rows are bound. Rows already on screen get no
			// handler until they are bound again.
			if(onclick!=null){
				use.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onclick.onClick(item);
					}
				});
			}
			use.setBackgroundResource(R.drawable.coupon_unused);
			use.setPadding(10, 5, 10, 5);
			use.setTextColor(mContext.getResources().getColor(R.color.white));
			date.setVisibility(View.GONE);
			break;
		case 2:
			use.setText("已使用");
			use.setTextColor(mContext.getResources().getColor(R.color.textcolor_light_gray));
			use.setPadding(10, 0, 10, 0);
			use.setBackgroundResource(R.color.white);
			date.setText(item.getDate());
			date.setVisibility(View.VISIBLE);
			break;
		case 3:
			use.setText("已过期");
			use.setBackgroundResource(R.drawable.coupon_overlay);
			use.setPadding(10, 5, 10, 5);
			use.setTextColor(mContext.getResources().getColor(R.color.white));
			date.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
	

	public onUseClick getOnclick() {
		return onclick;
	}

	public void setOnclick(onUseClick onclick) {
		this.onclick = onclick;
	}



	public interface onUseClick{
		public void onClick(CouponIndividualVo item);
	}
	
}
