/*
 * Binds each brand search result into an item_brand row: the formatted distance if there is one,
 * the logo loaded with Picasso, the category and English name, and a nested list of that brand's
 * coupons and discounts built by NearByCouponAdapter. Two click paths leave the row, both into
 * MainDetailsActivity with a "url" extra: the header opens the brand page, and a nested row opens
 * a coupon or discount page. Both listeners capture the same final item, so the nested list's
 * positions index the very list that was handed to the nested adapter.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.squareup.picasso.Picasso;
import com.ixnotix.android.qcgjl.net.util.H5UrlUtil;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.activity.MainDetailsActivity;
import com.ixnotix.android.qcgjl.ui.view.MyListView;
import com.ixnotix.android.qcgjl.util.StringUtil;
import com.ixnotix.android.qcgjl.util.ViewHolder;
import com.ixnotix.android.qcgjl.vo.BrandSerchVo;
import com.ixnotix.android.qcgjl.vo.CouponOrDiscountVo;

import java.util.List;

/**
 * 商家详情中的品牌详情适配器
 */
public class MainSearchBrandDetailsAdapter extends CommonAdapter<BrandSerchVo> {
	BitmapDisplayConfig config ;
	
	public MainSearchBrandDetailsAdapter(Context context,
			List<BrandSerchVo> mDatas) {
		super(context, mDatas, R.layout.item_brand);
	}

	@Override
	public void convert(ViewHolder helper, final BrandSerchVo item, int position) {
		TextView lbs = helper.getView(R.id.brand_lbs);
		// Both branches set the visibility, so a reused row never keeps the previous brand's
		// distance.
		if(!StringUtil.isEmpty(item.getDistance())){
			lbs.setText(StringUtil.fomateDistance(item.getDistance()));
			lbs.setVisibility(View.VISIBLE);
		}else{
			lbs.setVisibility(View.GONE);
		}
		//品牌logo
		ImageView brand_icon = helper.getView(R.id.brand_icon);
		// The same drawable serves as placeholder while loading and as the image on failure, so
		// the slot never shows a stale logo from a reused row.
		Picasso.with(mContext).load(item.getBrandLogoUrl())
							  .placeholder(R.drawable.brand_fail_image)
							  .error(R.drawable.brand_fail_image).into(brand_icon);
		
		helper.getView(R.id.headview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//跳转到品牌详情页面
				Intent intent = new Intent(mContext, MainDetailsActivity.class);
				intent.putExtra("url", H5UrlUtil.getBrandDetailsUrl(item.getBrandId()));
				// mContext may not be an Activity, and Android requires NEW_TASK to start an
				// activity from a non-Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
		// getCategorys() must be non-null here, or binding the row throws a NullPointerException.
		helper.setText(R.id.brand_classify, item.getCategorys().getCategoryName());
		helper.setText(R.id.brand_name, item.getBrandNameEn());
		MyListView listView = helper.getView(R.id.search_brand_list);
		//空视图
		listView.setEmptyView(helper.getView(R.id.empty_view));
		// When the coupon list is null, the adapter is cleared here and the empty view set above is
		// what stands in.
		if(item.getBrandCouponOrDiscountDto() !=null){
			// A fresh nested adapter is built on every bind, so the nested list always reflects
			// this item's current coupon list.
			NearByCouponAdapter adapter = new NearByCouponAdapter(mContext,item.getBrandCouponOrDiscountDto(),R.layout.item_coupon);
			helper.setListViewAdapter(R.id.search_brand_list, adapter);
		}else{
			listView.setAdapter(null);
		}
		
		// If the coupon list is null, the adapter was cleared above and the list has no rows, so
		// this listener has nothing to fire on.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position counts rows of the nested list, which come from this same list, so it
				// is used directly as an index.
				CouponOrDiscountVo couponOrDiscountVo = item.getBrandCouponOrDiscountDto().get(position);
				String type = couponOrDiscountVo.getType();
				Intent intent = new Intent();
				// In this list, type "coupon" or "1" is a coupon; any other type opens the discount
				// page.
				if("coupon".equals(type) || "1".equals(type)){//优惠券
					intent.setClass(mContext, MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getCouponDetailsUrl(couponOrDiscountVo.getId()));
					intent.putExtra("cache", false);
				}else{//优惠活动
					intent.setClass(mContext, MainDetailsActivity.class);
					intent.putExtra("url", H5UrlUtil.getDisountDetailsUrl(couponOrDiscountVo.getId()));
					intent.putExtra("cache", false);
				}
				// Needed for the same non-Activity context reason as the header click.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});
	}

}
