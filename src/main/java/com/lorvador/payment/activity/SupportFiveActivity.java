/*
 * Fetches one record for the stored user id from "fourSchedule.action", with type fixed to "2",
 * and shows its fields in text views. The response listener and the action button share two
 * fields: loaded and message. After a 200 response the button opens SupportListActivity with
 * supportType "3". Before any response, or after any code other than 200 or 401, the button only
 * toasts the last server message. On 401 the screen redirects to login and finishes. initViews
 * binds the views and listeners before it starts the only load, so the callback always finds its
 * views.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.lorvador.payment.custom.ConvertUtil;

import app.log.debug.util.DebugLog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class SupportFiveActivity extends Activity {
    /**
     * Refers to this activity, so the anonymous listeners can use it as their Context.
     */
    private SupportFiveActivity activity;
    private String userId;
    private ConstraintLayout rootLayout;
    private ImageButton backButton;
    private TextView numsView;
    private TextView typeView;
    private TextView fiveLevelView;
    private TextView userLevelView;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView updateTimeView;
    private TextView validView;
    private ImageButton actionButton;

    private RequestQueue queue;
    private StringRequest request;
    private Intent intent;
    /**
     * Becomes true only on code 200 and false again on any code other than 200 or 401; network
     * errors and parse exceptions leave it as it was.
     */
    private boolean loaded;
    /**
     * Stays empty until a non-success response sets it, so a tap before any response shows an
     * empty toast.
     */
    private String message = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_five);
        activity = this;
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // An empty id is used when none is stored, and it is still sent.
        userId = activity.getSharedPreferences("lorvador.User", MODE_PRIVATE).getString("user_id", "");
        initViews();
    }

    /**
     * 初始化控件
     */

    private void initViews() {
        intent = new Intent();
        queue = PaymentApplication.getInstance().getRequestQueue();

        rootLayout = (ConstraintLayout) findViewById(R.id.root_layout);
        backButton = (ImageButton) findViewById(R.id.back_button);
        // The translucent status bar lets content draw beneath it, so the root is padded down by
        // the status bar height.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        numsView = (TextView) findViewById(R.id.nums_text_view);
        typeView = (TextView) findViewById(R.id.type_text_view);
        fiveLevelView = (TextView) findViewById(R.id.five_level_text_view);
        userLevelView = (TextView) findViewById(R.id.user_level_text_view);
        startTimeView = (TextView) findViewById(R.id.start_time_text_view);
        endTimeView = (TextView) findViewById(R.id.end_time_text_view);
        updateTimeView = (TextView) findViewById(R.id.update_time_text_view);
        validView = (TextView) findViewById(R.id.is_valid_text_view);
        actionButton = (ImageButton) findViewById(R.id.action_button);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks navigation until a successful load and explains why with the last server
                // message.
                if (!loaded) {
                    PaymentApplication.showToast(activity, message + "");
                    return;
                }
                intent.setClass(activity, SupportListActivity.class);
                intent.putExtra("supportType", "3");
                startActivity(intent);
            }
        });
        // Data loads once from onCreate; returning to this screen does not refresh it.
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "fourSchedule.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Logs the raw body before any checks.
                DebugLog.log(s + "");
                if (s.equals("")) {
                    DebugLog.error("");
                } else {
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(s));
                        if (object.get("code").toString().equals("200")) {
                            // Set as soon as the code is 200, before the fields are read.
                            loaded = true;
                            JSONObject dataObject = JSON.parseObject(object.get("data") + "");
                            // Each field is turned into text with + "", so a missing key displays
                            // as "null".
                            String nums = dataObject.get("nums") + "";
                            String type = dataObject.get("type") + "";
                            String fiveLevel = dataObject.get("five_level") + "";
                            String userLevel = dataObject.get("user_level") + "";
                            String startTime = dataObject.get("start_time") + "";
                            String endTime = dataObject.get("end_time") + "";
                            String updateTime = dataObject.get("update_time") + "";
                            String isValid = dataObject.get("is_valid") + "";

                            numsView.setText(nums + "");

                            // "0" selects one label and every other value, including "null",
                            // selects the other; is_valid below follows the same rule.
                            if (type.equals("0")) {
                                typeView.setText("");
                            } else {
                                typeView.setText("");
                            }

                            fiveLevelView.setText(fiveLevel + "");
                            userLevelView.setText(userLevel + "");
                            startTimeView.setText(startTime + "");
                            endTimeView.setText(endTime + "");
                            updateTimeView.setText(updateTime + "");

                            if (isValid.equals("0")) {
                                validView.setText("");
                            } else {
                                validView.setText("");
                            }
                        } else if (object.get("code").toString().equals("401")) {
                            PaymentApplication.showToast(activity, object.get("msg") + "");
                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_left_to_middle, R.anim.activity_out_middle_to_right);
                            finish();
                        } else {
                            // Any other code clears every view and keeps the message for later
                            // button taps.
                            loaded = false;
                            message = object.get("msg") + "";
                            numsView.setText("");
                            typeView.setText("");
                            fiveLevelView.setText("");
                            userLevelView.setText("");
                            startTimeView.setText("");
                            endTimeView.setText("");
                            updateTimeView.setText("");
                            validView.setText("");
                            DebugLog.error(object.get("msg") + "");
                            PaymentApplication.showToast(activity, object.get("msg") + "");
                        }
                    } catch (Exception e) {
                        // Parse failures are logged without their detail and leave loaded
                        // unchanged.
                        DebugLog.error("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // getMessage may be null, which logs as "null"; loaded and message stay as they
                // were.
                DebugLog.error(volleyError.getMessage() + "");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("type", "2");
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", sp.getString("my_Cookie", ""));
                return headers;
            }
        };
        queue.add(request);
    }

}
