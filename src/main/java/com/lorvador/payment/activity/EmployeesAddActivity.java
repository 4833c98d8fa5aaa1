/*
 * Collects a new employee's name, ID card number, level, phone and remarks, and posts them with
 * the logged-in user_id to addEmployee.action. initViews wires the views, clamps the level field
 * to 1 through 10 while typing, and reads user_id from stored preferences. onClick requires name,
 * ID card and phone before addEmployee builds the request. The toast field is shared and replaced:
 * showToast builds custom-view toasts, while addEmployee makes a plain one for server messages.
 * Server code 200 or 401 closes the screen, with 401 first opening LoginActivity; other codes keep
 * the form open.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class EmployeesAddActivity extends Activity implements View.OnClickListener {

    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;

    private ImageButton backButton;
    private EditText nameEdit, idCardEdit, levelEdit, phoneEdit, remarksEdit;
    private Button submitButton;

    /**
     * Empty until initViews loads it from "lorvador.User"; an empty string is sent as user_id when
     * nothing is stored.
     */
    private String userId = "";

    private void initViews() {
        nameEdit = findViewById(R.id.administrator_name_edit);
        idCardEdit = findViewById(R.id.id_card_edit);
        levelEdit = findViewById(R.id.level_edit);
        remarksEdit = findViewById(R.id.remarks_edit);
        phoneEdit = findViewById(R.id.phone_edit);

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(this);

        submitButton = findViewById(R.id.employees_add_submit_button);
        submitButton.setOnClickListener(this);

        // Keeps the level between 1 and 10 as the user types, rewriting out-of-range values at
        // once.
        levelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                ;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // An empty field is allowed while editing, so nothing is parsed.
                if (charSequence.length() == 0) {
                    return;
                }

                // Parses the whole current text, not just the characters typed.
                int level = Integer.parseInt(charSequence + "");

                // A value of 0 becomes "1". Calling setText here re-enters this watcher with the
                // new text, which is in range, so the change settles after one pass.
                if (level == 0) {
                    charSequence = "1";
                    levelEdit.setText("1");
                    showToast("用户等级起始值为1");
                }

                // Typing 12 parses to 12, so the text becomes "10" and a toast explains the cap.
                if (level > 10) {
                    charSequence = "10";
                    levelEdit.setText("10");
                    showToast("用户等级最大为10级");
                }

                // Puts the cursor after the text, because setText moves it. charSequence was
                // replaced above, so the length matches the new text, for example 2 for "10".
                levelEdit.setSelection(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                ;
            }
        });

        // 获取SharedPreferences实例，获取user_id和login_token信息
        SharedPreferences loginState = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = loginState.getString("user_id", "");
        loginState.getString("login_token", "");
        loginState.getString("oper_id", "");

        intent = new Intent();
        toast = Toast.makeText(EmployeesAddActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
    }

    /**
     * Inflates the toast_message layout and styles its text view with the toast background and
     * white text. It then shows the message on a fresh Toast centred and offset down 200 pixels,
     * after which the shared toast field holds this custom-view toast.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_message,
                null);

        TextView textView = (TextView) layout.findViewById(R.id.text);
        textView.setBackground(getResources().getDrawable(R.drawable.mipmap_bg_toast));
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setText(message);

        toast = Toast.makeText(EmployeesAddActivity.this, "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Replaces the toast with a plain one first, since showToast may have left a custom-view toast
     * in the field and server replies are shown through setText. The request carries the cookie
     * header and the form fields, which Volley reads when it sends.
     */
    private void addEmployee() {
        // toast初始化
        toast = Toast.makeText(EmployeesAddActivity.this, "", Toast.LENGTH_SHORT);

        // 新建一个POST请求
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "addEmployee.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.log("");
                            return;
                        }

                        try {
                            // 读取response中的code，判断请求结果
                            String jsonTmp = ConvertUtil.quoteNulls(response);
                            JSONObject responseData = JSON.parseObject(jsonTmp);
                            // Code 200 shows the message for a long duration and then finishes
                            // below.
                            if (responseData.get("code").toString().equals("200")) {
                                toast.setText(responseData.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            } else if (responseData.get("code").toString().equals("401")) {
                                // Code 401 opens LoginActivity with the shared intent, then
                                // finishes this screen too.
                                toast.setText(responseData.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(EmployeesAddActivity.this, LoginActivity.class);
                                startActivity(intent);

                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            } else {
                                // Other codes leave the form open for a retry.
                                toast.setText(responseData.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();

                                return;
                            }

                            finish();

                        } catch (Exception e) {
                            // Parsing failures, such as a body that is not JSON or one without
                            // msg, are logged and the form stays open.
                            DebugLog.log("");
                            return;
                        }
                    }
                },
                new Response.ErrorListener() {
                    // Network errors, including the two-minute timeout, are only logged.
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // 若获取信息时出现错误，打印错误信息
                        DebugLog.log("");
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the stored session cookie from "lorvador.cookies" under my_Cookie, or an
                // empty string when none is stored.
                Map<String, String> headMap = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookies = sharedPreferences.getString("my_Cookie", "");
                headMap.put("Cookie", cookies);
                return headMap;
            }

            /**
             * 该方法用于重写POST请求中的<key, value>键值对
             */
            @Override
            protected Map<String, String> getParams() {
                // Level and remarks may be empty; a level that is present is already within 1 to
                // 10 because of the watcher.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("user_phone", phoneEdit.getText() + "");
                params.put("user_name", nameEdit.getText() + "");
                params.put("idcard", idCardEdit.getText() + "");
                params.put("level", levelEdit.getText() + "");
                params.put("remarks", remarksEdit.getText() + "");

                return params;
            }
        };

        int SOCKET_TIMEOUT = 120000;// 设置等待数据超时时间2分钟
        // Zero retries with backoff 1.0, so a slow server is waited on once for up to the timeout
        // and the post is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(SOCKET_TIMEOUT, 0, 1.0f));

        // 将POST请求添加到请求队列中
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                finish();
                break;
            case R.id.employees_add_submit_button:
                // Name, ID card and phone must be non-empty; level and remarks are optional, and
                // when a check fails no request is made.
                if ((nameEdit.getText() + "").isEmpty() ||
                        (idCardEdit.getText() + "").isEmpty() ||
                        (phoneEdit.getText() + "").isEmpty()) {
                    showToast("");
                    return;
                }

                addEmployee();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_add);

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Runs after setContentView so findViewById can locate the form views.
        initViews();
    }
}
