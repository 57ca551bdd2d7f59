/*
 * One gift row: its id, name, picture and price in points. The fixed serialVersionUID keeps
 * serialized instances readable as long as the fields stay compatible.
 */
package com.ixnotix.android.qcgjl.entity;

import java.io.Serializable;

/**
 * A gift that invite points buy (goods/list).
 */
public class GoodsItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String mainPicUrl;
	/**
	 * A double, so a whole price of 300 points is held as 300.0; format it before showing.
	 */
	private double costPrice;	// in points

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

	public String getMainPicUrl() {
		return mainPicUrl;
	}

	public void setMainPicUrl(String mainPicUrl) {
		this.mainPicUrl = mainPicUrl;
	}

	public double getCostPrice() {
		return costPrice;
	}

	public void setCostPrice(double costPrice) {
		this.costPrice = costPrice;
	}

}
