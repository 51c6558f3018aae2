/*
 * Serializable holder for one number shown in business management, so a whole entry can be passed
 * between screens in an intent. Every field is kept as the raw string received, including the
 * monthly minimum spend, start time and balance, so any arithmetic or date handling must parse it
 * first. status holds a code of the kind Tool.getBusinessNumberStatus maps to text.
 */
package com.lorrotix.app.bean;

import java.io.Serializable;

/**
 * 业务管理中的一个400号码
 */
public class BusinessNumberBean implements Serializable {
	
	private String number;//400号码
	private String status;//状态
	private String monthLow;//月最低消费
	private String companyName;//客户名称
	private String beginTime;//开始使用时间
	private String balanceType;//结算类型
	private String money;//余额
	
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
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getBeginTime() {
		return beginTime;
	}
	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}
	public String getBalanceType() {
		return balanceType;
	}
	public void setBalanceType(String balanceType) {
		this.balanceType = balanceType;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}

}
