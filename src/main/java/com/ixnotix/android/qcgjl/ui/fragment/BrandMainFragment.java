/*
 * Shows a filterable list of brands that loads in one of two ways. For sort types 1, 2, 4 and 5,
 * getBrandByType asks the screening endpoint for pages of 20 and either replaces or appends to
 * brandData; pull-to-refresh and scrolling to the end drive it. For type 3, getBrandListByLetters
 * fetches the brand list, analysisBrand stores it in BrandDb on a worker thread, and selectBrand
 * reads it back filtered by the chosen styles and categories, with the letter SideBar for jumping.
 * The popup's three confirm callbacks set styles, categories or type and then reload. Broadcasts
 * and a ClassifySwitch event reset or adjust that same state.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.http.HttpHandler;
import com.ixnotix.android.qcgjl.comm.BrandSpecial;
import com.ixnotix.android.qcgjl.db.util.BrandDb;
import com.ixnotix.android.qcgjl.eventbus.model.ClassifySwitch;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.BaseHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.adapter.BrandListAdatper;
import com.ixnotix.android.qcgjl.ui.view.HeadListView;
import com.ixnotix.android.qcgjl.ui.view.MyUIHandler;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanPopupWindow;
import com.ixnotix.android.qcgjl.ui.view.ShaiXuanTitleView;
import com.ixnotix.android.qcgjl.ui.view.SideBar;
import com.ixnotix.android.qcgjl.util.ACache;
import com.ixnotix.android.qcgjl.util.AppUtils;
import com.ixnotix.android.qcgjl.util.L;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.BaseFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandFiltVo;
import com.ixnotix.android.qcgjl.vo.BrandVo;
import com.ixnotix.android.qcgjl.vo.ServicesVo;
import com.ixnotix.android.qcgjl.vo.StyleVo;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the network failure view and item click listener for the brand list;
 * the RadioGroup callback does nothing.
 */
public class BrandMainFragment extends BaseFragment implements View.OnClickListener ,RadioGroup.OnCheckedChangeListener,AdapterView.OnItemClickListener{
	private ShaiXuanTitleView shaixuan;
	private List<BrandVo> brandData = new ArrayList<BrandVo>();
	
	private BrandListAdatper brandListAdatper;
	
	private LayoutInflater inflater;
	/**
	 * Sort key sent as sortType and read by every reload switch; 1 is the default, and 3 switches
	 * to letter mode backed by the local database.
	 */
	private int type = 1;// 排序类型
	private HeadListView brandList;
	private final int pageSize = 20;
	/**
	 * Next page to request: set back to 1 on a refresh and advanced only when a page returns at
	 * least one brand.
	 */
	private int pageNum =1;
	private ShaiXuanPopupWindow pop;
	/**
	 * Selected category and style keys; selectBrand treats an empty list as no filter for that
	 * dimension.
	 */
	private List<String>categorys=new ArrayList<String>();//父类别的id
	private List<String>styles=new ArrayList<String>();
	private SideBar sideBar;
	
