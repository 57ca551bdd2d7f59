/*
 * Binds a list of RouteMapInfoVo entries to rows of pop_ui_install_app_item, each row showing the
 * entry's icon drawable and name. The list is held by reference, so entries the caller changes in
 * it appear after notifyDataSetChanged. getItem hands back the entry itself for the dialog's list
 * to act on.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.PopUI;
import com.ixnotix.android.qcgjl.vo.RouteMapInfoVo;

import java.util.ArrayList;

/**
 * Rows of the "open with" dialog of the map screen: the icon and name of each installed map app.
 * Row taps are handled by the dialog's list, which calls the same callback, so the adapter does
 * not keep it.
 */
public class InstallAppAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<RouteMapInfoVo> rmis;

	public InstallAppAdapter(Context context, ArrayList<RouteMapInfoVo> rmis,
			PopUI.IClickItemListener callback) {
		this.context = context;
		this.rmis = rmis;
	}

	@Override
	public int getCount() {
		return rmis.size();
	}

	@Override
	public RouteMapInfoVo getItem(int position) {
		return rmis.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; both its icon and its name are overwritten below, so
		// nothing from the previous entry carries over.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pop_ui_install_app_item, parent, false);
		}
		RouteMapInfoVo vo = rmis.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.app_icon);
		TextView name = (TextView) convertView.findViewById(R.id.app_name);
		icon.setImageDrawable(vo.icon);
		name.setText(vo.name);
		return convertView;
	}
}
