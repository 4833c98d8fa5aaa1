// Backend stand-in: orders, goods, cart, payment (api.md section of that name): goods lists and details, the shopping
// cart (cart tab with CartAdapter2/CartModel, goods details, op-centre purchase lists), orders and their payment, share codes.
// Cart rows carry the caller's "type" ("1" = op-centre purchase list); without one they belong to the plain cart "0".
// Orders: status "0" invalid/cancelled, "1" awaiting payment, "3" awaiting shipment, "4" shipped, "5" done; pay_type 0 unpaid,
// 1 Alipay, 2 WeChat, 3 balance (users.user_money, checked against users.pay_password). Alipay and WeChat answer the
// order string / PayReq fields and leave the order unpaid.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static backend.BackendServer.*;

class CartApi {

	static void register(BackendServer s) {
		s.routes.put("shoppingList.action", q -> {
			String uid = s.user(q).getString("user_id"), type = type(q);
			List<JSONObject> rows = s.rows("cart", c -> uid.equals(c.getString("user_id")) && type.equals(c.getString("type")));
			rows.sort((a, b) -> Long.compare(b.getLongValue("cart_id"), a.getLongValue("cart_id")));
			List<Object> out = page(q, rows);
			for (int i = 0; i < out.size(); i++) {
				JSONObject c = (JSONObject) out.get(i), g = s.find("goods", "goods_id", c.get("goods_id")), v = new JSONObject(true);
				v.putAll(g);
				v.remove("goods_count");
				v.remove("product_id");
				v.put("cart_id", c.get("cart_id"));
				v.put("goods_nums", c.get("goods_nums"));
				v.put("add_num", c.get("goods_nums"));
				out.set(i, v);
			}
			return ok(out);
		});
		Handler add = q -> {
			String uid = s.user(q).getString("user_id"), type = type(q);
			JSONObject g = s.find("goods", "goods_id", q.p("goods_id"));
			if (g == null) throw new Reply(500, "商品不存在");
			int nums = q.p("goods_nums").isEmpty() ? 1 : Integer.parseInt(q.p("goods_nums"));
			if (nums < 1) throw new Reply(500, "数量不能小于1");
			List<JSONObject> had = s.rows("cart", c -> uid.equals(c.getString("user_id")) && type.equals(c.getString("type"))
					&& c.getString("goods_id").equals(g.getString("goods_id")));
			int total = nums + (had.isEmpty() ? 0 : had.get(0).getIntValue("goods_nums"));
			if (total > g.getIntValue("goods_count")) throw new Reply(500, "商品库存不足");
			if (had.isEmpty())
				s.table("cart").add(obj("cart_id", s.nextId("cart", "cart_id"), "user_id", uid, "goods_id", g.get("goods_id"), "goods_nums", total, "type", type));
			else had.get(0).put("goods_nums", total);
			return ok("加入购物车成功", "");
		};
		s.routes.put("addshopping.action", add);
		s.routes.put("shopping!addshopping.action", add);
		s.routes.put("editNum.action", q -> {
			JSONObject c = mine(s, q).stream().filter(r -> r.getString("cart_id").equals(q.p("cart_id"))).findFirst()
					.orElseThrow(() -> new Reply(500, "购物车中没有该商品"));
			if (!q.p("type").matches("[01]")) throw new Reply(500, "参数错误");
			int nums = c.getIntValue("goods_nums") + (q.p("type").equals("1") ? 1 : -1);
			if (nums < 1) throw new Reply(500, "数量不能小于1");
			if (nums > s.find("goods", "goods_id", c.get("goods_id")).getIntValue("goods_count")) throw new Reply(500, "商品库存不足");
			c.put("goods_nums", nums);
			return ok("修改成功", "");
		});
		s.routes.put("delshopping.action", q -> {
			List<JSONObject> rows = chosen(s, q);
			s.table("cart").removeAll(rows);
			return ok("删除成功", "");
		});
		s.routes.put("summation.action", q -> {
			BigDecimal sum = BigDecimal.ZERO.setScale(2);
			for (JSONObject c : q.p("data").isEmpty() ? mine(s, q).subList(0, 0) : chosen(s, q)) // an empty cart sums to 0
				sum = sum.add(s.find("goods", "goods_id", c.get("goods_id")).getBigDecimal("goods_price").multiply(new BigDecimal(c.getIntValue("goods_nums"))));
			return ok(obj("sumMoney", sum));
		});
		goods(s);
		orders(s);
		payment(s);
		shares(s);
	}