	/**
	 * The scroll listener passes the index of the matching entry to sideBar.setChoose, so "#" is
	 * 0, "A" is 1 and "Z" is 26.
	 */
	public String[] letters = new String[]{"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	private List<String> letter = new ArrayList<String>();
	
	
	private boolean isFirst = true;//表示第1次进入
	/**
	 * False in letter mode, which blocks both pull-to-refresh and load-more on scroll.
	 */
	private boolean canRefesh=true;
	private BrandDb brandDb;
	private PtrClassicFrameLayout pullBrand;
	/**
	 * True while a load-more request is pending, so further idle scroll events do not start a
	 * second one; the request callbacks clear it.
	 */
	private boolean isUp = false;
	/**
	 * Below API 19 the footer is never re-added after setAdapter, because older ListView only
	 * accepts footers added before the adapter is set.
	 */
	private boolean sdkLess19 = false;
	private View footView;
	private View headInatal;
	private View networkFailView;
	List<BaseFiltVo> sortDatas = new ArrayList<BaseFiltVo>();
	List<BaseFiltVo> styleDatas = new ArrayList<BaseFiltVo>();
	List<BaseFiltVo> typeDatas = new ArrayList<BaseFiltVo>();
	private String brandId;
	private String status;
	/**
	 * Latest request, kept so onLastConfirm can cancel it before switching the sort.
	 */
	private HttpHandler<String>request;
	private ACache mCache;
	
	

	
	@Override
	public View initView(LayoutInflater inflater) {
		this.inflater = inflater;
		if (AppUtils.getAndroidSDKVersion() < 19) {
			sdkLess19 = true;
		}
		View mainView = inflater.inflate(R.layout.fragment_brand, null);
		brandList = (HeadListView) mainView.findViewById(R.id.brand_list);
		sideBar = (SideBar) mainView.findViewById(R.id.sidebar);
		networkFailView = mainView.findViewById(R.id.fail_view);
		networkFailView.setOnClickListener(this);
		pullBrand = (PtrClassicFrameLayout) mainView.findViewById(R.id.pull_brand_layout);
		MyUIHandler header = new MyUIHandler(getActivity());
		pullBrand.setHeaderView(header);
		pullBrand.addPtrUIHandler(header);
		// Paired with unregister in onDestroy; delivers ClassifySwitch events to
		// onEventMainThread.
		EventBus.getDefault().register(this);
		shaixuan = (ShaiXuanTitleView) mainView.findViewById(R.id.brand_shaixuan);
		initShaiXuan();
		brandDb=new BrandDb(getActivity().getApplicationContext());
		initBroadCast();
		return mainView;
	}
	
	private void initBroadCast() {
		IntentFilter filter=new IntentFilter();
		filter.addAction("loginOk");
		filter.addAction("unregister");
		filter.addAction("citychanged");
		filter.addAction("refreshBrandAttention");
		// Registered on the hosting activity and unregistered in onDestroy; onReceive handles
		// refreshBrandAttention itself and treats every other action as a reset.
		getActivity().registerReceiver(receiver, filter);
	}

	public void initShaiXuan() {
		
		shaixuan.setFirstStr("风格");
		shaixuan.setSecStr( "类型");
		shaixuan.setLastStr( "离我最近");
		// sortDatas.get(0) is the option refreshInitData reapplies as the default sort.
		sortDatas.addAll(BrandSpecial.getSpecial());
		pop=new ShaiXuanPopupWindow(getActivity());
		pop.initTitleView(shaixuan);
		// Both filter lists start with an entry whose key is empty; the confirm callbacks treat a
		// selection led by it as no filter.
		styleDatas.add(new BrandFiltVo("全部", ""));
		styleDatas.addAll(StyleVo.getStyles());
		typeDatas.add(new BrandFiltVo("全部", ""));
		typeDatas.addAll(ServicesVo.getStyles());
		 pop.setGriViedData(styleDatas, typeDatas, sortDatas);
		 pop.setOnSelectOk(new ShaiXuanPopupWindow.onItemSelect() {

				@Override
				public void onSecondConfirm(List<BaseFiltVo> selectList) {

					categorys.clear();
							
							// Only the first selected entry's key is tested: if it is empty,
							// nothing is added and categorys stays empty; otherwise every selected
							// key is added, e.g. keys "3" and "7" give ["3","7"].
							for (int i = 0, size=selectList.size(); i < size; i++) {
								if (!StringUtil.isEmpty(selectList.get(0).getBaseKey())) {
									categorys.add(selectList.get(i).getBaseKey());
								}
								
							}
							// Reloads with the current sort; type 3 goes through the letters path
							// instead of the paged request.
							switch (type) {
							case 1:
							case 2:
							case 4:
							case 5:
								getBrandByType(type, true);
								break;
                             case 3:
								
								getBrandListByLetters();
								break;
							default:
								break;
							 }
							// The shown rows are cleared after the reload starts; new rows are
							// added later by the request callback or by selectBrand.
							brandData.clear();
							brandListAdatper.notifyDataSetChanged();
					
					pop.dismiss();
				}

				@Override
				public void onLastConfirm(BaseFiltVo selectItem) {
					// Cancels the running request and closes the pull header before the sort
					// changes, then shows a progress dialog for the new load.
					if(request!=null){
						request.cancel();
						pullBrand.refreshComplete();
					    startProgressDialog("", true);
					}
					// The sort entry's key must parse as an int; it becomes the type every later
					// reload uses.
					type=Integer.parseInt(selectItem.getBaseKey());
							
							
							switch (type) {
							case 1:
							case 2:
							case 4:
							case 5:
                               canRefesh=true;
								getBrandByType(type, true);
								break;
                            case 3:
                            	// Letter mode turns off pull and paging and shows the SideBar;
                            	// getBrandByType hides the SideBar again when a paged sort is
                            	// chosen.
                            	canRefesh=false;
                                sideBar.setVisibility(View.VISIBLE);
								getBrandListByLetters();
								break;
							default:
								break;
							 }
							brandData.clear();
							brandListAdatper.notifyDataSetChanged();
					
					shaixuan.setLastStr(selectItem.getBaseName());
					pop.dismiss();
				}

				@Override
				public void onFirstConfirm(List<BaseFiltVo> selectList) {

					styles.clear();
							// Same rule as onSecondConfirm, applied to styles.
							for (int i = 0, size=selectList.size(); i < size; i++) {
								if (!StringUtil.isEmpty(selectList.get(0).getBaseKey())) {
									styles.add(selectList.get(i).getBaseKey());
							}
								
						}
							switch (type) {
							case 1:
							case 2:
							case 4:
							case 5:
								getBrandByType(type, true);
								break;
                             case 3:
								getBrandListByLetters();
								break;
							default:
								break;
							 }
							brandData.clear();
							brandListAdatper.notifyDataSetChanged();
					
					pop.dismiss();
				}
			});
		 
	}


	@Override
	public void onResume() {
		super.onResume();
	}
	

	/**
	 * Drops both filter selections and selects the named entry in the popup's second column.
	 */
	public void setPopSelect(String name) {
		styles.clear();
		categorys.clear();
		pop.setSecondViewSelectItem(name);
		
	}
	@Override
	public void initData(Bundle savedInstanceState) {
		// The footer is added before setAdapter and removed right after, which lets API levels
		// below 19 accept it later; from 19 on it is re-added only while loading more.
		footView = inflater.inflate(R.layout.refresh_footview, brandList, false);
		brandList.addFooterView(footView);
		brandListAdatper = new BrandListAdatper(getActivity(), this, brandData,R.layout.item_main_brand,1,app);
		brandList.setAdapter(brandListAdatper);
		brandList.removeFooterView(footView);
		brandList.setOnItemClickListener(this);
		pullBrand.setPtrHandler(new PtrHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				
				// A pull always reloads from the first page, or re-runs the letters path in type
				// 3.
				switch (type) {
				case 1:
				case 2:
				case 4:
				case 5:
					getBrandByType(type, true);
					break;
                 case 3:
					getBrandListByLetters();
					break;
				default:
					break;
				 }
			}

			

			/**
			 * Default is {@link PtrDefaultHandler#checkContentCanBePulledDown}
			 */
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
				// Pull is allowed only outside letter mode and only when the content is scrolled
				// to its top.
				return canRefesh ? PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header) : false;
			}

