/*
 * Hosts a ViewPager of three CouponOrderUnFreeFragment pages, for order statuses 2, 1 and 6, with
 * three radio buttons kept in step with it, plus a count badge driven by CouponNotFreeNum events.
 * initView must run before initData, since initData uses the radios and pager created there. Page
 * index i and radio index i always refer to the same tab.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.eventbus.model.CouponNotFreeNum;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CouponNotFreeFragment extends BaseFragment implements
		ViewPager.OnPageChangeListener, CompoundButton.OnCheckedChangeListener {

	List<RadioButton> radios;
	private ViewPager vp;
	private TextView num;

	@Override
	public void initData(Bundle savedInstanceState) {
		// Labels come from a string array and are applied by index. The array must not have more
		// entries than the three radios.
		String[] menuStrs = getResources().getStringArray(R.array.coupon_status);
		for (int i = 0; i < menuStrs.length; i++) {
			radios.get(i).setText(menuStrs[i]);
			radios.get(i).setOnCheckedChangeListener(this);
		}
		// Unregistered in onDestroyView, so badge updates arrive only while the view exists.
		EventBus.getDefault().register(this);
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The order here must match the radio order: page 0 is status 2, page 1 is status 1 and
		// page 2 is status 6.
		fragments.add(CouponOrderUnFreeFragment.newInstance(2));
		fragments.add(CouponOrderUnFreeFragment.newInstance(1));
		fragments.add(CouponOrderUnFreeFragment.newInstance(6));
		vp.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(), fragments));
		vp.setOnPageChangeListener(this);
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_coupon_notfree, null);
		vp = (ViewPager) v.findViewById(R.id.fragment_coupon_unfree_vp);
		RadioButton first_rb = (RadioButton) v.findViewById(R.id.first_rb);
		RadioButton sec_rb = (RadioButton) v.findViewById(R.id.sec_rb);
		RadioButton third_rb = (RadioButton) v.findViewById(R.id.third_rb);
		num = (TextView) v.findViewById(R.id.num);
		radios = new ArrayList<RadioButton>();
		radios.add(first_rb);
		radios.add(sec_rb);
		radios.add(third_rb);
		return v;
	}

	@Override
	public void onPageScrolled(int i, float v, int i1) {

	}

	@Override
	public void onPageSelected(int position) {
		// Checking the radio fires onCheckedChanged, which moves the pager to the same page it is
		// already on and unchecks the other radios.
		radios.get(position).setChecked(true);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored. This keeps the setChecked(false) calls below from looping
		// back. Example: checking the third radio moves the pager to item 2 and unchecks radios 0
		// and 1.
		if (isChecked) {
			for (int i = 0; i < radios.size(); i++) {
				if (radios.get(i).getId() == buttonView.getId()) {
					vp.setCurrentItem(i);
				}
				else{
					radios.get(i).setChecked(false);
				}
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int i) {

	}

	@Override
	public void onDestroyView() {
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	public void onEventMainThread(CouponNotFreeNum event) {
		// The badge shows only a positive count; zero or a negative count hides it.
		if (event.getNum()>0) {
			num.setVisibility(View.VISIBLE);
			num.setText(event.getNum() + "");
		} else {
			num.setVisibility(View.GONE);
		}
	}

}
