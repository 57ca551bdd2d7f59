/*
 * Shows the detail page for one discount, whose id arrives in the launching intent's "discountId"
 * extra. initView binds the widgets, initTitleBar wires the title buttons, and getData uses those
 * widgets, so the base class must call initView before getData. getData fires the detail request,
 * which fills every view, the favour flag and brandId, and the share request, which caches
 * shareVo. It then builds the empty picture pages, the related-offers list and their adapters.
 * Clicks lead to the store list, the map screen, login, or a related offer, and returning from
 * login with RESULT_OK reloads the detail.
 */
package com.ixnotix.android.qcgjl.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixnotix.android.qcgjl.file.util.CityDistrictUtil;
import com.ixnotix.android.qcgjl.file.util.LocationUtil;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.EmptyHttpAction;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.adapter.DiscountViewpagerAdapter;
import com.ixnotix.android.qcgjl.ui.adapter.MainSearchBrandCouponListAdapter;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.util.ShareUtil;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.TimeUtil;
import com.ixnotix.android.qcgjl.util.Xutils;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;
import com.ixnotix.android.qcgjl.vo.DiscountDetailVo;
import com.ixnotix.android.qcgjl.vo.ShareVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* 文件描述：优惠详情界面
*/

public class DiscountDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {

	private TextView title_mid;
	private View title_favor;

	private ViewPager viewpager;
	private ImageView brandIcon;
	private TextView brandName;
	private TextView desc;
	private TextView time;

	private View mall_lay;
	private TextView address;
	private TextView distance;
	private TextView mall;

	private View seeMore;

	private View other;
	private MyListView otherYouhui;
	/**
	 * Related coupons and discounts for otherYouhui; each detail response clears and refills this
	 * list in place, then calls notifyDataSetChanged.
	 */
	List<CouponOrDiscountVo> mDatas;
	private MainSearchBrandCouponListAdapter adapter;

	private TextView pic_num;
	/**
	 * Cached by callShare; while it is still null, a share tap fetches it and opens the dialog
	 * when it arrives.
	 */
	private ShareVo shareVo;
	/**
	 * Last detail response; it stays null until the request returns, which is why the address
	 * click checks it.
	 */
	private DiscountDetailVo detailVo;
	private String discountId;
	/**
	 * Taken from the detail response and passed to StoreListActivity; null before then.
	 */
	private String brandId;
	/**
	 * Picture pager pages, one inflated view per picture URL, rebuilt on every detail response.
	 */
	List<View> views;
	private DiscountViewpagerAdapter viewpagerAdapter;
	/**
	 * Count of distinct pictures before any duplication; onPageSelected reduces page positions
	 * modulo this value.
	 */
	private int viewSize = 0;
	/**
	 * Mirrors the collected state the server reports and picks the title bar icon in setFavorPic.
	 */
	private boolean isFavor = false;

	@Override
	protected void initView() {
		Intent i = getIntent();
		// 获取上个界面传过来的优惠Id
		if (i != null) {
			discountId = i.getStringExtra("discountId");
		}
		// 布局
		setContentView(R.layout.activity_discount_detail);
		// 轮播
		viewpager = (ViewPager) findViewById(R.id.discount_viewpager);
		// 品牌图片
		brandIcon = (ImageView) findViewById(R.id.discount_brand_icon);
		// 品牌文字
		brandName = (TextView) findViewById(R.id.discount_brand_name);
		// 描述
		desc = (TextView) findViewById(R.id.discount_desc);
		// 有效期
		time = (TextView) findViewById(R.id.discount_time);
		// 优惠地址容器
		mall_lay = findViewById(R.id.discount_mall_lay);
		// 优惠地址
		address = (TextView) findViewById(R.id.discount_address);

		// 距离
		distance = (TextView) findViewById(R.id.discount_distance);
		// 商圈
		mall = (TextView) findViewById(R.id.discount_mall);
		// 其他优惠容器
		other = findViewById(R.id.discount_other_lay);
		// 其他优惠
		otherYouhui = (MyListView) findViewById(R.id.discount_other_listview);
		otherYouhui.setFocusable(false);
		// 图片数量
		pic_num = (TextView) findViewById(R.id.num);
		// 查看全部
		seeMore = findViewById(R.id.discount_see_more);

		// 添加监听
		seeMore.setOnClickListener(this);
		address.setOnClickListener(this);
	}

