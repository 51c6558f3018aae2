/*
 * Holds one number's quick-open data as strings: the number, its outgoing call count, a monthly
 * minimum, and two flag codes, each with plain accessors.
 */
package com.lorrotix.app.bean;

public class SpeedOpenNumberBean {
	
	private String number; //号码
	/**
	 * The count is text; parse it before comparing it with other counts.
	 */
	private String callCount;//最近5个月呼出次数
	private String monthLow;//月最低消费
	/**
	 * The flags stay as the raw code strings, not booleans. Callers must compare them with equals,
	 * because == on Strings tests identity.
	 */
	private String isSpecial;//特殊用户 标志字段，从数据库中获取，97为可以，98为不可以
	private String isCanDo; //可以缴费的用户  标志字段，从数据库中获取，97为可以，98为不可以
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getCallCount() {
		return callCount;
	}
	public void setCallCount(String callCount) {
		this.callCount = callCount;
	}
	public String getMonthLow() {
		return monthLow;
	}
	public void setMonthLow(String monthLow) {
		this.monthLow = monthLow;
	}
	public String getIsSpecial() {
		return isSpecial;
	}
	public void setIsSpecial(String isSpecial) {
		this.isSpecial = isSpecial;
	}
	public String getIsCanDo() {
		return isCanDo;
	}
	public void setIsCanDo(String isCanDo) {
		this.isCanDo = isCanDo;
	}
		
}
