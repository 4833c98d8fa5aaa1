/*
 * Lets the user enter an account, a network name and a password and sends them to the server,
 * either creating a new entry or updating an existing one depending on the "type" extra. onCreate
 * calls initView, which reads the stored user id and login token, prefills the three fields from
 * the launching Intent's extras and wires the buttons. On submit the field text is copied back
 * into the string fields and checked for emptiness. The button is then disabled, a blocking
 * loading dialog is shown, and one of two POST requests goes through the application's shared
 * Volley queue. Both response handlers undo that UI lock, then finish on code 200 or send the user
 * to login on code 400.
 */
package com.lorvador.payment.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class WiFiChangeActivity extends AppCompatActivity {

    /**
     * Kept so the anonymous listeners below can pass the activity as a Context, since inside them
     * `this` is the listener.
     */
    private WiFiChangeActivity activity;
    private RequestQueue requestQueue;
    private StringRequest request;

    private ImageButton backButton;
    private TextView titleView;
    private EditText accountEdit, wifiNameEdit, wifiPasswordEdit;
    private Button submitButton;

    /**
     * type picks the add or update path; the other four are set from the extras in initView,
     * overwritten from the fields on submit, and read by getParams when the request body is built.
     */
    private String type = "", account = "", wifiId = "", wifiName = "", wifiPassword = "";

    /**
     * Read once from the "lorvador.User" preferences in initView; each is "" when not stored, and
     * later changes to the preferences are not seen by this screen.
     */
    private String userId, loginToken;

    /**
     * Replaced by every showLoading call, so dismissLoading only dismisses the most recent dialog.
     */
    private Dialog loadingDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_change);

        // Must be assigned before initView, because the listeners registered there use it.
        activity = this;

        initView();
    }

    private void initView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        QMUIStatusBarHelper.translucent(this);

        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");

        // The launching Intent must carry extras: getExtras() returns null otherwise, and this
        // line would throw before any view is set up.
        type = ""+getIntent().getExtras().getString("type", "");
        account = ""+getIntent().getExtras().getString("", "");
        wifiId = ""+getIntent().getExtras().getString("wifi_id", "");
        wifiName = ""+getIntent().getExtras().getString("wifi_name", "");
        wifiPassword = ""+getIntent().getExtras().getString("wifi_password", "");

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.ib_back);
        titleView = findViewById(R.id.tv_title);
        ConstraintLayout backLayout = findViewById(R.id.cl_back);
        ConstraintLayout clTitle = findViewById(R.id.cl_title);
        accountEdit = findViewById(R.id.et_account);
        wifiNameEdit = findViewById(R.id.et_wifi_name);
        wifiPasswordEdit = findViewById(R.id.et_wifi_password);
        submitButton = findViewById(R.id.but_submit);

        // Any type other than "add", including a missing extra, takes the update branch, matching
        // the choice made again on submit.
        if (type.equals("add")){
            titleView.setText("");
        }else {
            titleView.setText("");
        }

        accountEdit.setText(account);
        wifiNameEdit.setText(wifiName);
        wifiPasswordEdit.setText(wifiPassword);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Concatenating with "" turns each Editable into a String; the text is not
                // trimmed, so a field holding only spaces passes the empty check below.
                account = ""+accountEdit.getText();
                wifiName = ""+wifiNameEdit.getText();
                wifiPassword = ""+wifiPasswordEdit.getText();
                if (account.isEmpty() || wifiName.isEmpty() || wifiPassword.isEmpty()){
                    PaymentApplication.showToast(activity, "");
                }else {
                    // Disabling the button stops a second request while one is pending; every
                    // response and error path re-enables it.
                    submitButton.setClickable(false);
                    showLoading();
                    if (type.equals("add")){
                        addWiFi();
                    }else {
                        updateWiFi();
                    }
                }
            }
        });
    }

    /**
     * Create request: the same fields as the update request except wifi_id, which has no value yet
     * for a new entry.
     */
    private void addWiFi() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"createWiFiCode.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed and the button re-enabled before parsing, so
                        // every outcome, including a parse failure, unlocks the screen.
                        dismissLoading();
                        submitButton.setClickable(true);
                        if (response.equals("")) {
                            DebugLog.log("");
                        }else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                // get(...)+"" gives "null" for a missing key, so a body like
                                // {"msg":"x"} yields code "null" and reaches the final else, which
                                // only logs.
                                String code = jsonObject.get("code")+"";
                                String msg = jsonObject.get("msg")+"";
                                if (code.equals("200")) {
                                    // Static flag on WiFiActivity, set only on the success path
                                    // and just before this screen closes.
                                    WiFiActivity.loading = true;
                                    PaymentApplication.showToast(activity, ""+msg);
                                    finish();
                                }else if (code.equals("400")) {
                                    PaymentApplication.showToast(activity, ""+msg);
                                    PaymentApplication.goToLogin(activity);
                                }else{
                                    DebugLog.log(jsonObject.get("msg")+"");
                                }
                            } catch (Exception e) {
                                DebugLog.log("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors restore the same UI state as a response does, and the
                // entered values stay in the fields for a retry.
                dismissLoading();
                submitButton.setClickable(true);
                DebugLog.log(""+error.getMessage());
            }
        }) {
            // Volley calls this when sending, so the cookie is read fresh from "lorvador.cookies"
            // for each request; it is sent as "" when none is stored.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            // Volley calls this when encoding the body, so it sends the values copied from the
            // fields in the click handler.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("", account);
                params.put("wifi_name", wifiName);
                params.put("wifi_password", wifiPassword);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Update request: same flow and response handling as addWiFi, but a different endpoint and an
     * extra wifi_id.
     */
    private void updateWiFi() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"setWiFiInfo.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dismissLoading();
                        submitButton.setClickable(true);
                        if (response.equals("")) {
                            DebugLog.log("");
                        }else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(response);
                                String code = jsonObject.get("code")+"";
                                String msg = jsonObject.get("msg")+"";
                                if (code.equals("200")) {
                                    WiFiActivity.loading = true;
                                    PaymentApplication.showToast(activity, ""+msg);
                                    finish();
                                }else if (code.equals("400")) {
                                    PaymentApplication.showToast(activity, ""+msg);
                                    PaymentApplication.goToLogin(activity);
                                }else{
                                    DebugLog.log(jsonObject.get("msg")+"");
                                }
                            } catch (Exception e) {
                                DebugLog.log("");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                submitButton.setClickable(true);
                DebugLog.log(""+error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("", account);
                // wifi_id comes only from the extras; it cannot be edited on this screen.
                params.put("wifi_id", wifiId);
                params.put("wifi_name", wifiName);
                params.put("wifi_password", wifiPassword);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * The null check covers a response arriving when showLoading has never run.
     */
    private void dismissLoading(){
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    private void showLoading() {
        // A new dialog on every call; setCancelable(false) keeps the back key from closing it, so
        // only the response handlers dismiss it.
        loadingDialog = new Dialog(this, R.style.translucent_dialog);
        loadingDialog.setContentView(R.layout.layout_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }
}
