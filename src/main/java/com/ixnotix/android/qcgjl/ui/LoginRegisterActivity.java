/*
 * Two-page login/register screen: a ViewPager holds the login and register fragments, and a
 * RadioGroup mirrors it both ways. Checking a radio sets the page, and swiping to a page checks
 * the radio at the same child index. initView must run first because the other init methods use
 * the views it looks up. Every exit goes through the overridden finish, so it always plays the
 * push-up animation.
 */
package com.ixnotix.android.qcgjl.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.fragment.LoginFragment;
import com.ixnotix.android.qcgjl.ui.fragment.RegisterFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录和注册
 */
public class LoginRegisterActivity extends FragmentActivity implements
		ViewPager.OnPageChangeListener {

	private RadioGroup logRegGroup;
	private ViewPager viewPager;
	/** 登录Fragment */
	private Fragment loginFragment = new LoginFragment();
	/** 注册Fragment */
	private Fragment regisgerFragment = new RegisterFragment();
	/**
	 * Page order is login at 0 and register at 1; the radio group's children must be in the same
	 * order for onPageSelected.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private MyApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_register);
		this.app = (MyApplication) getApplication();
		this.app.addActivity(this);
		
		initView();
		initRadioGroup();
		initViewPager();

		initEvent();

	}

	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.push_up_out, R.anim.push_up_in);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		// Returns false for every key without calling super; back is handled only by the explicit
		// finish call.
		return false;
	}

	private void initEvent() {
		Button title_left = (Button) findViewById(R.id.title_simple_left);
		title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title_left.setText("取消");
		findViewById(R.id.title_simple_mid).setVisibility(View.INVISIBLE);
		findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
	}

	private void initViewPager() {
		fragmentList.add(loginFragment);
		fragmentList.add(regisgerFragment);
		// Keeps the page next to the current one alive, so with two pages both fragments stay
		// alive while switching.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(),
				fragmentList));
		viewPager.setOnPageChangeListener(this);

	}

	private void initRadioGroup() {
		logRegGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.login_rb:
							viewPager.setCurrentItem(0);
							break;
						case R.id.register_rb:
							viewPager.setCurrentItem(1);
							break;
						}
					}
				});

	}

	private void initView() {
		logRegGroup = (RadioGroup) findViewById(R.id.login_register_rg_buttons);
		viewPager = (ViewPager) findViewById(R.id.loginregister_viewpager);

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		RadioButton radio = (RadioButton) logRegGroup.getChildAt(index);
		// Checking the radio fires the group listener, which sets the current page again; the page
		// is already current.
		radio.setChecked(true);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}
}
