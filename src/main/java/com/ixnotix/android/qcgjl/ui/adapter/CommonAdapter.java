/*
 * The shared base for the single-layout list adapters. getView asks ViewHolder for a row of the
 * one layout, then passes the item at that position to the subclass's convert. An optional
 * showSize limits how many rows the list sees, while getItem still reaches the whole held list.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.List;

/**
 * Base of the list adapters: one row layout, a list of items and a ViewHolder per row.
 * Subclasses only fill a row in convert. The list is held, not copied, so callers change rows by
 * changing that list and calling notifyDataSetChanged.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;
	/** At most this many rows are shown; 0 shows them all. */
	private int showSize = 0;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	/**
	 * showSize caps the row count, e.g. 2 shows the first two items of a longer list.
	 */
	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId, int showSize) {
		this(context, mDatas, itemLayoutId);
		this.showSize = showSize;
	}

	@Override
	public int getCount() {
		if (showSize > 0 && mDatas.size() > showSize) {
			// For example, with showSize 2, five items give 2 rows. One item gives 1 row, because
			// a short list is never padded.
			return showSize;
		}
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		// This ignores showSize; it is only called for positions below getCount.
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when items are added or removed at the front.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder helper = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(helper, getItem(position), position);
		return helper.getConvertView();
	}

	/**
	 * Fills one row; helper holds the row's views, item is mDatas.get(position).
	 */
	public abstract void convert(ViewHolder helper, T item, int position);

	public List<T> getmDatas() {
		// This returns the held list itself, so changes made through it show after
		// notifyDataSetChanged.
		return mDatas;
	}
}
