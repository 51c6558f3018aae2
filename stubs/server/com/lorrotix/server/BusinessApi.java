package com.lorrotix.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;

/**
 * The stand-in's business management (business.json): the numbers the agents sold, with customer,
 * status ("4" to open, "6" in use, "7" stopped, "8" closed), balance_type, rates, lowest_money,
 * combo_id, money and the customer's login; the proxies with their funds and parents; the plans
 * (combos); each number's IVR node tree with its seats (see Backend).
 */
public class BusinessApi {

	public static List<JSONObject> numbers;
	public static List<JSONObject> proxies;
	public static List<JSONObject> combos;
	/** eps400 -> its nodes, each with its "seats". */
	public static JSONObject nodes;
	private static int nextSeat;

	static void register() {
		Backend.seed(() -> {
			try {
				JSONObject data = Backend.data("business.json");
				numbers = Backend.rows(data.getJSONArray("numbers"));
				proxies = Backend.rows(data.getJSONArray("proxies"));
				combos = Backend.rows(data.getJSONArray("combos"));
				nodes = data.getJSONObject("nodes");
				nextSeat = 6000;
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		Backend.route(Interface.GET_MY_NUMBER_LIST, true, BusinessApi::list);
		Backend.route(Interface.GET_UNDER_PROXYS, true, call -> {
			JSONArray list = new JSONArray();
			for (JSONObject proxy : proxies) {
				if (proxy.getString("parent_id").equals(call.agent.getString("proxy_id"))) {
					list.put(pick(proxy, "proxy_id", "proxy_name"));
				}
			}
			return new JSONObject().put("status", "1").put("list", list);
		});
		Backend.route(Interface.GET_MY_NUMBER_INFO, true, call -> {
			JSONObject number = number(call, call.get("eps400"));
			if (number == null) {
				return Backend.answer("0", "号码不存在");
			}
			return pick(number, "eps400", "customer_name", "lowest_money", "money", "charge_begin_date", "charge_cycle",
					"long_rate", "local_rate", "approve_state", "type_name", "status", "retain_reason")
					.put("proxy_code", proxy(number.getString("proxy_id")).getString("proxy_code"))
					.put("use_begin_date", number.getString("begin_usetime"))
					.put("combo_name", comboName(number.getString("combo_id")));
		});
		Backend.route(Interface.GET_COMBO, true, call -> {
			JSONArray list = new JSONArray();
			for (JSONObject combo : combos) {
				list.put(combo);
			}
			return new JSONObject().put("status", "1").put("list", list);
		});
		Backend.route(Interface.SET_NUMBER_RATE, true, call -> set(call, "本地费率", "localRate", "local_rate", "长途费率", "longRate", "long_rate"));
		Backend.route(Interface.SET_NUMBER_LOWEST, true, call -> set(call, "月最低消费", "lowest_money", "lowest_money"));
		Backend.route(Interface.SET_COMBO, true, call -> {
			JSONObject number = number(call, call.get("eps400"));
			if (number == null) {
				return Backend.answer("0", "号码不存在");
			}
			if (comboName(call.get("combo_id")).isEmpty()) {
				return Backend.answer("0", "请选择套餐");
			}
			number.put("combo_id", call.get("combo_id"));
			return Backend.answer("1", "套餐设置成功");
		});
		Backend.route(Interface.GET_ACCOUNT_INFO, true, call -> {
			JSONObject number = number(call, call.get("eps400"));
			if (number == null) {
				return Backend.answer("0", "号码不存在");
			}
			JSONObject proxy = proxy(call.agent.getString("proxy_id"));
			return pick(number, "eps400", "is_special_text", "balance_type", "long_rate", "local_rate", "lowest_sup_money", "proxy_minute")
					.put("num_status", number.getString("status")).put("num_money", number.getString("money"))
					.put("proxy_name", proxy.getString("proxy_name")).put("proxy_money", proxy.getString("proxy_money"))
					.put("proxy_rate", proxy.getString("proxy_rate"));
		});
		Backend.route(Interface.RECHARGE, true, BusinessApi::recharge);
		Backend.route(Interface.RESET_PASSWORD, true, call -> {
			JSONObject number = number(call, call.get("eps400"));
			if (number == null || !number.getString("status").matches("[67]")) {
				return Backend.answer("0", "该号码不能重置密码");
			}
			number.put("password", String.format("%06d", new Random().nextInt(1000000)));
			return Backend.answer("1", "密码重置成功").put("login_name", number.getString("login_name"))
					.put("password", number.getString("password"));
		});
		Backend.route(Interface.LOAD_NODES, true, call -> {
			JSONArray list = new JSONArray();
			for (JSONObject node : Backend.rows(tree(call))) {
				list.put(pick(node, "id", "pId", "name", "dtfm", "flag", "immconnect", "calltype"));
			}
			return new JSONObject().put("status", "1").put("list", list);
		});
		Backend.route(Interface.GET_NODE_INFO, true, call -> {
			JSONObject node = node(tree(call), call.get("nodeID"));
			if (node == null) {
				return Backend.answer("0", "节点不存在");
			}
			JSONArray seats = node.getJSONArray("seats");
			return new JSONObject().put("status", "1").put("ruleInfo", node.getString("ruleInfo")).put("list", seats)
					.put("nodesCount", String.valueOf(seats.length())).put("use_num", String.valueOf(seats.length()));
		});
		Backend.route(Interface.ADD_SEAT, true, call -> {
			JSONObject node = node(tree(call), call.get("seatInstal.nodeID"));
			if (node == null) {
				return Backend.answer("0", "节点不存在");
			}
			String id = String.valueOf(nextSeat++);
			node.getJSONArray("seats").put(new JSONObject().put("nodedtl_id", id).put("turn_num", call.get("seatInstal.turnNum"))
					.put("wait_minute", call.get("seatInstal.waitTime")).put("work_id", call.get("seatInstal.workID"))
					.put("job_num", call.get("seatInstal.job_num")).put("job_name", call.get("seatInstal.job_name")));
			return Backend.answer("1", "添加成功").put("nodedtlID", id);
		});
		Backend.route(Interface.EDIT_SEAT, true, call -> {
			JSONObject seat = seat(call, false);
			if (seat == null) {
				return Backend.answer("0", "坐席不存在");
			}
			seat.put("turn_num", call.get("seatInstal.turnNum")).put("wait_minute", call.get("seatInstal.waitTime"));
			return Backend.answer("1", "修改成功");
		});
		Backend.route(Interface.DELETE_SEAT, true, call -> seat(call, true) == null ? Backend.answer("0", "坐席不存在")
				: Backend.answer("1", "删除成功"));
		Backend.route(Interface.SET_CALL_MODE, true, call -> {
			JSONObject node = node(tree(call), call.get("seatInstal.nodeID"));
			if (node == null || !call.get("seatInstal.callType").matches("[123]")) {
				return Backend.answer("0", "设置失败");
			}
			node.put("calltype", call.get("seatInstal.callType"));
			return Backend.answer("1", "设置成功");
		});
	}

	/** The agent's own numbers ("0"), all his subordinates' ("-2") or one subordinate's, searched and filtered by status. */
	private static Object list(Backend.Call call) throws JSONException {
		String proxyId = call.get("proxyId");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject number : numbers) {
			String owner = number.getString("proxy_id");
			boolean mine = owner.equals(call.agent.getString("proxy_id"));
			if (visible(call, number) && (proxyId.equals("0") ? mine : !mine && (proxyId.equals("-2") || owner.equals(proxyId)))
					&& number.getString("eps400").contains(call.get("eps400"))
					&& (call.get("status").isEmpty() || number.getString("status").equals(call.get("status")))) {
				rows.add(pick(number, "eps400", "status", "lowest_money", "customer_name", "begin_usetime", "balance_type", "money"));
			}
		}
		return Backend.page(rows, call);
	}

	/** Sets number fields from the call (pairs of label, parameter, field): each a money amount not below 0. */
	private static Object set(Backend.Call call, String... fields) throws JSONException {
		JSONObject number = number(call, call.get("eps400"));
		if (number == null) {
			return Backend.answer("0", "号码不存在");
		}
		for (int i = 0; i < fields.length; i += 3) {
			if (!call.get(fields[i + 1]).matches("\\d+(\\.\\d+)?")) {
				return Backend.answer("0", fields[i] + "格式不正确");
			}
		}
		for (int i = 0; i < fields.length; i += 3) {
			number.put(fields[i + 2], call.get(fields[i + 1]));
		}
		return Backend.answer("1", "设置成功");
	}

	/** Money onto the number; off the agent's funds when chosen ("1"), or at the rates when the number has no balance (""). */
	private static Object recharge(Backend.Call call) throws JSONException {
		JSONObject number = number(call, call.get("numRecharge.eps400"));
		double money;
		try {
			money = Double.parseDouble(call.get("numRecharge.money"));
		} catch (NumberFormatException e) {
			return Backend.answer("0", "充值金额不正确");
		}
		if (number == null || !number.getString("status").matches("[467]")) {
			return Backend.answer("0", "该号码不能充值");
		}
		JSONObject proxy = proxy(call.agent.getString("proxy_id"));
		double cost = 0;
		if (call.get("numRecharge.isDecProxyMoney").equals("1")) {
			cost = money;
		} else if (call.get("numRecharge.isDecProxyMoney").isEmpty()) {
			cost = money / number.getDouble("local_rate") * proxy.getDouble("proxy_rate");
		}
		if (cost > proxy.getDouble("proxy_money")) {
			return Backend.answer("0", "代理商资金不足");
		}
		proxy.put("proxy_money", String.format(Locale.ROOT, "%.2f", proxy.getDouble("proxy_money") - cost));
		number.put("money", String.format(Locale.ROOT, "%.2f", number.getDouble("money") + money));
		return Backend.answer("1", "充值成功");
	}

	/** The number with this eps400 if the calling agent or one of his subordinates sold it, else null. */
	public static JSONObject number(Backend.Call call, String eps400) throws JSONException {
		for (JSONObject number : numbers) {
			if (number.getString("eps400").equals(eps400) && visible(call, number)) {
				return number;
			}
		}
		return null;
	}

	private static boolean visible(Backend.Call call, JSONObject number) throws JSONException {
		JSONObject owner = proxy(number.getString("proxy_id"));
		String agent = call.agent.getString("proxy_id");
		return owner.getString("proxy_id").equals(agent) || owner.getString("parent_id").equals(agent);
	}

	public static JSONObject proxy(String proxyId) throws JSONException {
		for (JSONObject proxy : proxies) {
			if (proxy.getString("proxy_id").equals(proxyId)) {
				return proxy;
			}
		}
		return null;
	}

	private static String comboName(String comboId) throws JSONException {
		for (JSONObject combo : combos) {
			if (combo.getString("combo_id").equals(comboId)) {
				return combo.getString("combo_name");
			}
		}
		return "";
	}

	/** The node tree of the number the call names; a number without one has a single node. */
	public static JSONArray tree(Backend.Call call) throws JSONException {
		String eps400 = call.get("eps400").isEmpty() ? call.get("seatInstal.eps400") : call.get("eps400");
		if (number(call, eps400) == null) {
			return new JSONArray();
		}
		if (!nodes.has(eps400)) {
			nodes.put(eps400, new JSONArray().put(new JSONObject("{id:'1',pId:'0',name:'总机',dtfm:'',flag:'2',immconnect:'0',"
					+ "calltype:'1',ruleInfo:'',seats:[]}")));
		}
		return nodes.getJSONArray(eps400);
	}

	public static JSONObject node(JSONArray tree, String id) throws JSONException {
		for (JSONObject node : Backend.rows(tree)) {
			if (node.getString("id").equals(id)) {
				return node;
			}
		}
		return null;
	}

	/** The seat the call names (seatInstal.nodedtlID) in the number's tree, removed when asked. */
	private static JSONObject seat(Backend.Call call, boolean remove) throws JSONException {
		for (JSONObject node : Backend.rows(tree(call))) {
			JSONArray seats = node.getJSONArray("seats");
			for (int i = 0; i < seats.length(); i++) {
				if (seats.getJSONObject(i).getString("nodedtl_id").equals(call.get("seatInstal.nodedtlID"))) {
					return remove ? (JSONObject) seats.remove(i) : seats.getJSONObject(i);
				}
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String... names) throws JSONException {
		JSONObject to = new JSONObject();
		for (String name : names) {
			to.put(name, from.getString(name));
		}
		return to;
	}
}
