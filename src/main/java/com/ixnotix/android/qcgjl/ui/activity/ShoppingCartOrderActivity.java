/*
 * Order confirmation screen that only fills a list with two default-constructed CouponIndividualVo
 * items shown through CouponItemAdapter. Its title bar and data-loading hooks do nothing.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CouponItemAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 确认订单页面
 */
public class ShoppingCartOrderActivity extends BaseActivity {

	private MyListView list;

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void getData() {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_shopping_cart_order);
		list = (MyListView) findViewById(R.id.item_coupon_item_list);
		// Divider height 0 leaves no divider line drawn between coupon rows.
		list.setDividerHeight(0);
		List<CouponIndividualVo> mDatas = new ArrayList<CouponIndividualVo>();
		for (int i = 0; i < 2; i++) {
			mDatas.add(new CouponIndividualVo());
		}
		CouponItemAdapter adapter = new CouponItemAdapter(this, mDatas);
		list.setAdapter(adapter);
	}
}
