/*
 * Holds one online shopping topic: its name, its logo, and the goods shown under it.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 线上购物专题
 */
public class OnLineShoppingDataVo {

	private String name;
	private String logo_img;
	/**
	 * Each element is an OnLineShoppingWelfareVo; the list is null until set.
	 */
	private List<OnLineShoppingWelfareVo> goods;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo_img() {
		return logo_img;
	}
	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}
	public List<OnLineShoppingWelfareVo> getGoods() {
		return goods;
	}
	public void setGoods(List<OnLineShoppingWelfareVo> goods) {
		this.goods = goods;
	}
}
