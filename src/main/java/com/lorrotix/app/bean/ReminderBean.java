package com.lorrotix.app.bean;

/**
 * 缴费提醒
 */
public class ReminderBean {
	
	private String number;//400号码
	private String companyName;//客户名称
	private String reminderType;//提醒类型
	/**
	 * date is kept as a string. Nothing here parses it or compares it with today.
	 */
	private String date;//计费截止日期
	
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getReminderType() {
		return reminderType;
	}
	public void setReminderType(String reminderType) {
		this.reminderType = reminderType;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}

}
