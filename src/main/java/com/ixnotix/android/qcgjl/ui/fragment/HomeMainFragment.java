/*
 * Runs the home screen: a two-page pager (chosen feed and attention list) under a radio-group
 * title bar, a city picker popup, and a scan/invite menu popup. initView must run before initData,
 * because initData sets text on radio buttons that only initView looks up. initView builds the
 * pager and the city popup from the asset area list, then requests a location fix. A fix is sent
 * to the city lookup API. If the reply matches the saved city, it is stored silently. If not, a
 * switch dialog is offered at most once every five hours. City changes go out as "citychanged" and
 * "LBSOK" broadcasts, and a receiver for "point" and "MainRestart" refreshes the red dot or
 * restarts location.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.example.qr_codescan.MipcaActivityCapture;
import com.ixnotix.android.qcgjl.file.util.AssetsUtil;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.InviteActivity;
import com.ixnotix.android.qcgjl.ui.activity.TestActivity;
import com.ixnotix.android.qcgjl.ui.adapter.BaseFiltAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.view.MainPopupWindow;
import com.ixnotix.android.qcgjl.ui.view.MyRadioButton;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.ui.view.RegionPopupWindow;
import com.ixnotix.android.qcgjl.util.LoginUtil;
import com.ixnotix.android.qcgjl.util.MyBDLocationListener;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewPagerRadioGroupUtil;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.CityVo;
import com.ixnotix.android.qcgjl.vo.LbsVo;
import com.ixnotix.android.qcgjl.vo.RedPoint;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the attention tab, city label and search button, all of which are
 * registered with this instance in initView and initData.
 */
public class HomeMainFragment extends com.ixnotix.android.qcgjl.ui.fragment.BaseFragment implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener

{
	private MyViewPager homeViewPager;
	private HomeCarefullychosenFragment homeCarefullyChosenFragment;
	private AttentionFragment homeAttentionFragment;
	private MyRadioButton radioCaerfullyChosen;
	private MyRadioButton radioAttention;
	private MainPopupWindow popWindow;
	/**
	 * Page order matters: index 0 is the chosen feed and index 1 is the attention list, and
	 * onCheckedChanged assumes radio child 1 maps to page 1.
	 */
	private List<Fragment> fragmentList = new ArrayList<Fragment>();
	private BroadcastReceiver receiver;
	/**
	 * Indicator view under the tabs; its left margin is rewritten on every pager scroll to slide
	 * it between the two tabs.
	 */
	private View tag;
	private RadioGroup titleSelect;
	/**
	 * Layout params of tag, fetched once in initViewPager and mutated in place on each scroll
	 * event.
	 */
	private RelativeLayout.LayoutParams params;
	private View titleView;

	private TextView title_left;

	/**
	 * Built in initView; onClick rebuilds it when null instead of showing it.
	 */
	private RegionPopupWindow regionPopWindow;

	private SharedPreferencesUtil util;

