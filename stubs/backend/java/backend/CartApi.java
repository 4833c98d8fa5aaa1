// Backend stand-in: the shopping cart (cart tab with CartAdapter2/CartModel, goods details, op-centre purchase lists).
// Cart rows carry the caller's "type" ("1" = op-centre purchase list); without one they belong to the plain cart "0".
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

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
			for (JSONObject c : chosen(s, q))
				sum = sum.add(s.find("goods", "goods_id", c.get("goods_id")).getBigDecimal("goods_price").multiply(new BigDecimal(c.getIntValue("goods_nums"))));
			return ok(obj("sumMoney", sum));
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
