package com.ixnotix.android.qcgjl.vo;

import java.util.List;

/**
 * 地区/州/市 的数据模型<br>
 * 把某一个地区以下的全部地区封装为一个数据模型
 */
public class RegionModel {
	/**
	 * 标签
	 */
		
	public String tag;
	
	/**
	 * 地区列表<br>
	 * 指某一个地区下的全部地区
	 */
	public List<String> datas;

}
