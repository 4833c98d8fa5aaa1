// Backend stand-in: the support fund (扶持金), its bills and repayments, and the cards/loans zone
// (api.md "Support fund, cards/loans", with its blank-path calls).
// A user's fund limit is the total_money of its latest "fund_limits" row; "fund_records" are its moves: type 1 spent on an
// order, 2 repaid (pay_type 1 balance, 2 Alipay, 3 WeChat), 3 refunded. A record belongs to the bill of the month of its
// bill_time (a repayment's bill_time lies in the month it repays); a bill's total is its spends less its refunds.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.List;
import java.util.TreeSet;
import java.util.UUID;

import static backend.BackendServer.*;
import static backend.EarningsApi.money;

class SupportApi {

	static void register(BackendServer s) {
		s.routes.put("fuChiJin.action", q -> ok(fund(s, s.user(q).getString("user_id"))));
		// The blank path: the same user_id/login_token call also asks for the default address (AddressApi), so a user who
		// holds a support fund gets the fund, anyone else the addresses; an address save (EditAddress, with receive_name)
		// always saves. A GET without parameters is LoansCardExplainActivity with an empty "url" extra: the explanation images.
		s.routes.put("", q -> {
			if (q.method.equals("GET") && q.params.isEmpty()) return ok(s.table("card_loan_explain"));
			if (q.has("receive_name")) return AddressApi.save(s, q);
			String uid = s.user(q).getString("user_id");
			return s.rows("fund_limits", l -> uid.equals(l.getString("user_id"))).isEmpty() ? AddressApi.list(s, q) : ok(fund(s, uid));
		});
		s.routes.put("fcjDetails.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> rows = s.rows(q.p("type").equals("2") ? "fund_limits" : "fund_records", r -> uid.equals(r.getString("user_id")));
			rows.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			return ok(page(q, rows));
		});
		s.routes.put("fcjMyBill.action", q -> {
			String uid = s.user(q).getString("user_id");
			Bill b = new Bill(s, uid, month(q.p("y_m")));
			BigDecimal owed = BigDecimal.ZERO;
			for (String m : months(s, uid)) owed = owed.add(new Bill(s, uid, m).residue());
			return ok(obj("repay_money", money(b.repaid), "total_amount", money(owed), "residue_money", money(b.residue()), "total_money", money(b.total)));
		});
		s.routes.put("immediateRepayment.action", q -> {
			JSONObject u = s.user(q);
			String uid = u.getString("user_id"), month = month(q.p("y_m"));
			Bill b = new Bill(s, uid, month);
			BigDecimal amount;
			try {
				amount = new BigDecimal(q.p("money"));
			} catch (NumberFormatException e) {
				throw new Reply(500, "还款金额错误");
			}
			if (amount.signum() <= 0 || amount.compareTo(b.residue()) > 0) throw new Reply(500, "还款金额错误");
			switch (q.p("type")) {
				case "1":
					EarningsApi.payPassword(u, q.p("pay_pwd"));
					if (amount.compareTo(u.getBigDecimal("user_money")) > 0) throw new Reply(500, "账户余额不足");
					u.put("user_money", money(u.getBigDecimal("user_money").subtract(amount)));
					s.table("fund_records").add(obj("id", s.nextId("fund_records", "id"), "user_id", u.get("user_id"), "type", 2, "title", "主动还款",
							"order_code", "HK" + System.currentTimeMillis(), "money", money(amount), "create_time", now(), "bill_time", month + "-01 00:00:00", "pay_type", 1));
					return ok("还款成功", "");
				case "2": // an Alipay order; the repayment is booked when Alipay reports it paid, which the stand-in never does
					// A real Alipay app-pay order string is signed over its parameters with the
					// merchant key, and it also carries sign_type, charset and timestamp. Here the
					// app_id is fixed and the sign is a random UUID, so Alipay cannot verify the
					// order.
					return ok("app_id=2021000000000000&method=alipay.trade.app.pay&biz_content=" + "{\"out_trade_no\":\"HK" + System.currentTimeMillis()
							+ "\",\"total_amount\":\"" + money(amount) + "\",\"subject\":\"扶持金还款\"}&sign=" + UUID.randomUUID().toString().replace("-", ""));
				case "3":
					// WeChat Pay's app call needs a prepayid that WeChat issues for a unified
					// order, and a sign computed over the other fields. Here the prepayid is built
					// from the clock and the sign is random, so WeChat cannot verify the payment.
					return ok(obj("appid", "wx0000000000000000", "noncestr", UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay",
							"partnerid", "1000000000", "prepayid", "wx" + System.currentTimeMillis(), "sign", UUID.randomUUID().toString().replace("-", ""),
							"timestamp", "" + System.currentTimeMillis() / 1000));
				default:
					throw new Reply(500, "请选择还款方式");
			}
		});
		// the records of a bill month (the month comes under the blank key)
		s.routes.put("billingDetails.action", q -> {
			String uid = s.user(q).getString("user_id"), month = month(q.p(""));
			Bill b = new Bill(s, uid, month);
			JSONArray list = new JSONArray();
			for (JSONObject r : b.records) list.add(obj("id", r.get("id"), "type", r.get("type"), "order_code", r.get("order_code"), "title", r.get("title"),
					"create_time", r.get("create_time"), "money", r.get("money")));
			YearMonth ym = YearMonth.parse(month);
			return ok(obj("num", b.records.size(), "use_money", money(b.spent), "bill_cycle", ym.atDay(1) + "至" + ym.atEndOfMonth(), "data_list", list));
		});
		s.routes.put("billParticulars.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject r = s.find("fund_records", "id", q.p(""));
			if (r == null || !uid.equals(r.getString("user_id"))) throw new Reply(500, "账单不存在");
			return ok(obj("id", r.get("id"), "type", r.get("type"), "order_code", r.get("order_code"), "money", r.get("money"),
					"create_time", r.get("create_time"), "pay_type", r.getIntValue("pay_type")));
		});
		s.routes.put("historyBill.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			JSONObject year = null;
			for (String m : months(s, uid).descendingSet()) {
				if (year == null || !year.getString("year").equals(m.substring(0, 4))) out.add(year = obj("year", m.substring(0, 4), "data_list", new JSONArray()));
				Bill b = new Bill(s, uid, m);
				year.getJSONArray("data_list").add(obj("title", Integer.parseInt(m.substring(5)) + "月账单", "total_money", money(b.total),
						"status", b.residue().signum() > 0 ? 0 : 1, "y_m", m.substring(0, 4) + "-" + Integer.parseInt(m.substring(5))));
			}
			return ok(out);
		});
		// bills of past months that are not fully repaid
		s.routes.put("overdueRecord.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (String m : months(s, uid).descendingSet()) {
				Bill b = new Bill(s, uid, m);
				if (m.compareTo(YearMonth.now().toString()) < 0 && b.residue().signum() > 0)
					out.add(obj("id", b.records.get(0).get("id"), "title", Integer.parseInt(m.substring(5)) + "月账单逾期",
							"create_time", YearMonth.parse(m).plusMonths(1).atDay(15) + " 23:59:59", "money", money(b.residue())));
			}
			return ok(out);
		});
		s.routes.put("fullRefund.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> rows = s.rows("fund_records", r -> uid.equals(r.getString("user_id")) && r.getIntValue("type") == 3);
			rows.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			JSONArray out = new JSONArray();
			for (JSONObject r : rows) out.add(obj("id", r.get("id"), "title", r.get("title"), "create_time", r.get("create_time"), "money", r.get("money")));
			return ok(out);
		});
		s.routes.put("queryCardOrLoanList.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject c : s.rows("cards_loans", c -> q.p("type").equals(c.getString("type"))))
				out.add(obj("img", c.get("img"), "title", c.get("title"), "url", c.get("url")));
			return ok(out);
		});
	}

	/** The fund overview: limit, used, usable and what this month's bill still asks for. */
	static JSONObject fund(BackendServer s, String uid) {
		List<JSONObject> limits = s.rows("fund_limits", l -> uid.equals(l.getString("user_id")));
		limits.sort((a, b) -> a.getString("create_time").compareTo(b.getString("create_time")));
		BigDecimal total = limits.isEmpty() ? BigDecimal.ZERO : limits.get(limits.size() - 1).getBigDecimal("total_money"), used = BigDecimal.ZERO;
		for (JSONObject r : s.rows("fund_records", r -> uid.equals(r.getString("user_id"))))
			used = r.getIntValue("type") == 1 ? used.add(r.getBigDecimal("money")) : used.subtract(r.getBigDecimal("money"));
		return obj("total_money", money(total), "used_money", money(used), "usable_money", money(total.subtract(used)),
				"repay_money", money(new Bill(s, uid, YearMonth.now().toString()).residue()));
	}

	/** "2024-5" -> "2024-05". */
	static String month(String ym) {
		String m = HomeApi.period(ym);
		if (!m.matches("\\d{4}-\\d{2}")) throw new Reply(500, "账单月份错误");
		return m;
	}

	/** The months that have a bill. */
	static TreeSet<String> months(BackendServer s, String uid) {
		TreeSet<String> out = new TreeSet<>();
		for (JSONObject r : s.rows("fund_records", r -> uid.equals(r.getString("user_id")))) out.add(r.getString("bill_time").substring(0, 7));
		return out;
	}

	/** One month's bill. */
	static class Bill {
		final List<JSONObject> records;
		BigDecimal spent = BigDecimal.ZERO, total = BigDecimal.ZERO, repaid = BigDecimal.ZERO;

		Bill(BackendServer s, String uid, String month) {
			records = s.rows("fund_records", r -> uid.equals(r.getString("user_id")) && r.getString("bill_time").startsWith(month));
			records.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			for (JSONObject r : records) {
				BigDecimal m = r.getBigDecimal("money");
				if (r.getIntValue("type") == 1) spent = spent.add(m);
				if (r.getIntValue("type") == 2) repaid = repaid.add(m);
				else total = r.getIntValue("type") == 1 ? total.add(m) : total.subtract(m);
			}
		}

		BigDecimal residue() {
			return total.subtract(repaid).max(BigDecimal.ZERO);
		}
	}
}
