/*
 * Shows a paged list of employees fetched from the server, with pull-down to reload from page one
 * and pull-up to append the next page. initViews reads the saved user id and login token, wires
 * the list to a JSONArray that the adapter also holds, and registers the refresh callbacks.
 * onStart then triggers a refresh, so the list reloads each time the screen becomes visible. Every
 * fetch goes through loadEmployees, which posts the token and page number and either replaces or
 * extends the array depending on loadingMore. A 401 reply sends the user to the login screen,
 * tapping a row opens the settings screen with that row's JSON, and the add button opens the add
 * screen.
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.UserListAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class EmployeesListActivity extends Activity implements View.OnClickListener, UserListAdapter.OnUserClickListener {

    /**
     * Built from the instance's toString, so each log line carries the class name and identity
     * hash.
     */
    private String logTag = this + " Log 输出";

    private ImageButton backButton;
    private TextView addButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    /**
     * One Intent is reused for every navigation; each use sets a new target class before starting
     * it.
     */
    private Intent intent;
    private Toast toast;

    private String userId = "";
    private String loginToken = "";
    private RequestQueue requestQueue;
    private StringRequest stringRequest;
    /**
     * 1-based page number sent as the page parameter; it changes before a request and is rolled
     * back when a pull-up load fails.
     */
    private int pageIndex = 1;
    /**
     * True only while a pull-up request is pending; it tells the reply handler to append rather
     * than replace, and whether a failure must step pageIndex back.
     */
    private boolean loadingMore = false;

    /**
     * Same instance handed to the adapter; it is cleared and refilled in place before the adapter
     * is notified, so it must not be reassigned after initViews.
     */
    private JSONArray employeeArray;
    private UserListAdapter adapter;

    private void initViews() {
        backButton = findViewById(R.id.ib_employees_back);
        backButton.setOnClickListener(this);

        addButton = findViewById(R.id.tv_employees_add);
        addButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_employees_list);
        refreshLayout = findViewById(R.id.rl_employees_list);

        SharedPreferences s = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = s.getString("user_id", "");
        loginToken = s.getString("login_token", "");
        s.getString("oper_id", "");
        intent = new Intent();
        toast = Toast.makeText(EmployeesListActivity.this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        employeeArray = new JSONArray();
        adapter = new UserListAdapter(this, employeeArray);
        adapter.setOnUserClickListener(this);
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
                // A pull-down always restarts at page one; the old rows stay on screen until a
                // successful reply clears them.
                pageIndex = 1;
                loadingMore = false;
                loadEmployees();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances before the request so getParams sends the next page: with page 2 shown,
                // a pull-up sends page 3.
                pageIndex += 1;
                loadingMore = true;
                loadEmployees();
            }
        });
    }

    /**
     * Posts one page request; the handlers below close the spinner, apply the reply and keep
     * pageIndex in line with the rows actually shown.
     */
    private void loadEmployees() {
        toast = Toast.makeText(EmployeesListActivity.this, "", Toast.LENGTH_SHORT);
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getEmployeeList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    // Both finish calls are made because the same handler serves pull-down and
                    // pull-up.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Undo the page step so the next pull-up asks for the same page again: page 3
                    // fails, pageIndex returns to 2, and the next pull-up sends 3.
                    if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                    Log.e(logTag, "****************员工列表 请求数据返回数据 response = null");
                } else {
                    // The spinner is marked successful once any non-empty body arrives, even if
                    // the code below turns out to be an error code.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        // quote bare nulls so they parse as strings
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject jsonObject = JSON.parseObject(response);
                        // A missing code field throws here and ends in the catch block.
                        String code = jsonObject.get("code").toString();

                        if (code.equals("200")) {
                            // Replace rather than append on a refresh, so a reload never
                            // duplicates rows.
                            if (!loadingMore) {
                                employeeArray.clear();
                                pageIndex = 1;
                            }
                            loadingMore = false;
                            // The data value is turned back into text and reparsed so it can be
                            // appended as a JSONArray.
                            JSONArray data = JSON.parseArray("" + jsonObject.get("data"));
                            employeeArray.addAll(data);
                            adapter.notifyDataSetChanged();
                        } else if (code.equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(EmployeesListActivity.this, LoginActivity.class);
                            startActivity(intent);
                            EmployeesListActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                            finish();
                        } else {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // Any other code leaves the list untouched and only rolls back a
                            // pending pull-up.
                            if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // A parse or lookup failure rolls back a pending pull-up just as a network
                        // error does.
                        if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                        Log.e(logTag, "****************员工列表 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure or timeout: close the spinner as failed and keep pageIndex on
                // the last loaded page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { pageIndex -= 1; loadingMore = false; }
                Log.e(logTag, "****************员工列表 请求api失败");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The cookie is read from preferences on each request rather than cached; an empty
                // string is sent when none is stored.
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Sent as a form body; rows is fixed at 15 per page and page is read from
                // pageIndex when Volley builds the body.
                HashMap<String, String> p = new HashMap<>();
                p.put("user_id", userId);
                p.put("login_token", loginToken);
                p.put("rows", "15");
                p.put("page", "" + pageIndex);
                return p;
            }
        };
        // Volley timeout of 120000 ms with zero retries; the backoff multiplier of 1 has no effect
        // without retries.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(2 * 60 * 1000, 0, 1));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onUserClicked(int position) {
        // The stored row is reparsed into a JSONObject and passed as JSON text in the object
        // extra, so the settings screen receives the whole row.
        JSONObject data = JSON.parseObject("" + employeeArray.get(position));
        intent.setClass(EmployeesListActivity.this, EmployeesSettingActivity.class);
        intent.putExtra("object", "" + data.toJSONString());
        startActivity(intent);
        EmployeesListActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_employees_back:
                EmployeesListActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                finish();
                break;
            case R.id.tv_employees_add:
                intent.setClass(EmployeesListActivity.this, EmployeesAddActivity.class);
                startActivity(intent);
                EmployeesListActivity.this.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_list);
        // Makes the status bar translucent and switches it to light mode so its icons stay visible
        // on a light background.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, so the list is reloaded from page one after coming
        // back from any screen opened here; autoRefresh fires the onRefresh callback set in
        // initViews.
        refreshLayout.autoRefresh();
    }
}