	@Override
	protected void initTitleBar() {
		// 返回
		findViewById(R.id.title_details_back).setOnClickListener(this);
		// 收藏
		title_favor = findViewById(R.id.title_details_favor);
		title_favor.setOnClickListener(this);
		// 分享
		findViewById(R.id.title_details_share).setOnClickListener(this);
		// 标题
		title_mid = (TextView) findViewById(R.id.title_details_title);
		// Left blank here and set to the brand's English name once the detail arrives.
		title_mid.setText("");

	}

	/**
	* 到达百度地图
	* 
	* @param mallName
	* @param latitude
	* @param longitude
	* @param address
	*/
	private void toBaidu(String mallName, Double latitude, Double longitude,
			String address) {
		// Latitude and longitude travel as Double extras, so the map screen has to read them as
		// doubles.
		Intent intent = new Intent(DiscountDetailActivity.this,
				BDMapActivity.class);
		intent.putExtra("mall_name", mallName);
		intent.putExtra("mall_latitude", latitude);
		intent.putExtra("mall_longitude", longitude);
		intent.putExtra("mall_address", address);
		startActivity(intent);
	}

	@Override
	protected void getData() {
		// The detail request is sent before mDatas, views and both adapters exist, but its
		// callback uses all of them, so it relies on the response being handled after getData
		// returns.
		callDiscountDetail();
		// Prefetches share content without showing anything, so a later share tap can open the
		// dialog at once.
		callShare(false);
		// 其他优惠列表
		mDatas = new ArrayList<CouponOrDiscountVo>();
		adapter = new MainSearchBrandCouponListAdapter(
				DiscountDetailActivity.this, mDatas, R.layout.item_coupon);
		otherYouhui.setAdapter(adapter);
		otherYouhui.setDivider(new ColorDrawable(getResources().getColor(
				R.color.white)));
		otherYouhui.setDividerHeight((int) getResources()
				.getDimension(R.dimen.y5));
		otherYouhui.setOnItemClickListener(this);

		views = new ArrayList<View>();
		viewpagerAdapter = new DiscountViewpagerAdapter(views);
		viewpager.setAdapter(viewpagerAdapter);
	}

	/**
	* 设置收藏图
	*/
	private void setFavorPic() {
		// Called after each detail or collect response so the icon always matches isFavor.
		if (isFavor) {
			title_favor.setBackground(getResources().getDrawable(
					R.drawable.favor_yes));
		} else {
			title_favor.setBackground(getResources().getDrawable(
					R.drawable.favor_no));
		}
	}

