package com.lorrotix.app.bean;

/**
 * 证件类型
 */
public class PaperTypeBean {
	
	/**
	 * All three ids are strings, so compare them with equals, not ==.
	 */
	private String paperId;//证件类型ID
	private String paperName;//证件类型名称
	private String supPapersId;//上级证件类型ID
	
	public String getPaperId() {
		return paperId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public String getSupPapersId() {
		return supPapersId;
	}
	public void setSupPapersId(String supPapersId) {
		this.supPapersId = supPapersId;
	}

}
