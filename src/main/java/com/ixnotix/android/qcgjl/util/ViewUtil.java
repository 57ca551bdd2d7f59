/*
 * Throttles repeated clicks by one shared last-accepted time, and offers a yes/no confirm dialog
 * and a visible-or-gone toggle.
 */
package com.ixnotix.android.qcgjl.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class ViewUtil {
	/**
	 * Shared by all three filters, so a click accepted by one restarts the wait for the others.
	 */
	private static long lastClickTime = 0;
	
	public final static long INTERVAL = 500;
	
	/**
	 * 300 ms; INTERVAL_LONG is 600 ms.
	 */
	public final static long INTERVAL_SHORT = INTERVAL -200;
	
	public final static long INTERVAL_LONG = INTERVAL +100;
	
	/**
	 * Returns true when the click should be ignored. Example: after a click is accepted at 1000
	 * ms, a click at 1400 is blocked and does not move the mark, and a click at 1600 passes.
	 */
	public static boolean buttonClickFilter() {
		long time = System.currentTimeMillis();
		boolean b = time - lastClickTime > INTERVAL;
		if (b)
			lastClickTime = time;
		return !b;
	}
	
	public static boolean buttonClickFilterShort() {
		long time = System.currentTimeMillis();
		boolean b = time - lastClickTime > INTERVAL_SHORT;
		if (b)
			lastClickTime = time;
		return !b;
	}
	
	public static boolean buttonClickFilterLong() {
		long time = System.currentTimeMillis();
		boolean b = time - lastClickTime > INTERVAL_LONG;
		if (b)
			lastClickTime = time;
		return !b;
	}
	
	/**
	 * Only the yes button runs onDelete; the no button just closes the dialog.
	 */
	public static void showDialog(Context context ,String content ,final Runnable onDelete){
		new AlertDialog.Builder(context)
		.setTitle(content)
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onDelete.run();
			}
		})
		.setNegativeButton("否", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).show();
	}

	public static void setVisible(View v ,boolean visiable){
		if(visiable){
			v.setVisibility(View.VISIBLE);
		}else{
			// GONE, unlike INVISIBLE, also frees the view's layout space.
			v.setVisibility(View.GONE);
		}
	}
	
}
