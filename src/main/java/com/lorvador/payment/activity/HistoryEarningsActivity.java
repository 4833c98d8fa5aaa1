/*
 * Shows the signed-in user's earnings for one year, month by month, and lets the user step between
 * years. onCreate reads the user id and login token from the lorvador.User preferences, sets
 * currentYear and selectedYear to the device's current year, and posts a request for the
 * registration date. Each onStart and each year step posts a request for that year's earnings, and
 * the reply's data array fills the list. Both requests send the same cookie header and
 * credentials, and on code 401 either one sends the user to LoginActivity. Year stepping hides the
 * previous-year control at the registration year and the next-year control at the current year.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.MonthAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

//历史收益 明细
public class HistoryEarningsActivity extends Activity implements View.OnClickListener {

    private String logTag = "HistoryEarningsActivity";

    private RequestQueue requestQueue;
    /**
     * Holds whichever request was built last; both request methods assign it just before adding it
     * to the shared queue.
     */
    private StringRequest request;
    /**
     * One Intent, reused for the jump to LoginActivity when a reply has code 401.
     */
    private Intent intent;
    /**
     * One Toast created in onCreate and reused; its text, gravity and duration are set each time a
     * 401 message is shown.
     */
    private Toast toast;

    private RecyclerView earningsList;   //历史月分收益 列表
    private ImageButton backButton;  //返回按钮

    private TextView prevYearText;  //上一年 年份text
    private TextView nextYearText;  //下一年 年份text
    private TextView yearText;  //当前选择的年份text
    private LinearLayout prevYearLayout;  //上一年 layout
    private LinearLayout nextYearLayout;  //下一年 layout

    private MonthAdapter earningsAdapter;

    /**
     * This same array instance is handed to earningsAdapter in initViews, and
     * requestHistoryEarnings refills it in place.
     */
    private JSONArray earningsData;   //历史收益列表的数据
    /**
     * Fixed when the activity is created; onClick hides the next-year control once selectedYear
     * equals it.
     */
    private int currentYear;  //当前的年份
    /**
     * Sent as the year parameter of the earnings request; only onClick changes it, one year per
     * click.
     */
    private int selectedYear;  //选择的年份
    /**
     * Taken from the first four characters of the registration date. It stays 0 until that reply
     * arrives, so until then the equality checks never hide the previous-year control.
     */
    private int registYear;   //用户注册的年份
    private String userId;
    private String loginToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_earnings);
        //设置Android状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Both values are read once; a missing key gives an empty string, which is still sent as a
        // form field.
        SharedPreferences sharedPref = this.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPref.getString("user_id", "");
        loginToken = sharedPref.getString("login_token", "");

        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);  //当个日历的年份
        selectedYear = calendar.get(Calendar.YEAR);   //当前的年份
        Log.e(logTag, "*******************  当前年 year = " + selectedYear);

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        // This runs before initViews, yet its listener uses the year views. Volley delivers the
        // reply on the main thread after onCreate returns, so the views exist by then.
        requestRegistTime();

        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the list reloads for the
        // year currently selected.
        requestHistoryEarnings();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.history_earnings_back);
        backButton.setOnClickListener(this);
        prevYearLayout = (LinearLayout) findViewById(R.id.history_earnings_prev_layout);
        prevYearLayout.setOnClickListener(this);
        nextYearLayout = (LinearLayout) findViewById(R.id.history_earnings_next_layout);
        nextYearLayout.setOnClickListener(this);

        prevYearText = (TextView) findViewById(R.id.history_earnings_text_prev);
        yearText = (TextView) findViewById(R.id.history_earnings_text_year);
        nextYearText = (TextView) findViewById(R.id.history_earnings_text_next);

        earningsList = (RecyclerView) findViewById(R.id.earnings_month_list);
        earningsList.setLayoutManager(new LinearLayoutManager(this));
        // Stays empty until the first successful earnings reply.
        earningsData = new JSONArray();
        earningsAdapter = new MonthAdapter(HistoryEarningsActivity.this, earningsData);
        earningsList.setAdapter(earningsAdapter);
    }
    /****************************************************************网络请求**********************************************************************/
    private void requestRegistTime() {
        // 获取用户注册的时间
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getUserRegistTime.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged; the year labels are not filled in that
                        // case.
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 用户注册时间 返回数据失败 response = null ");
                            return;
                        }
                        try {
                            // Every bare null in the body becomes the string "null", so fields
                            // read through get(...).toString() give text rather than null.
                            JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            if (jsonObject.get("code").toString().equals("200")) {
                                // Example: a data string beginning with 2017 gives registYear
                                // 2017. A shorter or non-numeric string throws and lands in the
                                // catch below.
                                registYear = Integer.parseInt(jsonObject.getString("data").substring(0, 4));
                                // The labels show selectedYear between its two neighbours; for
                                // 2020 they read 2019年, 2020年 and 2021年.
                                yearText.setText(selectedYear + "年");
                                prevYearText.setText((selectedYear - 1) + "年");
                                nextYearText.setText((selectedYear + 1) + "年");
                                if (registYear == selectedYear) {
                                    prevYearLayout.setVisibility(View.INVISIBLE);  //不让选择上一年
                                } else {
                                    prevYearLayout.setVisibility(View.VISIBLE);
                                }

                            } else if (jsonObject.get("code").toString().equals("401")) {
                                // Code 401: show the server's msg in a long toast near the bottom,
                                // then open LoginActivity with the slide animation and close this
                                // screen.
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(HistoryEarningsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                                finish();
                            } else {
                                // Any other code is only logged, and the labels keep whatever they
                                // showed before.
                                Log.e(logTag, "*************** 用户注册时间 msg = " + jsonObject.get("msg"));
                            }
                        } catch (Exception e) {
                            // A parse error, a missing code field or a failed year conversion ends
                            // here and is only logged.
                            Log.e(logTag, "****************获取用户注册时间 数据格式或程序出错了");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure is only logged; registYear then stays 0.
                Log.e(logTag, "**************** 用户注册时间 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the stored cookie string from lorvador.cookies; if none is saved, the
                // header value is empty.
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", HistoryEarningsActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // POST form fields that identify the user to the registration lookup.
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 历史收益明细
     */
    private void requestHistoryEarnings() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getHistoryEarnings.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 历史收益明细 返回空数据 response = null");
                            return;
                        }
                        try {
                            // Uses the same parsing path as the registration reply, so the same
                            // field reads apply.
                            JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            if (jsonObject.get("code").toString().equals("200")) {
                                // The array is refilled in place rather than replaced, and
                                // notifyDataSetChanged then makes the adapter built on it redraw.
                                earningsData.clear();
                                earningsData.addAll(jsonObject.getJSONArray("data"));
                                earningsAdapter.notifyDataSetChanged();
                                // A year with no rows hides the list instead of showing it empty;
                                // INVISIBLE keeps its space in the layout.
                                if (earningsData.size() != 0) {
                                    earningsList.setVisibility(View.VISIBLE);
                                } else {
                                    earningsList.setVisibility(View.INVISIBLE);
                                }
                            } else if (jsonObject.get("code").toString().equals("401")) {
                                toast.setText(jsonObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(HistoryEarningsActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                                finish();
                            } else {
                                Log.e(logTag, "历史收益明细 msg = " + jsonObject.get("msg"));
                                // Any other code hides the list, but earningsData keeps the
                                // previous rows until the next successful reply.
                                earningsList.setVisibility(View.INVISIBLE);
                            }

                        } catch (Exception e) {
                            Log.e(logTag, "****************历史收益明细 数据格式或程序出错了");
                            // Bad JSON, a missing code or a data value that is not an array ends
                            // here and hides the list.
                            earningsList.setVisibility(View.INVISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "**************** 收益明细 请求api失败 error = " + error.getMessage());
                // On a network or HTTP failure the list is hidden, and its old rows stay in
                // earningsData.
                earningsList.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", HistoryEarningsActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                // selectedYear is read when Volley builds the body, not when the request object is
                // created.
                map.put("year",selectedYear+"");    //  例如 year= 2017
                return map;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Both year cases follow the same pattern: move selectedYear by one, relabel, reset both
        // controls' visibility, then fetch that year.
        switch (view.getId()) {
            case R.id.history_earnings_next_layout:
                // Example with currentYear 2020 and registYear 2018: from 2019 this gives 2020 and
                // labels 2019年, 2020年, 2021年. It keeps the previous control and hides the next
                // one.
                selectedYear++;  //年份 +1
                yearText.setText(selectedYear + "年");
                prevYearText.setText((selectedYear - 1) + "年");
                nextYearText.setText((selectedYear + 1) + "年");
                if (registYear == selectedYear) {
                    prevYearLayout.setVisibility(View.INVISIBLE);      //不让选择上一年
                } else {
                    prevYearLayout.setVisibility(View.VISIBLE);
                }
                // The next control is hidden only on equality with currentYear, which is where a
                // forward step must stop.
                if (selectedYear != currentYear) {
                    nextYearLayout.setVisibility(View.VISIBLE);
                } else {
                    nextYearLayout.setVisibility(View.INVISIBLE);    //不让选择下一年
                }
                // Fetches the newly selected year's earnings through the same request path as
                // onStart.
                requestHistoryEarnings();
                break;

            case R.id.history_earnings_prev_layout:
                // Same example going back: from 2019 this gives 2018, which equals registYear, so
                // the previous control is hidden and the next one shown.
                selectedYear--;  //年份 -1
                yearText.setText(selectedYear + "年");
                prevYearText.setText((selectedYear - 1) + "年");
                nextYearText.setText((selectedYear + 1) + "年");
                if (registYear == selectedYear) {
                    prevYearLayout.setVisibility(View.INVISIBLE);      //不让选择上一年
                } else {
                    prevYearLayout.setVisibility(View.VISIBLE);
                }
                if (selectedYear != currentYear) {
                    nextYearLayout.setVisibility(View.VISIBLE);
                } else {
                    nextYearLayout.setVisibility(View.INVISIBLE);    //不让选择下一年
                }
                requestHistoryEarnings();
                break;

            case R.id.history_earnings_back:
                // Leaves with the same slide animation used on the 401 path.
                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                finish();
                break;

        }
    }


}
