/*
 * Holds one node of a province, city and district tree. A level's children are the entries whose
 * pcode equals its code.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 省、市或区
 */
public class SelectCityVo {

	private String code;
	private String name;
	/** 上级的 code */
	private String pcode;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPcode() {
		return pcode;
	}
	public void setPcode(String pcode) {
		this.pcode = pcode;
	}
}
