/*
 * Lists the goods of one welfare section, named by the fuliid intent extra, in a grid under a
 * banner image inside a pull-to-refresh scroll view. initView wires the views, starts a request
 * for share data and binds the adapter to welfData. getData and a pull-down then request the
 * section, and the response callback refills welfData in place, sets the title and loads the
 * banner. The share popup exists only after its own response arrives, so the share button does
 * nothing before then. Tapping a grid cell opens WelfareWebActivity for that item, and the cart
 * icon asks for login first.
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
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.StaticHttpRequst;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.WelfareProductAdapter;
import com.ixnotix.android.qcgjl.ui.view.SharePopupWindow;
import com.ixnotix.android.qcgjl.util.ShareUtil;
import com.ixnotix.android.qcgjl.util.SharedPreferencesUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.vo.ShareVo;
import com.ixnotix.android.qcgjl.vo.WelfareListvo;
import com.ixnotix.android.qcgjl.vo.WelfareVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 生活福利商品列表页面
 */
public class WelfareProductActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, AdapterView.OnItemClickListener {
	private PullToRefreshScrollView pull;
	private TextView title_mid;
	private TextView title_left;
	private ImageView title_right;
	private View cart;
	private TextView cart_point;
	private ImageView banner;
	private GridView view;
	private WelfareProductAdapter adapter;
	/**
	 * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private List<WelfareVo> welfData;
	private List<WelfareVo> newData;
	/**
	 * Stays null until the share response has been parsed.
	 */
	private SharePopupWindow nomalOnekeyShare;
	/**
	 * Section id from the fuliid extra, used for the share call and as part of the list request
	 * path.
	 */
	private String welfareId;
	@Override
	protected void initView() {
		setContentView(R.layout.activity_welfare_product);
		view = (GridView) findViewById(R.id.grid_view);
		view.setOnItemClickListener(this);
		banner = (ImageView) findViewById(R.id.img_banner);
		cart_point = (TextView) findViewById(R.id.my_cart_point);
		cart = findViewById(R.id.cart_icon);
		cart.setOnClickListener(this);
		view.setFocusable(false);
		welfareId=getIntent().getStringExtra("fuliid");
		StaticHttpRequst.ParseJson<ShareVo> parse = new StaticHttpRequst.ParseJson<ShareVo>() {
			@Override
			public void parse(ShareVo obj) {
				String linkUrl = obj.getLink();
				// The city code is added as a query parameter: with & when the link already has a
				// query and with ? otherwise, so a link ending in ?a=1 becomes ?a=1&cityCode= plus
				// the code.
				if (linkUrl.contains("?")) {
					linkUrl = linkUrl + "&cityCode=" + CityDistrictUtil.getCityCode(getApplicationContext());
				} else {
					linkUrl = linkUrl + "?cityCode=" + CityDistrictUtil.getCityCode(getApplicationContext());
				}
				obj.setLink(linkUrl);
				nomalOnekeyShare = ShareUtil.getNomalOnekeyShare(WelfareProductActivity.this, obj);
				Log.i("TAG", obj.getLink());
			}
		};
		StaticHttpRequst.callShare(ShareType.WELFARE, welfareId,parse,this);
		pull = (PullToRefreshScrollView) findViewById(R.id.pull_scroll_view);
		welfData=new ArrayList<WelfareVo>();
		newData = new ArrayList<WelfareVo>();
		adapter = new WelfareProductAdapter(this, welfData);
		pull.setOnRefreshListener(this);
		view.setAdapter(adapter);
		// The cart badge starts from the count cached in shared preferences.
		String num = SharedPreferencesUtil.getShopNum(this);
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
		// The title starts empty and is set to the section name once data arrives.
		title_mid.setText("");
	}

	@Override
	protected void getData() {
		callWelfareData();
	}

	private void setCartNum(String num) {
		// The badge is hidden for null or empty text or exactly "0"; any other string, such as
		// "3", is shown as it is.
		if (!StringUtil.isEmpty(num) && !num.equals("0")) {
			cart_point.setVisibility(View.VISIBLE);
			cart_point.setText(num);
		} else {
			cart_point.setVisibility(View.GONE);
		}
	}
	private void callWelfareData(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("city", CityDistrictUtil.getCityCode(this));
		HttpRequest.HttpAction action = new EmptyHttpAction() {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object=JSONObject.parseObject(response);
				// Only a non-null parse result updates the list, title and banner.
				if (object!=null){
					JSONObject ja=object.getJSONObject("data");
					WelfareListvo vo=JSONObject.parseObject(ja.toJSONString(),WelfareListvo.class);
					welfData.clear();
					List<WelfareVo> wares=vo.getItems();
					// 两列网格：奇数个时补一个空项
					if(wares.size()%2!=0){
						wares.add(new WelfareVo());
					}
					welfData.addAll(wares);
					newData.clear();
					// notifyDataSetChanged is needed because the adapter holds welfData itself and
					// is not rebuilt.
					adapter.notifyDataSetChanged();
					title_mid.setText(vo.getName());
					// If the logo fails to load, list_fail_bg_big is shown in the banner instead.
					Picasso.with(WelfareProductActivity.this)
							.load(vo.getLogo_img())
							.error(R.drawable.list_fail_bg_big)
							.into(banner);
				}
			}
		};
		// The section id is part of the path; the city code is the only query parameter.
		HttpRequest.getWithToken(Api.WHOLES + "/" + welfareId, map, action,this );
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_icon:
			// Without a login, the login flow starts instead of the cart.
			if (!application.checkLogin()) {
				application.login(this);
			} else {
				startActivity(new Intent(this, CartActivity.class));
			}
			break;
			case R.id.title_left:
				finish();
				break;
			case R.id.title_right:
				// Ignored until the share response has created the popup.
				if(nomalOnekeyShare!=null){
					nomalOnekeyShare.show();
				}
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		callWelfareData();
		// onRefreshComplete is called right after the request is sent, not from the response
		// callback, so the indicator is reset without waiting for new data.
		pull.onRefreshComplete();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent mIntent = new Intent(this, WelfareWebActivity.class);
		// position indexes welfData directly, which works because the adapter was built on that
		// same list. The item number becomes both the URL argument and the wareId extra, and
		// isWelfare is set to false.
		String url = H5UrlUtil.getWelfareUrl(welfData.get(position).getNo() + "");
		mIntent.putExtra("url", url);
		mIntent.putExtra("isWelfare", false);
		mIntent.putExtra("wareId", welfData.get(position).getNo());
		startActivity(mIntent);
	}

}
