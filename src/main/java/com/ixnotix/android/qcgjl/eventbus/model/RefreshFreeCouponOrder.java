/*
 * Empty event object; the type itself is the refresh signal.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * 
 * <p>Title: RefreshFreeCouponOrder</p>
 * <p>Description: 刷新free订单列表</p>
 */
public class RefreshFreeCouponOrder {
	public RefreshFreeCouponOrder() {
	}
}
