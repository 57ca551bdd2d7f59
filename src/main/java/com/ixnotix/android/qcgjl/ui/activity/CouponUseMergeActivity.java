/*
 * Lets the user pick several coupons, received as an ArrayList under "data", and confirm them
 * together. CouponMergeListAdapter reports selection changes through the NotingChecked callbacks,
 * which refresh the selected-count text from getCheckList() and enable or disable the confirm
 * button. Confirming joins the checked coupons' IDs with commas, passes them to
 * CheckCouponActivity as "couponId", and closes this screen.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.CouponMergeListAdapter;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.CouponIndividualVo;

import java.util.ArrayList;

/**
 * @Description:合并使用优惠券码
 */
public class CouponUseMergeActivity extends BaseActivity implements
		View.OnClickListener {
	private ListView list;
	private CouponMergeListAdapter adapter;
	private TextView bootom;
	private TextView coupon_num;// 已选择个数
	private TextView coupon_totalmoney;// 总共价值
	/**
	 * Stays null when the starting intent has no "data" extra; the confirm handler checks it
	 * before building the ID string.
	 */
	ArrayList<CouponIndividualVo> couponData;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_coupon_use_merge);
		list = (ListView) findViewById(R.id.activity_coupon_list);
		bootom = (TextView) findViewById(R.id.bottom_tv);
		bootom.setText("确认");
		bootom.setOnClickListener(this);
		// Starts disabled, so confirming is blocked until the adapter reports a selection through
		// onChange.
		bootom.setEnabled(false);

		// 优惠劵个数，以及总计价格
		coupon_num = (TextView) findViewById(R.id.activity_coupon_num);
		coupon_totalmoney = (TextView) findViewById(R.id.activity_coupon_money);

		// Fills both summary lines with zero count and zero value before any selection is made.
		setCouponNumStr(0);
		setCouponMoneyStr(0);
		Intent intent = getIntent();
		if (intent != null) {
			couponData = (ArrayList<CouponIndividualVo>) intent
					.getSerializableExtra("data");
		}
		adapter = new CouponMergeListAdapter(this, couponData);
		list.setAdapter(adapter);
		// onNoting disables confirm when the selection becomes empty and onChange re-enables it;
		// both recompute the count from the adapter's current check list.
		adapter.setOnNothing(new CouponMergeListAdapter.NotingChecked() {
			@Override
			public void onNoting() {
				bootom.setEnabled(false);
				setCouponNumStr(adapter.getCheckList().size());
			}

			@Override
			public void onChange() {
				setCouponNumStr(adapter.getCheckList().size());
				bootom.setEnabled(true);
			}
		});

	}

	@Override
	protected void initTitleBar() {
		Button title_left = (Button) findViewById(R.id.title_simple_left);
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		View title_right = findViewById(R.id.title_simple_right);
		title_right.setVisibility(View.INVISIBLE);
		title_left.setText("");
		title_mid.setText("合并使用");
		title_left.setOnClickListener(this);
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
		case R.id.bottom_tv:
			if (couponData != null && adapter != null) {
				// 把选中的券码以逗号拼接后传给 CheckCouponActivity
				Intent i = new Intent(this, CheckCouponActivity.class);
				StringBuilder couponId = new StringBuilder();
				for (CouponIndividualVo vo : adapter.getCheckList()) {
					couponId.append(vo.getCouponIndividualId() + ",");
				}
				// Removes the trailing comma the loop leaves; e.g. IDs 12 and 34 give "12,34,"
				// which becomes "12,34". With nothing checked the builder is empty and stays
				// empty.
				if (couponId.length() > 1) {
					couponId = couponId.delete(couponId.length() - 1,
							couponId.length());
				}
				i.putExtra("couponId", couponId.toString());
				startActivity(i);
				// Closes the merge screen, so going back from the check screen skips it.
				finish();
			}

		default:
			break;
		}
	}

	/**
	 * @Description: 上面选择 TextView 更新
	 */
	private void setCouponNumStr(int count) {
		Spanned countTv = StringUtil.getCerterRedString("您共选择了", count + "",
				"张优惠券");
		coupon_num.setText(countTv);
	}

	/*
	 * 设置总金额
	 */
	private void setCouponMoneyStr(double money) {
		// formatPrice turns the amount into text after the yuan sign; within this class it is
		// called once, with 0, from initView.
		Spanned countMoney = StringUtil.getCerterRedString("总价值", "￥"  
				+StringUtil.formatPrice(money), "元");
		coupon_totalmoney.setText(countMoney);
	}
}
