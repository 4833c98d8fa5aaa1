// Backend stand-in: the shipping addresses (ShippingAddressActivity's list, the order screens' default address, EditAddress's save).
// The blank path "" (baseUrl + "") is answered by SupportApi, which hands address saves (with the address fields, EditAddress)
// and the default-address lists (only user_id/login_token: FirmOrder, OperatingOrder, PurchaseOrder) here. The support-fund
// balance calls (OperatingCenter, OperatingOrder, Purchase, PurchaseOrder) send the very same parameters to the same blank
// path, so they can't be told apart: users who hold a fund get the fund, the others their addresses.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;


import static backend.BackendServer.*;

class AddressApi {

	static void register(BackendServer s) {
		s.routes.put("acquire!getdefault.action", q -> list(s, q));
	}

	/** The session user's addresses, the default one first. */
	static JSONObject list(BackendServer s, Req q) {
		String uid = s.user(q).getString("user_id");
		List<JSONObject> rows = s.rows("addresses", a -> uid.equals(a.getString("user_id")));
		rows.sort((a, b) -> b.getString("is_default").compareTo(a.getString("is_default")));
		return ok(rows);
	}

	/** EditAddressActivity.submitAddress: a new address (blank receive_id) or a change of one of the user's; type "1" = default. */
	static JSONObject save(BackendServer s, Req q) {
		String uid = s.user(q).getString("user_id");
		if (q.p("receive_name").isEmpty() || q.p("receive_site").isEmpty() || q.p("datail_site").isEmpty()) throw new Reply(500, "请填写完整的收货信息");
		if (!q.p("receive_phone").matches("1\\d{10}")) throw new Reply(500, "请输入正确的手机号");
		JSONObject a;
		if (q.p("receive_id").isEmpty()) {
			a = obj("receive_id", s.nextId("addresses", "receive_id"), "user_id", Long.parseLong(uid));
			s.table("addresses").add(a);
		} else {
			a = s.find("addresses", "receive_id", q.p("receive_id"));
			if (a == null || !uid.equals(a.getString("user_id"))) throw new Reply(500, "地址不存在");
		}
		boolean first = s.rows("addresses", x -> uid.equals(x.getString("user_id"))).size() == 1;
		if (q.p("type").equals("1") || first)
			for (JSONObject x : s.rows("addresses", x -> uid.equals(x.getString("user_id")))) x.put("is_default", "0");
		a.put("receive_name", q.p("receive_name"));
		a.put("receive_phone", q.p("receive_phone"));
		a.put("receive_site", q.p("receive_site"));
		a.put("datail_site", q.p("datail_site"));
		a.put("is_default", q.p("type").equals("1") || first ? "1" : "0");
		return ok("保存成功", "");
	}
}