	/**
	 * The receiver registered here against the activity is unregistered in onDestroy.
	 */
	@Override
	public void initData(Bundle savedInstanceState) {

		radioCaerfullyChosen.setText("精选");
		radioAttention.setText("关注");
		radioAttention.setOnClickListener(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("point");
		filter.addAction("MainRestart");
		receiver = new RefreshBroadCastReciver();
		getActivity().registerReceiver(receiver, filter);

	}

	/**
	 * 开启定位
	 */
	private void startLocation() {
		Log.i("TAG", "startLocation");
		// On failure, the stored coordinates are cleared to empty strings and LBSOK is still
		// broadcast, the same signal the same-city success path sends.
		startLocation(new MyBDLocationListener() {

			@Override
			public void onfailed() {
				stopLocation();
				LocationUtil.setLat(getActivity(), "");
				LocationUtil.setLong(getActivity(), "");
				getActivity().sendBroadcast(new Intent("LBSOK"));
			}

			@Override
			public void onSuccess(BDLocation location) {

				// Coordinates are stored as strings first, then read back from LocationUtil for
				// the lookup, in longitude-then-latitude order to match callCityDisByLocation's
				// parameters.
				LocationUtil.setLat(getActivity(),
						String.valueOf(location.getLatitude()));
				LocationUtil.setLong(getActivity(),
						String.valueOf(location.getLongitude()));
				stopLocation();
				Log.i("TAG", "la====" + location.getLatitude());
				Log.i("TAG", "lo====" + location.getLongitude());
				callCityDisByLocation(
						LocationUtil.getLong(getActivity()),
						LocationUtil.getLat(getActivity()));
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);



	}

	@Override
	public View initView(LayoutInflater inflater) {
		// Order matters: initViewPager needs tag and titleSelect already found,
		// initRegionPopWindow reads the saved city name, and location starts last.
		View view = inflater.inflate(R.layout.fragment_home_main, null);
		homeViewPager = (MyViewPager) view
				.findViewById(R.id.home_fragment_viewpager);
		homeViewPager.setPagingEnabled(true);
		radioCaerfullyChosen = (MyRadioButton) view.findViewById(R.id.radio0);
		radioAttention = (MyRadioButton) view.findViewById(R.id.radio1);
		titleSelect = (RadioGroup) view
				.findViewById(R.id.fragment_discover_main_radiogroup);
		tag = view.findViewById(R.id.tag);
		titleView = view.findViewById(R.id.title);

		view.findViewById(R.id.brand_search).setOnClickListener(this);

		title_left = (TextView) view.findViewById(R.id.brand_filt);
		// When no city is saved, the label keeps its layout text.
		if (!StringUtil.isEmpty(CityDistrictUtil
				.getCityName(getActivity().getApplicationContext())))
			title_left.setText(CityDistrictUtil
					.getCityName(getActivity().getApplicationContext()));
		title_left.setOnClickListener(this);

		initViewPager();
		initRegionPopWindow();
		startLocation();

		return view;
	}

	// 设置红点显示
	private void setRadioPoint() {
		// The dot shows only when the stored attention flag is exactly "1"; a null flag compares
		// unequal, so it hides the dot.
		radioAttention.setPointVisiable(TextUtils.equals(RedPoint.getRedPoint(
				getActivity()).getAttention(), "1"));

	}

	/**
	 * Preselects the area whose name is contained in the saved city name, e.g. area "Xi'an" inside
	 * saved "Xi'an City". The loop does not break, so the last match wins, and with no match the
	 * index stays 0.
	 */
	private void initRegionPopWindow() {
		List<BaseFiltVo> data = new ArrayList<BaseFiltVo>();
		List<CityVo> areaList = AssetsUtil.getAreaList(getActivity());
		int selectPosition = 0;
		for (int i = 0, size = areaList.size(); i < size; i++) {
			data.add(areaList.get(i));
			if (CityDistrictUtil
					.getCityName(getActivity().getApplicationContext())
					.contains(areaList.get(i).getBaseName()))
				selectPosition = i;

		}

		regionPopWindow = new RegionPopupWindow(getActivity()
				.getApplicationContext(), data, "城市", selectPosition);

		regionPopWindow.setItemClick(new BaseFiltAdapter.ItemClickListener() {
			@Override
			public void onItemClick(BaseFiltVo cityDistrictVo) {
				// Persists the chosen id, name and code (taken from getOther), updates the title
				// label, then announces the change with the name and id as extras.
				regionPopWindow.dismiss();
				CityDistrictUtil.setCityId(getActivity()
						.getApplicationContext(), cityDistrictVo.getBaseKey());
				CityDistrictUtil.setCityName(getActivity()
						.getApplicationContext(), cityDistrictVo.getBaseName());

				CityDistrictUtil.setCityCode(getActivity()
						.getApplicationContext(), cityDistrictVo.getOther());
				title_left.setText(cityDistrictVo.getBaseName());

				Intent cityIntent = new Intent("citychanged");

				cityIntent.putExtra("cityName", cityDistrictVo.getBaseName());
				cityIntent.putExtra("cityId", cityDistrictVo.getBaseKey());
				getActivity().sendBroadcast(cityIntent);
			}
		});
	}

	private void initViewPager() {
		homeCarefullyChosenFragment = new HomeCarefullychosenFragment();
		homeAttentionFragment = new AttentionFragment();

		fragmentList.add(homeCarefullyChosenFragment);
		fragmentList.add(homeAttentionFragment);

		homeViewPager.setAdapter(new FragmentViewPagerAdapter(getActivity()
				.getSupportFragmentManager(), fragmentList));
		params = (RelativeLayout.LayoutParams) tag.getLayoutParams();

		// Links the pager and the radio group; both overrides call super first so the base class
		// keeps tab and page in sync.
		ViewPagerRadioGroupUtil util = new ViewPagerRadioGroupUtil() {
			@Override
			public void onPageScrolled(int num, float percent, int pixel) {
				super.onPageScrolled(num, percent, pixel);

				// Two equal tabs are assumed. Example: a group width of 720 gives perPage 360, so
				// halfway from page 0 (percent 0.5) gives a left margin of 180 plus the x24
				// dimension.
				int perPage = titleSelect.getWidth() / 2;
				params.setMargins((int) (perPage * num + perPage * percent + getResources()
						.getDimension(R.dimen.x24)), 0, 0, 0);

				tag.setLayoutParams(params);
			}

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				super.onCheckedChanged(group, checkedId);
				// Child 1 is the attention tab: selecting it reloads that list and stamps
				// "attentionTime".
				if (checkedId == group.getChildAt(1).getId()) {
					homeAttentionFragment.refreshList();
					SharedPreferencesUtil
							.putTime(getActivity().getApplicationContext(),
									"attentionTime");
				}
			}
		};
		util.setViewPagerRadioGroupListener(homeViewPager, titleSelect);

	}

	/**
	 * The popup and its listener are created once, then reused on every later tap.
	 */
	private void showPopWindow() {
		if (popWindow == null) {
			popWindow = new MainPopupWindow(getActivity()
					.getApplicationContext());

			popWindow
					.setOnItemClick(new com.ixnotix.android.qcgjl.ui.view.MainPopupWindow.ItemClickListener() {

						@Override
						public void onSaoyisaoClick() {

							Intent intent = new Intent(getActivity()
									.getApplicationContext(),
									MipcaActivityCapture.class);
							startActivity(intent);
							popWindow.dismiss();
						}

						@Override
						public void onInviteClick() {
							popWindow.dismiss();
							// Invite needs a login; otherwise the app's login flow is started and
							// nothing else opens.
							if (app.checkLogin()) {
								startActivity(new Intent(getActivity()
										.getApplicationContext(),
										InviteActivity.class));
							} else {
								app.login(getActivity());
							}
						}
					});
		}
		popWindow.showAsDropDown(titleView);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);

		} else {
			buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())

		{
		case R.id.radio1:
			// The dot is hidden locally at once, and LoginUtil.pointChange records the "attention"
			// point change.
			radioAttention.setPointVisiable(false);
			LoginUtil.pointChange(getActivity(), "attention");

			break;
		case R.id.brand_filt:
			// An offset of -fragmentHeight + titleBarHeight moves the drop-down from the
			// fragment's bottom edge to just under the title bar. Example: height 1200 and title
			// bar 96 give yoff -1104. When the popup is null, this tap only builds it.
			if (regionPopWindow != null)
				regionPopWindow.showAsDropDown(
						getView(),
						0,
						(int) (-getView().getHeight() + getResources()
								.getDimension(R.dimen.title_bar_height)));
			else
				initRegionPopWindow();
			break;
		case R.id.brand_search:
			showPopWindow();
			break;
		}
	}

