/*
 * Empty event object; posting it is the whole message.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * 
 * <p>Title: RefreshSeckillOrder</p>
 * <p>Description: 秒杀订单成功页面刷新订单详情</p>
 */
public class RefreshSeckillOrder {
	public RefreshSeckillOrder() {
	}
}
