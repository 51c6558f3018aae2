/*
 * Holds the data for one capital account: business type, account number and balance, rates, and
 * registration area. Every value is a String with a plain getter and setter, and nothing is
 * checked or converted. The class does not implement Serializable, so it cannot be put in an
 * intent as a Serializable extra the way CustomerInfoBean can.
 */
package com.lorrotix.app.bean;

public class CapitalAccountBean {
	
	private String businessId;//业务类型ID
	private String businessName;//业务类型名称
	private String accountId;//资金账户编号
	/**
	 * The balance is kept as text, so callers must parse it before doing arithmetic; an unset
	 * field is null.
	 */
	private String accountMoney;//资金账户余额
	private String isp; //属性
	private String localTalkRate; //本地通话费率(元/分钟)
	private String longTalkRate;//长途通话费率(元/分钟)
	/**
	 * The rate fields share no unit or format checks; any text given to a setter is stored as it
	 * is.
	 */
	private String proxyRate;//代理费率
	private String setment_code;//账户注册地区
	public String getBusinessId() {
		return businessId;
	}
	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}
	public String getBusinessName() {
		return businessName;
	}
	public void setBusinessName(String businessName) {
		this.businessName = businessName;
	}
	public String getSetment_code() {
		return setment_code;
	}
	public void setSetment_code(String setment_code) {
		this.setment_code = setment_code;
	}
	public String getIsp() {
		return isp;
	}
	public void setIsp(String isp) {
		this.isp = isp;
	}
	public String getProxyRate() {
		return proxyRate;
	}
	public void setProxyRate(String proxyRate) {
		this.proxyRate = proxyRate;
	}
	public String getAccountId() {
		return accountId;
	}
	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}
	public String getAccountMoney() {
		return accountMoney;
	}
	public void setAccountMoney(String accountMoney) {
		this.accountMoney = accountMoney;
	}
	public String getLocalTalkRate() {
		return localTalkRate;
	}
	public void setLocalTalkRate(String localTalkRate) {
		this.localTalkRate = localTalkRate;
	}
	public String getLongTalkRate() {
		return longTalkRate;
	}
	public void setLongTalkRate(String longTalkRate) {
		this.longTalkRate = longTalkRate;
	}

}