	/**
	* 分享
	*/
	private void callShare(final boolean directShare) {
		// contentType 2 plus the discount id selects this discount's share content. directShare
		// true opens the share dialog as soon as the content arrives, while false only caches it.
		Map<String, String> map = new HashMap<String, String>();
		// 分享内容类型
		map.put("contentType", "2");
		// 分享内容id
		map.put("contentId", discountId);
		HttpRequest.HttpAction result = new EmptyHttpAction() {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				shareVo = JSONObject.parseObject(object.getString("datas"),
						ShareVo.class);
				if(directShare) {
					ShareUtil
					.getNomalOnekeyShare(
							DiscountDetailActivity.this,
							shareVo)
					.show();
				}
			}
		};
		HttpRequest.getRequest("http://api.mall.example/app_admin_v400/api/sharecontent/list", map, result);
	}

	/**
	* 优惠详情
	*/
	private void callDiscountDetail() {
		// Location and city are sent along with the id; the distance field in the response is
		// shown only when it is non-empty.
		Map<String, String> map = new HashMap<String, String>();
		// 优惠Id
		map.put("discountId", discountId);
		// 经度
		map.put("longitude", LocationUtil.getLong(this));
		// 纬度
		map.put("latitude", LocationUtil.getLat(this));
		map.put("userId", application.getUserId_2());
		// 城市Id
		map.put("cityId", CityDistrictUtil.getCityId(this));
		

		HttpRequest.HttpAction result = new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				detailVo = JSONObject.parseObject(object.getString("datas"),
						DiscountDetailVo.class);
				
				// Only an isCollected of 1 marks the discount as favoured; "0" or an empty value
				// clear the flag.
				if(!StringUtil.isEmpty(detailVo.getIsCollected()) && Integer.parseInt(detailVo.getIsCollected()) == 1) {
					isFavor = true;
				}else{
					isFavor = false;
				}
				setFavorPic();
				
				brandId = detailVo.getBrandId();
				// 标题
				title_mid.setText(detailVo.getBrandNameEn());
				// The see-all link appears only when storeNum exceeds 1, so "3" shows it while "1"
				// or an empty value hide it.
				if (StringUtil.isEmpty(detailVo.getStoreNum())) {
					seeMore.setVisibility(View.GONE);
				} else if (Integer.parseInt(detailVo.getStoreNum()) > 1) {
					seeMore.setVisibility(View.VISIBLE);
				} else {
					seeMore.setVisibility(View.GONE);
				}

				// Begin and end dates arrive as numeric strings, are parsed to long and are
				// formatted by TimeUtil with the pattern yyyy.MM.dd.
				time.setText("有效期："
						+ TimeUtil.longTodate(Long.parseLong(detailVo.getBeginDate()), "yyyy.MM.dd")
						+ "至" + TimeUtil.longTodate(Long.parseLong(detailVo.getEndDate()), "yyyy.MM.dd"));
				
				desc.setText(detailVo.getDiscountDesc());

				// A missing picture list is treated as empty, so the counter and the loop below
				// never see null.
				List<String> otherPicUrls = detailVo.getOtherPicUrls() != null ? detailVo.getOtherPicUrls() : new ArrayList<String>();


				// The counter is hidden only for exactly one picture; with none it still shows, as
				// 1/0.
				if(otherPicUrls != null && otherPicUrls.size() == 1) {
					pic_num.setVisibility(View.GONE);
				}else{
					pic_num.setVisibility(View.VISIBLE);
					pic_num.setText("1/"+otherPicUrls.size());
				}

				// Old pages are dropped so that a reload after login does not append a second set.
				views.clear(); 

				// viewSize keeps the real count. With 2 or 3 pictures the list is doubled to 4 or
				// 6 pages, so 3 pictures become pages A B C A B C.
				viewSize = otherPicUrls.size();
				if(viewSize < 4 && viewSize > 1) {
					// A new list is built so the second addAll does not change detailVo's own
					// list.
					otherPicUrls = new ArrayList<String>(detailVo.getOtherPicUrls());
					otherPicUrls.addAll(detailVo.getOtherPicUrls());
				}
				
				for(int i=0; i<otherPicUrls.size(); i++) {
					View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_discover_detail_viewpager, null);
					ImageView img = (ImageView) view.findViewById(R.id.pic);
					// Picture and logo paths are relative and get the API base prefixed before
					// Xutils loads them.
					Xutils.getBmpUtilInstance(DiscountDetailActivity.this).display(img, "http://api.mall.example/app_admin_v400/"+otherPicUrls.get(i));
					views.add(view);
				}
				viewpagerAdapter.notifyDataSetChanged();
				// Attached after the pages and viewSize are set, so page changes use the current
				// picture count.
				viewpager.setOnPageChangeListener(DiscountDetailActivity.this);

				// The related-offers section is hidden when the response has none.
				if (detailVo.getCouponOrDiscounts() != null
						&& detailVo.getCouponOrDiscounts().size() > 0) {
					other.setVisibility(View.VISIBLE);
					mDatas.clear();
					mDatas.addAll(detailVo.getCouponOrDiscounts());
					adapter.notifyDataSetChanged();
				} else {
					other.setVisibility(View.GONE);
				}
				Xutils.getBmpUtilInstance(DiscountDetailActivity.this).display(brandIcon, "http://api.mall.example/app_admin_v400/"+detailVo.getBrandLogoUrl());
				brandName.setText(detailVo.getBrandNameEn());

				// Address, mall and distance are shown only when the offer is tied to a mall id.
				if (!StringUtil.isEmpty(detailVo.getMallId())) {
					mall_lay.setVisibility(View.VISIBLE);
					address.setText(detailVo.getAddress());
					mall.setText(detailVo.getMallName());
					if (StringUtil.isEmpty(detailVo.getDistance())) {
						distance.setVisibility(View.GONE);
					} else {
						distance.setVisibility(View.VISIBLE);
						distance.setText(StringUtil.fomateDistance(detailVo
								.getDistance()));
					}
					distance.setText(StringUtil.fomateDistance(detailVo
							.getDistance()));
				} else {
					mall_lay.setVisibility(View.GONE);
				}
			}
		};

		HttpRequest.getRequest("http://api.mall.example/app_admin_v400/api/discount/detail", map, result);
	}

	/**
	* 收藏/取消收藏
	*/
	private void callUserCollect() {
		// Type 2 with objectId targets this discount. The status the server returns, not the tap
		// itself, decides the new isFavor, so the icon follows whatever state the server reports
		// after adding or removing.
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", application.getUserId_2());
		map.put("type", "2");
		map.put("objectId", discountId);
		HttpRequest.HttpAction result = new DialogHttpAction(this) {
			@Override
			public void onErrcodeIs0(String response) {
				JSONObject object = JSONObject.parseObject(response);
				JSONObject datas = object.getJSONObject("datas");
				String status = datas.getString("status");
				if(!StringUtil.isEmpty(status) && Integer.parseInt(status) == 1) {
					isFavor = true;
				}else{
					isFavor = false;
				}
				setFavorPic();
			}
		};
		HttpRequest.getRequest("http://api.mall.example/app_admin_v400/api/userCollect/add", map, result);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_details_back:
			finish();
			break;
		case R.id.title_details_favor:
			// 收藏
			if (application.checkLogin()) {
				callUserCollect();
			} else {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.title_details_share:
			// Uses the cached share content when it is present; otherwise it fetches it with
			// directShare true so the dialog opens once the content arrives.
			if(shareVo != null) {
				ShareUtil
				.getNomalOnekeyShare(
						DiscountDetailActivity.this,
						shareVo)
				.show();
			}else{
				callShare(true);
			}
			
			break;
		case R.id.discount_see_more:
			Intent i = new Intent(DiscountDetailActivity.this,
					StoreListActivity.class);
			// brandId is still null if this is tapped before the detail response.
			i.putExtra("brandId", brandId);
			i.putExtra("discountId", discountId);
			startActivity(i);
			break;
		case R.id.discount_address: // 到达百度地图
			// Needs a loaded detail with a latitude; the longitude is then parsed too and must
			// also be numeric.
			if (detailVo != null && !StringUtil.isEmpty(detailVo.getLatitude())) {
				toBaidu(detailVo.getMallName(),
						Double.parseDouble(detailVo.getLatitude()),
						Double.parseDouble(detailVo.getLongitude()), detailVo.getAddress());
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Type 1 opens the coupon's H5 page and type 0 opens another instance of this activity for
		// that discount; any other type does nothing.
		if (mDatas.get(position).getType().equals("1")) { // 优惠券跳转到优惠券详情
			intent.setClass(DiscountDetailActivity.this,
					MainDetailsActivity.class);
			intent.putExtra("url", H5UrlUtil.getCouponDetailsUrl(
					mDatas.get(position).getId()));
			startActivity(intent);
		} else if (mDatas.get(position).getType().equals("0")) { // 优惠跳转到优惠详情界面
			intent.setClass(DiscountDetailActivity.this,
					DiscountDetailActivity.class);
			intent.putExtra("discountId", mDatas.get(position).getId());
			startActivity(intent);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Maps a page back to its picture: with 3 pictures doubled to 6 pages, position 4 gives 4
		// % 3 + 1 = 2, shown as 2/3.
		pic_num.setText((position%viewSize)+1+"/"+viewSize);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any RESULT_OK, whatever the request code, reloads the detail, which refreshes isFavor
		// for the user who has just signed in.
		if (resultCode == Activity.RESULT_OK) {
			callDiscountDetail();
		}
	}
}
