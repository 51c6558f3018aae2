/*
 * Holder for one reply to a fault-handling task: the id of the task it answers, the reply text and
 * its date, all kept as strings.
 */
package com.lorrotix.app.bean;

/**
 * 故障处理回复
 */
public class FaultRevertBean {
	
	private String taskId;//任务ID
	private String revertRemark;//回复内容
	private String revertDate;//回复日期
	
	public String getTaskId() {
		return taskId;
	}
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}
	public String getRevertRemark() {
		return revertRemark;
	}
	public void setRevertRemark(String revertRemark) {
		this.revertRemark = revertRemark;
	}
	public String getRevertDate() {
		return revertDate;
	}
	public void setRevertDate(String revertDate) {
		this.revertDate = revertDate;
	}

}
