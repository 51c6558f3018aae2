package com.lorrotix.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;

/**
 * The stand-in's store of 400 numbers (numbers.json) and the number-selection endpoints (see Backend).
 * Each number: eps400, segment_id, bigtype_id, numtype_id, type_name, occupy_type, month_low,
 * is_special, conditions, status ("0" free, "5" reserved, see Tool.getNumberStatus), occupier (the
 * agent's userName), occupy_time, release_time, approve_state ("" not submitted, which the filter "0"
 * finds), isp_confirm_flag, customer_id.
 * Also the special-condition tree (a number meets a condition that its conditions list or its type_name
 * holds) and each agent's exact-search history (userName, eps400, apply_time, consulted).
 */
public class NumberApi {

	public static List<JSONObject> numbers;
	public static JSONArray segments;
	public static JSONArray monthLows;
	public static JSONArray conditionTree;
	public static List<JSONObject> queries;

	static void register() {
		Backend.seed(() -> {
			try {
				JSONObject data = Backend.data("numbers.json");
				numbers = Backend.rows(data.getJSONArray("numbers"));
				segments = data.getJSONArray("segments");
				monthLows = data.getJSONArray("month_lows");
				conditionTree = data.getJSONArray("condition_tree");
				queries = Backend.rows(data.getJSONArray("query_history"));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		Backend.route(Interface.GET_SEGMENTS, true, call -> new JSONObject().put("status", "1").put("list", segments));
		Backend.route(Interface.GET_MONTH_LOWS, true, call -> {
			JSONArray list = new JSONArray();
			for (int i = 0; i < monthLows.length(); i++) {
				list.put(new JSONObject().put("month_low", monthLows.getString(i)));
			}
			return new JSONObject().put("status", "1").put("list", list);
		});
		Backend.route(Interface.GET_OCCUPYED_NUMBER_LIST, true, NumberApi::reserved);
		Backend.route(Interface.BATCH_NUMBER_SELECTION, true, NumberApi::free);
		Backend.route(Interface.GET_SMALL_TYPE, true, NumberApi::smallTypes);
		Backend.route(Interface.GET_CONDITION_LIST, true, call -> new JSONObject().put("status", "1").put("list", conditionTree));
		Backend.route(Interface.OCCUPY_NUMBER, true, NumberApi::occupy);
		Backend.route(Interface.ADD_QUERY_NUMBER, true, NumberApi::addQuery);
		Backend.route(Interface.GET_QUERY_NUMBER, true, call -> {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject query : queries) {
				if (query.getString("userName").equals(call.agent.getString("userName"))) {
					rows.add(queried(query));
				}
			}
			return Backend.page(rows, call);
		});
		Backend.route(Interface.DISCUSS_NUMBER, true, call -> {
			JSONObject query = query(call.agent.getString("userName"), call.get("eps400"));
			if (query == null || !queried(query).getString("dis_flag").equals("1")) {
				return Backend.answer("0", "该号码不能协商");
			}
			query.put("consulted", true);
			return Backend.answer("1", "协商申请已提交");
		});
	}

	/** The number with this eps400, or null. */
	public static JSONObject number(String eps400) throws JSONException {
		for (JSONObject number : numbers) {
			if (number.getString("eps400").equals(eps400)) {
				return number;
			}
		}
		return null;
	}

	/** The calling agent's reservations, searched and filtered by month low and approval state. */
	private static Object reserved(Backend.Call call) throws JSONException {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject number : numbers) {
			if (number.getString("occupier").equals(call.agent.getString("userName"))
					&& number.getString("eps400").contains(call.get("eps400"))
					&& (call.get("month_low").isEmpty() || number.getString("month_low").equals(call.get("month_low")))
					&& (call.get("approve_state").isEmpty() || (number.getString("approve_state").isEmpty() ? "0"
							: number.getString("approve_state")).equals(call.get("approve_state")))) {
				rows.add(number);
			}
		}
		return Backend.page(rows, call);
	}

	/** The free numbers that match every filter the choose-number centre sends. */
	private static Object free(Backend.Call call) throws JSONException {
		String pattern = call.get("eps400").replace("_", "\\d");
		List<String> occupyTypes = Arrays.asList(call.get("occupy_type").split(","));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject number : numbers) {
			String eps400 = number.getString("eps400");
			boolean match = number.getString("status").equals("0") && eps400.matches(pattern.isEmpty() ? ".*" : pattern)
					&& same(number, "segment_id", call) && same(number, "bigtype_id", call) && same(number, "numtype_id", call)
					&& same(number, "month_low", call)
					&& (call.get("occupy_type").matches("|99") || occupyTypes.contains(number.getString("occupy_type")));
			for (String digit : call.get("notInclude").split(",")) {
				match &= digit.isEmpty() || !eps400.substring(3).contains(digit);
			}
			for (String condition : call.get("condition").split(";")) {
				boolean met = condition.isEmpty() || number.getString("type_name").equals(condition);
				for (int i = 0; i < number.getJSONArray("conditions").length(); i++) {
					met |= number.getJSONArray("conditions").getString(i).equals(condition);
				}
				match &= met;
			}
			if (match) {
				rows.add(number);
			}
		}
		return Backend.page(rows, call);
	}

