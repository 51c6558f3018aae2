/*
 * Plain holder for one region, either a province or a city, pairing its id string with its display
 * name.
 */
package com.lorrotix.app.bean;

/**
 * 省份或城市
 */
public class AddressBean {
	
	private String addressId;//地区ID
	private String addressName;//地区名称
	
	public String getAddressId() {
		return addressId;
	}
	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}
	public String getAddressName() {
		return addressName;
	}
	public void setAddressName(String addressName) {
		this.addressName = addressName;
	}

}
