/*
 * Lists the user's past bills grouped by year and returns a chosen year to the calling page. Each
 * onStart triggers the pull-to-refresh header, whose listener calls loadBills. The response
 * replaces the contents of the bills array the adapter was built on and notifies the adapter.
 * Tapping a year sets RESULT_OK with that year under "date" and finishes.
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
import com.lorvador.payment.adapter.YearGroupAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 历史账单页面
 */

public class SupportHistoryBillActivity extends Activity {
    /**
     * Single Toast reused for server messages; loadBills creates a fresh one before each request.
     */
    private Toast toast;

    private RequestQueue requestQueue;

    private StringRequest request;

    private ImageButton backButton;

    private RecyclerView recyclerView;

    private SmartRefreshLayout refreshLayout;

    /**
     * The same array instance is handed to the adapter, so responses clear and refill it in place
     * rather than replacing it.
     */
    private JSONArray bills;

    private YearGroupAdapter adapter;

    /**
     * The object's own toString serves as the log tag.
     */
    private String tag = this + "";

    private String userId = "";

    private String loginToken = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_history_bill);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        // Credentials are read once here and sent with every request.
        SharedPreferences preferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = (ImageButton) findViewById(R.id.back_button);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SupportHistoryBillActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_to_right);
                SupportHistoryBillActivity.this.finish();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler_view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        bills = new JSONArray();
        adapter = new YearGroupAdapter(this, bills);
        adapter.setClickListener(new YearGroupAdapter.YearSelectListener() {
            @Override
            public void onSelect(String year) {
                // The caller receives the chosen year in its result Intent under the "date" extra.
                SupportHistoryBillActivity.this.setResult(RESULT_OK, (new Intent()).putExtra("date", year));
                SupportHistoryBillActivity.this.overridePendingTransition(R.anim.enter_from_left, R.anim.exit_out_to_right);
                SupportHistoryBillActivity.this.finish();
            }
        });
        recyclerView.setAdapter(adapter);
        // Only pull-down refresh is enabled; each response replaces the whole list, so no paging
        // is used.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(this);
        // The header shows when the last refresh happened.
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadBills();
            }
        });
    }

    /**
     * 加载账单列表
     */
    private void loadBills() {
        // A new Toast is made per load, so settings changed on the previous one are discarded.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "historyBill.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            // An empty body ends the refresh as failed and leaves the current list
                            // untouched.
                            refreshLayout.finishRefresh(false);
                            Log.e(tag, "");
                        } else {
                            // Any non-empty body ends the refresh as successful, even if the code
                            // below is an error or parsing fails.
                            refreshLayout.finishRefresh(true);
                            try {
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                if (jsonObject.get("code").toString().equals("200")) {
                                    JSONArray list = JSON.parseArray("" + jsonObject.get("data"));
                                    // clear() and addAll() keep the adapter's array identity, so
                                    // notifyDataSetChanged redraws with the new rows.
                                    bills.clear();
                                    bills.addAll(list);
                                    adapter.notifyDataSetChanged();
                                } else if (jsonObject.get("code").toString().equals("401")) {
                                    toast.setText(jsonObject.get("msg").toString());
                                    // The toast sits at the bottom, raised 200 pixels from the
                                    // edge.
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    PaymentApplication.goToLogin(SupportHistoryBillActivity.this);
                                } else {
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                Log.e(tag, "" + e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors end the refresh as failed, so the header stops spinning.
                refreshLayout.finishRefresh(false);
                Log.e(tag, "" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // Sends the cookie saved under "lorvador.cookies", or an empty value if none is
                // stored.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * onCreate sends no request, so this is the first load; it also reloads each time the page
     * becomes visible again, for example after returning from another activity.
     */
    @Override
    protected void onStart() {
        super.onStart();
        refreshLayout.autoRefresh();
    }
}
