/*
 * A base listener that turns a compound button's text white when checked and black when unchecked,
 * then passes the event to onMyCheckedChanged for the subclass.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.widget.CompoundButton;

import com.ixnotix.android.qcgjl.ui.R;

public abstract class MyCheckChangeListener implements
		CompoundButton.OnCheckedChangeListener {

	@Override
	public void onCheckedChanged(CompoundButton v, boolean isChecked) {
		if(isChecked){
			v.setTextColor(v.getResources().getColor(R.color.white));
		}else
			v.setTextColor(v.getResources().getColor(R.color.textcolor_black));
		
		// Called after the colour change, so the subclass sees the updated text colour.
		onMyCheckedChanged(v,isChecked);

	}
	
	public abstract void onMyCheckedChanged(CompoundButton v,
			boolean isChecked);

}
