/*
 * Shows trade volume totals in two sections, an "own" section and a "facilitator" section, each as
 * a figure in units of ten thousand plus a collapsible list of rows. onCreate reads the stored
 * login data and the launching intent's extras, builds the views in initViews, and then picks one
 * of four loaders from the "type", "date" and "userId" extras. Each loader posts a form request
 * through the application's shared Volley queue with the saved cookie. Its response handler parses
 * the JSON with fastjson and, on success, refills the shared list arrays and total labels. onClick
 * handles the back button and the two list toggles.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lorvador.payment.adapter.StatisticsAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnClickListener itself, so the back button and both list toggles share one onClick
 * that dispatches by view id.
 */
public class TotalTradeTypeActivity extends Activity implements View.OnClickListener {

    //header
    private Intent intent;
    private ImageButton backButton;
    private TextView titleView;

    /**
     * Mode code from the launching intent: "0" means all-time totals, "101" means a team's month,
     * and any other value is read as a date. onCreate calls equals on it, so the extra must be
     * present.
     */
    private String type;//统计类型
    private String logTag = "TotalTradeTypeActivity";
    private String userId;
    private String loginToken;
    /**
     * The timed loaders send date as the "date" form field, and its length picks the daily or
     * monthly title. Only the team loader sends teammateId, as user_id. Both fields start as empty
     * strings but onCreate replaces them with the intent extras.
     */
    private String date = "", timeText, teammateId = "";

    private TextView timeLabel;
    private TextView ownTotalView, facilitatorTotalView;
    private RecyclerView ownRecycler, facilitatorRecycler;
    /**
     * Row data for the two recyclers. The loaders clear and refill these same instances instead of
     * assigning new arrays, so the objects handed to the adapters in initViews are the ones that
     * get the new rows.
     */
    private JSONArray ownList, facilitatorList;
    private RelativeLayout ownListToggle, facilitatorListToggle;

    private StatisticsAdapter ownAdapter, facilitatorAdapter;
    /**
     * One Toast is reused for every server message. Its text, gravity and duration are set before
     * each show, so each message replaces the previous one.
     */
    private Toast toast;
    /**
     * Each loader stores its newly built request here before queuing it, so this holds only the
     * most recent one.
     */
    private StringRequest request;
    private RequestQueue requestQueue;