	private static boolean same(JSONObject number, String field, Backend.Call call) throws JSONException {
		return call.get(field).isEmpty() || number.getString(field).equals(call.get(field));
	}

	/** The number types found in a segment under a big type. */
	private static Object smallTypes(Backend.Call call) throws JSONException {
		JSONArray list = new JSONArray();
		List<String> seen = new ArrayList<String>();
		for (JSONObject number : numbers) {
			if (number.getString("segment_id").equals(call.get("segment_id")) && number.getString("bigtype_id").equals(call.get("bigtype_id"))
					&& !seen.contains(number.getString("numtype_id"))) {
				seen.add(number.getString("numtype_id"));
				list.put(new JSONObject().put("numtype_id", number.getString("numtype_id")).put("type_name", number.getString("type_name")));
			}
		}
		return new JSONObject().put("status", "1").put("list", list);
	}

	/** Reserves a free number for the calling agent: it joins the agent's reservations. */
	private static Object occupy(Backend.Call call) throws JSONException {
		JSONObject number = number(call.get("eps400"));
		if (number == null) {
			return Backend.answer("0", "号码不存在");
		}
		if (!number.getString("status").equals("0")) {
			return Backend.answer("0", "该号码已被占用");
		}
		long now = System.currentTimeMillis();
		number.put("status", "5").put("occupier", call.agent.getString("userName")).put("occupy_time", time(now))
				.put("release_time", time(now + 10L * 24 * 3600 * 1000)).put("approve_state", "").put("isp_confirm_flag", "0")
				.put("customer_id", "");
		return Backend.answer("1", "预占成功");
	}

	/** Records an exact lookup in the calling agent's history (newest first). */
	private static Object addQuery(Backend.Call call) throws JSONException {
		String eps400 = call.get("eps400");
		if (!eps400.matches("400\\d{7}")) {
			return Backend.answer("0", "请输入正确的400号码");
		}
		JSONObject query = query(call.agent.getString("userName"), eps400);
		queries.remove(query);
		queries.add(0, new JSONObject().put("userName", call.agent.getString("userName")).put("eps400", eps400)
				.put("apply_time", time(System.currentTimeMillis())).put("consulted", query != null && query.optBoolean("consulted")));
		return Backend.answer("1", "查询成功");
	}

	private static JSONObject query(String userName, String eps400) throws JSONException {
		for (JSONObject query : queries) {
			if (query.getString("userName").equals(userName) && query.getString("eps400").equals(eps400)) {
				return query;
			}
		}
		return null;
	}

	/** A history row with the number's present state: whether it can be occupied or consulted. */
	private static JSONObject queried(JSONObject query) throws JSONException {
		JSONObject number = number(query.getString("eps400"));
		String desc, occupy = "0", consult = "0";
		if (number == null) {
			desc = "号码不存在";
		} else if (number.getString("status").equals("0")) {
			desc = "空闲，可预占";
			occupy = "1";
		} else if (number.getString("occupier").equals(query.getString("userName"))) {
			desc = "已被您预占";
		} else if (query.optBoolean("consulted")) {
			desc = "已提交协商";
		} else {
			desc = "已被占用，可协商";
			consult = "1";
		}
		return new JSONObject().put("eps400", query.getString("eps400")).put("status", "1").put("result_desc", desc)
				.put("month_low", number == null ? "" : number.getString("month_low")).put("apply_time", query.getString("apply_time"))
				.put("dis_flag", consult).put("occupy_flag", occupy);
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}
}
