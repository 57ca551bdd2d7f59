/*
 * Base HttpRequest.HttpAction whose start, end and data-over callbacks do nothing, while both
 * error paths show a toast. A server error with a non-zero code shows the server's own message,
 * and a request failure shows a fixed string resource.
 */
package com.ixnotix.android.qcgjl.net.util;

import android.content.Context;

import com.ixnotix.android.qcgjl.ui.R;
import com.ixnotix.android.qcgjl.util.ToastUtils;

/**
 * <p> 
 * <ul> 
 * HttpAction基础类实现，出错时弹出提示
 * </ul> 
 * </p> 
 */
public abstract class BaseHttpAction implements HttpRequest.HttpAction {
	private Context context;
	
	public BaseHttpAction(Context context) {
		this.context = context;
	}
	
	@Override
	public void onRequestStart() {
	}

	@Override
	public void onRequestOver() {
	}
	
	@Override
	public void onErrcodeIsNot0(String responseMessage, String errcode) {
		// Shows the message exactly as the server returned it, with the errcode ignored.
		ToastUtils.show(context, responseMessage, 0);
	}
	
	@Override
	public void onFailure() {
		ToastUtils.show(context, R.string.http_request_err, 0);
	}

	@Override
	public void onDataOver() {
	}

}
