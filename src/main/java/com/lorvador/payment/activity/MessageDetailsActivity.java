/*
 * Displays one notification passed in as a JSON string, then reports it to the server. onCreate
 * reads the "data" extra, initView loads the user id and login token and binds the views, and
 * showNotice fills title, relative time and content before posting the notice id with those
 * credentials and the session cookie. The response does not change what is shown: 401 sends the
 * user to LoginActivity and closes, while other outcomes are only logged.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailsActivity extends Activity {

    private String logTag = "MessageDetailsActivity";
    private RequestQueue requestQueue;
    private StringRequest request;

    private Toast toast;
    private Intent intent;

    private ImageButton backButton;
    private TextView titleView;
    private TextView timeView;
    private TextView contentView;

    private String userId;
    private String loginToken;
    /**
     * Empty until onCreate copies the intent extra; while empty, showNotice does nothing.
     */
    private String noticeJson = "";
    /**
     * Taken from the parsed notice and read by getParams when the request is sent.
     */
    private String noticeId;

    private void initView() {
        intent = new Intent();
        toast = Toast.makeText(MessageDetailsActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        // Credentials are read once here, before showNotice needs them for the request.
        SharedPreferences preferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");

        titleView = findViewById(R.id.notice_title);
        timeView = findViewById(R.id.notice_time);
        contentView = findViewById(R.id.notice_content);

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.left_close, R.anim.up_out);
                finish();
            }
        });
    }

    private void showNotice() {
        // With no notice JSON the views stay unfilled and no request is sent.
        if(noticeJson.equals("")) return;
        JSONObject object = JSON.parseObject(noticeJson);
        titleView.setText(object.get("notice_title").toString());
        // notice_time is read as a long and passed to formatRelativeTime to produce the displayed
        // time.
        timeView.setText(PaymentApplication.formatRelativeTime(object.getLong("notice_time")));
        contentView.setText(object.get("notice_content").toString());
        noticeId = object.get("notice_id").toString();

        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "queryOne.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (s.equals("")) {
                            Log.e(logTag, "**************** 标记消息已读 null ");
                            return;
                        }
                        try {
                            JSONObject res = JSON.parseObject(ConvertUtil.quoteNulls(s));
                            // Success needs no action; the notice is already on screen.
                            if (res.get("code").toString().equals("200")) {
                            } else if (res.get("code").toString().equals("401")) {
                                toast.setText(res.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(MessageDetailsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_close, R.anim.up_out);
                                // Finishes inside this branch, since there is no shared finish
                                // after the branches.
                                finish();
                            } else {
                                // Other codes only log the server message and leave the notice
                                // displayed.
                                Log.e(logTag, "标记消息已读 msg = " + res.get("msg"));
                            }
                        } catch (Exception e) {
                            // Failures while parsing the response are caught here; the notice
                            // stays shown.
                            Log.e(logTag, "****************标记消息已读 数据格式或程序出错了");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is only logged; the displayed notice is unaffected.
                Log.e(logTag, "**************** 标记消息已读 请求 api失败 error = " + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                // noticeId is set in showNotice before the request is queued, so it is already
                // filled when Volley asks for parameters.
                map.put("notice_id", noticeId);
                return map;
            }
        };
        requestQueue.add(request);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_details);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // The notice arrives as a JSON string and must be read before showNotice runs.
        noticeJson = getIntent().getStringExtra("data");
        // initView has to come before showNotice: it sets the views, toast, queue and credentials
        // that showNotice uses.
        initView();
        showNotice();
    }
}
