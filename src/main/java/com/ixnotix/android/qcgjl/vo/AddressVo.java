/*
 * A serializable bean for one delivery address. All its values, the default flag included, are
 * kept as strings.
 */
package com.ixnotix.android.qcgjl.vo;

import java.io.Serializable;

/**
 * 收货地址. Passed between screens under the "address" extra, hence Serializable.
 */
public class AddressVo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized objects readable after compatible changes to the
	 * class.
	 */
	private static final long serialVersionUID = 3617952400711362117L;

	private String id;
	private String name;
	private String mobile;
	/** 省市区 */
	private String area;
	/** 详细地址 */
	private String address;
	/** "1" 默认地址, "0" 非默认 */
	private String isdefault;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getIsdefault() {
		return isdefault;
	}
	public void setIsdefault(String isdefault) {
		this.isdefault = isdefault;
	}
}
