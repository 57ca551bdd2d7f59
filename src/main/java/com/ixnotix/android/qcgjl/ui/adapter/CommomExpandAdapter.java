/*
 * A generic base class for two-level lists. Every group item brings its own child list through
 * getChildList. Getting views goes through ViewHolder.get with the group or child layout. It then
 * calls the subclass's convertGroup or convertChild, which passes the group item rather than the
 * child, so subclasses look the child up themselves.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.ixnotix.android.qcgjl.util.ViewHolder;

import java.util.List;

/**
 * The expandable-list form of CommonAdapter: one layout for groups, one for children, and a
 * ViewHolder per row. Each group item is an ExpandModel whose getChildList gives its children
 * (none when that list is null). Subclasses fill rows in convertGroup and convertChild.
 */
public abstract class CommomExpandAdapter<T extends ExpandModel<?>> extends BaseExpandableListAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	private final int groupLayoutId;
	private final int childLayoutId;

	public CommomExpandAdapter(Context mContext, List<T> mDatas, int groupLayoutId, int childLayoutId) {
		this.mContext = mContext;
		this.mDatas = mDatas;
		this.groupLayoutId = groupLayoutId;
		this.childLayoutId = childLayoutId;
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<?> children = mDatas.get(groupPosition).getChildList();
		// A null child list counts as no children, so that group shows no children when expanded.
		return children == null ? 0 : children.size();
	}

	@Override
	public T getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This has no null check, so it is only valid for a childPosition below getChildrenCount
		// for that group.
		return mDatas.get(groupPosition).getChildList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are positions only, so the same id appears in every group; hasStableIds is
		// false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder helper = ViewHolder.get(mContext, convertView, parent, groupLayoutId, groupPosition);
		convertGroup(helper, getGroup(groupPosition), groupPosition);
		return helper.getConvertView();
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		// The list recycles group rows and child rows separately, so convertView has this layout.
		ViewHolder helper = ViewHolder.get(mContext, convertView, parent, childLayoutId, childPosition);
		// The group is handed over instead of the child, so convertChild reads
		// item.getChildList().get(childPosition) itself.
		convertChild(helper, getGroup(groupPosition), groupPosition, childPosition);
		return helper.getConvertView();
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so child click listeners get the clicks.
		return true;
	}

	/**
	 * Fills a group row for item, the group at position.
	 */
	public abstract void convertGroup(ViewHolder helper, T item, int position);

	/**
	 * Fills a child row; item is the group, childPosition indexes its getChildList.
	 */
	public abstract void convertChild(ViewHolder helper, T item, int groupPosition, int childPosition);
}