	static JSONObject goods(BackendServer s, Object id) {
		JSONObject g = s.find("goods", "goods_id", id);
		if (g == null) throw new Reply(500, "商品不存在");
		return g;
	}

	static JSONObject pick(JSONObject from, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys) o.put(k, from.get(k) == null ? "" : from.get(k));
		return o;
	}

	static void goods(BackendServer s) {
		s.routes.put("goodstype.action", q -> ok(s.rows("goods_types", t -> t.getString("item_type").equals(q.p("item_type")))));
		s.routes.put("getGoodsList.action", q -> {
			List<Object> out = new ArrayList<>();
			for (JSONObject g : s.rows("goods", g -> q.p("goods_type").equals(g.getString("goods_type")) && q.p("item_type").equals(g.getString("item_type"))))
				out.add(pick(g, "goods_id", "min_img", "goods_name", "goods_price", "goods_desc", "return_money"));
			return ok(page(q, out));
		});
		s.routes.put("goodsDesc.action", q -> {
			JSONObject g = goods(s, q.p("goods_id")), d = pick(g, "goods_id", "goods_name", "goods_number", "item_type", "goods_price", "goods_state",
					"lb_img", "min_img", "goods_desc", "return_money", "product_notice");
			d.put("", g.get("man_img")); // the detail images, under the key the callers read
			return ok(d);
		});
		s.routes.put("goods!lookgdtail.action", q -> ok(new JSONArray(Arrays.asList(
				pick(goods(s, q.p("goods_id")), "goods_id", "min_img", "goods_name", "goods_price", "goods_desc", "man_img")))));
		s.routes.put("getGoodsCount.action", q -> ok(obj("goods_count", goods(s, q.p("goods_id")).getIntValue("goods_count"))));
		// the operating centre's purchase catalogue: the machines with their instalment terms and what its purchase cart holds
		s.routes.put("machineOrderList.action", q -> {
			JSONObject oc = s.find("oper_centers", "oper_id", q.p("oper_id"));
			if (oc == null) throw new Reply(500, "运营中心不存在");
			List<Object> out = new ArrayList<>();
			for (JSONObject g : s.rows("goods", g -> "0".equals(g.getString("item_type")))) {
				JSONObject v = pick(g, "goods_id", "goods_name", "goods_desc", "goods_price", "down_payment", "each_payment", "stage", "qmm", "min_img",
						"return_money", "alias");
				List<JSONObject> c = s.rows("cart", r -> oc.getString("user_id").equals(r.getString("user_id")) && "1".equals(r.getString("type"))
						&& g.getString("goods_id").equals(r.getString("goods_id")));
				v.put("purchase_num", c.isEmpty() ? 0 : c.get(0).getIntValue("goods_nums")); // in the purchase cart
				v.put("add_num", 1); // the step of editNum.action
				v.put("cart_id", c.isEmpty() ? -1 : c.get(0).getIntValue("cart_id"));
				out.add(v);
			}
			return ok(page(q, out));
		});
		// "data" names the goods (comma-joined ids); a goods that lists the region of "address" as not deliverable is paid by post
		s.routes.put("isItPayableByPost.action", q -> {
			for (String id : q.p("data").split(",")) {
				for (Object region : goods(s, id.trim()).getJSONArray("post_only") == null ? new JSONArray() : goods(s, id.trim()).getJSONArray("post_only"))
					if (q.p("address").startsWith(region.toString())) return ok(obj("type", 1, "content", "该地区仅支持邮政到付，是否继续下单？"));
			}
			return ok(obj("type", 0, "content", ""));
		});
		s.routes.put("buyerGuide.action", q -> {
			JSONArray hints = new JSONArray();
			for (String id : q.p("goods_id").split(",")) {
				JSONArray h = goods(s, id.trim()).getJSONArray("hint_list");
				if (h != null) hints.addAll(h);
			}
			return ok(obj("status", hints.isEmpty() ? 0 : 1, "hint_list", hints.toJSONString()));
		});
	}

	// ---- orders ----

	static JSONObject order(BackendServer s, Req q, String key, String value) {
		String uid = s.user(q).getString("user_id");
		JSONObject o = s.find("orders", key, value);
		if (o == null || !uid.equals(o.getString("user_id")) || o.getBooleanValue("deleted")) throw new Reply(500, "订单不存在");
		return o;
	}

	/** A new unpaid order of the session user for these goods ({goods, nums} rows), after checking the address and the stock. */
	static JSONObject newOrder(BackendServer s, Req q, List<JSONObject[]> items, boolean installment) {
		String uid = s.user(q).getString("user_id");
		if (q.p("receive_name").isEmpty() || q.p("receive_phone").isEmpty() || q.p("receive_site").isEmpty())
			throw new Reply(500, "请选择收货地址");
		if (items.isEmpty()) throw new Reply(500, "请选择商品");
		BigDecimal payment = BigDecimal.ZERO.setScale(2);
		JSONArray list = new JSONArray();
		for (JSONObject[] it : items) {
			JSONObject g = it[0];
			int nums = it[1].getIntValue("goods_nums");
			if (nums > g.getIntValue("goods_count")) throw new Reply(500, g.getString("goods_name") + "库存不足");
			if (installment && g.getIntValue("stage") == 0) throw new Reply(500, g.getString("goods_name") + "不支持分期");
			payment = payment.add((installment ? g.getBigDecimal("down_payment") : g.getBigDecimal("goods_price")).multiply(new BigDecimal(nums)));
			JSONObject line = pick(g, "goods_id", "goods_name", "goods_price", "min_img", "goods_desc", "return_money", "item_type");
			line.put("nums", nums);
			line.put("post_fee", 0);
			list.add(line);
		}
		for (JSONObject[] it : items) it[0].put("goods_count", it[0].getIntValue("goods_count") - it[1].getIntValue("goods_nums"));
		long id = s.nextId("orders", "order_id");
		JSONObject o = obj("order_id", id, "order_code", "PO" + now().substring(0, 10).replace("-", "") + String.format("%04d", id), "user_id", uid,
				"status", "1", "payment", payment, "create_time", now(), "receive_name", q.p("receive_name"), "receive_phone", q.p("receive_phone"),
				"receive_site", q.p("receive_site"), "goodslist", list, "post_fee", 0, "payment_time", "", "pay_type", 0, "sp_name", "", "sp_code", "",
				"is_type", 0, "fcj", 0, "is_installment", installment ? 1 : 0);
		s.table("orders").add(o);
		return o;
	}

	/** The cart rows named by "data": comma-joined cart_ids, or the cart reply / cart rows as JSON text (OperatingOrder). */
	static List<JSONObject> cartRows(BackendServer s, Req q) {
		String data = q.p("data");
		if (data.startsWith("{") || data.startsWith("[")) {
			Object v = JSON.parse(data);
			JSONArray rows = v instanceof JSONObject ? ((JSONObject) v).getJSONArray("data") : (JSONArray) v;
			List<String> ids = new ArrayList<>();
			for (int i = 0; i < rows.size(); i++) ids.add(rows.getJSONObject(i).getString("cart_id"));
			data = String.join(",", ids);
		}
		q.params.put("data", data);
		return chosen(s, q);
	}

	static void orders(BackendServer s) {
		s.routes.put("purchase.action", q -> {
			List<JSONObject[]> items = new ArrayList<>();
			List<JSONObject> rows = new ArrayList<>();
			if (q.p("type").equals("2")) {
				rows = cartRows(s, q);
				for (JSONObject c : rows) items.add(new JSONObject[]{goods(s, c.get("goods_id")), c});
			} else {
				s.user(q);
				items.add(new JSONObject[]{goods(s, q.p("data")), obj("goods_nums", 1)});
			}
			JSONObject o = newOrder(s, q, items, false);
			s.table("cart").removeAll(rows);
			return ok("下单成功", obj("order_code", o.get("order_code")));
		});
		s.routes.put("shoppingCartSettlement.action", q -> {
			List<JSONObject[]> items = new ArrayList<>();
			List<JSONObject> rows = cartRows(s, q);
			for (JSONObject c : rows) items.add(new JSONObject[]{goods(s, c.get("goods_id")), c});
			JSONObject o = newOrder(s, q, items, q.p("is_installment").equals("1"));
			o.put("type", "oper");
			s.table("cart").removeAll(rows);
			return ok("下单成功", obj("order_code", o.get("order_code")));
		});
		// the session user's orders of one status (type "0" = all), newest first
		s.routes.put("orderList.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> rows = s.rows("orders", o -> uid.equals(o.getString("user_id")) && !o.getBooleanValue("deleted")
					&& (q.p("type").equals("0") || q.p("type").isEmpty() || q.p("type").equals(o.getString("status"))));
			rows.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			List<Object> out = new ArrayList<>();
			for (JSONObject o : rows) out.add(pick(o, "order_id", "order_code", "status", "payment", "create_time", "goodslist"));
			return ok(page(q, out));
		});
		s.routes.put("getOrderDetails.action", q -> {
			JSONObject o = order(s, q, "order_code", q.p("order_code"));
			return ok(pick(o, "order_id", "order_code", "status", "payment", "post_fee", "create_time", "payment_time", "pay_type", "receive_name",
					"receive_phone", "receive_site", "goodslist", "sp_name", "sp_code", "is_type", "fcj"));
		});
		s.routes.put("remindShipment.action", q -> {
			JSONObject o = order(s, q, "order_code", q.p("order_code"));
			if (!o.getString("status").equals("3")) throw new Reply(500, "该订单不是待发货订单");
			if (o.containsKey("remind_time")) throw new Reply(500, "已提醒过发货，请耐心等待");
			o.put("remind_time", now());
			return ok("已提醒商家尽快发货", "");
		});
		s.routes.put("cancelOrder.action", q -> {
			JSONObject o = order(s, q, "order_id", q.p("order_id"));
			if (!o.getString("status").equals("1")) throw new Reply(500, "该订单不能取消");
			o.put("status", "0");
			for (JSONObject line : o.getJSONArray("goodslist").toJavaList(JSONObject.class)) {
				JSONObject g = s.find("goods", "goods_id", line.get("goods_id"));
				if (g != null) g.put("goods_count", g.getIntValue("goods_count") + line.getIntValue("nums"));
			}
			return ok("订单已取消", "");
		});
		// "data": one order_id or several, comma-joined; only invalid or finished orders can go
		s.routes.put("delOrder.action", q -> {
			List<JSONObject> gone = new ArrayList<>();
			for (String id : q.p("data").split(",")) {
				JSONObject o = order(s, q, "order_id", id.trim());
				if (!o.getString("status").matches("[05]")) throw new Reply(500, "订单" + o.getString("order_code") + "不能删除");
				gone.add(o);
			}
			for (JSONObject o : gone) o.put("deleted", true);
			return ok("删除成功", "");
		});
		// the tracking of a shipped order, by its courier number (sent under the blank key)
		s.routes.put("logisticsInfo.action", q -> {
			JSONObject o = q.p("").isEmpty() ? null : s.find("orders", "sp_code", q.p(""));
			if (o == null || o.getJSONArray("tracks") == null) throw new Reply(500, "暂无物流信息");
			JSONArray tracks = new JSONArray(new ArrayList<>(o.getJSONArray("tracks")));
			tracks.sort((a, b) -> ((JSONObject) b).getString("ftime").compareTo(((JSONObject) a).getString("ftime")));
			return ok(obj("lastResult", obj("state", o.getString("status").equals("5") ? "3" : "0", "data", tracks)));
		});
	}

	// ---- payment ----

	static void payment(BackendServer s) {
		s.routes.put("getOrderDiscountPrice.action", q -> {
			JSONObject o = order(s, q, "order_code", q.p("order_code"));
			if (!q.p("type").matches("[123]")) throw new Reply(500, "请选择支付方式");
			return ok(obj("discount_price", o.getBigDecimal("payment").setScale(2)));
		});
		s.routes.put("userPay.action", q -> {
			JSONObject u = s.user(q), o = order(s, q, "order_code", q.p("order_code"));
			if (!o.getString("status").equals("1")) throw new Reply(500, "订单已支付或已失效");
			BigDecimal pay = o.getBigDecimal("payment").setScale(2);
			switch (q.p("type")) {
				case "1": // Alipay: the order string for PayTask; the payment itself never reaches this stand-in
					return ok(("app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&out_trade_no=" + o.get("order_code")
							+ "&total_amount=" + pay + "&sign=" + UUID.randomUUID().toString().replace("-", "")));
				case "2": // WeChat: the PayReq fields; WeChat would call back WXPayEntryActivity
					return ok(obj("appid", "wx0000000000000000", "noncestr", UUID.randomUUID().toString().replace("-", ""), "package", "Sign=WXPay",
							"partnerid", "1900000000", "prepayid", "wx" + o.get("order_code"), "sign", UUID.randomUUID().toString().replace("-", "").toUpperCase(),
							"timestamp", "" + System.currentTimeMillis() / 1000));
				case "3":
					String pwd = q.has("pay_pwd") ? q.p("pay_pwd") : q.p("");
					if (u.getString("pay_password").isEmpty()) throw new Reply(500, "请先设置支付密码");
					if (!u.getString("pay_password").equals(pwd)) throw new Reply(500, "支付密码错误");
					if (u.getBigDecimal("user_money").compareTo(pay) < 0) throw new Reply(500, "余额不足");
					u.put("user_money", u.getBigDecimal("user_money").subtract(pay));
					o.put("status", "3");
					o.put("pay_type", 3);
					o.put("payment_time", now());
					return ok("支付成功", "");
				default:
					throw new Reply(500, "请选择支付方式");
			}
		});
	}

	// ---- share to buy ----

	static BigDecimal maxRate(BackendServer s, String uid, String productId) {
		List<JSONObject> r = s.rows("share_rates", x -> uid.equals(x.getString("user_id")) && productId.equals(x.getString("product_id")));
		if (r.isEmpty()) throw new Reply(500, "暂无该产品的分享权限");
		return r.get(0).getBigDecimal("rate");
	}

	static void shares(BackendServer s) {
		s.routes.put("querySnRate.action", q -> ok(obj("rate", maxRate(s, s.user(q).getString("user_id"), q.p("product_id")))));
		s.routes.put("createShareCode.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject g = goods(s, q.p("goods_id"));
			if (!g.getString("product_id").equals(q.p("product_id"))) throw new Reply(500, "商品不属于该产品");
			BigDecimal rate;
			try {
				rate = new BigDecimal(q.p("rate"));
			} catch (NumberFormatException e) {
				throw new Reply(500, "请选择返现比例");
			}
			if (rate.signum() <= 0 || rate.compareTo(maxRate(s, uid, q.p("product_id"))) > 0) throw new Reply(500, "返现比例超出可分享范围");
			String code;
			do code = String.format("S%07d", s.random.nextInt(10000000)); while (s.find("share_codes", "share_code", code) != null);
			s.table("share_codes").add(obj("share_code", code, "user_id", uid, "product_id", q.p("product_id"), "goods_id", g.get("goods_id"),
					"rate", rate, "detail", g.get("goods_name"), "create_time", now()));
			return ok("分享码已生成", obj("share_code", code));
		});
		s.routes.put("productIdGetSahreCode.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> rows = s.rows("share_codes", c -> uid.equals(c.getString("user_id")) && q.p("product_id").equals(c.getString("product_id")));
			rows.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			List<Object> out = new ArrayList<>();
			for (JSONObject c : rows) {
				JSONObject v = pick(c, "goods_id", "share_code", "detail", "rate", "create_time");
				List<JSONObject> orders = s.rows("share_orders", o -> c.getString("share_code").equals(o.getString("share_code")));
				v.put("order_count", orders.size());
				v.put("pay_count", orders.stream().filter(o -> "1".equals(o.getString("pay_status"))).count());
				out.add(v);
			}
			return ok(out);
		});
		s.routes.put("sahreCodeGetList.action", q -> {
			if (s.find("share_codes", "share_code", q.p("share_code")) == null) throw new Reply(500, "分享码不存在");
			List<JSONObject> rows = s.rows("share_orders", o -> q.p("share_code").equals(o.getString("share_code")));
			rows.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			return ok(page(q, rows));
		});
	}

	static String type(Req q) {
		return q.p("type").isEmpty() ? "0" : q.p("type");
	}

	static List<JSONObject> mine(BackendServer s, Req q) {
		String uid = s.user(q).getString("user_id");
		return s.rows("cart", c -> uid.equals(c.getString("user_id")));
	}

	/** The session user's cart rows named in "data" (comma-joined cart_ids); unknown ids are an error. */
	static List<JSONObject> chosen(BackendServer s, Req q) {
		List<String> ids = Arrays.asList(q.p("data").replace("[", "").replace("]", "").replace(" ", "").split(","));
		List<JSONObject> rows = mine(s, q);
		rows.removeIf(c -> !ids.contains(c.getString("cart_id")));
		if (rows.size() != ids.size()) throw new Reply(500, "请选择购物车中的商品");
		return rows;
	}
}
