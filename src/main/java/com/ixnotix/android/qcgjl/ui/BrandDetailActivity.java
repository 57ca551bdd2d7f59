/*
 * Shows one brand's detail screen, whose brand id arrives as the "brandId" intent extra, with
 * three lists (products, promotions and stores) of which the radio group shows one at a time. Each
 * network request is an async task that posts its reply to mHandler with an integer tag, and the
 * handler's switch on that tag decides which fields, lists and adapters to update. Product rows
 * send like and collect requests, and the handler writes the new state into the row saved in
 * index. The brand heart is toggled only locally, and cancelLike sends a request when leaving if
 * the state differs from the loaded one. The static Constant.isProductFlush flag makes onResume
 * reload the first product page.
 */
package com.ixnotix.android.qcgjl.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixneria.android.task.BrandAsyncTask;
import com.ixneria.android.task.ProductAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.BrandVO;
import com.ixnotix.android.qcgjl.entity.ChoiceVO;
import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.entity.ProductVO;
import com.ixnotix.android.qcgjl.ui.adapter.BrandPromotionAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.MallAdapter;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

import java.util.ArrayList;
import java.util.List;

public class BrandDetailActivity extends BaseActivity{
   
	/**
	 * Local like state of the brand (1 or 0), first taken from the loaded brand and then flipped
	 * by the heart icon; cancelLike compares it with brandVO.getIsSupport() to decide whether to
	 * send anything.
	 */
	private int support = 0;
    private int likeCount = 0;
	private Button btnBack;
	private TextView tvTitle;
	private Button btnRight;

	private RadioGroup group;

	private RTPullListView lvProduct;
	private RTPullListView lvPromotion;
	private ListView lvStore;
	private ImageView logoIv;
	private TextView tvDesc,tvCount,tvNull;
	private ImageView rightIv;
	
	private MallAdapter mallAdapter;
	private BrandPromotionAdapter promAdapter;
	private ProductListAdapter productListAdapter;
	private DisplayImageOptions options;
	private String brandId;
	private BrandVO brandVO;
	
	/**
	 * These three lists back the adapters built in initListView, so the product list must be
	 * changed in place (clear/addAll) rather than replaced for its adapter to see new rows.
	 */
	private List<MallVO> mallList = new ArrayList<MallVO>();
	private List<ChoiceVO> choiceList = new ArrayList<ChoiceVO>();
	private List<ProductVO> productList = new ArrayList<ProductVO>();
	
	/**
	 * 宏定义每页请求的条数
	 */
	private int page_size = 20;
	private int page_num = 1;
	
	/**
	 * Target states for the pending product like or collect request; the row click sets them and
	 * the handler applies them to productList at index when the reply succeeds.
	 */
	private boolean isSupport = false;
	private boolean isCollect = false;
	/**
	 * Row position of the last like or collect click; a second click before the first reply
	 * arrives overwrites it.
	 */
	private int index = 0;
	/**
	 * True when the next product reply must replace the list (page 1), false when it appends a
	 * further page.
	 */
	private boolean isRefesh = true;
	/**
	 * Guards paging: false while a product request is in flight, so reaching the bottom does not
	 * start a second load.
	 */
	private boolean isRefeshFinish = true;

