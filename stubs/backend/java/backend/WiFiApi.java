// Backend stand-in: the WiFi partner screens (WiFi, WiFiChange, WiFiData, WiFiEarnings, WiFiLink): the user's own
// (direct) and the team's (indirect) WiFi codes, their connection records and the earnings from them.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.*;

class WiFiApi {

	static void register(BackendServer s) {
		// type 1: the user's own WiFi codes, 2: those of the team
		s.routes.put("wiFiDirectOrIndirectList.action", q -> {
			String uid = s.user(q).getString("user_id");
			if (!q.p("type").matches("[12]")) throw new Reply(500, "类型错误");
			JSONArray out = new JSONArray();
			for (JSONObject w : wifis(s, uid, q.p("type").equals("1") ? "3" : "4")) {
				JSONObject owner = s.find("users", "user_id", w.get("user_id"));
				String day = LocalDate.now().toString(), before = LocalDate.now().minusDays(1).toString();
				int today = valid(s, w, day, day), yesterday = valid(s, w, before, before);
				int total = valid(s, w, "", "");
				out.add(obj("id", w.get("id"), "wifi_id", w.get("wifi_id"), "wifi_name", w.get("wifi_name"), "wifi_password", w.get("wifi_password"),
						"wifi_img", "https://assets.example/wifi/" + w.get("wifi_id") + ".png", "wifi_status", w.get("wifi_status"), "status", w.get("status"),
						"mer_name", w.get("mer_name"), "user_id", owner.getIntValue("user_id"), "user_name", owner.get("user_name"), "user_phone", owner.get("user_phone"),
						"connect_count", total, "today_count", today, "total_count", total, "last_count", yesterday,
						"create_time", w.get("create_time"), "update_time", w.get("update_time")));
			}
			return ok(out);
		});
		s.routes.put("delWiFi.action", q -> {
			JSONObject w = own(s, q, s.user(q));
			s.table("wifis").remove(w);
			return ok("删除成功", "");
		});
		// blank key: the merchant (account) the code is made for
		s.routes.put("createWiFiCode.action", q -> {
			String uid = user(s, q).getString("user_id");
			check(q);
			long id = s.nextId("wifis", "id");
			s.table("wifis").add(obj("id", id, "wifi_id", String.format("WF%04d", id), "user_id", Integer.parseInt(uid), "mer_name", q.p(""),
					"wifi_name", q.p("wifi_name"), "wifi_password", q.p("wifi_password"), "wifi_status", 1, "status", 1,
					"create_time", now(), "update_time", now()));
			return ok("添加成功", "");
		});
		s.routes.put("setWiFiInfo.action", q -> {
			JSONObject w = own(s, q, user(s, q));
			check(q);
			if (!q.p("").isEmpty()) w.put("mer_name", q.p(""));
			w.put("wifi_name", q.p("wifi_name"));
			w.put("wifi_password", q.p("wifi_password"));
			w.put("update_time", now());
			return ok("修改成功", "");
		});
		// type 2: the daily valid connections of one code (wifi_id); 3/4/5: those of the user's own/team's/all codes
		// between start_date and end_date, with their merchant and owner
		s.routes.put("wiFiConnectRecords.action", q -> {
			List<JSONObject> out = new ArrayList<>();
			if (q.p("type").equals("2")) {
				for (JSONObject r : s.rows("wifi_records", r -> q.p("wifi_id").equals(r.getString("wifi_id"))))
					out.add(obj("date", r.getString("date").substring(0, 10), "valid_nums", r.get("valid_nums")));
			} else if (q.p("type").matches("[345]")) {
				String uid = s.user(q).getString("user_id"), from = HomeApi.period(q.p("start_date")), to = HomeApi.period(q.p("end_date"));
				for (JSONObject w : wifis(s, uid, q.p("type"))) {
					JSONObject owner = s.find("users", "user_id", w.get("user_id"));
					for (JSONObject r : records(s, w, from, to))
						out.add(obj("date", r.getString("date").substring(0, 10), "mer_name", w.get("mer_name"), "user_name", owner.get("user_name"),
								"user_phone", owner.get("user_phone"), "valid_nums", r.getString("valid_nums")));
				}
			} else throw new Reply(500, "类型错误");
			out.sort(Comparator.comparing((JSONObject r) -> r.getString("date")).reversed());
			return ok(page(q, out));
		});
		// the user's WiFi earnings between the dates (type 0 all, 1 own codes, 2 team's): totals without page, rows with it
		s.routes.put("wiFiRevenueTotalOrList.action", q -> {
			String uid = s.user(q).getString("user_id"), from = HomeApi.period(q.p("start_date")), to = HomeApi.period(q.p("end_date"));
			if (!q.p("type").matches("[012]")) throw new Reply(500, "类型错误");
			List<JSONObject> rows = s.rows("wifi_earnings", e -> uid.equals(e.getString("user_id")) && (q.p("type").equals("0") || q.p("type").equals(e.getString("type")))
					&& between(e.getString("date"), from, to));
			rows.sort(Comparator.comparing((JSONObject e) -> e.getString("date")).reversed());
			if (!q.has("page")) {
				BigDecimal money = BigDecimal.ZERO.setScale(2);
				int valid = 0;
				for (JSONObject e : rows) {
					money = money.add(e.getBigDecimal("in_money"));
					valid += e.getIntValue("valid_nums");
				}
				return ok(obj("sum_money", money.toPlainString(), "sum_valid", "" + valid));
			}
			JSONArray out = new JSONArray();
			for (Object o : page(q, rows)) {
				JSONObject e = (JSONObject) o, w = s.find("wifis", "wifi_id", e.get("wifi_id"));
				out.add(obj("id", e.get("id"), "wifi_id", e.get("wifi_id"), "wifi_name", w == null ? "" : w.get("wifi_name"), "mer_name", w == null ? "" : w.get("mer_name"),
						"date", e.getString("date").substring(0, 10), "create_time", e.get("create_time"), "update_time", e.get("create_time"),
						"valid_nums", e.get("valid_nums"), "step", e.get("step"), "in_money", e.get("in_money"), "get_money", e.get("get_money"), "set_money", e.get("set_money")));
			}
			return ok(out);
		});
	}

