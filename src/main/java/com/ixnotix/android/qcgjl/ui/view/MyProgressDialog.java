/*
 * Gives Dialog a static factory that applies the CustomProgressDialog style and layout and centres
 * the window. setMessage then edits the id_tv_loadingmsg text and returns the dialog, so calls can
 * be chained.
 */
package com.ixnotix.android.qcgjl.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.ixnotix.android.qcgjl.ui.R;

/**
 * The loading dialog of BaseActivity: a spinner with an optional message underneath.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Builds the dialog on the customprogressdialog layout, centred on the screen.
	 */
	public static MyProgressDialog createDialog(Context context) {
		MyProgressDialog dialog = new MyProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/**
	 * An empty or null message hides the text line and leaves the spinner alone.
	 */
	public MyProgressDialog setMessage(String strMessage) {
		// The view exists only after setContentView, so setMessage must follow createDialog. On a
		// dialog built with the constructor alone, the lookup finds nothing and the call changes
		// nothing.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
			tvMsg.setVisibility(strMessage == null || strMessage.length() == 0 ? TextView.GONE : TextView.VISIBLE);
		}
		return this;
	}
}
