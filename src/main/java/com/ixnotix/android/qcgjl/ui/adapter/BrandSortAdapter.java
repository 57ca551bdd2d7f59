/*
 * Adapter for the old alphabetical brand list. Each row shows the brand name and, above it, a
 * letter header. A header is drawn only on the first row that has that letter.
 * getSectionForPosition and getPositionForSection together decide this, and they need rows with
 * the same letter to sit together for each letter to show once.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.entity.SortModel;
import com.ixnotix.android.qcgjl.ui.R;

import java.util.List;

/**
 * The old brand index (ui.SearchActivity): one row per brand, the letter shown above the first
 * brand of each letter.
 */
public class BrandSortAdapter extends BaseAdapter {
	private Context context;
	private List<SortModel> list;

	public BrandSortAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Unlike updateListView, this does not notify the list. The caller must call
	 * notifyDataSetChanged afterwards, or the rows will not match the list.
	 */
	public void setList(List<SortModel> list) {
		this.list = list;
	}

	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public SortModel getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null)
			view = LayoutInflater.from(context).inflate(R.layout.item_brand_sort, parent, false);
		TextView letter = (TextView) view.findViewById(R.id.catalog);
		letter.setText(list.get(position).getSortLetters());
		// With letters A, A, B: row 0 gives section 65, and the first row for 65 is 0, so the
		// header shows. Row 1 also gives 0, so its header is hidden. Row 2 is the first B, so its
		// header shows.
		letter.setVisibility(position == getPositionForSection(getSectionForPosition(position)) ? View.VISIBLE : View.GONE);
		((TextView) view.findViewById(R.id.title)).setText(list.get(position).getName());
		return view;
	}

	/** The letter of the row. */
	public int getSectionForPosition(int position) {
		// The first character's code, for example 'A' gives 65. The section number is this code.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** The first row of the letter, or -1. */
	public int getPositionForSection(int section) {
		// A linear scan from the top, so the first matching row wins. Its cost grows with the list
		// length on every getView call.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section)
				return i;
		}
		return -1;
	}
}
