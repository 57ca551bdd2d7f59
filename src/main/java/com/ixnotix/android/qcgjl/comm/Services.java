/*
 * Category filter options, each with a name and an id. All has an empty id, and the rest carry "1"
 * to "8" in declaration order.
 */
package com.ixnotix.android.qcgjl.comm;

/**
 * 品类分类
 * 
 */
public enum Services {
	All("", ""), WOMEN_CLOTH("", "1"), COLCK("", "2"), MAN_CLOTH("",
			"3"), MOTHER_CHILE("", "4"), SJUB_BEAUTY("", "5"), LIFT(
			"", "6"), MAN_SHOES("", "7"), WOMEN_SHOES("", "8");

	private String name;
	private String id;

	private Services(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}

}
