/*
 * Serializable holder that pairs an integral value with a list of GoodsItem entries. The
 * no-argument constructor leaves the list null and integral at 0; the two-argument constructor
 * stores the given list reference without copying it.
 */
package com.ixnotix.android.qcgjl.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 秒杀产品列表
 */
public class GoodsList implements Serializable{

	private static final long serialVersionUID = 4645838876583905903L;
	private int integral;
	private List<GoodsItem> goodsList;
	
	public List<GoodsItem> getGoodsList() {
		return goodsList;
	}
	public void setGoodsList(List<GoodsItem> goodsList) {
		this.goodsList = goodsList;
	}
	@Override
	public String toString() {
		return "GoodsList [integral=" + integral + ", goodsList=" + goodsList
				+ "]";
	}
	public GoodsList(int integral, List<GoodsItem> goodsList) {
		super();
		this.integral = integral;
		this.goodsList = goodsList;
	}
	public GoodsList(){
		super();
	}
	public int getIntegral() {
		return integral;
	}
	public void setIntegral(int integral) {
		this.integral = integral;
	}

}
