package com.lorrotix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;

/**
 * The stand-in's faults, business publicity and function introduction (faults.json, see Backend).
 * Each fault: fault_id, proxy (the agent's userName), eps400, description, is_contact_customer,
 * proxy_contact_tel, customer_contact_tel, fault_status ("1".."5", labelled by status_labels),
 * fault_apply_date, task_id and revertList (task_id, revert_remark, revert_date). Each publicity or
 * function item: order_num, id, title, ico (list image) and text (detail image), paths on the image host.
 */
public class FaultApi {

	public static List<JSONObject> faults;
	public static JSONObject statusLabels;
	public static List<JSONObject> publicity;
	public static List<JSONObject> functions;

	static void register() {
		Backend.seed(() -> {
			try {
				JSONObject data = Backend.data("faults.json");
				faults = Backend.rows(data.getJSONArray("faults"));
				statusLabels = data.getJSONObject("status_labels");
				publicity = images(data.getJSONArray("publicity"));
				functions = images(data.getJSONArray("functions"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		Backend.route(Interface.ADD_FAULT, true, FaultApi::add);
		Backend.route(Interface.GET_FAULT_LIST, true, FaultApi::list);
		Backend.route(Interface.GET_FAULT_DETAIL, true, FaultApi::detail);
		Backend.route(Interface.ADD_TASK_REVERT, true, FaultApi::revert);
		Backend.route(Interface.PUBLICITY, true, call -> new JSONObject().put("status", "1").put("list", new JSONArray(publicity)));
		Backend.route(Interface.FUN_INFO, true, call -> new JSONObject().put("status", "1").put("list", new JSONArray(functions)));
		Backend.route(Interface.PUBLICITY_DETAIL, true, call -> detailImage(publicity, call));
		Backend.route(Interface.FUN_INFO_DETAIL, true, call -> detailImage(functions, call));
	}

	/** The items with their image paths turned into URLs on the image host. */
	private static List<JSONObject> images(JSONArray items) throws JSONException {
		List<JSONObject> rows = Backend.rows(items);
		for (JSONObject item : rows) {
			item.put("ico", Interface.IMAGE_URL + "/" + item.getString("ico"));
			item.put("text", Interface.IMAGE_URL + "/" + item.getString("text"));
		}
		return rows;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/** The calling agent's fault whose field key has this value, or null. */
	private static JSONObject own(Backend.Call call, String key, String value) throws JSONException {
		for (JSONObject fault : faults) {
			if (fault.getString("proxy").equals(call.agent.getString("userName")) && fault.getString(key).equals(value)) {
				return fault;
			}
		}
		return null;
	}

	/** A new fault of the calling agent's for a 400 number, waiting to be handled, first in the list. */
	private static Object add(Backend.Call call) throws JSONException {
		String eps400 = call.get("fault.eps400");
		if (!eps400.matches("400\\d{7}")) {
			return Backend.answer("0", "号码" + eps400 + "不是400号码");
		}
		if (call.get("fault.description").trim().isEmpty()) {
			return Backend.answer("0", "请填写故障描述");
		}
		int id = 0;
		for (JSONObject fault : faults) {
			id = Math.max(id, Integer.parseInt(fault.getString("fault_id")));
		}
		id++;
		faults.add(0, new JSONObject().put("fault_id", String.valueOf(id)).put("proxy", call.agent.getString("userName"))
				.put("eps400", eps400).put("description", call.get("fault.description"))
				.put("is_contact_customer", call.get("fault.is_contact_customer"))
				.put("proxy_contact_tel", call.get("fault.proxy_contact_tel"))
				.put("customer_contact_tel", call.get("fault.customer_contact_tel"))
				.put("fault_status", "1").put("fault_apply_date", now())
				.put("task_id", String.valueOf(500 + id)).put("revertList", new JSONArray()));
		return Backend.answer("1", "故障申报成功");
	}

	/** The calling agent's faults, newest first, searched by number and paged. */
	private static Object list(Backend.Call call) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject fault : faults) {
			if (fault.getString("proxy").equals(call.agent.getString("userName"))
					&& fault.getString("eps400").contains(call.get("eps400"))) {
				rows.add(new JSONObject().put("fault_id", fault.getString("fault_id")).put("eps400", fault.getString("eps400"))
						.put("fault_status", fault.getString("fault_status"))
						.put("fault_apply_date", fault.getString("fault_apply_date")));
			}
		}
		return Backend.page(rows, call);
	}

	/** One of the agent's faults: its number and status, the replies, and the status labels. */
	private static Object detail(Backend.Call call) throws JSONException {
		JSONObject fault = own(call, "fault_id", call.get("fault_id"));
		if (fault == null) {
			return Backend.answer("0", "没有该故障");
		}
		return new JSONObject().put("status", "1")
				.put("fault", new JSONObject().put("eps400", fault.getString("eps400"))
						.put("complain_task_status", fault.getString("fault_status")))
				.put("revertList", fault.getJSONArray("revertList"))
				.put("complainTaskStatus", statusLabels);
	}

	/** A reply to the handling task of one of the agent's faults; it joins the fault's replies. */
	private static Object revert(Backend.Call call) throws JSONException {
		JSONObject fault = own(call, "task_id", call.get("taskRevert.task_id"));
		if (fault == null) {
			return Backend.answer("0", "没有该处理任务");
		}
		String remark = call.get("taskRevert.revert_remark");
		if (remark.trim().isEmpty()) {
			return Backend.answer("0", "回复内容不能为空");
		}
		fault.getJSONArray("revertList").put(new JSONObject().put("task_id", fault.getString("task_id"))
				.put("revert_remark", remark).put("revert_date", now()));
		return Backend.answer("1", "回复成功");
	}

	/** The detail image of the item with this id. */
	private static Object detailImage(List<JSONObject> items, Backend.Call call) throws JSONException {
		for (JSONObject item : items) {
			if (item.getString("id").equals(call.get("id"))) {
				return new JSONObject().put("status", "1").put("text", item.getString("text"));
			}
		}
		return Backend.answer("0", "没有该内容");
	}
}
