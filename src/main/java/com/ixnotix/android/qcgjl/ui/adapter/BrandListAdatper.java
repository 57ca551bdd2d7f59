/*
 * Binds BrandVo rows into brand list items. The `type` value is set by a constructor or `setType`
 * and picks the mode: types 1, 4 and 5 group rows by their distance string, type 3 groups them by
 * first letter, and type 2 shows no group label. A group label shows only on the first row of its
 * group, which is found by a linear scan of `mDatas`. The HeaderAdapter methods let HeadListView
 * fill and push a pinned header from the same grouping. Tapping the favor icon sends a
 * brand-concern request when the user is logged in, and otherwise opens login.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.ixnotix.android.qcgjl.application.MyApplication;
import com.ixnotix.android.qcgjl.net.util.DialogHttpAction;
import com.ixnotix.android.qcgjl.net.util.HttpRequest;
import com.ixnotix.android.qcgjl.net.util.UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.fragment.BaseFragment;
import com.ixnotix.android.qcgjl.ui.view.HeadListView;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BrandVo;
import com.ixnotix.android.qcgjl.vo.StyleVo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class BrandListAdatper extends CommonAdapter<BrandVo> implements
		SectionIndexer, HeadListView.HeaderAdapter {

	/**
	 * Display mode: 1, 4 and 5 group by distance, 2 shows no group label, and 3 groups by first
	 * letter; any other value only binds the name, logo and favor click.
	 */
	private int type = 1;

	MyApplication app;
	/**
	 * Maps category ids to display names, used only in type 3 to build the classify text.
	 */
	Map<String, String> brandCategory;
	/**
	 * Passed to DialogHttpAction for the favor request; only the six-argument constructor sets it.
	 */
	BaseFragment baseFragment;

	BitmapUtils bitmapUtils;
	/**
	 * Uses the same drawable while loading and on failure, so a missing logo looks like a loading
	 * one.
	 */
	BitmapDisplayConfig config;
	


	public BrandListAdatper(Context context, BaseFragment baseFragment, List<BrandVo> mDatas,
			int itemLayoutId, int type, MyApplication app) {
		super(context, mDatas, itemLayoutId);
		this.type = type;
		this.app = app;
		this.baseFragment = baseFragment;
		bitmapUtils = new BitmapUtils(context);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(
				R.drawable.brand_fail_image));
		config.setLoadingDrawable(mContext.getResources().getDrawable(
				R.drawable.brand_fail_image));
		brandCategory = StyleVo.getStylesMap();
	}

	/**
	 * Fixed to type 2 with the item_main_brand layout, and takes the application object from the
	 * context.
	 */
	public BrandListAdatper(Context context, List<BrandVo> mDatas
			) {
		super(context, mDatas, R.layout.item_main_brand);
		this.type = 2;
		this.app = (MyApplication) context.getApplicationContext();
		bitmapUtils = new BitmapUtils(context);
		config = new BitmapDisplayConfig();
		config.setLoadFailedDrawable(mContext.getResources().getDrawable(
				R.drawable.brand_fail_image));
		config.setLoadingDrawable(mContext.getResources().getDrawable(
				R.drawable.brand_fail_image));
		brandCategory = StyleVo.getStylesMap();
	}

	@Override
	public void convert(ViewHolder helper, final BrandVo item, int position) {
		switch (type) {
		// 品牌列表
		case 1:
		case 4:
			// 这是LBS距离排序
		case 5:
			// A label shows when this row is the first with exactly this distance string, so rows
			// with equal distances must be adjacent; for distances "1km","1km","2km", rows 0 and 2
			// show it.
			String distance = getDistanceSectionForPosition(position);
			if (position == getDistancePositionForSection(distance)) {
				helper.setViewVisible(R.id.inital, View.VISIBLE);
				helper.setText(R.id.inital, item.getDistance());
			} else {
				helper.setViewVisible(R.id.inital, View.GONE);
			}
			helper.setViewVisible(R.id.brand_lbs, View.VISIBLE);
			helper.setText(R.id.brand_classify, item.getCategorys());
			checkCouponAndDiscountAndFavor(helper, item);

			break;
		case 2:
			helper.setViewVisible(R.id.inital, View.GONE);
			helper.setViewVisible(R.id.brand_lbs, View.GONE);
			helper.setText(R.id.brand_classify, item.getCategorys());
			checkCouponAndDiscountAndFavor(helper, item);
			break;
		case 3:
			// The section is the character code of the first letter, for example 65 for 'A'; the
			// lookup returns the first row whose upper-cased first letter has that code.
			int section = getSectionForPosition(position);
			if (position == getPositionForSection(section)) {
				helper.setViewVisible(R.id.inital, View.VISIBLE);
				helper.setText(R.id.inital, item.getFirstAlphabet());
			} else {
				helper.setViewVisible(R.id.inital, View.GONE);
			}
			helper.setViewVisible(R.id.brand_lbs, View.GONE);
			helper.setViewVisible(R.id.coupon_icon, View.GONE);
			helper.setViewVisible(R.id.discount_icon, View.GONE);
			helper.setViewVisible(R.id.brand_favor, View.GONE);
			// categoryIds is comma-separated; ids missing from the map or mapped to empty names
			// are skipped, and each name is followed by a space, so "3,7" with only 3 mapped gives
			// "Name3 ".
			if(!StringUtil.isEmpty(item.getCategoryIds())){
				List<String> categorys=analysisBrandCategory(item.getCategoryIds());
				StringBuffer categoryString=new StringBuffer();
				for (String category : categorys) {
					if(!StringUtil.isEmpty(brandCategory.get(category))){
						categoryString.append(brandCategory.get(category));
						categoryString.append(" ");
					}
				}
				helper.setText(R.id.brand_classify, categoryString.toString());
			}else{
				helper.setText(R.id.brand_classify, "");
			}
			break;


		default:
			break;
		}
		
		// Set again on every bind because row views are reused, so the click acts on the item
		// bound now.
		helper.getView(R.id.brand_favor).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				callBrandConcern(item, (ImageView) helper.getView(R.id.brand_favor));
			}
		});

		// Logo URLs are relative and are joined to API_BASE.
		bitmapUtils.display(helper.getView(R.id.brand_icon), UrlUtil.API_BASE
				+ item.getBrandLogoUrl(), config);
		 helper.setText(R.id.brand_name, item.getBrandName());

	}

	/**
	 * Toggles the follow state on the server; only the server's reply sets the new state, which is
	 * not changed locally first.
	 */
	protected void callBrandConcern(final BrandVo brandVo, final ImageView imageView) {
		if (app.checkLogin()) {
			Map<String, String> map = new HashMap<>();
			map.put("userId", app.getUserId_2());
			map.put("brandId", brandVo.getBrandId());
			HttpRequest.HttpAction result = new DialogHttpAction(baseFragment) {
				@Override
				public void onErrcodeIs0(String response) {
					JSONObject result =JSONObject.parseObject(response);
					// Reads datas.status from the reply; 1 later shows the favored icon.
					int status= result.getJSONObject("datas").getIntValue("status");
					brandVo.setIsFondBrand(status);
					// Rebinding redraws the icon from the updated item, and the broadcast lets
					// other listeners refresh followed brands.
					notifyDataSetChanged();
					mContext.sendBroadcast(new Intent("refreshBrandAttention"));
				}
			};
			HttpRequest.getRequest(UrlUtil.BRANDCONCERN, map, result);
		}else {
			app.login(mContext);
		}
	}

	/**
	 * Each flag shows its icon only when it equals 1; every other value hides it, so a reused view
	 * never keeps a stale icon.
	 */
	private void checkCouponAndDiscountAndFavor(ViewHolder helper, BrandVo item) {
		if (item.getIsCoupon() == 1) {
			helper.setViewVisible(R.id.coupon_icon, View.VISIBLE);
		} else {
			helper.setViewVisible(R.id.coupon_icon, View.GONE);
		}

		if (item.getIsDiscount() == 1) {
			helper.setViewVisible(R.id.discount_icon, View.VISIBLE);
		} else {
			helper.setViewVisible(R.id.discount_icon, View.GONE);
		}

		if (item.getIsFondBrand() == 1) {
			helper.setImageResource(R.id.brand_favor, R.drawable.brand_favor_yes);
		} else {
			helper.setImageResource(R.id.brand_favor, R.drawable.brand_favor_no);
		}
	}

	@Override
	public int getSectionForPosition(int position) {
		// Returns the raw first character with no case change; an empty first-alphabet string
		// makes charAt throw.
		return mDatas.get(position).getFirstAlphabet().charAt(0);
	}

	public String getDistanceSectionForPosition(int position) {
		return mDatas.get(position).getDistance();
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan on every call, and it runs once per bound row in type 3.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mDatas.get(i).getFirstAlphabet();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		// -1 matches no position, so the row's label stays hidden.
		return -1;
	}

	public int getDistancePositionForSection(String distance) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mDatas.get(i).getDistance();
			if (sortStr.equals(distance)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	/**
	 * HeaderAdapter 方法
	 */

	@Override
	public int getHeaderState(int position) {
		// Returns 0 for positions out of range, 2 when the next row starts a new group so the
		// pinned header is pushed, and 1 otherwise.
		if (position >= 0 && position < mDatas.size()) {
			if (position < mDatas.size() - 1) {
				BrandVo lastBrand = getItem(position + 1);
				if (type == 1 || type == 4 || type == 5) {
					return lastBrand.getDistance()
							.equals(mDatas.get(position).getDistance()) ? 1 : 2;
				} else if (type == 3) {
					return (lastBrand.getFirstAlphabet()
							.equals(mDatas.get(position).getFirstAlphabet()))? 1 : 2;
				}
			}
			// Also reached for the last row and for type 2, where there is no grouping.
			return 1;
		}
		return 0;
	}

	@Override
	public void configureHeader(View header, int position) {
		// The label view is named date but holds the group label: the distance or the first
		// letter.
		TextView date = (TextView) header.findViewById(R.id.inital);
		switch (type) {
		case 1:
		case 4:
		case 5:
			date.setText(mDatas.get(position).getDistance());
			break;
		case 3:
			date.setText(mDatas.get(position).getFirstAlphabet());
			break;

		default:
			break;
		}
	}

	/**
	 * Arrays.asList gives a fixed-size list backed by the split array.
	 */
	private List<String> analysisBrandCategory(String category) {
		String [] categorys =category.split(",");
		return Arrays.asList(categorys);
	}

	private List<String> analysisBrandStyle(String style) {
		String [] styles =style.split(",");
		return Arrays.asList(styles);
	}
	
	public int getType() {
		return type;
	}

	/**
	 * Takes effect for rows bound and header states queried after the change.
	 */
	public void setType(int type) {
		this.type = type;
	}

	

}
