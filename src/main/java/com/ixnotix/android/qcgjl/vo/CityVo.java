/*
 * Adapts a city to BaseFiltVo, so code written against BaseFiltVo can treat it like any other
 * filter choice. getBaseKey, getBaseName and getOther each return one of the three fields.
 * Renaming a field means updating its override as well, or callers would receive the wrong value.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * A city of the city picker: key = cityId, name = cityName, other = cityCode.
 */
public class CityVo extends BaseFiltVo {

	private String cityId;
	private String cityName;
	private String cityCode;

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	@Override
	public String getBaseKey() {
		return cityId;
	}
	@Override
	public String getBaseName() {
		return cityName;
	}
	@Override
	public String getOther() {
		return cityCode;
	}
}
