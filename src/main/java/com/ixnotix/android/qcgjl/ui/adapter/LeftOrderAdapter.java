/*
 * Reuses SimpleListViewAdapter's text binding for the city rows and adds only a background colour
 * that depends on the selected position.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ixnotix.android.qcgjl.ui.R;

import java.util.List;

/**
 * The left column of the filter menu: the city names, the selected one on the right column's
 * colour (list_right), the others on list_left.
 */
public class LeftOrderAdapter extends SimpleListViewAdapter {

	public LeftOrderAdapter(List<String> data, Context context) {
		super(context, data, R.layout.shaixuan_city_list_item, R.id.main_location_city_list_item_textview);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class sets the text, and the text colour if setSelectColor was called. The
		// background is set on every call so that a recycled row that was selected loses its
		// colour. selectItem starts at -1, so no row is highlighted until setSelectItem is called.
		View row = super.getView(position, convertView, parent);
		row.setBackgroundResource(position == selectItem ? R.color.list_right : R.color.list_left);
		return row;
	}
}
