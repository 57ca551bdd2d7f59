/*
 * Shows a history list as three swipeable pages tied to a radio group. initView creates three
 * MiaoshaListFragment pages from getGiftInstance with the arguments 1, 2 and 6. It stores them in
 * list f in that order and links the ViewPager and RadioGroup through ViewPagerRadioGroupUtil.
 * onResume reads the static REFRESH_GIFT flag and, when it is set, makes each page reload.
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
 * 兑换历史记录
 *
 */
public class GiftRecordActivity extends BaseFragmentActivity implements View.OnClickListener{
	
	private ViewPager page;
	private RadioGroup group;
	/**
	 * The list order is also the page order, and onResume casts indexes 0 to 2 back to
	 * MiaoshaListFragment. Any entry added or reordered here must stay consistent with that.
	 */
	List<Fragment> f=new ArrayList<Fragment>();
	
	   @Override
	public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_myseckill_list);
			initTitle();
			initView();
	   }
	   
	   /*
	    * 初始化fragment
	    */
	   private void initView(){
		  
		   MiaoshaListFragment pay = MiaoshaListFragment.getGiftInstance(1);
		   
		   MiaoshaListFragment recharge =MiaoshaListFragment.getGiftInstance(2);
		  
		   MiaoshaListFragment finish = MiaoshaListFragment.getGiftInstance(6);
			  
		   f.add(pay);
		   f.add(recharge);
		   f.add(finish);
		   page=(ViewPager)findViewById(R.id.miaosha_viewpager);
		   page.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), f));
		   group = (RadioGroup)findViewById(R.id.miaosha_rg_buttons);
		   new ViewPagerRadioGroupUtil().setViewPagerRadioGroupListener(page, group);
	   }
		private void initTitle(){
			findViewById(R.id.title_simple_left).setOnClickListener(this);
			((TextView)findViewById(R.id.title_simple_mid)).setText("兑换历史");
			findViewById(R.id.title_simple_right).setVisibility(View.INVISIBLE);
		}
		
	
		@Override
		protected void onResume() {
			super.onResume();
			try {
				if (MiaoshaListFragment.REFRESH_GIFT) {
					// The flag is cleared before the refreshes, so one setting of the flag yields
					// one refresh pass. An exception from any refreshList call is printed and
					// ignored, and the pages after it are then skipped.
					MiaoshaListFragment.REFRESH_GIFT = false;
					((MiaoshaListFragment) f.get(0)).refreshList();
					((MiaoshaListFragment) f.get(1)).refreshList();
					((MiaoshaListFragment) f.get(2)).refreshList();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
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
