/*
 * Runs the store-information step of a merchant onboarding form. On start it fills the fields
 * either from a JSON record passed in the intent or from a detail request keyed by an id. Picker
 * screens return the industry, sub-industry and region through onActivityResult. Known province
 * and city, with no channel id yet, start a chain: requestSign fetches signatures, then
 * queryPolicy sets policyId. Saving validates the fields and posts them, then opens the next step.
 * The back button posts the same data without validation and only closes the screen. Each submit
 * also merges the fields into the static merchantDataJson.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.model.OpenDetailsModel;
import com.google.gson.Gson;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Handles its own picker and save clicks through onClick; the back button has a separate anonymous
 * listener.
 */
public class OpenIntoStoreActivity extends Activity implements View.OnClickListener {

    private OpenIntoStoreActivity activity;
    private Intent intent;
    private Bundle bundle;
    private RequestQueue requestQueue;
    private StringRequest stringRequest;

    /**
     * Only the value "history" selects fillFromHistory; any other value, including "null", makes
     * onCreate treat dataJson as an id for loadDetails.
     */
    private String entryType = "";//进入方式
    private String merchantType = "";//商户类型
    /**
     * Holds either a JSON record with a "data" object or a plain id, depending on entryType.
     */
    private String dataJson = "";//传入的数据（历史数据或进件ID）
    private ConstraintLayout rootLayout;
    /**
     * Set only by the industry picker result (code 101), so the sub-industry picker stays blocked
     * until an industry is picked on this screen, even when the form was prefilled.
     */
    private String classifyData = "";//所选行业的分类数据
    private String requireId = "";//进件ID
    private String merchantShortName = "";//商户简称
    private String linkmanName = "";//联系人
    private String linkmanPhone = "";//联系人手机号
    private String account = "";//结算卡号
    private String firstLevelName = "";//一级行业名称
    private String secondLevelName = "";//二级行业名称
    private String businessScope = "";//经营范围
    private String province = "";//省份
    private String city = "";//城市
    private String country = "";//区县
    private String address = "";//地址

    private String mccCode = "";//类别码
    private String wechatCode = "";//二级行业微信MCC码
    private String alipayCode = "";//二级行业支付宝MCC码

    /**
     * Static, so it keeps its value after this screen closes. submitStoreInfo merges into it, and
     * a value left by an earlier instance is reused if neither fill path has replaced it.
     */
    public static String merchantDataJson = "";

    /**
     * The save button refuses to submit while this is empty or "null". It is set from the loaded
     * record or by queryPolicy.
     */
    private String policyId = "";//渠道ID
    private ImageButton backButton;

    private EditText merchantNameEdit;
    private EditText linkmanNameEdit;
    private EditText phoneNumberEdit;
    private EditText settlementCardEdit;
    private EditText addressDetailsEdit;
    private TextView categoryText;
    private TextView classifyText;
    private TextView addressText;
    private QMUIRoundButton saveButton;

