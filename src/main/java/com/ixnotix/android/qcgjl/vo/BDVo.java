/*
 * Holds a start place and an end place, each as an address name and a Baidu map LatLng. The fields
 * are public and also have accessors, so either can be used, and all start as null.
 */
package com.ixnotix.android.qcgjl.vo;

import com.baidu.mapapi.model.LatLng;

public class BDVo {

	/** 地点详情 */
	public String addressName;
	/** 起始经纬度 */
	public LatLng latlng;

	/** 终点详情 */
	public String toAddressName;
	/** 终点经纬度 */
	public LatLng tolatlng;

	public LatLng getLatlng() {
		return latlng;
	}

	public void setLatlng(LatLng latlng) {
		this.latlng = latlng;
	}

	public String getAddressName() {
		return addressName;
	}

	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

	public LatLng getTolatlng() {
		return tolatlng;
	}

	public void setTolatlng(LatLng tolatlng) {
		this.tolatlng = tolatlng;
	}

	public String getToAddressName() {
		return toAddressName;
	}

	public void setToAddressName(String toAddressName) {
		this.toAddressName = toAddressName;
	}

}
