// Backend stand-in: the usage-help guides (DirectionActivity, NewbieGuide, UsingHelp, the registration process screens),
// the common problems, the agreement and statement images (RegisterProtocol, MyGrades, WiFiExplain), the member
// benefits, the recruitment posters and form (RecruitPicture, OperatingRecruit) and the practice questions.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static backend.BackendServer.*;

class HelpApi {

	static void register(BackendServer s) {
		// the guides of one type, newest first; listimg holds the pages the details screen shows
		s.routes.put("usinghelp_list.action", q -> {
			List<JSONObject> rows = s.rows("guides", g -> q.p("type").equals(g.getString("type")));
			rows.sort((a, b) -> b.getString("guide_time").compareTo(a.getString("guide_time")));
			return ok(page(q, rows));
		});
		s.routes.put("help_list.action", q -> ok("成功", s.table("problems")).fluentPut("code", "200"));
		// the images of an agreement or rule by type
		s.routes.put("getAgreementRegulationImg.action", q -> {
			JSONObject a = s.find("agreements", "type", q.p("type"));
			if (a == null) throw new Reply(500, "暂无相关内容");
			return ok(a.getJSONArray("imgs"));
		});
		// type 1: the user's grade statement (one image); 2: the income statement, 3: the WiFi one (images)
		s.routes.put("getIncomeStatement.action", q -> {
			JSONObject a = s.find("statements", "type", q.p("type"));
			if (a == null) throw new Reply(500, "暂无相关内容");
			if (q.p("type").equals("1")) {
				s.user(q);
				return ok(a.getJSONArray("imgs").getString(0));
			}
			return ok(a.getJSONArray("imgs"));
		});
		s.routes.put("getEarnings.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject b : s.rows("member_benefits", b -> true)) out.add(b.get("img"));
			return ok(out);
		});
		s.routes.put("recruitToFigure.action", q -> {
			s.user(q);
			return ok(s.db.getJSONObject("recruit_posters"));
		});
		// an operating-centre recruitment application
		s.routes.put("recruitSubmit.action", q -> {
			JSONObject u = s.user(q);
			String[] keys = {"name", "phone", "company_name", "company_scale", "city", "intention_explain"};
			JSONObject r = obj("recruit_id", s.nextId("recruits", "recruit_id"), "user_id", u.get("user_id"));
			for (String k : keys) {
				if (q.p(k).isEmpty() && !k.equals("intention_explain")) throw new Reply(500, "请将招募信息填写完整");
				r.put(k, q.p(k));
			}
			if (!q.p("phone").matches("1\\d{10}")) throw new Reply(500, "请输入正确的手机号");
			r.put("create_time", now());
			s.table("recruits").add(r);
			return ok("提交成功，我们将尽快与您联系", "");
		});
		// the practice quiz: each question with its options, answer and analysis
		s.routes.put("getPracticeQuestions.action", q -> {
			s.user(q);
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("practice_questions", p -> true))
				out.add(obj("name", p.get("name"), "option", p.get("option"), "answer", p.get("answer"), "analysis", p.get("analysis")));
			return ok(out);
		});
	}
}
