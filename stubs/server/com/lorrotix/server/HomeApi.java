package com.lorrotix.server;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;

/** The stand-in's login, logout, heartbeat, ads and on/off switch (see Backend). */
public class HomeApi {

	public static JSONArray agents;
	public static JSONArray ads;
	/** The on/off switch's answer: "no" closes the home screen. */
	public static String switchState;
	/** Heartbeats seen, per agent. */
	public static List<String> heartbeats = new ArrayList<String>();

	static void register() {
		Backend.seed(() -> {
			JSONObject data = Backend.data("home.json");
			agents = data.optJSONArray("agents");
			ads = data.optJSONArray("ads");
			switchState = data.optString("switch");
			heartbeats.clear();
		});
		Backend.route(Interface.LOGIN, false, HomeApi::login);
		Backend.route(Interface.LOGOUT, true, call -> {
			Backend.sessions.values().remove(call.agent);
			return Backend.answer("1", "已注销");
		});
		Backend.route(Interface.HEART_BEAT, true, call -> {
			heartbeats.add(call.agent.getString("userName"));
			return Backend.answer("1", "在线");
		});
		Backend.route(Interface.ADVERTISEMENT, true, call -> {
			JSONArray list = new JSONArray();
			for (JSONObject ad : Backend.rows(ads)) {
				list.put(new JSONObject().put("order_num", ad.getString("order_num"))
						.put("imgsrc", Interface.IMAGE_URL + ad.getString("imgsrc")));
			}
			return new JSONObject().put("status", "1").put("list", list);
		});
		Backend.route(Interface.IS_CLOSE, false, call -> switchState);
	}

	/** The agent with this name, or null. */
	public static JSONObject agent(String userName) throws JSONException {
		for (JSONObject agent : Backend.rows(agents)) {
			if (agent.getString("userName").equals(userName)) {
				return agent;
			}
		}
		return null;
	}

	private static Object login(Backend.Call call) throws JSONException {
		JSONObject agent = agent(call.get("userName"));
		if (agent == null || !agent.getString("passWord").equals(call.get("passWord"))) {
			return Backend.answer("0", "用户名或密码错误");
		}
		String session = UUID.randomUUID().toString().replace("-", "");
		Backend.sessions.put(session, agent);
		JSONObject auth = new JSONObject();
		JSONArray codes = agent.getJSONArray("auth");
		for (int i = 0; i < codes.length(); i++) {
			auth.put(codes.getString(i), "1");
		}
		return Backend.answer("1", "登录成功").put("userName", agent.getString("userName")).put("JSESSIONID", session)
				.put("unit", agent.getString("unit")).put("proxy_level", agent.getString("proxy_level"))
				.put("proxy_id", agent.getString("proxy_id")).put("auth", auth.toString());
	}
}
