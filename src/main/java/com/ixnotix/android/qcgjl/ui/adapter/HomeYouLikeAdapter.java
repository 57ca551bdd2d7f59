/*
 * Abstract horizontal-scroll adapter over CouponOrDiscountVo items. Its convert binds nothing, so
 * rows stay as inflated unless a subclass overrides it.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;

import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

public abstract class HomeYouLikeAdapter<T> extends HorizontalScrollViewAdapter<CouponOrDiscountVo> {

	public HomeYouLikeAdapter(Context context, List<CouponOrDiscountVo> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder helper, CouponOrDiscountVo object,
			int position) {
		
	}

}
