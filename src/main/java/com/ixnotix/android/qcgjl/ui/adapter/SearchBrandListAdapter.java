/*
 * Shows brand search results from a SearchkeywordsBrand in a list. Each row gets the brand logo
 * through Volley's NetworkImageView, the brand name, and coupon and discount markers. When
 * fromMore is false, the list acts as one section of a larger result screen: the first row carries
 * a "品牌" header, and the last row carries a more button when the data reports more results.
 * Pressing that button calls the ClickMore callback declared in SearchCouponListAdapter.
 * notifyData swaps in new results and redraws.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixnotix.android.qcgjl.entity.BrandSearch;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsBrand;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.LruImageCache;

import java.util.ArrayList;
import java.util.List;

//品牌
public class SearchBrandListAdapter extends BaseAdapter {
	/**
	 * Starts empty, so getCount returns 0 when the constructor gets null data or a null list.
	 */
	private List<BrandSearch> brandDatas = new ArrayList<BrandSearch>();
	private LayoutInflater inflater;
	/**
	 * Can only be null while brandDatas is empty. setBrandItem, which calls data.isIsMore, runs
	 * only for existing rows, so it never sees null here.
	 */
	SearchkeywordsBrand data;
	private SearchCouponListAdapter.ClickMore clickMore;
	/**
	 * True hides the section header and the more button on every row.
	 */
	private boolean fromMore = true;
	String keyWord;
	private ImageLoader mImageLoader;
	private Activity activity;
	private DisplayImageOptions options;

	public SearchBrandListAdapter(Context context, SearchkeywordsBrand data, String keyWord, boolean fromMore) {
		// The context must be an Activity, or this cast throws
		// ClassCastException.
		activity = (Activity)context;
		this.fromMore = fromMore;
		inflater = LayoutInflater.from(context);
		this.data = data;
		if (data != null) {
			if (data.getBrandList() != null) {
				brandDatas = data.getBrandList();
			}
		}

		// The Volley loader is backed by the LruImageCache singleton, so every loader built the
		// same way shares its cached logos.
		mImageLoader = VolleyUtil.getImageLoader(context, LruImageCache.getInstance());
		
		this.keyWord = keyWord;
	}

	/**
	 * Only redraws. The argument is not read, and the current brand list stays as it is.
	 */
	public void clear(SearchkeywordsBrand data2) {
		notifyDataSetChanged();
	}

	/**
	 * data must be non-null here, and the new brand list replaces the old one directly (a null list
	 * becomes empty).
	 */
	public void notifyData(SearchkeywordsBrand data) {
		this.data = data;
		brandDatas = data.getBrandList() != null ? data.getBrandList() : new ArrayList<BrandSearch>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return brandDatas.size();
	}

	@Override
	public BrandSearch getItem(int position) {

		return brandDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderPinPai vh;
		// Views are looked up once per inflated row and reused from the tag afterwards.
		if (convertView == null) {
			vh = new ViewHolderPinPai();
			convertView = inflater.inflate(R.layout.search_detials_list_item_pinpai, null);
			vh.icon = (NetworkImageView) convertView.findViewById(R.id.icon);
			vh.zhekouTypeIcon = (TextView)convertView.findViewById(R.id.type_zhekou_icon);
			vh.youhuiquanTypeIcon = (TextView)convertView.findViewById(R.id.type_youhuiquan_icon);
			vh.brand = (TextView) convertView.findViewById(R.id.brand);
			vh.type = (TextView) convertView.findViewById(R.id.type);
			vh.more = (TextView) convertView.findViewById(R.id.more);
			vh.line = convertView.findViewById(R.id.line);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolderPinPai) convertView.getTag();
		}
		setBrandItem(position, vh);
		return convertView;
	}
	
	private int getColorPink(){
		return activity.getResources().getColor(R.color.pink);
	}

	private void setBrandItem(final int position, ViewHolderPinPai vh) {
		BrandSearch brandVO = getItem(position);
		// The logo path is appended to the fixed base address and loaded through the shared Volley
		// loader.
		vh.icon.setImageUrl("http://api.shop.example/app_admin_v330/" + brandVO.getBrandLogoUrl(), mImageLoader);
		
		vh.brand.setText(brandVO.getBrandName());
		vh.type.setText("品牌");
		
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
		
		// 优惠券
		if (brandVO.getIsCoupon() == 0) {
			vh.youhuiquanTypeIcon.setVisibility(View.GONE);
		}else{
			vh.youhuiquanTypeIcon.setVisibility(View.VISIBLE);
		}
		
		// 折扣
		if (brandVO.getIsDiscount() == 0) {
			vh.zhekouTypeIcon.setVisibility(View.GONE);
		}else{
			vh.zhekouTypeIcon.setVisibility(View.VISIBLE);
		}
		
		// The divider shows only under the last row.
		if (position != getCount() - 1) {
			vh.line.setVisibility(View.GONE);
		}else{
			vh.line.setVisibility(View.VISIBLE);
		}
	}
	
	class ViewHolderPinPai {
		NetworkImageView icon;
		TextView zhekouTypeIcon;
		TextView youhuiquanTypeIcon;
		TextView brand;
		TextView type;
		TextView more;
		View line;

	}

	public SearchCouponListAdapter.ClickMore getClickMore() {
		return clickMore;
	}

	public void setClickMore(SearchCouponListAdapter.ClickMore clickMore) {
		this.clickMore = clickMore;
	}

	
}
