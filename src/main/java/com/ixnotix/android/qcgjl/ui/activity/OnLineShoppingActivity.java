/*
 * Loads one fixed list of welfare goods (id 1) and shows them in a two-column grid, with a banner
 * image and title taken from the same response. The list `wares` is shared with
 * `OnLineShoppingAdapter`, so each load refills it in place and then notifies the adapter.
 * `initView` also requests share data in the background; the share popup only exists once that
 * reply arrives. `onResume` refreshes the cart badge from stored preferences. Tapping a grid cell
 * opens `WelfareWebActivity` for that item.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.comm.ShareType;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.net.util.Api;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.OnLineShoppingAdapter;
import com.ixnotix.android.qcgjl.ui.view.SharePopupWindow;
import com.ixnotix.android.qcgjl.util.ShareUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.OnLineShoppingDataVo;
import com.ixnotix.android.qcgjl.vo.OnLineShoppingWelfareVo;
import com.ixnotix.android.qcgjl.vo.ShareVo;

import java.util.ArrayList;
import java.util.List;

public class OnLineShoppingActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>,AdapterView.OnItemClickListener {

	private TextView title_left, title_mid,cart_point;
	private ImageView title_right;
	private GridView view;
	private View cart;
	private OnLineShoppingAdapter adapter;
	/**
	 * One list instance lives for the whole activity and is handed to the adapter. Loads clear and
	 * refill it rather than replace it, so the adapter always sees the current goods.
	 */
	private List<OnLineShoppingWelfareVo> wares;
	/**
	 * Stays null until the `callShare` reply is parsed, so a tap on the share icon before then
	 * does nothing.
	 */
	private SharePopupWindow nomalOnekeyShare;
	private ImageView banner;
	private PullToRefreshScrollView pull;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_welfare_product);
		view = (GridView) findViewById(R.id.grid_view);
		banner = (ImageView) findViewById(R.id.img_banner);
		cart_point =(TextView) findViewById(R.id.my_cart_point);
		cart=findViewById(R.id.cart_icon);
		cart.setOnClickListener(this);
		cart.setVisibility(View.VISIBLE);
		view.setFocusable(false);
		view.setOnItemClickListener(this);
		
		StaticHttpRequst.callShare(ShareType.ONLINE_SHOPPING, "1",
				new StaticHttpRequst.ParseJson<ShareVo>() {
					@Override
					public void parse(ShareVo share) {
						// The city code is appended with "&" when the link already has a query
						// string and with "?" otherwise. A link ending in "?a=1" gets
						// "&cityCode=..." added, and a link with no "?" gets "?cityCode=...".
						String linkUrl = share.getLink();
						if (linkUrl.contains("?")) {
							linkUrl += "&cityCode="
									+ CityDistrictUtil
											.getCityCode(getApplicationContext());
						} else {
							linkUrl += "?cityCode="
									+ CityDistrictUtil
											.getCityCode(getApplicationContext());
						}

						share.setLink(linkUrl);
						nomalOnekeyShare = ShareUtil.getNomalOnekeyShare(
								OnLineShoppingActivity.this, share);
						Log.i("TAG",share.getLink());
					}

				}, this);
		pull = (PullToRefreshScrollView) findViewById(R.id.pull_scroll_view);
		pull.setOnRefreshListener(this);
		wares = new ArrayList<OnLineShoppingWelfareVo>();
		adapter = new OnLineShoppingAdapter(this, wares);
		view.setAdapter(adapter);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so the badge is up to date after returning from the cart or
		// another screen.
		String num=SharedPreferencesUtil.getShopNum(this);
		setCartNum(num);
	}

	@Override
	protected void initTitleBar() {
		title_mid = (TextView) findViewById(R.id.title_mid);
		title_left = (TextView) findViewById(R.id.title_left);
		title_right = (ImageView) findViewById(R.id.title_right);
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
		title_right.setImageResource(R.drawable.share_icon);
		title_mid.setText("");
	}

	@Override
	protected void getData() {
		callOnLineShoppingList();
	}

	/**
	 * Fetches `Api.ONLINESHOPPING + "/1"`. On success it replaces the grid contents, sets the
	 * title from the response name and loads the logo into the banner. If the response does not
	 * parse to an object, nothing on screen changes.
	 */
	private void callOnLineShoppingList() {
		HttpRequest.HttpAction result = new DialogHttpAction(this, false) {
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				if (object != null) {		
					JSONObject ja = object.getJSONObject("data");
					OnLineShoppingDataVo vo =JSONObject.parseObject(ja.toJSONString() , OnLineShoppingDataVo.class);
					wares.clear();
					List<OnLineShoppingWelfareVo> ware = vo.getGoods();	
					// pad to an even count so the two-column grid is filled
					if(ware.size() % 2 !=0){
						// For example, 5 goods become 6 entries, the last an empty vo. That
						// placeholder is a real position in `wares`, so `onItemClick` can receive
						// it.
						ware.add(new OnLineShoppingWelfareVo());
					}
					wares.addAll(ware);			
					adapter.notifyDataSetChanged();
					
					title_mid.setText(vo.getName());
					Picasso.with(OnLineShoppingActivity.this).load(vo.getLogo_img()).error(R.drawable.list_fail_bg_big).into(banner);
				}
			}
		};
		HttpRequest
				.getWithToken(Api.ONLINESHOPPING + "/" + 1, null, result, this);
	}

	@Override
	public void onClick(View v) {
		
			switch (v.getId()) {
			case R.id.cart_icon:
				if (!application.checkLogin()) {
					application.login(this);
				} else {
					startActivity(new Intent(this,CartActivity.class));
				}
				break;
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				if (nomalOnekeyShare != null) {
					nomalOnekeyShare.show();
				}
				break;
			default:
				break;
		}
	}
	
	private void setCartNum(String num){
		
		
		// An empty string or "0" hides the badge. Any other string is shown as-is.
		if(StringUtil.isEmpty(num) || num.equals("0")){
			cart_point.setVisibility(View.GONE);
			
		}else{
			cart_point.setVisibility(View.VISIBLE);
			cart_point.setText(num);
		}
		
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The refresh indicator is closed right after the request is sent, not when its reply
		// arrives.
		callOnLineShoppingList();
		pull.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent mIntent = new Intent(OnLineShoppingActivity.this, WelfareWebActivity.class);
		// The position indexes `wares` directly, so it matches the padded list the adapter shows.
		String url = H5UrlUtil.getFuliSheUrl(wares.get(position).getId());
		mIntent.putExtra("url", url);
		mIntent.putExtra("isWelfare", true);
		mIntent.putExtra("wareId",wares.get(position).getId());
		mIntent.putExtra("isSoldOut", wares.get(position).getIs_sold_out());
		startActivity(mIntent);
		
	}

}
