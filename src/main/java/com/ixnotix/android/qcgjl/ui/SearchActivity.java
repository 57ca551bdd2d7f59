/*
 * Shows a brand list that can be searched by text and jumped through by letter, with a pull-down
 * city and mall picker that decides which brands are loaded. Brand and mall data come from JSON on
 * external storage when the stored copy has a positive lastUpdateTime, and from bundled assets
 * otherwise. Each brand is turned into a SortModel by brandToModel, sorted with MyComparator and
 * handed to BrandSortAdapter. The inner city and mall adapters save the chosen city and mall
 * through util and rebuild the activity's shared brand fields. After a mall is picked, a server
 * check may download a newer brand file into a temp folder, which is copied into the MallBrand
 * folder when the back button is clicked or any key is pressed.
 */
package com.ixnotix.android.qcgjl.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneria.android.task.SystemAsyncTask;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.BrandVO;
import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.entity.SortModel;
import com.ixnotix.android.qcgjl.ui.adapter.BrandSortAdapter;
import com.ixnotix.android.qcgjl.util.CharacterParser;
import com.ixnotix.android.qcgjl.ui.view.ClearEditText;
import com.ixnotix.android.qcgjl.ui.util.HttpDownloader;
import com.ixnotix.android.qcgjl.ui.util.MyComparator;
import com.ixnotix.android.qcgjl.ui.view.SideBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//搜索
public class SearchActivity extends BaseActivity {
	/**
	 * Asset file name of the full brand list; getBrandList also looks for a file of this name
	 * under QuanCheng/json on external storage.
	 */
	public static final String BRAND_JSON = "Brand.json";
	/**
	 * Asset file name of the city-to-mall list, looked up the same way by getMallList.
	 */
	public static final String MALL_JSON = "CityMall.json";
	//商场品牌
	public static final String BRAND_PARENT = "MallBrand";
	