	/**
	 * "point" refreshes the attention dot; "MainRestart" reruns the whole location and lookup
	 * flow.
	 */
	private class RefreshBroadCastReciver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("point")) {
				setRadioPoint();
			} else if (intent.getAction().equals("MainRestart")) {
				startLocation();
			}
		}

	}

	private void showTest() {
		startActivity(new Intent(getActivity(), TestActivity.class));
	}

	private void showChangCityDialog(LbsVo vo) {
		// 5 * 3600 * 1000 = 18,000,000 ms, which is five hours.
		Long timeDelay = 5 * 3600 * 1000l;
		String lastTime = LocationUtil.getUpdateTime(getActivity());
		try {
			// The dialog shows when no time is stored or more than five hours have passed.
			// Example: last shown at 10:00 and now 14:00 is 4 hours, so nothing shows. An
			// unparsable stored value shows nothing.
			if (!StringUtil.isEmpty(lastTime)) {
				long parseLong = Long.parseLong(lastTime);

				if (new Date().getTime() - parseLong > timeDelay) {
					showDialog(vo);
				}
			} else {
				showDialog(vo);
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		Log.i("TAG", "lastTime" + lastTime);
	}

	public void showDialog(final LbsVo vo) {
		// The time is stamped before the dialog appears, so the five-hour window counts from
		// display, not from the user's choice.
		LocationUtil.setUpdateTime(getActivity(), new Date().getTime() + "");

		PopUI.showBaseDialog(
				getActivity(),
				"定位显示您在" + vo.getCityName() + ",您还可以...",
				new com.ixnotix.android.qcgjl.ui.view.PopUI.ICTwoBtnDialogCallback() {

					@Override
					public void onRight() {
						// The city id and city code are both set from getCityCode. The popup
						// selection and title label are then aligned with the located city.
						CityDistrictUtil.setCityId(getActivity(),
								vo.getCityCode());
						CityDistrictUtil.setCityName(getActivity(),
								vo.getCityName());
						CityDistrictUtil.setCityCode(getActivity(),
								vo.getCityCode());
						CityDistrictUtil.setDistrictId(getActivity(),
								vo.getDistrictId());
						CityDistrictUtil.setDistrictName(getActivity(),
								vo.getDistrictName());
						Intent cityIntent = new Intent("citychanged");

						cityIntent.putExtra("cityName", vo.getCityName());

						getActivity().sendBroadcast(cityIntent);
						getActivity().sendBroadcast(new Intent("LBSOK"));
						if (regionPopWindow != null)
							regionPopWindow.setSelectPosition(vo);
						title_left.setText(vo.getCityName());

					}

					@Override
					public void onLeft() {

					}
				}, "继续浏览", "切换到" + vo.getCityName());
	}

	private void callCityDisByLocation(String longitude, String latitude) {
		HttpRequest.HttpAction result = new EmptyHttpAction() {

			@Override
			public void onErrcodeIs0(String response) {
				// Only the reply's "data" object is mapped into LbsVo.
				com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject
						.parseObject(response).getJSONObject("data");
				LbsVo vo = com.alibaba.fastjson.JSONObject.parseObject(obj
						.toJSONString(), LbsVo.class);
				// A located city name that does not contain the saved name goes through the
				// throttled switch dialog. Otherwise the located city and district are saved
				// directly and LBSOK is sent.
				if (!vo.getCityName()
						.contains(
								CityDistrictUtil.getCityName(getActivity()))) {
					showChangCityDialog(vo);
				} else {
					CityDistrictUtil.setCityId(getActivity(), vo.getCityCode());
					CityDistrictUtil.setCityCode(getActivity(),
							vo.getCityCode());
					CityDistrictUtil
							.setCityName(getActivity(), vo.getCityName());
					CityDistrictUtil.setDistrictId(getActivity(),
							vo.getDistrictId());
					CityDistrictUtil.setDistrictName(getActivity(),
							vo.getDistrictName());
					getActivity().sendBroadcast(new Intent("LBSOK"));

				}
			}

		};

		Map<String, String> map = new HashMap<String, String>();
		map.put("longitude", longitude);
		map.put("latitude", latitude);
		HttpRequest.getRequest(Api.LBS_GET_CITY, map, result);
	}

	/**
	 * Lazily opens the "firstLoad" preferences and reuses the instance afterwards.
	 */
	private SharedPreferencesUtil getUtil() {
		if (util == null) {
			util = new SharedPreferencesUtil(getActivity(), "firstLoad");
		}
		return util;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

	}
}
