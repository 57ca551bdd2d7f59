/*
 * Holds an order's delivery address: an entry id, the receiver's name and phone, and the address
 * split into province, city, district and street. It implements Serializable, so it can be written
 * with Java serialisation, for example as an Intent extra; every field is a String, which is
 * itself serialisable.
 */
package com.ixnotix.android.qcgjl.vo;

/**
 * 订单的收货地址
 */
public class OrderAddressVo implements java.io.Serializable {

	/**
	 * This id names the address entry itself, apart from the receiver's name and phone.
	 */
	private String consigneeId;
	private String userName;
	private String mobile;
	private String province;
	private String city;
	private String district;
	/**
	 * consigneeAddress holds only the street part; a full line must be built by joining it with
	 * province, city and district.
	 */
	private String consigneeAddress;

	public String getConsigneeId() {
		return consigneeId;
	}
	public void setConsigneeId(String consigneeId) {
		this.consigneeId = consigneeId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
	public String getConsigneeAddress() {
		return consigneeAddress;
	}
	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}
}
