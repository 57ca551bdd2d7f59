/*
 * Refresh event that can carry a page number for the list being reloaded.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * 
 * <p>Title: RefreshCouponOrder</p>
 * <p>Description: 刷新订单列表</p>
 */
public class RefreshCouponOrder {
	/**
	 * Stays -1 until setCurPage is called, so readers can tell no page was given.
	 */
	private int curPage = -1;
	public RefreshCouponOrder() {
	}

	public int getCurPage() {
		return curPage;
	}

	public void setCurPage(int curPage) {
		this.curPage = curPage;
	}
}
