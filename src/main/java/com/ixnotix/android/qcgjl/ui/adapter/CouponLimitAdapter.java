/*
 * Shows time-limited coupon slots, each row holding a CouponLimitVO's start date, start and end
 * texts and a SaleDigitalClock counting to its end time. Each row also has a nested linear layout
 * with one view per coupon in that slot. getView sets the shared viewHolder field and then calls
 * setListView, which reads that field, so the two must run in that order. setListView clears the
 * nested layout and adds one view from setItems for each coupon.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.entity.CouponLimitVO;
import com.ixnotix.android.qcgjl.entity.CouponVO;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.SaleDigitalClock;

import java.util.List;

public class CouponLimitAdapter extends BaseAdapter{
	private Activity activity;
	private ListView listView;
	LayoutInflater inflater;
	private List<CouponLimitVO> list;//列表集合
	private ViewHolder viewHolder;
	/**
	 * Holder of the coupon view most recently built by setItems, replaced for each coupon.
	 */
	private Holder holder;

	/**
	 * 构造函数
	 * @param _fragment  FragmentActivity
	 * @param couponList   List<CouponLimitVO>
	 * @param listView ListView
	 */
	public CouponLimitAdapter(FragmentActivity _fragment,List<CouponLimitVO> couponList,ListView listView) {
		this.activity = _fragment;
		this.list = couponList;
		this.listView = listView;
		inflater = LayoutInflater.from(_fragment);  //获取LayoutInflater
	}
	
	public List<CouponLimitVO> getList() {
		return list;
	}

	public void setList(List<CouponLimitVO> list) {
		this.list = list;
	}

	public void clear(){
		list.clear();
		notifyDataSetChanged();
	}
	
	

	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Row views are looked up once per inflated row and taken from the tag when the row is
		// recycled.
		if (convertView == null) {
			viewHolder = new ViewHolder();// 新建viewHolder
			convertView = inflater.inflate(R.layout.coupon_list_item_limit, null);// 加载列表item布局文件
			viewHolder.viewLeft=convertView.findViewById(R.id.coupon_limit_ll_start);		
     		viewHolder.tvLeft=(TextView)convertView.findViewById(R.id.coupon_limit_tv_left);
     		viewHolder.tvStartTime=(TextView)convertView.findViewById(R.id.coupon_limit_tv_starttime);
     		viewHolder.tRight=(TextView)convertView.findViewById(R.id.coupon_limit_tv_right);
     		viewHolder.clock=(SaleDigitalClock)convertView.findViewById(R.id.coupon_limit_clock);
     		viewHolder.viewList=(LinearLayout)convertView.findViewById(R.id.coupon_limit_ll_listview);
			convertView.setTag(viewHolder);// 赋值ViewHolder
		
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Must follow the holder assignment above, because setListView adds coupon views to
		// viewHolder.viewList.
		setListView(list.get(position).getCoupons());
		viewHolder.tvLeft.setText(list.get(position).getStartDate());
		viewHolder.tvStartTime.setText(list.get(position).getStart());
		viewHolder.tRight.setText(list.get(position).getEnd());
		
		//计时器
		viewHolder.clock.setEndTime(list.get(position).getEndTime());
		viewHolder.clock.setClockListener(new SaleDigitalClock.ClockListener() {

			@Override
			public void timeEnd() {
				
				
			}

			@Override
			public void remainFiveMinutes() {
				
			}
			
		});
		
		return convertView;
	}
	
	final class ViewHolder {
		View viewLeft;
		TextView tvLeft;
		TextView tvStartTime;
		TextView tRight;
		SaleDigitalClock clock;
		LinearLayout viewList;
	}
	
	/**
	 * 设置list中每个优惠券
	 * @param list_coupon 
	 */
	private void setListView(List<CouponVO> list_coupon) {
		View viewListHolder=null;
		// Clearing old child views first stops a recycled row from also showing the coupons of the
		// slot it held before.
		viewHolder.viewList.removeAllViews();
		if(list_coupon!=null&&list_coupon.size()>0){
			//优惠券列表
			for(int i=0;i<list_coupon.size();i++){
				// viewListHolder stays null, so setItems inflates a new coupon view on every pass;
				// three coupons give three fresh inflations.
				View view=setItems(list_coupon.get(i),viewListHolder);
				viewHolder.viewList.addView(view);
			}	
		}
	}
	
	/**
	 * 设置list中每个优惠券明细项
	 * 如果没有新建或者取原holder
	 * @param  couponVO
	 * @return View
	 */
	private View setItems(CouponVO couponVO,View viewListHolder){
		// With no view passed, a new coupon view is inflated and its Holder stored in the tag; a
		// passed view has its Holder read back from the tag instead.
		if(viewListHolder==null){
			holder = new Holder();
			viewListHolder=inflater.inflate(R.layout.coupon_list_item_limit_coupon, null);
     		holder.logoIv  = (ImageView)viewListHolder.findViewById(R.id.limit_iv_coupon_logo);
     		holder.tvTitle = (TextView) viewListHolder.findViewById(R.id.limit_tv_coupon_title);
     		holder.tvBrandName = (TextView) viewListHolder.findViewById(R.id.limit_tv_coupon_brandname);
     		holder.tvDate = (TextView) viewListHolder.findViewById(R.id.limit_tv_coupon_date);
     		holder.tvCount = (TextView) viewListHolder.findViewById(R.id.limit_tv_coupon_bottom02);
     		viewListHolder.setTag(holder);
     		
		} else {
			holder = (Holder) viewListHolder.getTag();
		}
     		
    	return viewListHolder;
	}
	
	/**
	 * 优惠券明细视图
	 *
	 */	
	class Holder {
		ImageView logoIv;//品牌图标
		TextView tvBrandName;
		TextView tvTitle;//标题
		TextView tvDate;
		TextView tvCount;
	}
	
	
	
}
