// Backend stand-in: account, login, register, user info and levels (api.md sections of those names).
// Passwords travel in plain text (LoginActivity, RegisterActivity...) and are compared as they are.
// The pay password: setPayPwd.action (added to the app for SetPaymentPwdActivity and ResetPaymentPwdActivity).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static backend.BackendServer.*;

class AccountApi {

	static void register(BackendServer s) {
		for (JSONObject u : s.rows("users", u -> true)) fillDefaults(s, u);
		s.routes.put("userLogin.action", q -> {
			JSONObject u = s.find("users", "user_phone", q.p("user_phone"));
			if (u == null) throw new Reply(500, "该手机号未注册");
			if (!u.getString("password").equals(q.p("password"))) throw new Reply(500, "账号或密码错误");
			return ok("登录成功", obj("user_id", u.getString("user_id"), "login_token", s.login(q, u.getString("user_id"))));
		});
		s.routes.put("regist.action", q -> {
			String phone = newPhone(s, q.p("user_phone"));
			password(q.p("password"));
			JSONObject referrer = null;
			if (!q.p("referrer_phone").isEmpty() && (referrer = s.find("users", "user_phone", q.p("referrer_phone"))) == null)
				throw new Reply(500, "推荐人不存在");
			checkCode(s, phone, "2", q.p("verify"));
			JSONObject u = newUser(s, phone, q.p("password"), referrer);
			return ok("注册成功", obj("user_id", u.getString("user_id"), "login_token", s.login(q, u.getString("user_id"))));
		});
		s.routes.put("getVerify.action", q -> {
			if (q.has("code")) { // RegisterDirectlyActivity: an agent registers a new member with the code sent to it
				JSONObject agent = s.user(q);
				String phone = newPhone(s, q.p("user_phone"));
				password(q.p("password"));
				checkCode(s, phone, "3", q.p("code"));
				newUser(s, phone, q.p("password"), agent);
				s.cookie(q, null);
				return ok("注册成功", "");
			}
			String phone = q.p("user_phone"), type = q.p("type");
			if (!phone.matches("1\\d{10}")) throw new Reply(500, "请输入正确的手机号");
			boolean known = s.find("users", "user_phone", phone) != null;
			if (known && (type.equals("2") || type.equals("5"))) throw new Reply(500, "该手机号已注册");
			if (!known && type.equals("7")) throw new Reply(500, "该手机号未注册");
			String code = String.format("%06d", s.random.nextInt(1000000));
			s.codes.put(phone, new String[]{code, type, "" + System.currentTimeMillis()});
			System.out.println("[backend] SMS code for " + phone + ": " + code);
			s.cookie(q, null);
			return ok("验证码已发送", "");
		});
		s.routes.put("forgetPwd.action", q -> {
			JSONObject u = s.find("users", "user_phone", q.p("user_phone"));
			if (u == null) throw new Reply(500, "该手机号未注册");
			password(q.p("password"));
			checkCode(s, q.p("user_phone"), "3", q.p("verify"));
			u.put("password", q.p("password"));
			s.tokens.values().removeIf(u.getString("user_id")::equals);
			return ok("密码重置成功，请重新登录", "");
		});
		s.routes.put("updatePassword.action", q -> {
			JSONObject u = s.user(q);
			if (!u.getString("password").equals(q.p("password"))) throw new Reply(500, "原密码错误");
			password(q.p("new_password"));
			u.put("password", q.p("new_password"));
			return ok("密码修改成功", "");
		});
		s.routes.put("editPhone.action", q -> {
			JSONObject u = s.user(q);
			checkCode(s, u.getString("user_phone"), "7", q.p("verify"));
			u.put("phone_checked", "1");
			return ok("验证成功，请绑定新手机号", "");
		});
		s.routes.put("verifyNewPhone.action", q -> {
			JSONObject u = s.user(q);
			if (!"1".equals(u.getString("phone_checked"))) throw new Reply(500, "请先验证原手机号");
			String phone = newPhone(s, q.p("user_phone"));
			checkCode(s, phone, "5", q.p("verify"));
			u.put("user_phone", phone);
			u.remove("phone_checked");
			return ok("手机号修改成功", "");
		});
		s.routes.put("setPayPwd.action", q -> { // SetPaymentPwdActivity; ResetPaymentPwdActivity also sends the SMS code (type 3)
			JSONObject u = s.user(q);
			if (!q.p("pay_password").matches("\\d{6}")) throw new Reply(500, "请输入6位数字支付密码");
			if (q.has("verify")) checkCode(s, u.getString("user_phone"), "3", q.p("verify"));
			else if (!u.getString("pay_password").isEmpty()) throw new Reply(500, "支付密码已设置");
			u.put("pay_password", q.p("pay_password"));
			return ok("支付密码设置成功", "");
		});
		s.routes.put("fillInInviter.action", q -> {
			JSONObject u = s.user(q), inviter = s.find("users", "user_phone", q.p("user_phone"));
			if (!u.getString("referrer_id").isEmpty()) throw new Reply(500, "您已填写过邀请人");
			if (inviter == null) throw new Reply(500, "邀请人不存在");
			if (inviter == u || team(s, u.getString("user_id")).contains(inviter)) throw new Reply(500, "不能填写自己或团队成员");
			u.put("referrer_id", inviter.get("user_id"));
			u.put("status", "0");
			return ok("邀请人填写成功", "");
		});
		s.routes.put("user_img.action", q -> {
			JSONObject u = s.user(q);
			byte[] img = q.files.get("img");
			if (img == null || img.length == 0) throw new Reply(500, "请选择头像图片");
			String path = "/avatar/" + u.getString("user_id") + "-" + System.currentTimeMillis() + ".jpg";
			s.uploads.put(path, img);
			u.put("user_img", "https://assets.example" + path);
			JSONObject r = ok("头像上传成功", "");
			r.put("url", u.getString("user_img"));
			return r;
		});

		s.routes.put("userinfo.action", q -> {
			JSONObject u = s.user(q), ref = s.find("users", "user_id", u.get("referrer_id"));
			String uid = u.getString("user_id"), payPwd = u.getString("pay_password").isEmpty() ? "0" : "1";
			JSONObject d = obj("user_id", uid, "user_phone", u.get("user_phone"), "user_name", u.get("user_name"),
					"user_img", u.get("user_img"), "user_level", u.get("user_level"), "real_status", u.get("real_status"),
					"create_time", u.get("create_time"), "pay_pwd", payPwd, "", payPwd,
					"referrer_id", u.get("referrer_id"), "referrer_phone", ref == null ? "" : ref.get("user_phone"),
					"referrer_name", ref == null ? "" : ref.get("user_name"), "status", u.get("status"),
					"merchant_status", s.rows("terminals", t -> uid.equals(t.getString("user_id")) && t.getIntValue("activate_status") == 1).isEmpty() ? "0" : "1");
			for (String k : new String[]{"bank_card", "bank_name", "bank_address", "company_name", "corporate_account", "enterprise_status",
					"facilitator", "oper_id", "is_status", "is_spec_user", "fh_level", "yy_level"}) d.put(k, u.get(k));
			return ok(d);
		});
		s.routes.put("userLevelInfo.action", q -> {
			JSONObject u = s.user(q), d = new JSONObject(true);
			for (String k : new String[]{"user_level", "pt_level", "true_level", "four_level", "five_level", "six_level", "seven_level"})
				d.put(k, u.getIntValue(k));
			return ok(d);
		});
		s.routes.put("getUserRegistTime.action", q -> ok(s.user(q).getString("create_time")));
		s.routes.put("fourSchedule.action", q -> {
			String uid = s.user(q).getString("user_id"), type = q.p("type");
			String kind = type.equals("0") || type.equals("1") ? "four" : "five";
			List<JSONObject> list = s.rows("supports", r -> uid.equals(r.getString("user_id")) && kind.equals(r.getString("kind")));
			JSONArray out = new JSONArray();
			for (JSONObject r : list) {
				JSONObject v = new JSONObject(true);
				v.putAll(r);
				v.remove("user_id");
				v.remove("kind");
				v.put("", r.get("id"));
				out.add(0, v);
			}
			if (type.equals("1") || type.equals("3")) return ok(out);
			for (Object v : out) if (((JSONObject) v).getIntValue("is_valid") == 0) return ok(v);
			return ok("");
		});
		s.routes.put("abandonGrading.action", q -> {
			JSONObject u = s.user(q);
			if (u.getString("pay_password").isEmpty()) throw new Reply(500, "请先设置支付密码");
			if (!u.getString("pay_password").equals(q.p(""))) throw new Reply(500, "支付密码错误");
			List<JSONObject> cur = s.rows("supports", r -> u.getString("user_id").equals(r.getString("user_id"))
					&& "four".equals(r.getString("kind")) && r.getIntValue("is_valid") == 0);
			if (cur.isEmpty()) throw new Reply(500, "暂无可放弃的定级");
			cur.get(0).put("is_valid", 1);
			cur.get(0).put("update_time", now());
			return ok("已放弃定级", "");
		});
		s.routes.put("pickUpAgentOrActiveNums.action", q -> {
			String uid = s.user(q).getString("user_id"), month = q.p("date");
			if (q.p("type").equals("1")) {
				JSONArray out = new JSONArray();
				for (JSONObject c : children(s, uid))
					out.add(obj("user_id", c.get("user_id"), "nums", joined(team(s, c.getString("user_id")), month)));
				return ok(out);
			}
			int own = joined(children(s, uid), month);
			return ok(obj("own_nums", own, "", own, "team_nums", joined(team(s, uid), month)));
		});
		s.routes.put("getUserOperationInfo.action", q -> {
			JSONObject u = s.user(q), c = s.find("oper_centers", "oper_id", q.p("oper_id"));
			if (c == null || !u.getString("oper_id").equals(c.getString("oper_id"))) throw new Reply(500, "运营中心不存在");
			JSONObject owner = s.find("users", "user_id", c.get("user_id"));
			return ok(obj("user_img", owner.get("user_img"), "user_name", owner.get("user_name"), "level", c.get("level"),
					"company_name", c.get("company_name"), "is_share", c.get("is_share"), "is_buy", c.get("is_buy"),
					"is_staff", owner == u ? "1" : "0", "buy_nums", c.get("buy_nums"), "start_time", c.get("start_time"),
					"end_time", c.get("end_time"), "status", c.getIntValue("buy_nums") >= c.getIntValue("target") ? "1" : "0"));
		});
	}

