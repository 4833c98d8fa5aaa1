/*
 * Shows counts of new allies split into two tabs, real-name verified and not verified, for a date
 * passed in by the launching Intent. onCreate copies the extras into static fields, then initView
 * binds the views and picks one of two POST endpoints: the team-count endpoint when no userId
 * extra was given, otherwise the per-employee endpoint with that id. Each response handler parses
 * the reply, builds two NewAlliesFragment pages whose tab titles carry the counts, and wires them
 * into the ViewPager and TabLayout. A 401 code sends the user to LoginActivity and closes this
 * screen; other failures only show a toast or write a log.
 */
package com.lorvador.payment.activity;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.NewAlliesFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 新增盟友 新增盟友数量
 */
public class NewAlliesActivity extends FragmentActivity {

    /**
     * Shared queue taken from PaymentApplication in initView; both load methods add their request
     * to it.
     */
    private RequestQueue requestQueue;
    /**
     * Holds the request built by loadTeamCount or loadNewAllyCount; only one of them runs per
     * onCreate.
     */
    private StringRequest request;
    /**
     * Created empty in initView and reused to launch LoginActivity when the server answers 401.
     */
    private Intent intent;
    /**
     * One Toast made in initView and reconfigured for each message, so a new message replaces the
     * text of the shown one instead of stacking another.
     */
    private Toast toast;
    /**
     * Read from the lorvador.User preferences and sent as user_id with every request, unlike
     * userId, which names the employee being viewed.
     */
    private String savedUserId;                          //id
    private String loginToken;                           //登录标识

    /**
     * These static fields are overwritten by each onCreate from the launching Intent, so they hold
     * the values of the most recently created instance; date is sent as the date parameter by both
     * requests.
     */
    public static String date;                           //当前请求时间
    public static String timeText;                       //传过来的时间文字
    public static String title;                          //传过来的主标题
    /**
     * Set from the userId extra with "" appended, so an absent extra becomes the text "null"
     * rather than null; initView tests for both that and the empty string.
     */
    public static String userId = "";                    //传过来的员工ID
    /**
     * Argument passed to NewAlliesFragment.newInstance per tab position: the first (verified) tab
     * gets 1, the second gets 0.
     */
    private int[] tabIndexes = {1, 0};
    private ArrayList<Fragment> fragments;
    /**
     * Built from the default string form of this instance at construction, so the tag differs
     * between instances.
     */
    private String logTag = this + " Log 输出";

