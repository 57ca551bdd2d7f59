/*
 * Shows one brand's detail screen. initView binds the views and reads the brandId extra, and
 * getData sets up empty list and pager adapters and sends a detail request. That request's success
 * callback fills the header, store info, coupon list and image carousel, and it uses adapter,
 * views and viewpagerAdapter, so those must already be assigned when it runs. Click handlers
 * expand the description, follow or unfollow the brand, or open the store list, map or login
 * screens. The status from the last follow request is kept and broadcast from finish.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.DiscountViewpagerAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.MainSearchBrandCouponListAdapter;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.BrandConcern;
import com.ixnotix.android.qcgjl.vo.BrandDetailsVo;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌详情
 *
 */
public class BrandDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Initial title text, set in initTitleBar; it is empty, so the title stays blank until the
	 * detail response replaces it with the brand's English name.
	 */
	private String brand_name = "";
	/**
	 * True while the description is collapsed, so the next tap expands it.
	 */
	private boolean isMore = true;

	/**
	 * Set from the server's isFondBrand value, then flipped locally on each follow tap without
	 * waiting for the server.
	 */
	private boolean isFavor = false; // 是否关注
	private ListView lv_discount;
	private LinearLayout other;  // 存在优惠券才显示
	private List<CouponOrDiscountVo> datas;
	private MainSearchBrandCouponListAdapter adapter;
	private BrandDetailsVo vo;

	private ViewPager activity_viewpager; // 轮播
	private DiscountViewpagerAdapter viewpagerAdapter;
	private List<View> views;
	private ImageView favor_icon, brand_logo, img_more;
	private TextView num, brand_Name, brand_Desc,
			tv_see_market, tv_address, tv_distance,
			storeName, title_mid;

	/**
	 * Number of image entries before any duplication; onPageScrolled uses it as the modulus. split
	 * always returns at least one element, so it is never 0 once the response has set it.
	 */
	private int viewSize;
	private String brandId;
	/**
	 * Follow status from the last successful concern response; finish broadcasts it only when it
	 * is non-empty.
	 */
	private String status;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_brand_particular);
		if (getIntent() != null) {
			brandId = getIntent().getStringExtra("brandId");
		}
		activity_viewpager = (ViewPager) findViewById(R.id.activity_viewpager);
		favor_icon = (ImageView) findViewById(R.id.favor_icon);
		num = (TextView) findViewById(R.id.num);
		brand_logo = (ImageView) findViewById(R.id.brand_logo);
		img_more = (ImageView) findViewById(R.id.img_more);
		brand_Name = (TextView) findViewById(R.id.brand_Name);
		brand_Desc = (TextView) findViewById(R.id.brand_Desc);
		tv_see_market = (TextView) findViewById(R.id.tv_see_market);
		lv_discount = (ListView) findViewById(R.id.lv_discount);
		other = (LinearLayout) findViewById(R.id.other);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		storeName = (TextView) findViewById(R.id.storeName);
		tv_address = (TextView) findViewById(R.id.tv_address);

		lv_discount.setFocusable(false);
		img_more.setOnClickListener(this);
		favor_icon.setOnClickListener(this);
		lv_discount.setOnItemClickListener(this);
		brand_Desc.setOnClickListener(this);
		tv_address.setOnClickListener(this);
		tv_see_market.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		findViewById(R.id.title_simple_left).setOnClickListener(this);
		title_mid = (TextView) findViewById(R.id.title_simple_mid);
		title_mid.setText(brand_name);
	}

	@Override
	protected void getData() {
		// Created before the request so the callback has a list to fill, and the adapter below
		// wraps this same list instance.
		datas = new ArrayList<CouponOrDiscountVo>();
		BrandDetailsJson();

		adapter = new MainSearchBrandCouponListAdapter(BrandDetailsActivity.this, datas, R.layout.item_coupon);
		lv_discount.setAdapter(adapter);

		views = new ArrayList<View>();
		viewpagerAdapter = new DiscountViewpagerAdapter(views);
		activity_viewpager.setAdapter(viewpagerAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent mIntent;
		switch (v.getId()) {
			case R.id.img_more:
			case R.id.brand_Desc:
				// Expanded shows up to 20 lines and collapsed shows 3. The arrow points the way
				// the next tap will move.
				if (isMore) {
					brand_Desc.setMaxLines(20);
					img_more.setImageResource(R.drawable.arrow_up);
				} else {
					brand_Desc.setMaxLines(3);
					img_more.setImageResource(R.drawable.arrow_down);
				}
				isMore = !isMore;
				break;

			case R.id.favor_icon:// 收藏

				// Following needs a non-empty user id; without one the login screen opens and
				// nothing is sent.
				if (!TextUtils.isEmpty(application.getUserId_2()) && application.getUserId_2() != "") {
					// The request goes out and the icon flips at once; the response only records
					// status, so the icon can disagree with the server if the request fails.
					concern();
					if (!isFavor) {
						favor_icon.setImageResource(R.drawable.favor_icon);
					} else {
						favor_icon.setImageResource(R.drawable.favor_icon_no);
					}
					isFavor = !isFavor;
				} else {
					mIntent = new Intent(BrandDetailsActivity.this, LoginActivity.class);
					startActivity(mIntent);
				}
				break;

			case R.id.tv_see_market: // 查看门店
				mIntent = new Intent(BrandDetailsActivity.this, StoreListActivity.class);
				mIntent.putExtra("brandId", brandId);
				startActivity(mIntent);
				break;

			case R.id.tv_address:
				// The map opens only when the response carried a latitude.
				if (vo != null && !StringUtil.isEmpty(vo.getLatitude())) {
					toBaidu(vo.getStoreName(), Double.parseDouble(vo.getLatitude()),
							Double.parseDouble(vo.getLongitude()), vo.getStoreAddress());
				}
				break;
			case R.id.title_simple_left:
				finish();
				break;
		}
	}

	private void toBaidu(String mallName, Double latitude, Double longitude, String address) {
		Intent intent = new Intent(BrandDetailsActivity.this, BDMapActivity.class);
		intent.putExtra("mall_name", mallName);
		intent.putExtra("mall_latitude", latitude);
		intent.putExtra("mall_longitude", longitude);
		intent.putExtra("mall_address", address);
		startActivity(intent);
	}

	private void BrandDetailsJson() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("brandId", brandId);
		// userId may be empty for a guest; the server still returns details, and isFondBrand then
		// sets the follow icon.
		map.put("userId", application.getUserId_2());
		map.put("cityId", CityDistrictUtil.getCityId(BrandDetailsActivity.this));
		map.put("longitude", LocationUtil.getLong(BrandDetailsActivity.this));
		map.put("latitude", LocationUtil.getLat(BrandDetailsActivity.this));

		HttpRequest.HttpAction result = new DialogHttpAction(BrandDetailsActivity.this) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				vo = JSONObject.parseObject(object.getString("datas"), BrandDetailsVo.class);
				// The coupon section is shown only when there is at least one entry. datas is
				// refilled in place so the adapter, which holds the same list, picks up the new
				// items.
				if (vo.getCouponOrDiscount() != null && vo.getCouponOrDiscount().size() > 0) {
					other.setVisibility(View.VISIBLE);
					datas.clear();
					datas.addAll(vo.getCouponOrDiscount());
					adapter.notifyDataSetChanged();
				} else {
					other.setVisibility(View.GONE);
				}
				title_mid.setText(vo.getBrandNameEn());// 标题

				brand_Name.setText(vo.getBrandNameEn());
				brand_Desc.setText(vo.getBrandDesc());
				// Posted so it runs after layout, when getLineCount reflects the rendered text.
				// Text longer than 3 lines is cut to 3 and the arrow appears; isMore stays true,
				// so the first tap expands it.
				brand_Desc.post(new Runnable() {

					@Override
					public void run() {
						System.out.println(">>>>>>>>>>" + brand_Desc.getLineCount());
						if (brand_Desc.getLineCount() > 3) {
							img_more.setVisibility(View.VISIBLE);
							brand_Desc.setMaxLines(3);
						} else {
							img_more.setVisibility(View.GONE);
						}

					}
				});

				tv_see_market.setText("查看全部门店(" + vo.getTotalStoreNum() + ")");
				tv_address.setText(vo.getStoreAddress());

				if (StringUtil.isEmpty(vo.getDistance())) {
					tv_distance.setVisibility(View.GONE);
				} else {
					tv_distance.setVisibility(View.VISIBLE);
					tv_distance.setText(StringUtil.fomateDistance(vo.getDistance()));
				}

				storeName.setText(vo.getStoreName());

				if (vo.getIsFondBrand() == 1) {
					isFavor = true;
					favor_icon.setImageResource(R.drawable.favor_icon);
				} else {
					isFavor = false;
					favor_icon.setImageResource(R.drawable.favor_icon_no);
				}
				Xutils.getBmpUtilInstance(BrandDetailsActivity.this).display(brand_logo,
						"http://api.shop.example/app_admin_v400/" + vo.getBrandLogoUrl());

				// 把品牌的各个图片分割出来
				String[] strarray = vo.getBrandPicUrl().split(",");
				// brandPicUrl is a comma-separated list. Each entry may carry extra fields after a
				// '|', and only the part before the first '|' is used as the image path.
				List<String> asList = Arrays.asList(strarray);
				List<String> mList = new ArrayList<String>();
				mList.addAll(asList);
				viewSize = asList.size();

				// A single image hides the page counter; otherwise it starts at "1/n".
				if (asList != null && viewSize == 1) {
					num.setVisibility(View.GONE);
				} else {
					num.setVisibility(View.VISIBLE);
					num.setText("1/" + viewSize); // 在轮播前设置viewpager索引
				}

				// With 2 or 3 images the list is doubled, so the pager has enough pages. For
				// example, 3 images give 6 pages, and the counter maps them back with a modulo. A
				// single image, or 4 or more, is not duplicated.
				if ((viewSize < 4) && viewSize > 1) {
					mList.addAll(asList); // 重复加载当前的数据
				}

				// 初始化viewpager的值
				views.clear();
				// Page views are rebuilt from scratch on each response, one per entry in mList,
				// including the duplicates.
				for (int i = 0; i < mList.size(); i++) {
					View view = LayoutInflater.from(BrandDetailsActivity.this.getApplicationContext()).inflate(
							R.layout.item_brand_details_viewpager, null);
					ImageView img = (ImageView) view.findViewById(R.id.brand_pic);
					String[] str = mList.get(i).split("\\|");
					System.out.println(">>>>>>" + str[0]);
					Xutils.getBmpUtilInstance(BrandDetailsActivity.this).display(img,
							"http://api.shop.example/app_admin_v400/" + str[0]);
					views.add(view);
				}
				viewpagerAdapter.notifyDataSetChanged();
				// The listener is attached only after viewSize is set, so onPageScrolled never
				// divides by zero.
				activity_viewpager.setOnPageChangeListener(BrandDetailsActivity.this);
			}
		};
		HttpRequest.getRequest("http://api.shop.example/app_admin_v400/api/brand/detail", map, result);
	}

	/**
	 * Sends the same request to follow and to unfollow; the returned status is the server's
	 * result. It is only stored here, and finish reports it.
	 */
	private void concern() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("brandId", brandId);
		map.put("userId", application.getUserId_2());

		HttpRequest.HttpAction result = new DialogHttpAction(BrandDetailsActivity.this) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				BrandConcern vo = JSONObject.parseObject(object.getString("datas"), BrandConcern.class);
				status = vo.getStatus();
			}
		};
		HttpRequest.getRequest("http://api.shop.example/app_admin_v400/api/userBrand/concern", map, result);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		// Type "0" opens the discount detail by id, and type "1" opens the coupon's web page in
		// MainDetailsActivity.
		if (datas.get(position).getType().equals("0")) {
			i.setClass(getApplicationContext(), DiscountDetailActivity.class);
			i.putExtra("discountId", datas.get(position).getId());
		} else if (datas.get(position).getType().equals("1")) {
			i.setClass(getApplicationContext(), MainDetailsActivity.class);
			i.putExtra("url", H5UrlUtil.getCouponDetailsUrl(datas.get(position).getId()));
		}
		startActivity(i);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Maps a duplicated page back to its original index. With 2 images and 4 pages, position 3
		// gives 3 % 2 + 1 = 2, so "2/2". onPageScrolled fires during drags with the leftmost
		// visible page.
		num.setText(((position % viewSize) + 1) + "/" + viewSize);
	}

	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void finish() {
		// Tells listeners of "refreshBrandAttention" the brand's new follow status, as an int, but
		// only when a follow request succeeded during this visit.
		Intent intent = new Intent("refreshBrandAttention");
		if (!StringUtil.isEmpty(status)) {
			intent.putExtra("brandId", brandId);
			intent.putExtra("status", Integer.parseInt(status));
			sendBroadcast(intent);
		}

		super.finish();
	}
}
