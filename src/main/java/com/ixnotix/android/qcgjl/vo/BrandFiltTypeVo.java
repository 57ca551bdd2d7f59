/*
 * Models a brand category as a filter choice; both constructors leave it unchecked, so every
 * category starts out not selected.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A brand category of the brand filter (category/list: datas.categorys[]: name, id, other).
 */
public class BrandFiltTypeVo extends BrandFiltVo {

	public BrandFiltTypeVo() {
		super(null, null);
	}

	public BrandFiltTypeVo(String name, String id, String other) {
		super(name, id, other, false);
	}
}
