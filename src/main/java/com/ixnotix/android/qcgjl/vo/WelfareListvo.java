/*
 * One welfare group as it is listed: its id, name, logo image and the WelfareVo goods under it.
 * The items list is stored and returned as given, so it is null until set.
 */
package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 全城购福利及其商品
 */
public class WelfareListvo {

	private String id;
	private String name;
	private String logo_img;
	private List<WelfareVo> items;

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
	public String getLogo_img() {
		return logo_img;
	}
	public void setLogo_img(String logo_img) {
		this.logo_img = logo_img;
	}
	public List<WelfareVo> getItems() {
		return items;
	}
	public void setItems(List<WelfareVo> items) {
		this.items = items;
	}
}
