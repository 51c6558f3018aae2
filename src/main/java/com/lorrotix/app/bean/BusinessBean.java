/*
 * Serializable holder for one publicity or feature-introduction entry, so it can travel in an
 * intent extra. It keeps a numeric sort order, a title and a nullable Integer id. It also keeps
 * separate image addresses for the list row and the detail page.
 */
package com.lorrotix.app.bean;

import java.io.Serializable;

/**
 * 业务宣传/功能介绍条目
 */
public class BusinessBean implements Serializable {
	
	private int order;//排序
	private String title;//标题
	private Integer id;//ID
	private String ico;//列表图片地址
	private String iamgePath;//详情图片地址
	
	public int getOrder() {
		return order;
	}
	public void setOrder(int order) {
		this.order = order;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getIco() {
		return ico;
	}
	public void setIco(String ico) {
		this.ico = ico;
	}
	public String getIamgePath() {
		return iamgePath;
	}
	public void setIamgePath(String iamgePath) {
		this.iamgePath = iamgePath;
	}

}
