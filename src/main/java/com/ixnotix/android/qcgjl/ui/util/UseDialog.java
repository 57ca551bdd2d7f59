/*
 * A dialog that, once created, shows the use_dialog layout and looks up its three text views.
 */
package com.ixnotix.android.qcgjl.ui.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;

public class UseDialog extends Dialog {

	Context context;
	private TextView tvPer,tvMac,tvCancle;
	
	public UseDialog(Context context) {
		super(context);
		this.context=context;
	}
	
	public UseDialog(Context context,int theme) {
		super(context,theme);
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_dialog);
		initView();
	}
	
	/**
	 * Called from onCreate only after setContentView, because findViewById searches the inflated
	 * layout; called earlier, these fields would not get the views.
	 */
	private void initView(){
		tvPer = (TextView) findViewById(R.id.use_dialog_per);
		tvMac = (TextView) findViewById(R.id.use_dialog_mac);
		tvCancle  = (TextView) findViewById(R.id.use_dialog_cancel);
	}
}
