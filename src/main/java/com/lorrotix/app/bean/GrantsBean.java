/*
 * Holds one grant record as strings: its apply code, three money amounts and a deadline, each with
 * a plain getter and setter.
 */
package com.lorrotix.app.bean;

/**
 * 代金券
 *
 */
public class GrantsBean {
	
	private String applyCode;//会话激活ID
	/**
	 * The three amounts are stored independently; remainingMoney is never worked out from
	 * grantsMoney and usedMoney here, so callers must keep them consistent.
	 */
	private String grantsMoney;
	private String usedMoney;
	private String remainingMoney;
	/**
	 * The deadline is kept as raw text with no parsing.
	 */
	private String deadTime;
	
	public String getApplyCode() {
		return applyCode;
	}
	public void setApplyCode(String applyCode) {
		this.applyCode = applyCode;
	}
	public String getGrantsMoney() {
		return grantsMoney;
	}
	public void setGrantsMoney(String grantsMoney) {
		this.grantsMoney = grantsMoney;
	}
	public String getUsedMoney() {
		return usedMoney;
	}
	public void setUsedMoney(String usedMoney) {
		this.usedMoney = usedMoney;
	}
	public String getRemainingMoney() {
		return remainingMoney;
	}
	public void setRemainingMoney(String remainingMoney) {
		this.remainingMoney = remainingMoney;
	}
	public String getDeadTime() {
		return deadTime;
	}
	public void setDeadTime(String deadTime) {
		this.deadTime = deadTime;
	}
	
	

}
