package com.lorrotix.server;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorrotix.app.utils.Interface;

/**
 * The stand-in's speed open (numbers for sale at once, their rules, buying one), a reserved number's
 * info and the application to open it, and the customer data with its photos (open.json; see Backend).
 * A customer: customer_id, eps400 and the three parts GET_CUST_INFO answers: custInfo, doc (photo
 * fields hold URLs on the image host) and contact. Adding one sets the number's customer_id and
 * approve_state "1" (待审核); applying to open sets its status "15" (开户审核中) and approve_state "5".
 */
public class OpenApi {

	/** The doc fields that hold a photo, as sent under custInfo.customer_doc. */
	private static final String[] PHOTOS = { "legal_attach", "legal_attach2", "license_attach", "business_receipt",
			"business_receipt2", "business_receipt3", "orgstr_code_attach", "orgstr_code_attach2", "prove_fill" };

	public static List<JSONObject> speedNumbers;
	public static List<JSONObject> customers;
	private static JSONObject data;

	static void register() {
		Backend.seed(() -> {
			try {
				data = Backend.data("open.json");
				speedNumbers = Backend.rows(data.getJSONArray("speed_numbers"));
				customers = Backend.rows(data.getJSONArray("customers"));
				for (JSONObject customer : customers) {
					JSONObject doc = customer.getJSONObject("doc");
					for (String photo : PHOTOS) {
						if (doc.optString(photo).startsWith("/")) {
							doc.put(photo, Interface.IMAGE_URL + doc.getString(photo));
						}
					}
				}
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		});
		Backend.route(Interface.GET_FAST_NUMBER_LIST, true, OpenApi::speedList);
		Backend.route(Interface.BUY_FAST_NUMBER_REMARK, true, call -> data.getJSONArray("rules"));
		Backend.route(Interface.BUY_FAST_NUMBER, true, OpenApi::buy);
		Backend.route(Interface.GET_NUMBER_INFO, true, OpenApi::numberInfo);
		Backend.route(Interface.APPLY_OPEN, true, OpenApi::applyOpen);
		Backend.route(Interface.GET_PAPERS, true, call -> list(data.getJSONArray("papers")));
		Backend.route(Interface.GET_PROVINCES, true, call -> list(data.getJSONArray("provinces")));
		Backend.route(Interface.GET_CITYS, true, call -> {
			JSONArray cities = new JSONArray();
			for (JSONObject city : Backend.rows(data.getJSONArray("cities"))) {
				if (city.getString("province_id").equals(call.get("province_id"))) {
					cities.put(city);
				}
			}
			return list(cities);
		});
		Backend.route(Interface.GET_CUST_INFO, true, call -> {
			JSONObject customer = customer(call.get("customerId"), call);
			if (customer == null) {
				return Backend.answer("0", "客户资料不存在");
			}
			return new JSONObject().put("status", "1").put("custInfo", customer.get("custInfo"))
					.put("doc", customer.get("doc")).put("contact", customer.get("contact"));
		});
		Backend.route(Interface.ADD_CUST_INFO, true, call -> saveCustomer(call, true));
		Backend.route(Interface.EDIT_CUST_INFO, true, call -> saveCustomer(call, false));
	}

	private static JSONObject list(JSONArray rows) throws JSONException {
		return new JSONObject().put("status", "1").put("list", rows);
	}

	/** Speed numbers still for sale, by pattern ("400" + 7 chars, "_" any digit), isp, segment and excluded digits. */
	private static Object speedList(Backend.Call call) throws JSONException {
		String pattern = call.get("eps400").replace("_", "[0-9]");
		String excluded = call.get("notInclude").replace(",", "");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject number : speedNumbers) {
			String eps400 = number.getString("eps400");
			if ((pattern.isEmpty() || eps400.matches(pattern))
					&& (call.get("isp").isEmpty() || number.getString("isp").equals(call.get("isp")))
					&& (call.get("segment").isEmpty() || number.getString("segment_id").equals(call.get("segment")))
					&& (excluded.isEmpty() || !eps400.substring(3).matches(".*[" + excluded + "].*"))) {
				rows.add(number);
			}
		}
		return Backend.page(rows, call);
	}

	private static Object buy(Backend.Call call) throws JSONException {
		for (Iterator<JSONObject> it = speedNumbers.iterator(); it.hasNext();) {
			JSONObject number = it.next();
			if (number.getString("eps400").equals(call.get("eps400"))) {
				if (number.getString("iscando").equals("0")) {
					return Backend.answer("0", "该号码暂不能购买");
				}
				it.remove();
				return Backend.answer("1", "号码" + call.get("eps400") + "购买成功");
			}
		}
		return Backend.answer("-1", "号码不存在或已被购买");
	}

	/** The calling agent's reserved number with this eps400, or null. */
	private static JSONObject reserved(Backend.Call call) throws JSONException {
		JSONObject number = NumberApi.number(call.get("eps400"));
		return number != null && number.getString("occupier").equals(call.agent.getString("userName")) ? number : null;
	}

