// Backend stand-in: the user's merchants by product (TraderTypeActivity, MerchantManageActivity).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import static backend.BackendServer.*;

class MerchantApi {

	static void register(BackendServer s) {
		// one row a product: the user's terminals of it (mac_num) and those that serve a merchant (mer_num); type = product_id
		s.routes.put("merchantManageNew.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("products", p -> true)) {
				String pid = p.getString("product_id");
				int mac = s.rows("terminals", t -> uid.equals(t.getString("user_id")) && pid.equals(t.getString("product_id"))).size();
				int mer = s.rows("terminals", t -> uid.equals(t.getString("user_id")) && pid.equals(t.getString("product_id")) && t.getIntValue("activate_status") == 1).size();
				out.add(obj("title", p.get("product_name"), "mac_num", mac, "mer_num", mer, "type", pid));
			}
			return ok(out);
		});
	}
}
