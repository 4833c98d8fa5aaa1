/*
 * Collects a recruit recommendation in a form and posts it with the user's credentials to
 * recruitSubmit.action. The submit button first runs checkInputs; only a passing form calls
 * submitRecruit. The reply then decides what happens: 200 shows the message and closes the screen,
 * 401 shows it, opens LoginActivity and closes, and any other code shows it and keeps the form
 * open. dispatchTouchEvent hides the soft keyboard when a press lands outside the focused
 * EditText.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

public class OperatingRecruitActivity extends Activity implements View.OnClickListener {

    /**
     * Built from the instance's toString, so each instance's log tag carries its class name and
     * hash.
     */
    private String logTag = this + " Log 输出";

    private ImageButton backButton;
    private Button submitButton;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText companyNameInput;
    private EditText companyScaleInput;
    private EditText cityInput;
    private EditText intentionInput;

    /**
     * Read from the "lorvador.User" preferences in initViews, with an empty string when missing.
     */
    private String userId = "";
    private String loginToken = "";

    /**
     * 申明 请求工列
     */
    private RequestQueue requestQueue;

    /*
        申明 链接请求
     */
    private StringRequest request;

    /*
        申明 Toast 提示框
     */
    private Toast toast;

    /*
        申明 Intent 实例
     */
    private Intent loginIntent;

    /**
     * The back and submit buttons share this activity as their listener, and onClick tells them
     * apart by view id.
     */
    private void initViews() {

        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");

        loginIntent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.ibtn_activity_operating_center_back);
        backButton.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.et_activity_operating_recruit_recommend_name);
        phoneInput = (EditText) findViewById(R.id.et_activity_operating_recruit_recommend_phone);
        companyNameInput = (EditText) findViewById(R.id.et_activity_operating_recruit_company_name);
        companyScaleInput = (EditText) findViewById(R.id.et_activity_operating_recruit_company_scale);
        cityInput = (EditText) findViewById(R.id.et_activity_operating_recruit_city);
        intentionInput = (EditText) findViewById(R.id.et_activity_operating_intention_explain);

        submitButton = (Button) findViewById(R.id.btn_activity_operating_recruit_submit);
        submitButton.setOnClickListener(this);
    }

    /**
     * Returns false at the first failed rule, and the form is not sent. The intention field is not
     * checked, so it may be empty.
     */
    private boolean checkInputs() {

        if (nameInput.getText().toString().isEmpty()) return false;
        if (phoneInput.getText().toString().isEmpty()) return false;
        // Only a minimum length is enforced, counting characters: "1380013800" (10 characters)
        // fails and "13800138000" passes, but longer or non-digit text also passes.
        if (phoneInput.getText().length() < 11) return false;
        if (companyNameInput.getText().toString().isEmpty()) return false;
        if (companyScaleInput.getText().toString().isEmpty()) return false;
        if (cityInput.getText().toString().isEmpty()) return false;

        return true;
    }

    /**
     * 提交招募信息
     */
    private void submitRecruit() {

        /*
          发起网络请求
         */
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "recruitSubmit.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // An empty reply is only logged; the form stays open with its contents.
                if (response.equals("")) {

                    Log.e(logTag, "****************运营中心 请求数据返回数据 response = null");
                }else {

                    try {

                        // Every bare null value is quoted so a null msg can be shown as text.
                        JSONObject responseObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // On 200 the message is shown and control falls through to finish below.
                        if (responseObject.get("code").toString().equals("200")) {

                            toast.setText(responseObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            overridePendingTransition(R.anim.main_close_enter_animator, R.anim.main_close_exit_animator);

                        } else {

                            // A 401 also falls through to finish after LoginActivity has been
                            // started.
                            if (responseObject.get("code").toString().equals("401")) {

                                toast.setText(responseObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                loginIntent.setClass(OperatingRecruitActivity.this, LoginActivity.class);
                                startActivity(loginIntent);

                                overridePendingTransition(R.anim.main_close_enter_animator, R.anim.main_close_exit_animator);

                            }else {

                                toast.setText(responseObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                // Returning here skips finish, so the user can correct the form
                                // and submit again.
                                return;
                            }
                        }

                        // Reached only for codes 200 and 401.
                        finish();

                    }catch (Exception e) {

                        // Also reached when code or msg is missing; the form stays open and no
                        // message is shown.
                        Log.e(logTag, "****************运营中心 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network failures are only logged, and the form stays open.
                Log.e(logTag, "****************运营中心 请求api失败 error = " + volleyError.toString());
            }
        }) {

            /**
             * 请求头中携带 Cookie
             */
            @Override
            public Map<String, String> getHeaders() {

                // The cookie is read from preferences for each request; a missing cookie sends an
                // empty header.
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                HashMap<String, String> head = new HashMap<>();
                head.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return head;
            }

            /**
             * Post 数据请求
             */
            @Override
            protected Map<String, String> getParams() {

                // The fields are read when Volley builds the body, not when submit is tapped.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("name", nameInput.getText().toString() + "");
                params.put("phone", phoneInput.getText().toString() + "");
                params.put("company_name", companyNameInput.getText().toString() + "");
                params.put("company_scale", companyScaleInput.getText().toString() + "");
                params.put("city", cityInput.getText().toString() + "");
                params.put("intention_explain", intentionInput.getText().toString() + "");

                return params;
            }
        };

        /*
            将链接请求添加到 请求工列
         */
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_recruit);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
    }

    /**
     * 判断触摸点是否在 EditText 之外
     */
    public boolean isOutsideEditText(View v, MotionEvent event) {

        // Only an EditText counts. A null focus or any other view returns false, so the keyboard
        // is left as is. The bounds are strict: for a field at window position (40,300) with size
        // 600x120, a press at (100,500) is outside, and one exactly at x=40 also counts as
        // outside.
        if ((v != null) && (v instanceof EditText)) {

            int[] coordinate = {0, 0};
            v.getLocationInWindow(coordinate);

            int left = coordinate[0];
            int top = coordinate[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            /*
              判断是否在编辑框外区域
             */
            return !((event.getX() > left) && (event.getX() < right) && (event.getY() > top) && (event.getY() < bottom));

        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only the initial press is checked. The focused view is looked up before the press moves
        // focus to a new view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            /*
             在屏幕上获取焦点
             */
            View view = getCurrentFocus();

            /*
             判断是否是在编辑框外的区域隐藏键盘
             */
            if (isOutsideEditText(view, event)) {

                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {

                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }

        // Every other action goes to the window first and falls back to onTouchEvent when the
        // window does not consume it.
        if (getWindow().superDispatchTouchEvent(event)) {

            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.ibtn_activity_operating_center_back:
                overridePendingTransition(R.anim.main_close_enter_animator, R.anim.main_close_exit_animator);
                finish();
                break;

            case R.id.btn_activity_operating_recruit_submit:
                // An incomplete form shows a toast and sends nothing.
                if (checkInputs()) {
                    submitRecruit();
                }else {
                    toast.setText("请将招募信息填写完整");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
                break;

        }
    }
}
