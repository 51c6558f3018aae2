package com.lorrotix.app.bean;

/**
 * 二级类型
 */
public class SmallTypeBean {
	
	private String id;//ID
	/**
	 * bigId ties this entry to its first-level type.
	 */
	private String bigId;//一级类型ID
	private String name;//名称
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBigId() {
		return bigId;
	}
	public void setBigId(String bigId) {
		this.bigId = bigId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
