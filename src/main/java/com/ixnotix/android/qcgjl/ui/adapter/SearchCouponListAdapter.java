/*
 * Shows coupon search results from a SearchkeywordsCoupon in a list. Each row gets the brand logo
 * through Volley's NetworkImageView, the brand name, the coupon title, a validity range and a
 * price. When fromMore is false, the list acts as one section of a larger result screen: the first
 * row carries a "优惠" header, and the last row carries a more button when the data reports more
 * results. Pressing the button calls the ClickMore interface declared here, which
 * SearchBrandListAdapter also uses. notifyData swaps in new results and redraws.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.ixneria.android.util.VolleyUtil;
import com.ixnotix.android.qcgjl.entity.CouponSearch;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsCoupon;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.LruImageCache;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

//优惠券
public class SearchCouponListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 when the constructor gets null data or a null list.
	 */
	private List<CouponSearch> couponDatas = new ArrayList<CouponSearch>();
	private LayoutInflater inflater;
	/**
	 * Can only be null while couponDatas is empty, so setCouponItem's call to data.isIsMore only
	 * runs when data is set.
	 */
	SearchkeywordsCoupon data;
	private ClickMore clickMore;
	/**
	 * True hides the section header and the more button on every row.
	 */
	private boolean fromMore = true;
	String keyWord;
	private ImageLoader mImageLoader;
	private Activity activity;

	public SearchCouponListAdapter(Context context, SearchkeywordsCoupon data, String keyWord, boolean fromMore) {
		// The context must be an Activity, or this cast throws
		// ClassCastException.
		activity = (Activity)context;
		this.fromMore = fromMore;
		inflater = LayoutInflater.from(context);
		this.data = data;
		if (data != null) {
			if (data.getCouponList() != null) {
				couponDatas = data.getCouponList();
			}
		}
			
		// The Volley loader is backed by the LruImageCache singleton, so loaders built the same
		// way share cached logos.
		mImageLoader = VolleyUtil.getImageLoader(context, LruImageCache.getInstance());

		this.keyWord = keyWord;
	}

	/**
	 * Only redraws. The argument is not read, and the current coupon list stays as it is.
	 */
	public void clear(SearchkeywordsCoupon data2) {
		notifyDataSetChanged();
	}

	/**
	 * data must be non-null here, and the new coupon list replaces the old one directly (a null list becomes empty).
	 */
	public void notifyData(SearchkeywordsCoupon data) {
		this.data = data;
		couponDatas = data.getCouponList() != null ? data.getCouponList() : new ArrayList<CouponSearch>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return couponDatas.size();
	}

	@Override
	public CouponSearch getItem(int position) {
		return couponDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderYouHuiQuan vh;
		// Views are looked up once per inflated row and reused from the tag afterwards.
		if (convertView == null) {
			vh = new ViewHolderYouHuiQuan();
			convertView = inflater.inflate(R.layout.search_detials_list_item_youhuiquan, null);
			vh.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
			vh.title = (TextView) convertView.findViewById(R.id.title);
			vh.price = (TextView) convertView.findViewById(R.id.price);
			vh.brand = (TextView) convertView.findViewById(R.id.brand);
			vh.type = (TextView) convertView.findViewById(R.id.type);
			vh.time = (TextView) convertView.findViewById(R.id.time);
			vh.more = (TextView) convertView.findViewById(R.id.more);
			vh.line = convertView.findViewById(R.id.line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolderYouHuiQuan) convertView.getTag();
		}
		setCouponItem(position, vh);
		return convertView;
	}
	
	private int getColorPink(){
		return activity.getResources().getColor(R.color.pink);
	}

	/**
	 * Every view is set on each call, so a recycled row shows only the current coupon.
	 */
	public void setCouponItem(final int position, ViewHolderYouHuiQuan vh) {
		CouponSearch couponVo = getItem(position);
		vh.brand.setText(couponVo.getBrandName());
		vh.title.setText(couponVo.getCouponTitle());
		vh.brand.setText(couponVo.getBrandName());
		vh.type.setText("优惠");
		// Both dates go through Long.valueOf and then TextUtil.longTodate2, and are joined into
		// "有效期:begin~end".
		vh.time.setText("有效期:"+TextUtil.longTodate2(Long.valueOf(couponVo.getBeginDate()))+"~"+TextUtil.longTodate2(Long.valueOf(couponVo.getEndDate())));
		// A cost of 0 shows "免费" in place of a price. Any other cost is formatted by
		// TextUtil.formatPrice after a "￥" sign.
		if (couponVo.getCostPrice() == 0) {
			vh.price.setText("免费");
		}else{
			vh.price.setText("￥"+TextUtil.formatPrice(couponVo.getCostPrice()));
		}
		// The logo path is appended to the fixed base address and loaded through the shared Volley
		// loader.
		vh.icon.setImageUrl("http://api.shop.example/app_admin_v330/" + couponVo.getBrandLogoUrl(), mImageLoader);
		
		//more点击
		if (data.isIsMore() && position == getCount()-1 && !fromMore) {
			vh.more.setVisibility(View.VISIBLE);
			vh.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (clickMore != null) {
						clickMore.onClickMore();
					}
				}
			});
		}else{
			vh.more.setVisibility(View.GONE);
		}
		
		//fromMore 标识不显示  item头部，
		if (position == 0 && !fromMore) {
			vh.type.setVisibility(View.VISIBLE);
		}else{
			vh.type.setVisibility(View.GONE);
		}
		
		//优惠券item  设置线
		if (position != getCount() - 1) {
			vh.line.setVisibility(View.GONE);
		}else{
			vh.line.setVisibility(View.VISIBLE);
		}
	}
	
	class ViewHolderYouHuiQuan {
		NetworkImageView icon;
		TextView brand;
		TextView type;
		TextView title;
		TextView price;
		TextView more;
		TextView time;
		View line;

	}

	public ClickMore getClickMore() {
		return clickMore;
	}

	public void setClickMore(ClickMore clickMore) {
		this.clickMore = clickMore;
	}

	// 点击更多回调
	public interface ClickMore {
		void onClickMore();
	}
}
