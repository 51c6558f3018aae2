/*
 * Serializable holder for one message-center entry, so it can be passed in an intent extra, as
 * MessageDetailActivity reads it under "message". Title, date and content are the three values
 * that screen displays.
 */
package com.lorrotix.app.bean;

import java.io.Serializable;

/**
 * 消息中心的一条消息
 */
public class MessageBean implements Serializable {
	
	private String title;//标题
	private String date;//日期
	private int id;//消息ID
	private String content;//内容
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

}
