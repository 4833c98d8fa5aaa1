/*
 * Shows the support funds screen. On every onStart it posts the stored user id and token, then
 * fills in the usable and total amounts and a repayment line built from the current month.
 * initView reads the credentials and binds views and listeners, and creates the intent, toast and
 * request queue that loadMoney and onClick use. Taps are routed from a single onClick: the bill,
 * limit and protocol entries open other screens through the shared intent field, the back button
 * finishes, and one entry shows a custom toast. A 401 code sends the user to LoginActivity and
 * closes this screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SupportMoneyActivity extends Activity implements View.OnClickListener {
    private String tag = SupportMoneyActivity.this + "";
    private String userId = "", loginToken = "";
    private int month =0;//当前月份
    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;

    private TextView usableMoneyView, repayView, monthView, supportView,totalMoneyView;//可用、当月待还金额、月份、协议、总额
    private Button billButton;//账单
    private LinearLayout billLayout, limitLayout;//账单、额度
    private ImageButton backButton;//返回按钮
    private TextView protocolView,optimizeView;//协议、优化

    /**
     * Must run after setContentView, since it looks up views by id and registers this activity as
     * their click listener.
     */
    private void initView() {
        SharedPreferences user = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = user.getString("user_id", "");
        loginToken = user.getString("login_token", "");
        user.getString("oper_id", "");
        intent = new Intent();
        toast = Toast.makeText(SupportMoneyActivity.this, "", Toast.LENGTH_SHORT);
        // All requests from this screen go through the application-wide Volley queue.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        usableMoneyView = findViewById(R.id.TxtBalance);
        repayView = findViewById(R.id.TxtRepayment);
        billButton = findViewById(R.id.BtnRepayment);billButton.setOnClickListener(this);
        monthView = findViewById(R.id.TxtTime);
        billLayout = findViewById(R.id.billLayout); billLayout.setOnClickListener(this);

        totalMoneyView = findViewById(R.id.TxtLimit);
        limitLayout = findViewById(R.id.limitLayout); limitLayout.setOnClickListener(this);

        LinearLayout supportLayout = findViewById(R.id.accountLayout);
        TextView textView = findViewById(R.id.TxtTitle);
        backButton = findViewById(R.id.ImgFinish); backButton.setOnClickListener(this);
        protocolView = findViewById(R.id.TxtRule);protocolView.setOnClickListener(this);
        ConstraintLayout toolbar = findViewById(R.id.titleLayout);
        optimizeView = findViewById(R.id.TxtSchedule);optimizeView.setOnClickListener(this);

        supportView = findViewById(R.id.TxtRegulation);supportView.setOnClickListener(this);
    }

    //请求余额、月份、已扶持
    private void loadMoney() {
        // A fresh toast is created for each load, so the text and gravity set in the callback
        // apply to one object.
        toast = Toast.makeText(SupportMoneyActivity.this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and the amount views keep their previous text.
                if (response.equals("")) {
                    Log.e(tag, "");
                } else {
                    try {
                        // A body without code, msg or data makes get or toString throw, and that
                        // exception ends in the catch below, which only logs it.
                        JSONObject responseInfo = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (responseInfo.get("code").toString().equals("200")) {//返回成功
                            // Missing fields in data show as the text "null", because null + ""
                            // yields "null".
                            JSONObject data = JSON.parseObject(responseInfo.get("data") + "");
                            usableMoneyView.setText(data.get("usable_money") + "");
                            totalMoneyView.setText(data.get("total_money") + "");
                            // The month comes from the device clock, not the server.
                            // Calendar.MONTH is zero-based, and because Java evaluates left to
                            // right, the int addition happens before any string joining. In March,
                            // get returns 2, 2 + 1 gives 3, and the line starts with 3 followed by
                            // the fixed text and repay_money.
                            Calendar date = Calendar.getInstance();
                            repayView.setText(date.get(Calendar.MONTH) + 1 + "月15日前还款   本月待还 " + data.get("repay_money")+"");
                            monthView.setText(date.get(Calendar.MONTH) + 1 +"");
                        } else if (responseInfo.get("code").toString().equals("401")) {//返回token过期 需要重新登录
                            toast.setText(responseInfo.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // Reuses the shared intent and finishes, so back from the login screen
                            // does not return here.
                            intent.setClass(SupportMoneyActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            finish();
                        } else {
                            toast.setText(responseInfo.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);//显示的时间短
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "****************扶持金信息 数据格式或程序出错了 e = " + e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {//设置请求头
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                // The Cookie header is read from the cookies preferences under my_Cookie, or is
                // empty when nothing is stored.
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both values were read in initView and are empty strings when the user
                // preferences lack them.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(request);
    }


    @Override public void onClick(View view) {
        // Each click starts from a new Toast, and only the TxtSchedule branch uses it.
        toast = Toast.makeText(SupportMoneyActivity.this, "", Toast.LENGTH_SHORT);
        switch (view.getId()) {
            case R.id.BtnRepayment:
            // The repayment button and the bill row share this branch, so both open the bill
            // screen.
            case R.id.billLayout:
                intent.setClass(this, SupportBillActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.limitLayout:
                intent.setClass(this, SupportLimitActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.TxtRule:
            case R.id.TxtRegulation:
                intent.setClass(this, RegisterProtocolActivity.class);
                // Because intent is a shared field, this type extra stays on it when the same
                // object is later reused to open the bill or limit screen.
                intent.putExtra("type", "8");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
            case R.id.ImgFinish:
                // The transition is set before finish, so the slide animation plays as the screen
                // closes.
                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.TxtSchedule:
                // Builds a toast from a custom layout with a drawable background and white text,
                // showing a fixed notice centered 200 pixels below the middle.
                View view1 = getLayoutInflater().inflate(R.layout.toast_add_cart, null);
                TextView tv=view1.findViewById(R.id.text);
                tv.setBackground(getResources().getDrawable(R.drawable.shape_toast_bgd));
                tv.setTextColor(getResources().getColor(R.color.white));
                tv.setText("该功能正在优化中...");
                toast.setGravity(Gravity.CENTER, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setView(view1);toast.show();
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_money);
        QMUIStatusBarHelper.translucent(this);
        // Dark mode for the status bar here, where the limit screen uses light mode.
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        initView();
        Calendar date = Calendar.getInstance();
        int year = date.get(Calendar.YEAR);
        // Holds 1 to 12; January gives 0 + 1 = 1.
        month = date.get(Calendar.MONTH) + 1;//0-11
        String m=month<10?"0"+month:""+month;
    }

    @Override protected void onStart() {
        super.onStart();
        // Running the load in onStart means the amounts refresh whenever the user returns from the
        // bill, limit or protocol screen.
        loadMoney();//请求金额
    }
}
