/*
 * The three payment outcomes a payment flow reports back: success, failure, or still being
 * confirmed.
 */
package com.ixnotix.android.qcgjl.util;

/**
 * 支付结果回调
 */
public interface PayInterface {
	
	public void onPaySuccess();
	
	public void onPayFailed();

	public void onPayConfirming();

}
