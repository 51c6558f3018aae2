/*
 * Holds one voice-navigation node and builds the node list from a server reply. getNodeBean fills
 * only the seven fields it reads from JSON. export, grade, ruleInfo, useNum and nodesCount start
 * as false, 0 or null and are set later through their setters. Apart from calltype, the parsed
 * fields have no setters, so they stay as parsed.
 */
package com.lorrotix.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 400号码的一个语音导航节点；节点以pId指向父节点，pId为"0"的是根节点。
 */
public class NodeBean {
	
	private String id;//节点ID
	private String pId;//父节点ID
	private String name;//节点名称
	private String dtfm;//按键
	private String flag;//节点类型：0呼出，32会议，1、16不设坐席
	private String immconnect;//为"9"时不设坐席
	private String calltype;//呼叫类型：1顺序，2轮选，3循环
	private boolean export;//是否展开
	private int grade;//节点层级，根节点为0
	private String ruleInfo;//调用类型说明
	private String useNum;//空闲坐席数
	private String nodesCount;//坐席总数
	
	/**
	 * 解析节点列表：{"list":[{"id","pId","name","dtfm","flag","immconnect","calltype"},...]}
	 */
	public static List<NodeBean> getNodeBean(JSONObject jsonObject) {
		List<NodeBean> nodeBeans = new ArrayList<NodeBean>();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.getJSONObject(i);
				NodeBean bean = new NodeBean();
				// getString throws if a key is missing, so every element must carry all seven
				// keys. Numeric JSON values come back in their string form.
				bean.id = object.getString("id");
				bean.pId = object.getString("pId");
				bean.name = object.getString("name");
				bean.dtfm = object.getString("dtfm");
				bean.flag = object.getString("flag");
				bean.immconnect = object.getString("immconnect");
				bean.calltype = object.getString("calltype");
				nodeBeans.add(bean);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return nodeBeans;
	}
	
	public String getId() {
		return id;
	}
	public String getpId() {
		return pId;
	}
	public String getName() {
		return name;
	}
	public String getDtfm() {
		return dtfm;
	}
	public String getFlag() {
		return flag;
	}
	public String getImmconnect() {
		return immconnect;
	}
	public String getCalltype() {
		return calltype;
	}
	public void setCalltype(String calltype) {
		this.calltype = calltype;
	}
	public boolean isExport() {
		return export;
	}
	public void setExport(boolean export) {
		this.export = export;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public String getRuleInfo() {
		return ruleInfo;
	}
	public void setRuleInfo(String ruleInfo) {
		this.ruleInfo = ruleInfo;
	}
	public String getUseNum() {
		return useNum;
	}
	public void setUseNum(String useNum) {
		this.useNum = useNum;
	}
	public String getNodesCount() {
		return nodesCount;
	}
	public void setNodesCount(String nodesCount) {
		this.nodesCount = nodesCount;
	}

}
