/*
 * Lists a mall's coupon entries from its welfares endpoint in a pull-to-refresh list, with the
 * same floor, category and sort filter popup as the brand list. getData reads mallId from the
 * intent, requests page one, then builds the popup and starts a floors request to fill the first
 * column. Each filter confirmation stores its key and reloads page one. Pulling down reloads and
 * pulling up appends the next page, with pageNum advancing only after a non-empty page. The list
 * has no item click handler; onClick handles the search box and the cancel button.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.PullHttpAction;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.MallShopCouponListAdapter;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanPopupWindowDanxuan;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanTitleView;
import com.ixnotix.android.qcgjl.util.L;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandFiltVo;
import com.ixnotix.android.qcgjl.vo.FloorList;
import com.ixnotix.android.qcgjl.vo.MallCouponVo;
import com.ixnotix.android.qcgjl.vo.ServicesVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MallShopCouponListActivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	PullToRefreshListView shopCouponList;
	private View emptyView;
	MallShopCouponListAdapter shopCouponAdapter;
	/**
	 * Backing list handed to shopCouponAdapter; responses clear or extend it in place and then
	 * notify the adapter.
	 */
	List<MallCouponVo> shops = new ArrayList<>();
	private String mallId = "";
	private int pageSize = 10;
	/**
	 * Next page to request; a refresh resets it to 1 and a non-empty response advances it.
	 */
	private int pageNum = 1;
	private ShaiXuanTitleView shaixuan;
	private ShaiXuanPopupWindowDanxuan pop;
	/**
	 * categoryId, floor and sortType stay null until a popup confirmation, so a query built before
	 * then sends only page.
	 */
	private String categoryId;
	private List<BaseFiltVo> secDatas;
	private String floor;
	private String sortType;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_mall_shop_coupon_list);
		emptyView = findViewById(R.id.empty_view);
		initShaiXuanView();
		shopCouponList = (PullToRefreshListView) findViewById(R.id.shop_coupon_list);
		shopCouponList.setMode(PullToRefreshBase.Mode.BOTH);	
		shopCouponList.setShowIndicator(false);
		shopCouponAdapter = new MallShopCouponListAdapter(getApplicationContext(), shops, R.layout.item_mall_shop_coupon);
		shopCouponList.setAdapter(shopCouponAdapter);
		shopCouponList.setOnRefreshListener(this);
		EditText search = (EditText) findViewById(R.id.search);
		search.setOnClickListener(this);
		search.setHint(R.string.activity_search_main_shop_hint);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {

	}

	@Override
	protected void getData() {
		// getIntent is dereferenced without the null check used in the brand list.
		mallId = getIntent().getStringExtra("mallId");
		// Runs before initShaiXuanData, so this first load is unfiltered, and the floors request
		// is issued after it.
		getMallCouponListData(true);
		initShaiXuanData();
	}

	private void getMallCouponListData(final boolean refresh) {
		if (refresh) {
			pageNum = 1;
		}
		// Same path shape as the shop list, ending in welfares instead of shops.
		String url = Api.MALL + "/" +mallId + "/welfares";
		Map<String, String> map = new HashMap<>();
		if(!StringUtil.isEmpty(floor))
			map.put("floor", floor);
		if(!StringUtil.isEmpty(categoryId)){
			map.put("service", categoryId);
		}
		if(!StringUtil.isEmpty(sortType)){
			map.put("special", sortType);
		}
		// page is always sent; floor, service and special only when non-empty.
		map.put("page", pageNum+"");
		HttpRequest.getWithToken(url, map, new PullHttpAction(getApplicationContext(), shopCouponList, emptyView) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONArray jo = JSONObject.parseObject(response).getJSONArray("data");
				List<MallCouponVo> shop = JSONArray.parseArray(jo.toJSONString(), MallCouponVo.class);
				// An empty page leaves pageNum unchanged, so the next pull-up asks for the same
				// page.
				if(shop.size()>0)
					pageNum++;
				// Cleared only on success, so a failed refresh keeps the old rows.
				if(refresh)
					shops.clear();
				shops.addAll(shop);
				shopCouponAdapter.notifyDataSetChanged();
				// Ends the pull animation started by the gesture.
				shopCouponList.onRefreshComplete();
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

	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMallCouponListData(true);
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getMallCouponListData(false);
	}

	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
			
		// Opens the search screen with searchType 1, the same value the brand list sends.
		case R.id.search:
			intent = new Intent(getApplicationContext(), MainSearchActivity.class);
			intent.putExtra("searchType", 1);
			startActivity(intent);
			break;
			
		default:
			break;
		}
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
		List<BaseFiltVo> firstDatas = new ArrayList<>();
		secDatas = new ArrayList<>();
		List<BaseFiltVo>  lastDatas = new ArrayList<>();
		secDatas.addAll(ServicesVo.getStyles());
		lastDatas.add(new BrandFiltVo("智能排序","intelligent")); 
		lastDatas.add(new BrandFiltVo("独家券","coupon")); 
		lastDatas.add(new BrandFiltVo("所有折扣","discount")); 
		// Placeholder with an empty key; onFirstConfirm recognises it by label and clears floor.
		firstDatas.add(new BrandFiltVo("全部楼层", "")); 
		pop.setGriViedData(firstDatas, secDatas, lastDatas);
		pop.init();
		pop.setOnItemSelect(new ShaiXuanPopupWindowDanxuan.onItemSelect() {
			
			@Override
			public void onSecondConfirm(BaseFiltVo selectItem) {
				shaixuan.setSecStr(selectItem.getBaseName());
				categoryId = selectItem.getBaseKey();
				getMallCouponListData(true);
				// Logged after the reload request has been issued.
				L.i(categoryId);
			}
			
			@Override
			public void onLastConfirm(BaseFiltVo selectItem) {
				shaixuan.setLastStr(selectItem.getBaseName());
				sortType = selectItem.getBaseKey();
				getMallCouponListData(true);
				
			}
			
			@Override
			public void onFirstConfirm(BaseFiltVo selectItem) {
				shaixuan.setFirstStr(selectItem.getBaseName());
				// Matched by display name; any other floor's display name is sent as the floor
				// value.
				if(selectItem.getBaseName().equals("全部楼层")){
					floor = "";
				}else{
					floor = selectItem.getBaseName();
				}
				getMallCouponListData(true);
				
			}
		});
		
		HttpRequest.HttpAction result = new EmptyHttpAction() {
			@Override
			public void onErrcodeIs0(String response) {
				// Parsed floors are appended after the placeholder, then the first column's
				// selection is reset.
				JSONArray jo = JSONObject.parseObject(response).getJSONArray("data");
				List<FloorList> array = JSONArray.parseArray(jo.toJSONString(), FloorList.class);
				firstDatas.addAll(array);
				pop.getFirstAdapter().initSelect();
			}
			
		};
		// Unlike the brand list, this sends no query map and goes through getWithToken with the
		// activity.
		HttpRequest.getWithToken(Api.MALL + "/" +mallId + "/floors", null, result,MallShopCouponListActivity.this);
	}

	private void setSecPosition(int position){
		pop.getSecAdapter().initSelect();
		// Clearing index 0 before marking position keeps index 0 selected when position is 0.
		pop.getSecAdapter().getSelect().put(0, false);
		pop.getSecAdapter().getSelect().put(position, true);
		// Calling the listener directly sets the title and categoryId and reloads page one, as a
		// confirmation by the user would.
		pop.getOnItemSelect().onSecondConfirm(secDatas.get(position));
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

}
