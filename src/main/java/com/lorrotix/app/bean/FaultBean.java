/*
 * Holds one fault record as four strings: a number, the fault id, its status and its application
 * date, each with a plain getter and setter.
 */
package com.lorrotix.app.bean;

public class FaultBean {
	
	private String number;
	private String faultId;//故障Id
	private String faultStatus;// 状态
	/**
	 * Kept as text; no date parsing or formatting happens here.
	 */
	private String applyDate;// 申报日期
	
	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getFaultId() {
		return faultId;
	}

	public void setFaultId(String faultId) {
		this.faultId = faultId;
	}

	public String getFaultStatus() {
		return faultStatus;
	}

	public void setFaultStatus(String faultStatus) {
		this.faultStatus = faultStatus;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

}