	private static Object numberInfo(Backend.Call call) throws JSONException {
		JSONObject number = reserved(call);
		if (number == null) {
			return Backend.answer("0", "该号码不是您预占的号码");
		}
		JSONObject customer = customer(number.getString("customer_id"), call);
		long keep = java.time.Duration.between(time(number.getString("occupy_time")), time(number.getString("release_time"))).toDays();
		return new JSONObject().put("status", "1").put("eps400", number.getString("eps400"))
				.put("occupy_time", number.getString("occupy_time")).put("release_time", number.getString("release_time"))
				.put("keep_day", String.valueOf(keep))
				.put("num_status_text", data.getJSONObject("status_names").optString(number.getString("status")))
				.put("type_name", number.getString("type_name"))
				.put("occupy_type_text", data.getJSONObject("occupy_type_names").optString(number.getString("occupy_type")))
				.put("proxy_code", call.agent.getString("proxy_id"))
				.put("customer_name", customer == null ? "" : customer.getJSONObject("custInfo").getString("customer_name"))
				.put("cust_approve_state_text", data.getJSONObject("approve_names").optString(number.getString("approve_state")));
	}

	private static java.time.LocalDateTime time(String text) {
		return java.time.LocalDateTime.parse(text.replace(' ', 'T'));
	}

	private static Object applyOpen(Backend.Call call) throws JSONException {
		JSONObject number = reserved(call);
		if (number == null || !number.getString("status").equals("5")) {
			return Backend.answer("0", "该号码不是预占状态，不能申请开户");
		}
		if (!number.getString("is_special").equals("0")) {
			return Backend.answer("0", "特殊号码不能直接申请开户");
		}
		if (number.getString("approve_state").isEmpty()) {
			return Backend.answer("0", "请先添加客户资料");
		}
		number.put("status", "15").put("approve_state", "5").put("proxy_remark", call.get("proxyRemark"));
		return Backend.answer("1", "开户申请已提交，请等待审核");
	}

	/** The customer with this id whose number the calling agent holds, or null. */
	private static JSONObject customer(String customerId, Backend.Call call) throws JSONException {
		for (JSONObject customer : customers) {
			JSONObject number = NumberApi.number(customer.getString("eps400"));
			if (customer.getString("customer_id").equals(customerId) && number != null
					&& number.getString("occupier").equals(call.agent.getString("userName"))) {
				return customer;
			}
		}
		return null;
	}

	/** Adds (a number without customer data) or edits (its customer, in a state open to editing) the customer data. */
	private static Object saveCustomer(Backend.Call call, boolean add) throws JSONException {
		JSONObject number = reserved(call);
		JSONObject customer;
		if (add) {
			if (number == null || !number.getString("approve_state").isEmpty()) {
				return Backend.answer("0", "该号码不能添加客户资料");
			}
			customer = new JSONObject().put("customer_id", "C" + (2001 + customers.size())).put("eps400", number.getString("eps400"))
					.put("custInfo", new JSONObject()).put("doc", new JSONObject()).put("contact", new JSONObject());
			customer.getJSONObject("custInfo").put("customer_id", customer.getString("customer_id")).put("eps400", number.getString("eps400"))
					.put("versions", "1").put("is_pack_year", "0").put("is_outcall_mix", "0");
			customer.getJSONObject("contact").put("contact_id", "L" + customer.getString("customer_id").substring(1));
		} else {
			customer = customer(call.get("custInfo.customer.customer_id"), call);
			if (number == null || customer == null || !customer.getString("eps400").equals(number.getString("eps400"))
					|| !java.util.Arrays.asList("1", "4", "6").contains(number.getString("approve_state"))) {
				return Backend.answer("0", "当前审核状态下不能修改客户资料");
			}
		}
		if (call.get("custInfo.main_contact.cellphone").length() != 11) {
			return Backend.answer("0", "手机号码必须为11位");
		}
		JSONObject doc = customer.getJSONObject("doc");
		for (String photo : PHOTOS) {
			byte[] file = call.files.get("custInfo.customer_doc." + photo);
			if (file != null && file.length > 0) {
				doc.put(photo, Backend.store(file, photo + ".jpg"));
			}
		}
		if (doc.optString("legal_attach").isEmpty() || doc.optString("license_attach").isEmpty()) {
			return Backend.answer("0", "请上传法人身份证附件和营业执照附件");
		}
		if (doc.optString("business_receipt").isEmpty() && doc.optString("business_receipt2").isEmpty() && doc.optString("business_receipt3").isEmpty()) {
			return Backend.answer("0", "请上传至少一张业务受理单附件");
		}
		JSONObject info = customer.getJSONObject("custInfo");
		for (String field : new String[] { "customer_name", "register_money", "company_scale", "company_tel", "city_id", "address" }) {
			info.put(field, call.get("custInfo.customer." + field));
		}
		for (JSONObject city : Backend.rows(data.getJSONArray("cities"))) {
			if (city.getString("city_id").equals(info.getString("city_id"))) {
				info.put("province_id", city.getString("province_id"));
			}
		}
		doc.put("legal_idcard", call.get("custInfo.customer_doc.legal_idcard")).put("license_num", call.get("custInfo.customer_doc.license_num"))
				.put("spapers_id", call.get("custInfo.customer_doc.sup_paper")).put("papers_id", call.get("custInfo.customer_doc.next_paper"));
		for (String field : new String[] { "contact_name", "cellphone", "qq" }) {
			customer.getJSONObject("contact").put(field, call.get("custInfo.main_contact." + field));
		}
		if (add) {
			customers.add(customer);
		}
		number.put("customer_id", customer.getString("customer_id")).put("approve_state", "1");
		return Backend.answer("1", add ? "客户资料添加成功" : "客户资料修改成功");
	}
}
