// Backend stand-in: merchant onboarding with Shengpay (guide list, phone check and require_id, categories, store and
// papers, details, sign, area and policy on the Shengpay host, history, status, SN binding).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static backend.BackendServer.*;

class OnboardingApi {

	/** The text fields of an onboarding record as requireIdGetDetails gives them (OpenDetailsModel). */
	static final String[] DETAILS = ("account address alipay_code bank_account bank_account_name bank_city bank_image_id bank_image_url bank_name "
			+ "bank_province branch_name business_area_image_id business_area_url business_end_date business_license_img_id business_license_no "
			+ "business_license_url business_start_date bussiness_scope cashier_image_id cashier_url city country door_place_image_id door_place_url "
			+ "first_level_name legal_bank_account legal_bank_account_name legal_bank_city legal_bank_image_id legal_bank_image_url legal_bank_name "
			+ "legal_bank_province legal_branch_name legal_hand_id_image_id legal_hand_id_url legal_id_card legal_id_end_date legal_id_front_image_id "
			+ "legal_id_front_url legal_id_opposite_image_id legal_id_opposite_url legal_id_start_date legal_name link_man_nam link_man_phone mcc_code "
			+ "merchant_name merchant_short_name merchant_type org_code org_code_end_date org_code_start_date policy_id province second_level_name "
			+ "wechat_code").split(" ");
	/** What storeMerchantInfo takes from the store step and from the papers step. */
	static final String[] STORE = ("merchant_type merchant_short_name link_man_phone first_level_name second_level_name bussiness_scope province city "
			+ "country address policy_id account wechat_code alipay_code").split(" ");
	static final String[] PAPERS = ("merchant_name business_license_url legal_id_front_url legal_id_opposite_url legal_hand_id_url legal_name "
			+ "legal_id_card legal_id_start_date legal_id_end_date org_code org_code_start_date org_code_end_date business_license_no "
			+ "business_start_date business_end_date").split(" ");
	static final String[] STATES = {"资料待完善", "入网审核中，请耐心等待", "入网成功", "入网失败，请修改资料后重新提交"};

