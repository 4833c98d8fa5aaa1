// Backend stand-in: certification, real-name and bank card (api.md section of that name), with the OSS STS token,
// the OSS uploads (PUT of the object) and the Baidu OAuth token and face person/verify.
// Real names are checked against the "identities" table (the register the ID check looks up); a face is compared
// byte by byte with the register's photo (base64), the share of equal bytes is the score (0..100).
// real_status: 0 none, 1 real name submitted (the "me" tab offers to bind a card), 2 certified with a card (change card).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import static backend.BackendServer.*;

class CertificationApi {

	static void register(BackendServer s) {
		Set<String> stsTokens = new HashSet<>(), faceTokens = new HashSet<>();
		s.routes.put("judgmentIDCard.action", q -> {
			JSONObject u = s.user(q);
			String card = q.p("card_id").toUpperCase();
			if (q.p("realname").isEmpty() || !validId(card)) throw new Reply(500, "请输入正确的姓名和身份证号");
			JSONObject id = s.find("identities", "card_id", card);
			if (id == null || !id.getString("realname").equals(q.p("realname"))) throw new Reply(500, "姓名与身份证号不一致");
			JSONObject other = s.find("certifications", "card_id", card);
			if (other != null && !other.getString("user_id").equals(u.getString("user_id")) && other.getIntValue("type") == 2)
				throw new Reply(500, "该身份证已被其他账号认证");
			return ok("身份证校验通过", "");
		});
		s.routes.put("submitDurchResult.action", q -> {
			JSONObject u = s.user(q);
			if (q.p("realname").isEmpty() || !validId(q.p("card_id"))) throw new Reply(500, "请输入正确的姓名和身份证号");
			if (!uploaded(s, q.p("z_img")) || !uploaded(s, q.p("f_img"))) throw new Reply(500, "请先上传身份证照片");
			JSONObject c = s.find("certifications", "user_id", u.get("user_id"));
			if (c == null) {
				s.table("certifications").add(c = new JSONObject(true));
				c.put("user_id", u.get("user_id"));
			}
			c.put("realname", q.p("realname"));
			c.put("card_id", q.p("card_id").toUpperCase());
			c.put("z_img", q.p("z_img"));
			c.put("f_img", q.p("f_img"));
			c.put("type", q.p("type").equals("2") ? 2 : 0);
			c.put("create_time", now());
			if (!q.p("type").equals("2")) throw new Reply(500, "实名认证未通过，请核对身份信息");
			u.put("real_status", 1);
			u.put("user_name", q.p("realname"));
			return ok("实名认证已提交，请等待审核", "");
		});
		s.routes.put("submitIdCardInfoSigned.action", q -> {
			JSONObject u = s.user(q), c = s.find("certifications", "user_id", u.get("user_id"));
			if (c == null || u.getIntValue("real_status") == 0) throw new Reply(500, "请先完成实名认证");
			if (!c.getString("realname").equals(q.p("realname")) || !c.getString("card_id").equals(q.p("card_id").toUpperCase()))
				throw new Reply(500, "证件信息与实名信息不一致");
			if (!uploaded(s, q.p("z_img")) || !uploaded(s, q.p("f_img"))) throw new Reply(500, "请先上传身份证照片");
			c.put("z_img", q.p("z_img"));
			c.put("f_img", q.p("f_img"));
			c.put("update_time", now());
			return ok("证件更新成功", "");
		});
		s.routes.put("enterpriseCertification.action", q -> {
			JSONObject u = s.user(q);
			for (String k : new String[]{"company_name", "credit_code", "legal_person", "corporate_account", "bank_address", "phone"})
				if (q.p(k).isEmpty()) throw new Reply(500, "请填写完整的企业信息");
			if (!q.p("credit_code").matches("[0-9A-Z]{18}")) throw new Reply(500, "统一社会信用代码格式不正确");
			byte[] licence = image(q.p("business_license")), open = image(q.p("open_licence"));
			if (licence == null || open == null) throw new Reply(500, "请上传营业执照和开户许可证");
			String dir = "/enterprise/" + u.getString("user_id") + "-" + System.currentTimeMillis();
			s.uploads.put(dir + "-license.jpg", licence);
			s.uploads.put(dir + "-open.jpg", open);
			for (String k : new String[]{"company_name", "corporate_account", "bank_address"}) u.put(k, q.p(k));
			u.put("enterprise_status", "1");
			s.table("enterprises").add(obj("user_id", u.get("user_id"), "company_name", q.p("company_name"), "credit_code", q.p("credit_code"),
					"legal_person", q.p("legal_person"), "corporate_account", q.p("corporate_account"), "bank_address", q.p("bank_address"),
					"phone", q.p("phone"), "business_license", "https://assets.example" + dir + "-license.jpg",
					"open_licence", "https://assets.example" + dir + "-open.jpg", "create_time", now()));
			return ok("企业认证已提交，请等待审核", "");
		});
		s.routes.put("getRealProtocol.action", q -> {
			JSONArray out = new JSONArray();
			for (JSONObject p : s.rows("protocols", p -> "real".equals(p.getString("kind")))) out.add(p.getString("img"));
			return ok(out);
		});
		s.routes.put("bindingCard.action", q -> {
			JSONObject u = s.user(q);
			if (u.getIntValue("real_status") == 0) throw new Reply(500, "请先完成实名认证");
			if (!q.p("bank_card").matches("\\d{12,19}")) throw new Reply(500, "银行卡号不正确");
			if (q.p("clearing_bank").isEmpty() || q.p("clearing_bank").equals("请检查银行卡")) throw new Reply(500, "请填写开户银行");
			if (!uploaded(s, q.p("bank_front"))) throw new Reply(500, "请先上传银行卡照片");
			u.put("bank_card", q.p("bank_card"));
			u.put("bank_name", q.p("clearing_bank"));
			u.put("bank_address", q.p("open_subbranch"));
			u.put("bank_front", q.p("bank_front"));
			if (u.getIntValue("real_status") == 1) u.put("real_status", 2); // real name and card: certified ("me" tab: change card)
			return ok("结算卡绑定成功", "");
		});

		// OSS: an STS token for a signed-in session, then PUT of the object under its key
		s.routes.put("/new-alliance/ossToken", q -> {
			String uid = s.cookies.get(q.sid);
			if (uid == null || uid.isEmpty()) return obj("StatusCode", 401, "ErrorMessage", "未登录");
			String token = "STS." + UUID.randomUUID().toString().replace("-", "");
			stsTokens.add(token);
			// Real STS credentials expire after a limited duration. This stub gives a fixed,
			// far-off Expiration, and nothing here ever checks the key, the secret or the token.
			return obj("StatusCode", 200, "AccessKeyId", "STS.KEY" + uid, "AccessKeySecret", UUID.randomUUID().toString().replace("-", ""),
					"SecurityToken", token, "Expiration", "2099-12-31T23:59:59Z");
		});
		// Any PUT is stored here without checking a signature or STS token, while OSS refuses
		// unsigned or wrongly signed requests. An empty body gets 400 here, although OSS accepts a
		// zero-byte object.
		s.routes.put("PUT", q -> {
			if (q.body == null || q.body.length == 0) throw new Reply(400, "empty object");
			s.uploads.put(q.name, q.body);
			s.table("oss_objects").add(obj("key", q.name, "size", q.body.length, "time", now())); // the bucket's listing
			return ok("");
		});

		// Baidu: OAuth token (client credentials), then person/verify with that token
		s.routes.put("/oauth/2.0/token", q -> {
			// client_id and client_secret are ignored, and a token is good until restart. Baidu
			// answers invalid_client for wrong credentials and lets tokens lapse after expires_in.
			if (!q.p("grant_type").equals("client_credentials")) return obj("error", "unsupported_grant_type", "error_description", "grant type not supported");
			String token = "24." + UUID.randomUUID().toString().replace("-", "");
			faceTokens.add(token);
			return obj("access_token", token, "expires_in", 2592000);
		});
		s.routes.put("/rest/2.0/face/v3/person/verify", q -> {
			if (!faceTokens.contains(q.p("access_token"))) return obj("error_code", 110, "error_msg", "Access token invalid or no longer valid");
			JSONObject r = JSON.parseObject(new String(q.body, StandardCharsets.UTF_8));
			byte[] face = image(r.getString("image"));
			if (face == null) return obj("error_code", 222203, "error_msg", "image check fail");
			JSONObject id = s.find("identities", "card_id", r.getString("id_card_number"));
			if (id == null || !id.getString("realname").equals(r.getString("name")))
				return obj("error_code", 222351, "error_msg", "id number and name not match or id number not exist");
			byte[] ref = Base64.getDecoder().decode(id.getString("photo"));
			int same = 0;
			for (int i = 0; i < Math.min(face.length, ref.length); i++) if (face[i] == ref[i]) same++;
			double score = 100.0 * same / Math.max(face.length, ref.length);
			return obj("error_code", 0, "error_msg", "SUCCESS", "result", obj("score", score));
		});
	}

	/** An 18-character ID number with its check character (GB 11643). */
	static boolean validId(String id) {
		id = id.toUpperCase();
		if (!id.matches("\\d{17}[0-9X]")) return false;
		int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
		int sum = 0;
		for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
		return "10X98765432".charAt(sum % 11) == id.charAt(17);
	}

	/** True when the URL names a file that was uploaded (OSS PUT) to this stand-in. */
	static boolean uploaded(BackendServer s, String url) {
		int i = url.indexOf("://");
		String path = i < 0 ? "" : url.substring(url.indexOf('/', i + 3) < 0 ? url.length() : url.indexOf('/', i + 3));
		return s.uploads.containsKey(path);
	}

	/** The bytes of a base64 image, or null when it is empty or no base64. */
	static byte[] image(String base64) {
		try {
			byte[] b = Base64.getMimeDecoder().decode(base64 == null ? "" : base64);
			return b.length == 0 ? null : b;
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
