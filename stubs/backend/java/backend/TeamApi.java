// Backend stand-in: the user's team (MyTeamActivity, the members a terminal can be transferred to).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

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
	}
}
