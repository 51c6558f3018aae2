package com.lorrotix.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;

/**
 * The stand-in's store of 400 numbers (numbers.json) and the number-selection endpoints (see Backend).
 * Each number: eps400, segment_id, bigtype_id, numtype_id, type_name, occupy_type, month_low,
 * is_special, conditions, status ("0" free, "5" reserved, see Tool.getNumberStatus), occupier (the
 * agent's userName), occupy_time, release_time, approve_state, isp_confirm_flag, customer_id.
 */
public class NumberApi {

	public static List<JSONObject> numbers;
	public static JSONArray segments;
	public static JSONArray monthLows;

	static void register() {
		Backend.seed(() -> {
			try {
				JSONObject data = Backend.data("numbers.json");
				numbers = Backend.rows(data.getJSONArray("numbers"));
				segments = data.getJSONArray("segments");
				monthLows = data.getJSONArray("month_lows");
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
					&& (call.get("approve_state").isEmpty() || number.getString("approve_state").equals(call.get("approve_state")))) {
				rows.add(number);
			}
		}
		return Backend.page(rows, call);
	}
}
