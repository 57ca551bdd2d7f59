/*
 * Binds any list to rows that hold a single TextView, taking the layout and text view ids from the
 * caller. The text comes from the category or trade-area name, or from String.valueOf for anything
 * else. setSelectItem and setSelectColor feed getView, which colours the selected row's text;
 * subclasses read selectItem to style rows further.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.entity.CategoryVO;
import com.ixnotix.android.qcgjl.entity.TradeAreaVO;

import java.util.List;

/**
 * One line of text a row (the given layout and text view) for a list of strings, categories or
 * trade areas; the selected row's text takes the select colour, the others the unselect colour.
 */
public class SimpleListViewAdapter extends BaseAdapter {
	private Context context;
	private List<?> data;
	private int layoutId;
	private int textViewId;
	/**
	 * -1 means that no row is selected. Since no position equals it, every row takes the unselect
	 * colour until setSelectItem is called.
	 */
	protected int selectItem = -1;
	private int selectColor;
	private int unselectColor;
	/**
	 * Stays false until setSelectColor is called, so by default getView leaves the layout's own
	 * text colour alone.
	 */
	private boolean colored;

	public SimpleListViewAdapter(Context context, List<?> data, int layoutId, int textViewId) {
		this.context = context;
		this.data = data;
		this.layoutId = layoutId;
		this.textViewId = textViewId;
	}

	public void setSelectColor(int selectColor, int unselectColor) {
		this.selectColor = selectColor;
		this.unselectColor = unselectColor;
		colored = true;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
		// Redraws the visible rows so that both the old and the new selected row change colour.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list never asks getView for a row.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
		}
		TextView tv = (TextView) convertView.findViewById(textViewId);
		Object item = data.get(position);
		// Categories and trade areas show their name. Any other item, such as a String, shows
		// String.valueOf, which gives "null" for a null element.
		if (item instanceof CategoryVO) {
			tv.setText(((CategoryVO) item).getCategoryName());
		} else if (item instanceof TradeAreaVO) {
			tv.setText(((TradeAreaVO) item).getTradeAreaName());
		} else {
			tv.setText(String.valueOf(item));
		}
		if (colored) {
			// Both colours are applied on every bind so that a recycled row never keeps the
			// selected colour.
			tv.setTextColor(position == selectItem ? selectColor : unselectColor);
		}
		return convertView;
	}
}