    private TextView tipsText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_into_store);
        activity = this;

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        String user_id = sharedPreferences.getString("user_id", "");
        String login_token = sharedPreferences.getString("login_token", "");

        // Prefixing with "" turns a missing extra into the text "null", which is why later checks
        // compare against "null" as well as the empty string. getExtras() must not be null here.
        entryType = "" + getIntent().getExtras().getString("type");
        dataJson = "" + getIntent().getExtras().getString("dataJson");
        merchantType = "" + getIntent().getExtras().getString("merchant_type");

        initViews();

        // Filling from history is synchronous; the other branch fills the fields only when the
        // detail response arrives.
        if (entryType.equals("history")) {
            //从历史记录带进来的数据
            fillFromHistory();
        } else {
            //按进件ID加载详情
            loadDetails(dataJson);
        }
    }

    private void initViews() {
        intent = new Intent();
        // Uses the application-wide request queue, so requests outlive this activity's views.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        rootLayout = findViewById(R.id.activity_open_into_store);
        backButton = findViewById(R.id.layout_menu_navigation_back);
        // The status bar was made translucent above, so the root is padded by its height to keep
        // content from drawing under it.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //保存数据后返回
                showLoading();
                // Type 1 posts without the field checks that the save button applies. The screen
                // closes only if the server answers with success; otherwise it stays open and
                // shows the message.
                submitStoreInfo(1);
            }
        });
        merchantNameEdit = findViewById(R.id.activity_open_into_store_merchant_name);
        linkmanNameEdit = findViewById(R.id.activity_open_into_store_linkman_name);
        TextView linkmanNameStatic = findViewById(R.id.activity_open_into_store_linkman_name_static);
        phoneNumberEdit = findViewById(R.id.activity_open_into_store_phone_number);
        settlementCardEdit = findViewById(R.id.activity_open_into_store_settlement_card_id);
        TextView settlementCardStatic = findViewById(R.id.activity_open_into_store_settlement_card_id_static);
        categoryText = findViewById(R.id.activity_open_into_store_merchant_category);
        TextView classifyStatic = findViewById(R.id.activity_open_into_store_merchant_classify_static);
        classifyText = findViewById(R.id.activity_open_into_store_merchant_classify);
        TextView mccStatic = findViewById(R.id.activity_open_into_store_merchant_mcc_static);
        addressText = findViewById(R.id.activity_open_into_store_merchant_address);
        TextView addressStatic = findViewById(R.id.activity_open_into_store_merchant_address_static);
        TextView addressDetailsStatic = findViewById(R.id.activity_open_into_store_merchant_address_details_static);
        addressDetailsEdit = findViewById(R.id.activity_open_into_store_merchant_address_details);
        saveButton = findViewById(R.id.activity_open_into_store_save_btn);

        tipsText = findViewById(R.id.activity_open_into_store_tips);

        categoryText.setOnClickListener(this);
        classifyText.setOnClickListener(this);
        addressText.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window rectangle;
     * null or other views give false. Bounds are strict: with left 100 and width 200, a touch at x
     * 300 counts as outside.
     */
    public boolean isOutsideEditText(View v, MotionEvent e) {
        if (v != null && v instanceof EditText) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(e.getX() > left && e.getX() < right && e.getY() > top && e.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // On a finger-down outside the focused EditText the keyboard is hidden first; the event is
        // still dispatched normally, so the tapped view receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isOutsideEditText(v, event)) {
                InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (im != null) {
                    im.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go to the window first and fall back to onTouchEvent if nothing consumed
        // them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the industry picker. A new industry invalidates the sub-industry and its
            // codes, so these are cleared and must be picked again.
            case 101:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        //重选分类后，清空下级行业信息
                        classifyData = "" + b.getString("classify_data");
                        firstLevelName = "" + b.getString("first_level_name");
                        categoryText.setText(firstLevelName);

                        secondLevelName = "";
                        mccCode = "";
                        wechatCode = "";
                        alipayCode = "";
                        classifyText.setText(secondLevelName);
                    }
                }
                break;
            case 102:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        secondLevelName = "" + b.getString("second_level_name");
                        mccCode = "" + b.getString("unionpay_mcc");
                        // Merchant type "2" takes the government WeChat code; every other type
                        // takes the individual one.
                        if (merchantType.equals("2")) {//政府类
                            wechatCode = "" + b.getString("wechat_code_government");
                        } else {//个人类
                            wechatCode = "" + b.getString("wechat_code_individual");
                        }

                        alipayCode = "" + b.getString("");
                        classifyText.setText(secondLevelName);
                    }
                }
                break;
            // Region picker result. The label joins the parts with no separator, so "A", "B", "C"
            // shows as "ABC".
            case 103:
                if (resultCode == RESULT_OK) {
                    Bundle b = data.getExtras();
                    if (b != null) {
                        province = "" + b.getString("province");
                        city = "" + b.getString("city");
                        country = "" + b.getString("country");
                        String loc = province + city + country;
                        addressText.setText(loc + "");
                        //地址变更后重新获取签名并查询渠道
                        requestSign();
                    }
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_open_into_store_merchant_category:
                //开始重选分类
                intent = new Intent(activity, OpenCategoryActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.activity_open_into_store_merchant_classify:
                //选择分类
                if (classifyData.isEmpty()) {
                    PaymentApplication.showToast(activity, "请先选择所属行业");
                } else {
                    bundle = new Bundle();
                    bundle.putString("classify_data", classifyData);
                    intent = new Intent(activity, OpenClassifyActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 102);
                }

                break;
            case R.id.activity_open_into_store_merchant_address:
                //选择地址
                bundle = new Bundle();
                bundle.putString("require_id", requireId);
                // The address picker gets the current requireId and an empty type.
                bundle.putString("type", "");
                intent = new Intent(activity, OpenAddressActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 103);
                break;
            case R.id.activity_open_into_store_save_btn:
                //保存并进入下一步
                merchantShortName = merchantNameEdit.getText() + "";
                linkmanName = linkmanNameEdit.getText() + "";
                linkmanPhone = phoneNumberEdit.getText() + "";
                account = settlementCardEdit.getText() + "";
                address = addressDetailsEdit.getText() + "";

                // Fields are checked in order, and only the first failing one shows a toast. Each
                // check also rejects "null", the text a missing value becomes after ""
                // concatenation.
                if (merchantShortName.isEmpty() || merchantShortName.equals("null")) {
                    PaymentApplication.showToast(activity, "");
                } else if (linkmanName.isEmpty() || linkmanName.equals("null")) {
                    PaymentApplication.showToast(activity, "未填写联系人");
                } else if (linkmanPhone.isEmpty() || linkmanPhone.equals("null")) {
                    PaymentApplication.showToast(activity, "");
                } else if (account.isEmpty() || account.equals("null")) {
                    PaymentApplication.showToast(activity, "");
                } else if (firstLevelName.isEmpty() || firstLevelName.equals("null")) {
                    PaymentApplication.showToast(activity, "未选择所属行业");
                } else if (secondLevelName.isEmpty() || secondLevelName.equals("null")) {
                    PaymentApplication.showToast(activity, "");
                } else if (province.isEmpty() || province.equals("null")) {
                    PaymentApplication.showToast(activity, "未选择城市地址");
                } else if (city.isEmpty() || city.equals("null")) {
                    PaymentApplication.showToast(activity, "未选择城市地址");
                } else if (country.isEmpty() || country.equals("null")) {
                    PaymentApplication.showToast(activity, "未选择城市地址");
                } else if (address.isEmpty() || address.equals("null")) {
                    PaymentApplication.showToast(activity, "未填写详细地址");
                } else if (policyId.isEmpty() || policyId.equals("null")) {
                    PaymentApplication.showToast(activity, "");
                } else {
                    showLoading();
                    submitStoreInfo(0);
                }
                break;
        }
    }

    private void fillFromHistory() {

        // Expects an object with a "data" member. Each field is read with "" prefixed, so a
        // missing key becomes the text "null" and is written into the views as such.
        JSONObject json = JSON.parseObject(dataJson);
        JSONObject data = json.getJSONObject("data");
        requireId = "" + data.get("require_id");
        merchantShortName = "" + data.get("merchant_short_name");
        linkmanName = "" + data.get("");
        linkmanPhone = "" + data.get("link_man_phone");
        firstLevelName = "" + data.get("first_level_name");
        secondLevelName = "" + data.get("second_level_name");
        businessScope = "" + data.get("bussiness_scope");

        province = "" + data.get("province");
        city = "" + data.get("city");
        country = "" + data.get("country");
        address = "" + data.get("address");
        policyId = "" + data.get("policy_id");

        account = "" + data.get("account");
        mccCode = "" + data.get("");

        wechatCode = "" + data.get("wechat_code");
        alipayCode = "" + data.get("alipay_code");

        // The whole data object becomes the base that submitStoreInfo later merges its fields
        // into, so keys this form does not edit are kept.
        merchantDataJson = "" + data.toJSONString();

        merchantNameEdit.setText(merchantShortName);
        linkmanNameEdit.setText(linkmanName);
        phoneNumberEdit.setText(linkmanPhone);
        settlementCardEdit.setText(account);
        categoryText.setText(firstLevelName);
        classifyText.setText(secondLevelName);
        String loc = province + city + country;
        addressText.setText(loc + "");
        addressDetailsEdit.setText(address + "");

        // A server-side error text replaces the default reminder; an absent one yields "null" and
        // shows the reminder.
        String err_info = "" + data.get("error_info");
        if (err_info.isEmpty() || err_info.equals("null")) {
            tipsText.setText("温馨提示: 请仔细核对信息无误再进行下一步。");
        } else {
            tipsText.setText("" + err_info);
        }

        // The sign request runs only when no channel id was stored and both province and city are
        // present; the district is not required.
        if (!policyId.isEmpty() && !policyId.equals("null")) {
        } else {
            if (province.isEmpty() || city.isEmpty() || province.equals("null") || city.equals("null")) {
            } else {
                requestSign();
            }
        }
    }

    private void submitStoreInfo(final int type) {
        // The fields are read again here because the back-button path reaches this method without
        // passing through onClick.
        merchantShortName = merchantNameEdit.getText() + "";
        linkmanName = linkmanNameEdit.getText() + "";
        linkmanPhone = phoneNumberEdit.getText() + "";
        account = settlementCardEdit.getText() + "";
        address = addressDetailsEdit.getText() + "";

        // The business scope is always replaced by the sub-industry name before sending.
        businessScope = secondLevelName;
        // map carries the form parameters that are posted; json below carries the merged local
        // copy.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("require_id", requireId);
        map.put("merchant_type", merchantType);

        map.put("merchant_short_name", merchantShortName);
        map.put("", linkmanName);
        map.put("link_man_phone", linkmanPhone);
        map.put("first_level_name", firstLevelName);
        map.put("second_level_name", secondLevelName);
        map.put("bussiness_scope", businessScope);
        map.put("province", province);
        map.put("city", city);
        map.put("country", country);
        map.put("address", address);
        map.put("policy_id", policyId);
        map.put("account", account);
        map.put("", mccCode);
        map.put("wechat_code", wechatCode);
        map.put("alipay_code", alipayCode);

        // An empty merchantDataJson starts a new object; otherwise the stored record is parsed and
        // these keys overwrite its values.
        JSONObject json = merchantDataJson.isEmpty() ? new JSONObject() : JSON.parseObject(merchantDataJson);
        json.put("require_id", requireId);
        json.put("merchant_type", merchantType);

        json.put("merchant_short_name", merchantShortName);
        json.put("", linkmanName);
        json.put("link_man_phone", linkmanPhone);

        json.put("first_level_name", firstLevelName);
        json.put("second_level_name", secondLevelName);
        map.put("bussiness_scope", businessScope);
        json.put("province", province);
        json.put("city", city);
        json.put("country", country);
        json.put("address", address);
        json.put("policy_id", policyId);
        json.put("account", account);
        json.put("", mccCode);
        json.put("wechat_code", wechatCode);
        json.put("alipay_code", alipayCode);

        // Stored before the post, so the local copy holds the edits even if the request then
        // fails.
        merchantDataJson = "" + json.toJSONString();
        postStoreInfo(map, type);
    }

    private void postStoreInfo(final Map<String, String> params, int type) {
        // Copied into a final local so the anonymous listener can read it.
        final int t = type;
        final String url = PaymentApplication.baseUrl + "storeMerchantInfo.action";
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                dismissLoading();
                // An empty body is only logged; the loading dialog is already closed, so the user
                // stays on the form.
                if (result.isEmpty()) {
                    DebugLog.log("");
                } else {
                    JSONObject json = JSON.parseObject(result);
                    String code = "" + json.get("code");
                    String msg = "" + json.get("msg");
                    // Success is any code whose text contains "200".
                    if (code.contains("200")) {
                        // Type 0 comes from the save button and opens the next step; both types
                        // then close this screen.
                        if (t == 0) {
                            intent = new Intent(activity, OpenIntoPapersActivity.class);
                            startActivity(intent);
                        }

                        finish();
                    } else {
                        DebugLog.log("" + msg);
                        PaymentApplication.showToast(activity, msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                DebugLog.log("" + volleyError.getMessage());
                PaymentApplication.showToast(activity, volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", my_cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Unlike the save path, this request shows no loading dialog.
     */
    private void loadDetails(String entry) {
        final String id = entry;

        final String url = PaymentApplication.baseUrl + "requireIdGetDetails.action";
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {

                if (result.isEmpty()) {
                    DebugLog.log("");
                } else {
                    Gson gson = new Gson();

                    // Parsed with Gson into a model, unlike the other responses, which are read
                    // with fastjson.
                    OpenDetailsModel model = gson.fromJson(result, OpenDetailsModel.class);

                    String code = model.getCode() + "";
                    String msg = model.getMsg() + "";

                    if (code.contains("200")) {
                        // The model's data is serialised back to JSON so submitStoreInfo can merge
                        // edits into it.
                        merchantDataJson = "" + gson.toJson(model.getData());
                        merchantShortName = model.getData().getMerchant_short_name() + "";
                        linkmanName = model.getData().getLink_man_nam() + "";
                        linkmanPhone = model.getData().getLink_man_phone() + "";
                        firstLevelName = model.getData().getFirst_level_name() + "";
                        secondLevelName = model.getData().getSecond_level_name() + "";

                        province = model.getData().getProvince() + "";
                        city = model.getData().getCity() + "";
                        country = model.getData().getCountry() + "";
                        address = model.getData().getAddress() + "";
                        policyId = model.getData().getPolicy_id() + "";

                        account = model.getData().getAccount() + "";
                        mccCode = model.getData().getMcc_code() + "";

                        wechatCode = model.getData().getWechat_code() + "";
                        alipayCode = model.getData().getAlipay_code() + "";

                        requireId = model.getData().getRequire_id() + "";
                        merchantNameEdit.setText(merchantShortName + "");
                        linkmanNameEdit.setText(linkmanName + "");
                        phoneNumberEdit.setText(linkmanPhone + "");
                        settlementCardEdit.setText(account + "");
                        categoryText.setText(firstLevelName + "");
                        classifyText.setText(secondLevelName + "");
                        String loc = province + city + country;
                        addressText.setText(loc + "");
                        addressDetailsEdit.setText(address + "");

                        // Same rule as in fillFromHistory: the channel is only queried when none
                        // is stored and province and city are both known.
                        if (policyId.isEmpty() || policyId.equals("null")) {
                            if (province.isEmpty() || city.isEmpty() || province.equals("null") || city.equals("null")) {
                            } else {
                                requestSign();
                            }

                        }
                    } else {
                        DebugLog.log(msg);
                        PaymentApplication.showToast(activity, msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.log("" + volleyError.getMessage());
                PaymentApplication.showToast(activity, volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", my_cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("require_id", id + "");
                return params;
            }
        };

        requestQueue.add(stringRequest);
    }

    //获取查询渠道所需的签名
    private void requestSign() {
        // Merchant types "0", "1" and "2" map to an account type. Any other value sends an empty
        // type and clears policyId, which blocks saving until a later query sets it again.
        String type = "";
        switch (merchantType) {
            case "0":
                type = "PERSONAL";
                break;
            case "1":
                type = "PERSONAL_COMMERCIAL";
                break;
            case "2":
                type = "ENTERPRISE";
                break;
            default:
                policyId = "";
                break;
        }
        final String a_type = type;
        final Map<String, String> params = new HashMap<>();
        // mccCode is empty right after the industry is reselected, until a sub-industry is picked.
        params.put("businessServiceCode", mccCode);
        params.put("provinceName", province.trim());
        params.put("cityName", city.trim());
        params.put("accountType", a_type);
        final String url = PaymentApplication.baseUrl + "dataEncryptReturnSign.action";
        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (result.isEmpty()) {
                    DebugLog.log("");
                } else {

                    JSONObject json = JSON.parseObject(result);
                    String code = "" + json.get("code");
                    String msg = "" + json.get("msg");
                    // On success both signatures from the response go straight to queryPolicy;
                    // this request gives no feedback of its own.
                    if (code.contains("200")) {
                        JSONObject j = json.getJSONObject("data");
                        String sign = "" + j.get("sign");
                        String data_sign = "" + j.get("data_sign");
                        String d_sign = data_sign.replaceAll("\"", "\"");
                        queryPolicy(sign, d_sign);
                    } else {
                        DebugLog.log("" + msg);
                        PaymentApplication.showToast(activity, msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.log("" + volleyError.getMessage());
                PaymentApplication.showToast(activity, volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", my_cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    //查询渠道ID
    private void queryPolicy(String sign, String data_sign) {
        DebugLog.log("");
        // Builds a request number from the id and the current millisecond, e.g. id "R1" at 123456
        // ms gives "R1date123456".
        final String requestNo = requireId + "date" + System.currentTimeMillis();
        final String merchantNo = "";
        final String merchantSign = sign;
        final String encryptData = data_sign;

        // This request goes to an external endpoint rather than baseUrl, so no session cookie is
        // attached.
        final String url = "https://bapi.shengpay.com/statement/rest/v1/merchant/policy";
        stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (result.isEmpty()) {
                            DebugLog.log("");
                        } else {
                            JSONObject json = JSON.parseObject(result);
                            String code = "" + json.get("resultCode");

                            // Only a resultCode of "SUCCESS" is read. Each matching list entry
                            // overwrites policyId, so the last match wins, and nothing is shown to
                            // the user on failure.
                            if (code.equals("SUCCESS")) {
                                JSONArray jarr = json.getJSONArray("list");
                                for (int i = 0; i < jarr.size(); i++) {
                                    JSONObject j = jarr.getJSONObject(i);
                                    String policy_name = "" + j.get("policyName");
                                    if (policy_name.contains("")) {
                                        policyId = "" + j.get("policyId");
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                DebugLog.log("" + volleyError.getMessage());
                PaymentApplication.showToast(activity, volleyError.getMessage());
            }
        }) {
            // Declares a form-encoded UTF-8 body to match the Content-Type header below.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json; charset=UTF-8");
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("requestNo", requestNo + "");
                params.put("merchantNo", merchantNo);
                params.put("data", encryptData + "");
                params.put("signType", "RSA");
                params.put("sign", merchantSign + "");
                return params;
            }
        };
        // A 10-second timeout with zero retries, so Volley sends each request number at most once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    /**
     * Shared by showLoading and dismissLoading; only the most recently created dialog is
     * referenced.
     */
    private Dialog loadingDialog;

    private void showLoading() {
        loadingDialog = new Dialog(this, R.style.LoadingDialog);
        loadingDialog.setContentView(R.layout.dialog_loading);
        // Not cancelable, so only a response or error handler can close it.
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    /**
     * The null check covers a dismiss before any dialog was ever shown.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
