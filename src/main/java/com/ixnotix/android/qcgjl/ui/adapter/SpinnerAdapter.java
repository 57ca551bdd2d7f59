/*
 * Passes the strings and the row layout straight to ArrayAdapter and adds nothing. ArrayAdapter
 * binds each string to the layout, whose root must then be a TextView.
 */
package com.ixnotix.android.qcgjl.ui.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * The period spinner of the coupon screen: one string a row in the given layout.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}
}
