/*
 * Lets the user create a new delivery address or edit an existing one, then posts it to the
 * server. onCreate reads the "isAdd" flag and the "address" extra from the intent. It opens the
 * city database, fills the form when editing, and builds three linked wheels for province, city
 * and district from that database. Tapping the address field shows the wheel overlay, and touching
 * the overlay writes the chosen names back. Saving checks the form, builds request parameters, and
 * finishes with RESULT_OK when the success listener runs. The database stays open from onCreate
 * until onDestroy.
 */
package com.ixnotix.android.qcgjl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixneria.android.util.JsonRequestUtil;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.UrlUtility;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.db.CityDb;
import com.ixnotix.android.qcgjl.entity.AddressVo;
import com.ixnotix.android.qcgjl.vo.SelectCityVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

	/**
	 * Defaults to "new address" both here and when the intent has no "isAdd" extra.
	 */
	private boolean isAdd = true;// 是否是新建
	private AddressVo vo;
	private EditText name, mobile, detail;
	private TextView address;
	private CheckBox check;
	private CityDb cityDb;

	private View view;
	private WheelView mViewProvince, mViewCity, mViewDistrict;
	private MyApplication app;
	protected String[] mProvinceDatas;
	ArrayList<SelectCityVo> provinces = new ArrayList<SelectCityVo>();
	ArrayList<SelectCityVo> citys = new ArrayList<SelectCityVo>();
	ArrayList<SelectCityVo> districts = new ArrayList<SelectCityVo>();
	/**
	 * Set once the wheel picker has been opened. save() then sends codes from the wheels;
	 * otherwise it looks up codes from the names stored in vo.
	 */
	private boolean isAddressEdited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (MyApplication) getApplication();
		setContentView(R.layout.activity_addaddress);

		Intent i = this.getIntent();

		cityDb = new CityDb(this);
		// Must be open before setUpData and save() query it; it is closed in onDestroy.
		cityDb.openDatabase();

		if (i != null) {
			isAdd = i.getBooleanExtra("isAdd", true);
			vo = (AddressVo) i.getSerializableExtra("address");
		}

		initTittle();
		initView();
		// initView has to run first, because initData writes into the views it looks up.
		if (!isAdd) {
			// 如果是修改地址
			initData();
		}
		setUpListener();
		setUpData();
	}

	// 如果是修改地址需要显示地址信息
	private void initData() {
		if (vo != null) {
			name.setText(vo.getUserName());
			mobile.setText(vo.getMobile());
			detail.setText(vo.getConsigneeAddress());
			address.setText(vo.getProvince() + " " + vo.getCity() + " " + vo.getDistrict());

			// Only the exact string "0" leaves the box unchecked; any other value checks it, the
			// reverse of the mapping save() sends.
			if (vo.getIsDefault().equals("0"))
				check.setChecked(false);
			else
				check.setChecked(true);
		}
	}

	// 初始化打开时的省市区滚轮数据
	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<>(this, mProvinceDatas));
		// Starts the province wheel on its ninth entry. The updateCities call below then loads the
		// cities of that province rather than the first one.
		mViewProvince.setCurrentItem(8);
		mViewProvince.setVisibleItems(9);
		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);
		updateCities();
		updateAreas();
	}

	private void initView() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);
		name = (EditText) findViewById(R.id.addaddress_name);
		mobile = (EditText) findViewById(R.id.addaddress_mobile);
		address = (TextView) findViewById(R.id.addaddress_city);
		address.setOnClickListener(this);
		detail = (EditText) findViewById(R.id.addaddress_detail);
		check = (CheckBox) findViewById(R.id.addaddress_checkbox);
		view = findViewById(R.id.addaddress_select);
		// Any touch on the overlay hides it and commits the current wheel selection. Returning
		// true consumes the event so it does not reach views underneath.
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.setVisibility(View.GONE);
				// Names are joined with two spaces here, while initData uses one; only the text
				// differs, because save() works from the wheel codes.
				address.setText(getCurrentProvince().getName() + "  " + getCurrentCity().getName() + "  " + getCurrentDistricty().getName());
				return true;
			}
		});
	}

	// Wheel scrolled listener
	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);

	}

	private void initTittle() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);

		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		if (isAdd)
			title_mid.setText("新建收货地址");
		else
			title_mid.setText("修改收货地址");

		Button title_right = (Button) findViewById(R.id.title_simple_right);
		title_right.setText("保存");
		title_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			finish();
			break;
		case R.id.title_simple_right:
			if (CheckInfoComple()) {
				try {
					// Exceptions while building or sending the request are only printed, so the
					// screen stays open with the user's input.
					save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.addaddress_city:
			// Marks the address as chosen by wheel, even if the user then confirms the same
			// values.
			isAddressEdited = true;
			closeInputMethod();
			view.setVisibility(View.VISIBLE);
			break;
		}
	}

	private boolean checkTextEmpty(TextView v) {
		return TextUtils.isEmpty(v.getText());
	}

	/**
	 * Checks run in order and only the first failure is shown as a toast. An empty name fails
	 * before the mobile check, for example.
	 */
	private boolean CheckInfoComple() {
		boolean flag = false;
		if (checkTextEmpty(name))
			showToast("姓名不能为空");
		else if (!Utility.isMobileNO("" + mobile.getText()))
			showToast("请输入正确的手机号");
		else if (checkTextEmpty(address))
			showToast("地址不能为空");
		else if (checkTextEmpty(detail))
			showToast("详细地址不能为空");
		else
			flag = true;
		return flag;
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void save() {
		Map<String, String> params = new HashMap<>();
		String url;
		// A new address is tied to the logged-in user's id, while an edit names the existing
		// consignee id instead.
		if (isAdd) {
			url = UrlUtility.addAddressUrl_post();
			params.put("userId", app.getUserInfo().getUserId());
		} else {
			url = UrlUtility.editAddressUrl_post();
			params.put("consigneeId", vo.getConsigneeId());
		}

		params.put("consigneeName", name.getText() + "");
		params.put("mobile", mobile.getText() + "");

		if (isAddressEdited) {
			params.put("province", getCurrentProvince().getCode());
			params.put("city", getCurrentCity().getCode());
			params.put("district", getCurrentDistricty().getCode());
		} else {
			// Converts the names kept from the edited address back into region codes through the
			// local database.
			params.put("province", cityDb.getProvinceCode(vo.getProvince()));
			params.put("city", cityDb.getCityCode(vo.getCity()));
			params.put("district", cityDb.getDistrictCode(vo.getDistrict()));
		}
		params.put("consigneeAddress", detail.getText() + "");
		String isdeafut = check.isChecked() ? "1" : "0";
		params.put("isDefault", isdeafut);

		JsonRequestUtil.onErrcodeIs0Response successListener = new JsonRequestUtil.onErrcodeIs0Response() {

			@Override
			public void onErrcodeIs0(String response) {
				// When adding, the "datas" object of the response is parsed into an AddressVo and
				// returned to the caller under "address". An edit returns RESULT_OK with no data.
				if (isAdd) {
					JSONObject js = JSONObject.parseObject(response);
					String datas = js.getJSONObject("datas").toJSONString();
					AddressVo resultvo = JSONObject.parseObject(datas, AddressVo.class);
					Intent i = new Intent();
					Bundle extras = new Bundle();
					extras.putSerializable("address", resultvo);
					i.putExtras(extras);
					setResult(RESULT_OK, i);
					showToast("添加成功");
					finish();
				} else {
					showToast("修改成功");
					setResult(RESULT_OK);
					finish();
				}
			}
		};

		JsonRequestUtil.VolleyPostUtil(this, url, "", params, successListener);

	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds the city wheel, which in turn rebuilds the districts. A city
		// change rebuilds only the districts. District scrolling needs no work.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/**
	 * These getters index the lists by wheel position, so each list must be replaced together with
	 * its wheel's adapter.
	 */
	private SelectCityVo getCurrentCity() {
		return citys.get(mViewCity.getCurrentItem());
	}

	private SelectCityVo getCurrentProvince() {
		return provinces.get(mViewProvince.getCurrentItem());
	}

	private SelectCityVo getCurrentDistricty() {
		return districts.get(mViewDistrict.getCurrentItem());
	}

	/**
	 * Updates the city wheel
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// If there are no provinces, citys stays empty and the wheel gets one blank entry so it is
		// never empty. For example, a province with three cities gives a three-entry wheel reset
		// to item 0.
		citys.clear();
		if (provinces.size() > 0)
			citys = cityDb.getCity(provinces.get(pCurrent).getCode());

		String[] cities;
		if (citys.size() > 0) {
			cities = new String[citys.size()];
			for (int i = 0; i < citys.size(); i++)
				cities[i] = citys.get(i).getName();
		} else {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<>(this, cities));
		mViewCity.setCurrentItem(0);
		// The district wheel always follows the new city list, starting from its first city.
		updateAreas();
	}

	/**
	 * Updates the area wheel
	 */
	private void updateAreas() {
		int pCurrent = mViewCity.getCurrentItem();
		districts.clear();
		// The district list is taken from the city currently selected on its wheel, which
		// updateCities has just reset to 0.
		if (citys.size() > 0)
			districts = cityDb.getDistrict(citys.get(pCurrent).getCode());

		String[] areas;
		if (districts.size() > 0) {
			areas = new String[districts.size()];
			for (int i = 0; i < districts.size(); i++)
				areas[i] = districts.get(i).getName();
		} else {
			areas = new String[] { "" };
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<>(this, areas));
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * Loads province data from the city database
	 */
	private void initProvinceDatas() {
		// Fills the province names for the wheel and preloads cities and districts for the first
		// province.
		provinces = cityDb.getProvince();

		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++)
			mProvinceDatas[i] = provinces.get(i).getName();
		if (provinces.size() > 0) {
			citys = cityDb.getCity(provinces.get(0).getCode());
			if (citys.size() > 0)
				districts = cityDb.getDistrict(citys.get(0).getCode());
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the database opened in onCreate before the activity is torn down.
		if (cityDb != null)
			cityDb.closeDatabase();
		super.onDestroy();
	}

}
