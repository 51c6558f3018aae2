package com.lorrotix.app.bean;

/**
 * Holder for one fault report; status and apply date stay as the strings received and are not
 * parsed here.
 */
public class FaultBean {
	
	private String number;
	private String faultId;//故障Id
	private String faultStatus;// 状态
	/**
	 * Date as text; sorting these strings gives date order only when every value has the same
	 * format.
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
