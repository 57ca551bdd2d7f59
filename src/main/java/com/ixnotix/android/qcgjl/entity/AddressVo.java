/*
 * Extends the inherited order address with one string flag, so a consignee can stand wherever an
 * OrderAddressVo is expected.
 */
package com.ixnotix.android.qcgjl.entity;

import com.ixnotix.android.qcgjl.vo.OrderAddressVo;

/**
 * A consignee of the old API (consignee/list, the orders' consignee): the order's address with
 * its default mark.
 */
public class AddressVo extends OrderAddressVo {

	private static final long serialVersionUID = 1L;

	private String isDefault;	// "1": the default one

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
