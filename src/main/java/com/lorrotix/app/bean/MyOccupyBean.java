/*
 * Holder for one number the user has reserved. It carries the number, its status, monthly minimum
 * spend, reservation and release times, customer id and a special-number flag. It also keeps two
 * separate state codes: the review state and the carrier confirmation flag. All are raw strings.
 * Tool.getApproveStatus and Tool.getIspStatus turn review and carrier codes like these into string
 * resource ids, and a null or unmatched code gives the unknown-status text.
 */
package com.lorrotix.app.bean;

/**
 * 我的预占中的一个号码
 */
public class MyOccupyBean {
	
	private String number;//号码
	private String status;//状态
	private String monthLow;//月最低消费
	private String occupyTime;//预占时间
	private String releaseTime;//释放时间
	private String approveState;//审核状态
	private String ispConfirmFlag;//运营商确认标志
	private String customerId;//客户ID
	private String isSpecial;//是否特殊号码
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getMonthLow() {
		return monthLow;
	}
	public void setMonthLow(String monthLow) {
		this.monthLow = monthLow;
	}
	public String getOccupyTime() {
		return occupyTime;
	}
	public void setOccupyTime(String occupyTime) {
		this.occupyTime = occupyTime;
	}
	public String getReleaseTime() {
		return releaseTime;
	}
	public void setReleaseTime(String releaseTime) {
		this.releaseTime = releaseTime;
	}
	public String getApproveState() {
		return approveState;
	}
	public void setApproveState(String approveState) {
		this.approveState = approveState;
	}
	public String getIspConfirmFlag() {
		return ispConfirmFlag;
	}
	public void setIspConfirmFlag(String ispConfirmFlag) {
		this.ispConfirmFlag = ispConfirmFlag;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getIsSpecial() {
		return isSpecial;
	}
	public void setIsSpecial(String isSpecial) {
		this.isSpecial = isSpecial;
	}

}
