/*
 * Lists individual coupons through CouponListAdapter, which shares the mDatas list with this
 * activity. A row's use action opens CheckCouponActivity with that coupon under "item" and request
 * code 5. The title bar's right button sends the coupons whose status is
 * CouponIndividualVo.STATUS_UNUSED to CouponUseMergeActivity under "data" for combined use.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CouponListAdapter;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import java.util.ArrayList;
import java.util.List;

public class CouponUseActivity extends BaseActivity implements View.OnClickListener{

	private ListView list;
	private CouponListAdapter adapter;
	/**
	 * The same instance is given to the adapter, so the unused filter in onClick reads exactly the
	 * rows the adapter holds.
	 */
	private List<CouponIndividualVo> mDatas;
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_coupon_use);
		list = (ListView) findViewById(R.id.activity_coupon_list);
		mDatas = new ArrayList<CouponIndividualVo>();
		adapter = new CouponListAdapter(this, mDatas);
		list.setAdapter(adapter);
		adapter.setOnclick(new CouponListAdapter.onUseClick() {
			@Override
			public void onClick(CouponIndividualVo vo) {
				Intent i = new Intent(CouponUseActivity.this, CheckCouponActivity.class);
				i.putExtra("item", vo);
				// Request code 5 is the case matched in onActivityResult.
				startActivityForResult(i, 5);
			}
		});
	}

	@Override
	protected void initTitleBar() {
		Button title_left = (Button) findViewById(R.id.title_simple_left);
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		TextView title_right = (TextView) findViewById(R.id.title_simple_right);
		title_left.setText("");
		title_mid.setText("全部优惠券码");
		title_right.setText("合并使用");
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
	}

	@Override
	protected void getData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.title_simple_right:
			if(mDatas != null){
				Intent i = new Intent();
				i.setClass(this, CouponUseMergeActivity.class);
				// The filtered ArrayList travels as a Serializable extra, and
				// CouponUseMergeActivity reads it back with getSerializableExtra.
				i.putExtra("data", getUnuseData(mDatas));
				startActivity(i);
			}			
			break;
		default:
			break;
		}
	}
	
	private ArrayList<CouponIndividualVo> getUnuseData(List<CouponIndividualVo> mDatas){
		// A new list is built so mDatas and the displayed rows keep their used coupons; e.g. three
		// coupons with one unused give a one-element list, and an empty input gives an empty list.
		ArrayList<CouponIndividualVo> data = new ArrayList<CouponIndividualVo>();
		for(CouponIndividualVo couponIndividualVo: mDatas){
			if(couponIndividualVo.getCouponStatus() == CouponIndividualVo.STATUS_UNUSED)
				data.add(couponIndividualVo);
		}
		return data;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 5:
			break;
		}
	}

}
