/*
 * Binds a letter-sorted contact list to item_sort rows. A letter header appears above the first
 * contact of each letter, which is found by scanning the list. A per-position selection map drives
 * the checkboxes that setShowCheckBox reveals for unregistered contacts. updateListView swaps the
 * list but not the map, and initMap resets the map for the current list's size.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.vo.ContectBean;

import java.util.HashMap;
import java.util.List;

/**
 * Contacts sorted by the first letter of their pinyin. The first contact of each letter shows the
 * letter above it. Registered contacts (status "1") are marked; in multi-select mode the others
 * show a checkbox, whose state is kept by position in getIsSelected.
 */
public class SortAdapter extends BaseAdapter {
	private Context mContext;
	private List<ContectBean> list;
	/**
	 * Keys are row positions, not contacts, so after updateListView a position's check state
	 * applies to whichever contact now stands there.
	 */
	private HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
	private boolean showCheckBox = false;

	public SortAdapter(Context mContext, List<ContectBean> list) {
		this.mContext = mContext;
		this.list = list;
		// Every position of the first list starts unchecked.
		initMap(false);
	}

	/**
	 * Sets every position of the current list to the same selection.
	 */
	public void initMap(boolean selected) {
		// Only keys 0 to size-1 are written; keys left over from an earlier, longer list stay in
		// the map.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, selected);
		}
	}

	public HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	/**
	 * Shows the given list; the selections by position are kept.
	 */
	public void updateListView(List<ContectBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public void setShowCheckBox(boolean showCheckBox) {
		this.showCheckBox = showCheckBox;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ContectBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// Only a newly inflated row looks up its views; recycled rows get them back from the tag.
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(R.layout.item_sort, parent, false);
			holder = new ViewHolder();
			holder.catalog = (TextView) view.findViewById(R.id.catalog);
			holder.name = (TextView) view.findViewById(R.id.title);
			holder.phone = (TextView) view.findViewById(R.id.phone);
			holder.status = (TextView) view.findViewById(R.id.status);
			holder.checkbox = (CheckBox) view.findViewById(R.id.checkbox);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ContectBean bean = list.get(position);

		// The letter heads the first contact of its section only.
		if (position == getPositionForSection(getSectionForPosition(position))) {
			// Example: letters A, A, B give a visible letter to rows 0 and 2 and none to row 1,
			// because row 1's section 'A' first appears at row 0.
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(bean.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.name.setText(bean.getName());
		holder.phone.setText(bean.getPhone());

		// Only the status "1" counts as registered. Any other value, including null, shows no mark
		// and allows a checkbox.
		boolean registered = "1".equals(bean.getStatus());
		holder.status.setVisibility(registered ? View.VISIBLE : View.GONE);
		holder.checkbox.setVisibility(showCheckBox && !registered ? View.VISIBLE : View.GONE);
		// A position with no entry in the map, such as one beyond the size initMap last used,
		// shows unchecked.
		Boolean selected = isSelected.get(position);
		holder.checkbox.setChecked(selected != null && selected);
		return view;
	}

	/**
	 * The section of a row is the char code of its letter, e.g. 'A'.
	 */
	public int getSectionForPosition(int position) {
		// getSortLetters must be non-empty for every contact; getView calls this for each row.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * The first row whose letter is section, or -1 when no contact has that letter.
	 */
	public int getPositionForSection(int section) {
		// A linear scan, so every row drawn costs up to one pass over the list.
		for (int i = 0; i < getCount(); i++) {
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	public static class ViewHolder {
		TextView catalog;
		TextView name;
		TextView phone;
		TextView status;
		/**
		 * checkbox alone is public, so code outside the package can reach a row's checkbox through
		 * the tag.
		 */
		public CheckBox checkbox;
	}
}
