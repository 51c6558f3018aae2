/*
 * Holder for one candidate number in the number-selection center. All six fields are strings as
 * received, including the special-number flag and the monthly minimum spend, so callers compare or
 * parse them themselves. Unlike the business-number holder it is not Serializable, so it cannot be
 * put into an intent extra as it is.
 */
package com.lorrotix.app.bean;

/**
 * 选号中心的一个号码
 */
public class ChooseNumberBean {
	
	private String number;//号码
	private String typeName;//号码类型
	private String isSpecial;//是否特殊号码
	private String monthLow;//月最低消费
	private String status;//状态
	private String occupyType;//占用类型
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getTypeName() {
		return typeName;
	}
	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}
	public String getIsSpecial() {
		return isSpecial;
	}
	public void setIsSpecial(String isSpecial) {
		this.isSpecial = isSpecial;
	}
	public String getMonthLow() {
		return monthLow;
	}
	public void setMonthLow(String monthLow) {
		this.monthLow = monthLow;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getOccupyType() {
		return occupyType;
	}
	public void setOccupyType(String occupyType) {
		this.occupyType = occupyType;
	}

}
