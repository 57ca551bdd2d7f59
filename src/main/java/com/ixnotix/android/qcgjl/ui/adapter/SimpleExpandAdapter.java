/*
 * Adapts a list of RegionModel to an ExpandableListView, showing each model's tag as a group and
 * the strings in its datas list as the children. Group and child views are inflated once and
 * reused. Each child row gets a click listener that passes its string to the ChildClickListener
 * set through setOnChildClick. The list is held by reference and is not copied.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.vo.RegionModel;

import java.util.List;

/**
 * Two-level list of regions: each group is a RegionModel shown by its tag, its children are the
 * names in its datas list. Tapping a child reports that name to the ChildClickListener.
 */
public class SimpleExpandAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<RegionModel> data;
	private ChildClickListener onChildClick;

	public SimpleExpandAdapter(Context context, List<RegionModel> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getGroupCount() {
		return data.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's datas list must be non-null, since its size is read directly.
		return data.get(groupPosition).datas.size();
	}

	@Override
	public RegionModel getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).datas.get(childPosition);
	}

	/**
	 * Ids are plain positions and hasStableIds returns false, so the list does not rely on them
	 * staying the same across data changes.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shangqu_expand_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.expand_group_text)).setText(getGroup(groupPosition).tag);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_shangqu_expand_child_textview, parent, false);
		}
		// The child string is captured as a final local so that the listener below reports the
		// name this row shows now, even after the view is recycled for another child.
		final String name = getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.expand_child_text)).setText(name);
		// A new listener replaces the old one on every bind; otherwise a recycled row would report
		// the child it showed before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field is read at click time, so setOnChildClick may be called before or
				// after the rows are drawn; while none is set, taps do nothing.
				if (onChildClick != null) {
					onChildClick.onChildClick(name);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setOnChildClick(ChildClickListener onChildClick) {
		this.onChildClick = onChildClick;
	}

	public interface ChildClickListener {
		void onChildClick(String string);
	}
}
