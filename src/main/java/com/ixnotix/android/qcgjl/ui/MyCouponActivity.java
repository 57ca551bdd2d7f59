/*
 * Presents three coupon lists in a ViewPager, each a CouponListFragment built with its own code. A
 * radio group is kept in step with the current page, and a spinner filters all three lists by a
 * time window. onCreate must run initView before initGroup and initViewPager, because both use the
 * views it finds. It must also run initCouponListFragment and initViewPager before setViewPager,
 * which fills the adapter's list with the fragments. The selected page is kept in a static
 * position, so a new instance reopens on the last page, and a static
 * Constant.coupon_fragment_flush flag makes onResume rebuild the pages.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.SpinnerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.CouponListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的卡券
 */
public class MyCouponActivity extends BaseFragmentActivity implements
		ViewPager.OnPageChangeListener, AdapterView.OnItemSelectedListener {
	private CouponListFragment unUseCouponFragment;
	private CouponListFragment usedCouponFragment;
	private CouponListFragment exceedCouponFragment;
	private ViewPager viewPager;
	private RadioGroup group;
	private Spinner spinner;
	private Button btnBack;
	/**
	 * Shared with pagerAdapter; setViewPager refills this list in place and then notifies the
	 * adapter.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter pagerAdapter = null;
	private SpinnerAdapter spinnerAdapter = null;
	private ImageView alphaIv;
	private boolean alphaShow = true;
	private MyApplication app = null;
	/**
	 * Starts true, so selecting item 0 before any other item causes no reload; choosing any other
	 * item clears it for good.
	 */
	private boolean isFlush = true;
	/**
	 * Spinner labels; onItemSelected maps their indices to 0, 7, 30, 90 and 183 days.
	 */
	private String[] mStrings = { "全部", "近一周", "近一个月", "近三个月", "近半年" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_coupon_activity);
		setTitle(R.string.coupon_tab_mycoupons_str);// 设置标题
		app = (MyApplication) getApplication();
		app.addActivity(this);

		/** 添加初始化 */
		initView();
		initGroup();
		initCouponListFragment();
		initViewPager();
		setViewPager();
	}

	private void initCouponListFragment() {
		unUseCouponFragment = CouponListFragment
				.newInstance(102001101);
		usedCouponFragment = CouponListFragment
				.newInstance(102001102);
		exceedCouponFragment = CouponListFragment
				.newInstance(102001103);

	}

	/**
	 * Static, so it outlives the activity instance and is restored by setViewPager.
	 */
	private static int position = 0;

	@SuppressLint("NewApi")
	private void initView() {
		btnBack = (Button) findViewById(R.id.titlebar_btn_left);
		alphaIv = (ImageView) findViewById(R.id.mycoupon_alphaback);
		group = (RadioGroup) findViewById(R.id.mcoupon_rg_buttons);
		viewPager = (ViewPager) findViewById(R.id.mycoupons_viewpager);
		spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<String> adapter = new SpinnerAdapter(this,
				R.layout.my_spinner_item, mStrings);

		adapter.setDropDownViewResource(R.layout.my_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

		spinner.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// The first touch on the overlay image hides it; returning false leaves the touch
		// unconsumed by this listener.
		alphaIv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				alphaIv.setVisibility(View.GONE);
				return false;
			}
		});
	}

	// 设置Adapter
	public void setViewPager() {
		// Clears the list first, so repeated calls from onResume do not add the fragments twice.
		fragmentList.clear();
		fragmentList.add(unUseCouponFragment);
		fragmentList.add(usedCouponFragment);
		fragmentList.add(exceedCouponFragment);
		pagerAdapter.notifyDataSetChanged();
		viewPager.setCurrentItem(position);

	}

	private void initViewPager() {
		// A limit of 2 with three pages keeps every fragment alive, so flushCouponList can reach
		// all of them.
		viewPager.setOffscreenPageLimit(2);
		viewPager.setOnPageChangeListener(this);
		if (pagerAdapter == null) {
			pagerAdapter = new FragmentViewPagerAdapter(getSupportFragmentManager(),
					fragmentList);
		}
		viewPager.setAdapter(pagerAdapter);
	}

	@Override
	public void finish() {

		super.finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	protected void onResume() {
		if (Constant.coupon_fragment_flush) {
			Constant.coupon_fragment_flush = false;
			setViewPager();
		}
		super.onResume();
	}

	private void initGroup() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
				// Switches pages without animation; onPageSelected then writes the same position
				// back.
				switch (checkId) {
				case R.id.mcoupon_rb_button01:
					position = 0;
					viewPager.setCurrentItem(0, false);

					break;
				case R.id.mcoupon_rb_button02:
					position = 1;
					viewPager.setCurrentItem(1, false);
					break;
				case R.id.mcoupon_rb_button03:
					position = 2;
					viewPager.setCurrentItem(2, false);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int pagePosition) {
		// Relies on the group's children being the radio buttons in page order, so page n checks
		// child n.
		RadioButton rb = (RadioButton) group.getChildAt(pagePosition);
		position = pagePosition;
		rb.setChecked(true);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int itemPosition,
			long id) {

		// Example: picking item 2 clears isFlush and asks all three fragments to reload with 30
		// days. Item 0 reloads with 0 days only after some other item has been picked once.
		switch (itemPosition) {
		case 0:
			flushCouponList(0);
			break;
		case 1:
			isFlush = false;
			flushCouponList(7);
			break;
		case 2:
			isFlush = false;
			flushCouponList(30);
			break;
		case 3:
			isFlush = false;
			flushCouponList(90);
			break;
		case 4:
			isFlush = false;
			flushCouponList(183);
			break;

		default:
			break;
		}

	}

	private void flushCouponList(int days) {
		// Every fragment gets the same window, so the three tabs stay consistent.
		if (!isFlush) {
			unUseCouponFragment.flushCouponList(days);
			usedCouponFragment.flushCouponList(days);
			exceedCouponFragment.flushCouponList(days);

		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		Log.d("MyFormActivity", parent.toString());
	}
}
