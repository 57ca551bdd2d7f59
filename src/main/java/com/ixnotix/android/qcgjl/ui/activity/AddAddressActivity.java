/*
 * Form for a delivery address that either creates one or changes an existing one, as the isAdd
 * intent extra decides. initView opens the local city database and binds the views; getData relies
 * on those views, fills the form from the passed AddressVo when editing, attaches the wheel
 * listeners and loads the province, city and district wheels. The three lists are replaced as
 * selections change, and each wheel's current item indexes into its list. Submitting validates the
 * fields, then POSTs to Api.ADDRESS or PUTs to Api.ADDRESS/id and finishes with RESULT_OK on
 * success.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.db.util.CityDb;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.AddressVo;
import com.ixnotix.android.qcgjl.vo.SelectCityVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class AddAddressActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private EditText name;// 收件人
	private EditText mobile;// 手机号码
	private TextView address;// 城市
	private EditText detail;// 详细地址
	private CheckBox check;// 是否为默认地址

	/**
	 * Defaults to adding a new address when the intent carries no isAdd extra.
	 */
	private boolean isAdd = true;
	/**
	 * Editing needs it: save takes the id and setUpData the area from it.
	 */
	private AddressVo vo;

	private CityDb cityDb;
	ArrayList<SelectCityVo> provinces = new ArrayList<SelectCityVo>();
	ArrayList<SelectCityVo> citys = new ArrayList<SelectCityVo>();
	ArrayList<SelectCityVo> districts = new ArrayList<SelectCityVo>();

	private View name_clear;
	private View detail_clear;
	private View mobile_clear;
	private View view;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_addaddress);

		Intent i = getIntent();
		if (i != null) {
			isAdd = i.getBooleanExtra("isAdd", true);
			vo = (AddressVo) i.getSerializableExtra("address");
		}

		cityDb = new CityDb(this);
		// Opened here and closed in onDestroy; every wheel refresh below queries it, so it must be
		// open before getData runs.
		cityDb.openDatabase();
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mViewDistrict = (WheelView) findViewById(R.id.id_district);

		findViewById(R.id.address_submit).setOnClickListener(this);

		name = (EditText) findViewById(R.id.addaddress_name);
		mobile = (EditText) findViewById(R.id.addaddress_mobile);
		address = (TextView) findViewById(R.id.addaddress_city);
		findViewById(R.id.addaddress_city_lay).setOnClickListener(this);
		detail = (EditText) findViewById(R.id.addaddress_detail);

		check = (CheckBox) findViewById(R.id.addaddress_checkbox);
		view = findViewById(R.id.addaddress_select);
		// Touching anywhere on the picker overlay closes it and writes the chosen names into the
		// area field with two spaces between them, the format setUpData splits again when editing.
		view.setOnTouchListener(new View.OnTouchListener() {


			@Override
			public boolean onTouch(View v, MotionEvent event) {
				view.setVisibility(View.GONE);
				// A city with no districts leaves the district part blank instead of reading from
				// an empty list.
				String districtName = districts.size() > 0 ? getCurrentDistricty().getName() : "";
				address.setText(getCurrentProvince().getName() + "  " + getCurrentCity().getName() + "  " + districtName);
				return true;
			}
		});
		name_clear = findViewById(R.id.name_clear);
		name_clear.setOnClickListener(this);
		detail_clear = findViewById(R.id.detail_clear);
		detail_clear.setOnClickListener(this);
		mobile_clear = findViewById(R.id.mobile_clear);
		mobile_clear.setOnClickListener(this);
		mobile.addTextChangedListener(new MyTextWatcher(MyTextWatcher.TYPE_MOBILE));
		name.addTextChangedListener(new MyTextWatcher(MyTextWatcher.TYPE_NAME));
		detail.addTextChangedListener(new MyTextWatcher(MyTextWatcher.TYPE_DETAIL));
	}

	private void initData() {
		if (vo != null) {
			name.setText(vo.getName());
			mobile.setText(vo.getMobile());
			detail.setText(vo.getAddress());
			address.setText(vo.getArea());
			// Any value other than "0" counts as default, matching save, which sends "1" or "0".
			if (vo.getIsdefault().equals("0"))
				check.setChecked(false);
			else
				check.setChecked(true);
		}
	}

	private boolean isAddressEdited = false;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_simple_left:
			this.finish();
			break;
		case R.id.address_submit:
			// Saving runs only after every field passes; an exception while building the request
			// is printed and the screen stays open.
			if (CheckInfoComple())
				try {

					save();
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		case R.id.addaddress_city_lay:
			isAddressEdited = true;
			// Hides the keyboard first so the picker overlay is not covered by it.
			closeInputMethod();
			view.setVisibility(View.VISIBLE);
			break;
		case R.id.detail_clear:
			detail.setText("");
			detail.requestFocus();
			break;
		case R.id.name_clear:
			name.requestFocus();
			name.setText("");
			break;
		case R.id.mobile_clear:
			mobile.setText("");
			mobile.requestFocus();
			break;

		default:
			break;
		}

	}

	private boolean checkTextEmpty(TextView view) {
		return TextUtils.isEmpty(view.getText());
	}

	/**
	 * Checks name, phone presence, phone format, area and detail in that order, showing the toast
	 * for the first failure and stopping there.
	 */
	private boolean CheckInfoComple() {
		if (checkTextEmpty(name)) {
			showToast(R.string.add_address_no_name);
			return false;
		}
		if (StringUtil.isEmpty("" + mobile.getText())) {
			showToast(R.string.add_address_no_phone);
			return false;
		}
		if (!StringUtil.isMobileNO("" + mobile.getText())) {
			showToast(R.string.add_address_err_phone);
			return false;
		}
		if (checkTextEmpty(address)) {
			showToast(R.string.add_address_no_area);
			return false;
		}
		if (checkTextEmpty(detail)) {
			showToast(R.string.add_address_no_detail);
			return false;
		}
		return true;
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void save() {
		String baseUrl = Api.ADDRESS;
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name.getText() + "");
		params.put("mobile", mobile.getText() + "");
		// The server gets the code of the district now on the wheel, not the area text, so the
		// wheels must already match the address even if the user never opened the picker.
		params.put("area", getCurrentDistricty().getCode());
		params.put("address", detail.getText().toString());
		params.put("isdefault", check.isChecked() ? "1" : "0");

		// Add and edit differ only in the toast text: success sets RESULT_OK and closes the form.
		HttpRequest.HttpAction result = new DialogHttpAction(AddAddressActivity.this) {
			@Override
			public void onErrcodeIs0(String body) {
				if (isAdd) {
					AddAddressActivity.this.showToast("添加成功");
					AddAddressActivity.this.setResult(Activity.RESULT_OK);
					AddAddressActivity.this.finish();
				} else {
					AddAddressActivity.this.showToast("修改成功");
					AddAddressActivity.this.setResult(Activity.RESULT_OK);
					AddAddressActivity.this.finish();
				}
			}
		};

		if (isAdd) {
			HttpRequest.postWithToken(baseUrl, params, result, this);
		} else {
			// Editing sends PUT to the address's own id instead of POSTing a new one.
			baseUrl = Api.ADDRESS + "/" + vo.getId();
			HttpRequest.requestWithToken(baseUrl, params, result, AddAddressActivity.this, com.lidroid.xutils.http.client.HttpRequest.HttpMethod.PUT);
		}
	}

	@Override
	protected void getData() {
		// Only an edit prefills the form; the clear buttons start visible then, since the fields
		// hold text, and hidden for an empty new form.
		if (!isAdd)
			initData();
		if (isAdd) {
			name_clear.setVisibility(View.INVISIBLE);
			detail_clear.setVisibility(View.INVISIBLE);
			mobile_clear.setVisibility(View.INVISIBLE);
		} else {
			name_clear.setVisibility(View.VISIBLE);
			detail_clear.setVisibility(View.VISIBLE);
			mobile_clear.setVisibility(View.VISIBLE);
		}
		// Listeners are attached before setUpData so its setCurrentItem calls reach onChanged and
		// reload the dependent wheels.
		setUpListener();
		setUpData();
	}

	private void setUpData() {
		initProvinceDatas();
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(this, mProvinceDatas));
		mViewProvince.setCurrentItem(8);
		mViewProvince.setVisibleItems(9);
		mViewCity.setVisibleItems(9);
		mViewDistrict.setVisibleItems(9);
		// updateCities ends by calling updateAreas, so cities and districts now match the province
		// wheel.
		updateCities();
		updateAreas();
		// An edit starts the wheels on the address's own area (its names, as the area field shows
		// them), so that saving an unchanged area keeps it.
		if (!isAdd) {
			// Example: an area of "P  C  D" splits into P, C and D; moving the province wheel
			// reloads citys through onChanged before C is looked up, and moving the city reloads
			// districts before D is, so the three lookups must keep this order.
			String[] area = vo.getArea().trim().split("\\s+");
			mViewProvince.setCurrentItem(indexOf(provinces, area[0]));
			mViewCity.setCurrentItem(indexOf(citys, area[1]));
			mViewDistrict.setCurrentItem(indexOf(districts, area[2]));
		}
	}

	/** The place of the name in the list, or -1, which the wheels ignore. */
	private static int indexOf(ArrayList<SelectCityVo> list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}

	private void setUpListener() {
		mViewProvince.addChangingListener(this);
		mViewCity.addChangingListener(this);
		mViewDistrict.addChangingListener(this);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		TextView title_mid = (TextView) findViewById(R.id.title_simple_mid);
		if (isAdd) {
			title_mid.setText("新建收货地址");
		} else {
			title_mid.setText("编辑收货地址");
		}

		TextView title_right = (TextView) findViewById(R.id.title_simple_right);
		title_right.setText("保存");
		title_right.setVisibility(View.INVISIBLE);
	}

	// 地址弹出框
	private WheelView mViewProvince;
	private WheelView mViewCity;
	private WheelView mViewDistrict;

	protected String[] mProvinceDatas;

	/**
	 * 根据当前的省, 更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		// Clearing first leaves an empty city list when there are no provinces to query.
		citys.clear();
		if (provinces.size() > 0)
			citys = cityDb.getCity(provinces.get(pCurrent).getCode());
		// A wheel with nothing to show still gets one blank row, so its adapter is never empty.
		String[] areas = new String[] { "" };
		if (citys.size() > 0) {
			areas = new String[citys.size()];
			for (int i = 0; i < citys.size(); i++) {
				areas[i] = citys.get(i).getName();
			}
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// Every province change resets the city to the first entry and, through updateAreas, the
		// district as well.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	private SelectCityVo getCurrentCity() {
		return citys.get(mViewCity.getCurrentItem());
	}

	private SelectCityVo getCurrentProvince() {
		return provinces.get(mViewProvince.getCurrentItem());
	}

	private SelectCityVo getCurrentDistricty() {
		return districts.get(mViewDistrict.getCurrentItem());
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Only province and city changes cascade; the district is read straight from its wheel
		// when needed.
		if (wheel == mViewProvince) {
			updateCities();
		} else if (wheel == mViewCity) {
			updateAreas();
		}
	}

	/** 根据当前的市, 更新区县WheelView的信息 **/
	private void updateAreas() {
		// Same pattern as updateCities one level down, keyed by the current city's code.
		int pCurrent = mViewCity.getCurrentItem();
		districts.clear();
		if(citys.size() > 0)
			districts = cityDb.getDistrict(citys.get(pCurrent).getCode());
		String[] areas = new String[] { "" };
		if(districts.size() > 0){
			areas = new String[districts.size()];
			for (int i = 0; i < districts.size(); i++) {
				areas[i] = districts.get(i).getName();
			}
		}
		mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mViewDistrict.setCurrentItem(0);
	}

	/**
	 * 初始化省市区
	 * 
	 * **/
	private void initProvinceDatas() {
		// Builds the province labels and preloads the first province's cities and districts, so
		// the lists are filled before the wheels are first shown.
		provinces = cityDb.getProvince();
		mProvinceDatas = new String[provinces.size()];
		for (int i = 0; i < provinces.size(); i++) {
			// 遍历所有省的数据
			mProvinceDatas[i] = provinces.get(i).getName();
		}
		if (provinces.size() > 0) {
			citys = cityDb.getCity(provinces.get(0).getCode());
			if (citys.size() > 0) {
				districts = cityDb.getDistrict(citys.get(0).getCode());
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The null check covers a destroy that happens before initView opened the database.
		if (cityDb != null) {
			cityDb.closeDatabase();
		}
		super.onDestroy();
	}

	/**
	 * Shows a field's clear button only while that field has text; each field gets its own
	 * instance, chosen by type.
	 */
	private class MyTextWatcher implements TextWatcher {

		int type;
		static final int TYPE_NAME = 0;
		static final int TYPE_MOBILE = 1;
		static final int TYPE_DETAIL = 2;

		public MyTextWatcher(int type) {
			this.type = type;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			switch (type) {
			case TYPE_DETAIL:
				if (s.length() > 0) {
					detail_clear.setVisibility(View.VISIBLE);
				} else {
					detail_clear.setVisibility(View.INVISIBLE);
				}
				break;
			case TYPE_MOBILE:
				if (s.length() > 0) {
					mobile_clear.setVisibility(View.VISIBLE);
				} else {
					mobile_clear.setVisibility(View.INVISIBLE);
				}
				break;
			case TYPE_NAME:
				if (s.length() > 0) {
					name_clear.setVisibility(View.VISIBLE);
				} else {
					name_clear.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				break;
			}
		}

	}

}
