// Backend stand-in: the message centre, notice lists and details, notification settings and IM groups
// (MessageCenter, NotificationList/Details, MessageList/Details, NotificationSwitch, Groups, GroupManage).
// Notices are HomeApi's "notices" rows: "read" and "deleted" hold the users who read or removed one.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import static backend.BackendServer.*;

class MessageApi {

	static final List<String> SWITCHES = Arrays.asList("public_type", "Instant_type", "regist_type", "income_type");

	static void register(BackendServer s) {
		// each notice type with the user's unread count and its latest notice
		s.routes.put("queryNoticeType.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject t : s.rows("notice_types", t -> true)) {
				List<JSONObject> list = ofType(s, uid, t.getString("type"));
				out.add(obj("type", t.get("type"), "name", t.get("name"), "noReadNum", list.stream().filter(n -> !HomeApi.read(n, uid)).count(),
						"one", list.isEmpty() ? "" : obj("notice_content", list.get(0).get("notice_content"), "notice_time", millis(list.get(0).getString("notice_time")))));
			}
			return ok(out);
		});
		s.routes.put("queryNoticeList.action", q -> {
			String uid = s.user(q).getString("user_id");
			if (s.find("notice_types", "type", q.p("type")) == null) throw new Reply(500, "消息类型错误");
			JSONArray out = new JSONArray();
			for (Object n : page(q, ofType(s, uid, q.p("type")))) out.add(HomeApi.notice((JSONObject) n, uid));
			return ok(out);
		});
		// opening a notice marks it read
		s.routes.put("queryOne.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject n = mine(s, uid, q.p("notice_id"));
			if (!HomeApi.read(n, uid)) n.getJSONArray("read").add(uid);
			return ok(HomeApi.notice(n, uid));
		});
		// data: one notice id or several, comma-joined
		s.routes.put("delNotice.action", q -> {
			String uid = s.user(q).getString("user_id");
			if (q.p("data").isEmpty()) throw new Reply(500, "请选择要删除的消息");
			List<JSONObject> del = new java.util.ArrayList<>();
			for (String id : q.p("data").split(",")) del.add(mine(s, uid, id.trim()));
			for (JSONObject n : del) {
				if (n.getJSONArray("deleted") == null) n.put("deleted", new JSONArray());
				n.getJSONArray("deleted").add(uid);
			}
			return ok("删除成功", "");
		});

		s.routes.put("queryNoticeStatus.action", q -> {
			JSONObject set = settings(s, s.user(q).getString("user_id"));
			return ok(obj("public_type", set.get("public_type"), "Instant_type", set.get("Instant_type"),
					"regist_type", set.get("regist_type"), "income_type", set.get("income_type")));
		});
		// type: the switch's name; value: "1" on, "2" off
		s.routes.put("editNoticeTypeStatus.action", q -> {
			JSONObject set = settings(s, s.user(q).getString("user_id"));
			if (!SWITCHES.contains(q.p("type")) || !q.p("value").matches("[12]")) throw new Reply(500, "参数错误");
			set.put(q.p("type"), Integer.parseInt(q.p("value")));
			return ok(q.p("value").equals("1") ? "已开启通知" : "已关闭通知", "");
		});

		// IM groups answer {code, result} (errors also carry errorMessage)
		s.routes.put("user/groupsList.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject g : s.rows("groups", g -> member(g, uid)))
				out.add(obj("id", g.get("group_id"), "name", g.get("name"), "portraitUri", g.get("portraitUri")));
			return obj("code", 200, "msg", "成功", "result", out);
		});
		// the group's members; the caller (session cookie) must be one of them
		s.routes.put("group/members.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject g = s.find("groups", "group_id", q.p("group_id"));
			if (g == null || !member(g, uid)) return groupFail(404, "群组不存在");
			JSONArray out = new JSONArray();
			for (Object m : g.getJSONArray("members")) {
				JSONObject u = s.find("users", "user_id", m);
				out.add(obj("role", String.valueOf(m).equals(g.getString("owner_id")) ? 0 : 1,
						"user", obj("id", u.get("user_id"), "nickname", u.get("user_name"), "phone", u.get("user_phone"), "portraitUri", u.get("user_img"))));
			}
			return obj("code", 200, "msg", "成功", "result", out);
		});
		// the group owner (session cookie) mutes member user_id for minute minutes ("0" = for good)
		s.routes.put("group/mute.action", q -> {
			String caller = s.cookies.get(q.sid);
			if (caller == null || caller.isEmpty()) return groupFail(401, "登录已失效，请重新登录");
			JSONObject g = s.find("groups", "group_id", q.p("group_id"));
			if (g == null) return groupFail(404, "群组不存在");
			if (!caller.equals(g.getString("owner_id"))) return groupFail(403, "只有群主可以禁言");
			if (!member(g, q.p("user_id")) || caller.equals(q.p("user_id"))) return groupFail(400, "不能禁言该成员");
			if (!q.p("minute").matches("\\d+")) return groupFail(400, "禁言时长错误");
			g.getJSONArray("mutes").removeIf(m -> q.p("user_id").equals(((JSONObject) m).getString("user_id")));
			g.getJSONArray("mutes").add(obj("user_id", Long.valueOf(q.p("user_id")), "minute", Integer.parseInt(q.p("minute")), "mute_time", now()));
			return obj("code", 200, "msg", "成功");
		});
	}

	/** The user's notices of one type, newest first, without those the user deleted. */
	static List<JSONObject> ofType(BackendServer s, String uid, String type) {
		List<JSONObject> list = HomeApi.notices(s, uid);
		list.removeIf(n -> !type.equals(n.getString("type")));
		return list;
	}

	/** One of the user's notices, else the reply that it does not exist. */
	static JSONObject mine(BackendServer s, String uid, String id) {
		for (JSONObject n : HomeApi.notices(s, uid)) if (n.getString("notice_id").equals(id)) return n;
		throw new Reply(500, "消息不存在");
	}

	/** The user's notification settings (all on until changed). */
	static JSONObject settings(BackendServer s, String uid) {
		JSONObject set = s.find("notice_settings", "user_id", uid);
		if (set == null) {
			set = obj("user_id", Long.valueOf(uid));
			for (String k : SWITCHES) set.put(k, 1);
			s.table("notice_settings").add(set);
		}
		return set;
	}

	static boolean member(JSONObject group, String uid) {
		return group.getJSONArray("members").stream().anyMatch(m -> String.valueOf(m).equals(uid));
	}

	static JSONObject groupFail(int code, String msg) {
		return obj("code", code, "msg", msg, "errorMessage", msg);
	}
}
