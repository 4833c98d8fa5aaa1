// Backend stand-in: the usage-help guides (DirectionActivity, NewbieGuide, UsingHelp, the registration process screens).
package backend;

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
	}
}
