// Backend stand-in: the invoices an agent hands in for its earnings (InvoiceManageActivity, ExpendDetailsActivity).
// These screens read an ended session as code 400.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import static backend.BackendServer.*;

class InvoiceApi {

	static void register(BackendServer s) {
		// the session user's invoices, newest first (status 0 rejected, 1 in review, 2 first check passed, 3 passed)
		s.routes.put("invoiceList.action", q -> {
			String uid = user400(s, q).getString("user_id");
			List<JSONObject> rows = s.rows("invoices", i -> uid.equals(i.getString("user_id")));
			rows.sort((a, b) -> b.getString("create_time").compareTo(a.getString("create_time")));
			return ok(page(q, rows));
		});
	}

	static JSONObject user400(BackendServer s, Req q) {
		try {
			return s.user(q);
		} catch (Reply r) {
			throw new Reply(400, r.getMessage());
		}
	}
}
