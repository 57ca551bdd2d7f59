/*
 * Shows three seckill list pages in a ViewPager driven by a RadioGroup, each page a
 * MiaoshaListFragment built with arguments 1, 2 and 6. The order of f is both the page order and
 * the index order that onResume uses.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.MiaoshaListFragment;
import com.ixnotix.android.qcgjl.util.ViewPagerRadioGroupUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的秒杀页面
 *
 */
public class MySecKillListActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ViewPager page;
	private RadioGroup group;
	/**
	 * Holds the fragments in page order; onResume casts entries 0 to 2 back to
	 * MiaoshaListFragment.
	 */
	List<Fragment> f = new ArrayList<Fragment>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myseckill_list);
		initTitle();
		initView();
	}

	private void initView() {
		MiaoshaListFragment f1 = MiaoshaListFragment.getInstance(1);
		MiaoshaListFragment f2 = MiaoshaListFragment.getInstance(2);
		MiaoshaListFragment f3 = MiaoshaListFragment.getInstance(6);
		f.add(f1);
		f.add(f2);
		f.add(f3);
		page = (ViewPager) findViewById(R.id.miaosha_viewpager);
		FragmentViewPagerAdapter adapter = new FragmentViewPagerAdapter(getSupportFragmentManager(), f);
		page.setAdapter(adapter);
		group = (RadioGroup) findViewById(R.id.miaosha_rg_buttons);
		// Links pager and radio group so that changing one selects the matching item in the other.
		new ViewPagerRadioGroupUtil().setViewPagerRadioGroupListener(page, group);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// The static flag is cleared before the refreshes, so it triggers one reload of all
			// three lists per time it is set; any exception is printed and the screen keeps
			// running.
			if(MiaoshaListFragment.REFRESH_MIAOSHA) {
				MiaoshaListFragment.REFRESH_MIAOSHA = false;
				((MiaoshaListFragment)f.get(0)).refreshList();
				((MiaoshaListFragment)f.get(1)).refreshList();
				((MiaoshaListFragment)f.get(2)).refreshList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initTitle() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText("我的秒杀");
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;

		default:
			break;
		}
	}

}
