// Backend stand-in: the user's terminals and the operating centre's stock (api.md "Machines / terminals (SN)").
// A terminal (table "terminals") is held by user_id; its activation cashback goes to return_user_id ("" = the holder).
// Kinds ("type"): 0 = held, cashback mine; 1 = held by another, cashback mine; 2 = held, cashback another's.
// Terminals with an oper_id and no user_id are an operating centre's stock; in_list "1" = on its transfer list,
// oper_transfer_id = held by a transfer that waits for confirmation (TransferApi).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static backend.BackendServer.*;

class MachineApi {

	static void register(BackendServer s) {
		// products of which the user has terminals of this kind
		s.routes.put("transferTerminalType.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("products", p -> true))
				if (!ofKind(s, uid, q.p("type"), p.getString("product_id")).isEmpty())
					out.add(obj("product_id", p.get("product_id"), "product_name", p.get("product_name")));
			return ok(out);
		});
		s.routes.put("transferTerminalList.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject t : ofKind(s, uid, q.p("type"), q.p("product_id"))) out.add(item(s, t));
			return ok(out);
		});
		// every product with the user's terminals of kind 0, most first
		s.routes.put("queryTerminalInfo.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("products", p -> true))
				out.add(obj("product_id", p.get("product_id"), "product_name", p.get("product_name"),
						"nums", ofKind(s, uid, "0", p.getString("product_id")).size()));
			return ok(out);
		});
		// the terminal's cashback goes back to its holder (the blank key carries the terminal id)
		s.routes.put("cancelTerminalReturnMoneyToMe.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject t = s.find("terminals", "id", q.p(""));
			if (t == null || !uid.equals(str(t, "return_user_id")) || uid.equals(str(t, "user_id")))
				throw new Reply(500, "该终端不是返现归我的终端");
			t.put("return_user_id", "");
			return ok("已取消返现归我", "");
		});
		s.routes.put("getPresentList.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject g : s.rows("presents", g -> uid.equals(g.getString("user_id"))))
				out.add(obj("goods_name", g.get("goods_name"), "ksn", g.get("ksn"), "setup_time", g.get("setup_time"),
						"status", g.get("status"), "gd_id", g.get("gd_id"), "order_id", g.get("order_id"), "goods_id", g.get("goods_id")));
			return ok(out);
		});
		// claims a gift device: it is marked claimed and a free order of its goods (paid, to ship: status 3) goes to the default address
		s.routes.put("presentGet.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject g = s.find("presents", "gd_id", q.p("gd_id"));
			if (g == null || !uid.equals(g.getString("user_id"))) throw new Reply(500, "该机具不存在");
			if (!"1".equals(g.getString("status"))) throw new Reply(500, "该机具已领取");
			g.put("status", "2");
			JSONObject goods = s.find("goods", "goods_id", g.get("goods_id")), to = null;
			for (JSONObject a : s.rows("addresses", a -> uid.equals(a.getString("user_id")))) if (to == null || "1".equals(a.getString("is_default"))) to = a;
			JSONObject line = obj("goods_id", goods.get("goods_id"), "goods_name", goods.get("goods_name"), "goods_price", goods.get("goods_price"),
					"min_img", goods.get("min_img"), "goods_desc", goods.get("goods_desc"), "return_money", goods.get("return_money"),
					"item_type", goods.get("item_type"), "nums", 1, "post_fee", 0);
			long id = s.nextId("orders", "order_id");
			JSONArray list = new JSONArray();
			list.add(line);
			s.table("orders").add(obj("order_id", id, "order_code", "PG" + now().substring(0, 10).replace("-", "") + String.format("%04d", id),
					"user_id", uid, "status", "3", "payment", 0, "create_time", now(), "receive_name", to == null ? "" : to.get("receive_name"),
					"receive_phone", to == null ? "" : to.get("receive_phone"), "receive_site", to == null ? "" : to.getString("receive_site") + to.getString("datail_site"),
					"goodslist", list, "post_fee", 0, "payment_time", now(), "pay_type", 0, "sp_name", "", "sp_code", "", "is_type", 0, "fcj", 0));
			return ok("领取成功", "");
		});
		// the terminals a salesman took away; the blank key searches SN, goods and order code
		s.routes.put("getSalesmanTakeAwayMachines.action", q -> {
			String uid = s.user(q).getString("user_id"), key = q.p("");
			return ok(page(q, s.rows("salesman_machines", m -> uid.equals(m.getString("user_id"))
					&& (m.getString("sn") + m.getString("goods_name") + m.getString("order_code")).contains(key))));
		});
		s.routes.put("orderCodeBackfill.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject m = s.find("salesman_machines", "sell_id", q.p("sell_id"));
			if (m == null || !uid.equals(m.getString("user_id")) || !m.getString("sn").equals(q.p("sn"))) throw new Reply(500, "该机具不存在");
			if (q.p("order_code").isEmpty()) throw new Reply(500, "请输入出机订单号");
			if (!"1".equals(m.getString("status"))) throw new Reply(500, "该机具已补单");
			m.put("order_code", q.p("order_code"));
			m.put("backfill_time", now());
			m.put("status", "2");
			return ok("补单成功", "");
		});
		// the centre's stock by product
		s.routes.put("getMachinesNumber.action", q -> {
			String oper = oper(s, q);
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("products", p -> true))
				out.add(obj("type_name", p.get("product_name"), "number", stock(s, oper, p.getString("product_id")).size()));
			return ok(out);
		});
		s.routes.put("getMachinesDetails.action", q -> {
			String oper = oper(s, q);
			JSONObject p = s.find("products", "product_name", q.p("type_name"));
			List<JSONObject> all = p == null ? new ArrayList<>() : stock(s, oper, p.getString("product_id"));
			JSONArray list = new JSONArray();
			for (Object t : page(q, all))
				list.add(obj("goods_name", goods(s, (JSONObject) t).get("goods_name"), "sn", ((JSONObject) t).get("sn"), "payment_time", ((JSONObject) t).get("payment_time")));
			return ok(obj("number", all.size(), "sn_list", list));
		});
		// free stock (not on the transfer list, not in a transfer) with an SN from sn_start to sn_end
		s.routes.put("snCodeSearch.action", q -> {
			String oper = oper(s, q), from = q.p("sn_start"), to = q.p("sn_end");
			if (from.compareTo(to) > 0) {
				String x = from;
				from = to;
				to = x;
			}
			String a = from, b = to;
			JSONArray list = new JSONArray();
			for (JSONObject t : stock(s, oper, "")) {
				String sn = t.getString("sn");
				if (free(t) && sn.length() == a.length() && sn.compareTo(a) >= 0 && sn.compareTo(b) <= 0)
					list.add(obj("g_details_id", t.get("id"), "goods_name", goods(s, t).get("goods_name"), "sn", sn));
			}
			return ok(obj("number", list.size(), "sn_list", list));
		});
	}

	static String str(JSONObject o, String key) {
		Object v = o.get(key);
		return v == null ? "" : v.toString();
	}

	/** The user's terminals of a kind (see the head of this file), of one product or of all ("" product). */
	static List<JSONObject> ofKind(BackendServer s, String uid, String type, String productId) {
		return s.rows("terminals", t -> {
			if (!productId.isEmpty() && !productId.equals(t.getString("product_id"))) return false;
			String holder = str(t, "user_id"), back = str(t, "return_user_id");
			boolean mine = back.isEmpty() || back.equals(holder) ? holder.equals(uid) : back.equals(uid);
			switch (type) {
				case "0": return holder.equals(uid) && mine;
				case "1": return !holder.isEmpty() && !holder.equals(uid) && back.equals(uid);
				case "2": return holder.equals(uid) && !mine;
				default: return false;
			}
		});
	}

	/** One terminal as the lists show it; the blank key holds its id (MachineDetailsActivity reads it there). */
	static JSONObject item(BackendServer s, JSONObject t) {
		JSONObject g = goods(s, t), p = s.find("products", "product_id", t.get("product_id"));
		return obj("id", t.get("id"), "", t.get("id"), "sn", t.get("sn"), "product_id", t.get("product_id"),
				"product_name", p == null ? "" : p.get("product_name"), "goods_id", g.get("goods_id"), "goods_name", g.get("goods_name"),
				"goods_number", str(t, "goods_number"), "end_time", str(t, "end_time"), "activate_status", t.get("activate_status"),
				"g_details_id", t.get("id"), "order_id", t.getIntValue("order_id"), "order_code", str(t, "order_code"), "create_time", t.get("create_time"));
	}

	static JSONObject goods(BackendServer s, JSONObject t) {
		JSONObject g = s.find("goods", "goods_id", t.get("goods_id"));
		return g == null ? new JSONObject() : g;
	}

	/** The operating centre of the request (oper_id), which must be the session user's. */
	static String oper(BackendServer s, Req q) {
		JSONObject u = s.user(q);
		if (q.p("oper_id").isEmpty() || !q.p("oper_id").equals(u.getString("oper_id")) || s.find("oper_centers", "oper_id", q.p("oper_id")) == null)
			throw new Reply(500, "运营中心不存在");
		return q.p("oper_id");
	}

	/** The centre's stock, of one product or of all (""), by SN. */
	static List<JSONObject> stock(BackendServer s, String oper, String productId) {
		List<JSONObject> out = s.rows("terminals", t -> oper.equals(str(t, "oper_id")) && str(t, "user_id").isEmpty()
				&& (productId.isEmpty() || productId.equals(t.getString("product_id"))));
		out.sort(Comparator.comparing(t -> t.getString("sn")));
		return out;
	}

	static boolean free(JSONObject t) {
		return !"1".equals(str(t, "in_list")) && str(t, "oper_transfer_id").isEmpty();
	}
}
