/*
 * Data-free event object; its class alone tells subscribers to refresh.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * 
 * <p>Title: RefreshCoupon</p>
 * <p>Description: 刷新优惠券列表</p>
 */
public class RefreshCoupon {
	public RefreshCoupon() {
	}
}
