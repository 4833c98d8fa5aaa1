// Backend stand-in: the invoices an agent hands in for its earnings (InvoiceManageActivity, ExpendDetailsActivity,
// InvoiceAddActivity, InvoiceDetailsActivity) and the company they are made out to.
// These screens read an ended session as code 400.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.Base64;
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
		// a new invoice for review; the description comes under the blank key, the photo as base64 text
		s.routes.put("addInvoice.action", q -> {
			JSONObject u = s.user(q);
			BigDecimal money;
			try {
				money = new BigDecimal(q.p("invoice_money"));
			} catch (NumberFormatException e) {
				throw new Reply(500, "请输入发票金额");
			}
			if (money.signum() <= 0) throw new Reply(500, "请输入发票金额");
			if (q.p("").isEmpty()) throw new Reply(500, "请填写发票说明");
			byte[] image;
			try {
				image = Base64.getMimeDecoder().decode(q.p("invoice_image"));
			} catch (IllegalArgumentException e) {
				image = new byte[0];
			}
			if (image.length == 0) throw new Reply(500, "请上传发票图片");
			long id = s.nextId("invoices", "id");
			String path = "/invoice/" + id + ".jpg";
			s.uploads.put(path, image);
			s.table("invoices").add(obj("id", id, "user_id", u.get("user_id"), "invoice_money", EarningsApi.money(money), "description", q.p(""),
					"invoice_image", "https://assets.example" + path, "tax_rate", s.db.getJSONObject("company_info").get("tax_rate"),
					"create_time", now(), "status", 1, "cause", ""));
			return ok("发票已提交，等待审核", "");
		});
		// one invoice; with logistics_name/logistics_code it is the mailing of an invoice that passed its first check
		s.routes.put("invoiceDetails.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONObject i = s.find("invoices", "id", q.p("id"));
			if (i == null || !uid.equals(i.getString("user_id"))) throw new Reply(500, "发票不存在");
			if (q.has("logistics_name") || q.has("logistics_code")) {
				if (i.getIntValue("status") != 2) throw new Reply(500, "该发票无需寄回");
				if (q.p("logistics_name").isEmpty() || q.p("logistics_code").isEmpty()) throw new Reply(500, "请填写物流信息");
				i.put("logistics_name", q.p("logistics_name"));
				i.put("logistics_code", q.p("logistics_code"));
				i.put("status", 1);
				return ok("物流信息已提交", "");
			}
			return ok(obj("invoice_money", i.get("invoice_money"), "tax_rate", i.get("tax_rate"), "invoice_image", i.get("invoice_image"),
					"status", i.get("status"), "cause", i.get("cause")));
		});
		s.routes.put("getCompanyInfo.action", q -> ok(s.db.getJSONObject("company_info")));
	}

	static JSONObject user400(BackendServer s, Req q) {
		try {
			return s.user(q);
		} catch (Reply r) {
			throw new Reply(400, r.getMessage());
		}
	}
}
