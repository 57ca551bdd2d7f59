/*
 * Shows the user's gift claims in three ViewPager pages, each a MyGiftFragment for one status
 * filter, with three radio buttons acting as tabs. getData labels the buttons from a string array
 * and builds the fragments in the same order as the buttons, so button i and page i match.
 * Checking a button moves the pager and unchecks the other buttons, and selecting a page checks
 * its button, which keeps the two in step.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.MyGiftFragment;

import java.util.ArrayList;
import java.util.List;

public class MyGiftActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	/**
	 * 未领取
	 */
	private static final String STATUS_NOT = "0";
	/**
	 * 已领取
	 */
	private static final String STATUS_GET = "1";
	/**
	 * 全部
	 */
	private static final String STATUS_ALL = "";
	private ViewPager vp;
	List<RadioButton> radios;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must come first, because getData reads the radios list and vp that it sets up.
		initView();
		initTitleBar();
		getData();
	}

	protected void initView() {
		setContentView(R.layout.activity_myseckill);
		vp = (ViewPager) findViewById(R.id.activity_myseckill_vp);
		RadioButton rb1 = (RadioButton) findViewById(R.id.first_rb);
		RadioButton rb2 = (RadioButton) findViewById(R.id.sec_rb);
		RadioButton rb3 = (RadioButton) findViewById(R.id.third_rb);
		radios = new ArrayList<RadioButton>();
		radios.add(rb1);
		radios.add(rb2);
		radios.add(rb3);
	}

	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		((TextView) findViewById(R.id.title_simple_mid)).setText("我的申领");
	}

	protected void getData() {
		String[] array = getResources().getStringArray(R.array.gift_status);
		// Each array entry labels the button at the same index, so the array must have no more
		// entries than the three buttons.
		for (int i = 0; i < array.length; i++) {
			radios.get(i).setText(array[i]);
			radios.get(i).setOnCheckedChangeListener(this);
		}
		List<Fragment> _list = new ArrayList<Fragment>();
		// Fragment order sets page order: page 0 shows all, page 1 claimed and page 2 not claimed,
		// matching the button order.
		_list.add(MyGiftFragment.newInstance(STATUS_ALL));
		_list.add(MyGiftFragment.newInstance(STATUS_GET));
		_list.add(MyGiftFragment.newInstance(STATUS_NOT));
		vp.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(),
				_list));
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the others are unchecked by hand here, and their
		// unchecked events are ignored by this test.
		if (isChecked) {
			for (int i = 0; i < radios.size(); i++) {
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
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// Checking the button calls onCheckedChanged, which sets the pager to the page already
		// shown and unchecks the other buttons.
		radios.get(index).setChecked(true);
	}
}