	static void register(BackendServer s) {
		s.routes.put("productRegisterGuideList.action", q -> ok(page(q, s.rows("open_guides", g -> true))));
		// an SMS code for the merchant's phone; the reply's session cookie carries the agent on to the next steps
		s.routes.put("verify_phone.action", q -> {
			String uid = s.user(q).getString("user_id"), phone = q.p("require_phone");
			if (!phone.matches("1\\d{10}")) throw new Reply(500, "请输入正确的手机号");
			String code = String.format("%06d", s.random.nextInt(1000000));
			s.codes.put(phone, new String[]{code, "open", "" + System.currentTimeMillis()});
			System.out.println("[backend] SMS code for " + phone + ": " + code);
			s.cookie(q, uid);
			return ok("验证码已发送", "");
		});
		// a new onboarding record of the guide (blank key = son_id) and merchant type, once the SMS code matches
		s.routes.put("getRequireId.action", q -> {
			String uid = s.user(q).getString("user_id");
			if (!q.p("type").matches("[012]")) throw new Reply(500, "商户类型有误");
			AccountApi.checkCode(s, q.p("require_phone"), "open", q.p("code"));
			long id = s.nextId("open_records", "require_id");
			JSONObject r = obj("id", id, "require_id", id, "son_id", q.p(""), "user_id", uid, "type", Integer.parseInt(q.p("type")),
					"require_phone", q.p("require_phone"), "require_emali", "", "status", 0, "terminalNOs", "", "merchantNo", "", "posMerchantNo", "",
					"error_info", "", "create_time", now(), "update_time", now());
			for (String k : DETAILS) if (!r.containsKey(k)) r.put(k, "");
			r.put("merchant_type", q.p("type"));
			r.put("link_man_phone", q.p("require_phone"));
			s.table("open_records").add(r);
			return ok(obj("require_id", id));
		});
		s.routes.put("mcsc_t_manage_category.action", q -> ok(s.table("open_categories")));
		// the store step (merchant_short_name sent) or the papers step; the blank key of the store step carries the MCC code.
		// Complete papers hand the record in for review (status 1).
		s.routes.put("storeMerchantInfo.action", q -> {
			JSONObject r = record(s, q);
			if (r.getIntValue("status") == 1 || r.getIntValue("status") == 2) throw new Reply(500, "资料已提交，不能修改");
			if (q.has("merchant_short_name")) {
				if (!q.p("link_man_phone").isEmpty() && !q.p("link_man_phone").matches("1\\d{10}")) throw new Reply(500, "联系人手机号有误");
				for (String k : STORE) if (q.has(k)) r.put(k, q.p(k));
				if (q.has("")) r.put("mcc_code", q.p(""));
			} else {
				if (!q.p("legal_id_card").isEmpty() && !CertificationApi.validId(q.p("legal_id_card"))) throw new Reply(500, "身份证号码有误");
				for (String k : new String[]{"business_license_url", "legal_id_front_url", "legal_id_opposite_url", "legal_hand_id_url"})
					if (!q.p(k).isEmpty() && !CertificationApi.uploaded(s, q.p(k))) throw new Reply(500, "图片未上传成功，请重新上传");
				for (String k : PAPERS) if (q.has(k)) r.put(k, q.p(k));
				boolean complete = true;
				for (String k : new String[]{"merchant_name", "legal_id_front_url", "legal_id_opposite_url", "legal_hand_id_url", "legal_name", "legal_id_card",
						"legal_id_start_date", "legal_id_end_date", "merchant_short_name", "policy_id", "account"})
					complete &= !MerchantApi.str(r, k).isEmpty();
				if (complete) {
					r.put("status", 1);
					r.put("error_info", "");
				}
			}
			r.put("update_time", now());
			return ok("保存成功", "");
		});
		s.routes.put("requireIdGetDetails.action", q -> {
			JSONObject r = record(s, q);
			JSONObject d = obj("id", r.get("id"), "require_id", r.get("require_id"));
			for (String k : DETAILS) d.put(k, MerchantApi.str(r, k));
			d.put("error_info", MerchantApi.str(r, "error_info"));
			return ok(d);
		});
		// a sign over the policy query's data (MCC, province, city, account type), checked again by the Shengpay policy call
		s.routes.put("dataEncryptReturnSign.action", q -> {
			s.user(q);
			if (q.p("provinceName").isEmpty() || q.p("cityName").isEmpty()) throw new Reply(500, "请先选择城市地址");
			if (!q.p("accountType").matches("PERSONAL|PERSONAL_COMMERCIAL|ENTERPRISE")) throw new Reply(500, "商户类型有误");
			String data = Base64.getEncoder().encodeToString(JSON.toJSONString(obj("businessServiceCode", q.p("businessServiceCode"),
					"provinceName", q.p("provinceName"), "cityName", q.p("cityName"), "accountType", q.p("accountType"))).getBytes(StandardCharsets.UTF_8));
			String sign = UUID.randomUUID().toString().replace("-", "");
			s.table("open_signs").add(obj("sign", sign, "data", data));
			return ok(obj("sign", sign, "data_sign", data));
		});
		// Shengpay host: the policies open to the signed data's account type (not the code/msg envelope)
		s.routes.put("/statement/rest/v1/merchant/policy", q -> {
			JSONObject signed = s.find("open_signs", "sign", q.p("sign"));
			if (signed == null || !signed.getString("data").equals(q.p("data")) || !q.p("signType").equals("RSA") || q.p("requestNo").isEmpty())
				return obj("resultCode", "FAIL", "resultMsg", "验签失败");
			String type = JSON.parseObject(new String(Base64.getDecoder().decode(q.p("data")), StandardCharsets.UTF_8)).getString("accountType");
			JSONArray list = new JSONArray();
			for (JSONObject p : s.rows("open_policies", p -> p.getJSONArray("accountTypes").contains(type)))
				list.add(obj("policyName", p.get("policyName"), "policyId", p.get("policyId")));
			return obj("resultCode", "SUCCESS", "resultMsg", "成功", "list", list);
		});
		// Shengpay host: provinces -> citys -> countys (success is a body without "code")
		s.routes.put("/statement/rest/v1/merchant/getAreaJson", q -> {
			if (q.p("requestNo").isEmpty()) return obj("code", "FAIL", "msg", "requestNo不能为空");
			return s.db.getJSONObject("open_areas");
		});
		// the session user's records of one guide (blank key = son_id)
		s.routes.put("sonIdGetRegRecord.action", q -> {
			String uid = s.user(q).getString("user_id");
			JSONArray out = new JSONArray();
			for (JSONObject r : s.rows("open_records", r -> uid.equals(r.getString("user_id")) && (q.p("").isEmpty() || q.p("").equals(r.getString("son_id")))))
				out.add(obj("id", r.get("id"), "create_time", r.get("create_time"), "merchant_name", r.get("merchant_name"), "require_emali", r.get("require_emali"),
						"require_id", r.get("require_id"), "require_phone", r.get("require_phone"), "son_id", r.getIntValue("son_id"), "status", r.get("status"),
						"terminalNOs", r.get("terminalNOs"), "type", r.get("type"), "update_time", r.get("update_time"), "user_id", r.get("user_id")));
			out.sort((a, b) -> ((JSONObject) b).getString("update_time").compareTo(((JSONObject) a).getString("update_time")));
			return ok(out);
		});
		// the review state of a record (applyNo = require_id) as the text in "desc"
		s.routes.put("queryIntoStatus.action", q -> {
			JSONObject r = s.find("open_records", "require_id", q.p("applyNo"));
			if (r == null) return obj("code", 500, "msg", "进件不存在", "desc", "进件不存在");
			String desc = STATES[r.getIntValue("status")] + (r.getString("error_info").isEmpty() ? "" : "：" + r.getString("error_info"));
			return obj("code", 200, "msg", "成功", "desc", desc);
		});
		s.routes.put("querySftMerBindRecord.action", q -> {
			JSONObject r = record(s, q);
			return ok(binds(s, r));
		});
		// binds one of the agent's free terminals (blank key = SN) to an onboarded merchant; the record then lists its terminal number
		s.routes.put("submitSftMerBindRecord.action", q -> {
			JSONObject r = record(s, q);
			String sn = q.p("").toUpperCase();
			if (r.getIntValue("status") != 2) throw new Reply(500, "商户尚未入网成功，不能绑定机具");
			if (sn.isEmpty()) throw new Reply(500, "请输入机具SN");
			JSONObject t = s.find("terminals", "sn", sn);
			if (t == null || !r.getString("user_id").equals(t.getString("user_id"))) throw new Reply(500, "机具不存在");
			if (s.find("open_binds", "sn", sn) != null || !MerchantApi.str(t, "merchant_code").isEmpty()) throw new Reply(500, "该机具已绑定商户");
			String terminalNo = String.format("T%04d%04d", r.getIntValue("require_id"), s.nextId("open_binds", "id"));
			s.table("open_binds").add(obj("id", s.nextId("open_binds", "id"), "require_id", r.get("require_id"), "sn", sn, "terminalNo", terminalNo,
					"merchantNo", r.get("merchantNo"), "posMerchantNo", r.get("posMerchantNo"), "merchant_name", r.get("merchant_name"), "bindStatus", 1,
					"error_info", "", "create_time", now(), "update_time", now()));
			t.put("merchant_name", r.get("merchant_name"));
			t.put("merchant_code", r.get("posMerchantNo"));
			r.put("terminalNOs", r.getString("terminalNOs").isEmpty() ? terminalNo : r.getString("terminalNOs") + "," + terminalNo);
			r.put("update_time", now());
			return ok("绑定成功", binds(s, r));
		});
	}

	/** The record of the request's require_id; it must be the session user's. */
	static JSONObject record(BackendServer s, Req q) {
		String uid = s.user(q).getString("user_id");
		JSONObject r = s.find("open_records", "require_id", q.p("require_id"));
		if (r == null || !uid.equals(r.getString("user_id"))) throw new Reply(500, "进件记录不存在");
		return r;
	}

	static JSONArray binds(BackendServer s, JSONObject r) {
		JSONArray out = new JSONArray();
		List<JSONObject> rows = s.rows("open_binds", b -> r.getString("require_id").equals(b.getString("require_id")));
		out.addAll(rows);
		return out;
	}
}
