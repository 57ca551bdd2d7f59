/*
 * Empty event object; receiving its type is the whole notification, with no payload.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * 
 * <p>Title: BuySuccessH5</p>
 * <p>Description: H5购买成功通知实体类</p>
 */
public class BuySuccessH5 {

	public BuySuccessH5() {
	}
}
