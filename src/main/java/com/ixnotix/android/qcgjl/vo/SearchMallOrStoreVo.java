/*
 * Holds one search result that is either a mall or a store: its id, name, address, picture and
 * thumbnail URLs, coordinates, distance and brand id. Every field is a String with a plain getter
 * and setter and no checks. Coordinates and distance are therefore kept as text, and any math or
 * sorting on them needs parsing first.
 */
package com.ixnotix.android.qcgjl.vo;

public class SearchMallOrStoreVo {
	//商场或专柜图片 
	private String mallOrStorePicUrl;
	//商场或专柜id
	private String mallOrStoreId;
	//商场或专柜名称
	private String mallOrStoreName;
	//商场或专柜位置 
	private String mallOrStoreAddress;
	//经度
	private String longitude;
	//纬度
	private String latitude;
	//距离
	private String distance;
	//品牌id
		private String brandId;
		

	//商场或专柜缩略图
	private String mallOrStoreThumbUrl;
	public String getMallOrStoreThumbUrl() {
		return mallOrStoreThumbUrl;
	}
	public void setMallOrStoreThumbUrl(String mallOrStoreThumbUrl) {
		this.mallOrStoreThumbUrl = mallOrStoreThumbUrl;
	}
	public String getMallOrStorePicUrl() {
		return mallOrStorePicUrl;
	}
	public void setMallOrStorePicUrl(String mallOrStorePicUrl) {
		this.mallOrStorePicUrl = mallOrStorePicUrl;
	}
	public String getMallOrStoreId() {
		return mallOrStoreId;
	}
	public void setMallOrStoreId(String mallOrStoreId) {
		this.mallOrStoreId = mallOrStoreId;
	}
	public String getMallOrStoreName() {
		return mallOrStoreName;
	}
	public void setMallOrStoreName(String mallOrStoreName) {
		this.mallOrStoreName = mallOrStoreName;
	}
	public String getMallOrStoreAddress() {
		return mallOrStoreAddress;
	}
	public void setMallOrStoreAddress(String mallOrStoreAddress) {
		this.mallOrStoreAddress = mallOrStoreAddress;
	}
	public String getLongitude() {
		return longitude;
	}
	/**
	 * Takes any string as given, with no check on format or range.
	 */
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
	/**
	 * Returned as stored text, unlike HomeActivityVo, which keeps distance as a double.
	 */
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
 
  
	
	
	
}