	/** The codes in scope: 3 the user's own, 4 the team's, 5 both. */
	static List<JSONObject> wifis(BackendServer s, String uid, String type) {
		List<String> owners = new ArrayList<>();
		if (!type.equals("4")) owners.add(uid);
		if (!type.equals("3")) for (JSONObject m : AccountApi.team(s, uid)) owners.add(m.getString("user_id"));
		return s.rows("wifis", w -> owners.contains(w.getString("user_id")));
	}

	static List<JSONObject> records(BackendServer s, JSONObject w, String from, String to) {
		return s.rows("wifi_records", r -> w.getString("wifi_id").equals(r.getString("wifi_id")) && between(r.getString("date"), from, to));
	}

	static int valid(BackendServer s, JSONObject w, String from, String to) {
		return records(s, w, from, to).stream().mapToInt(r -> r.getIntValue("valid_nums")).sum();
	}

	/** The date (a "yyyy-MM-dd ..." time) lies from..to, each bound a date prefix or blank for open. */
	static boolean between(String date, String from, String to) {
		String d = date.substring(0, 10);
		return (from.isEmpty() || d.compareTo(from) >= 0) && (to.isEmpty() || d.substring(0, Math.min(10, to.length())).compareTo(to) <= 0);
	}

	/** The user's own code named by wifi_id. */
	static JSONObject own(BackendServer s, Req q, JSONObject u) {
		String uid = u.getString("user_id");
		JSONObject w = s.find("wifis", "wifi_id", q.p("wifi_id"));
		if (w == null || !uid.equals(w.getString("user_id"))) throw new Reply(500, "WiFi不存在");
		return w;
	}

	/** WiFiChange reads an ended session as code 400. */
	static JSONObject user(BackendServer s, Req q) {
		try {
			return s.user(q);
		} catch (Reply r) {
			throw new Reply(400, r.getMessage());
		}
	}

	static void check(Req q) {
		if (q.p("wifi_name").isEmpty()) throw new Reply(500, "请输入WiFi名称");
		if (q.p("wifi_password").length() < 8) throw new Reply(500, "WiFi密码不能少于8位");
	}
}