	static void fillDefaults(BackendServer s, JSONObject u) {
		JSONObject d = s.db.getJSONObject("user_defaults");
		for (String k : d.keySet()) u.putIfAbsent(k, d.get(k));
		u.put("user_id", u.getString("user_id"));
		u.put("referrer_id", u.getString("referrer_id"));
	}

	static JSONObject newUser(BackendServer s, String phone, String password, JSONObject referrer) {
		JSONObject u = new JSONObject(true);
		u.put("user_id", "" + s.nextId("users", "user_id"));
		u.put("user_phone", phone);
		u.put("password", password);
		u.put("referrer_id", referrer == null ? "" : referrer.getString("user_id"));
		u.put("status", referrer == null ? "1" : "0");
		u.put("create_time", now());
		u.put("invite_code", Long.toString(s.random.nextInt(Integer.MAX_VALUE), 36).toUpperCase());
		fillDefaults(s, u);
		s.table("users").add(u);
		return u;
	}

	static String newPhone(BackendServer s, String phone) {
		if (!phone.matches("1\\d{10}")) throw new Reply(500, "请输入正确的手机号");
		if (s.find("users", "user_phone", phone) != null) throw new Reply(500, "该手机号已注册");
		return phone;
	}

	static void password(String password) {
		if (password.length() < 6) throw new Reply(500, "密码不能少于6位");
	}

	/** Checks and uses up the SMS code last sent to the phone for this purpose (type); codes last 10 minutes. */
	static void checkCode(BackendServer s, String phone, String type, String code) {
		String[] c = s.codes.get(phone);
		if (c == null || !c[1].equals(type) || !c[0].equals(code) || System.currentTimeMillis() - Long.parseLong(c[2]) > 600000)
			throw new Reply(500, "验证码错误或已失效");
		s.codes.remove(phone);
	}

	static List<JSONObject> children(BackendServer s, String uid) {
		return s.rows("users", u -> uid.equals(u.getString("referrer_id")));
	}

	/** Every member under the user (recruits, their recruits...). */
	static List<JSONObject> team(BackendServer s, String uid) {
		List<JSONObject> out = new ArrayList<>(children(s, uid));
		for (int i = 0; i < out.size(); i++) out.addAll(children(s, out.get(i).getString("user_id")));
		return out;
	}

	/** How many of these users joined in the period (a "yyyy-MM" or "yyyy-MM-dd" prefix). */
	static int joined(List<JSONObject> users, String period) {
		int n = 0;
		for (JSONObject u : users) if (u.getString("create_time").startsWith(HomeApi.period(period))) n++;
		return n;
	}
}
