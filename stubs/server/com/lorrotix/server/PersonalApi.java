package com.lorrotix.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;

/**
 * The stand-in's personal centre (see Backend): service phone, version check and its update file,
 * messages, feedback, payment reminders, capital accounts and their grants (personal.json).
 * Reminders and accounts are kept per agent (proxy_id); reminders fall due within "month" months of
 * the stand-in's "today".
 */
public class PersonalApi {

	public static String servicePhone;
	/** The version on offer; its update file is served on the image host. */
	public static String version;
	public static final String UPDATE_FILE = Interface.IMAGE_URL + "/update/app-update.apk";
	public static List<JSONObject> messages;
	/** Feedback received: contact_name, tel, description, userName. */
	public static List<JSONObject> feedbacks = new ArrayList<JSONObject>();
	private static JSONObject data;

	static void register() {
		Backend.seed(() -> {
			try {
				data = Backend.data("personal.json");
				servicePhone = data.getString("service_phone");
				version = data.getString("version");
				messages = Backend.rows(data.getJSONArray("messages"));
				feedbacks.clear();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		Backend.route(Interface.GET_CUSTOMER_SERVICE, true, call -> new JSONObject().put("phone", servicePhone));
		Backend.route(Interface.CHECK_VERSION, false, call -> new JSONObject().put("status", "1")
				.put("version", version).put("url", UPDATE_FILE));
		Backend.route(UPDATE_FILE, false,
				call -> ("update package " + version).getBytes(StandardCharsets.UTF_8));
		Backend.route(Interface.GET_MSG_LIST, true, call -> Backend.page(messages, call));
		Backend.route(Interface.ADD_FEEDBACK, true, call -> {
			JSONObject feedback = new JSONObject().put("userName", call.agent.getString("userName"));
			for (String field : new String[] { "contact_name", "tel", "description" }) {
				if (call.get("feedback." + field).trim().isEmpty()) {
					return Backend.answer("0", "反馈内容不完整");
				}
				feedback.put(field, call.get("feedback." + field));
			}
			feedbacks.add(feedback);
			return Backend.answer("1", "提交成功，感谢您的反馈");
		});
		Backend.route(Interface.GET_REMINDER_LIST, true, PersonalApi::reminders);
		Backend.route(Interface.LOAD_ACCOUNT_INFO, true, call -> new JSONObject().put("status", "1")
				.put("list", data.getJSONObject("accounts").optJSONArray(call.agent.getString("proxy_id"))));
		Backend.route(Interface.GET_ACCOUNT_DETAIL, true, PersonalApi::grants);
	}

	/** The agent's reminders that match the number pattern ("_" = any digit) and type, due within the months. */
	private static Object reminders(Backend.Call call) throws JSONException {
		String month = value(call, "month").isEmpty() ? data.getString("default_month") : value(call, "month");
		LocalDate until = LocalDate.parse(data.getString("today")).plusMonths(Backend.parseInt(month, 1));
		String pattern = value(call, "eps400").replace('_', '.');
		JSONArray types = data.getJSONArray("warn_types");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray mine = data.getJSONObject("reminders").optJSONArray(call.agent.getString("proxy_id"));
		for (JSONObject r : Backend.rows(mine == null ? new JSONArray() : mine)) {
			if (r.getString("r_eps400").matches(pattern.isEmpty() ? ".*" : pattern)
					&& (value(call, "warn_type").isEmpty() || value(call, "warn_type").equals(r.getString("r_warn_type")))
					&& !LocalDate.parse(r.getString("r_charge_end_date")).isAfter(until)) {
				rows.add(new JSONObject(r.toString())
						.put("r_warn_type_name", types.getString(Integer.parseInt(r.getString("r_warn_type")) - 1)));
			}
		}
		return Backend.page(rows, call).put("default_month", data.getString("default_month"));
	}

	/** The grants of one of the agent's accounts; what is left is worked out from what was used. */
	private static Object grants(Backend.Call call) throws JSONException {
		JSONArray mine = data.getJSONObject("accounts").optJSONArray(call.agent.getString("proxy_id"));
		for (JSONObject account : Backend.rows(mine == null ? new JSONArray() : mine)) {
			if (account.getString("account_id").equals(call.get("account_id"))
					&& account.getString("business_id").equals(call.get("business_id"))) {
				JSONArray list = new JSONArray();
				for (JSONObject grant : Backend.rows(account.getJSONArray("grants"))) {
					double left = Double.parseDouble(grant.getString("return_money")) - Double.parseDouble(grant.getString("used_money"));
					list.put(new JSONObject(grant.toString()).put("save_money", String.format("%.2f", left)));
				}
				return new JSONObject().put("status", "1").put("list", list);
			}
		}
		return Backend.answer("0", "没有找到该资金账户");
	}

	/** A form field; the app sends "null" for a filter it has not set yet. */
	private static String value(Backend.Call call, String name) {
		return "null".equals(call.get(name)) ? "" : call.get(name).trim();
	}
}
