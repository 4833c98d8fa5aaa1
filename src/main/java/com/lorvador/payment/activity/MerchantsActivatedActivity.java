/*
 * Shows a paged list of activated merchants for the month or period given by the launching intent.
 * Each page is fetched by POST and appended to one JSONArray that the adapter reads directly.
 * Pull-to-refresh resets the page to 1 and clears the array, while load-more advances the page
 * before asking. The `merchantUserId` extra picks the endpoint: blank or "null" loads the user's
 * own merchants, and anything else loads that employee's merchants. Every reply closes both
 * refresh indicators, and a failed reply rolls the page back. A 401 reply sends the user to the
 * login screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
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
import com.lorvador.payment.adapter.ActivatedMerchantAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MerchantsActivatedActivity extends Activity {

    private String logTag = "MerchantsActivatedActivity";

    private ImageButton backButton;
    private TextView titleView, timeView;
    private RecyclerView recyclerView;
    private ActivatedMerchantAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private JSONArray dataArray;
    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * `merchantUserId` is never null after onCreate; a missing extra becomes the text "null"
     * there, which is why both listeners test for it.
     */
    private String userId, loginToken, merchantUserId = "";
    private String date = "";
    private String timeText;
    /**
     * 1-based number of the page last requested, read by getParams when the request is sent; the
     * response handlers keep it at 1 or above when they roll it back.
     */
    private int page = 1;

    private void initViews() {

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.imageButton_activatedMerchantBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        });

        // The title depends on the length of `date`, so `date` must already be set from the
        // intent, as onCreate does before calling this.
        titleView = findViewById(R.id.textView_merchantsActivatedDate);
        // A value longer than eight characters gets the generic title. Anything shorter is taken
        // to end in a two-digit month: "202405" gives "05" and the title "05月激活商户".
        if (date.length() > 8){
            titleView.setText("激活商户");
        } else {
            String month = date.substring(date.length()-2);
            titleView.setText(month + "月激活商户");
        }

        timeView = findViewById(R.id.textView_merchantsActivatedTime);
        timeView.setText(timeText);

        recyclerView = findViewById(R.id.recycle_activated_merchant_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        dataArray = new JSONArray();
        adapter = new ActivatedMerchantAdapter(this, dataArray);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.smartrefresh_activatedMerchant);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);

        // This is a footer despite its variable name; the Scale style makes the load-more spinner
        // scale in as it is pulled.
        com.scwang.smartrefresh.layout.footer.ClassicsFooter headerStyle = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        headerStyle.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) headerStyle);

        // A refresh rebuilds the list from scratch. The array is emptied and the adapter told
        // before the request, so the reply for page 1 is not added to old rows.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                page = 1;
                dataArray.clear();
                adapter.notifyDataSetChanged();
                if (merchantUserId.isEmpty() || merchantUserId.equals("null")) {
                    loadMerchants();
                } else {
                    loadEmployeeMerchants();
                }
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so getParams sends the new value. A
                // failed or empty reply steps it back in the response handler.
                page +=  1;
                if (merchantUserId.isEmpty() || merchantUserId.equals("null")) {
                    loadMerchants();
                } else {
                    loadEmployeeMerchants();
                }
            }
        });
    }

    /**
     * Requests the current page of the user's own activated merchants and appends the rows to
     * `dataArray`. The response and error handlers both finish whichever refresh or load-more is
     * running.
     */
    private void loadMerchants() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryActivateMerchant.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body counts as a failure: the indicators stop unsuccessfully and a
                // load-more page is taken back so it is asked for again next time.
                if (s.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    Log.e(logTag, "**************** 激活商户 请求数据返回数据 null ");
                    if (page > 1) { page -= 1; }
                    return;
                }

                // Both finish calls are made because the same handler serves refresh and
                // load-more; finishing the one that is not running has no visible effect.
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                try {
                    // bare nulls are quoted so they read back as the string "null"
                    JSONObject returnData = JSON.parseObject(ConvertUtil.quoteNulls(s));
                    // A reply without "code" throws here and lands in the catch below, which rolls
                    // the page back.
                    if (returnData.get("code").toString().equals("200")) {
                        // New rows are appended, not replaced; clearing for a fresh start happens
                        // only in the refresh listener.
                        dataArray.addAll(returnData.getJSONArray("data"));
                        adapter.notifyDataSetChanged();

                        // an empty further page is not counted, so the next load asks for it again
                        if (dataArray.size() == 0 || page <= 1 || returnData.getJSONArray("data").size() != 0) return;
                        // Example: on page 3, a reply with code 200 and no rows, while 42 rows are
                        // already shown, sets the page back to 2. The next load-more then asks for
                        // page 3 again.
                        page = page - 1;
                    } else if (returnData.get("code").toString().equals("401")) {
                        toast.setText(returnData.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                        // The shared `intent` field is reused as the login intent, and this screen
                        // finishes so back does not return to it.
                        intent.setClass(MerchantsActivatedActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        finish();

                    } else {
                        Log.e(logTag, "***************** 激活商户 返回数据失败 msg = " + returnData.get("msg"));
                        if (page > 1) { page -= 1; }
                    }
                } catch (Exception e) {
                    if (page > 1) { page -= 1; }
                    Log.e(logTag, "****************激活商户 数据格式或程序出错了");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                // Network or HTTP errors roll the page back like an empty body, but never below 1.
                if (page > 1) { page -= 1; }
                Log.e(logTag, "**************** 激活商户 请求api失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                // The session cookie saved elsewhere under "my_Cookie" is sent on each request; an
                // empty string is sent when none is stored.
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                map.put("Cookie", cookie.getString("my_Cookie", ""));
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", date);
                params.put("page", page + "");
                // Each page asks for 21 rows. `page` is read here, at send time, which is why
                // load-more increments it before queueing.
                params.put("rows", "21");
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Same flow as loadMerchants, but it calls the employee endpoint and adds `get_user_id` so the
     * list belongs to the chosen user.
     */
    private void loadEmployeeMerchants() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "employee_queryActivateMerchant.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    Log.e(logTag, "**************** 激活商户 请求数据返回数据 null ");
                    if (page > 1) { page -= 1; }
                    return;
                }

                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                try {
                    // Same null-quoting step as in loadMerchants before parsing.
                    JSONObject returnData = JSON.parseObject(ConvertUtil.quoteNulls(s));
                    if (returnData.get("code").toString().equals("200")) {
                        dataArray.addAll(returnData.getJSONArray("data"));
                        adapter.notifyDataSetChanged();

                        // Same rule as loadMerchants: only an empty later page, while rows are
                        // already shown, makes the page go back by one.
                        if (dataArray.size() == 0 || page <= 1 || returnData.getJSONArray("data").size() != 0) return;
                        page = page - 1;
                    } else if (returnData.get("code").toString().equals("401")) {
                        toast.setText(returnData.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                        intent.setClass(MerchantsActivatedActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        finish();

                    } else {
                        Log.e(logTag, "***************** 激活商户 返回数据失败 msg = " + returnData.get("msg"));
                        // Any code other than 200 or 401 leaves the list as it is and only undoes
                        // the page advance.
                        if (page > 1) { page -= 1; }
                    }
                } catch (Exception e) {
                    if (page > 1) { page -= 1; }
                    Log.e(logTag, "****************激活商户 数据格式或程序出错了");
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (page > 1) { page -= 1; }
                Log.e(logTag, "**************** 激活商户 请求api失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                map.put("Cookie", cookie.getString("my_Cookie", ""));
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", date);
                params.put("page", page + "");
                params.put("rows", "21");
                // `get_user_id` is only sent from here, so it is never the text "null"; the
                // listeners route that value to loadMerchants.
                params.put("get_user_id", merchantUserId);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_activated);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        SharedPreferences userInfo = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = userInfo.getString("user_id", "");
        loginToken = userInfo.getString("login_token", "");

        // `date` and `timeText` must be read before initViews, which uses both to build the header
        // texts.
        date = getIntent().getStringExtra("date");
        timeText = getIntent().getStringExtra("time_text");

        // Concatenating with "" turns a missing extra into "null" instead of a null reference.
        merchantUserId = getIntent().getStringExtra("userId") + "";

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // autoRefresh runs the refresh listener, so the list is reloaded from page 1 whenever the
        // screen comes back to the foreground, not only on first creation.
        refreshLayout.autoRefresh();
    }
}
