// Backend stand-in: earnings, withdrawals (the withdrawal host) and dividends (api.md "Earnings, withdraw, dividends").
// An earnings row's "kind" is the detail list it belongs to (MyEarningsActivity: 1 referral, 2 joining and co-operation,
// 3 channel commission, 101 settlement); its "type" is the row's own source type that IncomeRecordAdapter draws.
// The balance is the user's "user_money"; a withdrawal lowers it and adds a "withdrawals" row (status 0 in review).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static backend.BackendServer.*;

class EarningsApi {

	static void register(BackendServer s) {
		s.routes.put("getMyEarnings.action", q -> {
			JSONObject u = s.user(q);
			List<JSONObject> all = earnings(s, u.getString("user_id"), "");
			return ok(obj("user_money", money(u.getBigDecimal("user_money")), "yesterday_earnings",
					sum(earnings(s, u.getString("user_id"), LocalDate.now().minusDays(1).toString())), "accumulate_earnings", sum(all)));
		});
		// "1" sends the user to real-name certification before withdrawing
		s.routes.put("isSigned.action", q -> ok(obj("is_signed", s.user(q).getIntValue("real_status") == 2 ? "0" : "1")));
		s.routes.put("getReturnsDetailed.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> rows = earnings(s, uid, "");
			rows.removeIf(e -> !q.p("type").equals(e.getString("kind")));
			JSONArray out = new JSONArray();
			for (Object e : page(q, rows)) out.add(row((JSONObject) e));
			return ok(out);
		});
		s.routes.put("getIncome.action", q -> {
			List<JSONObject> rows = earnings(s, s.user(q).getString("user_id"), HomeApi.period(q.p("date")));
			JSONArray list = new JSONArray();
			for (JSONObject e : rows) list.add(obj("in_sources", e.get("in_sources"), "in_money", e.get("in_money"), "in_time", e.get("in_time")));
			return ok(obj("earnings", sum(rows), "listIn", list));
		});
		s.routes.put("getEarningsDetail.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject e : earnings(s, s.user(q).getString("user_id"), ""))
				out.add(obj("in_sources", e.get("in_sources"), "in_money", e.get("in_money"), "in_time", e.get("in_time")));
			return ok(out);
		});
		s.routes.put("queryWithdeaw.action", q -> ok(withdrawals(s, s.user(q).getString("user_id"))));
		s.routes.put("geyWithdeawDetails.action", q -> ok(page(q, withdrawals(s, s.user(q).getString("user_id")))));
		s.routes.put("getHistoryEarnings.action", q -> {
			Map<String, BigDecimal> months = new TreeMap<>();
			for (JSONObject e : earnings(s, s.user(q).getString("user_id"), q.p("year") + "-"))
				months.merge(e.getString("in_time").substring(5, 7), e.getBigDecimal("in_money"), BigDecimal::add);
			JSONArray out = new JSONArray();
			months.forEach((m, v) -> out.add(obj("month", Integer.parseInt(m), "sum_money", money(v))));
			return ok(out);
		});
		s.routes.put("queryIncome.action", q -> ok(income(s, s.user(q).getString("user_id"), q.p("date"))));
		s.routes.put("employee_queryIncome.action", q -> {
			s.user(q);
			JSONObject e = s.find("users", "user_id", q.p("get_user_id"));
			if (e == null) throw new Reply(500, "员工不存在");
			return ok(income(s, e.getString("user_id"), q.p("date")));
		});
		// type 2 lists the rows in the time range, type 1 sums them; the one filter that arrives comes under the blank key
		s.routes.put("onTermsQueryIncome.action", q -> {
			String uid = InvoiceApi.user400(s, q).getString("user_id"), from = q.p("start_time"), to = q.p("end_time"), word = q.p("");
			if (from.isEmpty() || to.isEmpty()) throw new Reply(500, "请选择开始和结束时间");
			List<JSONObject> rows = earnings(s, uid, "");
			rows.removeIf(e -> e.getString("in_time").compareTo(from) < 0 || e.getString("in_time").compareTo(to) > 0
					|| !word.isEmpty() && !(e.getString("sn") + e.getString("merchant_name") + e.getString("in_sources")).contains(word));
			if (q.p("type").equals("1")) return ok(obj("total_money", sum(rows), "count", rows.size()));
			JSONArray out = new JSONArray();
			for (Object e : page(q, rows)) out.add(row((JSONObject) e));
			return ok(out);
		});
		s.routes.put("getBankCardInfoList.action", q -> ok(cards(s.user(q))));
		s.routes.put("getTaxPointList.action", q -> ok(s.table("tax_points")));
		s.routes.put("/api/withdrawDeposit.action", q -> {
			JSONObject u = s.user(q);
			BigDecimal amount;
			try {
				amount = new BigDecimal(q.p("withdeaw_money"));
			} catch (NumberFormatException e) {
				throw new Reply(500, "请输入提现金额");
			}
			if (amount.compareTo(new BigDecimal(100)) < 0) throw new Reply(500, "提现金额需不少于100元");
			JSONObject card = null;
			for (Object c : cards(u)) if (((JSONObject) c).getString("bank_card").equals(q.p("bank_card"))) card = (JSONObject) c;
			if (card == null) throw new Reply(500, "请选择到账银行卡");
			payPassword(u, q.p(""));
			if (amount.compareTo(u.getBigDecimal("user_money")) > 0) throw new Reply(500, "提现金额超出可提现余额");
			u.put("user_money", money(u.getBigDecimal("user_money").subtract(amount)));
			s.table("withdrawals").add(obj("id", s.nextId("withdrawals", "id"), "user_id", u.get("user_id"), "bank_name", card.get("bank_name"),
					"bank_card", card.get("bank_card"), "type", card.get("type"), "withdeaw_money", money(amount), "withdeaw_time", now(), "status", 0));
			return ok("提现申请已提交", "");
		});

		// dividends: type 1 team (queue) dividends, 2 operating-centre dividends; "month" is yyyy-MM of in_time
		s.routes.put("shareOutBonus.action", q -> {
			List<JSONObject> rows = dividends(s, s.user(q).getString("user_id"), q.p("type"), "");
			String last = YearMonth.now().minusMonths(1).toString(), cur = YearMonth.now().toString();
			return ok(obj("history_sum", sum(rows), "last_sum", sum(of(rows, last)), "predict_sum", sum(of(rows, cur))));
		});
		s.routes.put("teamFhDataRecord.action", q -> {
			Map<String, BigDecimal> months = new TreeMap<>();
			for (JSONObject d : dividends(s, s.user(q).getString("user_id"), q.p("type"), ""))
				months.merge(d.getString("in_time").substring(0, 7), d.getBigDecimal("in_money"), BigDecimal::add);
			JSONArray out = new JSONArray();
			months.forEach((m, v) -> out.add(0, obj("time", m, "user_name", m, "sum_money", money(v))));
			return ok(out);
		});
		s.routes.put("queryDividends.action", q -> {
			String month = q.p("date").length() >= 7 ? q.p("date").substring(0, 7) : q.p("date");
			JSONArray out = new JSONArray();
			for (Object d : page(q, dividends(s, s.user(q).getString("user_id"), q.p("type"), month))) {
				JSONObject v = row((JSONObject) d);
				v.put("id", ((JSONObject) d).get("id"));
				v.put("date", month);
				v.put("is_in", 1);
				v.put("update_time", v.get("create_time"));
				out.add(v);
			}
			return ok(out);
		});
	}

	/** The user's earnings whose in_time starts with the prefix, newest first. */
	static List<JSONObject> earnings(BackendServer s, String uid, String prefix) {
		List<JSONObject> rows = s.rows("earnings", e -> uid.equals(e.getString("user_id")) && e.getString("in_time").startsWith(prefix));
		rows.sort((a, b) -> b.getString("in_time").compareTo(a.getString("in_time")));
		return rows;
	}

	static List<JSONObject> dividends(BackendServer s, String uid, String type, String month) {
		List<JSONObject> rows = s.rows("dividends", d -> uid.equals(d.getString("user_id")) && type.equals(d.getString("type"))
				&& d.getString("in_time").startsWith(month));
		rows.sort((a, b) -> b.getString("in_time").compareTo(a.getString("in_time")));
		return rows;
	}

	static List<JSONObject> of(List<JSONObject> rows, String month) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : rows) if (r.getString("in_time").startsWith(month)) out.add(r);
		return out;
	}

	/** An earnings or dividend row as the list screens read it (numbers where their models need numbers). */
	static JSONObject row(JSONObject e) {
		JSONObject v = obj("in_id", e.getIntValue("in_id"), "user_id", e.getIntValue("user_id"), "type", e.getIntValue("type"),
				"in_sources", e.get("in_sources"), "in_money", e.get("in_money"), "in_time", e.get("in_time"), "create_time", e.get("in_time"),
				"merchant_name", e.getString("merchant_name") == null ? "" : e.get("merchant_name"),
				"merchant_code", e.getString("merchant_code") == null ? "" : e.get("merchant_code"),
				"sn", e.getString("sn") == null ? "" : e.get("sn"), "deal_money", e.getString("deal_money") == null ? "" : e.get("deal_money"));
		for (String k : new String[]{"is_own", "sn_user_id", "sub_level", "user_level"}) v.put(k, e.getIntValue(k));
		return v;
	}

	/** The income of a day or month ("2024-5" / "2024-5-3") summed by source, as EarningsListActivity reads it. */
	static JSONObject income(BackendServer s, String uid, String date) {
		Map<String, BigDecimal> sums = new LinkedHashMap<>();
		for (JSONObject e : earnings(s, uid, HomeApi.period(date))) sums.merge(e.getString("in_sources"), e.getBigDecimal("in_money"), BigDecimal::add);
		JSONArray list = new JSONArray();
		sums.forEach((k, v) -> list.add(obj("title", k, "count", money(v))));
		return obj("own", obj("list", list));
	}

	static JSONArray withdrawals(BackendServer s, String uid) {
		List<JSONObject> rows = s.rows("withdrawals", w -> uid.equals(w.getString("user_id")));
		rows.sort((a, b) -> b.getString("withdeaw_time").compareTo(a.getString("withdeaw_time")));
		JSONArray out = new JSONArray();
		for (JSONObject w : rows)
			out.add(obj("bank_name", w.get("bank_name"), "bank_card", w.get("bank_card"), "status", w.get("status"),
					"withdeaw_money", w.get("withdeaw_money"), "withdeaw_time", w.get("withdeaw_time")));
		return out;
	}

	/** The user's settlement cards: the personal card (type 1) and a corporate account (type 2) when there is one. */
	static JSONArray cards(JSONObject u) {
		JSONArray out = new JSONArray();
		if (!u.getString("bank_card").isEmpty()) out.add(obj("bank_name", u.get("bank_name"), "bank_card", u.get("bank_card"), "type", 1));
		if (!u.getString("corporate_account").isEmpty()) out.add(obj("bank_name", u.get("company_name"), "bank_card", u.get("corporate_account"), "type", 2));
		if (out.isEmpty()) throw new Reply(500, "请先绑定结算银行卡");
		return out;
	}

	/** Checks the pay password sent for a payment or withdrawal. */
	static void payPassword(JSONObject u, String password) {
		if (u.getString("pay_password").isEmpty()) throw new Reply(500, "请先设置支付密码");
		if (!u.getString("pay_password").equals(password)) throw new Reply(500, "支付密码错误");
	}

	static BigDecimal sum(List<JSONObject> rows) {
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject r : rows) sum = sum.add(r.getBigDecimal("in_money"));
		return money(sum);
	}

	static BigDecimal money(BigDecimal v) {
		return (v == null ? BigDecimal.ZERO : v).setScale(2, BigDecimal.ROUND_HALF_UP);
	}
}