	private SideBar sideBar;
	private ClearEditText mClearEditText;
	private LinearLayout locationLayout = null;
	private View locTransparentView = null;
	private TextView locationTv = null;
	private TextView gpsTitleTextView = null;
	private TextView gpstipTextView = null;
	private TextView dialog = null;
	private TextView nodataTv = null;
	private Button backBtn = null;
	/**
	 * Mirrors whether locationLayout is visible; the mall label and the transparent overlay open
	 * or close the panel depending on it.
	 */
	private boolean isShowLocation = false;
	private ListView cityListView = null;
	private ListView mallListView = null;
	private ListView brandListView = null;
	private MallListAdapter mallListAdapter = null;
	private BrandSortAdapter brandSortAdapter = null;
	private String[] cities = null;
	private String[] cityIds = null;
	private List<MallVO> mallList = new ArrayList<MallVO>();
	/**
	 * Source list for filterData and for the item click lookup; it is replaced, not edited,
	 * whenever the city or mall choice changes.
	 */
	private List<BrandVO> brandList = new ArrayList<BrandVO>();
	/**
	 * Relative path from the server reply, appended to the API base address when the mall brand
	 * file is downloaded.
	 */
	private String mall_brand_url = "";
	/**
	 * Set by the MallListAdapter constructor to the mall ID selected at that time;
	 * DownMallBrandJsonThread uses it to name the temp file.
	 */
	private String mallId = "";
	private boolean isDown = false;
	/**
	 * Byte counts written by DownMallBrandJsonThread: the reported content length and the running
	 * total of bytes read.
	 */
	private int length_mall_brand = 0;
	private int total_mall_brand = 0;
	private CharacterParser characterParser;
	private MyComparator mdComparator;
	/**
	 * First list given to brandSortAdapter; the all-brands entry in the city list clears and
	 * refills this same list.
	 */
	private List<SortModel> sortModels = new ArrayList<SortModel>();
	private MyApplication app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up any view by ID.
		setContentView(R.layout.search_activity);
		setActivity(this);
		app = (MyApplication) this.getApplication();
		app.addActivity(this);
		setTitle(R.string.app_name);
		// initEvent must run first, because initView already sorts brands with mdComparator.
		this.initEvent();
		this.initView();
	}
	
	private void initEvent(){
		characterParser = CharacterParser.getInstance();
		mdComparator = new MyComparator();
	}

	private void initView() {
		// 标题
		backBtn = (Button) findViewById(R.id.titlebar_btn_left);
		backBtn.setOnClickListener(new MyClickListener());
		//搜索-商场定位-点击传递过来的text
		locationTv = (TextView) findViewById(R.id.serach_tv_mall);
		locationTv.setOnClickListener(new MyClickListener());
		//商场定位view
		this.initLocationlayout();
		//关键字
		mClearEditText = (ClearEditText) findViewById(R.id.serach_et_key);
		sideBar = (SideBar) findViewById(R.id.serach_sidrbar);
		dialog = (TextView) findViewById(R.id.search_dialog);
		// The side bar shows the letter being touched in this dialog text view.
		sideBar.setTextView(dialog);
		nodataTv = (TextView) findViewById(R.id.search_tv_nodata);
		//侧边字母栏的监听事件
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = brandSortAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					brandListView.setSelection(position);
				}
			}
		});
		
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//根据输入的字符
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		brandListView = (ListView) findViewById(R.id.search_lv_brand);
		brandSortAdapter = new BrandSortAdapter(SearchActivity.this,sortModels);
		brandListView.setAdapter(brandSortAdapter);
		//品牌列表
		if (TextUtils.isEmpty(util.getMallName())) {
			brandList = getBrandList(BRAND_JSON);
		}else {
			brandList = getBrandListByMall(util.getMallId());
		}

		if (brandList.size() > 0) {
			nodataTv.setVisibility(View.GONE);
			for (BrandVO brand : brandList) {
				sortModels.add(brandToModel(brand));
			}
			// Rows are sorted before being handed over, so the positions the side bar looks up
			// follow the sorted order.
			Collections.sort(sortModels, mdComparator);
			brandSortAdapter.setList(sortModels);
			brandSortAdapter.notifyDataSetChanged();
		}else {
			nodataTv.setVisibility(View.VISIBLE);
			nodataTv.setText(R.string.common_tv_nodata);
		}
		
		brandListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent mIntent = new Intent("com.ixnotix.android.qcgjl.ui.BrandDetailActivity");
				// The row may be sorted or filtered: its brand is the one of the row's name.
				for (BrandVO brand : brandList) {
					// Rebuilds each brand's display name and compares it with the tapped row; if
					// two brands give the same name the last match sets brandId, and if none
					// matches the intent starts without brandId.
					if (brandToModel(brand).getName().equals(brandSortAdapter.getItem(position).getName())) {
						mIntent.putExtra("brandId", brand.getBrandId());
					}
				}
				startActivity(mIntent);
				
			}
		});
		
	}
	 
	/**
	 * Builds a display row: English "Abc" with Chinese "甲" gives name "Abc(甲)" and letter "A". The
	 * letter comes from the English name, or from the Chinese name when the English one is exactly
	 * "". Anything outside A-Z, such as a Chinese first character, gives "#". At least one name
	 * must be non-empty, because substring(0, 1) needs a character.
	 */
	private SortModel brandToModel(BrandVO brand){
		SortModel sortModel = new SortModel();
		String pinyin = brand.getBrandNameEn();
		String brandNameZh = brand.getBrandNameZh();
		//将中文名字加上
		if (!"".equals(brandNameZh.trim())) {
			pinyin += "("+brandNameZh+")";
		}
		sortModel.setName(pinyin);
		// Only an exactly empty English name falls back; an English name of only spaces is kept,
		// and its first character, a space, gives "#".
		if ("".equals(brand.getBrandNameEn())) {
			pinyin = brand.getBrandNameZh();
		}else {
			pinyin = brand.getBrandNameEn();
		}
		String sortString = pinyin.substring(0, 1).toUpperCase();
		if (sortString.matches("[A-Z]")) {
			sortModel.setSortLetters(sortString.toUpperCase());
		} else {
			sortModel.setSortLetters("#");
		}
		
		return sortModel;
		
	}

	private void initLocationlayout() {
		// The label reads "city-mall" when a mall is saved.
		if (!TextUtils.isEmpty(util.getMallName())) {
			locationTv.setText(util.getCityName()+"-"+util.getMallName());
		}else {
			locationTv.setText(R.string.common_tv_all);
		}
		// 获取当地城市
		cities = getResources().getStringArray(R.array.location_city_list_array);
		// City names and city IDs are parallel arrays; CityListAdapter saves the ID at the same
		// index as the tapped name.
		cityIds = getResources().getStringArray(R.array.main_location_cityid_list_array);
		// GPS定位和提示TextView初始化
		gpsTitleTextView = (TextView) findViewById(R.id.main_location_textview_gps);
		gpstipTextView = (TextView)findViewById(R.id.main_location_textview_gps_tip);
		// 定位页面根目录
		locationLayout = (LinearLayout) this.findViewById(R.id.main_linearlayout_location);
		// Returning true takes every touch on the open panel, so none reach the brand list beneath
		// it.
		locationLayout.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v,
					MotionEvent event) {
					return true;
			}
		});
		// 城市列表初始化
		cityListView = (ListView) this.findViewById(R.id.main_location_listview_city);
		cityListView.setAdapter(new CityListAdapter(this, util.getCityName(),cities, cityIds));
		// 透明页面初始化，背景为透明，仅用于关闭页面
		locTransparentView = this.findViewById(R.id.main_location_view_transparent);
		locTransparentView.setOnClickListener(new MyClickListener());
		// 区域列表初始化
		mallListView = (ListView) this.findViewById(R.id.main_location_listview_area);
		
		// Malls of the saved city; when there are none, no adapter is set on the mall list.
		mallList = getMallList(util.getCityName());
		if (mallList != null && mallList.size()>0) {
			mallListAdapter = new MallListAdapter(SearchActivity.this, mallList,
					util.getMallId());
			mallListView.setAdapter(mallListAdapter);
		}
		
	}
	
	/**
	 * Reads the stored mall JSON when it exists and has a positive lastUpdateTime, else the asset
	 * copy. From the "datas" array it takes the malls of each entry whose cityName equals the
	 * argument. It returns an empty list, never null, when nothing matches or parsing fails, and
	 * it records a positive lastUpdateTime in Constant.MALL_UPDATE_TIME.
	 */
	private List<MallVO> getMallList(String cityName){
		String fileName = "QuanCheng/json/" + MALL_JSON;
		fileName = Environment.getExternalStorageDirectory().getPath()+ "/"+fileName;
		File file = new File(fileName);
		String jsonStr;
		if (file.exists()) {
			jsonStr = Utility.getFromSDK(fileName, this);
			//lastUpdateTime>0，本地储存的是最新json,
			if (getUpdateTime(jsonStr)>0) {
				
			}else {
				//不大于0，表示本地json不是最新，则用assets中的
				jsonStr = Utility.getFromAssets(MALL_JSON, this);
			}
			
		}else {
			jsonStr = Utility.getFromAssets(MALL_JSON, this);
		}
		
		List<MallVO> mall_list = new ArrayList<MallVO>();
		try {
			// The text is parsed twice; if lastUpdateTime is missing, getLong throws and the empty
			// list is returned.
			JSONArray array = new JSONObject(jsonStr).getJSONArray("datas");
			long last = new JSONObject(jsonStr).getLong("lastUpdateTime");
			if (last>0) {
				Constant.MALL_UPDATE_TIME = last;
			}
			
			for(int i=0;i<array.length();i++){
				JSONObject cityInfo = array.getJSONObject(i);
				String currentCity = cityInfo.getString("cityName");
				if (cityName.equals(currentCity)) {

					JSONArray mList = cityInfo.getJSONArray("malls");
					for(int j=0;j<mList.length();j++){
						//单个商场信息--》BEAN
						JSONObject mall = mList.getJSONObject(j);
						MallVO mallInfo = new MallVO();
						mallInfo.setMallName(mall.getString("mallName"));
						mallInfo.setMallId(mall.getString("mallId"));
						mall_list.add(mallInfo);
					}
				}
			}
			return mall_list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return mall_list;
	}
	
	
	//jsonObject--》品牌
	private List<BrandVO> getBrandList(String fileName){
		// The stored path always uses BRAND_JSON, while the asset fallback uses the fileName
		// argument.
		String file_name = "QuanCheng/json/" + BRAND_JSON;
		String filePath = Environment.getExternalStorageDirectory().getPath()+ "/"+file_name;
		File file = new File(filePath);
		
		String jsonStr;
		if (file.exists()) {
			jsonStr = Utility.getFromSDK(filePath,this);
			if (getUpdateTime(jsonStr)>0) {
				//如果>0 ，表示存储SD卡是最新json
			}else {
				jsonStr = Utility.getFromAssets(fileName, this);
			}
			
		}else {//文件不存在,取assets中的
			jsonStr = Utility.getFromAssets(fileName, this);
		}
		List<BrandVO> brand_list = new ArrayList<BrandVO>();
		try {
			//空值会报错。
			JSONArray array = new JSONObject(jsonStr).getJSONArray("datas");
			// A positive value is kept in Constant.BRAND_UPDATE_TIME; zero or a negative value
			// leaves it unchanged.
			long last = new JSONObject(jsonStr).getLong("lastUpdateTime");
			if (last>0) {
				Constant.BRAND_UPDATE_TIME = last;
			}
			
			for(int i=0;i<array.length();i++){
				JSONObject mall = array.getJSONObject(i);
				BrandVO brandInfo = new BrandVO();
				brandInfo.setBrandId(mall.getString("brandId"));
				brandInfo.setBrandNameZh(mall.getString("brandNameZh"));
				brandInfo.setBrandNameEn(mall.getString("brandNameEn"));
				brand_list.add(brandInfo);
			}
			return brand_list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return brand_list;
	}
	
	//根据商场ID添加品牌列表
	private List<BrandVO> getBrandListByMall(String mallId){
		// Per-mall files live under MallBrand on storage and in assets; mall ID "12" gives
		// QuanCheng/json/MallBrand/12.json on external storage and 12.json in the MallBrand asset
		// folder.
		String index = "MallBrand/";
		String fileName = "QuanCheng/json/" + index + mallId + ".json";
		fileName = Environment.getExternalStorageDirectory().getPath()+ "/"+fileName;
		File file = new File(fileName);
		
		String jsonStr;
		if (file.exists()) {
			jsonStr = Utility.getFromSDK(fileName, this);
			if (getUpdateTime(jsonStr)>0) {
				//如果>0 ，表示存储SD卡是最新json
			}else {
				jsonStr = Utility.getFromAssetsChild(BRAND_PARENT, mallId+".json", this);
			}
			
		}else {//文件不存在,取assets中的
			jsonStr = Utility.getFromAssetsChild(BRAND_PARENT, mallId+".json", this);
		}
		
		List<BrandVO> brand_list = new ArrayList<BrandVO>();
		try {
			JSONArray array = new JSONObject(jsonStr).getJSONArray("datas");
			long last =new JSONObject(jsonStr).getLong("lastUpdateTime");

			if (last>0) {
				// This value decides whether picking a mall asks the server for newer brand data.
				Constant.MALL_BRAND_UPDATE_TIME = last;
			}
			for(int i=0;i<array.length();i++){
				JSONObject mall = array.getJSONObject(i);
				BrandVO brandInfo = new BrandVO();
				brandInfo.setBrandId(mall.getString("brandId"));
				brandInfo.setBrandNameZh(mall.getString("brandNameZh"));
				brandInfo.setBrandNameEn(mall.getString("brandNameEn"));
				brand_list.add(brandInfo);
			}
			return brand_list;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return brand_list;
	}
	
	/** 的到文字中的更新时间 **/
	private long getUpdateTime(String string) {
		// Stays 0 when the text is not JSON or has no lastUpdateTime, and the callers then read
		// the asset copy.
		long last = 0;
		try {
			last = new JSONObject(string).getLong("lastUpdateTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return last;
	}
	
	/* ******************************第二步是打开城市列表。 start *****************************/

	private void openLocationMenu(String CurrentCityString) {
		// 显示
		locationLayout.setVisibility(View.VISIBLE);
		isShowLocation = true;
	}
	//关闭定位
	private void closeLocationMenu() {
		// Closing also resets the label from the saved mall, so a change made while the panel was
		// open shows at once.
		locationLayout.setVisibility(View.GONE);
		isShowLocation = false;
		if (TextUtils.isEmpty(util.getMallName())) {
			locationTv.setText(R.string.common_tv_all);
		}else {
			locationTv.setText(util.getCityName()+"-"+util.getMallName());
		}
	}

	
	/**
	 * One listener for the back button, the transparent overlay and the mall label, told apart by
	 * view ID.
	 */
	private class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_btn_left:
				isDown = true;
				isDown = false;
				// Before finishing, the downloaded brand files in temp are copied into MallBrand,
				// where getBrandListByMall looks for stored files.
				Utility.copyFolder(Constant.SYS_URL + "QuanCheng/json/temp/",	
						Constant.SYS_URL + "QuanCheng/json/" + BRAND_PARENT + "/");

				finish();
				break;
			case R.id.main_location_view_transparent://定位页面
			// The overlay and the label share one toggle, so tapping the overlay while the panel
			// is open closes it.
			case R.id.serach_tv_mall://主界面的定位
				SearchActivity.this.closeInputMethod();
				if(isShowLocation){//显示
					SearchActivity.this.closeLocationMenu();
				}else{//关闭
					SearchActivity.this.openLocationMenu(util
						.getCityName());						
				}
				
				break;
					
			
			}
			
		}}
	

	//城市定位的ListAdapter
	private class CityListAdapter extends BaseAdapter  {
		private LayoutInflater inflater = null;
		private Activity activity = null;
		private String[] cities = null;
		private String[] cityIds = null;
		private String currentCity = "";

		/**
		 * 城市列表的ListAdapter 
		 * @param context 上下文-->Activity
		 * @param currentCity 当前城市---》城市名
		 * @param cities 城市名
		 * @param cityIds 城市ID
		 */
		public CityListAdapter(Context context, String currentCity,
				String[] cities, String[] cityIds) {
			this.activity = (Activity) context;
			this.cities = cities;
			this.cityIds = cityIds;
			this.currentCity = currentCity;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Row 0 is a title and row n shows cities[n - 1], so the count is one more than the
			// number of cities.
			return cities.length + 1;
		}

		@Override
		public Object getItem(int position) {
			// Items are not looked up by position; each city row sets its own click listener on
			// its text view.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 初始化view
			View view = null;
			// 标题
			if (position == 0) {
				// Every row is inflated anew and convertView is not reused.
				view = inflater.inflate(R.layout.city_list_item_title, null);
				
				TextView titleTextView = (TextView) view.findViewById(R.id.citylist_tv_title);
			// 城市列表
			} else {
				view = inflater.inflate(R.layout.city_list_item_content, null);
				// 相对应的城市
				final String cityName = cities[position - 1];
					// 城市列表
				TextView cityTextView = (TextView) view.findViewById(R.id.main_location_city_list_item_textview);
				cityTextView.setText(cityName);
				// 选中城市字体颜色为粉色，其他为灰色[RGB表示十六进制换算的]
				if (cityName.equals(currentCity)) {
					cityTextView.setTextColor(Color.rgb(242, 133, 160));
				} else {
					cityTextView.setTextColor(Color.rgb(64, 64, 65));
				}
				// 各地区点击事件处理
				cityTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 点击“全部品牌”事件
						if("\u5168\u90e8\u54c1\u724c".equals(cityName)){
							
							// The entry matching this literal loads the full brand list, clears
							// the saved mall ID and name, refills sortModels and closes the panel.
							// If no brands load, only the no-data text is shown, and the panel and
							// the saved mall stay as they were.
							brandList = getBrandList(BRAND_JSON);
							if (brandList.size()>0) {
								nodataTv.setVisibility(View.GONE);
								brandListView.setVisibility(View.VISIBLE);
								util.saveMallID("");
								util.saveMallName("");
								sortModels.clear();
								for (BrandVO brand : brandList) {
									sortModels.add(brandToModel(brand));
								}
								locationTv.setText(R.string.common_tv_all);
								
								Collections.sort(sortModels, mdComparator);
								brandSortAdapter.setList(sortModels);
								brandSortAdapter.notifyDataSetChanged();
								SearchActivity.this.locationLayout.setVisibility(View.GONE);
								SearchActivity.this.isShowLocation = false;
								locationTv.setText(R.string.common_tv_all);
								
							}else {
								nodataTv.setVisibility(View.VISIBLE);
								nodataTv.setText(R.string.common_tv_nodata);
							}
							
						// 点击其他城市
						} else {
							// Name and ID are saved from the same index, so they always refer to
							// the same city.
							currentCity = cityName;
							util.saveCityName(currentCity);
							util.saveCityId(cityIds[position - 1]);
							
							// Redraws the rows so the pink highlight moves to the new city.
							notifyDataSetChanged();
							
							// The mall list is reloaded only when the city equals one of the first
							// three array entries; tapping cities[3] saves the city but leaves the
							// mall list as it was.
							if (util.getCityName().equals(cities[0])) {
								mallList = getMallList(cities[0]);
								if (mallList != null) {
									mallListAdapter = new MallListAdapter(SearchActivity.this, mallList,
											util.getMallId());
									mallListView.setAdapter(mallListAdapter);
								}
							}else if (util.getCityName().equals(cities[1])) {
								mallList = getMallList(cities[1]);
								if (mallList != null) {
									mallListAdapter = new MallListAdapter(SearchActivity.this, mallList,
											util.getMallId());
									mallListView.setAdapter(mallListAdapter);
								}
							}else if (util.getCityName().equals(cities[2])) {
								mallList = getMallList(cities[2]);
								if (mallList != null) {
									mallListAdapter = new MallListAdapter(SearchActivity.this, mallList,
											util.getMallId());
									mallListView.setAdapter(mallListAdapter);
								}
							}
						}
					}
				});
			}
			return view;
		}

	}

	//商场信息adapter
	private class MallListAdapter extends BaseAdapter  {
		/**
		 * Each adapter keeps the list it was built with; a city change builds a new adapter rather
		 * than changing this one.
		 */
		private List<MallVO> mallList = null;
		private LayoutInflater inflater = null;
		private Activity activity = null;
		private String currentMallId = "";
		private List<SortModel> mallSorts = new ArrayList<SortModel>();

		public MallListAdapter(Context context, List<MallVO> _mallList,String _currentMallId) {
			this.mallList = _mallList;
			this.activity = (Activity) context;
			this.currentMallId = _currentMallId;
			this.inflater = LayoutInflater.from(context);
			// Also writes the activity's mallId field, which a later mall click does not change.
			mallId = currentMallId;
		}

		@Override
		public int getCount() {
			return mallList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
				View view = inflater.inflate(R.layout.area_item, null);
				// This local mallId hides the activity field of the same name inside the row.
				final String mallId = mallList.get(position).getMallId();
				final String mallName = mallList.get(position).getMallName();
				
				TextView mallNameTextView = (TextView) view.findViewById(R.id.textview);
				mallNameTextView.setText(mallName);
				
				// 选中商场背景为粉色，其他为灰色
				if (mallId.equals(currentMallId)) {
					mallNameTextView.setBackgroundResource(R.drawable.location_area_item_pink);
				} else {
					mallNameTextView.setBackgroundResource(R.drawable.location_area_item_gray);
				}
				// 区域点击事件处理
				mallNameTextView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Moving currentMallId and redrawing shifts the pink background to the
						// tapped mall.
						currentMallId = mallId;
						util.saveMallID(mallList.get(position).getMallId());
						util.saveMallName(mallName);
						notifyDataSetChanged();
						
						locationTv.setText(util.getCityName()+"-"+util.getMallName());
						// Loads the mall's brands; an empty result hides the brand list and shows
						// the no-data text instead.
						brandList = getBrandListByMall(util.getMallId());
						if (brandList.size()>0) {
							nodataTv.setVisibility(View.GONE);
							brandListView.setVisibility(View.VISIBLE);
						}else {
							nodataTv.setVisibility(View.VISIBLE);
							nodataTv.setText(R.string.common_tv_nodata);
							brandListView.setVisibility(View.GONE);
						}
						
						// Rows are built in this adapter's own mallSorts list, which then becomes
						// the brand adapter's list, not sortModels.
						mallSorts.clear();
						for (BrandVO brand : brandList) {
							mallSorts.add(brandToModel(brand));
						}
						Collections.sort(mallSorts, mdComparator);
						brandSortAdapter.setList(mallSorts);
						brandSortAdapter.updateListView(mallSorts);
						SearchActivity.this.closeLocationMenu();
						
						//切换商场后向服务器查询该商场品牌数据是否有更新
						if (Constant.MALL_BRAND_UPDATE_TIME>0) {
							new SystemAsyncTask(Constant.MALL_BRAND_UPDATE_TIME, currentMallId, jsonHandler, 102007, "http://api.shopguide.example/app_admin_v330/api/").execute();
						}
					}
				});
			return view;
		}
		
		/**
		 * Acts only on a reply with error code "0" and what 102007, and downloads only when the
		 * content is a non-empty path other than the text "null".
		 */
		private Handler jsonHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				ApiResultVO vo = (ApiResultVO) msg.obj;
				if(vo != null && vo.getErrCode().equals("0")){	
					switch (msg.what) {
					case 102007:
						mall_brand_url = (String) vo.getContent();
						if(mall_brand_url != null && !"".equals(mall_brand_url) &&!"null".equals(mall_brand_url)){
							DownMallBrandJson();
						}
						break;
					}
				}
				super.handleMessage(msg);
			}			
		};

		/**
		 * Downloads on a new thread into QuanCheng/json/temp as currentMallId.json; a result of 1
		 * sets isDown. The file stays in temp until copyFolder moves it into MallBrand.
		 */
		private void DownMallBrandJson() {
			new Thread( new Runnable() {
				@Override
				public void run() {
					HttpDownloader httpDownLoader = new HttpDownloader();
					int result = httpDownLoader.downfile("http://api.shopguide.example/app_admin_v330/"+mall_brand_url, "QuanCheng/json/temp/", currentMallId+".json");
					if(result == 1){
						isDown = true;
					}	
				}
			}).start();
		}		
	}
			
	/**
	 * Fetches the same mall brand path with HttpClient and writes it to temp/mallId.json in
	 * 1024-byte chunks, recording the reported length and adding each chunk to total_mall_brand.
	 */
	private class DownMallBrandJsonThread implements Runnable {
		@Override
		public void run() {
			String uStr = "http://api.shopguide.example/app_admin_v330/"+mall_brand_url;
			
			// Create a new HttpClient and Get Header
			HttpClient client = new DefaultHttpClient();
			// Uses the proxy from the http.proxyHost system property when set, with port 80 when
			// http.proxyPort is absent.
			if (System.getProperty("http.proxyHost") != null) client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
			HttpGet get = new HttpGet(uStr);
			
			HttpResponse response;
			
			try {
				response = client.execute(get);
				HttpEntity entity = response.getEntity();
				
				// HttpEntity reports -1 when the length is unknown, and that value is stored as
				// is.
				int length = (int) entity.getContentLength();
				length_mall_brand = length;
				InputStream is = entity.getContent();
				FileOutputStream streamFile = null;
				
				if (is != null) {  
					File file = new File(Constant.SYS_URL+"QuanCheng/json/temp/"+mallId+".json");	
					
					streamFile = new FileOutputStream(file);
					byte[] buf = new byte[1024];
					int ch = -1;
					while ((ch = is.read(buf)) != -1) {
						streamFile.write(buf, 0, ch);
						// The total is never reset here, so it keeps adding across runs.
						total_mall_brand += ch;
					}
				}         
				
				streamFile.flush();        
				if (streamFile != null) {
					streamFile.close(); 
				}
				
				if (entity != null && entity.isStreaming()) {
					InputStream instream = entity.getContent();
					if (instream != null) {
						instream.close();
					}
				}
			} catch (Exception e) {
				// Any failure, from the request to the file, ends here; a partly written file can
				// remain in temp.
				e.printStackTrace();
			}
		}
	 }
	
	
	
	
	
	//按键时将temp中下载的品牌文件复制到MallBrand目录
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		isDown = true;
		isDown = false;
		// Runs on every key press, the back key included, before the default key handling.
		Utility.copyFolder(Constant.SYS_URL + "QuanCheng/json/temp/",	
				Constant.SYS_URL + "QuanCheng/json/"
				+ BRAND_PARENT+"/");
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 根据输入框输入值的改变来过滤搜索
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// An empty filter shows the whole brandList. Otherwise a brand matches when its trimmed,
		// uppercased English name contains the uppercased filter, as "bc" in "ABCD", or when
		// characterParser.getSelling of the Chinese name starts with the filter exactly as typed.
		// Matches are converted, sorted and handed to updateListView.
		List<BrandVO> filterDateList = new ArrayList<BrandVO>();
		List<SortModel> filterSorts = new ArrayList<SortModel>();
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = brandList;
		} else {
			filterDateList.clear();
			for (BrandVO bt : brandList) {
				String name = bt.getBrandNameEn().trim().toUpperCase();
				if (name.indexOf(filterStr.toString().toUpperCase()) != -1 || characterParser.getSelling(bt.getBrandNameZh())
							.startsWith(filterStr.toString())) {
					filterDateList.add(bt);
				}
			}
		}
		for (BrandVO bt : filterDateList) {
			filterSorts.add(brandToModel(bt));
		}
		// 根据a-z进行排序
		Collections.sort(filterSorts, mdComparator);
		brandSortAdapter.updateListView(filterSorts);
	}
	

}
