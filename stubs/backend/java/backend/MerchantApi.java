// Backend stand-in: the user's merchants (merchant management, my/cloud merchants, merchant details, remarks, deals,
// benefits, new/activated/maintained merchants in agent and employee form).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static backend.BackendServer.*;

class MerchantApi {

	static void register(BackendServer s) {
		// one row a product: the user's terminals of it (mac_num) and those that serve a merchant (mer_num); type = product_id
		s.routes.put("merchantManageNew.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("products", p -> true)) {
				String pid = p.getString("product_id");
				int mac = s.rows("terminals", t -> uid.equals(t.getString("user_id")) && pid.equals(t.getString("product_id"))).size();
				int mer = s.rows("terminals", t -> uid.equals(t.getString("user_id")) && pid.equals(t.getString("product_id")) && t.getIntValue("activate_status") == 1).size();
				out.add(obj("title", p.get("product_name"), "mac_num", mac, "mer_num", mer, "type", pid));
			}
			return ok(out);
		});
		// the user's terminals of one product (type = product_id) with their merchants
		s.routes.put("merchantManageListNew.action", q -> {
			String uid = s.user(q).getString("user_id");
			return ok(page(q, items(s, own(s, uid, t -> q.p("type").equals(t.getString("product_id"))))));
		});
		// my merchants by state: activate_status ("" = all) from MyMerchant; type 2/0/3 (activated/unbound/bound) from CloudMerchants
		s.routes.put("myMerchant.action", q -> {
			String uid = s.user(q).getString("user_id");
			String want = q.has("activate_status") ? q.p("activate_status") : q.p("type").equals("3") ? "1" : q.p("type");
			return ok(page(q, items(s, own(s, uid, t -> want.isEmpty() || want.equals("" + status(s, t))))));
		});
		// one merchant as title/content rows; the rows 活动进度, 累计收益, 累计交易, 备注 lead on
		s.routes.put("getNewMerchantDetails.action", q -> {
			JSONObject t = terminal(s, q);
			JSONObject m = merchant(s, t);
			JSONArray rows = new JSONArray();
			rows.add(obj("title", "商户名称", "content", t.get("merchant_name")));
			rows.add(obj("title", "商户编号", "content", t.get("merchant_code")));
			rows.add(obj("title", "机具SN", "content", t.get("sn")));
			rows.add(obj("title", "开通时间", "content", t.get("open_time")));
			rows.add(obj("title", "活动进度", "content", "剩余" + remainingDays(m) + "天"));
			rows.add(obj("title", "累计收益", "content", sum(benefits(s, t, ""), "money") + "元"));
			rows.add(obj("title", "累计交易", "content", sum(deals(s, t, ""), "deal_money") + "元"));
			rows.add(obj("title", "备注", "content", m.get("merchant_remarks")));
			return ok(obj("details_list", rows));
		});
		s.routes.put("getMerchantDetails.action", q -> {
			JSONObject t = terminal(s, q);
			JSONObject m = merchant(s, t);
			return ok(obj("merchant_name", t.get("merchant_name"), "merchant_code", t.get("merchant_code"), "sn", t.get("sn"), "open_time", t.get("open_time"),
					"remaining_days", remainingDays(m), "return_money", m.get("return_money"), "end_time", m.get("end_time"), "merchant_remarks", m.get("merchant_remarks")));
		});
		s.routes.put("merchantsNote.action", q -> {
			JSONObject t = terminal(s, q);
			if (q.p("merchant_remarks").length() > 100) throw new Reply(400, "备注不能超过100字");
			JSONObject m = merchant(s, t);
			if (merchantOf(s, t) == null) s.table("merchants").add(m);
			m.put("merchant_remarks", q.p("merchant_remarks"));
			return ok("修改备注成功", "");
		});
		// deals of one terminal in a period (date = yyyy, yyyy-MM or yyyy-MM-dd): count and sum of all, one page of rows
		s.routes.put("getMerchantTransactionData.action", q -> {
			List<JSONObject> list = deals(s, terminal(s, q), q.p("date"));
			JSONArray rows = new JSONArray();
			for (Object d : page(q, list)) rows.add(obj("deal_time", ((JSONObject) d).get("deal_time"), "deal_money", ((JSONObject) d).get("deal_money")));
			return ok(obj("stroke_count", list.size(), "total_money", sum(list, "deal_money"), "deal_list", rows));
		});
		s.routes.put("getMerchantsBenefit.action", q -> {
			JSONObject t = terminal(s, q);
			JSONArray rows = new JSONArray();
			rows.add(obj("title", "活动奖励", "content", sum(benefits(s, t, "1"), "money") + "元"));
			rows.add(obj("title", "交易分润", "content", sum(benefits(s, t, "2"), "money") + "元"));
			return ok(obj("data_list", rows));
		});
		// the benefit records of one kind (type 1 活动奖励, 2 交易分润)
		s.routes.put("getMerchantsReturnsDetailed.action", q -> {
			JSONObject t = terminal(s, q);
			if (!q.p("type").matches("[12]")) throw new Reply(400, "收益类型有误");
			JSONArray rows = new JSONArray();
			for (Object b : page(q, benefits(s, t, q.p("type")))) rows.add(obj("create_time", ((JSONObject) b).get("create_time"), "money", ((JSONObject) b).get("money")));
			return ok(obj("data_list", rows));
		});
		s.routes.put("getMerchantsDeal.action", q -> {
			JSONObject t = terminal(s, q);
			List<JSONObject> all = deals(s, t, ""), month = deals(s, t, now().substring(0, 7));
			JSONArray rows = new JSONArray();
			rows.add(obj("title", "累计交易笔数", "content", all.size() + "笔"));
			rows.add(obj("title", "累计交易金额", "content", sum(all, "deal_money") + "元"));
			rows.add(obj("title", "本月交易金额", "content", sum(month, "deal_money") + "元"));
			return ok(obj("data_list", rows));
		});
		// the deals of one terminal, filtered by days (start_time/end_time "y-M-d"), card_type and deal_type
		s.routes.put("getMerchantsDealDetails.action", q -> {
			JSONObject t = terminal(s, q);
			String from = day(q.p("start_time")), to = day(q.p("end_time"));
			JSONArray rows = new JSONArray();
			for (JSONObject d : deals(s, t, "")) {
				String on = d.getString("deal_time").substring(0, 10);
				if (!from.isEmpty() && on.compareTo(from) < 0 || !to.isEmpty() && on.compareTo(to) > 0) continue;
				if (!q.p("card_type").isEmpty() && !q.p("card_type").equals(d.getString("card_type"))) continue;
				if (!q.p("deal_type").isEmpty() && !q.p("deal_type").equals(d.getString("deal_type"))) continue;
				rows.add(obj("deal_type", d.get("deal_type"), "deal_time", d.get("deal_time"), "deal_money", d.get("deal_money"),
						"card_no", d.get("card_no"), "card_type", d.get("card_type")));
			}
			return ok(page(q, rows));
		});
		// merchants activated in a period (date yyyy-MM or yyyy-MM-dd), of the user or of an employee (get_user_id)
		Handler activated = q -> {
			String uid = owner(s, q);
			JSONArray out = new JSONArray();
			for (JSONObject t : own(s, uid, t -> status(s, t) == 2 && str(t, "open_time").startsWith(q.p("date"))))
				out.add(person(s, t, "open_time", t.get("open_time")));
			return ok(page(q, out));
		};
		s.routes.put("queryActivateMerchant.action", activated);
		s.routes.put("employee_queryActivateMerchant.action", activated);
		// the user's merchants, activated (type 1) or not yet (type 0)
		s.routes.put("queryMerchants.action", q -> {
			String uid = s.user(q).getString("user_id");
			boolean on = q.p("type").equals("1");
			JSONArray out = new JSONArray();
			for (JSONObject t : own(s, uid, t -> merchantOf(s, t) != null && (status(s, t) == 2) == on))
				out.add(person(s, t, "setup_time", on ? t.get("open_time") : merchantOf(s, t).get("order_time")));
			return ok(obj("list", out));
		});
		// activated merchants without a deal in the last 30 days (type 0, to visit) or with one (type 1, active)
		s.routes.put("getMerchantMaintain.action", q -> {
			String uid = s.user(q).getString("user_id");
			String since = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 30L * 86400000));
			boolean active = q.p("type").equals("1");
			JSONArray out = new JSONArray();
			for (JSONObject t : own(s, uid, t -> status(s, t) == 2)) {
				boolean dealt = deals(s, t, "").stream().anyMatch(d -> d.getString("deal_time").compareTo(since) >= 0);
				if (dealt != active) continue;
				JSONObject m = merchant(s, t);
				out.add(obj("user_name", m.get("user_name"), "user_phone", m.get("user_phone"), "create_time", millis(str(t, "open_time"))));
			}
			return ok(out);
		});
		// merchants that came in during a period (order_time), activated (type 1) or not yet (type 0): of an employee
		// (get_user_id), else of the user's team, as queryUserTeamNum counts them
		Handler fresh = q -> {
			String uid = owner(s, q);
			boolean on = q.p("type").equals("1");
			List<JSONObject> pool = q.has("get_user_id") ? own(s, uid, t -> true) : newest(s, TeamApi.teamTerminals(s, uid));
			JSONArray out = new JSONArray();
			for (JSONObject t : pool) {
				if (!isNew(s, t, q.p("date")) || (status(s, t) == 2) != on) continue;
				JSONObject row = person(s, t, "open_time", on ? t.get("open_time") : merchantOf(s, t).get("order_time"));
				row.put("time_name", on ? "激活时间" : "下单时间");
				out.add(row);
			}
			return ok(page(q, out));
		};
		s.routes.put("queryNewMerchant.action", fresh);
		s.routes.put("employee_queryNewMerchant.action", fresh);
		s.routes.put("employee_newAddMerchantNumber.action", q -> {
			String uid = owner(s, q);
			int on = own(s, uid, t -> isNew(s, t, q.p("date")) && status(s, t) == 2).size();
			int off = own(s, uid, t -> isNew(s, t, q.p("date")) && status(s, t) != 2).size();
			return ok(obj("activated_num", on, "notactivated_num", off));
		});
	}

	/** The user whose merchants are asked for: get_user_id (employee form) when sent, else the session user. */
	static String owner(BackendServer s, Req q) {
		String uid = s.user(q).getString("user_id");
		if (!q.has("get_user_id")) return uid;
		if (s.find("users", "user_id", q.p("get_user_id")) == null) throw new Reply(400, "员工不存在");
		return q.p("get_user_id");
	}

	/** The user's terminals that pass the test, newest order first. */
	static List<JSONObject> own(BackendServer s, String uid, Predicate<JSONObject> test) {
		return newest(s, s.rows("terminals", t -> uid.equals(t.getString("user_id")) && test.test(t)));
	}

	static List<JSONObject> newest(BackendServer s, List<JSONObject> terminals) {
		terminals.sort(Comparator.comparing((JSONObject t) -> merchant(s, t).getString("order_time")).reversed());
		return terminals;
	}

	/** The terminal of the request's sn; it must be the session user's. */
	static JSONObject terminal(BackendServer s, Req q) {
		String uid = s.user(q).getString("user_id");
		JSONObject t = s.find("terminals", "sn", q.p("sn"));
		if (t == null || !uid.equals(t.getString("user_id"))) throw new Reply(400, "机具不存在");
		return t;
	}

	static JSONObject merchantOf(BackendServer s, JSONObject t) {
		return s.find("merchants", "sn", t.get("sn"));
	}

	/** The merchant row of a terminal, or a blank one (kept only when written to) when the terminal has none yet. */
	static JSONObject merchant(BackendServer s, JSONObject t) {
		JSONObject m = merchantOf(s, t);
		return m != null ? m : obj("sn", t.get("sn"), "type", 0, "alias", "", "order_time", "", "user_name", "", "user_phone", "",
				"merchant_remarks", "", "return_money", 0, "end_time", "");
	}

	/** 0 no merchant, 1 merchant bound, 2 activated (as MerchantAdapter2 and MerchantMachinesActivity read it). */
	static int status(BackendServer s, JSONObject t) {
		return t.getIntValue("activate_status") == 1 ? 2 : str(t, "merchant_code").isEmpty() ? 0 : 1;
	}

	static String str(JSONObject o, String key) {
		return o.get(key) == null ? "" : o.getString(key);
	}

	static boolean isNew(BackendServer s, JSONObject t, String date) {
		JSONObject m = merchantOf(s, t);
		return m != null && !m.getString("order_time").isEmpty() && m.getString("order_time").startsWith(date);
	}

	/** List rows of MerchantAdapter2/3; the blank key carries the sn the way MerchantListActivity reads it. */
	static JSONArray items(BackendServer s, List<JSONObject> terminals) {
		JSONArray out = new JSONArray();
		for (JSONObject t : terminals) {
			JSONObject m = merchant(s, t);
			out.add(obj("", t.get("sn"), "sn", t.get("sn"), "merchant_name", t.get("merchant_name"), "alias", m.get("alias"), "order_time", m.get("order_time"),
					"activate_status", status(s, t), "merchant_code", t.get("merchant_code"), "open_time", t.get("open_time"), "type", m.get("type")));
		}
		return out;
	}

	/** A merchant as a person with a terminal (ActivatedMerchantAdapter, OrderAdapter2, OrderDetailAdapter). */
	static JSONObject person(BackendServer s, JSONObject t, String timeKey, Object time) {
		JSONObject m = merchant(s, t);
		JSONObject p = s.find("products", "product_id", t.get("product_id"));
		return obj("user_name", m.get("user_name"), "user_phone", m.get("user_phone"), timeKey, time, "goods_name", p == null ? "" : p.get("product_name"), "ksn", t.get("sn"));
	}

	static long remainingDays(JSONObject m) {
		long end = millis(m.getString("end_time"));
		return end == 0 ? 0 : Math.max(0, (end - System.currentTimeMillis()) / 86400000L + 1);
	}

	static List<JSONObject> deals(BackendServer s, JSONObject t, String period) {
		List<JSONObject> out = s.rows("deals", d -> t.getString("sn").equals(d.getString("sn")) && d.getString("deal_time").startsWith(period));
		out.sort(Comparator.comparing((JSONObject d) -> d.getString("deal_time")).reversed());
		return out;
	}

	static List<JSONObject> benefits(BackendServer s, JSONObject t, String type) {
		List<JSONObject> out = s.rows("benefits", b -> t.getString("sn").equals(b.getString("sn")) && (type.isEmpty() || type.equals(b.getString("type"))));
		out.sort(Comparator.comparing((JSONObject b) -> b.getString("create_time")).reversed());
		return out;
	}

	static String sum(List<?> rows, String key) {
		BigDecimal total = BigDecimal.ZERO;
		for (Object r : rows) total = total.add(((JSONObject) r).getBigDecimal(key));
		return total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/** "2026-1-5" or "2026-01-05" as "2026-01-05"; "" stays "". */
	static String day(String ymd) {
		if (ymd.isEmpty()) return "";
		String[] p = ymd.split("-");
		if (p.length != 3 || !ymd.matches("\\d+-\\d+-\\d+")) throw new Reply(400, "日期格式有误");
		return String.format("%04d-%02d-%02d", Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
	}
}
