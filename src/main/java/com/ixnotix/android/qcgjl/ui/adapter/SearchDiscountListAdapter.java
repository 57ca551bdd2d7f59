/*
 * Feeds a ListView with a single list of discount search results, using one layout for every row.
 * The first time a row is created, getView inflates it and caches its child views in a holder;
 * setDiscountItem then fills that holder from the DiscountSearch at the row's position. When
 * fromMore is false, the first row shows the type label. If the data also reports more results,
 * the last row shows a link that calls the listener set through setClickMore. The divider line is
 * shown only on the last row.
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
import com.ixnotix.android.qcgjl.entity.DiscountSearch;
import com.ixnotix.android.qcgjl.entity.SearchkeywordsDiscount;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.LruImageCache;
import com.ixnotix.android.qcgjl.ui.util.TextUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchDiscountListAdapter extends BaseAdapter {

	// Load and cache network image
	private ImageLoader mImageLoader;

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Activity activity;

	/**
	 * Starts empty so getCount is zero when no list is supplied.
	 */
	private List<DiscountSearch> discountDatas = new ArrayList<DiscountSearch>();

	String keyWord;
	SearchkeywordsDiscount data;

	private boolean fromMore = true;

	public SearchDiscountListAdapter(Context context,
			SearchkeywordsDiscount data, String keyWord, boolean fromMore) {
		activity = (Activity) context;
		this.fromMore = fromMore;
		inflater = LayoutInflater.from(context);
		this.data = data;
		// A null data or a null list leaves the empty list. data itself may stay null, because
		// with no rows setDiscountItem, the only reader of data, never runs.
		if (data != null && data.getDiscountList() != null) {
			discountDatas = data.getDiscountList();
		}

		mImageLoader = VolleyUtil.getImageLoader(context,
				LruImageCache.getInstance());
		this.keyWord = keyWord;
	}

	public void clear(SearchkeywordsDiscount data) {
		notifyDataSetChanged();
	}

	/**
	 * Unlike the constructor, this uses data and its discount list directly. data must therefore be
	 * non-null; a null list becomes empty.
	 */
	public void notifyData(SearchkeywordsDiscount data) {
		this.data = data;
		discountDatas = data.getDiscountList() != null ? data.getDiscountList() : new ArrayList<DiscountSearch>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return discountDatas.size();
	}

	@Override
	public DiscountSearch getItem(int position) {
		// Throws IndexOutOfBoundsException for positions outside 0 to getCount() - 1.
		return discountDatas.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup p) {

		ViewHolderZheKou viewHolderZheKou;

		// Without a recycled row, inflate the layout and look up its child views once; otherwise
		// reuse the holder stored as the tag.
		if (convertView == null) {
			viewHolderZheKou = new ViewHolderZheKou();
			convertView = inflater.inflate(
					R.layout.search_detials_list_item_zhekou, null);
			viewHolderZheKou.icon = (NetworkImageView) convertView
					.findViewById(R.id.icon);
			viewHolderZheKou.title = (TextView) convertView
					.findViewById(R.id.title);
			viewHolderZheKou.brand = (TextView) convertView
					.findViewById(R.id.brand);
			viewHolderZheKou.type = (TextView) convertView
					.findViewById(R.id.type);
			viewHolderZheKou.time = (TextView) convertView
					.findViewById(R.id.time);
			viewHolderZheKou.more = (TextView) convertView
					.findViewById(R.id.more);
			viewHolderZheKou.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolderZheKou);
		} else {
			viewHolderZheKou = (ViewHolderZheKou) convertView.getTag();
		}

		setDiscountItem(position, viewHolderZheKou);
		return convertView;
	}

	private int getColorPink() {
		return activity.getResources().getColor(R.color.pink);
	}

	private void setDiscountItem(int position, ViewHolderZheKou viewHolderZheKou) {
		DiscountSearch discountSearch = getItem(position);
		viewHolderZheKou.icon.setImageUrl(
				"http://api.shop.example/app_admin_v330/" + discountSearch.getBrandLogoUrl(),
				mImageLoader);
		viewHolderZheKou.brand.setText(discountSearch.getBrandName());
		viewHolderZheKou
				.time
				.setText("有效期:"
						+ TextUtil.longTodate2(Long.valueOf(discountSearch.getBeginDate()))
						+ "~"
						+ TextUtil.longTodate2(Long.valueOf(discountSearch.getEndDate())));

		viewHolderZheKou.title.setText(discountSearch.getDiscountTitle());
		viewHolderZheKou.type.setText("折扣");
		// Example: with five discounts, more results reported and fromMore false, only position 4
		// shows the link; the listener is set again on each bind because holders are reused.
		if (data.isIsMore() && position == getCount() - 1 && !fromMore) {
			viewHolderZheKou.more.setVisibility(View.VISIBLE);
			viewHolderZheKou.more
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (clickMore != null) {
								clickMore.onClickMore();
							}
						}
					});
		} else {
			viewHolderZheKou.more.setVisibility(View.GONE);
		}

		if (position == 0 && !fromMore) {
			viewHolderZheKou.type.setVisibility(View.VISIBLE);
		} else {
			viewHolderZheKou.type.setVisibility(View.GONE);
		}
		// Only the last row keeps its divider line; every other row hides it, including a reused
		// view that showed it before.
		if (position != getCount() - 1) {
			viewHolderZheKou.line.setVisibility(View.GONE);
		} else {
			viewHolderZheKou.line.setVisibility(View.VISIBLE);
		}
	}

	class ViewHolderZheKou {
		NetworkImageView icon;
		TextView title;
		TextView brand;
		TextView type;
		TextView time;
		TextView more;
		View line;
	}

	/**
	 * Uses the listener interface nested in SearchCouponListAdapter; its onClickMore answers the
	 * more link, and a null listener makes the link do nothing.
	 */
	private SearchCouponListAdapter.ClickMore clickMore;

	public SearchCouponListAdapter.ClickMore getClickMore() {
		return clickMore;
	}

	public void setClickMore(SearchCouponListAdapter.ClickMore clickMore) {
		this.clickMore = clickMore;
	}
}
