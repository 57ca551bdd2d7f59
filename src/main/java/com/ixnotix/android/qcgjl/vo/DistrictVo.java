/*
 * Adapts a district to BaseFiltVo: getBaseKey returns districtId, getBaseName returns districtName
 * and getOther returns the owning city's code. CityVo.getOther also returns a city code, so a list
 * of districts can be narrowed to one city by comparing the getOther values of the two classes.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A district of a city: key = districtId, name = districtName, other = the city code.
 */
public class DistrictVo extends BaseFiltVo {

	private String districtId;
	private String districtName;
	/** 所属城市 */
	private String cityCode;

	public String getDistrictId() {
		return districtId;
	}
	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}
	public String getDistrictName() {
		return districtName;
	}
	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	@Override
	public String getBaseKey() {
		return districtId;
	}
	@Override
	public String getBaseName() {
		return districtName;
	}
	@Override
	public String getOther() {
		return cityCode;
	}
}
