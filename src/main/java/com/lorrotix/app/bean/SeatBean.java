/*
 * Holds one seat entry as strings: node and seat ids, the seat's number, a wait value, and the
 * work id, job number and name. It has plain accessors and no validation or conversion.
 */
package com.lorrotix.app.bean;

public class SeatBean {
	
	private String nodeId;//节点ID
	private String nodedtlId;//坐席ID
	private String turnNum; //坐席号码
	/**
	 * Stored as text; callers convert it to a number themselves before using it as a duration.
	 */
	private String waitMinute; //听筒等待时间(秒)
	private String workId; //工号ID
	private String jobNum;//工号
	/**
	 * The work fields are stored alongside the node and seat ids; the class does not check that
	 * they belong together.
	 */
	private String jobName;//姓名
	
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public String getNodedtlId() {
		return nodedtlId;
	}
	public void setNodedtlId(String nodedtlId) {
		this.nodedtlId = nodedtlId;
	}
	public String getTurnNum() {
		return turnNum;
	}
	public void setTurnNum(String turnNum) {
		this.turnNum = turnNum;
	}
	public String getWaitMinute() {
		return waitMinute;
	}
	public void setWaitMinute(String waitMinute) {
		this.waitMinute = waitMinute;
	}
	public String getWorkId() {
		return workId;
	}
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	public String getJobNum() {
		return jobNum;
	}
	public void setJobNum(String jobNum) {
		this.jobNum = jobNum;
	}
	public String getJobName() {
		return jobName;
	}
	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

}
