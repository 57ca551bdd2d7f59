/*
 * Shows a mall's shops in a pull-to-refresh list that can be narrowed by three filter columns:
 * floor, service category and a sort choice. getData reads the mall and an optional category from
 * the intent, builds the filter popup, and starts a floors request to fill the first column. It
 * then loads page one, either directly or by preselecting the category. Each filter confirmation
 * stores its key in a field and reloads from page one. getMallListData reads floor, categoryId,
 * sortType and pageNum to build the query; pulling down reloads and pulling up appends the next
 * page, and tapping a shop opens its detail page by URL.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MallShopListAdapter;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanPopupWindowDanxuan;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanTitleView;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandFiltVo;
import com.ixnotix.android.qcgjl.vo.FloorList;
import com.ixnotix.android.qcgjl.vo.MallShopVo;
import com.ixnotix.android.qcgjl.vo.ServicesVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallBrandListActivity extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView shopList;
	
	private View emptyView;
	private ShaiXuanTitleView shaixuan;
	ShaiXuanPopupWindowDanxuan pop;
	
	/**
	 * Backing list shared with shopAdapter; responses change it in place and then notify the
	 * adapter, so the field must keep pointing at the same list.
	 */
	private List<MallShopVo> shops = new ArrayList<MallShopVo>();
	private TextView backBtn;
	/**
	 * Replaced by the intent extra in getData and placed in the path of both the shops and floors
	 * requests.
	 */
	private String mallId = "";
	private int pageSize = 10;
	/**
	 * Next page to request. A refresh resets it to 1, and it advances only after a non-empty page,
	 * so pulling up past the last page asks for the same page number again.
	 */
	private int pageNum = 1;
	private MallShopListAdapter shopAdapter;
	/**
	 * Together with sortType and floor, a filter value for the shop query; when null or empty, the
	 * matching parameter is left out.
	 */
	private String categoryId;
	private String sortType;
	private String floor;
	/**
	 * Kept as a field so getPositionById and setSecPosition can look up category entries by index.
	 */
	List<BaseFiltVo>  secDatas;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mall_brand_list);
		emptyView = findViewById(R.id.empty_view);
		initShaiXuanView();
		shopList = (PullToRefreshListView) findViewById(R.id.shop_list);
		// BOTH turns on pull-down, which reloads page one, and pull-up, which loads the next page;
		// see the OnRefreshListener2 callbacks below.
		shopList.setMode(PullToRefreshBase.Mode.BOTH);	
		shopList.setShowIndicator(false);	
		backBtn = (TextView) findViewById(R.id.cancel);
		backBtn.setOnClickListener(this);
		shopAdapter = new MallShopListAdapter(getApplicationContext(), shops, R.layout.item_mall_shop);
		shopList.setAdapter(shopAdapter);
		shopList.setOnItemClickListener(this);
		shopList.setOnRefreshListener(this);
		
		findViewById(R.id.cancel).setOnClickListener(this);
		EditText searchView = (EditText) findViewById(R.id.search);
		searchView.setOnClickListener(this);
		searchView.setHint(R.string.activity_search_main_shop_hint);
	}
	
	private void initShaiXuanView() {
		shaixuan = (ShaiXuanTitleView) findViewById(R.id.brand_shaixuan);
		shaixuan.setFirstStr("全部楼层");
		shaixuan.setSecStr("全部类型");
		shaixuan.setLastStr("智能排序");
		pop = new ShaiXuanPopupWindowDanxuan(this);
		pop.initTitleView(shaixuan);
	}

	private void initShaiXuanData(){
		// Local list that starts with only the placeholder entry; the floors response appends to
		// it after the popup has been given it.
		List<BaseFiltVo> firstDatas = new ArrayList<>();
		secDatas = new ArrayList<>();
		List<BaseFiltVo>  lastDatas = new ArrayList<>();
		secDatas.addAll(ServicesVo.getStyles());
		lastDatas.add(new BrandFiltVo("智能排序","intelligent")); 
		lastDatas.add(new BrandFiltVo("独家券","coupon")); 
		lastDatas.add(new BrandFiltVo("所有折扣","discount")); 
		// Placeholder with an empty key; onFirstConfirm recognises it by its label and clears
		// floor.
		firstDatas.add(new BrandFiltVo("全部楼层", "")); 
		pop.setGriViedData(firstDatas, secDatas, lastDatas);
		pop.init();
		pop.setOnItemSelect(new ShaiXuanPopupWindowDanxuan.onItemSelect() {
			
			@Override
			public void onSecondConfirm(BaseFiltVo selectItem) {
				shaixuan.setSecStr(selectItem.getBaseName());
				categoryId = selectItem.getBaseKey();
				getMallListData(true);
			}
			
			@Override
			public void onLastConfirm(BaseFiltVo selectItem) {
				shaixuan.setLastStr(selectItem.getBaseName());
				sortType = selectItem.getBaseKey();
				getMallListData(true);
			}
			
			@Override
			public void onFirstConfirm(BaseFiltVo selectItem) {
				shaixuan.setFirstStr(selectItem.getBaseName());
				// Matched by display name, not by key; any other floor's display name itself
				// becomes the floor query value.
				if(selectItem.getBaseName().equals("全部楼层")){
					floor = "";
				}else{
					floor = selectItem.getBaseName();
				}
				getMallListData(true);
			}
		});
	
		// mallId is sent as a query parameter as well as in the path.
		Map<String, String> map = new HashMap<>();
		map.put("mallId", mallId);
		HttpRequest.HttpAction result = new EmptyHttpAction() {
			@Override
			public void onErrcodeIs0(String response) {
				// Parsed floors are appended after the placeholder, so the placeholder stays at
				// index 0.
				JSONArray jo = JSONObject.parseObject(response).getJSONArray("data");
				List<FloorList> array = JSONArray.parseArray(jo.toJSONString(), FloorList.class);
				firstDatas.addAll(array);
				// Resets the first column's selection after the list has grown.
				pop.getFirstAdapter().initSelect();
			}
			
		};
		// Unlike the shop request, this uses getRequest, which takes no activity argument.
		HttpRequest.getRequest(Api.MALL + "/" +mallId + "/floors", map, result);
	}
	
	@Override
	protected void initTitleBar() {
	}

	@Override
	protected void getData() {
		// Without an intent, mallId stays "" and categoryId stays null, so the unfiltered branch
		// below runs.
		if(getIntent()!=null){
			mallId = getIntent().getStringExtra("mallId");
			categoryId = getIntent().getStringExtra("categoryId");
		}
		
		initShaiXuanData();
		// Must run after initShaiXuanData, which fills secDatas and installs the listener.
		// Selecting the category fires onSecondConfirm, which issues the page-one request.
		if(!StringUtil.isEmpty(categoryId)){
			// Example: a categoryId that matches no key in secDatas gives position 0, and
			// onSecondConfirm then overwrites categoryId with the first entry's key.
			setSecPosition(getPositionById(categoryId));
		}else{
			getMallListData(true);
		}
		
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
			
		case R.id.search:
			intent = new Intent(getApplicationContext(), MainSearchActivity.class);
			intent.putExtra("searchType", 1);
			startActivity(intent);
			break;
			
		default:
			break;
		}
	}
	
	private void getMallListData(final boolean refresh) {
		if (refresh) {
			// Reset before the query is built, while shops is cleared only when the response
			// arrives, so old rows stay visible until then.
			pageNum = 1;
		}
		Map<String, String> map = new HashMap<>();
		if(!StringUtil.isEmpty(floor))
			map.put("floor", floor);
		if(!StringUtil.isEmpty(categoryId))
			map.put("service", categoryId);
		if(!StringUtil.isEmpty(sortType))
			map.put("special", sortType+"");
		// page is always sent. Example: floor "", categoryId "x", sortType "coupon" and pageNum 1
		// give service=x, special=coupon, page=1.
		map.put("page", pageNum+"");
		HttpRequest.getWithToken(Api.MALL + "/" +mallId + "/shops", map, new PullHttpAction(getApplicationContext(), shopList, emptyView) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONArray jo = JSONObject.parseObject(response).getJSONArray("data");
				List<MallShopVo> shop = JSONArray.parseArray(jo.toJSONString(), MallShopVo.class);
				// An empty page leaves pageNum unchanged, so the next pull-up repeats it.
				if(shop.size()>0)
					pageNum++;
				// Clearing here, after a successful parse, replaces the rows on a refresh and
				// appends them on a pull-up.
				if(refresh)
					shops.clear();
				shops.addAll(shop);
				shopAdapter.notifyDataSetChanged();
				// Ends the pull animation started by the gesture.
				shopList.onRefreshComplete();
			}

			@Override
			public void onRequestOver() {
				super.onRequestOver();
				// Pairs with startProgressDialog in onRequestStart; onFailure also closes it.
				stopProgressDialog();
			}

			@Override
			public void onFailure() {
				super.onFailure();
				stopProgressDialog();
			}

			@Override
			public void onRequestStart() {
				super.onRequestStart();
				startProgressDialog("", false);
			}
		}, this);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(getApplicationContext(), MainDetailsActivity.class);
		// position indexes shops directly; the shop id and brand id build the detail URL.
		intent.putExtra("url", H5UrlUtil.getShopDetailsUrl(shops.get(position).getId(), shops.get(position).getBrand_id()));
		startActivity(intent);
	}

	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMallListData(true);
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMallListData(false);
	}
	// Index of the category in the second filter column, 0 when not found
	private int getPositionById(String categoryId){
		int position = 0;
		for (int i = 0; i < secDatas.size(); i++) {
			if(categoryId.equals(secDatas.get(i).getBaseKey())){
				position = i;
				break;
			}
		}
		return position;
	}
	private void setSecPosition(int position){
		// Clearing index 0 before marking position means that when position is 0, the later put
		// leaves it selected.
		pop.getSecAdapter().initSelect();
		pop.getSecAdapter().getSelect().put(0, false);
		pop.getSecAdapter().getSelect().put(position, true);
		// Calling the listener directly applies the choice as a user confirmation would: it
		// updates the title, sets categoryId and reloads page one. This needs secDatas to have
		// been filled by initShaiXuanData.
		pop.getOnItemSelect().onSecondConfirm(secDatas.get(position));
	}
	
}
