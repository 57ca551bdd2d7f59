/*
 * Shows one product's detail screen. onResume requests the product by id, together with the user
 * id and the device position, through ProductAsyncTask. A single handler receives the results: tag
 * 106002 carries the product and tag 106007 carries recommendations. The product result fills the
 * header, price and like/collect buttons, and recommendations are requested only when the product
 * lists at least one mall. Three tab buttons swap the content area between description text,
 * description images scaled to the screen width, and a mall list. The share button fetches share
 * text before opening the share dialog, and finish reports the like/collect flags back to the
 * caller.
 */
package com.ixnotix.android.qcgjl.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.task.ProductAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.entity.ProductVO;
import com.ixnotix.android.qcgjl.entity.ShareVO;
import com.ixnotix.android.qcgjl.util.DensityUtils;
import com.ixnotix.android.qcgjl.util.ScreenUtils;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HandlerLeak is suppressed because myHandler is an anonymous Handler subclass held by the
 * activity.
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class ProductDetailActivity extends BaseActivity implements OnClickListener{
	private TextView backTextView = null;
	private TextView productNameTextView = null;
	private TextView nameTextView = null;
	private TextView priceTextView = null;
	private ImageView mainImageView = null;
	private Button tab01 = null;
	private Button tab02 = null;
	private Button tab03 = null;
	private Button shareBtn = null;
	private Button supportBtn = null;
	private Button collectBtn = null;
	private LinearLayout tabbar = null;
	private LinearLayout contentLayout = null;
	private LinearLayout recommendLayout = null;
	private LayoutInflater inflater = null;
	// Stays empty when no user is logged in; it is sent as is with every request.
	private String userId = "";
	private String productId = "";
	private String shareImageUrl = "";
	// Built in setViewDisplay from brand, name and raw price; it stays empty until the first
	// product response, and shareProduct uses it as fallback share text.
	private String shareContent = "";
	private double latitude = 0.0;
	private double longitude = 0.0;
	private double coefficient=0.0;
	// Both flags are reset from the server on every product load and flipped locally on each
	// button tap. finish returns them to the caller.
	private boolean isCollect = false;
	private boolean isSupport = false;
	// Taken from the launching intent, -1 when absent, and returned unchanged in the result so the
	// caller can locate its row.
	private int position = 0;
	// Null until the first successful 106002 response, so tab clicks and getImageUrl depend on a
	// load having completed.
	private ProductVO productVO = null;
	private String brandId = "";
	private String contentWeChat = "";
	private String contentWeibo = "";
	// Set when the mall tab is tapped so that the reload in onResume redraws the mall tab instead
	// of the default description; setViewDisplay clears it after one use.
	private boolean showMall = false;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options = null;
	private MyApplication app = null;
	
	// Created on the main thread with the default constructor, so every ProductAsyncTask result is
	// handled on the UI thread and may touch views directly.
	private Handler myHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// Runs for every tag, including recommendation and like/collect results that never
			// opened a dialog.
			stopProgressDialog();
			ApiResultVO resultVO = (ApiResultVO)msg.obj;
			// Only errCode "0" counts as success. Like/collect tags match no case, so their
			// successful replies are ignored and only their errors surface.
			if(resultVO!=null&&resultVO.getErrCode().equals("0")){
				switch(msg.what){
					case 106002:
						productVO = (ProductVO)resultVO.getContent();
						if(productVO!=null){
							brandId = productVO.getBrandId();
							setViewDisplay(productVO);
							//获取商品的商场信息，来获取推荐商品
							if(productVO.getMallList()!=null&&productVO.getMallList().size()>0){
								getRecommendProduct(productId,productVO.getProductCategory());//查询推荐类别
							}
						}
					break;
					case 106007:
						@SuppressWarnings("unchecked")
						List<ProductVO> productList = (List<ProductVO>)resultVO.getContent();
						// An empty or null list hides the recommend area entirely instead of
						// leaving stale entries from an earlier product.
						if(productList!=null && productList.size()>0){
							recommendLayout.setVisibility(View.VISIBLE);
							setRecommendLayout(productList);
						}else{
							recommendLayout.setVisibility(View.GONE);
						}
					break;
				}
			}else{
				// A result with an error code shows the server's message; a null result means
				// nothing came back, so a generic network toast is shown.
				if(resultVO!=null){
					Toast.makeText(ProductDetailActivity.this, resultVO.getErrMsg(), 1).show();					
				}else{
					Toast.makeText(ProductDetailActivity.this, "现在网络不佳，请稍候再试......", Toast.LENGTH_SHORT).show();
				}
			}
			super.handleMessage(msg);
			
		}
	};
	
	// Packs the current flags, product id and list position as RESULT_OK data, so any path that
	// closes the screen reports the latest state.
	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("issupport", isSupport);
		intent.putExtra("iscollect", isCollect);
		intent.putExtra("productid", productId);
		intent.putExtra("position", position);
		setResult(RESULT_OK,intent);
		super.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key also packs the result before calling finish, then still passes the event to
		// the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent();
			intent.putExtra("issupport", isSupport);
			intent.putExtra("iscollect", isCollect);
			intent.putExtra("productid", productId);
			intent.putExtra("position", position);
			setResult(RESULT_OK,intent);
			finish();
		}
		
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView looks up views.
		setContentView(R.layout.product_detail_activity);
		setActivity(this);
		app = (MyApplication) getApplication();
		app.addActivity(this);
		setTitleAnother(R.string.productdetail_title_str);
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		// Missing or failing images fall back to the app icon; images are cached in memory and on
		// disk, and a radius of 0 gives square corners.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.app_icon) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.app_icon) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(0))// 是否设置为圆角，弧度为多少
				.build();// 构建完成
		
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));// 初始化图片加载配置信息：上下文
		this.inflater = LayoutInflater.from(this);
		//获取经纬度
		latitude = util.getLatitude();
		longitude = util.getLongitude();
		// userId is read here, before onResume sends the first request, and stays empty for
		// guests.
		if(Utility.checkUserLogin(app)){
			userId = app.getUserInfo()==null?"":app.getUserInfo().getUserId();
		}
		
		//初始化视图
		this.productId = getIntent().getStringExtra("productid");
		// A missing extra yields -1, which finish returns as is.
		this.position = getIntent().getIntExtra("position", -1);
		this.initView();
		
	}
	// Reloads on every return to the foreground, so like/collect state is refreshed from the
	// server and a pending showMall is honoured.
	@Override
	protected void onResume() {
		//请求数据
		this.getProductDetail(userId, productId, latitude, longitude);
		super.onResume();
	}
	
	
	//初始化视图
	private void initView(){
		this.backTextView = (TextView)findViewById(R.id.titlebartwo_btn_left);
		this.backTextView.setOnClickListener(this);
		this.shareBtn = (Button)findViewById(R.id.titlebartwo_btn_right);
		this.shareBtn.setVisibility(View.VISIBLE);
		this.shareBtn.setOnClickListener(this);
		
		this.supportBtn = (Button)findViewById(R.id.product_detail_btn_support);
		this.supportBtn.setOnClickListener(this);
		this.collectBtn = (Button)findViewById(R.id.product_detail_btn_collect);
		this.collectBtn.setOnClickListener(this);
		
		this.mainImageView = (ImageView)findViewById(R.id.product_detail_imageview_main);
		this.productNameTextView = (TextView)findViewById(R.id.product_detail_textview_productname);
		this.productNameTextView.setOnClickListener(this);
		this.nameTextView = (TextView)findViewById(R.id.product_detail_textview_nameproduct);
		this.priceTextView = (TextView)findViewById(R.id.product_detail_textview_price);
		
		this.tabbar = (LinearLayout)findViewById(R.id.product_detail_tabbar);
		this.tab01 = (Button)findViewById(R.id.product_detail_btn_desc);//产品描述
		this.tab01.setOnClickListener(this);
		this.tab02 = (Button)findViewById(R.id.product_detail_btn_pic);//图片
		this.tab02.setOnClickListener(this);
		this.tab03 = (Button)findViewById(R.id.product_detail_btn_mall);//商场
		this.tab03.setOnClickListener(this);
		
		this.contentLayout = (LinearLayout)findViewById(R.id.product_detail_layout_content);
		this.recommendLayout = (LinearLayout)findViewById(R.id.product_detail_layout_recommend);
		
	}

	
	//获取商品详细
	private void getProductDetail(String userId,String productId,double latitude,double longitude){
		// The dialog opened here is closed by myHandler whatever the outcome.
		this.startProgressDialog(R.string.progress_loading_waitiong_str);
		new ProductAsyncTask(userId, productId, latitude,longitude, 
				myHandler, 106002,"http://api.mall-app.example/app_admin_v330/api/").execute();
	}
	
	//查询推荐类别
	private void getRecommendProduct(String productId,String categoryType){
		// Unlike the detail request, no progress dialog is opened; the result arrives under tag
		// 106007.
		new ProductAsyncTask(categoryType, productId,myHandler, 106007,"http://api.mall-app.example/app_admin_v330/api/").execute();
	}
	
		
	//喜欢，收藏
	private void submitOperateByType(String userId,String productId,int threadTag){
		// threadTag selects the operation and is echoed back to myHandler when the request
		// completes.
		new ProductAsyncTask(userId, productId,myHandler, threadTag,"http://api.mall-app.example/app_admin_v330/api/").execute();
	}
	
	
	
	//设置视图
	private void setViewDisplay(ProductVO productVO){
		//设置产品主图
		imageLoader.displayImage("http://api.mall-app.example/app_admin_v330/"+productVO.getProductImage(), mainImageView,options);
		// Kept with the same prefix as the displayed main image.
		shareImageUrl = "http://api.mall-app.example/app_admin_v330/"+productVO.getProductImage();
		//设置品牌信息
		productNameTextView.setText(Html.fromHtml(
				"<font color=\"#F38594\">【"+productVO.getBrandName()+"】</font>"+"&nbsp;"+
				"<font color=\"#383F45\">"+""+"</font>"));
		
		nameTextView.setText(productVO.getProductName());
		//设置商品价格
		priceTextView.setText("¥"+TextUtil.formatPrice(productVO.getProductPrice()));
		// Uses the raw price, so shared text can differ from the formatted price shown on screen.
		shareContent = "【"+productVO.getBrandName()+"】"+productVO.getProductName()+",只要¥"+productVO.getProductPrice();
		//默认显示产品描述
		tabbar.setBackgroundResource(R.drawable.product_detail_tab01);
		//设置产品描述
		setProductDescLayout(productVO.getProductDesc());	
		if(showMall){
			showMall = false;
			tabbar.setBackgroundResource(R.drawable.product_detail_tab03);
			//设置专柜
			setProductMallLayout(productVO.getMallList());	
		}
		//设置喜欢收藏按钮状态
		isSupport = productVO.getIsSupport()==1;
		supportBtn.setBackgroundResource(isSupport?R.drawable.supported:R.drawable.unsupport);
		isCollect = productVO.getIsCollected()==1;
		collectBtn.setBackgroundResource(isCollect?R.drawable.collected:R.drawable.uncollect);
	}
	
	//设置顶部tab01下面区域
	private void setProductDescLayout(String productDesc){
		// Every tab builder clears the shared content area first, so only one tab's views are ever
		// shown.
		contentLayout.removeAllViews();
		TextView textView = (TextView)inflater.inflate(R.layout.detail_desc_layout, null);

		// A null or empty description shows the placeholder "暂无".
		if(productDesc!=null&&productDesc.length()>0){
			textView.setText(productDesc);
		}else{
			textView.setText("暂无");
		}
		
		contentLayout.addView(textView);
	}
	
	//设置顶部tab02下面区域
	private void setProductImageLayout(String[] _images){
		// Each entry must read "path|width|height" with integer sizes; a non-numeric size makes
		// Integer.valueOf throw.
		contentLayout.removeAllViews();
		for(int i=0;i<_images.length;i++){
			ImageView imageView = (ImageView)inflater.inflate(R.layout.detail_image_layout, null);
			String[] images = getImagePath(_images[i]);
			String url = "http://api.mall-app.example/app_admin_v330/"+images[0];
			int width =  Integer.valueOf(images[1]);
			int height = Integer.valueOf(images[2]);
			// The aspect ratio is kept while the width is fitted to the screen minus 40dp. For
			// "a.jpg|400|300" the ratio is 0.75; on a 1080px screen at density 3 the width becomes
			// 1080-120=960 and the height 720.
			double coefficient = (double)height/(double)width;
			width = ScreenUtils.getScreenWidth(getApplicationContext())-DensityUtils.dp2px(getApplicationContext(), 40);
			height=(int) (width*coefficient);
			imageView.setLayoutParams(new ActionBar.LayoutParams(width, height));
			imageLoader.displayImage(url, imageView,options);
	        
			contentLayout.addView(imageView);
		}
	}
	
	//设置顶部tab03下面区域
	private void setProductMallLayout(List<MallVO> mallList){
		contentLayout.removeAllViews();
		for(int i=0;i<mallList.size();i++){
			MallVO mallVO = mallList.get(i);
			View view = inflater.inflate(R.layout.detail_mall_layout, null);
			TextView nameTv = (TextView)view.findViewById(R.id.product_detail_mallname);
			TextView distanceTv = (TextView)view.findViewById(R.id.product_detail_malldistance);
			// The distance is divided by 1000 to give the km label; BigDecimal rounds half up to
			// two places, so 1234 gives 1.234 and then 1.23.
			double distance = mallVO.getDistance()/1000.0;
			//保留两位小数
			double distanceKm = new BigDecimal(distance).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
			String mallLocation = mallVO.getTradeAdreaName() + " "
					+ mallVO.getMallName() + " "
					+ mallVO.getFloor();
			nameTv.setText(mallLocation);
			distanceTv.setText("距离"+distanceKm+"km");
			
			// Each listener captures its own mallVO, so tapping a row opens the map for that mall
			// with its coordinates, address, area and floor.
			nameTv.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.BDMapActivity");
					intent.putExtra("mall_name", mallVO.getMallName());
					intent.putExtra("mall_latitude",mallVO.getLatitude());
					intent.putExtra("mall_longitude", mallVO.getLongitude());
					intent.putExtra("mall_address", mallVO.getAddress());
					intent.putExtra("mall_tradeArea",mallVO.getTradeAdreaName());
					intent.putExtra("mall_floor",mallVO.getFloor());
					startActivity(intent);
				}
			});
			contentLayout.addView(view);
		}
	}
	
	//设置推荐区域
	private void setRecommendLayout(List<ProductVO> productList){
		// Index 1 fills the right slot and every other index overwrites the left slot. With three
		// items, the left shows item 2 and the right shows item 1.
		for(int i=0;i<productList.size();i++){
			final ProductVO productVO = productList.get(i);
			if(i==1){
				TextView rightTextView = (TextView)findViewById(R.id.product_recommend_textview_right);
				rightTextView.setText(productVO.getProductName());
				ImageView rightImageView = (ImageView)findViewById(R.id.product_recommend_imageview_right);
				imageLoader.displayImage("http://api.mall-app.example/app_admin_v330/"+productVO.getProductImage(), rightImageView,options);		
				LinearLayout rightLayout = (LinearLayout)findViewById(R.id.product_recommend_layout_right);
				rightLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//跳转到商品详情，再次打开此activity
						Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.ProductDetailActivity");
						intent.putExtra("productid", productVO.getProductId());
						startActivity(intent);
					}
				});
			}else{
				TextView leftTextView = (TextView)findViewById(R.id.product_recommend_textview_left);
				leftTextView.setText(productVO.getProductName());
				ImageView leftImageView = (ImageView)findViewById(R.id.product_recommend_imageview_left);
				imageLoader.displayImage("http://api.mall-app.example/app_admin_v330/"+productVO.getProductImage(), leftImageView,options);
				LinearLayout leftLayout = (LinearLayout)findViewById(R.id.product_recommend_layout_left);
				leftLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						//跳转到商品详情，再次打开此activity
						Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.ProductDetailActivity");
						intent.putExtra("productid", productVO.getProductId());
						startActivity(intent);						
					}
				});
			}
		}
		
	}
	
	//分割图片字符串
	private String[] getImagePath(String imageName){
		// The bar is escaped because split takes a regex, where a bare | means alternation.
		return imageName.split("\\|");
	}

	@Override
	public void onClick(View view) {
		this.closeInputMethod();
		switch(view.getId()){
			case R.id.titlebartwo_btn_left:
				this.finish();
				break;
			case R.id.product_detail_btn_desc://产品描述
				tabbar.setBackgroundResource(R.drawable.product_detail_tab01);
				// Before the product loads, the description tab shows the placeholder.
				if(productVO!=null){
					setProductDescLayout(productVO.getProductDesc());
				}else{
					setProductDescLayout("暂无");
				}
				break;
			case R.id.product_detail_btn_pic://图片描述
				tabbar.setBackgroundResource(R.drawable.product_detail_tab02);
				if(productVO!=null && (productVO.getDescImages()!=null&&productVO.getDescImages().length>0)){
					setProductImageLayout(productVO.getDescImages());
				}else{
					setProductDescLayout("暂无");
				}
				break;
			case R.id.product_detail_btn_mall://商场
				// Set even when no mall list exists, so the next reload still opens this tab.
				showMall = true;
				tabbar.setBackgroundResource(R.drawable.product_detail_tab03);
				if(productVO!=null && productVO.getMallList()!=null&&productVO.getMallList().size()>0){
					setProductMallLayout(productVO.getMallList());
				}else{
					setProductDescLayout("暂无");
				}
				break;
			case R.id.product_detail_btn_support://喜欢
				// The flag is raised before the login check, so it is set even for guests.
				Constant.product_fragment_flush = true;
				if(Utility.checkUserLogin(app)){
					// The current state picks the tag: when already set, 106004 is sent, otherwise
					// 106003. The state then flips at once without waiting for the reply.
					if(isSupport){
						this.submitOperateByType(userId, productId, 106004);
					}else{
						this.submitOperateByType(userId, productId, 106003);
					}
					isSupport = !isSupport?true:false;
					supportBtn.setBackgroundResource(isSupport?R.drawable.supported:R.drawable.unsupport);
				}else{
					Toast.makeText(ProductDetailActivity.this, "先请登录哦～", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.product_detail_btn_collect://收藏
				Constant.product_fragment_flush = true;
				if(Utility.checkUserLogin(app)){
					// Same pattern as support: 106006 when already collected, 106005 otherwise,
					// followed by an immediate local flip.
					if(isCollect){
						this.submitOperateByType(userId, productId, 106006);
					}else{
						this.submitOperateByType(userId, productId, 106005);						
					}
					isCollect = !isCollect?true:false;		
					collectBtn.setBackgroundResource(isCollect?R.drawable.collected:R.drawable.uncollect);
				}else{
					Toast.makeText(ProductDetailActivity.this, "先请登录哦～", Toast.LENGTH_SHORT).show();
				}				
				break;
			case R.id.product_detail_textview_productname://品牌
				// brandId is empty until a product has loaded.
				Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.BrandDetailActivity");
				intent.putExtra("brandId", brandId);
				startActivity(intent);
				break;
			case R.id.titlebartwo_btn_right:
				// contentType 1 with the product id asks the share-content endpoint for this
				// product; Utility.getUrl builds the full request URL.
				Map<String,Object> parmas = new HashMap<String,Object>();
				parmas.clear();
				parmas.put("contentType",1);
				parmas.put("contentId",productId);
				String url = Utility.getUrl("sharecontent/list?", parmas);
				shareProduct(url);
				break;
		}
	}
	
	/**
	 * 分享
	 * @param url
	 */
	public void shareProduct(final String url) {

		// Defaults are set first so they remain in place if the request fails or returns unusable
		// content.
		contentWeChat = "#全城有单品# 我发现" + shareContent + " ,快一起来逛街啦!";
		contentWeibo = "#全城有单品# 我发现" + shareContent + " ,快一起来逛街啦! @示例商城";
		
		//发送消息
		final RequestQueue queue = Volley.newRequestQueue(this);
		StringRequest request = new StringRequest(url, 
		new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				ApiResultVO resultVO = JSON.parseObject(response.toString(),ApiResultVO.class);
				if (resultVO != null) {
					if ("0".equals(resultVO.getErrCode())) {
						try {
							String data = Utility.getJsonDatas(resultVO);
							ShareVO shareVO = JSONObject.parseObject(data, ShareVO.class);
							String title = shareVO.getTitile();//分享标题
							String linkUrl = shareVO.getLinkUrl();//分享地址
							String content = shareVO.getContent();//默认分享内容
							String imageUrl = shareVO.getPicUrl();//分享图片
							
							contentWeChat = content;
							// The Weibo text gets the account suffix only when the server content
							// is non-empty. A literal "null" string is treated as empty, and both
							// texts then fall back to the defaults.
							contentWeibo = (content == null || content.equals("null") || content.equals("")) ? "" : content + "@示例商城";
							if(contentWeChat == null || contentWeChat.equals("null") || contentWeChat.equals("")){
								contentWeChat = "#全城有单品# 我发现" + shareContent + " ,快一起来逛街啦!";
							}
							if(contentWeibo == null || contentWeibo.equals("null") || contentWeibo.equals("")){
								contentWeibo = "#全城有单品# 我发现" + shareContent + " ,快一起来逛街啦! @示例商城";
							}
							
							
							// getImageUrl substitutes the product's main image when the server
							// gives no picture.
							initShare(null, title,linkUrl,getImageUrl(imageUrl));
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showToast(resultVO.getErrMsg());
					}
				} else {
					showToast(R.string.net_unconnected_str);
				}
				
			}
		}, new Response.ErrorListener() {

			// Network errors are ignored, so a failed request simply opens no dialog.
			@Override
			public void onErrorResponse(VolleyError error) { 
			}
		}
		);
		
		queue.add(request);
		
	}
	
	
	// 分享
	private void initShare(String platform, String title, String linkUrl, String imageUrl) {
		// Initialised on each share so the SDK is ready before OnekeyShare is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 通知栏图标和标题
		oks.setNotification(R.drawable.app_icon, getString(R.string.app_name));
		// 分享标题
		oks.setTitle(title);
		// 分享文本
		oks.setText(contentWeChat);
		// 分享图片
		if (!TextUtil.isEmpty(imageUrl)){
			oks.setImageUrl(imageUrl);
		}
		oks.setUrl(linkUrl);
		oks.setDialogMode();
		// Replaces the text per platform: Wechat gets contentWeChat, SinaWeibo gets contentWeibo,
		// and WechatMoments uses contentWeChat as both text and title. Other platforms keep the
		// text set above.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

			@Override
			public void onShare(Platform platform, ShareParams paramsToShare) {
				//判断是否是微信
				if (Wechat.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeChat);
				} else if (SinaWeibo.NAME.equals(platform.getName())) { // 判断成是Weibo
					paramsToShare.setText(contentWeibo);
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setText(contentWeChat);
					paramsToShare.setTitle(contentWeChat);
				}
			}
		});
		// 定位分享经纬度
		oks.setLatitude(Float.parseFloat(util.getLatitude() + ""));
		oks.setLongitude(Float.parseFloat(util.getLongitude() + ""));

		
		oks.show(this);

	}
	
	// Falls back to the product's main image only when the given URL is empty and the product has
	// an image; otherwise the input comes back unchanged.
	private String getImageUrl(String url){
		if(TextUtil.isEmpty(url) && !TextUtil.isEmpty(productVO.getProductImage())){
			url = "http://api.mall-app.example/app_admin_v330/"+productVO.getProductImage();
		}
		return url;
	}
	
}
