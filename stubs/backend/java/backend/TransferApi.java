// Backend stand-in: transfers of terminals (api.md "Transfers"; underling.action stays in TeamApi).
// MachineTransferActivity moves terminals at once (table "terminal_records" keeps each move); TransferChoose/SkipLevel
// make a device transfer ("device_transfers") that the receiver accepts (status 2) or rejects (3) and the sponsor may
// withdraw (4) while it waits (1); the operating centre's transfer list ends in an "oper_transfers" record that moves
// its terminals when confirmed (2) and frees them when withdrawn (4).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.BackendServer.*;
import static backend.MachineApi.*;

class TransferApi {

	static void register(BackendServer s) {
		s.routes.put("submitTransferTerminal.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject to = member(s, uid, q.p("receiver_id"));
			List<JSONObject> list = terminals(s, q.p("id"));
			if (list.isEmpty()) throw new Reply(500, "请先选择您要划拨的终端");
			for (JSONObject t : list)
				if (!ofKind(s, uid, "0", "").contains(t) || pending(s, t)) throw new Reply(500, "终端" + t.getString("sn") + "不可划拨");
			for (JSONObject t : list) {
				t.put("user_id", to.getString("user_id"));
				t.put("return_user_id", q.p("is_fx").equals("1") ? uid : "");
				t.put("create_time", now());
				s.table("terminal_records").add(obj("id", s.nextId("terminal_records", "id"), "sponsor_id", uid,
						"receiver_id", to.getString("user_id"), "terminal_id", t.get("id"), "create_time", now()));
			}
			return ok("划拨成功", "");
		});
		// the moves the user made or received, newest first
		s.routes.put("transferTerminalRecord.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> recs = s.rows("terminal_records", r -> uid.equals(r.getString("sponsor_id")) || uid.equals(r.getString("receiver_id")));
			Collections.reverse(recs);
			JSONArray out = new JSONArray();
			for (JSONObject r : recs) {
				JSONObject t = s.find("terminals", "id", r.get("terminal_id")), from = s.find("users", "user_id", r.getString("sponsor_id")),
						to = s.find("users", "user_id", r.getString("receiver_id"));
				out.add(obj("id", r.get("id"), "receiver_id", r.get("receiver_id"), "goods_name", goods(s, t).get("goods_name"),
						"goods_number", str(t, "goods_number"), "sn", t.get("sn"), "create_time", r.get("create_time"),
						"sponsor_name", from.get("user_name"), "sponsor_phone", from.get("user_phone"),
						"receiver_name", to.get("user_name"), "receiver_phone", to.get("user_phone")));
			}
			return ok(out);
		});
		// a member of the user's team by phone
		s.routes.put("getTeamUserInfo.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject u = AccountApi.team(s, uid).stream().filter(m -> m.getString("user_phone").equals(q.p("user_phone"))).findFirst().orElse(null);
			if (u == null) throw new Reply(500, "该用户不是您的团队成员");
			return ok(person(u));
		});
		// a device transfer to a team member or back to the user's referrer; it waits for the receiver
		s.routes.put("submitTransferInfo.action", q -> {
			JSONObject me = s.user(q);
			String uid = me.getString("user_id"), rid = q.p("receiver_id");
			boolean back = !rid.isEmpty() && rid.equals(me.getString("referrer_id"));
			JSONObject to = back ? s.find("users", "user_id", rid) : member(s, uid, rid);
			List<JSONObject> list = terminals(s, q.p("g_details_id"));
			if (list.isEmpty()) throw new Reply(500, "请先选择您要划拨的机具");
			JSONArray ids = new JSONArray();
			for (JSONObject t : list) {
				if (!uid.equals(str(t, "user_id")) || pending(s, t)) throw new Reply(500, "机具" + t.getString("sn") + "不可划拨");
				ids.add(t.get("id"));
			}
			s.table("device_transfers").add(obj("id", s.nextId("device_transfers", "id"), "sponsor_id", uid, "receiver_id", to.getString("user_id"),
					"terminal_ids", ids, "type", back ? "2" : "0", "status", "1", "create_time", now(), "update_time", ""));
			return ok("划拨成功，等待盟友接收", "");
		});
		// the user's device transfers: sent ones keep their type (0, or 2 back to the referrer), received ones are type 1
		s.routes.put("transferRecord.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> recs = s.rows("device_transfers", r -> uid.equals(r.getString("sponsor_id")) || uid.equals(r.getString("receiver_id")));
			Collections.reverse(recs);
			JSONArray out = new JSONArray();
			for (Object o : page(q, recs)) {
				JSONObject r = (JSONObject) o;
				boolean sent = uid.equals(r.getString("sponsor_id"));
				JSONObject other = s.find("users", "user_id", r.getString(sent ? "receiver_id" : "sponsor_id"));
				JSONArray goods = new JSONArray();
				StringBuilder ids = new StringBuilder();
				for (Object id : r.getJSONArray("terminal_ids")) {
					JSONObject t = s.find("terminals", "id", id), g = MachineApi.goods(s, t);
					goods.add(obj("min_img", g.get("min_img"), "goods_name", g.get("goods_name"), "sn", t.get("sn"), "order_code", str(t, "order_code")));
					ids.append(ids.length() == 0 ? "" : ",").append(id);
				}
				out.add(obj("id", r.get("id"), "g_details_id", ids.toString(), "user_id", other.get("user_id"), "status", r.get("status"),
						"type", sent ? r.get("type") : "1", "user_name", other.get("user_name"), "user_phone", other.get("user_phone"),
						"create_time", r.get("create_time"), "update_time", r.get("update_time"), "goods_list", goods));
			}
			return ok(out);
		});
		// 2 accept / 3 reject (the receiver), 4 withdraw (the sponsor), while the transfer waits
		s.routes.put("updateTransferRecordStatus.action", q -> {
			String uid = s.user(q).getString("user_id"), status = q.p("status");
			JSONObject r = s.find("device_transfers", "id", q.p("id"));
			if (r == null || !"1".equals(r.getString("status"))) throw new Reply(500, "该划拨记录已处理");
			String who = status.equals("4") ? "sponsor_id" : "receiver_id";
			if (!status.matches("[234]") || !uid.equals(r.getString(who))) throw new Reply(500, "无权处理该划拨记录");
			r.put("status", status);
			r.put("update_time", now());
			if (status.equals("2"))
				for (Object id : r.getJSONArray("terminal_ids")) {
					JSONObject t = s.find("terminals", "id", id);
					t.put("user_id", r.getString("receiver_id"));
					t.put("return_user_id", "");
					t.put("create_time", now());
				}
			return ok(status.equals("2") ? "接收成功" : status.equals("3") ? "已驳回" : "已撤回", "");
		});

		// ---- the operating centre ----
		s.routes.put("joinTransferList.action", q -> {
			String oper = oper(s, q);
			List<JSONObject> list = terminals(s, q.p("g_details_id"));
			if (list.isEmpty()) throw new Reply(500, "请选择您要划拨的机具");
			for (JSONObject t : list) if (!stock(s, oper, "").contains(t) || !free(t)) throw new Reply(500, "机具" + t.getString("sn") + "不可划拨");
			for (JSONObject t : list) t.put("in_list", "1");
			return ok("已加入划拨清单", "");
		});
		s.routes.put("transferListSize.action", q -> ok(obj("number", onList(s, oper(s, q)).size())));
		s.routes.put("getTransferList.action", q -> {
			JSONArray out = new JSONArray();
			for (Object o : page(q, onList(s, oper(s, q)))) {
				JSONObject t = (JSONObject) o;
				out.add(obj("id", t.get("id"), "goods_name", goods(s, t).get("goods_name"), "payment_time", t.get("payment_time"), "sn", t.get("sn")));
			}
			return ok(out);
		});
		// takes terminals off the transfer list
		s.routes.put("updateTransferStatus.action", q -> {
			List<JSONObject> list = listed(s, oper(s, q), q.p("id"));
			for (JSONObject t : list) t.put("in_list", "0");
			return ok("已移出划拨清单", "");
		});
		// the chosen list terminals grouped by goods, with their prices
		s.routes.put("transferListSubmission.action", q -> {
			List<JSONObject> list = listed(s, oper(s, q), q.p("id"));
			return ok(summary(s, list));
		});
		// any user by phone, for a signed-in caller (its session cookie)
		s.routes.put("inPhoneGetUserInfo.action", q -> {
			s.user(q);
			JSONObject u = s.find("users", "user_phone", q.p("user_phone"));
			if (u == null) throw new Reply(500, "该用户不存在");
			return ok(person(u));
		});
		// a staff member of the user's operating centre
		s.routes.put("inPhoneGetEmployeeInfo.action", q -> {
			JSONObject me = s.user(q), u = s.find("users", "user_phone", q.p("user_phone"));
			if (u == null || u == me || "0".equals(me.getString("oper_id")) || !me.getString("oper_id").equals(u.getString("oper_id")))
				throw new Reply(500, "该员工不存在");
			return ok(person(u));
		});
		// the list terminals go into a transfer to the receiver, which waits for the centre's confirmation
		s.routes.put("submitTheTransfer.action", q -> {
			String oper = oper(s, q);
			List<JSONObject> list = listed(s, oper, q.p("id"));
			JSONObject to = s.find("users", "user_id", q.p("receiver_id"));
			if (to == null) throw new Reply(500, "接收人不存在");
			long id = s.nextId("oper_transfers", "id");
			JSONArray ids = new JSONArray();
			for (JSONObject t : list) {
				ids.add(t.get("id"));
				t.put("in_list", "0");
				t.put("oper_transfer_id", id);
			}
			s.table("oper_transfers").add(obj("id", id, "oper_id", Long.parseLong(oper), "receiver_id", to.get("user_id"), "terminal_ids", ids,
					"cut", q.p("cut").isEmpty() ? "0" : q.p("cut"), "status", 1, "create_time", now(), "update_time", ""));
			return ok("提交成功", obj("id", id));
		});
		// 2 confirms (the terminals move to the receiver), 4 withdraws (they go back to the stock)
		s.routes.put("confirmTransferOrWithdrawal.action", q -> {
			String oper = oper(s, q), status = q.p("status");
			JSONObject r = s.find("oper_transfers", "id", q.p("id"));
			if (r == null || !oper.equals(r.getString("oper_id"))) throw new Reply(500, "划拨记录不存在");
			if (r.getIntValue("status") != 1) throw new Reply(500, "该划拨已处理");
			if (!status.equals("2") && !status.equals("4")) throw new Reply(500, "状态错误");
			r.put("status", Integer.parseInt(status));
			r.put("update_time", now());
			for (Object id : r.getJSONArray("terminal_ids")) {
				JSONObject t = s.find("terminals", "id", id);
				t.put("oper_transfer_id", "");
				if (status.equals("2")) {
					t.put("user_id", r.getString("receiver_id"));
					t.put("oper_id", "");
					t.put("create_time", now());
				}
			}
			return ok(status.equals("2") ? "划拨成功" : "已撤回", "");
		});
		s.routes.put("machineTransferRecord.action", q -> {
			String oper = oper(s, q);
			List<JSONObject> recs = s.rows("oper_transfers", r -> oper.equals(r.getString("oper_id")));
			Collections.reverse(recs);
			JSONArray out = new JSONArray();
			for (Object o : page(q, recs)) {
				JSONObject r = (JSONObject) o, to = s.find("users", "user_id", r.getString("receiver_id"));
				List<JSONObject> list = new ArrayList<>();
				for (Object id : r.getJSONArray("terminal_ids")) list.add(s.find("terminals", "id", id));
				JSONObject sum = summary(s, list);
				out.add(obj("id", r.get("id"), "user_name", to.get("user_name"), "user_phone", to.get("user_phone"), "status", r.get("status"),
						"create_time", r.get("create_time"), "update_time", r.get("update_time"), "total_money", sum.get("total_money"),
						"total_num", sum.get("total_num"), "goods_list", sum.get("data_list")));
			}
			return ok(out);
		});
	}

	static JSONObject person(JSONObject u) {
		return obj("user_id", u.get("user_id"), "user_level", u.get("user_level"), "user_name", u.get("user_name"),
				"user_img", u.get("user_img"), "user_phone", u.get("user_phone"));
	}

	/** A member of the user's team (recruits and theirs), else the callers' error. */
	static JSONObject member(BackendServer s, String uid, String id) {
		for (JSONObject m : AccountApi.team(s, uid)) if (m.getString("user_id").equals(id)) return m;
		throw new Reply(500, "接收人不是您的团队成员");
	}

	/** Terminals by a comma-joined id list. */
	static List<JSONObject> terminals(BackendServer s, String ids) {
		List<JSONObject> out = new ArrayList<>();
		for (String id : ids.split(",")) {
			if (id.trim().isEmpty()) continue;
			JSONObject t = s.find("terminals", "id", id.trim());
			if (t == null) throw new Reply(500, "机具不存在");
			out.add(t);
		}
		return out;
	}

	/** Whether the terminal waits in a device transfer. */
	static boolean pending(BackendServer s, JSONObject t) {
		return !s.rows("device_transfers", r -> "1".equals(r.getString("status")) && r.getJSONArray("terminal_ids").stream()
				.anyMatch(id -> String.valueOf(id).equals(t.getString("id")))).isEmpty();
	}

	static List<JSONObject> onList(BackendServer s, String oper) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : stock(s, oper, "")) if ("1".equals(str(t, "in_list")) && str(t, "oper_transfer_id").isEmpty()) out.add(t);
		return out;
	}

	/** The terminals of a comma-joined id list, each on the centre's transfer list. */
	static List<JSONObject> listed(BackendServer s, String oper, String ids) {
		List<JSONObject> list = terminals(s, ids);
		if (list.isEmpty()) throw new Reply(500, "请选择您要提交的机具");
		for (JSONObject t : list) if (!onList(s, oper).contains(t)) throw new Reply(500, "机具" + t.getString("sn") + "不在划拨清单中");
		return list;
	}

	/** Terminals grouped by goods: total_num, total_money and data_list rows (goods, price, num, sum, sn_list, packages). */
	static JSONObject summary(BackendServer s, List<JSONObject> list) {
		Map<String, List<JSONObject>> byGoods = new LinkedHashMap<>();
		for (JSONObject t : list) byGoods.computeIfAbsent(t.getString("goods_id"), k -> new ArrayList<>()).add(t);
		JSONArray rows = new JSONArray();
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (List<JSONObject> ts : byGoods.values()) {
			JSONObject g = MachineApi.goods(s, ts.get(0));
			BigDecimal price = g.getBigDecimal("goods_price").setScale(2), sum = price.multiply(new BigDecimal(ts.size()));
			total = total.add(sum);
			JSONArray sns = new JSONArray(), packages = new JSONArray();
			StringBuilder ids = new StringBuilder();
			for (JSONObject t : ts) {
				sns.add(obj("sn", t.get("sn")));
				ids.append(ids.length() == 0 ? "" : ",").append(t.get("id"));
			}
			for (JSONObject p : s.rows("goods", p -> p.getString("product_id").equals(g.getString("product_id"))))
				packages.add(obj("goods_id", p.getString("goods_id"), "goods_package", p.get("goods_name")));
			rows.add(obj("goods_id", g.get("goods_id"), "min_img", g.get("min_img"), "goods_name", g.get("goods_name"), "price", price,
					"num", ts.size(), "sum", sum, "sn_list", sns, "sub_order_id", ids.toString(), "sub_g_details_id", ids.toString(),
					"goods_package", packages));
		}
		return obj("total_num", list.size(), "total_money", total, "data_list", rows);
	}
}
