/*
 * Inflates the free-coupon layout into the container without attaching it, leaving that to the
 * fragment manager, and looks up its pull-to-refresh list.
 */
package com.ixnotix.android.qcgjl.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.ui.util.RTPullListView;

public class FreeCouponFragment extends Fragment{
	
	private RTPullListView freeListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
		View v=inflater.inflate(R.layout.freecoupon_fragment, container, false);
		freeListView=(RTPullListView)v.findViewById(R.id.formlist_lv);
		return v;
	}

}
