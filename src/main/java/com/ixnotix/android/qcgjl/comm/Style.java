/*
 * Style filter options with ids "1" to "8" in declaration order; All has an empty id.
 */
package com.ixnotix.android.qcgjl.comm;

/**
 * 风格分类
 * 
 */
public enum Style {
	All("", ""), OuMei("", "1"), RiHan("", "2"), YunDong("",
			"3"), BaiLing("", "4"), ZhongXing("", "5"), XiuXian("",
			"6"), FuGu("", "7"), MinZu("", "8");

	private String name;
	private String id;

	private Style(String name, String id) {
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
