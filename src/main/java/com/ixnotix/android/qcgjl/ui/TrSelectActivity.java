/*
 * Shows a list of cities and a list of trading areas for the chosen city, and saves the area the
 * user picks. The saved city, city id and area go through util and then the main screen opens.
 * onCreate loads the city names and ids from resources and the areas for the stored city, builds
 * both adapters, then shows the location panel. Area data comes from a JSON file on external
 * storage when that file has a positive lastUpdateTime, and otherwise from the bundled asset. Each
 * city tap reads the data again and replaces the area adapter.
 */
package com.ixnotix.android.qcgjl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrSelectActivity extends BaseActivity {

	/**
	 * cities and cityIds are parallel resource arrays, and the city adapter relies on index i of
	 * one matching index i of the other when it saves an id.
	 */
	private String[] cities = null;
	private String[] cityIds = null;

	private ListView cityListView = null;
	private ListView tradeListView = null;

	/**
	 * Replaced as a whole on every city tap; getTradeList never returns null, so an unknown city
	 * shows up here as an empty list.
	 */
	private List<TradeAreaVO> tradeAreaList = new ArrayList<TradeAreaVO>();
	// 定位
	private LocationClient mlocationClient = null;

	private TextView tvLocation;
	private TextView tvTitleLocation;
	private View viewTradeArea;
	private View locTransparentView;
	private MyApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tradingarea_select_activity);
		this.setActivity(this);
		app = (MyApplication) this.getApplication();
		app.addActivity(this);
		// initData must run before initListView because the adapters read cities, cityIds and
		// tradeAreaList, and initView must run before initEvent and showLocation because they use
		// the views it finds.
		initData();
		initView();
		initListView();
		initEvent();
		showLocation();

	}

	private void showLocation() {
		openLocationMenu(util.getCityName());

	}

	private void initView() {
		tvTitleLocation = (TextView) findViewById(R.id.titlebar_tv_location);

		// 位置选择界面
		viewTradeArea = findViewById(R.id.main_linearlayout_location);
		locTransparentView = findViewById(R.id.main_location_view_transparent);
		cityListView = (ListView) findViewById(R.id.main_location_listview_city);
		tradeListView = (ListView) findViewById(R.id.main_location_listview_area);
		tvLocation = (TextView) findViewById(R.id.main_location_textview_gps_tip);
	}

	private void initEvent() {
		tvTitleLocation.setVisibility(View.VISIBLE);
		tvTitleLocation.setText(" ");
	}

	private void initData() {
		cities = getResources().getStringArray(
				R.array.main_location_city_list_array);
		cityIds = getResources().getStringArray(
				R.array.main_location_cityid_list_array);

		tradeAreaList = getTradeList(util.getCityName());
	}

	private void initListView() {
		cityListView.setAdapter(new CityListAdapter(this, util.getCityName(),
				cities, cityIds));
		// If the stored city has no areas, the area ListView gets no adapter and stays empty at
		// startup.
		if (tradeAreaList != null && tradeAreaList.size() > 0) {
			tradeListView.setAdapter(new TradeListAdapter(this, tradeAreaList,
					util.getTradingAreaId()));
		}

	}

	/**
	 * Returns every area whose entry's cityName equals the argument exactly, in document order. If
	 * several entries share a cityName, all their areas are appended. An unmatched city or a
	 * JSONException gives an empty list.
	 */
	private List<TradeAreaVO> getTradeList(String cityName) {
		String url = "QuanCheng/json/CityTradeArea.json";
		url = Environment.getExternalStorageDirectory().getPath() + "/" + url;
		File file = new File(url);
		String malls;
		// The external file is used only when getUpdateTime returns more than 0, so a file that
		// isn't JSON, lacks lastUpdateTime or holds 0 falls back to the asset.
		if (file.exists()) {
			malls = Utility.getFromSDK(url, this);
			if (getUpdateTime(malls) <= 0) {
				malls = Utility.getFromAssets("CityTradeArea.json", this);
			}
		} else {
			malls = Utility.getFromAssets("CityTradeArea.json", this);
		}

		List<TradeAreaVO> trade_area_list = new ArrayList<TradeAreaVO>();
		try {
			// The text is parsed twice, once for "datas" and once for "lastUpdateTime"; if either
			// key is missing the method throws JSONException and returns whatever has been
			// collected so far.
			JSONArray jsonArray = new JSONObject(malls).getJSONArray("datas");
			long updateTime = new JSONObject(malls).getLong("lastUpdateTime");
			if (updateTime > 0) {
				// Only a positive timestamp overwrites the shared Constant value, so a source
				// holding 0 keeps the earlier value.
				Constant.TRADEAREA_UPDATE_TIME = updateTime;
			}
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				String city = item.getString("cityName");
				if (cityName.equals(city)) {

					JSONArray mallArray = item.getJSONArray("tradeAreas");
					for (int j = 0; j < mallArray.length(); j++) {
						JSONObject tradeObject = mallArray.getJSONObject(j);
						TradeAreaVO tradeAreaVO = new TradeAreaVO();
						tradeAreaVO.setTradeAreaId(tradeObject
								.getString("tradeAreaId"));
						tradeAreaVO.setTradeAreaName(tradeObject
								.getString("tradeAreaName"));
						// Coordinates are stored as JSON strings; a non-numeric one throws
						// NumberFormatException, which the catch below does not handle.
						tradeAreaVO.setLatitude(Double
								.parseDouble(tradeObject
										.getString("latitude")));
						tradeAreaVO.setLongitude(Double
								.parseDouble(tradeObject
										.getString("longitude")));
						trade_area_list.add(tradeAreaVO);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return trade_area_list;
	}

	/**
	 * Returns 0 when the text isn't JSON or has no lastUpdateTime; getTradeList reads 0 as "use
	 * the asset".
	 */
	private long getUpdateTime(String brandString) {
		long updateTime = 0;
		try {
			updateTime = new JSONObject(brandString).getLong("lastUpdateTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return updateTime;
	}

	/**
	 * The city argument is not used; the method only makes the panel visible.
	 */
	private void openLocationMenu(String city) {
		viewTradeArea.setVisibility(View.VISIBLE);

	}

	/**
	 * 商圈列表 Adapter
	 */
	private class TradeListAdapter extends BaseAdapter {

		private Activity activity;

		private List<TradeAreaVO> tradeList;

		private LayoutInflater inflater;

		/**
		 * Area id read from util when the adapter is built; the matching row gets the pink
		 * background and every other row gets gray.
		 */
		private String currentTradeId;

		public TradeListAdapter(Context _context,
				List<TradeAreaVO> _tradeList, String _currentTradeId) {
			this.tradeList = _tradeList;
			this.activity = (Activity) _context;
			this.currentTradeId = _currentTradeId;
			inflater = LayoutInflater.from(_context);
		}

		public int getCount() {
			return tradeList.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call and convertView is ignored, so each scroll
			// creates new views.
			View item = inflater.inflate(R.layout.area_item, null);
			String tradeId = tradeList.get(position).getTradeAreaId();
			final String tradeName = tradeList.get(position).getTradeAreaName();
			TextView tv = (TextView) item.findViewById(R.id.textview);
			tv.setText(tradeName);
			if (tradeId.equals(currentTradeId)) {
				tv.setBackgroundResource(R.drawable.location_area_item_pink);
			} else {
				tv.setBackgroundResource(R.drawable.location_area_item_gray);
			}
			tv.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// Saves the area id, the coordinates as strings and the name, then starts the
					// main screen by action string. Finishing here means the back key won't return
					// to this picker.
					util.saveTradingAreaId(tradeList.get(position)
							.getTradeAreaId());
					util.saveLatitude(tradeList.get(position).getLatitude()
							+ "");
					util.saveLongitude(tradeList.get(position).getLongitude()
							+ "");
					util.saveTradingareaName(tradeName);
					Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.MainActivity");
					startActivity(intent);
					TrSelectActivity.this.finish();
				}
			});
			return item;
		}
	}

	/**
	 * 城市列表 Adapter，第一行为标题
	 */
	private class CityListAdapter extends BaseAdapter {

		private Activity activity;

		private String[] cities = null;
		private String[] cityIds = null;
		/**
		 * Starts as the stored city and is overwritten on tap, so the next redraw highlights the
		 * tapped city instead.
		 */
		private String currentCity = "";

		private LayoutInflater inflater = null;

		public CityListAdapter(Context _context, String currentCity,
				String[] citiesArray, String[] cityIdsArray) {
			this.activity = (Activity) _context;
			this.cities = citiesArray;
			this.cityIds = cityIdsArray;
			this.currentCity = currentCity;

			inflater = LayoutInflater.from(_context);
		}

		public int getCount() {
			// Position 0 is a title row, so content rows are offset by one; for example, position
			// 3 shows cities[2] and saves cityIds[2].
			return cities.length + 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View item = null;
			if (position == 0) {
				// The title layout is used as it is; no text is set on it here.
				item = inflater.inflate(R.layout.city_list_item_title, null);
				TextView tv = (TextView) item
						.findViewById(R.id.citylist_tv_title);
			} else {
				item = inflater.inflate(R.layout.city_list_item_content, null);
				final String cityName = cities[position - 1];
				TextView tv = (TextView) item
						.findViewById(R.id.main_location_city_list_item_textview);
				tv.setText(cityName);

				if (cityName.equals(this.currentCity)) {
					tv.setTextColor(Color.rgb(242, 133, 160));
				} else {
					tv.setTextColor(Color.rgb(64, 64, 65));
				}
				tv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						// The city is updated and saved before notifyDataSetChanged, so the redraw
						// already highlights the new city.
						currentCity = cityName;
						util.saveCityName(currentCity);
						util.saveCityId(cityIds[position - 1]);

						notifyDataSetChanged();

						// For the first three cities, the area adapter is rebuilt here only when
						// their list is not empty.
						if (util.getCityName().equals(cities[0])) {
							tradeAreaList = getTradeList(cities[0]);
							if (tradeAreaList != null
									&& tradeAreaList.size() > 0) {
								tradeListView
										.setAdapter(new TradeListAdapter(
												TrSelectActivity.this,
												tradeAreaList,
												util.getTradingAreaId()));
							}
						} else if (util.getCityName().equals(cities[1])) {
							tradeAreaList = getTradeList(cities[1]);
							if (tradeAreaList != null
									&& tradeAreaList.size() > 0) {
								tradeListView
										.setAdapter(new TradeListAdapter(
												TrSelectActivity.this,
												tradeAreaList,
												util.getTradingAreaId()));
							}
						} else if (util.getCityName().equals(cities[2])) {
							tradeAreaList = getTradeList(cities[2]);
							if (tradeAreaList != null
									&& tradeAreaList.size() > 0) {
								tradeListView
										.setAdapter(new TradeListAdapter(
												TrSelectActivity.this,
												tradeAreaList,
												util.getTradingAreaId()));
							}
						}
						// Runs on every tap after the branches above and always installs a new
						// adapter for the tapped city, even when the list is empty, so the last
						// rebuild decides what is shown.
						tradeAreaList = getTradeList(cityName);
						tradeListView.setAdapter(new TradeListAdapter(
								TrSelectActivity.this, tradeAreaList,
								util.getTradingAreaId()));

					}
				});
			}
			return item;
		}
	}

}
