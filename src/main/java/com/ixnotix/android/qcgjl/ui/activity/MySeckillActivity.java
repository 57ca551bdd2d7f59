/*
 * Shows the user's flash-sale items in the same three-tab layout as orders, with MySeckillFragment
 * pages for status codes 2, 1 and 6, and keeps the radio buttons and pager in step both ways.
 * getData labels the tabs from the coupon_status string array and attaches the check listeners, so
 * buttons switch pages only after getData has run. SecNotFreeNum events update the count badge
 * while the activity is registered with EventBus, from initView until onDestroy.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.eventbus.model.SecNotFreeNum;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.MySeckillFragment;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的秒杀页面
 */
public class MySeckillActivity extends BaseFragmentActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener,
		ViewPager.OnPageChangeListener {

	private ViewPager vp;
	/**
	 * Page i of the ViewPager corresponds to radios.get(i).
	 */
	List<RadioButton> radios;
	private TextView num;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitleBar();
		getData();
	}

	protected void initView() {
		setContentView(R.layout.activity_myseckill);

		vp = (ViewPager) findViewById(R.id.activity_myseckill_vp);
		num=(TextView) findViewById(R.id.num);
		RadioButton rb1 = (RadioButton) findViewById(R.id.first_rb);
		RadioButton rb2 = (RadioButton) findViewById(R.id.sec_rb);
		RadioButton rb3 = (RadioButton) findViewById(R.id.third_rb);
		radios=new ArrayList<RadioButton>();
		radios.add(rb1);
		radios.add(rb2);
		radios.add(rb3);
		EventBus.getDefault().register(this);
	}

	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.title_simple_mid);
		title.setText("我的秒杀");
	}

	protected void getData() {
		// The array must have at most three entries, one per button: entry i labels radios.get(i)
		// and gives it its listener.
		String status[]=getResources().getStringArray(R.array.coupon_status);
		for (int i = 0; i < status.length; i++) {
			radios.get(i).setText(status[i]);
			radios.get(i).setOnCheckedChangeListener(this);
		}
		List<Fragment> fragments = new ArrayList<Fragment>();
		// The order of the fragments sets the page order: status 2 first, then 1, then 6.
		fragments.add(MySeckillFragment.newInstance(2));
		fragments.add(MySeckillFragment.newInstance(1));
		fragments.add(MySeckillFragment.newInstance(6));

		vp.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(),
				fragments));
		vp.setOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in initView, before the base class is torn down.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the checked event acts; unchecking the other buttons calls back here with false and
		// is ignored.
		if (isChecked) {
			for (int i = 0; i < radios.size(); i++) {
				// The id match gives the page index; every other button is unchecked.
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
		// Keeps the button bar in step after a swipe; checking calls onCheckedChanged, which sets
		// the same page again.
		radios.get(position).setChecked(true);
	}
	
	public void onEventMainThread(SecNotFreeNum num){
		// A count of zero or less hides the badge; a count of 5 shows "5".
		if(num.getNum()>0){
			this.num.setVisibility(View.VISIBLE);
			this.num.setText(num.getNum()+"");
		}else{
			this.num.setVisibility(View.GONE);
		}
	}
}
