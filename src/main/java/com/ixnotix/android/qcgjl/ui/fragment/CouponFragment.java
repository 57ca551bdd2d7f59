/*
 * Hosts the coupon tab: a ViewPager with one CouponListFragment page and a title bar whose right
 * button opens the user's coupons, or the login screen when nobody is logged in. When
 * Constant.MALL_UPDATE_TIME is positive, initData asks a SystemAsyncTask for a mall data path.
 * jsonHandler receives that path and starts a thread that downloads the file to CityMall.json.
 * onResume rebuilds the pager once each time Constant.coupon_fragment_flush is set.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 优惠券主页面
 */
public class CouponFragment extends BaseFragment {
	private View view;
	private ViewPager viewPager;
	private Fragment exCouponFragment = null;
	/**
	 * Shared by reference with pagerAdapter, so setViewPager's changes here are what the pager
	 * shows.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private FragmentViewPagerAdapter pagerAdapter = null;
	/**
	 * Both are written by the download thread: the reported content length and the running count
	 * of bytes written.
	 */
	private int length_mall = 0;
	public int total_mall = 0;
	private Thread mallThread = null;
	private String mall_url = "";
	/**
	 * Static, so it is shared by every instance; here it is only read.
	 */
	private static int position = 0;

	@Override
	public void initData(Bundle savedInstanceState) {
		// initFragmentView must find the pager before initViewPager configures it, and the page
		// fragment must exist before setViewPager adds it.
		initFragmentView();
		initViewPager();
		exCouponFragment = CouponListFragment.newInstance(1020010);
		setViewPager();

		initJson();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag is cleared as it is read, so each request rebuilds the pager only once.
		if(Constant.coupon_fragment_flush) {
			Constant.coupon_fragment_flush = false;
			setViewPager();
		}
	}
	
	public void setViewPager() {
		// Clears and re-adds the single page, then reattaches the adapter so the pager rebuilds
		// from the list.
		fragmentList.clear();
		fragmentList.add(exCouponFragment);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(position);
	}

	private void initViewPager() {
		// ViewPager treats limits below 1 as its default of 1.
		viewPager.setOffscreenPageLimit(0);
		// The adapter is built only once and keeps the fragmentList reference.
		if (pagerAdapter == null) {
			pagerAdapter = new FragmentViewPagerAdapter(getChildFragmentManager(),
					fragmentList);
		}
	}

	@Override
	public View initView(LayoutInflater inflater) {
		view = LayoutInflater.from(getActivity()).inflate(R.layout.coupon_fragment,
				null);
		return view;
	}

	private void initFragmentView() {
		viewPager = (ViewPager) view.findViewById(R.id.coupons_viewpager);
		view.findViewById(R.id.title_simple_left).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.title_simple_mid)).setText("优惠券");
		Button rightTitleTv = (Button) view.findViewById(R.id.title_simple_right);
		rightTitleTv.setText("我的券");
		rightTitleTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				//判断用户是否登录，已登录进入我的券，否则进入登录页面
				if(Utility.checkUserLogin((MyApplication) getActivity().getApplication())) {
					// Entering the coupons slides in from the left, while the login screen uses
					// the push-down animation.
					startActivity(new Intent("com.ixnotix.android.qcgjl.ui.MyCouponActivity"));
					getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
				} else {
					startActivity(new Intent("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity"));
					getActivity().overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
				}
			}
		});
	}

	//下载Json到本地处理
	private void initJson(){
		// A value of zero or less skips the mall data update entirely.
		if (Constant.MALL_UPDATE_TIME > 0) {
			updateMallJson();
		}
	}
	
	//查询商场数据的下载地址
	private void updateMallJson() {
        // jsonHandler acts only on messages whose what is 102006.
        new SystemAsyncTask(Constant.MALL_UPDATE_TIME, jsonHandler, 102006, "http://api.mall-guide.example/app_admin_v330/api/").execute();
	}

	//拿到下载地址后开始下载商场数据
	private Handler jsonHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ApiResultVO resultVO = ((ApiResultVO)msg.obj);
			
			if(resultVO != null && resultVO.getErrCode().equals("0")) {
			    switch (msg.what) {
			    case 102006:
			        mall_url = (String) (resultVO.getContent());
			        // An empty, null or literal "null" path returns early, which also skips
			        // super.handleMessage.
			        if(mall_url == null || "".equals(mall_url) || "null".equals(mall_url)) {
			        	return ;
			        }

					// The download runs on its own thread so the network I/O stays off the main
					// thread.
					mallThread = new Thread(new DownMallJsonThread());
					mallThread.start();
			        break;
			    }
			}
			super.handleMessage(msg);
		}
	};
	
	//开线程下载商场json
	private class DownMallJsonThread implements Runnable {
		public void run() {
			String loadUrl = "http://api.mall-guide.example/app_admin_v330/" + mall_url;

			HttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(loadUrl);
			try {
				HttpResponse response = client.execute(get);

				HttpEntity entity = response.getEntity();
				// The length is cast to int and is -1 when the server reports none.
				length_mall = (int) entity.getContentLength();
				InputStream is = entity.getContent();
				FileOutputStream fileOutputStream = null;
				if (is != null) {
					// The file is overwritten on each run, and the json directory under
					// Constant.SYS_URL must already exist.
					File file = new File(Constant.SYS_URL
							+ "QuanCheng/json/"
							+ "CityMall.json");
					fileOutputStream = new FileOutputStream(file);
					byte[] b = new byte[1024];
					int charb = -1;
					// Copies in 1024-byte chunks; total_mall is never reset, so a later download
					// adds to the earlier count.
					while ((charb = is.read(b)) != -1) {
						fileOutputStream.write(b, 0, charb);
						total_mall += charb;
					}
				}
				fileOutputStream.flush();
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
				// For a streaming entity the content stream is fetched again and closed to release
				// the connection.
				if (entity != null && entity.isStreaming()) {
					InputStream instream = entity.getContent();
					if (instream != null) {
						instream.close();
					}
				}
			} catch (Exception e) {
				// Errors are only printed, and a partly written file may remain.
				e.printStackTrace();
			}
		}
	}
}
