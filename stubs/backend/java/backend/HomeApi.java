// Backend stand-in: what the app's start, the home tab, the statistics tab and the "me" tab call
// (MainPageActivity, HomeFragment, TransactionStatsFragment, ShareFragment; Misc: the version check and feedback),
// the activities, novice tasks and lucky draw (ActivitiesArea, LuckyTask, LuckyTurntable) and the promotion
// pictures, articles and posters (PromotionPicture, PromotionAdvertorial, QRCodePromotion, Promotion).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static backend.BackendServer.*;

class HomeApi {

	static void register(BackendServer s) {
		s.routes.put("HomeRotaryMap.action", q -> ok(s.table("banners")));
		s.routes.put("getFunctionList.action", q -> ok(s.table("functions")));
		s.routes.put("productType.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("products", p -> !q.p("type").equals("2") || "1".equals(p.getString("hot"))))
				out.add(q.p("type").equals("2") ? obj("product_id", p.get("product_id"), "product_name", p.get("product_name"), "product_hot_xt", p.get("product_hot_xt"))
						: obj("product_id", p.get("product_id"), "product_name", p.get("product_name"), "product_xt", p.get("product_xt")));
			return ok(out);
		});
		s.routes.put("productTypeContent.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject g : s.rows("goods", g -> q.p("product_id").equals(g.getString("product_id"))))
				out.add(obj("goods_id", g.get("goods_id"), "goods_desc", g.get("goods_desc"), "min_img", g.get("min_img"), "goods_name", g.get("goods_name"),
						"goods_price", g.get("goods_price"), "return_money", g.get("return_money")));
			return ok(out);
		});
		// an activity's detail images
		s.routes.put("get_details.action", q -> {
			JSONObject a = s.find("activities", "activity_id", q.p("activity_id"));
			if (a == null) throw new Reply(500, "活动不存在");
			return ok(a.getJSONArray("details"));
		});
		s.routes.put("noviceTaskProgress.action", q -> {
			JSONObject u = s.user(q);
			String uid = u.getString("user_id");
			boolean novice = "1".equals(u.getString("novice"));
			if (q.p("type").equals("1")) {
				if (!novice) return ok(new JSONObject());
				String real = u.getIntValue("real_status") == 2 ? "1" : "0";
				String buy = s.rows("orders", o -> uid.equals(o.getString("user_id")) && o.getString("status").matches("[345]")).isEmpty() ? "0" : "1";
				String active = s.rows("terminals", t -> uid.equals(t.getString("user_id")) && t.getIntValue("activate_status") == 1).isEmpty() ? "0" : "1";
				String total = dealSum(s, own(s, uid), "").compareTo(new BigDecimal(10000)) >= 0 ? "1" : "0";
				return ok(obj("is_real", real, "is_buy", buy, "task_one_status", real.equals("1") && buy.equals("1") ? "1" : "0",
						"one_reward_status", u.get("one_reward_status"), "is_active", active, "is_total", total,
						"task_two_status", active.equals("1") && total.equals("1") ? "1" : "0", "two_reward_status", u.get("two_reward_status")));
			}
			JSONArray out = new JSONArray();
			if (!novice) return ok(out);
			int valid = AccountApi.children(s, uid).stream().mapToInt(c -> c.getIntValue("real_status") == 2 ? 1 : 0).sum();
			for (int i = 0; i < valid / 3; i++)
				out.add(obj("task_status", "1", "reward_status", i < u.getIntValue("invite_rewards") ? "1" : "0", "user_count", 3));
			out.add(obj("task_status", "0", "reward_status", "0", "user_count", valid % 3));
			return ok(out);
		});
		s.routes.put("getPublicNoticeList.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject n : notices(s, "0")) if ("0".equals(n.getString("type"))) out.add(notice(n, ""));
			return ok(out);
		});
		s.routes.put("unionHi.action", q -> {
			String uid = s.user(q).getString("user_id");
			return ok(obj("id", uid, "app_img", "https://assets.example/qr/union_" + uid + ".png"));
		});
		s.routes.put("setReadStatus.action", q -> {
			String uid = s.user(q).getString("user_id");
			for (JSONObject n : notices(s, uid)) {
				if (!n.getString("notice_id").equals(q.p("notice_id"))) continue;
				if (!read(n, uid)) n.getJSONArray("read").add(uid);
				return ok("已读", "");
			}
			throw new Reply(500, "消息不存在");
		});
		s.routes.put("examineNonPaymentOrder.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> unpaid = s.rows("orders", o -> uid.equals(o.getString("user_id")) && "1".equals(o.getString("status"))
					&& System.currentTimeMillis() - millis(o.getString("create_time")) < 1800000); // payable for 30 minutes
			unpaid.sort(Comparator.comparing(o -> o.getString("create_time")));
			if (unpaid.isEmpty()) return ok(obj("status", 0, "create_time", "", "order_code", ""));
			JSONObject o = unpaid.get(unpaid.size() - 1);
			return ok(obj("status", 1, "create_time", o.get("create_time"), "order_code", o.get("order_code")));
		});
		s.routes.put("examineUpdate.action", q -> {
			JSONObject app = s.db.getJSONObject("app");
			boolean newer = q.p("version_id").matches("\\d+") && Integer.parseInt(q.p("version_id")) < app.getIntValue("version");
			return ok(obj("status", newer ? "1" : "0", "should_compulsion", app.get("should_compulsion"), "url", app.get("url")));
		});
		s.routes.put("addSuggestion.action", q -> {
			JSONObject u = s.user(q);
			if (q.p("suggest_content").isEmpty()) throw new Reply(500, "请填写反馈内容");
			if (q.p("suggest_content").length() > 500) throw new Reply(500, "反馈内容不能超过500字");
			s.table("suggestions").add(obj("id", s.nextId("suggestions", "id"), "user_id", u.get("user_id"),
					"suggest_content", q.p("suggest_content"), "create_time", now()));
			return ok("感谢您的反馈", "");
		});
		s.routes.put("emergencyNotice.action", q -> {
			String uid = s.user(q).getString("user_id");
			for (JSONObject n : notices(s, uid)) if ("1".equals(n.getString("urgent"))) return ok(notice(n, uid));
			return ok(new JSONObject());
		});

		s.routes.put("isKing.action", q -> ok(obj("is_king", s.user(q).get("is_king"))));
		s.routes.put("queryDownloadImg.action", q -> ok(s.table("share_images")));
		s.routes.put("queryNoReadTotal.action", q -> {
			String uid = s.user(q).getString("user_id");
			return ok(notices(s, uid).stream().filter(n -> !read(n, uid)).count());
		});
		s.routes.put("getInvitationCode.action", q -> ok(obj("code", s.user(q).get("invite_code"))));

		s.routes.put("inquiryTransaction.action", q -> {
			String uid = s.user(q).getString("user_id"), period = period(q.p("date"));
			if (!period.matches("\\d{4}-\\d{2}(-\\d{2})?")) throw new Reply(500, "日期格式错误");
			List<JSONObject> own = own(s, uid), team = new ArrayList<>();
			for (JSONObject m : AccountApi.team(s, uid)) team.addAll(own(s, m.getString("user_id")));
			List<JSONObject> all = new ArrayList<>(own);
			all.addAll(team);
			JSONArray out = new JSONArray();
			switch (q.p("query_type")) {
				case "9": // the 7 days up to the date
					for (int i = 6; i >= 0; i--) {
						String d = LocalDate.parse(period.length() == 10 ? period : period + "-01").minusDays(i).toString();
						out.add(obj("date", d, "total", dealSum(s, all, d)));
					}
					return ok(out);
				case "10": // the 6 months up to the date's month
					for (int i = 5; i >= 0; i--) {
						String m = YearMonth.parse(period.substring(0, 7)).minusMonths(i).toString();
						out.add(obj("date", m, "total", dealSum(s, all, m)));
					}
					return ok(out);
				case "1": // trading volume by product
					return ok(byProduct(s, p -> obj("product_id", p.get("product_id"), "product_name", p.get("product_name"),
							"own", dealSum(s, of(own, p), period), "team", dealSum(s, of(team, p), period))));
				case "11": // new members by real-name state (real_type 1 real-named, 0 not): recruited directly / further down
					List<JSONObject> direct = TeamApi.joined(AccountApi.children(s, uid), period), below = TeamApi.joined(AccountApi.team(s, uid), period);
					below.removeAll(direct);
					for (int real = 1; real >= 0; real--)
						out.add(obj("real_type", real, "own", TeamApi.realOf(direct, "" + real).size(), "team", TeamApi.realOf(below, "" + real).size()));
					return ok(out);
				case "12": // the new members of real_type, own (type 1) or team (type 2)
					List<JSONObject> members = TeamApi.joined(q.p("type").equals("1") ? AccountApi.children(s, uid) : AccountApi.team(s, uid), period);
					if (q.p("type").equals("2")) members.removeAll(AccountApi.children(s, uid));
					return ok(TeamApi.people(TeamApi.realOf(members, q.p("real_type"))));
				case "2": // new terminals (received in the period) by product
					return ok(byProduct(s, p -> obj("product_id", p.get("product_id"), "product_name", p.get("product_name"),
							"own", count(of(own, p), "create_time", period), "team", count(of(team, p), "create_time", period))));
				case "4": // new merchants (ordered in the period) by product
					return ok(byProduct(s, p -> obj("product_id", p.get("product_id"), "product_name", p.get("product_name"),
							"own", TeamApi.ordered(s, of(own, p), period).size(), "team", TeamApi.ordered(s, of(team, p), period).size())));
				case "6": // activated merchants (opened in the period and activated) by product
					return ok(byProduct(s, p -> obj("product_id", p.get("product_id"), "product_name", p.get("product_name"),
							"own", TeamApi.opened(of(own, p), period).size(), "team", TeamApi.opened(of(team, p), period).size())));
				case "3": // the terminals of list 2, 4 or 6 of product_id, own (type 1) or team (type 2)
				case "5":
				case "7":
					JSONObject product = s.find("products", "product_id", q.p("product_id"));
					if (product == null) throw new Reply(500, "产品不存在");
					List<JSONObject> mine = of(q.p("type").equals("1") ? own : team, product);
					String qt = q.p("query_type");
					List<JSONObject> picked = qt.equals("7") ? TeamApi.opened(mine, period) : qt.equals("5") ? TeamApi.ordered(s, mine, period) : new ArrayList<>();
					for (JSONObject t : mine) if (qt.equals("3") && t.getString("create_time").startsWith(period)) picked.add(t);
					for (JSONObject t : picked) {
						JSONObject holder = s.find("users", "user_id", t.get("user_id"));
						out.add(obj("user_name", qt.equals("3") ? holder.get("user_name") : t.get("merchant_name"), "user_phone", holder.get("user_phone"),
								"time_name", qt.equals("3") ? "入库时间" : qt.equals("5") ? "下单时间" : "激活时间",
								"open_time", qt.equals("3") ? t.get("create_time") : qt.equals("5") ? s.find("merchants", "sn", t.get("sn")).get("order_time") : t.get("open_time"),
								"goods_name", product.get("product_name"), "ksn", t.get("sn")));
					}
					return ok(out);
				case "8": // earnings by source
					Map<String, BigDecimal> sums = new LinkedHashMap<>();
					for (JSONObject e : s.rows("earnings", e -> uid.equals(e.getString("user_id")) && e.getString("in_time").startsWith(period)))
						sums.merge(e.getString("in_sources"), e.getBigDecimal("in_money"), BigDecimal::add);
					sums.forEach((k, v) -> out.add(obj("title", k, "in_amount", v)));
					return ok(out);
				default:
					throw new Reply(500, "查询类型错误");
			}
		});

		// ---- activities and the lucky draw ----
		// tab 0: running activities, tab 1: ended ones
		s.routes.put("getActivityInfo.action", q -> {
			if (!q.p("type").matches("[01]")) throw new Reply(500, "活动类型错误");
			String status = q.p("type").equals("0") ? "1" : "0";
			JSONArray out = new JSONArray();
			for (Object a : page(q, s.rows("activities", a -> status.equals(a.getString("activity_status")))))
				out.add(obj("activity_id", ((JSONObject) a).get("activity_id"), "title", ((JSONObject) a).get("title"),
						"ximg", ((JSONObject) a).get("ximg"), "activity_status", ((JSONObject) a).get("activity_status")));
			return ok(out);
		});
		// the prizes of a task's draw (1, 2: novice tasks, 3: recommended agents)
		s.routes.put("taskRewardList.action", q -> {
			if (!q.p("task_id").matches("[123]")) throw new Reply(500, "任务不存在");
			JSONArray out = new JSONArray();
			for (JSONObject r : s.rows("lotto_rewards", r -> true)) out.add(obj("reward_id", r.get("reward_id"), "reward_conent", r.get("reward_conent"), "img", r.get("img")));
			return ok(out);
		});
		// a draw of the task type: picks the prize and records it as drawn; submitLottoEnd then claims it
		s.routes.put("winningReward.action", q -> {
			JSONObject u = s.user(q);
			String type = q.p("type");
			if (draws(s, u, type) <= 0) throw new Reply(500, "暂无抽奖次数");
			List<JSONObject> prizes = s.rows("lotto_rewards", r -> true);
			JSONObject prize = prizes.get(s.random.nextInt(prizes.size()));
			JSONObject d = obj("draw_id", s.nextId("lotto_draws", "draw_id"), "user_id", u.get("user_id"), "type", type,
					"reward_id", prize.get("reward_id"), "reward", prize.get("reward_conent"), "status", "0", "create_time", now());
			s.table("lotto_draws").add(d);
			return ok(obj("reward", prize.get("reward_conent"), "", d.get("draw_id")));
		});
		// the drawn prize (blank key = draw id) is claimed: the task's reward is taken
		s.routes.put("submitLottoEnd.action", q -> {
			JSONObject u = s.user(q);
			JSONObject d = s.find("lotto_draws", "draw_id", q.p(""));
			if (d == null || !d.getString("user_id").equals(u.getString("user_id")) || !d.getString("type").equals(q.p("type")))
				throw new Reply(500, "抽奖记录不存在");
			if (!"0".equals(d.getString("status"))) throw new Reply(500, "奖品已领取");
			d.put("status", "1");
			if (d.getString("type").equals("1")) u.put("one_reward_status", "1");
			else if (d.getString("type").equals("2")) u.put("two_reward_status", "1");
			else u.put("invite_rewards", u.getIntValue("invite_rewards") + 1);
			return ok("领取成功", "");
		});

		// ---- promotion ----
		s.routes.put("queryQrCodeImg.action", q -> {
			s.user(q);
			return ok(s.table("qr_posters"));
		});
		// the tabs of the pictures (type 1) or the articles (type 2)
		s.routes.put("getGeneralizeTitle.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject t : s.rows("generalize_titles", t -> q.p("type").equals(t.getString("type"))))
				out.add(obj("title", t.get("title"), "status", t.get("status")));
			if (out.isEmpty()) throw new Reply(500, "暂无分类");
			return ok(out);
		});
		s.routes.put("getGeneralizeImg.action", q -> promotions(s, q, "generalize_imgs"));
		s.routes.put("getSoftText.action", q -> promotions(s, q, "soft_texts"));
		// likes toggle: a picture (illumeCancel) or an article (softDrqx)
		s.routes.put("illumeCancel.action", q -> like(s, q, "generalize_imgs"));
		s.routes.put("softDrqx.action", q -> like(s, q, "soft_texts"));
		s.routes.put("generalizeImgDownload.action", q -> download(s, q, "generalize_imgs"));
		s.routes.put("softCopy.action", q -> download(s, q, "soft_texts"));
	}

	/** Draws the user has left for a task type: a finished novice task not yet rewarded, or unrewarded groups of 3 valid recruits. */
	static int draws(BackendServer s, JSONObject u, String type) {
		String uid = u.getString("user_id");
		if (!"1".equals(u.getString("novice"))) return 0;
		switch (type) {
			case "1":
				boolean buy = !s.rows("orders", o -> uid.equals(o.getString("user_id")) && o.getString("status").matches("[345]")).isEmpty();
				return u.getIntValue("real_status") == 2 && buy && "0".equals(u.getString("one_reward_status")) ? 1 : 0;
			case "2":
				boolean active = !s.rows("terminals", t -> uid.equals(t.getString("user_id")) && t.getIntValue("activate_status") == 1).isEmpty();
				boolean total = dealSum(s, own(s, uid), "").compareTo(new BigDecimal(10000)) >= 0;
				return active && total && "0".equals(u.getString("two_reward_status")) ? 1 : 0;
			case "3":
				int valid = AccountApi.children(s, uid).stream().mapToInt(c -> c.getIntValue("real_status") == 2 ? 1 : 0).sum();
				return valid / 3 - u.getIntValue("invite_rewards");
			default:
				throw new Reply(500, "任务不存在");
		}
	}

	/** A page of the pictures or articles of one tab (status), with the user's like and the counts. */
	static JSONObject promotions(BackendServer s, Req q, String table) {
		String uid = s.user(q).getString("user_id");
		JSONArray out = new JSONArray();
		for (Object o : page(q, s.rows(table, p -> q.p("status").equals(p.getString("status"))))) {
			JSONObject p = (JSONObject) o, r = new JSONObject(true);
			for (String k : p.keySet()) if (!k.equals("likes")) r.put(k, p.get(k));
			r.put("click", liked(p, uid) ? 1 : 0);
			r.put("click_volume", p.getJSONArray("likes").size());
			out.add(r);
		}
		return ok(out);
	}

	static boolean liked(JSONObject p, String uid) {
		return p.getJSONArray("likes").stream().anyMatch(l -> String.valueOf(l).equals(uid));
	}

	static JSONObject like(BackendServer s, Req q, String table) {
		String uid = s.user(q).getString("user_id");
		JSONObject p = s.find(table, "id", q.p("id"));
		if (p == null) throw new Reply(500, "内容不存在");
		boolean was = liked(p, uid);
		p.getJSONArray("likes").removeIf(l -> String.valueOf(l).equals(uid));
		if (!was) p.getJSONArray("likes").add(Integer.parseInt(uid));
		return ok(was ? "已取消点赞" : "点赞成功", obj("click", was ? 0 : 1, "click_volume", p.getJSONArray("likes").size()));
	}

	static JSONObject download(BackendServer s, Req q, String table) {
		s.user(q);
		JSONObject p = s.find(table, "id", q.p("id"));
		if (p == null) throw new Reply(500, "内容不存在");
		p.put("download_volume", p.getIntValue("download_volume") + 1);
		return ok(obj("download_volume", p.get("download_volume")));
	}

	/** "2024-5" -> "2024-05", "2024-5-3" -> "2024-05-03": the prefix of the times in that period. */
	static String period(String date) {
		String[] p = date.trim().split("-");
		StringBuilder b = new StringBuilder(p[0]);
		for (int i = 1; i < p.length; i++) b.append('-').append(p[i].length() < 2 ? "0" + p[i] : p[i]);
		return b.toString();
	}

	/** Notices the user sees (addressed to everyone or to the user, not deleted by the user), newest first. */
	static List<JSONObject> notices(BackendServer s, String uid) {
		List<JSONObject> list = s.rows("notices", n -> ("0".equals(n.getString("user_id")) || uid.equals(n.getString("user_id")))
				&& (n.getJSONArray("deleted") == null || n.getJSONArray("deleted").stream().noneMatch(d -> String.valueOf(d).equals(uid))));
		list.sort(Comparator.comparing((JSONObject n) -> n.getString("notice_time")).reversed());
		return list;
	}

	static JSONObject notice(JSONObject n, String uid) {
		return obj("notice_id", n.get("notice_id"), "type", n.get("type"), "notice_title", n.get("notice_title"),
				"notice_content", n.get("notice_content"), "notice_time", millis(n.getString("notice_time")),
				"notice_status", read(n, uid) ? 1 : 0);
	}

	static boolean read(JSONObject n, String uid) {
		return n.getJSONArray("read").stream().anyMatch(r -> String.valueOf(r).equals(uid));
	}

	/** Terminals the user holds. */
	static List<JSONObject> own(BackendServer s, String uid) {
		return s.rows("terminals", t -> uid.equals(t.getString("user_id")));
	}

	static List<JSONObject> of(List<JSONObject> terminals, JSONObject product) {
		List<JSONObject> out = new ArrayList<>();
		for (JSONObject t : terminals) if (t.getString("product_id").equals(product.getString("product_id"))) out.add(t);
		return out;
	}

	static JSONArray byProduct(BackendServer s, Function<JSONObject, JSONObject> row) {
		JSONArray out = new JSONArray();
		for (JSONObject p : s.rows("products", p -> true)) out.add(row.apply(p));
		return out;
	}

	static BigDecimal dealSum(BackendServer s, List<JSONObject> terminals, String period) {
		BigDecimal sum = BigDecimal.ZERO.setScale(2);
		for (JSONObject t : terminals)
			for (JSONObject d : s.rows("deals", d -> d.getString("sn").equals(t.getString("sn")) && d.getString("deal_time").startsWith(period)))
				sum = sum.add(d.getBigDecimal("deal_money"));
		return sum;
	}

	static int count(List<JSONObject> terminals, String field, String period) {
		return (int) terminals.stream().filter(t -> !t.getString(field).isEmpty() && t.getString(field).startsWith(period)).count();
	}
}