    /**
     * Employee whose figures are requested. onCreate sets it by appending "" to the "userId"
     * extra, so a missing extra becomes the four-character string "null", which onCreate treats
     * the same as empty.
     */
    private String targetUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_total_trade_type);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        //读取储存的登录信息
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // Missing keys fall back to empty strings, and those are posted unchanged as user_id and
        // login_token.
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        type = getIntent().getStringExtra("type");
        date = getIntent().getStringExtra("date");
        timeText = getIntent().getStringExtra("time_text");
        teammateId = getIntent().getStringExtra("teammate_id");
        targetUserId = getIntent().getStringExtra("userId") + "";

        // initViews must run before any loader, because the loaders use the request queue, toast,
        // intent, list arrays and adapters it creates.
        initViews();

        // Example: type "101" shows the month title and the time text and queries the team
        // endpoint with teammate_id. A type holding a date string falls through to the last
        // branch.
        if (type.equals("0")) {//0 全部
            titleView.setText("交易总量");
            timeLabel.setVisibility(View.GONE);
            loadTradingVolume();
        } else if (type.equals("101")) {//101 团队当月的交易总量
            titleView.setText("当月交易总量");
            timeLabel.setText(timeText);
            timeLabel.setVisibility(View.VISIBLE);
            loadTeamVolumeByTime();
        } else {//日期格式
            date = getIntent().getStringExtra("date");
            // Only the length decides here: a date of nine or more characters gets the daily
            // title, and eight or fewer gets the monthly one. The string itself is sent to the
            // server unchanged.
            if (date.length() > 8) {//当日
                titleView.setText("当日交易总量");
            } else {//当月
                titleView.setText("当月交易总量");
            }
            timeLabel.setText(timeText);
            timeLabel.setVisibility(View.VISIBLE);
            // An employee id that is empty or the literal "null" loads the user's own figures. Any
            // other value queries that employee through get_user_id.
            if (targetUserId.isEmpty() || targetUserId.equals("null"))
                loadVolumeByTime();
            else loadEmployeeVolumeByTime();
        }
    }

    /**
     * All-time totals for the logged-in user. It posts user_id and login_token and fills both
     * sections on code 200. On code 401 it shows the server message, opens LoginActivity and
     * finishes this screen.
     */
    private void loadTradingVolume() {
        //获取 自己 和 服务商 的交易总量
        int method = Request.Method.POST;
        // The endpoint name is appended to baseUrl with no separator added, so baseUrl has to end
        // with one.
        String url = PaymentApplication.baseUrl + "queryTradingVolume.action";
        request = new StringRequest(method, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and the totals and lists keep their previous
                // content.
                if (response.equals("")) {
                    Log.e(logTag, "**************** 服务商总数 null ");
                } else {
                    // Every bare null is wrapped in quotes before parsing. Null fields therefore
                    // arrive as the string "null" rather than as JSON null.
                    String responseStr = ConvertUtil.quoteNulls(response);
                    try {
                        JSONObject obj = JSON.parseObject(responseStr);
                        // Appending "" turns the code into text whatever its JSON type, so a
                        // numeric 200 and a string "200" both match. A missing code becomes "null"
                        // and falls to the message branch.
                        String status = obj.get("code") + "";
                        if (status.equals("200")) {
                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            JSONObject data = obj.getJSONObject("data");

                            JSONObject own = data.getJSONObject("own");
                            // count is divided by ten thousand and shown with two decimals and the
                            // 万 unit. A count of 123456 gives 12.3456, printed as "12.35 万". Zero
                            // prints "0.00 万" because the pattern forces the leading digit.
                            ownTotalView.setText(decimalFormat.format(own.getFloat("count")/ 10000) + " 万");
                            // clear runs before addAll so that a repeated load replaces the rows
                            // instead of appending to them. notifyDataSetChanged then redraws the
                            // whole list.
                            ownList.clear();
                            ownList.addAll(own.getJSONArray("list"));
                            ownAdapter.notifyDataSetChanged();

                            // The own section is already updated when this lookup runs. A response
                            // without facilitator therefore updates only the own half before the
                            // catch below logs the failure.
                            JSONObject facilitator = data.getJSONObject("facilitator");
                            facilitatorTotalView.setText(decimalFormat.format(facilitator.getFloat("count")/ 10000) + " 万");
                            facilitatorList.clear();
                            facilitatorList.addAll(facilitator.getJSONArray("list"));
                            facilitatorAdapter.notifyDataSetChanged();

                        } else if (status.equals("401")) {//用户信息过期,请重新登陆
                            // The expiry message uses LENGTH_LONG, while other server messages use
                            // LENGTH_SHORT.
                            toast.setText(obj.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // The shared intent from initViews gets the LoginActivity target here.
                            // finish removes this screen, so going back from the login screen does
                            // not return to it.
                            intent.setClass(TotalTradeTypeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            finish();
                        } else {
                            toast.setText(obj.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Any parse failure or missing field (data, own, facilitator, count or
                        // list) lands here and is only logged. Whatever was updated before the
                        // failure stays on screen.
                        Log.e(logTag, "****************获取整个总的服务商总数 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors and timeouts are only logged, and the user sees no message.
                Log.e(logTag, "****************按日查询数据 请求 api 失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The cookie is read from preferences when Volley asks for headers, not when the
                // request is built. If none is saved, an empty Cookie value is sent.
                Map<String, String> headers = new HashMap<>();
                //读取本地保存的cookie信息
                SharedPreferences sp1 = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp1.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form fields of the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        // Two-minute timeout, zero retries and a backoff of 1.0. A slow server therefore produces
        // one error callback after 120000 ms instead of a resent request.
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Creates the shared helpers (the intent, the reusable toast and the application's request
     * queue), wires the three click targets to onClick, and binds each recycler to an empty
     * JSONArray through its own StatisticsAdapter.
     */
    private void initViews() {
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.type_back);
        backButton.setOnClickListener(this);
        ownListToggle = findViewById(R.id.own_list_toggle);
        ownListToggle.setOnClickListener(this);
        facilitatorListToggle = findViewById(R.id.facilitator_list_toggle);
        facilitatorListToggle.setOnClickListener(this);

        titleView = findViewById(R.id.total_type_title);

        timeLabel = findViewById(R.id.time_label);

        ownTotalView = findViewById(R.id.own_total);
        facilitatorTotalView = findViewById(R.id.facilitator_total);

        ownRecycler = findViewById(R.id.own_trading_recycler);
        facilitatorRecycler = findViewById(R.id.facilitator_trading_recycler);

        // Vertical scrolling is turned off on the layout manager, so drags never scroll these
        // lists themselves.
        ownRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;//屏蔽RecyclerView的滚动事件
            }
        });
        facilitatorRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;//屏蔽RecyclerView的滚动事件
            }
        });

        // The array is created before the adapter, so the adapter is built around the same
        // instance the loaders later refill.
        ownList = new JSONArray();
        ownAdapter = new StatisticsAdapter(this, ownList);
        ownRecycler.setAdapter(ownAdapter);

        facilitatorList = new JSONArray();
        facilitatorAdapter = new StatisticsAdapter(this, facilitatorList);
        facilitatorRecycler.setAdapter(facilitatorAdapter);
    }

    /**
     * Team totals for a time period. Unlike the other loaders, it posts teammateId as user_id with
     * the date and sends no login_token.
     */
    private void loadTeamVolumeByTime() {
        //获取 团队成员 和 服务商 在指定时间的交易总量
        int method = Request.Method.POST;
        String url = PaymentApplication.baseUrl + "queryTeamVolumeByTime.action";
        request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "**************** 团队的交易总量 返回数据失败 response = null");
                } else {
                    String responseStr = ConvertUtil.quoteNulls(response);
                    try {
                        JSONObject obj = JSON.parseObject(responseStr);
                        String status = obj.get("code") + "";
                        // On success this handler updates the arrays and totals, then notifies
                        // both adapters.
                        if (status.equals("200")) {
                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            JSONObject data = obj.getJSONObject("data");

                            JSONObject own = data.getJSONObject("own");
                            ownTotalView.setText(decimalFormat.format(own.getFloat("count")/ 10000) + " 万");
                            ownList.clear();
                            ownList.addAll(own.getJSONArray("list"));
                            ownAdapter.notifyDataSetChanged();

                            JSONObject facilitator = data.getJSONObject("facilitator");
                            facilitatorTotalView.setText(decimalFormat.format(facilitator.getFloat("count")/ 10000) + " 万");
                            facilitatorList.clear();
                            facilitatorList.addAll(facilitator.getJSONArray("list"));
                            facilitatorAdapter.notifyDataSetChanged();
                        } else {
                            toast.setText(obj.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************团队的交易总量 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "**************** 团队的交易总量 请求api失败 error = " + error.getMessage());
            }
        }) {//该段代码重写getParams()方法，并且将参数put进集合中:
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                //读取本地保存的cookie信息
                SharedPreferences sp1 = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp1.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {//链接服务器的参数
                Map<String, String> params = new HashMap<>();
                // teammateId comes from the teammate_id extra, not from the stored login.
                params.put("user_id", teammateId);
                params.put("date", date);//固定时间
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1.0f));
        requestQueue.add(request);
    }

    /**
     * The user's own and facilitator totals for the given date, with the toast recreated before
     * the request. On 401 it hands navigation to PaymentApplication.goToLogin instead of starting
     * LoginActivity and finishing here.
     */
    private void loadVolumeByTime() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        //获取 自己 和 服务商 在指定时间的交易总量
        int method = Request.Method.POST;
        String url = PaymentApplication.baseUrl + "queryVolumeByTime.action";
        request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "**************** 服务商总数 null ");
                } else {
                    String responseStr = ConvertUtil.quoteNulls(response);
                    try {
                        JSONObject obj = JSON.parseObject(responseStr);
                        String status = obj.get("code") + "";
                        if (status.equals("200")) {
                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            JSONObject data = obj.getJSONObject("data");

                            JSONObject own = data.getJSONObject("own");
                            ownTotalView.setText(decimalFormat.format(own.getFloat("count")/ 10000) + " 万");
                            ownList.clear();
                            ownList.addAll(own.getJSONArray("list"));
                            ownAdapter.notifyDataSetChanged();

                            JSONObject facilitator = data.getJSONObject("facilitator");
                            facilitatorTotalView.setText(decimalFormat.format(facilitator.getFloat("count")/ 10000) + " 万");
                            facilitatorList.clear();
                            facilitatorList.addAll(facilitator.getJSONArray("list"));
                            facilitatorAdapter.notifyDataSetChanged();
                        } else if (status.equals("401")) {//用户信息过期,请重新登陆
                            toast.setText(obj.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            PaymentApplication.goToLogin(TotalTradeTypeActivity.this);
                        } else {
                            toast.setText(obj.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************按照时间获取服务商总数 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************按日查询数据 请求 api 失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                //读取本地保存的cookie信息
                SharedPreferences sp1 = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp1.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Same login fields as the all-time loader, plus the date taken unchanged from the
                // intent extra.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", date);//固定时间
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Same response handling as the all-time loader, but the query names a target. get_user_id
     * carries targetUserId, while user_id and login_token still identify the logged-in caller.
     */
    private void loadEmployeeVolumeByTime() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        //获取 指定用户 在指定时间的交易总量
        int method = Request.Method.POST;
        String url = PaymentApplication.baseUrl + "employee_queryVolumeByTime.action";
        request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "**************** 服务商总数 null ");
                } else {
                    String responseStr = ConvertUtil.quoteNulls(response);
                    try {
                        JSONObject obj = JSON.parseObject(responseStr);
                        String status = obj.get("code") + "";
                        if (status.equals("200")) {
                            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
                            JSONObject data = obj.getJSONObject("data");

                            JSONObject own = data.getJSONObject("own");
                            ownTotalView.setText(decimalFormat.format(own.getFloat("count")/ 10000) + " 万");
                            ownList.clear();
                            ownList.addAll(own.getJSONArray("list"));
                            ownAdapter.notifyDataSetChanged();

                            JSONObject facilitator = data.getJSONObject("facilitator");
                            facilitatorTotalView.setText(decimalFormat.format(facilitator.getFloat("count")/ 10000) + " 万");
                            facilitatorList.clear();
                            facilitatorList.addAll(facilitator.getJSONArray("list"));
                            facilitatorAdapter.notifyDataSetChanged();
                        } else if (status.equals("401")) {//用户信息过期,请重新登陆
                            toast.setText(obj.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(TotalTradeTypeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                            finish();
                        } else {
                            toast.setText(obj.get("msg") + "");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************按照时间获取服务商总数 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************按日查询数据 请求 api 失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                //读取本地保存的cookie信息
                SharedPreferences sp1 = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp1.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", date);
                // Only reached when targetUserId is neither empty nor "null", which onCreate
                // checks before calling this loader.
                params.put("get_user_id", targetUserId);
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, and ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.type_back://返回
                // The transition is set before finish and uses the same zoom animation as the
                // login redirects.
                overridePendingTransition(R.anim.zoomin, R.anim.zoomout);
                finish();
                break;
            case R.id.own_list_toggle:
                // Only GONE counts as collapsed. A recycler that is VISIBLE or INVISIBLE takes the
                // second branch, which makes it visible first and then passes it to
                // CommonProblemsActivity.fadeOut.
                if (ownRecycler.getVisibility() == View.GONE) {
                    PaymentApplication.fadeInView(ownRecycler);
                    ownRecycler.setVisibility(View.VISIBLE);
                } else {
                    ownRecycler.setVisibility(View.VISIBLE);
                    CommonProblemsActivity.fadeOut(ownRecycler);
                }
                break;
            case R.id.facilitator_list_toggle:
                // Same toggle rule as the own list, applied to the facilitator recycler.
                if (facilitatorRecycler.getVisibility() == View.GONE) {
                    PaymentApplication.fadeInView(facilitatorRecycler);
                    facilitatorRecycler.setVisibility(View.VISIBLE);
                } else {
                    facilitatorRecycler.setVisibility(View.VISIBLE);
                    CommonProblemsActivity.fadeOut(facilitatorRecycler);
                }
                break;
            default:
                break;
        }
    }
}
