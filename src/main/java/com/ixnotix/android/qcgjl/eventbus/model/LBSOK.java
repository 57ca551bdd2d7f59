/*
 * Empty event object posted as a bare signal; it carries no coordinates or fields.
 */
package com.ixnotix.android.qcgjl.eventbus.model;

/**
 * 
 * <p>Title: LBSOK</p>
 * <p>Description: 定位成功实体类</p>
 */
public class LBSOK {

	public LBSOK() {
	}

}
