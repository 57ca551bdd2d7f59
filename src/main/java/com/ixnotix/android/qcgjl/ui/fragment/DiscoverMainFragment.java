/*
 * Shows a two-tab discover screen where a pager holds a hot page and a match page. A radio row and
 * a sliding indicator view follow the pager, and each tab carries a red dot. A "point" broadcast
 * re-reads the stored red-point flags and shows or hides both dots. Selecting a page hides that
 * tab's dot and reports it through LoginUtil.pointChange with "hot" or "collocation". The
 * indicator's margin is recomputed on every scroll step and sized once, shortly after layout.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyRadioButton;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.ViewPagerRadioGroupUtil;
import com.ixnotix.android.qcgjl.vo.RedPoint;

import java.util.ArrayList;
import java.util.List;

public class DiscoverMainFragment extends BaseFragment implements View.OnClickListener{
	private MyViewPager vp;
	private RadioGroup rg;
	private Fragment hotFragment;
	private Fragment matchFragment;
	private View tag;
	private RelativeLayout.LayoutParams params;
	private MyRadioButton hotRadio, matchRadio;
	/**
	 * Created and registered in initData and unregistered in onDestroy, so both calls act on this
	 * same instance.
	 */
	private BroadcastReceiver receiver;

	@Override
	public void initData(Bundle savedInstanceState) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("point");
		receiver = new RefreshBroadCastReciver();
		// Unregistering a receiver that was never registered throws, so onDestroy depends on this
		// registration having run.
		getActivity().registerReceiver(receiver,filter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
	}

	private class RefreshBroadCastReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("point")){
				setRadioPoint();
			}
		}
	}

	/**
	 * A tab's dot shows only when its stored flag equals the string "1". Any other value,
	 * including null, hides it.
	 */
	private void setRadioPoint() {
		hotRadio.setPointVisiable(TextUtils.equals(RedPoint.getRedPoint(getActivity()).getHot(), "1"));
		matchRadio.setPointVisiable(TextUtils.equals(RedPoint.getRedPoint(getActivity()).getCollocation(), "1"));
	}

	@Override
	public View initView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.fragment_discover_main, null);
		vp = (MyViewPager) v.findViewById(R.id.fragment_discover_main_viewpager);
		vp.setPagingEnabled(true);
		// With two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
		// rebuild either page.
		vp.setOffscreenPageLimit(2);
		rg = (RadioGroup) v.findViewById(R.id.rg);
		hotRadio = (MyRadioButton) v.findViewById(R.id.radio0);
		hotRadio.setText("热门");
		hotRadio.setType();
		matchRadio = (MyRadioButton) v.findViewById(R.id.radio1);
		matchRadio.setText("搭配");
		matchRadio.setType();

		tag = v.findViewById(R.id.tag);
		// This one LayoutParams object is changed in place by the scroll callback and the delayed
		// sizing. It is reapplied with setLayoutParams each time so the change takes effect.
		params = (RelativeLayout.LayoutParams) tag.getLayoutParams();

		final List<Fragment> _list = new ArrayList<>();
		hotFragment = new DiscoverHotFragment();
		matchFragment = new DiscoverMatchFragment();
		_list.add(hotFragment);
		_list.add(matchFragment);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(
				getFragmentManager(), _list);
		vp.setAdapter(adapter);

		hotRadio.setOnClickListener(this);
		matchRadio.setOnClickListener(this);

		ViewPagerRadioGroupUtil util = new ViewPagerRadioGroupUtil() {
			@Override
			public void onPageSelected(int arg0) {
				// Landing on page 0 clears the hot dot, and any other index clears the match dot.
				// The cleared state is also passed on, so a later "point" refresh can see it.
				super.onPageSelected(arg0);
				//刷新红点消失
				if (arg0 == 0 ){
					hotRadio.setPointVisiable(false);
					LoginUtil.pointChange(getActivity(),"hot");
				}else {
					matchRadio.setPointVisiable(false);
					LoginUtil.pointChange(getActivity(),"collocation");
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				super.onPageScrolled(arg0, arg1, arg2);
				// The step is the match button's left edge divided by the page count minus one,
				// which is one here. For example, with matchRadio left at 300, position 0 and
				// offset 0.5 give rg.getLeft() + 150, halfway between the tabs.
				int perPage = matchRadio.getLeft() / (_list.size() - 1);
				params.leftMargin = rg.getLeft() + (int)(perPage*arg0 + perPage*arg1);
				tag.setLayoutParams(params);
			}
		};
		util.setViewPagerRadioGroupListener(vp, rg);

		// Widths and left offsets are still zero before the first layout pass. The 100 ms delay
		// lets them be measured before the indicator is sized and placed under the hot tab.
		rg.postDelayed(new Runnable() {
			@Override
			public void run() {
				params.width = hotRadio.getWidth();
				params.leftMargin = rg.getLeft() + hotRadio.getLeft();
				tag.setLayoutParams(params);
			}
		},100);

		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.radio0:
				hotRadio.setPointVisiable(false);
				break;
			case R.id.radio1:
				matchRadio.setPointVisiable(false);
				break;
		}
	}
}
