/*
 * Holds one shop of a mall with its floor and its list of offers, plus showAll, which is screen
 * state rather than server data. showAll starts false for every shop, so a freshly loaded list
 * shows none of them expanded.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * A shop in a mall with its offers (mall/{id}/welfares). showAll is the list's own flag: set once
 * the user has asked for all of the shop's offers.
 */
public class MallCouponVo {

	private String id;
	private String name;
	private String floor;
	private List<CouponOrDiscountVo> welfares;
	/**
	 * Not reset when setWelfares replaces the list, so a shop keeps its expanded state across a
	 * new list of offers.
	 */
	private boolean showAll;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public List<CouponOrDiscountVo> getWelfares() {
		return welfares;
	}

	public void setWelfares(List<CouponOrDiscountVo> welfares) {
		this.welfares = welfares;
	}

	public boolean isShowAll() {
		return showAll;
	}

	public void setShowAll(boolean showAll) {
		this.showAll = showAll;
	}
}
