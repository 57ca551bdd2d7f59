/*
 * Lists individual coupon codes as one stacked card, choosing each row's background by its place
 * in the list. Pressing a row's use button opens CheckCouponActivity with that coupon.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.CheckCouponActivity;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import java.util.List;

public class CouponItemAdapter extends CommonAdapter<CouponIndividualVo> {
	public CouponItemAdapter(Context context, List<CouponIndividualVo> list) {
		super(context, list, R.layout.item_coupon_item);
	}

	@Override
	public void convert(ViewHolder helper, final CouponIndividualVo item,
			int position) {
		int size = mDatas.size();
		View v = helper.getView(R.id.item_coupon_item_lay);
		// Four cases by position: a lone item gets r1, the first of several gets r2, the last gets
		// r3 and any middle row gets r4. With three items the rows get r2, r4 and r3.
		if (size == 1) {
			setBackground(v, R.drawable.coupon_item_r1);
		} else if (position == 0) {
			setBackground(v, R.drawable.coupon_item_r2);
		} else if (position == (size - 1)) {
			setBackground(v, R.drawable.coupon_item_r3);
		} else {
			setBackground(v, R.drawable.coupon_item_r4);
		}
		helper.setText(R.id.coupon_no, item.getDefineCode());
		helper.getView(R.id.coupon_use).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,CheckCouponActivity.class);
						// The coupon travels as an Intent extra, so CouponIndividualVo must be
						// Serializable or Parcelable.
						intent.putExtra("item", item);
						mContext.startActivity(intent);
					}
				});
	}

	private void setBackground(View v, int id) {
		v.setBackground(mContext.getResources().getDrawable(id));
	}
}
