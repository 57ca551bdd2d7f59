/*
 * Fixed special brand filters, each pairing a display name with an id string. getSpecial turns
 * them into BrandFiltVo rows.
 */
package com.ixnotix.android.qcgjl.comm;

import com.ixnotix.android.qcgjl.vo.BrandFiltVo;

import java.util.ArrayList;
import java.util.List;

public enum BrandSpecial {
	NEAREST("", "nearest"), POPULAR("", "popular"), COUPON("", "coupon"), DISCOUNT(
			"", "discount");

	private String name;
	private String id;

	private BrandSpecial(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
	
	/**
	 * Returns a new list on each call, in declaration order: nearest, popular, coupon, discount.
	 */
	public static List<BrandFiltVo> getSpecial(){
		List<BrandFiltVo> special=new ArrayList<BrandFiltVo>();
		for (BrandSpecial value : BrandSpecial.values()) {
			special.add(new BrandFiltVo(value.name, value.id));
		}
		return special;
	}
}
