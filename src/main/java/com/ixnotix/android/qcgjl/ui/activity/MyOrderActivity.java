/*
 * Shows the user's orders in three swipeable tabs, one MyOrderFragment each, and keeps three radio
 * buttons in step with the ViewPager: checking a button moves the pager, and selecting a page
 * checks its button. onCreate runs initView, initTitleBar, getData and then registers the
 * receiver, in that order, because getData uses the pager and title view found by the two calls
 * before it. A "refresh_order_time_out" broadcast jumps to a given tab and reloads all three
 * lists, and SecNotFreeNum events from EventBus update a count badge. onDestroy undoes both
 * registrations.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.eventbus.model.SecNotFreeNum;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.MyOrderFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单页面
 */
public class MyOrderActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	private ViewPager vp;
	/**
	 * Index i matches ViewPager page i: 0 is completed, 1 is awaiting payment, 2 is invalid.
	 */
	List<RadioButton> radios;
	private TextView num;
	/**
	 * The tab fragments are kept as fields so the broadcast receiver can reload each one; getData
	 * assigns them.
	 */
	private MyOrderFragment myOrderFragment_payed;
	private MyOrderFragment myOrderFragment_not_pay;
	private MyOrderFragment myOrderFragment_invalid;
	private BroadcastReceiver receiver;
	private IntentFilter filter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitleBar();
		getData();
		initReceiver();
		registerReceiver(receiver, filter);
	}

	private void initReceiver() {
		filter = new IntentFilter("refresh_order_time_out");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// If the sender gives no item, the pager goes to tab 0.
				int item = intent.getIntExtra("item", 0);
				vp.setCurrentItem(item);
				// An exception from any call is printed and skips the calls after it.
				try {
					myOrderFragment_payed.callOrderList(true);
					myOrderFragment_not_pay.callOrderList(true);
					myOrderFragment_invalid.callOrderList(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate; the next line pairs with the EventBus
		// registration in initView.
		unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
	}

	protected void initView() {
		setContentView(R.layout.activity_myseckill);

		vp = (ViewPager) findViewById(R.id.activity_myseckill_vp);
		// A limit of 3 covers all three pages, so none is destroyed when swiped away.
		vp.setOffscreenPageLimit(3);
		num = (TextView) findViewById(R.id.num);
		RadioButton rb1 = (RadioButton) findViewById(R.id.first_rb);
		rb1.setText("已完成");
		RadioButton rb2 = (RadioButton) findViewById(R.id.sec_rb);
		rb2.setText("待付款");
		RadioButton rb3 = (RadioButton) findViewById(R.id.third_rb);
		rb3.setText("已失效");
		rb1.setOnCheckedChangeListener(this);
		rb2.setOnCheckedChangeListener(this);
		rb3.setOnCheckedChangeListener(this);
		radios = new ArrayList<RadioButton>();
		radios.add(rb1);
		radios.add(rb2);
		radios.add(rb3);
		// Registering here lets onEventMainThread receive SecNotFreeNum events.
		EventBus.getDefault().register(this);
	}

	TextView title_mid;

	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText("我的订单");
	}

	protected void getData() {
		List<Fragment> fragments = new ArrayList<Fragment>();
		String orderCategory = getIntent().getStringExtra("orderCategory");
		// A missing extra is null, which TextUtils.equals treats as unequal to "1", so the plain
		// title is used.
		if (TextUtils.equals(orderCategory, "1")) {
			title_mid.setText("我的优惠券订单");
		} else {
			title_mid.setText("我的订单");
		}
		// The fragments get status codes 2, 1 and 6 in tab order, the same codes MySeckillActivity
		// uses.
		myOrderFragment_payed = MyOrderFragment.newInstance(2, orderCategory);
		myOrderFragment_not_pay = MyOrderFragment.newInstance(1, orderCategory);
		myOrderFragment_invalid = MyOrderFragment.newInstance(6, orderCategory);

		fragments.add(myOrderFragment_payed);
		fragments.add(myOrderFragment_not_pay);
		fragments.add(myOrderFragment_invalid);

		vp.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(),
				fragments));
		try {
			// A missing itemPosition means the first tab.
			final int position = getIntent().getIntExtra("itemPosition", 0);
			vp.postDelayed(new Runnable() {

				@Override
				public void run() {
					vp.setCurrentItem(position);
				}
			}, 20L);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The listener is set before the posted jump runs, so that jump reaches onPageSelected and
		// checks the matching radio.
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked event acts; unchecking the other buttons below calls back here with
		// false, which is ignored.
		if (isChecked) {
			for (int i = 0; i < radios.size(); i++) {
				// Buttons are matched by view id, so the list index gives the page; for example,
				// checking sec_rb moves to page 1 and unchecks first_rb and third_rb.
				if (radios.get(i).getId() == buttonView.getId()) {
					vp.setCurrentItem(i);
				} else {
					radios.get(i).setChecked(false);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Checking the button calls onCheckedChanged, which sets the same page again and unchecks
		// the other two.
		radios.get(position).setChecked(true);
	}

	public void onEventMainThread(SecNotFreeNum num) {
		// A count of zero or less hides the badge; a count of 3 shows "3".
		if (num.getNum() > 0) {
			this.num.setVisibility(View.VISIBLE);
			this.num.setText(num.getNum() + "");
		} else {
			this.num.setVisibility(View.GONE);
		}
	}
}
