/*
 * Serves a fixed horizontal list of eight rows, each showing the same sample name and prices. Each
 * row's layout is inflated once and its views are cached in a holder kept as the view's tag.
 * getItem and getItemId both return the position itself. The last row gets an end margin on its
 * image.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;

public class HorizontalListViewAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call, so the instance created here is replaced before it is
	 * read.
	 */
	private ViewHolder vh = new ViewHolder();
	private LayoutInflater mInflater;
	private Context con;

	public HorizontalListViewAdapter(Context con) {
		mInflater = LayoutInflater.from(con);
		this.con = con;
	}

	@Override
	public int getCount() {
		return 8;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// Inflating with a null parent means the layout's root params are not resolved against
			// the list.
			convertView = mInflater.inflate(R.layout.horizontallistview_item,
					null);
			vh = new ViewHolder();
			vh.im = (ImageView) convertView.findViewById(R.id.img_welfare);
			vh.name = (TextView) convertView.findViewById(R.id.tv_welfare_name);
			vh.price = (TextView) convertView.findViewById(R.id.tv_price);
			vh.price_del = (TextView) convertView
					.findViewById(R.id.tv_price_del);
			// The holder is stored in the tag so recycled views skip the findViewById lookups
			// below.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		vh.name.setText("羊毛混纺蓝色条纹毛衣");
		vh.price.setText("￥ 1780");
		vh.price_del.setText("￥ 3500");
		// setFlags replaces all paint flags with strike-through alone.
		vh.price_del.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		
		// Index 7 is the last of the eight rows reported by getCount.
		if (position == 7) {
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) vh.im.getLayoutParams();
			l.setMarginEnd((int) con.getResources().getDimension(R.dimen.x10));
			vh.im.setLayoutParams(l);
		}

		return convertView;
	}

	private static class ViewHolder {
		private ImageView im;
		private TextView name;
		private TextView price;
		private TextView price_del;

	}
}