    private ImageButton backButton;                      //返回键
    private TextView titleView;                          //标题
    private TextView timeView;                           //时间
    private TabLayout tabLayout;                         //tab布局
    private ViewPager viewPager;                         //viewPager

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_allies);
        // Makes the status bar translucent and switches it to dark icons for a light background.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        //获取传入的值
        date = getIntent().getStringExtra("date");
        // The extras must be stored before initView, which puts title and timeText into the views
        // and chooses the endpoint from userId.
        timeText = getIntent().getStringExtra("time_text");
        title = getIntent().getStringExtra("title");
        userId = getIntent().getStringExtra("userId") + "";

        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        // Views and request state are set up before either load method queues its request, because
        // the response handlers write to viewPager, tabLayout, toast and intent.
        intent = new Intent();
        toast = Toast.makeText(NewAlliesActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        //获取用户信息
        SharedPreferences spUser = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // Missing preferences give empty strings, which are then sent as they are.
        savedUserId = spUser.getString("user_id", "");
        loginToken = spUser.getString("login_token", "");

        //返回键
        backButton = (ImageButton) findViewById(R.id.backButton);
        // Back plays the reverse transition and closes the screen without any result.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.activity_backin, R.anim.activity_backout);
                finish();
            }
        });

        //标题
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(title);

        //时间
        timeView = (TextView) findViewById(R.id.time);
        timeView.setText(timeText);

        //tabLayout
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        //viewPager
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        //fragments
        fragments = new ArrayList<>();

        // No employee id (absent extra or empty) loads the team totals; otherwise the count for
        // that employee is loaded. Example: launched without a userId extra, userId is "null" and
        // loadTeamCount runs.
        if (userId.isEmpty() || userId.equals("null")){
            loadTeamCount();
        }else {
            loadNewAllyCount();
        }
    }

    /**
     * 加载盟友请求数量
     */
    private void loadTeamCount(){
        // Posts the stored login fields and the date; Volley delivers the listener callbacks on
        // the main thread, so the views can be touched directly.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryUserTeamNum.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged; no tabs are built, so the pager stays
                        // empty.
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 新增盟友数量 请求数据返回数据 null ");
                        } else {
                            try {
                                // Every bare null is quoted before parsing. A JSON null therefore
                                // arrives as the text "null" instead of a null value.
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // Appending "" turns a missing code into "null", which falls
                                // through to the generic message branch instead of throwing here.
                                String code = jsonObject.get("code") + "";
                                if (code.equals("200")){
                                    // The data member is read as a string and parsed again as an
                                    // object holding realNum and unrealNum.
                                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                                    // All four branches build the same two tabs; they differ only
                                    // in whether each title shows the server count or a literal 0.
                                    // Example: realNum 5 and unrealNum 0 take the second branch
                                    // and give "已实名( 5 )" and "未实名( 0 )". A missing count makes
                                    // getInteger return null and the unboxing throws, which ends
                                    // in the catch block's log.
                                    if (data.getInteger("realNum") > 0 && data.getInteger("unrealNum") > 0){
                                        String[] titles = {"已实名(" + " " + data.getInteger("realNum") + " )",
                                                "未实名(" + " " + data.getInteger("unrealNum") + " )"};
                                        // A fresh list is made per response, so pages are never
                                        // appended to an earlier set.
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            // Tab position i gets the fragment for tabIndexes[i],
                                            // so the verified tab gets index 1 and the unverified
                                            // tab index 0.
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        // The adapter receives the fragment list and titles;
                                        // setupWithViewPager then rebuilds the tabs from the
                                        // pager's adapter.
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        // With two pages and a limit of 1, the page beside the
                                        // current one is kept, so both fragments stay created
                                        // while swiping.
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }else if (data.getInteger("realNum") > 0 && data.getInteger("unrealNum") == 0){
                                        String[] titles = {"已实名(" + " " + data.getInteger("realNum") + " )",
                                                "未实名(" + " " + 0 + " )"};
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }else if (data.getInteger("realNum") == 0 && data.getInteger("unrealNum") > 0){
                                        String[] titles = {"已实名(" + " " + 0 + " )",
                                                "未实名(" + " " + data.getInteger("unrealNum") + " )",};
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }else {
                                        String[] titles = {"已实名( " + 0 + " )", "未实名( " + 0 + " )"};
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }
                                } else if (code.equals("401")) {
                                    // Code 401: the message is shown long, LoginActivity is
                                    // started and this screen finishes with the back transition,
                                    // so it is removed from the back stack.
                                    toast.setText(jsonObject.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    intent.setClass(NewAlliesActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_backin, R.anim.activity_backout);
                                    finish();
                                } else {
                                    // Any other code shows the server message briefly and leaves
                                    // the pager empty.
                                    toast.setText(jsonObject.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                            } catch (Exception e) {
                                // Parse errors and any exception thrown inside the handler, such
                                // as a null data member, are only logged; the user sees nothing.
                                Log.e(logTag, "****************新增盟友数量 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; a null message prints as "null".
                Log.e(logTag, "****************新增盟友数量 请求api失败 error = " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // Cookies are read from preferences each time Volley asks for headers, so the
                // stored value at send time is used; with none stored an empty Cookie header is
                // sent.
                SharedPreferences spCookies = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String getCookies = spCookies.getString("my_Cookie", "");//所有cookies
                headers.put("Cookie", getCookies);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", savedUserId);
                params.put("login_token", loginToken);
                params.put("date", date);
                // type is fixed at "1" for this endpoint; the per-employee request sends
                // get_user_id instead.
                params.put("type", "1" + "");
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 加载盟友请求数量
     */
    private void loadNewAllyCount() {
        // Same flow as loadTeamCount, but the counts arrive as real_num and noreal_num.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "employee_newAddAllyNumber.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 新增盟友数量 请求数据返回数据 null ");
                        } else {
                            try {
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                String code = jsonObject.get("code") + "";
                                if (code.equals("200")){
                                    JSONObject data = JSON.parseObject(jsonObject.getString("data"));
                                    // Same four-way title choice as in loadTeamCount. Example:
                                    // real_num 0 and noreal_num 7 take the third branch, giving
                                    // "已实名( 0 )" and "未实名( 7 )".
                                    if (data.getInteger("real_num") > 0 && data.getInteger("noreal_num") > 0){
                                        String[] titles = {"已实名(" + " " + data.getInteger("real_num") + " )",
                                                "未实名(" + " " + data.getInteger("noreal_num") + " )"};
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }else if (data.getInteger("real_num") > 0 && data.getInteger("noreal_num") == 0){
                                        String[] titles = {"已实名(" + " " + data.getInteger("real_num") + " )",
                                                "未实名(" + " " + 0 + " )"};
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }else if (data.getInteger("real_num") == 0 && data.getInteger("noreal_num") > 0){
                                        String[] titles = {"已实名(" + " " + 0 + " )",
                                                "未实名(" + " " + data.getInteger("noreal_num") + " )",};
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }else {
                                        String[] titles = {"已实名( " + 0 + " )", "未实名( " + 0 + " )"};
                                        fragments = new ArrayList<Fragment>();
                                        for (int i = 0; i < titles.length; i++) {
                                            fragments.add(NewAlliesFragment.newInstance(tabIndexes[i]));
                                        }
                                        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                        viewPager.setOffscreenPageLimit(1);
                                        tabLayout.setupWithViewPager(viewPager);
                                    }
                                } else if (code.equals("401")) {
                                    toast.setText(jsonObject.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    intent.setClass(NewAlliesActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.activity_backin, R.anim.activity_backout);
                                    finish();
                                } else {
                                    toast.setText(jsonObject.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                            } catch (Exception e) {
                                // Failures are logged only; the pager stays empty.
                                Log.e(logTag, "****************新增盟友数量 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************新增盟友数量 请求api失败 error = " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences spCookies = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String getCookies = spCookies.getString("my_Cookie", "");//所有cookies
                headers.put("Cookie", getCookies);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", savedUserId);
                params.put("login_token", loginToken);
                params.put("date", date);
                // get_user_id carries the employee id from the Intent, while user_id identifies
                // the logged-in user making the request.
                params.put("get_user_id", userId);
                return params;
            }
        };
        requestQueue.add(request);
    }
}
