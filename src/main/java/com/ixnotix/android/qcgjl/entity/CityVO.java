/*
 * A city name with its trade areas; the list starts null until a parser or caller sets it.
 */
package com.ixnotix.android.qcgjl.entity;

import java.util.List;

/**
 * A city with its trade areas (old API).
 */
public class CityVO {

	private String name;
	private List<TradeAreaVO> tradeAreaList;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<TradeAreaVO> getTradeAreaList() {
		return tradeAreaList;
	}

	public void setTradeAreaList(List<TradeAreaVO> tradeAreaList) {
		this.tradeAreaList = tradeAreaList;
	}
}
