// Backend stand-in: the shipping addresses (ShippingAddressActivity's list, the order screens' default address).
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static backend.BackendServer.*;

class AddressApi {

	static void register(BackendServer s) {
		// the session user's addresses, the default one first
		s.routes.put("acquire!getdefault.action", q -> {
			String uid = s.user(q).getString("user_id");
			List<JSONObject> rows = s.rows("addresses", a -> uid.equals(a.getString("user_id")));
			rows.sort((a, b) -> b.getString("is_default").compareTo(a.getString("is_default")));
			return ok(rows);
		});
	}
}
