/*
 * Hosts two swipeable pages, malls first and brands second, kept in step with a two-button radio
 * group and a sliding indicator under it. A checkbox in the title opens a grid popup of the
 * current city's districts, loaded from assets. Picking a district broadcasts "areaChanged" with
 * the chosen key, or the city code for the leading "全部" entry. "point" and "citychanged"
 * broadcasts and EventBus MainSwitch events update the view, so initView must have set the fields
 * before any of them arrive. The receiver and the EventBus subscription are both released in
 * onDestroy.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixnotix.android.qcgjl.eventbus.model.MainSwitch;
import com.ixnotix.android.qcgjl.file.util.AssetsUtil;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainSearchActivity;
import com.ixnotix.android.qcgjl.ui.adapter.BaseFiltAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.FragmentViewPagerAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyRadioButton;
import com.ixnotix.android.qcgjl.ui.view.MyViewPager;
import com.ixnotix.android.qcgjl.ui.view.SimpleGridViewPopupWindow;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewPagerRadioGroupUtil;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.DistrictVo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class NearbyFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener,  View.OnClickListener {

	private MyRadioButton mallRadio;

	private MyRadioButton brandRadio;

	private BroadcastReceiver receiver;

	private RadioGroup rg;

	private View tag;

	private Fragment mallFragment;

	private Fragment brandFragment;

	private View title;
	private MyViewPager vp;
	/**
	 * Layout params of the indicator view, taken once and then changed in place on every scroll
	 * event.
	 */
	private android.widget.RelativeLayout.LayoutParams params;

	@Override
	public View initView(LayoutInflater inflater) {
		View layout = inflater.inflate(R.layout.fragment_home_nearby, null);
		vp = (MyViewPager) layout.findViewById(R.id.home_nearby_fragment_viewpager);
		vp.setPagingEnabled(true);
		// A limit of 2 keeps both pages alive, so swiping never recreates the mall or brand
		// fragment.
		vp.setOffscreenPageLimit(2);
		rg = (RadioGroup) layout.findViewById(R.id.fragment_discover_main_radiogroup);
		mallRadio = (MyRadioButton) layout.findViewById(R.id.radio0);
		brandRadio = (MyRadioButton) layout.findViewById(R.id.radio1);
		mallRadio.setText("商场");
		brandRadio.setText("品牌");
		tag = layout.findViewById(R.id.tag);
		title_mid = (CheckBox) layout.findViewById(R.id.title_mid);
		title_mid.setOnClickListener(this);
		title_right = layout.findViewById(R.id.title_right);
		title_right.setOnClickListener(this);
		title = layout.findViewById(R.id.title);
		params = (android.widget.RelativeLayout.LayoutParams) tag.getLayoutParams();
		List<Fragment> fragments = new ArrayList<Fragment>();
		mallFragment = new MallMainFragment();
		brandFragment = new BrandFragment();
		fragments.add(mallFragment);
		fragments.add(brandFragment);
		vp.setAdapter(new FragmentViewPagerAdapter(getChildFragmentManager(),fragments));
		mallRadio.setOnClickListener(this);
		brandRadio.setOnClickListener(this);
		title_right.setOnClickListener(this);
		// Builds the district popup at once from asset data, so the first tap on the title can
		// show it.
		initPop();
		
		ViewPagerRadioGroupUtil vrg = new ViewPagerRadioGroupUtil(){
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				super.onPageScrolled(position, positionOffset, positionOffsetPixels);
				// Each page moves the indicator by half the radio group's width, plus a fixed x24
				// inset; for example, with a width of 720 at position 0 and offset 0.5, the margin
				// is 180 plus x24.
				int offset = rg.getWidth()/2;
				int startMargns = (int) (offset*position+offset*positionOffset+getResources().getDimension(R.dimen.x24));
				params.setMargins(startMargns, 0, 0, 0);
				tag.setLayoutParams(params);
			}
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				// The district selector applies only to the mall page, so it is hidden on the
				// brand page.
				if(position == 0){
					title_mid.setVisibility(View.VISIBLE);
				}else{
					title_mid.setVisibility(View.GONE);
				}
			}
		};
		vrg.setViewPagerRadioGroupListener(vp, rg);
		// Needed for onEventMainThread to receive MainSwitch events.
		EventBus.getDefault().register(this);
		// Starts at the whole-city code until a district is picked.
		districtId = CityDistrictUtil.getCityCode(getActivity());
		
		return layout;
	}
	
	/**
	 * EventBus calls this on the main thread; MainSwitch values other than the two nearby ones are
	 * ignored.
	 */
	public void onEventMainThread(MainSwitch event){
		if(event == MainSwitch.Neayby_Mall){
			vp.setCurrentItem(0);
		}else if(event == MainSwitch.Neayby_Brand){
			vp.setCurrentItem(1);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		IntentFilter intentFilter = new IntentFilter(); // 创建intent过滤器
		intentFilter.addAction("point");
		intentFilter.addAction("citychanged");
		// Registered on the hosting activity, which is why onDestroy unregisters through
		// getActivity().
		receiver = new RefreshBroadCastReciver();
		// 动态注册BroadCastReceiver
		getActivity().registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(receiver);
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Hides the red dot on both tabs; the "point" broadcast triggers it.
	 */
	private void setRadioPoint() {
		mallRadio.setPointVisiable(false);
		brandRadio.setPointVisiable(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio0:
			// Tapping a tab clears that tab's own dot.
			mallRadio.setPointVisiable(false);
			break;
		case R.id.radio1:
			brandRadio.setPointVisiable(false);
			break;
		case R.id.title_mid:
			if(popupWindow != null){
				// The popup drops below the whole title bar, and the search button is hidden until
				// afterDismiss makes it visible again.
				popupWindow.showAsDropDown(title);
				title_right.setVisibility(View.GONE);
			}else{
				// If no popup exists yet, it is only built here; it appears on the next tap.
				initPop();
			}
			break;
		case R.id.title_right:
			// searchType is 1 on the brand page and 2 otherwise.
			if(brandRadio.isChecked()){
				Intent intent = new Intent(getActivity().getApplicationContext(),MainSearchActivity.class);
				intent.putExtra("searchType", 1);
				startActivity(intent);
				}else {
					Intent intent = new Intent(getActivity().getApplicationContext(),MainSearchActivity.class);
					intent.putExtra("searchType",2);
					startActivity(intent);
				}
			break;
		default:
			break;
		}
	}
	private SimpleGridViewPopupWindow popupWindow;
	private CheckBox title_mid;
	private View title_right;
	/**
	 * Holds the selected district key, or the city code when "全部" is chosen; it is reset on a city
	 * change.
	 */
	private String districtId = "";
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checked button's text grows from 17sp to 18sp.
		if(isChecked){
			buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		}else{
			buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		}
	}
	

	private void initPop() {
		// The title shows the stored city name only when there is one; otherwise it keeps its
		// earlier text.
		if(!StringUtil.isEmpty(CityDistrictUtil.getCityName(getActivity().getApplicationContext()))){
			title_mid.setText(CityDistrictUtil.getCityName(getActivity().getApplicationContext()));	
		}
		// A fresh list on each call, so rebuilding after a city change does not add the districts
		// twice.
		final List<BaseFiltVo> data = new ArrayList<BaseFiltVo>();
		
		StaticHttpRequst.ParseJson<List<DistrictVo>> parse = new StaticHttpRequst.ParseJson<List<DistrictVo>>() {
			@Override
			public void parse(List<DistrictVo> result) {	
			// The leading "全部" entry has an empty key, which the item click turns into the city
			// code.
			data.add( new BaseFiltVo(){
				@Override
				public String getBaseName() {
					return "全部";
				}

				@Override
				public String getBaseKey() {
					return "";
				}

				@Override
				public String getOther() {
					return null;
				}
			});
			for (DistrictVo districtVo : result) {
				data.add(districtVo);
			}
			// Each call replaces the popup, along with its dismiss and item listeners.
			popupWindow = new SimpleGridViewPopupWindow(getActivity().getApplicationContext(), data, 0);
			popupWindow.setOnDismiss(new SimpleGridViewPopupWindow.DismissListener() {				
				@Override
				public void afterDismiss() {	
					title_mid.setChecked(false);
					title_right.setVisibility(View.VISIBLE);
				}
			});
			popupWindow.getAdapter().setOnitemClick(
					new BaseFiltAdapter.ItemClickListener() {
						@Override
						public void onItemClick(BaseFiltVo vo) {
							// Dismissing first runs afterDismiss, which unchecks the title and
							// brings the search button back before the broadcast goes out.
							popupWindow.dismiss();
							districtId = vo.getBaseKey();
							title_mid.setText(vo.getBaseName());
							Intent intent = new Intent("areaChanged");
							if(StringUtil.isEmpty(districtId)){
								districtId = CityDistrictUtil.getCityCode(getActivity());
							}
							intent.putExtra("cityId",districtId);
							getActivity().sendBroadcast(intent);
						}
					});
				}
		};
		// The parse callback is called directly with the asset list, so the popup is ready when
		// initPop returns.
		List<DistrictVo> dataList = AssetsUtil.getDistrictListByCityCode(getActivity(), CityDistrictUtil.getCityCode(getActivity()));
		parse.parse(dataList);
	}

	private class RefreshBroadCastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The two actions are checked separately, so one intent is matched against both.
			if (intent.getAction().equals("point")) {
				setRadioPoint();
			}
			if(intent.getAction().equals("citychanged")){
				// Takes the new city code and rebuilds the popup and title for that city's
				// districts.
				districtId = CityDistrictUtil.getCityCode(getActivity());
				initPop();
			}
		}
	}
}
