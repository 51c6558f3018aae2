package com.lorrotix.app.bean;

/**
 * 精确查找的结果
 */
public class SearchNumberBean {
	
	private String number;//号码
	private String status;//状态
	private String desc;//结果描述
	private String monthLow;//月最低消费
	private String applyTime;//申请时间
	/**
	 * consultFlag and occupyFlag are strings, not booleans. They are stored exactly as set.
	 */
	private String consultFlag;//协商标志
	private String occupyFlag;//预占标志
	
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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getMonthLow() {
		return monthLow;
	}
	public void setMonthLow(String monthLow) {
		this.monthLow = monthLow;
	}
	public String getApplyTime() {
		return applyTime;
	}
	public void setApplyTime(String applyTime) {
		this.applyTime = applyTime;
	}
	public String getConsultFlag() {
		return consultFlag;
	}
	public void setConsultFlag(String consultFlag) {
		this.consultFlag = consultFlag;
	}
	public String getOccupyFlag() {
		return occupyFlag;
	}
	public void setOccupyFlag(String occupyFlag) {
		this.occupyFlag = occupyFlag;
	}

}
