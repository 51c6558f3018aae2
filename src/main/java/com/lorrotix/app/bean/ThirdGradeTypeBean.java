package com.lorrotix.app.bean;

/**
 * 三级类型
 */
public class ThirdGradeTypeBean {
	
	private String id;//ID
	/**
	 * Holds both parent ids, so an entry can be filtered by either level without looking up its
	 * second-level parent.
	 */
	private String smallId;//二级类型ID
	private String bigId;//一级类型ID
	private String name;//名称
	private String desc;//特征码
	private String condition;//筛选条件
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSmallId() {
		return smallId;
	}
	public void setSmallId(String smallId) {
		this.smallId = smallId;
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
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getCondition() {
		return condition;
	}
	public void setCondition(String condition) {
		this.condition = condition;
	}

}
