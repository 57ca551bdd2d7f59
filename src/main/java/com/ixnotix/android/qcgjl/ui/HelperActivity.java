/*
 * Shows three full-screen guide pages in a swipeable ViewPager. onCreate removes the window title,
 * passes the activity to the application object, and then calls initView before setViewPager. That
 * order is required because setViewPager sets the adapter on the pager that initView looks up.
 * Each page is a HelperFragment given its background drawable id under the "backImg" argument key.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.HelperFragment;

import java.util.ArrayList;
import java.util.List;

public class HelperActivity extends FragmentActivity {
	
	private ViewPager viewPager;
	private List<Fragment> helperFragments = new ArrayList<Fragment>();
	private MyApplication app =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.help_activity);
		app=(MyApplication) getApplication();
		app.addActivity(this);
		
		initView();
		setViewPager();
	}
	
	private void setViewPager(){
		//创建fragment的实例
		Fragment fragment01 = new HelperFragment();
		Bundle bundle01 = new Bundle();
		bundle01.putInt("backImg", R.drawable.help_01);
		fragment01.setArguments(bundle01);
		
		Fragment fragment02 = new HelperFragment();
		Bundle bundle02 = new Bundle();
		bundle02.putInt("backImg", R.drawable.help_02);
		fragment02.setArguments(bundle02);
		
		Fragment fragment03 = new HelperFragment();
		Bundle bundle03 = new Bundle();
		bundle03.putInt("backImg", R.drawable.help_03);
		fragment03.setArguments(bundle03);
		
		helperFragments.add(fragment01);
		helperFragments.add(fragment02);
		helperFragments.add(fragment03);
		//设置适配器
		viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), helperFragments));
	}
	
	/**
	 * 初始化引导页面
	 */
	private void initView(){
		//初始化引导页面的控件
		viewPager = (ViewPager) this.findViewById(R.id.help_viewpager);
		// A limit of 3 pages on each side of the current one covers all three guide pages, so none
		// is destroyed while swiping.
		viewPager.setOffscreenPageLimit(3);
	}
}
