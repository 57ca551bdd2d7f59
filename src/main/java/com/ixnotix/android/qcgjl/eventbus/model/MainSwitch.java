/*
 * Tab switch targets whose getPosition is the ordinal, so constant order fixes each index.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

public enum MainSwitch {
	Home,
	Neayby,
	Welfare,
	Discover,
	Person,
	Neayby_Mall,

    /**
     * 切换到品牌
     */
    Neayby_Brand,
	;
	public int getPosition() {
		return this.ordinal();
	}
}
