/*
 * Plain holder for one home-page banner image: its sort order, kept as a string, and its image
 * address.
 */
package com.lorrotix.app.bean;

/**
 * 首页广告图
 */
public class AdverBean {
	
	private String order;//排序
	private String imgPath;//图片地址
	
	public String getOrder() {
		return order;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public String getImgPath() {
		return imgPath;
	}
	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

}
