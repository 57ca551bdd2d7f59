/*
 * Models a brand style as a filter choice, so that getBaseKey returns its id and getBaseName
 * returns its name.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A brand style of the brand filter (style/list: datas.styles[]: name, id, other).
 */
public class BrandFiltStyleVo extends BrandFiltVo {

	public BrandFiltStyleVo() {
		super(null, null);
	}

	public BrandFiltStyleVo(String name, String id, String other) {
		super(name, id, other, false);
	}
}
