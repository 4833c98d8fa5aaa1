/*
 * Shows a paged list of employee performance entries loaded from the server, with pull-down to
 * reload from page one and pull-up to append the next page. initViews reads the saved user id and
 * login token, binds the back button and wires the list to a JSONArray that the adapter also
 * holds. onStart triggers a refresh whenever the screen becomes visible. Each fetch goes through
 * loadPerformance, whose reply either replaces or extends the array depending on loadingMore and
 * steps the page back when a pull-up fails. A 401 reply opens the login screen, and tapping a row
 * opens the details screen for that row's user_id.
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
import com.lorvador.payment.adapter.PerformanceListAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class EmployeesPerformanceActivity extends Activity implements PerformanceListAdapter.OnItemClickListener {

    /**
     * Instance toString plus a suffix, so log lines name this class and its identity hash.
     */
    private String logTag = this + " Log 输出";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * Shared by the login redirect and the row tap; each use sets its own target class.
     */
    private Intent intent;
    private Toast toast;

    private String userId = "";
    private String loginToken = "";
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    /**
     * Page requested next, starting at 1; it is bumped by a pull-up and restored if that pull-up
     * fails.
     */
    private int pageIndex = 1;
    /**
     * Set only by a pull-up and cleared once its reply is handled, so the handler knows to append
     * and whether to roll the page back.
     */
    private boolean loadingMore = false;

    /**
     * The adapter holds this same array, so it is only cleared and appended to, never replaced,
     * before notifyDataSetChanged.
     */
    private JSONArray performanceArray;
    private PerformanceListAdapter adapter;

    private ImageButton backButton;

    private void initViews() {
        // The view ids match the employee list screen's ids but are looked up in
        // activity_employees_performance.
        backButton = findViewById(R.id.ib_employees_back);
        recyclerView = findViewById(R.id.rv_employees_list);
        refreshLayout = findViewById(R.id.rl_employees_list);
    
        SharedPreferences s = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = s.getString("user_id", "");
        loginToken = s.getString("login_token", "");
        s.getString("oper_id", "");
        intent = new Intent();
        toast = Toast.makeText(EmployeesPerformanceActivity.this, "", Toast.LENGTH_SHORT);
    
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
    
        // Back closes only this screen; nothing is reloaded or returned.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmployeesPerformanceActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                finish();
            }
        });
    
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        performanceArray = new JSONArray();
        adapter = new PerformanceListAdapter(this, performanceArray);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // pull-down header and pull-up footer
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down resets paging so the reply replaces the whole list.
                pageIndex = 1;
                loadingMore = false;
                loadPerformance();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment happens before sending, so getParams asks for the next page: rows
                // from pages 1 and 2 shown, a pull-up sends page 3.
                pageIndex += 1;
                loadingMore = true;
                loadPerformance();
            }
        });
    }

    /**
     * Sends one page request for performance rows; the callbacks close the refresh or load-more
     * spinner and keep pageIndex and loadingMore matching the rows shown.
     */
    private void loadPerformance() {
        toast = Toast.makeText(EmployeesPerformanceActivity.this, "", Toast.LENGTH_SHORT);
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getEmployeePerformanceList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    // The same callback serves both gestures, so both spinners are closed.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Step back so a retried pull-up repeats the page that failed instead of
                    // skipping it.
                    if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                    Log.e(logTag, "****************员工业绩列表 请求数据返回数据 response = null");
                } else {
                    // Success here only means a body arrived; a non-200 code below still counts as
                    // a successful spinner finish.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        // quote bare nulls so they parse as strings
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // Throws if the code field is absent, which the catch block handles.
                        String code = jsonObject.get("code").toString();

                        if (code.equals("200")) {
                            // A refresh clears old rows first so a reload does not stack
                            // duplicates.
                            if (!loadingMore) {
                                performanceArray.clear();
                                pageIndex = 1;
                            }
                            loadingMore = false;
                            // The data field is converted to text and parsed again to obtain a
                            // JSONArray to append.
                            JSONArray data = JSON.parseArray("" + jsonObject.get("data"));
                            performanceArray.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else if (code.equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(EmployeesPerformanceActivity.this, LoginActivity.class);
                            startActivity(intent);
                            EmployeesPerformanceActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // Other codes show the server message and leave the rows as they are,
                            // rolling back a pending pull-up.
                            if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // Malformed JSON or a missing field lands here and restores the page
                        // number of a pending pull-up.
                        if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                        Log.e(logTag, "****************员工业绩列表 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Covers connection errors and the two-minute timeout; the spinner closes as
                // failed and the page step is undone.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                Log.e(logTag, "****************员工业绩列表 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Cookie taken from preferences for each request; if none is saved, an empty
                // Cookie header is sent.
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Posted as form fields; 15 rows per page, and page reflects pageIndex at the time
                // Volley builds the body.
                HashMap<String, String> p = new HashMap<>();
                p.put("user_id", userId);
                p.put("login_token", loginToken);
                p.put("rows", "15");
                p.put("page", "" + pageIndex);
                return p;
            }
        };
        // 120000 ms timeout and zero retries, so a failed request reaches the error listener once.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onItemClick(int position) {
        // Only user_id is forwarded; if the row lacks it, the string concatenation passes the text
        // null to the details screen.
        JSONObject data = JSON.parseObject("" + performanceArray.get(position));
        intent.setClass(EmployeesPerformanceActivity.this, PerformanceDetailsActivity.class);
        intent.putExtra("userId", "" + data.get("user_id"));
        startActivity(intent);
        EmployeesPerformanceActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_performance);
        // Translucent status bar in light mode, so dark icons show over the layout.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every time the screen becomes visible, autoRefresh fires onRefresh and the list reloads
        // from page one.
        refreshLayout.autoRefresh();
    }
}
