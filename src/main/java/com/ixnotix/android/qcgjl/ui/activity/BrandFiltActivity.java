/*
 * Builds a filter screen with sort, style and type grids and returns the chosen keys to its
 * caller. initView reads the "fromId" extra, which decides both which sort options exist and which
 * sections are shown. Style options (only when fromId is 1) and type options come from ACache when
 * a cached JSON string is present, otherwise from an HTTP request whose response is parsed into
 * the grid and then cached. The region row opens BrandFiltRegionActivity with request code 6 and
 * shows the name it returns. The title's right button puts the selected type, style and sort keys
 * into the result intent and finishes.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.BaseFiltAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.BrandFiltAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyGridView;
import com.ixnotix.android.qcgjl.util.ACache;
import com.ixnotix.android.qcgjl.util.BitmapUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandFiltStyleVo;
import com.ixnotix.android.qcgjl.vo.BrandFiltTypeVo;
import com.ixnotix.android.qcgjl.vo.BrandFiltVo;

import java.util.ArrayList;
import java.util.List;

public class BrandFiltActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView diquTv;
	private MyGridView styleGridView;
	
	private BaseFiltAdapter typeAdapter;
	private MyGridView typeGridView;
	/**
	 * Backing list of typeAdapter; parseTypeJson clears and refills this same instance, so the
	 * adapter never needs a new list.
	 */
	List<BaseFiltVo> typeDatas;
	
	/**
	 * Taken from the "fromId" extra, -1 when the extra is absent. The value 1 builds the brand
	 * sort options and the region row, and 2 builds the merchant sort options and the floor label.
	 * Any other value leaves the sort list empty.
	 */
	private int fromId;
	
	private ACache aCache ;
	private View diqu;
	
	
	private MyGridView sortGridView;
	BaseFiltAdapter styleAdapter;
	List<BaseFiltVo> styleDatas;
	
	BrandFiltAdapter sortAdapter;
	List<BrandFiltVo> sortDatas;
	/**
	 * ACache keys holding the raw style and category responses. A non-empty cached value skips the
	 * network call the next time the screen opens.
	 */
	private static final String JsonCach_Style = "brandfiltStyle";
	private static final String JsonCach_TYPE ="brandfiltType";
	@Override
	protected void initView() {
		// Obtained first because the cache lookups below read from it.
		aCache = ACache.get(getApplicationContext());
		Intent i=  getIntent();
		setContentView(R.layout.activity_brand_filt);
		diqu = findViewById(R.id.activity_brand_filt_diqu_lay);
		diquTv= (TextView) findViewById(R.id.activity_brand_filt_diqu_tv);
		if(i!=null){
			// If there is no intent, fromId keeps its field default of 0, which matches neither
			// case below.
			fromId = i.getIntExtra("fromId", -1);
		}
		TextView tv_style = (TextView) findViewById(R.id.activity_brand_filt_style_lab);
		TextView tv_sort = (TextView) findViewById(R.id.activity_brand_filt_sort_lab);
		
		// initSortGridView switches on fromId, so it must run after fromId is read. All three
		// grids exist before the switch, so the parse methods always fill lists that already have
		// adapters.
		initSortGridView();
		initStyleGridView();
		initTypeGridView();
		
		switch (fromId) {
		case 1:
			// A cached style response is parsed directly. An empty or missing entry triggers
			// callStyleFilt, which parses the response and caches it on success.
			if(StringUtil.isEmpty(aCache.getAsString(JsonCach_Style))){
				callStyleFilt();
			}else{
				parseStyleJson(aCache.getAsString(JsonCach_Style));
			}
			tv_style.setText("风格");
			diqu.setVisibility(View.VISIBLE);
			diqu.setOnClickListener(this);
			sortGridView.setVisibility(View.GONE);
			tv_sort.setText("地区");
			break;
		case 2:
			tv_style.setText("楼层");
			diqu.setVisibility(View.GONE);
			sortGridView.setVisibility(View.VISIBLE);

			callFloor();
			break;

		default:
			break;
		}
		// The type grid is loaded for every fromId, using the same rule of cache first, then
		// network.
		if(StringUtil.isEmpty(aCache.getAsString(JsonCach_TYPE))){
			callTypeFilt();
		}else{
			parseTypeJson(aCache.getAsString(JsonCach_TYPE));
		}
	}

	
	/**
	 * Seeds the grid with a single "全部" entry flagged as selected at position 0, so a choice
	 * exists before any data arrives.
	 */
	private void initStyleGridView(){
		styleGridView = (MyGridView) findViewById(R.id.activity_brand_filt_style_gridView);
		styleDatas = new ArrayList<>();
		styleDatas.add(new BrandFiltStyleVo("全部", "", ""));
		styleAdapter = new BaseFiltAdapter(this, styleDatas);
		styleAdapter.getSelect().put(0, true);
		styleGridView.setAdapter(styleAdapter);
		
	}
	/**
	 * Options are fixed per fromId, and in each set only the first option is created with true.
	 * For fromId 1 that gives three options with "字母排序" checked.
	 */
	private void initSortGridView(){
		sortGridView = (MyGridView) findViewById(R.id.activity_brand_filt_sort_gridView);
		sortDatas = new ArrayList<>();
		switch (fromId) {
		case 1://品牌
			sortDatas.add(new BrandFiltVo("字母排序", "1", "",true));
			sortDatas.add(new BrandFiltVo("离我最近", "2",  "",false));
			sortDatas.add(new BrandFiltVo("最近发布", "3", "",false));
			break;
		case 2://商家
			sortDatas.add(new BrandFiltVo("人气最高", "1", "",true));
			sortDatas.add(new BrandFiltVo("最新发布", "2", "",false));
			break;
		}

		sortAdapter = new BrandFiltAdapter(this, sortDatas);
		sortGridView.setAdapter(sortAdapter);
		
	}

	private void initTypeGridView(){
		typeGridView = (MyGridView) findViewById(R.id.activity_brand_filt_type_gridView);
		typeDatas = new ArrayList<>();
		typeDatas.add(new BrandFiltTypeVo("全部", "", ""));
		typeAdapter = new BaseFiltAdapter(this, typeDatas);
		typeAdapter.getSelect().put(0, true);
		typeGridView.setAdapter(typeAdapter);
		
	}
	/**
	 * 点击事件监听
	 *
	 */
	class MyItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * The list whose checked flags are toggled. The click handler refreshes this adapter after
		 * a change.
		 */
		BrandFiltAdapter adapter;
		List<BrandFiltVo> myDatas;
			
		public MyItemClickListener(BrandFiltAdapter adapter,
				List<BrandFiltVo> myDatas) {
			this.adapter = adapter;
			this.myDatas = myDatas;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// Single choice: clicking an item that is already checked does nothing. Otherwise the
			// clicked item is checked, every other item is unchecked, and the adapter refreshes
			// once. Example: flags [true,false,false] with a click on 2 become [false,false,true].
			if (!myDatas.get(position).isChecked()) {
				myDatas.get(position).setChecked(true);
				for (int i = 0; i < myDatas.size(); i++) {
					if (i != position) {
						myDatas.get(i).setChecked(false);
					}
				}
				adapter.notifyDataSetChanged();
			} 
		}

	}

	@Override
	protected void initTitleBar() {
		ImageView title_left = (ImageView) findViewById(R.id.title_left);
		// Rotating the pink plus icon by 45 degrees makes it appear as an ×. Tapping it finishes
		// the screen without setting a result.
		Bitmap rotateBitmap = BitmapUtil.rotateBitmapByDegree(BitmapFactory.decodeResource(getResources(), R.drawable.jiahao_pink), 45);
		title_left.setImageBitmap(rotateBitmap);
		
		title_left.setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
	}

	@Override
	protected void getData() {
		
	}
	
	/**
	 * 品牌风格
	 */
	private void callStyleFilt(){
		// On the success callback the old cache entry is removed, the response is parsed into the
		// grid, and then it is stored. If parsing throws, put is never reached and the key stays
		// empty, so the next opening fetches again.
		HttpRequest.HttpAction result = new BaseHttpAction(this){

			@Override
			public void onErrcodeIs0(String response) {
				aCache.remove(JsonCach_Style);
				parseStyleJson(response);
				aCache.put(JsonCach_Style, response);
			}
			
		};
		HttpRequest.getRequest(UrlUtil.BRAANDFILT_STYLE, null, result);
	}
	/**
	 * Expects {"datas":{"styles":[...]}}. A missing "datas" key makes the chained call run on null
	 * and throw. The list is rebuilt as "全部" followed by the server styles, and position 0 is
	 * flagged again, so any earlier selection goes back to "all".
	 */
	public void parseStyleJson(String response){
		JSONObject jo  = JSONObject.parseObject(response);
		JSONArray jStyles = jo.getJSONObject("datas").getJSONArray("styles");
		List<BrandFiltStyleVo> tem = JSONArray.parseArray(jStyles.toJSONString(), BrandFiltStyleVo.class);
		styleDatas.clear();
		styleDatas.add(new BrandFiltStyleVo("全部", "", ""));
		
		styleAdapter.getSelect().put(0, true);
		
		styleDatas.addAll(tem);
		styleAdapter.notifyDataSetChanged();
	}
	/**
	 * 品牌分类
	 */
	private void callTypeFilt(){
		HttpRequest.HttpAction result = new BaseHttpAction(this){

			@Override
			public void onErrcodeIs0(String response) {
				aCache.remove(JsonCach_TYPE);
				parseTypeJson(response);
				aCache.put(JsonCach_TYPE, response);
			}
			
		};
		HttpRequest.getRequest(UrlUtil.BRAANDFILT_CATEGORY, null, result);
	}
	/**
	 * Same shape as parseStyleJson but reads "datas.categorys" and refills the type grid with "全部"
	 * first and position 0 flagged.
	 */
	public void parseTypeJson(String response){
		JSONObject jo  = JSONObject.parseObject(response);
		JSONArray jStyles = jo.getJSONObject("datas").getJSONArray("categorys");
		List<BrandFiltTypeVo> tem = JSONArray.parseArray(jStyles.toJSONString(), BrandFiltTypeVo.class);
		typeDatas.clear();
		typeDatas.add(new BrandFiltTypeVo("全部", "", ""));
		typeAdapter.getSelect().put(0, true);
		typeDatas.addAll(tem);
		typeAdapter.notifyDataSetChanged();
	}
	/**
	 * 商家楼层
	 */
	private void callFloor(){
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_brand_filt_diqu_lay:
			Intent intent = new Intent(this,BrandFiltRegionActivity.class);
			// Request code 6 is the one onActivityResult checks for the region picker.
			startActivityForResult(intent, 6);
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			Intent data = new Intent();
			// Each value comes from the adapter's current selection. With fromId 2 no style data
			// is loaded, so the style grid holds only "全部".
			data.putExtra("type", typeAdapter.getSelectItem().getBaseKey());
			data.putExtra("style", styleAdapter.getSelectItem().getBaseKey());
			data.putExtra("sort", sortAdapter.getSelectItem().getId());
			setResult(RESULT_OK,data);
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		// Only the region picker result is handled. The picked name is shown in a toast and in the
		// region row. A cancel or null data leaves the label as it was.
		case 6:
			if (resultCode == RESULT_OK) {
				if(data!=null){
					showToast(data.getStringExtra("data"));
					diquTv.setText(data.getStringExtra("data"));
				}
			}
			break;
		}
	}

}
