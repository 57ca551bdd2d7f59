/*
 * Holds the city and district found by locating the device, each as an identifier plus a display
 * name. The city is kept by its code rather than by the cityId that CityVo uses as its key, while
 * the district is kept by the same districtId that DistrictVo uses as its key.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 定位所在的城市和城区
 */
public class LbsVo {

	private String cityCode;
	private String cityName;
	private String districtId;
	private String districtName;

	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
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
}
