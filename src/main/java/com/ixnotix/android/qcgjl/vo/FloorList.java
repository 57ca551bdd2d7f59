/*
 * Reuses BrandFiltVo as it is and adds only a no-argument constructor that starts name and id as
 * null.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * One floor of a mall (mall/{id}/floors: id, name) as an entry of the shop lists' floor filter;
 * the floor is sent by its name.
 */
public class FloorList extends BrandFiltVo {

	public FloorList() {
		super(null, null);
	}
}
