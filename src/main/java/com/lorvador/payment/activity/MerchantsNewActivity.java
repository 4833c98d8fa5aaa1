/*
 * Shows counts of new merchants for a date in two tabs, each holding a MerchantNewFragment for one
 * status value. onCreate copies the date, time text and title from the launching Intent into
 * static fields. initView then reads the stored user id and token, fills the header and sends one
 * of two POST requests through the shared Volley queue: a team count when no usable userId extra
 * is given, otherwise an employee count. The response handler builds the tab adapter with the
 * counts in the titles, so the tabs appear only after a successful reply. A 401 code sends the
 * user to LoginActivity instead.
 */
package com.lorvador.payment.activity;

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
import com.lorvador.payment.fragment.MerchantNewFragment;
import com.google.android.material.tabs.TabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MerchantsNewActivity extends FragmentActivity implements View.OnClickListener {

    private String logTag = "MerchantsNewActivity";

    /**
     * Status passed to each tab's fragment by index, so the first tab gets 1 and the second gets
     * 0. The order matches the titles built in both handlers.
     */
    private int[] statuses = new int[]{1, 0};

    private ImageButton backButton;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;

    private TextView tvTitle;
    private TextView tvTime;

    /**
     * These fields are static, so every instance of this activity shares them and they outlive it.
     * onCreate and initView overwrite them on each launch.
     */
    public static String title;
    public static String timeText;
    public static String date;
    /**
     * Holds the "userId" extra as text. initView always reassigns it, and the employee request
     * sends it as get_user_id.
     */
    public static String userId = "";

    /**
     * Read from the "lorvador.User" preferences in initView and sent with every request. Each is
     * empty when nothing is stored.
     */
    private String currentUserId;
    private String loginToken;

    /**
     * One Intent and one Toast are reused. The toast's text, gravity and duration are reset before
     * each show, and the intent is pointed at LoginActivity on a 401.
     */
    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;


    /**
     * Requests the team's merchant counts for the static date. Volley delivers the listeners on
     * the main thread, so the handler can update the pager and toast directly.
     */
    private void loadTeamMerchantCount() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryUserTeamNum.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged. The pager then never gets an adapter and no tabs
                // appear.
                if (response.equals("")) {
                    Log.e(logTag, "**************** 新增商户数量 请求数据返回数据 null ");

                } else {
                    try {
                        // Turns every bare null into the string "null". The later toString calls
                        // on msg and data then do not throw for a JSON null.
                        JSONObject obj = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // code is compared as text, so a numeric 200 and the string "200" both
                        // match.
                        if (obj.get("code").toString().equals("200")) {

                            // data is fetched as a string and parsed again into its own
                            // JSONObject.
                            JSONObject dataObj = JSON.parseObject(obj.getString("data"));

                            // The four branches split on whether each count is zero or above zero.
                            // Each branch puts the counts inside the two titles and rebuilds the
                            // fragments and the adapter. For example, activeMerchNum 5 and
                            // unactiveMerchNum 2 give titles ending in "( 5 )" and "( 2 )". A
                            // missing count fails when it is unboxed, and the catch below logs
                            // that.
                            if (dataObj.getInteger("activeMerchNum") > 0 && dataObj.getInteger("unactiveMerchNum") > 0) {
                                String[] titles = new String[]{"已激活( " + dataObj.getInteger("activeMerchNum") + " )", "未激活( " + dataObj.getInteger("unactiveMerchNum") + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                // A new adapter replaces any earlier one. The fragment list is
                                // rebuilt alongside it so titles and fragments stay aligned by
                                // index.
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                // TabLayout takes its labels from the adapter's page titles, so
                                // the counts show on the tabs.
                                tabLayout.setupWithViewPager(viewPager);
                            }
                            else if (dataObj.getInteger("activeMerchNum") > 0 && dataObj.getInteger("unactiveMerchNum") == 0) {
                                String[] titles = new String[]{"已激活( " + dataObj.getInteger("activeMerchNum") + " )", "未激活( " + 0 + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setupWithViewPager(viewPager);
                            }

                            else if (dataObj.getInteger("activeMerchNum") == 0 && dataObj.getInteger("unactiveMerchNum") > 0) {
                                String[] titles = new String[]{"已激活( " + 0 + " )", "未激活( " + dataObj.getInteger("unactiveMerchNum") + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setupWithViewPager(viewPager);
                            }

                            else {
                                String[] titles = new String[]{"已激活( " + 0 + " )", "未激活( " + 0 + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setupWithViewPager(viewPager);
                            }

                        } else {
                            // A 401 shows the server message for the long duration, opens
                            // LoginActivity and closes this screen.
                            if (obj.get("code").toString().equals("401")) {
                                toast.setText(obj.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(MerchantsNewActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.backview_expanding_in, R.anim.backview_expanding_out);
                                finish();
                            } else {
                                toast.setText(obj.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************获取新增商户数量 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; no toast is shown and no tabs are
                // built.
                Log.e(logTag, "****************新增商户数量 请求api失败 error = " + error.getMessage());
            }
        }) {

            // Sends the cookie string saved under "my_Cookie" in the "lorvador.cookies"
            // preferences. If none was saved, the Cookie header is empty.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookies = sharedPreferences.getString("my_Cookie", "");
                map.put("Cookie", cookies);
                return map;
            }

            // Volley calls this when it builds the request body, so date is read at send time from
            // the static field. type is fixed to "2" for this action.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", currentUserId);
                params.put("login_token", loginToken);
                params.put("date", date);
                params.put("type", "2");
                return params;
            }

        };

        // Adding the request to the queue starts it. The method returns at once, and the result
        // comes back through the listeners above.
        requestQueue.add(request);
    }


    /**
     * Follows the same flow as loadTeamMerchantCount for a single employee. It posts to a
     * different action, reads activated_num and notactivated_num, and sends get_user_id instead of
     * type.
     */
    private void loadEmployeeMerchantCount() {
        //员工商户数量信息请求
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "employee_newAddMerchantNumber.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body is only logged, leaving the pager without an adapter.
                if (response.equals("")) {
                    Log.e(logTag, "**************** 新增商户数量 请求数据返回数据 null ");
                } else {
                    try {

                        JSONObject obj = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        if (obj.get("code").toString().equals("200")) {

                            JSONObject dataObj = JSON.parseObject(obj.getString("data"));

                            // Uses the same four-way split as the team handler. For example, 0 and
                            // 7 reach the third branch, and the titles show "( 0 )" and "( 7 )".
                            if (dataObj.getInteger("activated_num") > 0 && dataObj.getInteger("notactivated_num") > 0) {
                                String[] titles = new String[]{"已激活( " + dataObj.getInteger("activated_num") + " )", "未激活( " + dataObj.getInteger("notactivated_num") + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setupWithViewPager(viewPager);
                            }
                            else if (dataObj.getInteger("activated_num") > 0 && dataObj.getInteger("notactivated_num") == 0) {
                                String[] titles = new String[]{"已激活( " + dataObj.getInteger("activated_num") + " )", "未激活( " + 0 + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setupWithViewPager(viewPager);
                            }

                            else if (dataObj.getInteger("activated_num") == 0 && dataObj.getInteger("notactivated_num") > 0) {
                                String[] titles = new String[]{"已激活( " + 0 + " )", "未激活( " + dataObj.getInteger("notactivated_num") + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setupWithViewPager(viewPager);
                            }

                            else {
                                String[] titles = new String[]{"已激活( " + 0 + " )", "未激活( " + 0 + " )"};
                                fragments = new ArrayList<>();
                                for (int i = 0; i < titles.length; i++) {
                                    fragments.add(MerchantNewFragment.newInstance(statuses[i]));
                                }
                                viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
                                viewPager.setOffscreenPageLimit(1);
                                tabLayout.setupWithViewPager(viewPager);
                            }

                        } else {
                            // Handles 401 the same way as the team request: a long toast, then
                            // LoginActivity, then finish.
                            if (obj.get("code").toString().equals("401")) {
                                toast.setText(obj.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(MerchantsNewActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.backview_expanding_in, R.anim.backview_expanding_out);
                                finish();
                            } else {
                                toast.setText(obj.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    } catch (Exception e) {
                        // Parsing or handler failures are only logged here.
                        Log.e(logTag, "****************获取新增商户数量 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************新增商户数量 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookies = sharedPreferences.getString("my_Cookie", "");
                map.put("Cookie", cookies);
                return map;
            }

            // Sends the same fields as the team request except get_user_id, which carries the
            // userId captured in initView.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", currentUserId);
                params.put("login_token", loginToken);
                params.put("date", date);
                params.put("get_user_id", userId);
                return params;
            }
        };

        requestQueue.add(request);
    }


    /**
     * Must run after onCreate has set title, timeText and date. It copies the first two into the
     * header views, and the request reads date. It also creates the toast, intent and queue before
     * any request can use them.
     */
    private void initView() {
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        currentUserId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");

        // Concatenating with "" turns a missing extra into the text "null" instead of a null
        // reference. That is why the check below tests for "null" as well as empty.
        userId = "" + getIntent().getStringExtra("userId");
        backButton = findViewById(R.id.merchants_new_back);
        backButton.setOnClickListener(this);
        tvTitle = findViewById(R.id.new_title);
        tvTitle.setText(title);
        tvTime = findViewById(R.id.new_time);
        tvTime.setText(timeText);
        tabLayout = findViewById(R.id.merchants_new_tab);
        viewPager = findViewById(R.id.merchants_new_vp);
        // Starts empty; the list that backs the tabs is built only by a response handler.
        fragments = new ArrayList<>();

        // Example: with no "userId" extra, userId is "null" and the team count loads. An extra of
        // "42" loads that employee's count instead.
        if (userId.isEmpty() || userId.equals("null")) {
            loadTeamMerchantCount();
        } else {
            loadEmployeeMerchantCount();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; it sets the closing animation and finishes.
        switch (v.getId()) {
            case R.id.merchants_new_back:
                overridePendingTransition(R.anim.backview_expanding_in, R.anim.backview_expanding_out);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_new);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // These three are read before initView, which depends on them. A missing extra leaves the
        // field null.
        date = getIntent().getStringExtra("date");
        timeText = getIntent().getStringExtra("time_text");
        title = getIntent().getStringExtra("title");
        initView();

    }
}
