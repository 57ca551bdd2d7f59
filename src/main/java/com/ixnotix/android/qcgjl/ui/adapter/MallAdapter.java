/*
 * Lists malls as rows with one line joining area, mall name and floor, and a distance line that
 * divides the stored distance by 1000 and labels it km. As with the list, the row count is held
 * separately: getCount returns count, which only the constructor and setCount set. After setList
 * or clear, setCount must be called to keep the count matching the list.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.entity.MallVO;
import com.ixnotix.android.qcgjl.ui.R;

import java.math.BigDecimal;
import java.util.List;

public class MallAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<MallVO> mallList;
	private int count;
	private Activity activity;
	private ViewHolder viewHolder;

	public List<MallVO> getList() {
		return mallList;
	}

	public void setList(List<MallVO> list) {
		this.mallList = list;
	}

	public void setCount(int count) {
		this.count = count;
	}
	/**
	 * Empties the stored list in place. The constructor keeps the caller's list reference, so this
	 * empties the caller's list too.
	 */
	public void clear(){
		mallList.clear();
		notifyDataSetChanged();
		
	}

	public MallAdapter(Activity _activity, List<MallVO> _mallList) {
		this.activity = _activity;
		this.mallList = _mallList;
		this.count = _mallList.size();
		inflater = LayoutInflater.from(_activity);
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
	
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MallVO mallVO = mallList.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.mall_item, null);
			viewHolder.tvMallName = (TextView) view
					.findViewById(R.id.mall_item_name);
			viewHolder.tvDistance = (TextView) view
					.findViewById(R.id.mall_item_distance);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		viewHolder.tvDistance.setText("");
		// Area, mall name and floor are joined with single spaces; a null part prints as the text
		// null.
		viewHolder.tvMallName.setText(mallVO.getTradeAdreaName()+" "+mallVO.getMallName()+" "+mallVO.getFloor());

		//算出距离
		double km=(double)mallVO.getDistance() / (double)1000;
		BigDecimal bd = new BigDecimal(km);
		bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
		viewHolder.tvDistance.setText("距离" + bd.doubleValue() + "km");

		return view;
	}

	final class ViewHolder {
		TextView tvMallName;
		TextView tvDistance;
		TextView tvFloor;
	}
}
