/*
 * Shows the signed-in user's profile page and keeps local brand and trade-area JSON files up to
 * date. initData builds the avatar options and a Volley queue, binds views, wires clicks, starts
 * the JSON refresh and paints cached user info. onResume switches between the login prompt and the
 * logged-in layout, and fetches the profile from the server on the first logged-in resume or when
 * the shared flush flag is set. SystemAsyncTask results return through jsonHandler, which starts a
 * raw HTTP download thread. The application's user object is shared state: the profile callback
 * writes it and setPersonDetail reads it.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.ixneria.android.task.SystemAsyncTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixnotix.android.qcgjl.comm.Constant;
import com.ixnotix.android.qcgjl.comm.Utility;
import com.ixnotix.android.qcgjl.entity.ApiResultVO;
import com.ixnotix.android.qcgjl.vo.UserVo;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.ui.MySecKillListActivity;
import com.ixnotix.android.qcgjl.ui.R;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.ixnotix.android.qcgjl.ui.util.HttpDownloader;
import com.ixnotix.android.qcgjl.ui.util.MyUtil;
import com.ixnotix.android.qcgjl.ui.util.UserUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class PersonCenterFragment extends BaseFragment {
	private View view;
	private ImageView headIv;
	private TextView tvName;
	private TextView tvFormTitle,tvFormNumber;
	private ImageView form_tag;
	private ImageView coupon_tag;
	private ImageView miaosha_tag;//秒杀标签
	private View title_left,title_right;
	private UserVo userVO;
	private TextView tvBrandNumber, tvProductNumber, tvCouponNumber;
	private TextView tvBrandTitle, tvProductTitle, tvCouponTitle;
	private ImageView unLoginIv;
	private MyApplication app;
	private TextView messageCountTv;
	
	/**
	 * Circle-cropped, memory- and disk-cached display options used for both the drawable
	 * placeholders and the downloaded avatar; null until initData runs.
	 */
	private DisplayImageOptions options = null; 
	
	private MyUtil util;
	
	private ImageView imgSex;
	private TextView tvSex;

	private String phone = "";// 电话号码
	private String password = "";// 登录密码
	private String mall_url = "";// 商城url
	private String tradera_url = "";// 商圈url
	private String brand_url = "";// 品牌url
	
	/**
	 * length_brand holds the Content-Length of the last brand download, while total_brand is added
	 * to per chunk by the download thread and is not reset anywhere in this class.
	 */
	private int length_brand = 0; 
	public int total_brand = 0; 
	private int length_trade = 0; 
	public int total_trade = 0;
	
	private Thread brandThread=null;
	private Thread tradeareaThread=null;
	
	private ProgressBar progressBar = null;
	
	/**
	 * Makes the profile request fire once, on the first resume that finds a logged-in user; later
	 * refreshes depend on Constant.personcenter_fragment_flush.
	 */
	private boolean isFirst = true;
	private RequestQueue mRequestQueue = null;
	private JsonObjectRequest startPicRequest = null;

	@Override
	public void initData(Bundle savedInstanceState) {
		util = new MyUtil(getActivity());
		app = ((MyApplication) getActivity().getApplication());
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.shuaxin150x150) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.shuaxin150x150) // 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnLoading(R.drawable.shuaxin150x150)// 设置图片下载/解码过程中显示图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.displayer(new CircleBitmapDisplayer())
				.build();// 创建配置过得DisplayImageOption对象
		mRequestQueue = Volley.newRequestQueue(getActivity());
		// Views must be bound before onClick and setPersonDetail, because both dereference fields
		// that initFragmentView sets from the view produced by initView.
		initFragmentView();
		onClick();
		initJson();
		setPersonDetail();
	}

	/**
	 * Handler
	 */
	private Handler jsonHandler = new Handler() {

		// msg.obj is expected to be an ApiResultVO, and errCode "0" counts as success; msg.what is
		// the code passed to SystemAsyncTask, so 102004 routes to the trade-area branch and 102005
		// to the brand branch. The content is a path relative to the server base.
		public void handleMessage(Message msg) {
			ApiResultVO resultVO = (ApiResultVO) msg.obj;
			if (resultVO != null && resultVO.getErrCode().equals("0")) {
				switch (msg.what) {
				case 102004:// 商圈json路径
					tradera_url = (String) resultVO.getContent();
					// The content may be empty or the literal text "null"; in both cases no
					// download thread is started.
					if (!"".equals(tradera_url) && !"null".equals(tradera_url)) {
					    tradeareaThread = new Thread(new DownTradeareaJsonThread());
					    tradeareaThread.start();
					}
					break;
				case 102005:// 品牌json路径
					brand_url =  (String) resultVO.getContent();
					if (!"".equals(brand_url) && !"null".equals(brand_url)) {
					    brandThread = new Thread(new DownBrandJsonThread());
					    brandThread.start();
					}
					break;
				default:
					break;
				}
			}
			super.handleMessage(msg);
		}

	};
	
	/**
	 * 初始化json
	 */
	private void initJson(){
		// Each update-time constant gates its request: zero or a negative value skips it, and a
		// positive value is handed to SystemAsyncTask.
		if(Constant.BRAND_UPDATE_TIME>0){
			updateBrandJson();
		}
		if(Constant.TRADEAREA_UPDATE_TIME>0){
			updateTradeareaJson();
		}
	}

	 /**
	  * 初始化tags
	  */
	 private void initTag(){
		 form_tag=(ImageView)view.findViewById(R.id.dingdan_tag);
		 coupon_tag=(ImageView)view.findViewById(R.id.coupon_tag);
		 miaosha_tag=(ImageView)view.findViewById(R.id.miaosha_tag);
	 }
	 
	 /**
	 * 是否显示红点
	 */
	 public void setTagVisiable(boolean formtag,boolean coupontag,boolean miaoshatag){
		if (formtag) {
			form_tag.setVisibility(View.VISIBLE);
		} else {
			form_tag.setVisibility(View.GONE);
		}
		if (coupontag) {
			coupon_tag.setVisibility(View.VISIBLE);
		} else {
			coupon_tag.setVisibility(View.GONE);
		}
		if (miaoshatag) {
			miaosha_tag.setVisibility(View.VISIBLE);
		} else {
			miaosha_tag.setVisibility(View.GONE);
		}
	 }
	 
	 /**
	  * A positive count is shown as text, so 3 becomes "3"; zero or a negative count hides the
	  * badge.
	  */
	 public void setSixin(int count){
		 if(count>0){
			 messageCountTv.setVisibility(View.VISIBLE);
			 messageCountTv.setText(count+"");
		 }else{
			 messageCountTv.setVisibility(View.GONE);
		 }
	 }
	 
	 /**
		 * 请求商圈json
		 */
		private void updateTradeareaJson() {
			// Code 102004 tags the result so jsonHandler sends it to the trade-area download.
			new SystemAsyncTask(Constant.TRADEAREA_UPDATE_TIME,jsonHandler,102004,"http://api.shop.example/app_admin_v330/api/").execute();
		}
		
		
		/**
		 * 请求品牌json
		 */
		private void updateBrandJson() {
			new SystemAsyncTask(Constant.BRAND_UPDATE_TIME,jsonHandler,102005,"http://api.shop.example/app_admin_v330/api/").execute();
		}
		
		/**
		 * 获取个人信息
		 */
		private void initPersonTask() {
			//查询最后保存的时间
			long readTime = getActivity().getSharedPreferences("message_readtime", Context.MODE_PRIVATE).getLong("readTime", 0);
			// The query carries the user id and the last saved message-read time from the
			// "message_readtime" preferences. That time is 0 when nothing was ever saved.
			String url_user = "http://api.shop.example/app_admin_v330/api/user/personal?userId="+ app.getUserInfo().getUserId()+"&createTime="+readTime;
			startPicRequest = new JsonObjectRequest(Request.Method.GET, url_user, (JSONObject) null, new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// The response is parsed with fastjson into ApiResultVO. getDatas holds a
					// second JSON string, which is parsed again into UserVo.
					String result = response.toString();
					ApiResultVO resultVO = JSON.parseObject(result, ApiResultVO.class);

					if (resultVO != null) {
						if ("0".equals(resultVO.getErrCode())) {
							UserVo userVO = JSON.parseObject(resultVO.getDatas(),UserVo.class);
							// Only the letter count, nickname, avatar path and sex are copied onto
							// the application's user object, so its other fields are kept. The
							// merged object is persisted and the page repainted from it.
							app.getUserInfo().setMyLetterNum(userVO.getMyLetterNum());
							app.getUserInfo().setNickname(userVO.getNickname());
							app.getUserInfo().setPicUrl(userVO.getPicUrl());
							app.getUserInfo().setSex(userVO.getSex());
							UserUtil.saveUser(app.getUserInfo(),getActivity());
							
							setPersonDetail();
						} else {
							showToast(resultVO.getErrMsg());
						}
					} else {
						showToast(R.string.net_unconnected_str);
					}
				}

			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			});
			
			mRequestQueue.add(startPicRequest);
			mRequestQueue.start();
		}

		/**
		 * 显示界面参数
		 */
		private void setPersonDetail() {
			// Paints from the application's stored user info, not from a server reply. A drawable
			// avatar chosen by sex is set first, so something is shown even without a remote
			// picture. A sex value other than 1 or 2 hides the sex row but still uses the female
			// drawable.
			tvName.setText(app.getUserInfo().getNickname());
			String picUrl = app.getUserInfo().getPicUrl();
			int sex = app.getUserInfo().getSex();
			//显示性别标志和性别文字	
			if (sex == 2) {//女
				imgSex.setVisibility(View.VISIBLE);
				tvSex.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.isfeman, headIv, options);
				imgSex.setImageResource(R.drawable.sexwoman);
				tvSex.setText("女");
			} else if(sex == 1){//男
				imgSex.setVisibility(View.VISIBLE);
				tvSex.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.isman, headIv, options);
				imgSex.setImageResource(R.drawable.sexman);
				tvSex.setText("男");
			} else{
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.isfeman, headIv, options);
				imgSex.setImageResource(R.drawable.sexwoman);
				imgSex.setVisibility(View.GONE);
			    tvSex.setVisibility(View.GONE);
			}
			
			// A null, empty or "null" picture path keeps the drawable avatar and hides the
			// spinner, since no load callback will do it.
			if (picUrl != null && !"".equals(picUrl) && !"null".equals(picUrl)) {
				loadHeadImage(picUrl);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		
		}
		
		//加载头像
		private void loadHeadImage(String picurl){
			// The stored picture path is relative and gets the server base prefixed. The spinner
			// appears when loading starts, and every ending callback (failure, completion,
			// cancellation) hides it.
			ImageLoader.getInstance().displayImage("http://api.shop.example/app_admin_v330/" + picurl,
					headIv, options, new ImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							progressBar.setVisibility(View.GONE);
						}
					});
		}

		/**
		 * 初始化view
		 */
		private void initFragmentView() {
			// All lookups go through the view inflated in initView, so this must run after it.
			headIv = (ImageView) view.findViewById(R.id.person_headimage);
			tvName = (TextView) view.findViewById(R.id.person_tv_name);
			tvSex = (TextView) view.findViewById(R.id.person_tv_sex);			
			imgSex = (ImageView) view.findViewById(R.id.person_img_sex);

			messageCountTv = (TextView) view.findViewById(R.id.sixin_tv);
			
			tvFormTitle=(TextView) view.findViewById(R.id.person_tv_wodedingdan);
			tvFormNumber=(TextView) view.findViewById(R.id.form_tv_formnumber);

			tvCouponTitle=(TextView) view.findViewById(R.id.person_tv_wodeyouhuiquan);
			tvCouponNumber = (TextView) view.findViewById(R.id.couponbuy_tv_couponnumber);
			
			tvProductTitle=(TextView) view.findViewById(R.id.person_tv_woyaodedanpin);
			tvProductNumber = (TextView) view.findViewById(R.id.couponbuy_tv_productnumber);

			tvBrandTitle=(TextView) view.findViewById(R.id.couponbuy_tv_woxihuandepinpai);
			tvBrandNumber = (TextView) view.findViewById(R.id.couponbuy_tv_brandnumber);
			
			unLoginIv = (ImageView) view.findViewById(R.id.personcenter_unlogin_iv);
			// This image covers the page while logged out, and tapping it opens the login screen
			// through an implicit action intent.
			unLoginIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.LoginRegisterActivity");
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.push_down_in,R.anim.push_down_out);
				}
			});
			
			title_left=view.findViewById(R.id.title_left);
			title_right=view.findViewById(R.id.title_right);
			progressBar = (ProgressBar) view.findViewById(R.id.progress_personcenter);
			
			view.findViewById(R.id.person_iv_edit).setOnClickListener(new MyClickListener());
			view.findViewById(R.id.couponbuy_tv_wodemiaosha).setOnClickListener(new MyClickListener());//我的秒杀
			
			initTag();
		}

		@Override
		public void onResume() {
			super.onResume();
			// Checked on every resume, so logging in elsewhere and returning switches the page to
			// the logged-in layout. The flush flag is cleared before the request, so each time it
			// is set it causes one reload.
			if(Utility.checkUserLogin(app)){
				unLoginIv.setVisibility(View.GONE);
				title_right.setVisibility(View.VISIBLE);
				if(isFirst){
					isFirst = false;
					initPersonTask();
				}
				
				if(Constant.personcenter_fragment_flush){
					Constant.personcenter_fragment_flush = false;
					initPersonTask();
				}
			}else{
				unLoginIv.setVisibility(View.VISIBLE);
				title_right.setVisibility(View.GONE);
			}
			
		}

		/**
		 * Each view gets its own MyClickListener instance. Routing is by view id, so a title and
		 * its number share one case.
		 */
		private void onClick() {
			tvCouponTitle.setOnClickListener(new MyClickListener());
			tvCouponNumber.setOnClickListener(new MyClickListener());
			
			tvProductTitle.setOnClickListener(new MyClickListener());
			tvProductNumber.setOnClickListener(new MyClickListener());
			
			tvBrandTitle.setOnClickListener(new MyClickListener());
			tvBrandNumber.setOnClickListener(new MyClickListener());
			
			tvFormTitle.setOnClickListener(new MyClickListener());
			tvFormNumber.setOnClickListener(new MyClickListener());

			title_left.setOnClickListener(new MyClickListener());
			title_right.setOnClickListener(new MyClickListener());
		}

		/**
		 * For badge entries, the current time is saved through MyUtil before the red dot is
		 * cleared, which records when that section was last opened. Any exception, including a
		 * missing target activity, is printed and swallowed rather than crashing the page.
		 */
		private class MyClickListener implements View.OnClickListener {
			@Override
			public void onClick(View v) {
				try {
					switch (v.getId()) {
					case R.id.person_iv_edit:
						// Editing opens only for a logged-in user; otherwise the tap does nothing.
						if(Utility.checkUserLogin(app)){
							editPersonInfo();
						}
						break;
					case R.id.person_tv_wodeyouhuiquan:// 我的优惠卷
					case R.id.couponbuy_tv_couponnumber:
						util.saveCouponTime(new Date().getTime());
						coupon_tag.setVisibility(View.GONE);
						startActivity(new Intent("com.ixnotix.android.qcgjl.ui.MyCouponActivity"));
						getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						break;
					
					case R.id.person_tv_wodedingdan: // 我的抢购订单
					case R.id.form_tv_formnumber:
						util.saveCouponOrderTime(new Date().getTime());
						form_tag.setVisibility(View.GONE);
						startActivity(new Intent("com.ixnotix.android.qcgjl.ui.MyFormActivity"));
						getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						break;
					case R.id.person_tv_woyaodedanpin: // 我要的单品
					case R.id.couponbuy_tv_productnumber:
						Intent intentProduct = new Intent("com.ixnotix.android.qcgjl.ui.MyProductActivity");
						startActivity(intentProduct);
						getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						break;
					case R.id.couponbuy_tv_woxihuandepinpai: // 我喜欢的品牌
					case R.id.couponbuy_tv_brandnumber:
						Intent intentBrand = new Intent("com.ixnotix.android.qcgjl.ui.MyBrandActivity");
						startActivity(intentBrand);
						getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						break;
					case R.id.couponbuy_tv_wodemiaosha: //我的秒杀
						// This entry uses an explicit class intent and sets no transition
						// animation, unlike the others.
						startActivity(new Intent(getActivity() ,MySecKillListActivity.class));
						miaosha_tag.setVisibility(View.GONE);
						util.saveMiaoshaTime(new Date().getTime());
						break;
					case R.id.title_left: // 个人中心设置页面
						startActivity(new Intent("com.ixnotix.android.qcgjl.ui.PersonCenterSetActivity"));
						getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						break;
					case R.id.title_right:
						util.saveMsgTime(new Date().getTime());
						messageCountTv.setVisibility(View.GONE);
						Intent intentMessage = new Intent("com.ixnotix.android.qcgjl.ui.MyMessageActivity");
						startActivity(intentMessage);
						getActivity().overridePendingTransition(R.anim.push_left_in,R.anim.push_left_out);
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public View initView(LayoutInflater inflater) {
			// Stores the inflated root in view, which every findViewById in this class depends on.
			// With a null parent, the root's own layout attributes are not applied.
			view = LayoutInflater.from(getActivity()).inflate(R.layout.person_center_fragment, null);
			return view;
		}

		/**
		 * 去个人信息修改页面
		 */
		private void editPersonInfo() {
			Intent intent = new Intent("com.ixnotix.android.qcgjl.ui.PersonEditActivity");
			startActivity(intent);
		}

		
		/**
		 * 下载Json的方法
		 */
		private void DownMallJson() {
			new Thread(new Runnable() {
				public void run() {
					HttpDownloader httpDownLoader = new HttpDownloader();
					httpDownLoader.downfile("http://api.shop.example/app_admin_v330/"+mall_url, "QuanCheng/json/", "CityMall.json");
				}
			}).start();
		}
		
		/**
		 * 下载品牌列表json
		 */
		private class DownBrandJsonThread implements Runnable {
			/**
			 * Runs off the main thread and reads brand_url when it starts. It streams the response
			 * in 1024-byte chunks into Brand.json under Constant.SYS_URL, replacing any existing
			 * file. For example, a 2500-byte body is written as 1024, 1024 and 452 bytes, and each
			 * chunk is added to total_brand.
			 */
			@Override
			public void run() {
				FileOutputStream fileOutputStream = null; // 文件输出流
				String loadUrl = "http://api.shop.example/app_admin_v330/" + brand_url;
				File file = null;
				HttpClient client = new DefaultHttpClient();
				// Honours the JVM http.proxyHost and http.proxyPort properties, with the port
				// defaulting to 80 when only the host is set.
				if (System.getProperty("http.proxyHost") != null) client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
				HttpGet get = new HttpGet(loadUrl);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// HttpEntity reports -1 here when the server sends no Content-Length.
					length_brand = (int) entity.getContentLength(); // 获取文件大小
					InputStream is = entity.getContent();
					if (is != null) {
						file = new File(Constant.SYS_URL + "QuanCheng/json/" + "Brand.json");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							total_brand += ch;
						}

					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					// Closes the response stream if it is still open. Any exception on the way is
					// printed and swallowed, which can leave a partly written file behind.
					if (entity != null && entity.isStreaming()) {
						InputStream instream = entity.getContent();
						if (instream != null)
							instream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		/**
		 * 下载商圈列表json
		 */
		private class DownTradeareaJsonThread implements Runnable {
			/**
			 * Works like the brand download, but reads tradera_url, writes CityTradeArea.json and
			 * updates length_trade and total_trade.
			 */
			@Override
			public void run() {
				FileOutputStream fileOutputStream = null; // 文件输出流
				String loadUrl = "http://api.shop.example/app_admin_v330/" + tradera_url;
				File file = null;
				HttpClient client = new DefaultHttpClient();
				// Uses the same JVM proxy properties as the brand download, with port 80 as the
				// default.
				if (System.getProperty("http.proxyHost") != null) client.getParams().setParameter(org.apache.http.conn.params.ConnRoutePNames.DEFAULT_PROXY, new org.apache.http.HttpHost(System.getProperty("http.proxyHost"), Integer.getInteger("http.proxyPort", 80)));
				HttpGet get = new HttpGet(loadUrl);
				try {
					HttpResponse response = client.execute(get);
					HttpEntity entity = response.getEntity();
					length_trade = (int) entity.getContentLength(); // 获取文件大小
					InputStream is = entity.getContent();
					if (is != null) {
						file = new File(Constant.SYS_URL + "QuanCheng/json/" + "CityTradeArea.json");
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							total_trade += ch;
						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					if (entity != null && entity.isStreaming()) {
						InputStream instream = entity.getContent();
						if (instream != null)
							instream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

}