	/**
	 * Last product page loaded; the scroll listener asks for current_page + 1.
	 */
	private int current_page = 1;
	/**
	 * Page size used for every product request.
	 */
	private int num = 10;
	private MyApplication app = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.brand_detail_activity);
		setActivity(this);
		
		app = (MyApplication)getApplication();
		app.addActivity(this);
		
		//设置标题
		setTitleAnother(R.string.brand_str);
		
		// brandId stays null when no intent is available, and that null is then passed to every
		// request.
		Intent intent =getIntent();
		if(intent!=null){
			brandId = intent.getStringExtra("brandId");
		}
		
		// Options for the brand logo; the product rows use their own options built in the adapter.
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.shuaxin200x200)
        .showImageOnFail(R.drawable.shuaxin200x200)
        .cacheInMemory(true)
        .cacheOnDisc(true)
        .showImageOnLoading(R.drawable.shuaxin200x200)
        .displayer(new RoundedBitmapDisplayer(0))
        .build();
		
		/**
		 * 初始化数据
		 */
		initView();
		// initView must run first, since initEvent, onClick, initListView and initGroup all use
		// the views it looks up.
		initEvent();
		onClick();
		// Must run before initGroup because it builds the adapters and starts the first product,
		// brand and promotion requests.
		initListView();
		initGroup();
	}
	
	private void initEvent(){
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setOnClickListener(new MyClickListener());
	}
	    
    private void onClick(){
		btnBack.setOnClickListener(new MyClickListener());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is static and is set by this class after a successful product operation, so the
		// first product page is reloaded and the list is cleared before the reply arrives.
		if(Constant.isProductFlush){
			Constant.isProductFlush = false;
			productList.clear();
			isRefesh = true;
			getProductList(1 , num,true);
		}
	}
	
	
	private void initView(){
		btnBack = (Button) findViewById(R.id.titlebartwo_btn_left);
		tvTitle = (TextView) findViewById(R.id.titlebartwo_textview);
		btnRight = (Button) findViewById(R.id.titlebartwo_btn_right);
		
		logoIv = (ImageView) findViewById(R.id.branddetail_iv_logo);
		tvDesc = (TextView) findViewById(R.id.branddetail_tv_desc);
		tvCount = (TextView) findViewById(R.id.branddetail_tv_count);
		rightIv = (ImageView) findViewById(R.id.titlebartwo_iv_right);
		
		group = (RadioGroup) findViewById(R.id.branddetail_rg_buttons);
		
		lvProduct = (RTPullListView) findViewById(R.id.branddetail_lv_danpin);
		lvPromotion = (RTPullListView) findViewById(R.id.branddetail_lv_youhui);
		lvStore = (ListView) findViewById(R.id.branddetail_lv_dianpu);
		tvNull = (TextView) findViewById(R.id.branddetail_tv_null);
	}

	private void initGroup() {
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch (checkedId) {
				case R.id.branddetail_rb_button01:
					showProduct();
					break;
				case R.id.branddetail_rb_button02:
					showPromotion();
					break;
				case R.id.branddetail_rb_button03:
					showStore();
					break;
				default:
					break;
				}
			}
			
		});
	}

	private void initListView(){
		/**
		 * 设置适配器数据
		 */
		mallAdapter = new MallAdapter(this, mallList);
		lvStore.setAdapter(mallAdapter);
		
		promAdapter = new BrandPromotionAdapter(this, choiceList);
		lvPromotion.setAdapter(promAdapter);
		
		productListAdapter = new ProductListAdapter(this, productList);
		lvProduct.setAdapter(productListAdapter);
		
		
		
		// The product list is shown first, matching the default tab; the three loads below run in
		// parallel and each reply is handled by its own tag.
		showProduct();
		getProductList(1 , num,true);
		initBrandData();
		getBrandPromotion(page_size, page_num);
		
		lvStore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The store list is filled only from the brand reply, so a click before that reply
				// does nothing.
				if(mallList!=null&&mallList.size()>0){
					MallVO mVO = mallList.get(position);
					Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.BDMapActivity");
					intent.putExtra("mall_name", mVO.getMallName());
					intent.putExtra("mall_latitude", mVO.getLatitude());
					intent.putExtra("mall_longitude",mVO.getLongitude());
					intent.putExtra("mall_address", mVO.getAddress());
					intent.putExtra("mall_tradeArea", mVO.getTradeAdreaName());
					intent.putExtra("mall_floor", mVO.getFloor());
					startActivity(intent);
				}
			}
		});
		
		/**
		 * 下拉刷新
		 */
		lvProduct.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefesh = true;
				getProductList(1, num,true);
			}
		});
		
		lvProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					final View view, final int position, long id) {
				
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.ProductDetailActivity");
				// The list position is offset by one from the productList index; the same offset
				// value is passed on so the result can find the row again.
				intent.putExtra("productid", productList.get(position -1).getProductId());//点击的商品ID
				intent.putExtra("position", position - 1);
				startActivityForResult(intent, 1133);
				
			}
		});
		
		
		/**
		 * 滚动到最后一页
		 */
		lvProduct.setScrollToBottomListener(new RTPullListView.ScrollToBottomListener() {
			@Override
			public void toBottom() {

				// Example: after page 1 loads, current_page is 1, so reaching the bottom requests
				// page 2 with isRefesh false and the reply appends rows.
				if (isRefeshFinish) {
					isRefesh = false;
					getProductList(current_page + 1, num,false);
				}
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The detail screen returns the row position, product id and its like and collect states,
		// and only an OK result is applied.
		if(requestCode == 1133 && resultCode == Activity.RESULT_OK){
			int position = intent.getIntExtra("position", -1);
			String _productId = intent.getStringExtra("productid");
			boolean _isSupport = intent.getBooleanExtra("issupport", false);
			boolean _isCollect = intent.getBooleanExtra("iscollect", false);
			
			// The id check makes sure the row at that position is still the same product, since
			// the list may have been reloaded in the meantime; a -1 position skips the update.
			if(position > -1 && productList.get(position).getProductId().equals(_productId)){
				
				productList.get(position).setIsCollected(_isCollect?1:0);
				productList.get(position).setIsSupport(_isSupport?1:0);
				productListAdapter.notifyDataSetChanged();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void showProduct(){
		lvProduct.setVisibility(View.VISIBLE);
		lvPromotion.setVisibility(View.GONE);
		lvStore.setVisibility(View.GONE);
	}
	
	private void showPromotion(){
		lvProduct.setVisibility(View.GONE);
		lvPromotion.setVisibility(View.VISIBLE);
		lvStore.setVisibility(View.GONE);
	}
	
	private void showStore(){
		lvProduct.setVisibility(View.GONE);
		lvPromotion.setVisibility(View.GONE);
		lvStore.setVisibility(View.VISIBLE);
	}
	
	private void initBrandData(){
		startProgressDialog(R.string.progress_loading_waitiong_str);
		// The user id is empty when nobody is logged in; the reply arrives as tag 107001, which
		// fills the description, logo, like count, heart icon and store list.
		BrandAsyncTask task = new BrandAsyncTask(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), brandId, util.getLatitude(), util.getLongitude(), mHandler, 107001 , "http://api.shop-app.example/app_admin_v330/api/");
		task.execute();
	}
	
	/*
	 * 获取商品列表
	 * */
	private void getProductList(int pageNum , int pageSize , boolean isShow){
		// Cleared here and set again in mHandler when a 106001 reply arrives, whether it succeeds
		// or fails.
		isRefeshFinish = false;
		// When true, the list shows its refreshing state; paging calls pass false so only the
		// bottom load runs.
		if(isShow){
			lvProduct.clickToRefresh();
		}
		//获取商品列表
        ProductAsyncTask asyncTask = new ProductAsyncTask(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), brandId, pageNum , pageSize, mHandler,  106001,"http://api.shop-app.example/app_admin_v330/api/");
		asyncTask.execute();
	}
	/*
	 * 获取品牌优惠
	 * */
	private void getBrandPromotion(int pageSize , int pageNum){
        // The reply arrives as tag 107004 and replaces the promotion list only when its content is
        // not null.
        BrandAsyncTask asyncTask = new BrandAsyncTask(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), brandId, pageNum, pageSize, mHandler,  107004,"http://api.shop-app.example/app_admin_v330/api/");
		asyncTask.execute();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Pressing Back sends any pending brand like change before the default handling closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cancelLike();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Sends a request only when the local support value differs from the one loaded with the
	 * brand, and does nothing before the brand has loaded. Clearing the like uses tag 107003 and
	 * sets Constant.isBrandFlush; setting it uses tag 107002, whose reply is ignored. A successful
	 * 107003 reply finishes the activity.
	 */
	public void cancelLike(){

		if(brandVO == null){
			return ;
		}

		if(support == brandVO.getIsSupport()){
			return ; 
		}
		if(support == 0){
			Constant.isBrandFlush = true;
			BrandAsyncTask asyncTask = new BrandAsyncTask(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), brandId, mHandler,  107003,"http://api.shop-app.example/app_admin_v330/api/");
			asyncTask.execute();
		}else if(support == 1){
			BrandAsyncTask asyncTask = new BrandAsyncTask(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), brandId, mHandler,  107002,"http://api.shop-app.example/app_admin_v330/api/");
			asyncTask.execute();
		}
	}
	
	/**
	 * Renders product rows with image, colored brand and product title, price, and like and
	 * collect buttons whose clicks go back to the outer activity's request and state fields.
	 */
	private class ProductListAdapter extends BaseAdapter {
		private boolean isLast = false;
		private LayoutInflater inflater = null;
		/**
		 * Holds the same list object as the activity's productList, so notifyDataSetChanged on the
		 * activity side shows its changes.
		 */
		private List<ProductVO> productList = null;
		private ViewHolder holder = null;
		private DisplayImageOptions options = null;
		
		public ProductListAdapter(Activity activity , List<ProductVO> productList) {
			this.productList = productList;
			inflater = LayoutInflater.from(activity);
			options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.shuaxin720x720)
            .showImageOnFail(R.drawable.shuaxin720x720)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new RoundedBitmapDisplayer(0))
            .build();
		}
		
		/**
		 * When set, the end label is shown under the last row only.
		 */
		public void setLast(boolean isLast){
			this.isLast = isLast;
		}

		@Override
		public int getCount() {
			return productList.size();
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

			// Inflates and caches the child views once per recycled row; the holder field is
			// simply overwritten on each call.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.product_list_item, null);
				holder.mainImageView = (ImageView)convertView.findViewById(R.id.product_item_imageview);
				holder.collectBtn = (TextView)convertView.findViewById(R.id.product_item_btn_collect);
				holder.supportBtn = (TextView)convertView.findViewById(R.id.product_item_btn_support);
				holder.titleTextView = (TextView)convertView.findViewById(R.id.product_item_textview_title);
				holder.priceTextView = (TextView)convertView.findViewById(R.id.product_item_textview_price);
				holder.endTextView = (TextView)convertView.findViewById(R.id.listview_end);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}

			final ProductVO productVO = productList.get(position);
			
			ImageLoader.getInstance().displayImage("http://api.shop-app.example/app_admin_v330/" + productVO.getProductImage(), holder.mainImageView, options);

			holder.titleTextView.setText(Html.fromHtml("<font color=\"#F38594\">【" + productVO.getBrandName() + "】</font>" + "&nbsp;<font color=\"#383F45\">" +productVO.getProductName()+"</font>"));
			holder.priceTextView.setText("¥" + productVO.getProductPrice());
			
			// The button state is taken from the data on each bind, so recycled rows never keep an
			// old icon.
			boolean _isSupport = (productVO.getIsSupport() == 1)? true : false;
			holder.supportBtn.setBackgroundResource(_isSupport?R.drawable.supported:R.drawable.unsupport);
			
			// The captured state chooses the request: a liked row sends 106004, a row not liked
			// sends 106003, and the handler applies isSupport on success.
			final boolean supported = _isSupport;
			holder.supportBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = position;
					
					// Without a login, only a toast appears and no state changes.
					if(Utility.checkUserLogin(app)){
						if(supported){
							submitOperateByType(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), productVO.getProductId() ,  106004);
						}else{
							submitOperateByType(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), productVO.getProductId() ,  106003);
						}
						// Set after the request has started, but the reply is posted through the
						// main-thread handler, so it is read only after this click handler
						// returns.
						isSupport = !supported;
					}else{
						Toast.makeText(BrandDetailActivity.this, "先请登录哦～", Toast.LENGTH_SHORT).show();
					}

				}
			});	
			
			boolean _isCollect = (productVO.getIsCollected() == 1)? true : false;
			holder.collectBtn.setBackgroundResource(_isCollect?R.drawable.collected:R.drawable.uncollect);
			final boolean collected = _isCollect;
			holder.collectBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					index = position;
					if(Utility.checkUserLogin(app)){
						// A collected row sends 106006, a row not collected sends 106005;
						// isCollect holds the new state for the handler.
						if(collected){
							submitOperateByType(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), productVO.getProductId() , 106006 );
						}else{
							submitOperateByType(app.getUserInfo()==null?"":app.getUserInfo().getUserId(), productVO.getProductId() , 106005 );
						}
						isCollect = !collected;
					}else{
						Toast.makeText(BrandDetailActivity.this, "先请登录哦～", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Example: with 10 rows and isLast true, only position 9 shows the end label; every
			// other row hides it, because the view may be recycled.
			if (isLast && position == productList.size() - 1) {
				holder.endTextView.setVisibility(View.VISIBLE);
			} else {
				holder.endTextView.setVisibility(View.GONE);
			}
			return convertView;
		}
		
		private class ViewHolder {
			ImageView mainImageView;
			TextView collectBtn;
			TextView supportBtn;
			TextView titleTextView;
			TextView priceTextView;
			TextView endTextView;

		}
	
	}
	
	/**
	 * Handles the title bar back button and the heart icon, the only two views that are given this
	 * listener.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebartwo_btn_left:
				// The pending like change is sent before the screen closes.
				cancelLike();
				finish();
				break;
			case R.id.titlebartwo_iv_right:
				// The heart only flips the local state and count here; for example, a count of 5
				// with support 1 becomes 4 with support 0, and no request is sent until cancelLike
				// runs.
				if(support == 1){
					//取消点赞
					support = 0;
					likeCount = likeCount-1;
					rightIv.setBackgroundResource(R.drawable.big_heart_null);
					tvCount.setText(new StringBuilder().append(likeCount).toString());
				}else if(support == 0){
					//点赞
					support = 1;
					likeCount = likeCount+1;
					rightIv.setBackgroundResource(R.drawable.big_red_heart);
					tvCount.setText(new StringBuilder().append(likeCount).toString());
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Receives every async task reply on the main thread; msg.what is the tag passed to the task
	 * and msg.obj is an ApiResultVO.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			stopProgressDialog();
			
			ApiResultVO resultVO = (ApiResultVO) msg.obj;
			
			// Every reply stops the progress dialog. A null result or an error code other than "0"
			// shows a toast, ends a pending product load and skips all handling below.
			if (resultVO == null || !resultVO.getErrCode().equals("0")) {
				if (msg.what == 106001) {
					lvProduct.onRefreshComplete();
					isRefeshFinish = true;
				}
				if (resultVO != null) {
					showToast(resultVO.getErrMsg());
				} else {
					showToast("现在网络不佳，请稍候再试......");
				}
				super.handleMessage(msg);
				return;
			}
			
			switch (msg.what) {
			// A successful reply to a cleared brand like closes the screen.
			case 107003:
				finish();
				break;
			// Successful like, unlike, collect and uncollect replies set the shared flag and write
			// the stored target state into the row at index.
			case 106003:
				Constant.isProductFlush = true;
				if (productList.size() > 0) {

					productList.get(index).setIsSupport(isSupport?1:0);
					productListAdapter.notifyDataSetChanged();
				}
				break;
			case 106004:
				Constant.isProductFlush = true;
				if (productList.size() > 0) {
					productList.get(index).setIsSupport(isSupport?1:0);
					productListAdapter.notifyDataSetChanged();
				}
				break;
			case 106005:
				Constant.isProductFlush = true;
				if (productList.size() > 0) {
					productList.get(index).setIsCollected(isCollect?1:0);
					productListAdapter.notifyDataSetChanged();
				}
				break;
			case 106006:
				Constant.isProductFlush = true;
				if (productList.size() > 0) {
					
					productList.get(index).setIsCollected(isCollect ? 1:0);
					productListAdapter.notifyDataSetChanged();
				}
				break;
				
				
				
			case 106001:
				// Example: paging from page 1 raises current_page to 2; a refresh resets it to 1
				// and clears the old rows first. A reply without a list undoes the increment, so a
				// refresh with no list leaves 0 and the next scroll asks for page 1.
				current_page ++;
				if (isRefesh) {
					productList.clear();
					current_page = 1;
				}
				List<ProductVO> list = (List<ProductVO>)resultVO.getContent();
				if(list != null){
					productList.addAll(list);
				}else{
					current_page --;
				}
				
				productListAdapter.notifyDataSetChanged();
				
				// Ends the refreshing state and allows the next bottom load.
				lvProduct.onRefreshComplete();
				
				isRefeshFinish = true;
				
				break;
			case 107002:
				break;
			case 107001:
				// The later heart toggles and cancelLike compare against this object, so support
				// and likeCount are both reset from it.
				brandVO = (BrandVO)resultVO.getContent();
				
				tvDesc.setText(brandVO.getBrandDesc());
				//设置logo
				ImageLoader.getInstance().displayImage("http://api.shop-app.example/app_admin_v330/" + brandVO.getBrandLogoUrl(), logoIv, options);
				//设置点赞数
				tvCount.setText(new StringBuilder(String.valueOf( brandVO.getLikeCount())).toString());
				
				support = brandVO.getIsSupport();
				likeCount = brandVO.getLikeCount();
				//设置点赞图标
				if(support == 1){
					rightIv.setBackgroundResource(R.drawable.big_red_heart);
				}
				if(support == 0){
					rightIv.setBackgroundResource(R.drawable.big_heart_null);
				}
				//设置品牌商铺
				mallList = brandVO.getMallList();
				if(mallList!=null && mallList.size()>0){

					mallAdapter.setList(mallList);
					mallAdapter.setCount(mallList.size());
					mallAdapter.notifyDataSetChanged();
				}
				break;
			// Promotions are replaced only when the reply has content, so an empty reply keeps the
			// current list.
			case 107004:
				if(resultVO.getContent()!=null){
					choiceList = (List<ChoiceVO>)resultVO.getContent();
					promAdapter.setPromotionList(choiceList);
					promAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * 根据 threadTag 提交不同类型的商品操作请求（点赞、收藏及其取消）
	 */
	private void submitOperateByType(String userId, String productId, int threadTag) {
		// The reply is posted to mHandler under threadTag, so the tag decides whether the like or
		// the collect state is updated.
		ProductAsyncTask asyncTask = new ProductAsyncTask(userId, productId, mHandler, threadTag, "http://api.shop-app.example/app_admin_v330/api/");
		asyncTask.execute();
	}

}
