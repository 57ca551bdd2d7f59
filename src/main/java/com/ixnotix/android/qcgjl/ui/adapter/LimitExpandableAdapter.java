/*
 * Backs an expandable list of groups, each holding a list of coupons. Group and child data come
 * from the list passed in, with children read through each group's getCoupons, and both kinds of
 * row use layouts whose resource ids are given to the constructor. Group rows show a start date,
 * start and end text, and a countdown clock set to the group's end time. Rows are inflated only
 * when the list offers no recycled view, and binding runs on every call.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.entity.CouponLimitVO;
import com.ixnotix.android.qcgjl.entity.CouponVO;
import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.view.SaleDigitalClock;

import java.util.List;

public class LimitExpandableAdapter extends BaseExpandableListAdapter {

  private List<CouponLimitVO> list;
  LayoutInflater inflater;
  private Activity activity;
  private ExpandableListView exListView;
  /**
   * Layout resource id inflated for each group row; viewChild does the same for child rows.
   */
  private int viewGroup;
  private int viewChild;

  public LimitExpandableAdapter(FragmentActivity _activity, int _viewGroup, int _viewChild,List<CouponLimitVO> limitList, ExpandableListView lvLimitCoupon) {
    activity = _activity;
    list = limitList;
    this.exListView=lvLimitCoupon;
    this.viewGroup=_viewGroup;
    this.viewChild=_viewChild;
    inflater = LayoutInflater.from(_activity);
  }

  @Override
  public Object getChild(int groupPosition, int childPosition) {
    // Positions index first into the group list and then into that group's coupon list, so both
    // must be in range.
    return list.get(groupPosition).getCoupons().get(childPosition);
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    // Ids are plain positions, which matches hasStableIds returning false.
    return childPosition;
  }

  @Override
  public View getChildView(int groupPosition, int childPosition,
      boolean isLastChild, View convertView, ViewGroup parent) {
      // A new view is inflated only when none is recycled. Binding always runs, so a reused view
      // gets the current child's data.
      View result = convertView;	if (convertView == null) {	      
	        result = newChildView(parent);	    }	    bindChildView(result, list.get(groupPosition).getCoupons(),childPosition);
    return result;
  }

  @Override
  public int getChildrenCount(int groupPosition) {
    // The child count follows the group's coupon list, the same list that getChild and the binding
    // read.
    return list.get(groupPosition).getCoupons().size();
  }

  @Override
  public Object getGroup(int groupPosition) {
    return list.get(groupPosition);
  }

  @Override
  public int getGroupCount() {
    return list.size();
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public View getGroupView(int groupPosition, boolean isExpanded,
      View convertView, ViewGroup parent) {
      // Same pattern as getChildView: inflate once, then bind the current group on every call.
      View result = convertView;
      if (convertView == null) {	      
          result = newGroupView(parent);	    }	    bindGroupView(result, list.get(groupPosition));
      return result;
  }

  private void bindGroupView(View view, CouponLimitVO vo) {

    view.findViewById(R.id.coupon_limit_ll_start);

    

    TextView left = (TextView) view.findViewById(R.id.coupon_limit_tv_left);

    TextView tvMiddle = (TextView) view.findViewById(R.id.coupon_limit_tv_starttime);

    TextView tRight = (TextView) view
        .findViewById(R.id.coupon_limit_tv_right);
    SaleDigitalClock clock = (SaleDigitalClock) view
        .findViewById(R.id.coupon_limit_clock);

    // Each bind overwrites all three labels and the clock's end time, so recycled group rows carry
    // no stale data.
    left.setText(vo.getStartDate());
    tvMiddle.setText(vo.getStart());
    tRight.setText(vo.getEnd());
    clock.setEndTime(vo.getEndTime());
    // A new listener is set on every bind and replaces whatever the recycled clock held.
    clock.setClockListener(new SaleDigitalClock.ClockListener() {

      @Override
      public void timeEnd() {
        
      }

      @Override
      public void remainFiveMinutes() {
        
      }
      
    });
  }

  private View newGroupView(ViewGroup parent) {

    // Inflating against the parent with attachToRoot false applies the parent's layout params
    // without adding the view, leaving the list to attach it.
    return inflater.inflate(viewGroup, parent, false);
  }
  class Holder {
    ImageView logoIv;
    TextView tvTitle;
    TextView tvBrandName;
    TextView tvCount;
    TextView tvDate;

  }

  @Override
  public boolean hasStableIds() {
    return false;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {

    // Every child row is selectable.
    return true;
  }
  private View newChildView(ViewGroup parent) {

      return inflater.inflate(viewChild, parent, false); 
  }
    private void bindChildView(View childView,List<CouponVO> couponList,int position) {
    	
    	ImageView logoIv=(ImageView) childView.findViewById(R.id.limit_iv_coupon_logo);
    	TextView titltTv=(TextView) childView.findViewById(R.id.limit_tv_coupon_title);
    	TextView brandNameTv=(TextView) childView.findViewById(R.id.limit_tv_coupon_brandname);
    	TextView datetimeTv=(TextView) childView.findViewById(R.id.limit_tv_coupon_date);
    	TextView cateTv=(TextView) childView.findViewById(R.id.limit_tv_coupon_bottom02);
	}


}