			public boolean canDown() {
				return true;
			}


		});
		headInatal = inflater.inflate(R.layout.inital_include, brandList, false);
		// Letter header pinned at the top, updated on every scroll through configureHeaderView.
		brandList.setPinnedHeaderView(headInatal);
		brandList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//配置指示器视图
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					// When scrolling stops, highlights the SideBar letter of the first visible
					// row, e.g. a row whose first alphabet is "b" matches letters[2] and calls
					// setChoose(2).
					if (brandData.size()>0) {
					   for(int i=0;i<letters.length;i++){
						   String sortStr = brandData.get(brandList.getFirstVisiblePosition()).getFirstAlphabet();
						   char firstChar = sortStr.toUpperCase().charAt(0);
						   if(firstChar == letters[i].toUpperCase().charAt(0)){
							   sideBar.setChoose(i);
						   }
					   }
					}
					// Loads the next page once the last data row is visible, e.g. position 19 with
					// 20 rows; isUp is set first so later idle events wait for the callbacks.
					if (canRefesh&&brandList.getLastVisiblePosition() ==brandData.size()-1&&!isUp) {
						isUp = true;
						getBrandByType(type, false);
						if (!sdkLess19) {		
							brandList.removeFooterView(footView);
							brandList.addFooterView(footView);
						}
					}
				}
			}
			
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				brandList.configureHeaderView(firstVisibleItem);
			}

		});
		
		//设置右侧触摸监听
				
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = brandListAdatper.getPositionForSection(s.charAt(0));
				if(position != -1){
					brandList.setSelection(position);
				}
			}
		});
	}
	
	
	
	protected void callBrandConcern(BrandVo brandVo) {
    	// Follows the brand for the logged-in user and shows a toast when the server answers with
    	// code 0; otherwise starts the login flow.
    	if (app.checkLogin()) {
    		Map<String,String>map=new HashMap<String,String>();
        	map.put("userId",app.getUserId_2());
        	map.put("brandId",brandVo.getBrandId());
        	HttpRequest.HttpAction result=new BaseHttpAction(getActivity().getApplicationContext()){
				@Override
				public void onErrcodeIs0(String response) {
					Log.i("TAG", response);
					showShortToast("关注成功");
				}
			};
        	HttpRequest.getRequest(UrlUtil.BRANDCONCERN, map, result);
		}else {
			app.login(getActivity());
		}
		
	}
	/**
	 * Runs on the handler's thread, posted by analysisBrand. Picks one of four BrandDb queries by
	 * which filter lists are non-empty, with both empty loading every brand, then message 17
	 * resets the adapter and hides the dialog.
	 */
	private void selectBrand() {
		brandData.clear();
		brandList.setShowHeaderView(true);
		// Adapter type 3 is the letter-mode layout, and the header is shown for the letter groups.
		brandListAdatper.setType(3);
		if (categorys.size()!=0&&styles.size()!=0) {
			brandData.addAll(brandDb.getAllBrandsByStylesAndCategory(StringUtil.ListToArray(categorys),StringUtil.ListToArray(styles)));
		}else if (categorys.size() != 0&& styles.size()==0) {
			brandData.addAll(brandDb.getAllBrandsByCategory(StringUtil.ListToArray(categorys)));
		}else if (categorys.size() == 0&&styles.size()  != 0) {
			brandData.addAll(brandDb.getAllBrandsByStyles(StringUtil.ListToArray(styles)));
		}else {
			brandData.addAll(brandDb.getAllBrands());
		}
        
		mHandler.sendEmptyMessage(17);
	}
	
    /**
     * selectBrand is posted to this handler by the worker thread started by analysisBrand, and the
     * adapter is reset here through message 17, on the looper of the thread that created this handler.
     */
    Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 17:
				brandList.setAdapter(brandListAdatper);
				stopProgressDialog();
				break;
			default:
				break;
			}
		}
	};
	public void getBrandListByLetters() {
		Map<String,String>map=new HashMap<String,String>();
		// Sends the time saved by the previous analysisBrand; with the default "0" no updateTime
		// is sent.
		String time = (String) SharedPreferencesUtil.get(getActivity().getApplicationContext(), "update_time", "brand_update_time", "0");
		if (!time.equals("0"))map.put("updateTime", time);
		request = HttpRequest.getRequest(UrlUtil.BRAND_LIST,map, new BaseHttpAction(getActivity().getApplicationContext()) {
			@Override
			public void onErrcodeIs0(String response) {
				// The dialog stays up while analysisBrand parses and stores, until message 17
				// closes it.
				startProgressDialog("", false);
				analysisBrand(response);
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
			@Override
			public void onErrcodeIsNot0(String response, String errCode) {
				super.onErrcodeIsNot0(response, errCode);
				stopProgressDialog();
			}
		});
	}
	public void refreshInitData() {
		// Only acts once initView has created the popup. Clears the popup's selections, marks the
		// fragment as not yet loaded, and reapplies the first sort option.
		if(pop!=null){
		isFirst = true;
		pop.initAdapterMap();
		firstLoad = true;
		// Goes through the popup callback so the usual steps run: cancel the request, set type
		// from the key, and reload.
		pop.getOnSelectOk().onLastConfirm(sortDatas.get(0));
		stopProgressDialog();
		}
	}
	public void getBrandByType(int select,final boolean refesh) {
		// This switch reads the field type, not select; every call shown passes type, so both hold
		// the same value.
		switch (type) {
		case 1:
		case 4:
		case 5:
			L.i("brandList=null"+(brandList==null?true:false));
			try {
				brandList.setShowHeaderView(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			
			brandList.setShowHeaderView(false);
			break;
		}
		brandListAdatper.setType(type);
		sideBar.setVisibility(View.GONE);
		// A refresh requests page 1; load-more keeps the pageNum advanced by the last successful
		// page.
		if (refesh) pageNum=1;
		type=select;
		Map<String, String> map = new HashMap<String, String>();
		map.put("styleIds", StringUtil.ListToString(styles));
		map.put("categoryIds", StringUtil.ListToString(categorys));
		map.put("sortType", type+"");
		map.put("longitude", LocationUtil.getLong(getActivity().getApplicationContext()));
		map.put("latitude", LocationUtil.getLat(getActivity().getApplicationContext()));
		map.put("pageNum",pageNum+"");
		map.put("pageSize",pageSize+"");
		map.put("cityId", CityDistrictUtil.getCityId(getActivity().getApplicationContext()));
		// userId is sent only when a user id is known.
		if (app.getUserId_2() != null) {
			map.put("userId", app.getUserId_2());
		}
		request = HttpRequest.getRequest(UrlUtil.BRAND_SCREEN, map,new BaseHttpAction(getActivity().getApplicationContext()) {
			
			@Override
			public void onRequestStart() {
				super.onRequestStart();
				// Removes the failure view as empty view while loading, so it does not show during
				// the request.
				brandList.setEmptyView(null);
			}
			@Override
			public void onErrcodeIs0(String response) {
				// Rows come from "datas"; for the distance sorts 1, 4 and 5 each distance is
				// reformatted for display.
				JSONArray jo = JSONObject.parseObject(response).getJSONArray("datas");
				List<BrandVo> brands= JSONArray.parseArray(jo.toJSONString(),BrandVo.class);
				if(type == 1 || type == 4|| type == 5 ){//如果是距离 设置距离格式化
					for(BrandVo brand : brands){
						String distance = brand.getDistance();
						brand.setDistance(StringUtil.groupingByDistance(distance));
					}
				}
				// A refresh replaces the rows and resets the adapter; load-more appends and only
				// notifies.
				if(refesh){
					brandData.clear();
					brandData.addAll(brands);
					brandList.setAdapter(brandListAdatper);
				}else{
					
					brandData.addAll(brands);
					brandListAdatper.notifyDataSetChanged();
					
				}		
				// Example: page 1 returns 20 brands and pageNum becomes 2; an empty page 2 keeps
				// pageNum at 2 and shows the end-of-list toast.
				if(brands.size()>0){
					pageNum++;
				}else{
					if(pageNum > 1){
					   showShortToast("已经到底了");	
					}
				}
			}
			
			@Override
			public void onFailure() {
				// Failure and completion both end the pull, clear isUp, remove the footer and
				// restore the failure view as empty view.
				super.onFailure();
				stopProgressDialog();
				pullBrand.refreshComplete();
				isUp = false;
				if (!sdkLess19)
				brandList.removeFooterView(footView);
				brandList.setEmptyView(networkFailView);
			}
			
			@Override
			public void onRequestOver() {
				super.onRequestOver();
				stopProgressDialog();
				pullBrand.refreshComplete();
				isUp = false;
				if (!sdkLess19)
				brandList.removeFooterView(footView);
				brandList.setEmptyView(networkFailView);
			}
			@Override
			public void onErrcodeIsNot0(String response, String errCode) {
				// A non-zero code ends refresh and load-more state but leaves the empty view
				// unchanged.
				super.onErrcodeIsNot0(response, errCode);
				pullBrand.refreshComplete();
				isUp = false;
				if (!sdkLess19)
								brandList.removeFooterView(footView);
				
			}
		});
	}
	
	/**
	 * Parsing and the database insert run on a new thread; selectBrand is posted back to mHandler,
	 * so rows change only on the handler's thread.
	 */
	private void analysisBrand(final String response) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				JSONArray jo =JSONObject.parseObject(response).getJSONObject("datas").getJSONArray("brands");
				String updateTime = JSONObject.parseObject(response).getJSONObject("datas").getString("lastUpdateTime");
				// The server's lastUpdateTime is saved before the insert; the next
				// getBrandListByLetters sends it.
				SharedPreferencesUtil.put(getActivity().getApplicationContext(), "update_time", "brand_update_time", updateTime);
				List<BrandVo>brands=JSONArray.parseArray(jo.toJSONString(),BrandVo.class);
				brandDb.insertAllBrands(brands);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						selectBrand();
					}
				});
				stopProgressDialog();
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the failure view starts an automatic pull, which reloads through onRefreshBegin.
		case R.id.fail_view:
			   pullBrand.autoRefresh();
			break;

		default:
			break;
		}
		
	}



	@Override
	public void onDestroy() {
		// Releases everything initView set up: the database, the EventBus registration and the
		// broadcast receiver.
		super.onDestroy();
		if(brandDb!=null)brandDb.close();
		EventBus.getDefault().unregister(this);
		stopProgressDialog();
		getActivity().unregisterReceiver(receiver);
	}



	

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "refreshBrandAttention":
				// Favourite updates are ignored in letter mode and when the intent carries no
				// extras.
				if (type==3||intent.getExtras()==null) {
					break;
				}
				String brandId =intent.getStringExtra("brandId");
				// status defaults to 0 when missing; only the first row with a matching brandId is
				// changed.
				int status =intent.getIntExtra("status", 0);
				int brandSize=brandData.size();
				for (int i = 0; i <brandSize; i++) {
					if (brandData.get(i).getBrandId().equals(brandId)) {
						brandData.get(i).setIsFondBrand(status);
						break;
					}
				}
				brandListAdatper.notifyDataSetChanged();
				break;
			default:
				// loginOk, unregister and citychanged all reset the list to the default sort and
				// reload it.
				refreshInitData();
				break;
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Opens the detail page for the tapped brand; position indexes brandData directly.
		Intent mIntent = new Intent(getActivity().getApplicationContext(), MainDetailsActivity.class);
		mIntent.putExtra("url", H5UrlUtil.getBrandDetailsUrl(brandData.get(position).getBrandId()));
		startActivity(mIntent);
		
	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onFirstLoad() { 
		super.onFirstLoad();
		pullBrand.autoRefresh();
		firstLoad = false;
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);
	}

	/**
	 * Called on the main thread for ClassifySwitch events; selects that type in the popup's second
	 * column and closes the popup.
	 */
	public void onEventMainThread(ClassifySwitch event){
		pop.setSecondViewSelectItem(event.getType());
		pop.dismiss();
		
	}
}
