/*
 * Lets a user confirm a phone number by SMS code before opening a merchant, then moves on to the
 * store-entry screen. onCreate reads the stored user id and the launch extras, and initViews wires
 * the send and submit buttons to onClick. Sending validates the phone and calls requestVerifyCode,
 * which saves the server's Set-Cookie value and, on success, starts a one-second countdownHandler
 * loop that blocks resending through canSendCode. Submitting validates phone and code and calls
 * requestRequireId, which sends the saved cookie back and, on code 200, opens
 * OpenIntoStoreActivity with the returned require_id and closes this screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class OpenVerifyActivity extends Activity implements View.OnClickListener {
    /**
     * Holds this instance so the anonymous listeners and request callbacks can pass it as the
     * Context for toasts and intents.
     */
    private OpenVerifyActivity activity;
    private Intent intent;

    private RequestQueue requestQueue;
    private StringRequest request;

    private ConstraintLayout rootLayout;
    private ImageButton backButton;

    private EditText phoneInput,codeInput;
    private QMUIRoundButton sendCodeButton,submitButton;

    private String extraValue = "";
    private String userId;
    private String merchantType = "";

    /**
     * Seconds left before another code may be requested; set to 60 by a successful send and
     * lowered by one on each handler tick.
     */
    private int countdown = 0;
    /**
     * Cleared while the countdown runs and set again when it ends; onClick checks it so no new
     * code is requested mid-countdown.
     */
    private boolean canSendCode = true;

    /**
     * phone and verifyCode are captured in onClick and read later by getParams when Volley builds
     * the request body, so they must be set before the request is queued.
     */
    private String phone = "";
    private String verifyCode = "";


    private Bundle extras;


    private void initViews() {
        intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        rootLayout = findViewById(R.id.open_document_root);
        backButton = findViewById(R.id.open_document_back);
        // The status bar is made translucent in onCreate, so the root is pushed down by the status
        // bar height to keep its content from drawing under it.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        phoneInput = findViewById(R.id.verify_phone);
        codeInput = findViewById(R.id.verify_msg);
        sendCodeButton = findViewById(R.id.verify_send);
        submitButton = findViewById(R.id.verify_submit);

        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }

    //提交
    private void requestRequireId() {
        // Posts the phone, user id, code and merchant type; a JSON reply with code 200 carries
        // data.require_id, which is forwarded to the next screen.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getRequireId.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String json;
                if (response.isEmpty()) {
                    DebugLog.error("" );
                } else {
                    json = "" + response;
                    JSONObject msg = JSON.parseObject(json);
                    String code = "" + msg.get("code");
                    String message = "" + msg.get("msg");
                    if (code.equals("200")) {

                        JSONObject data = msg.getJSONObject("data");
                        String dataJson = data.get("require_id")+"";

                        // The next screen receives type "create", the merchant type this activity
                        // was started with, and the require_id under the key dataJson.
                        extras = new Bundle();
                        extras.putString("type","create");
                        extras.putString("merchant_type",merchantType);
                        extras.putString("dataJson",dataJson);
                        intent = new Intent(activity,OpenIntoStoreActivity.class);
                        intent.putExtras(extras);
                        startActivity(intent);
                        // Finishing removes this screen from the back stack, so going back from
                        // the store-entry screen does not return to verification.
                        finish();
                    } else {
                        DebugLog.error("" + message);
                        PaymentApplication.showToast(activity, "" + msg.get("msg"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error("" + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                // Sends back the cookie that requestVerifyCode's parseNetworkResponse stored, so
                // this submission carries the session from the code request; the stored default is
                // used if no code was ever requested.
                SharedPreferences cookieAccount = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = cookieAccount.getString("my_Cookie", "");
                map.put("Cookie",cookie);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> map = new HashMap<>();
                map.put("require_phone", "" + phone);
                map.put("user_id", "" + userId);
                map.put("", "" + extraValue);
                map.put("code","" + verifyCode);
                map.put("type","" + merchantType);
                //验证码不写入日志
                HashMap<String, String> logMap = new HashMap<>(map);
                // Only the logged copy loses the code; the returned map still sends it.
                logMap.remove("code");
                DebugLog.log("" + logMap);
                return map;
            }
        };
        requestQueue.add(request);
    }

    //获取验证码
    private void requestVerifyCode() {
        // Asks the server to send an SMS code to the entered phone; on code 200 it starts the
        // countdown by setting countdown to 60 and posting message 1 to countdownHandler.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "verify_phone.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String json;
                if (response.isEmpty()) {
                    DebugLog.error("" );
                } else {
                    json = "" + response;
                    JSONObject msg = JSON.parseObject(json);
                    String code = "" + msg.get("code");
                    String message = "" + msg.get("msg");
                    if (code.equals("200")) {
                        countdown = 60;
                        countdownHandler.sendEmptyMessage(1);
                        PaymentApplication.showToast(activity, "" + msg.get("msg"));
                    } else {
                        DebugLog.error("" + message);
                        PaymentApplication.showToast(activity, "" + msg.get("msg"));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error("" + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {

            @Override
            protected Map<String, String> getParams() {

                HashMap<String, String> map = new HashMap<>();
                map.put("", "" + extraValue);
                map.put("user_id", "" + userId);
                map.put("type", "" + merchantType);
                map.put("require_phone", "" + phone);
                DebugLog.log("" + map);
                return map;
            }

            //取出cookie存到SharedPreferences中
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley runs this before delivering the response to the listener; the parsed body
                // is returned unchanged and only the Set-Cookie header is persisted.
                Response<String> result = super.parseNetworkResponse(response);
                String cookie = response.headers.get("Set-Cookie");
                SharedPreferences cookieAccount = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = cookieAccount.edit();
                // A reply without Set-Cookie leaves any earlier saved cookie in place; commit
                // writes synchronously, so the value is stored before the response reaches the
                // listener.
                if (cookie != null) editor.putString("my_Cookie", cookie);
                editor.commit();
                return result;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Both branches read the phone field fresh and require at least 11 characters; anything
        // shorter stops with a toast and sends nothing.
        switch (view.getId()) {
            case R.id.verify_submit:
                phone = "" + phoneInput.getText();
                // The text is concatenated onto an empty string, so a null would become the text
                // "null", which the check below rejects along with an empty entry.
                verifyCode = "" + codeInput.getText();
                if (phone.isEmpty() || phone.length() < 11) {
                    PaymentApplication.showToast(activity, "请正确输入手机号");
                    return;
                }
                if (verifyCode.isEmpty() || verifyCode.equals("null")) {
                    PaymentApplication.showToast(activity, "");
                    return;
                }
                requestRequireId();
                break;
            case R.id.verify_send:
                phone = "" + phoneInput.getText();
                if (phone.isEmpty() || phone.length() < 11) {
                    PaymentApplication.showToast(activity, "请正确输入手机号");
                    return;
                }
                if (!canSendCode) {
                    // While resending is locked, the toast shows the seconds still remaining.
                    PaymentApplication.showToast(activity, countdown + "");
                    return;
                }
                requestVerifyCode();
                break;
        }
    }

    /**
     * Built with the no-argument constructor while the activity is constructed, so it runs on the
     * main thread and may touch the button directly. Trace: countdown 60 shows 60, 59, down to 1,
     * one second apart; the tick that finds 0 unlocks sending and restores the enabled background.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1 && countdown > 0) {
                canSendCode = false;
                sendCodeButton.setText(countdown + "");
                sendCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_find_safety_dis));
                countdown--;
                // Each tick reposts itself after 1000 ms, so the loop keeps going until countdown
                // reaches 0.
                countdownHandler.sendEmptyMessageDelayed(1,1000);

            } else {
                canSendCode = true;
                sendCodeButton.setText("");
                sendCodeButton.setBackground(getResources().getDrawable(R.drawable.shape_find_safety_ed));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_verfiy);

        activity = this;

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        SharedPreferences userAccount = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = userAccount.getString("user_id","");
        userAccount.getString("login_token","");

        // The launch intent must carry extras; if merchant_type is missing, concatenation turns it
        // into the text "null", and both values are sent with every request.
        extraValue = "" + getIntent().getExtras().getString("");
        merchantType = "" + getIntent().getExtras().getString("merchant_type");


        initViews();
    }
}
