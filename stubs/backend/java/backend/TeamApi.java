// Backend stand-in: the user's team, partners, employees, levels, upgrade records, service provider and trading
// statistics (MyTeam, Contacts, Demotion, MemberSelect/Adjust, UpgradeRecord, ApplyOfficial, Facilitator*, PartnerList,
// EmployeesList/Add/Performance, PerformanceDetails, NewAllies, TotalTradeType, KingProgress).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static backend.BackendServer.*;

class TeamApi {

	static void register(BackendServer s) {
		// the members the session user recruited directly
		s.routes.put("underling.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject u : s.rows("users", u -> uid.equals(u.getString("referrer_id"))))
				out.add(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "user_phone", u.get("user_phone"),
						"user_img", u.get("user_img"), "user_level", u.get("user_level"), "create_time", u.get("create_time")));
			return ok(out);
		});

		// ---- team members and levels (getTeamUserInfo: TransferApi) ----

		// a member's level and true level: user_id is the member, the session (cookie) is the asking user
		s.routes.put("getUserTrueLevel.action", q -> {
			JSONObject u = s.find("users", "user_id", s.cookies.getOrDefault(q.sid, ""));
			if (u == null) throw new Reply(401, "登录已失效，请重新登录");
			JSONObject m = member(s, u, s.find("users", "user_id", q.p("user_id")));
			return ok(obj("user_level", m.getIntValue("user_level"), "true_level", m.getIntValue("true_level")));
		});
		// asks to lower a member's level, to one from its true level up to one below its level
		s.routes.put("applyDownLevel.action", q -> {
			JSONObject u = s.user(q), m = member(s, u, s.find("users", "user_id", q.p("sub_id")));
			int level = level(q.p("level"));
			if (level >= m.getIntValue("user_level") || level < m.getIntValue("true_level")) throw new Reply(500, "所选等级不可调整");
			s.table("demotions").add(obj("id", s.nextId("demotions", "id"), "user_id", u.get("user_id"), "sub_id", m.get("user_id"),
					"from_level", m.getIntValue("user_level"), "level", level, "status", 0, "create_time", now()));
			return ok("调级申请已提交，请等待审核", "");
		});
		// a member's merchants (activated terminals) and allies (direct recruits)
		s.routes.put("queryMerchantAllyNumber.action", q -> {
			JSONObject m = member(s, s.user(q), s.find("users", "user_id", q.p("u_id")));
			String mid = m.getString("user_id");
			return ok(obj("merchantNum", s.rows("terminals", t -> mid.equals(t.getString("user_id")) && t.getIntValue("activate_status") == 1).size(),
					"allyNum", AccountApi.children(s, mid).size()));
		});
		// raises a member's level
		s.routes.put("updateSubordinateLevel.action", q -> {
			JSONObject m = member(s, s.user(q), s.find("users", "user_id", q.p("sub_id")));
			int level = level(q.p("level"));
			if (level <= m.getIntValue("user_level")) throw new Reply(500, "只能调高盟友的等级");
			m.put("user_level", level);
			return ok("等级调整成功", "");
		});
		// the team's members by real-name state: type 1 real-named, 0 not
		s.routes.put("mailList.action", q -> {
			String type = q.p("type");
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject m : AccountApi.team(s, s.user(q).getString("user_id"))) if (type.equals(real(m) ? "1" : "0")) list.add(m);
			return ok(people(page(q, newest(list))));
		});

		// ---- new allies ----

		// counts of the period's new allies (type 1) or new merchants (type 2) of the team
		s.routes.put("queryUserTeamNum.action", q -> {
			String uid = s.user(q).getString("user_id"), period = date(q);
			if (q.p("type").equals("2")) {
				List<JSONObject> t = ordered(s, teamTerminals(s, uid), period);
				int active = (int) t.stream().filter(m -> m.getIntValue("activate_status") == 1).count();
				return ok(obj("activeMerchNum", active, "unactiveMerchNum", t.size() - active));
			}
			List<JSONObject> joined = joined(AccountApi.team(s, uid), period);
			int real = (int) joined.stream().filter(TeamApi::real).count();
			return ok(obj("realNum", real, "unrealNum", joined.size() - real));
		});
		s.routes.put("employee_newAddAllyNumber.action", q -> {
			List<JSONObject> joined = joined(AccountApi.children(s, employee(s, q).getString("user_id")), date(q));
			int real = (int) joined.stream().filter(TeamApi::real).count();
			return ok(obj("real_num", real, "noreal_num", joined.size() - real));
		});
		// with type/page: a page of the period's new allies of the real-name state type; without: the service providers
		s.routes.put("queryNewAllyList.action", q -> {
			String uid = s.user(q).getString("user_id"), period = date(q);
			List<JSONObject> team = AccountApi.team(s, uid);
			if (!q.has("type") && !q.has("page")) {
				List<JSONObject> all = new ArrayList<>();
				for (JSONObject m : team) if (!m.getString("facilitator").isEmpty()) all.add(m);
				List<JSONObject> added = joined(all, period);
				return ok(obj("total", obj("count", all.size(), "list", people(newest(all))),
						"newFacilitator", obj("count", added.size(), "list", people(newest(added)))));
			}
			return ok(people(page(q, realOf(joined(team, period), q.p("type")))));
		});
		s.routes.put("employee_queryNewAllyList.action", q ->
				ok(people(page(q, realOf(joined(AccountApi.children(s, employee(s, q).getString("user_id")), date(q)), q.p("type"))))));

		// ---- employees ----

		s.routes.put("addEmployee.action", q -> {
			JSONObject u = s.user(q);
			String phone = q.p("user_phone"), name = q.p("user_name");
			if (name.isEmpty() || q.p("idcard").isEmpty()) throw new Reply(500, "请填写完整的员工信息");
			if (!phone.matches("1\\d{10}")) throw new Reply(500, "请输入正确的手机号");
			JSONObject e = s.find("users", "user_phone", phone);
			if (e == null) {
				e = AccountApi.newUser(s, phone, phone.substring(5), u);
				e.put("user_name", name);
				if (!q.p("level").isEmpty()) e.put("user_level", Integer.parseInt(q.p("level")));
			}
			String eid = e.getString("user_id");
			if (eid.equals(u.getString("user_id")) || !s.rows("employees", r -> eid.equals(r.getString("user_id"))).isEmpty())
				throw new Reply(500, "该用户已是员工");
			s.table("employees").add(obj("boss_id", u.get("user_id"), "user_id", eid, "user_name", name, "idcard", q.p("idcard"),
					"remarks", q.p("remarks"), "create_time", now()));
			return ok("员工添加成功", "");
		});
		s.routes.put("getEmployeeList.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject e : employees(s, s.user(q))) {
				String eid = e.getString("user_id");
				out.add(obj("user_id", eid, "user_img", e.get("user_img"), "user_name", e.get("user_name"), "user_level", e.get("user_level"),
						"user_phone", e.get("user_phone"), "create_time", s.find("employees", "user_id", eid).get("create_time"), "count", HomeApi.own(s, eid).size(),
						"activate_count", s.rows("terminals", t -> eid.equals(t.getString("user_id")) && t.getIntValue("activate_status") == 1).size()));
			}
			return ok(page(q, out));
		});
		s.routes.put("getEmployeePerformanceList.action", q -> {
			JSONArray out = new JSONArray();
			String month = YearMonth.now().toString();
			for (JSONObject e : employees(s, s.user(q)))
				out.add(obj("user_id", e.get("user_id"), "user_img", e.get("user_img"), "user_name", e.get("user_name"),
						"user_phone", e.get("user_phone"), "volume", HomeApi.dealSum(s, HomeApi.own(s, e.getString("user_id")), month)));
			return ok(page(q, out));
		});
		// one employee's figures of a day (yyyy-MM-dd: 7 days chart) or a month (yyyy-MM: 6 months chart)
		s.routes.put("getEmployeePerformance.action", q -> {
			String eid = employee(s, q).getString("user_id"), period = date(q);
			List<JSONObject> t = HomeApi.own(s, eid);
			BigDecimal income = BigDecimal.ZERO.setScale(2);
			for (JSONObject e : s.rows("earnings", e -> eid.equals(e.getString("user_id")) && e.getString("in_time").startsWith(period)))
				income = income.add(e.getBigDecimal("in_money"));
			JSONArray chart = new JSONArray();
			for (String d : periods(period, period.length() == 10 ? 7 : 6)) chart.add(obj("date", d, "amount", HomeApi.dealSum(s, t, d)));
			return ok(obj("todayOrMonthVolume", HomeApi.dealSum(s, t, period), "income", income,
					"newAddMerchant", ordered(s, t, period).size(), "newAddAllyNum", joined(AccountApi.children(s, eid), period).size(),
					"ActivateMerchantNum", opened(t, period).size(), "topSeven", chart));
		});

		// ---- trading volume ----

		// own and team volume by product, of all time (queryTradingVolume) or of the date's period
		s.routes.put("queryTradingVolume.action", q -> ok(volume(s, s.user(q).getString("user_id"), "")));
		s.routes.put("queryVolumeByTime.action", q -> ok(volume(s, s.user(q).getString("user_id"), date(q))));
		s.routes.put("employee_queryVolumeByTime.action", q -> ok(volume(s, employee(s, q).getString("user_id"), date(q))));
		// user_id is the team member, the session (cookie) is the asking user
		s.routes.put("queryTeamVolumeByTime.action", q -> {
			JSONObject u = s.find("users", "user_id", s.cookies.getOrDefault(q.sid, ""));
			if (u == null) throw new Reply(401, "登录已失效，请重新登录");
			return ok(volume(s, member(s, u, s.find("users", "user_id", q.p("user_id"))).getString("user_id"), date(q)));
		});

		// ---- partners of the operating centre ----

		s.routes.put("queryOperPartnerList.action", q -> {
			String oper = s.user(q).getString("oper_id");
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("oper_partners", p -> oper.equals(p.getString("oper_id")))) {
				JSONObject m = s.find("users", "user_id", p.get("user_id"));
				out.add(obj("user_id", m.get("user_id"), "user_img", m.get("user_img"), "user_name", m.get("user_name"),
						"user_level", m.get("user_level"), "user_phone", m.get("user_phone"), "pt_level", m.get("pt_level"),
						"true_level", m.get("true_level"), "four_level", m.get("four_level"), "five_level", m.get("five_level")));
			}
			return ok(out);
		});
		s.routes.put("addOperPartner.action", q -> {
			String oper = operCentre(s, q);
			JSONObject m = s.find("users", "user_id", q.p("sub_user_id"));
			if (m == null) throw new Reply(500, "用户不存在");
			if (!s.rows("oper_partners", p -> oper.equals(p.getString("oper_id")) && m.getString("user_id").equals(p.getString("user_id"))).isEmpty())
				throw new Reply(500, "该用户已是合伙人");
			s.table("oper_partners").add(obj("oper_id", oper, "user_id", m.get("user_id"), "create_time", now()));
			return ok("添加合伙人成功", "");
		});
		s.routes.put("updatePartnerPtLevel.action", q -> {
			String oper = operCentre(s, q);
			JSONObject p = s.rows("oper_partners", r -> oper.equals(r.getString("oper_id")) && q.p("sub_user_id").equals(r.getString("user_id")))
					.stream().findFirst().orElseThrow(() -> new Reply(500, "该用户不是合伙人"));
			s.find("users", "user_id", p.get("user_id")).put("pt_level", level(q.p("pt_level")));
			return ok("扶持等级修改成功", "");
		});

		// ---- upgrade applications that the user handles ----

		// type 1: waiting (status 1); type 2: handled
		s.routes.put("getUpgradeRecord.action", q -> {
			String uid = s.user(q).getString("user_id"), type = q.p("type");
			List<JSONObject> list = s.rows("upgrade_records", r -> uid.equals(r.getString("user_id")) && (r.getIntValue("status") == 1) == type.equals("1"));
			list.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			JSONArray out = new JSONArray();
			for (JSONObject r : list) {
				JSONObject m = s.find("users", "user_id", r.get("member_id"));
				out.add(obj("id", r.get("id"), "status", r.get("status"), "user_name", m.get("user_name"), "user_phone", m.get("user_phone"),
						"apply_explain", r.get("apply_explain"), "create_time", r.get("create_time"), "update_time", r.get("update_time"),
						"reject_reason", r.get("reject_reason"), "reject_img", r.getJSONArray("reject_img").toJSONString()));
			}
			return ok(page(q, out));
		});
		s.routes.put("untreatedNumber.action", q -> {
			String uid = s.user(q).getString("user_id");
			return ok(s.rows("upgrade_records", r -> uid.equals(r.getString("user_id")) && r.getIntValue("status") == 1).size());
		});
		// consents: the member rises to the level applied for
		s.routes.put("upgradeConsent.action", q -> {
			JSONObject r = waiting(s, q, q.p("id"));
			r.put("status", 2);
			r.put("update_time", now());
			s.find("users", "user_id", r.get("member_id")).put("user_level", r.getIntValue("level"));
			return ok("已同意该升级申请", "");
		});
		// type 1: rejects with a reason and photos; type 2: asks the platform to intervene
		s.routes.put("rejectOrApplyUnionIntervene.action", q -> {
			JSONObject r = waiting(s, q, q.p("id"));
			if (q.p("reason").isEmpty()) throw new Reply(500, "请填写原因");
			JSONArray imgs = new JSONArray();
			for (String i : q.p("img_list").split(",")) if (!i.trim().isEmpty()) imgs.add(i.trim());
			r.put("reject_reason", q.p("reason"));
			r.put("reject_img", imgs);
			r.put("update_time", now());
			if (q.p("type").equals("2")) {
				r.put("intervene", 1);
				return ok("已申请平台介入", "");
			}
			r.put("status", 3);
			return ok("已驳回该升级申请", "");
		});
		// a base64 JPEG, kept and served back under the returned URL
		s.routes.put("up_img.action", q -> {
			byte[] img;
			try {
				img = Base64.getMimeDecoder().decode(q.p("base64"));
			} catch (IllegalArgumentException e) {
				img = new byte[0];
			}
			if (img.length == 0) throw new Reply(500, "图片上传失败");
			String path = "/upload/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
			s.uploads.put(path, img);
			return ok("https://api.main.payapp.example" + path);
		});

		// ---- service provider ----

		// the team's members, the period's new ones and the team's volume; listFive: the 5 periods up to the date
		s.routes.put("getFacilitator.action", q -> {
			String uid = s.user(q).getString("user_id"), period = date(q);
			List<JSONObject> team = AccountApi.team(s, uid), t = teamTerminals(s, uid);
			JSONArray five = new JSONArray();
			for (String d : periods(period, 5)) five.add(obj("date", d, "amount", HomeApi.dealSum(s, t, d).toPlainString()));
			return ok(obj("allyNumber", team.size(), "newAddAlly", joined(team, period).size(),
					"amounts", HomeApi.dealSum(s, t, period).toPlainString(), "listFive", five));
		});
		s.routes.put("getFacilitatorSlideshow.action", q -> ok(s.table("facilitator_banners")));
		// the period's volume by product: the user's own and the team's
		s.routes.put("getMM.action", q -> {
			JSONObject u = s.find("users", "user_id", q.p("user_id"));
			if (u == null) throw new Reply(500, "用户不存在");
			String uid = u.getString("user_id"), period = date(q);
			List<JSONObject> own = HomeApi.own(s, uid), team = teamTerminals(s, uid);
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("products", p -> true)) {
				BigDecimal o = HomeApi.dealSum(s, HomeApi.of(own, p), period), t = HomeApi.dealSum(s, HomeApi.of(team, p), period);
				JSONArray deals = new JSONArray();
				deals.add(obj("title", "个人交易", "money", o));
				deals.add(obj("title", "团队交易", "money", t));
				out.add(obj("title", p.get("product_name"), "totalMoney", o.add(t), "listdeal", deals));
			}
			return ok(out);
		});
		s.routes.put("getAuthorization.action", q -> {
			JSONObject u = s.user(q);
			if (u.getString("facilitator").isEmpty()) throw new Reply(500, "您还不是服务商");
			return ok(obj("code", u.get("facilitator"), "user_name", u.get("user_name"), "create_time", u.getString("create_time").substring(0, 10)));
		});

		// ---- the ground-push king campaign ----

		// each step of the campaign with the user's volume in it: 0 not started, 1 running, 2 target met, 3 missed, 4 not taking part
		s.routes.put("kingProgress.action", q -> {
			JSONObject u = s.user(q);
			List<JSONObject> t = HomeApi.own(s, u.getString("user_id"));
			String today = now();
			JSONArray out = new JSONArray();
			for (JSONObject k : s.rows("king_steps", k -> true)) {
				BigDecimal sum = BigDecimal.ZERO.setScale(2);
				for (JSONObject tm : t)
					for (JSONObject d : s.rows("deals", d -> d.getString("sn").equals(tm.getString("sn"))
							&& d.getString("deal_time").compareTo(k.getString("start_time")) >= 0 && d.getString("deal_time").compareTo(k.getString("end_time")) <= 0))
						sum = sum.add(d.getBigDecimal("deal_money"));
				boolean met = sum.compareTo(k.getBigDecimal("target")) >= 0;
				int status = !"1".equals(u.getString("is_king")) ? 4 : today.compareTo(k.getString("start_time")) < 0 ? 0
						: met ? 2 : today.compareTo(k.getString("end_time")) <= 0 ? 1 : 3;
				out.add(obj("step", k.get("step"), "status", status, "details", k.get("details"), "money", k.get("money"),
						"sum_money", sum.toPlainString(), "start_time", k.get("start_time"), "end_time", k.get("end_time")));
			}
			return ok(out);
		});
	}

	/** The user's team member (the user included), else a reply the callers show. */
	static JSONObject member(BackendServer s, JSONObject u, JSONObject m) {
		if (m == null) throw new Reply(500, "用户不存在");
		String mid = m.getString("user_id");
		if (!mid.equals(u.getString("user_id")) && AccountApi.team(s, u.getString("user_id")).stream().noneMatch(t -> mid.equals(t.getString("user_id"))))
			throw new Reply(500, "该用户不是您的团队成员");
		return m;
	}

	/** The employee get_user_id of the session user. */
	static JSONObject employee(BackendServer s, Req q) {
		JSONObject u = s.user(q);
		for (JSONObject e : employees(s, u)) if (e.getString("user_id").equals(q.p("get_user_id"))) return e;
		throw new Reply(500, "该员工不存在");
	}

	static List<JSONObject> employees(BackendServer s, JSONObject u) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject r : s.rows("employees", r -> u.getString("user_id").equals(r.getString("boss_id"))))
			out.add(s.find("users", "user_id", r.get("user_id")));
		return out;
	}

	/** The operating centre oper_id, which the session user must run. */
	static String operCentre(BackendServer s, Req q) {
		JSONObject u = s.user(q), c = s.find("oper_centers", "oper_id", q.p("oper_id"));
		if (c == null || !c.getString("user_id").equals(u.getString("user_id"))) throw new Reply(500, "您不是该运营中心的负责人");
		return c.getString("oper_id");
	}

	/** The upgrade application id, waiting for the session user. */
	static JSONObject waiting(BackendServer s, Req q, String id) {
		JSONObject u = s.user(q), r = s.find("upgrade_records", "id", id);
		if (r == null || !r.getString("user_id").equals(u.getString("user_id"))) throw new Reply(500, "申请记录不存在");
		if (r.getIntValue("status") != 1) throw new Reply(500, "该申请已处理");
		return r;
	}

	static int level(String level) {
		if (!level.matches("\\d{1,2}") || Integer.parseInt(level) < 1 || Integer.parseInt(level) > 10) throw new Reply(500, "请选择正确的等级");
		return Integer.parseInt(level);
	}

	static boolean real(JSONObject u) {
		return u.getIntValue("real_status") == 2;
	}

	/** The request's date as a "yyyy-MM" or "yyyy-MM-dd" period. */
	static String date(Req q) {
		String period = HomeApi.period(q.p("date"));
		if (!period.matches("\\d{4}-\\d{2}(-\\d{2})?")) throw new Reply(500, "日期格式错误");
		return period;
	}

	/** The n days or months up to the period, oldest first. */
	static List<String> periods(String period, int n) {
		List<String> out = new ArrayList<>();
		for (int i = n - 1; i >= 0; i--)
			out.add(period.length() == 10 ? LocalDate.parse(period).minusDays(i).toString() : YearMonth.parse(period).minusMonths(i).toString());
		return out;
	}

	static List<JSONObject> joined(List<JSONObject> users, String period) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : users) if (u.getString("create_time").startsWith(period)) out.add(u);
		return out;
	}

	static List<JSONObject> realOf(List<JSONObject> users, String type) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject u : users) if (type.equals(real(u) ? "1" : "0")) out.add(u);
		return newest(out);
	}

	static List<JSONObject> newest(List<JSONObject> users) {
		users.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
		return users;
	}

	/** Users as the lists show them: create_time in epoch milliseconds. */
	static JSONArray people(List<?> users) {
		JSONArray out = new JSONArray();
		for (Object o : users) {
			JSONObject u = (JSONObject) o;
			out.add(obj("user_id", u.get("user_id"), "user_name", u.get("user_name"), "user_phone", u.get("user_phone"),
					"user_img", u.get("user_img"), "create_time", millis(u.getString("create_time"))));
		}
		return out;
	}

	/** The terminals held by the user's team (the user not included). */
	static List<JSONObject> teamTerminals(BackendServer s, String uid) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject m : AccountApi.team(s, uid)) out.addAll(HomeApi.own(s, m.getString("user_id")));
		return out;
	}

	/** Activated terminals whose merchant opened in the period. */
	static List<JSONObject> opened(List<JSONObject> terminals, String period) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : terminals)
			if (t.getIntValue("activate_status") == 1 && t.getString("open_time").startsWith(period)) out.add(t);
		return out;
	}

	/** New merchants: terminals whose merchant (table merchants) ordered in the period. */
	static List<JSONObject> ordered(BackendServer s, List<JSONObject> terminals, String period) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : terminals) {
			JSONObject m = s.find("merchants", "sn", t.get("sn"));
			if (m != null && m.getString("order_time").startsWith(period)) out.add(t);
		}
		return out;
	}

	/** {own:{count, list}, facilitator:{count, list}}: the user's and the team's volume of the period by product. */
	static JSONObject volume(BackendServer s, String uid, String period) {
		List<JSONObject> own = HomeApi.own(s, uid), team = teamTerminals(s, uid);
		return obj("own", byProduct(s, own, period), "facilitator", byProduct(s, team, period));
	}

	static JSONObject byProduct(BackendServer s, List<JSONObject> terminals, String period) {
		JSONArray list = new JSONArray();
		BigDecimal total = BigDecimal.ZERO.setScale(2);
		for (JSONObject p : s.rows("products", p -> true)) {
			BigDecimal sum = HomeApi.dealSum(s, HomeApi.of(terminals, p), period);
			total = total.add(sum);
			list.add(obj("title", p.get("product_name"), "count", sum));
		}
		return obj("count", total, "list", list);
	}
}
