/*
 * Shows the user's notification list with pull-to-refresh. initView binds an adapter to a
 * JSONArray that stays the same object for the activity's life. onStart reloads the user id and
 * login token from preferences and starts a refresh, whose listener calls loadUnreadCount. That
 * request posts both values with the session cookie; on code 200 it refills the shared array in
 * place and tells the adapter, and any other code sends the user to LoginActivity and closes this
 * screen. Every response path ends the refresh animation: as success for any non-empty body, as
 * failure for an empty body or a network error.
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
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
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
import com.lorvador.payment.adapter.NotificationAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MessageCenterActivity extends FragmentActivity implements View.OnClickListener {

    private String logTag = this + " Log 输出";
    private RequestQueue requestQueue;
    private StringRequest request;

    private Toast toast;
    private Intent intent;

    private ImageButton backButton;
    private RecyclerView recyclerView;
    private NotificationAdapter adapter;
    /**
     * Shared with the adapter; only its contents change, never the reference, so
     * notifyDataSetChanged sees the new rows.
     */
    private JSONArray messages;
    private SmartRefreshLayout refreshLayout;

    private String userId;
    private String loginToken;

    /**
     * Called only from the refresh listener, so the header is always waiting for one of the
     * finishRefresh calls below.
     */
    private void loadUnreadCount(){
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "queryNoticeType.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        if (s.equals("")) {
                            refreshLayout.finishRefresh(false);
                            Log.e(logTag, "**************** 未读消息总量 返回数据 null ");
                            return;
                        }
                        // Marked successful before parsing, so a body that later fails to parse
                        // still shows as a completed refresh.
                        refreshLayout.finishRefresh(true);
                        try {
                            JSONObject res = JSON.parseObject(ConvertUtil.quoteNulls(s));
                            if (res.get("code").toString().equals("200")) {
                                // Clear then addAll keeps the adapter's array; e.g. a data array
                                // of three notices leaves exactly three rows, none from the
                                // previous load.
                                messages.clear();
                                messages.addAll(res.getJSONArray("data"));
                                adapter.notifyDataSetChanged();
                                // Returning skips the finish below, so the list stays open.
                                return;
                            } else if (res.get("code").toString().equals("401")) {
                                toast.setText(res.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(MessageCenterActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_close, R.anim.up_out);
                            } else {
                                toast.setText(res.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                Intent intent = new Intent();
                                intent.setClass(MessageCenterActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_close, R.anim.up_out);
                            }
                            // Closes this screen after either login redirect.
                            finish();
                        } catch (Exception e) {
                            // Parse errors or missing fields are only logged; the list keeps its
                            // previous rows.
                            Log.e(logTag, "****************获取未读消息总量 数据格式或程序出错了");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Stops the spinner on a network failure; the old rows stay.
                refreshLayout.finishRefresh(false);
                Log.e(logTag, "**************** 未读消息总量 请求 api失败 error = " + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Values read in onStart; each is an empty string when nothing is stored.
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                return map;
            }
        };
        requestQueue.add(request);
    }

    private void initView() {
        intent = new Intent();
        toast = Toast.makeText(MessageCenterActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.back_btn);
        backButton.setOnClickListener(this);

        refreshLayout = findViewById(R.id.refresh);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        messages = new JSONArray();
        adapter = new NotificationAdapter(this, messages);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        // Load-more is disabled, so only pull-down refresh calls loadUnreadCount.
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
        // The header shows the time of the last refresh.
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> scaleView = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        scaleView.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) scaleView);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUnreadCount();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                overridePendingTransition(R.anim.left_close, R.anim.up_out);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_center);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Read on every start rather than once, so credentials saved while another screen, such as
        // LoginActivity, was in front are used for the next load.
        SharedPreferences preferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        // Starts the refresh, which calls the listener set in initView and so reloads the list
        // each time the screen becomes visible.
        refreshLayout.autoRefresh();
    }
}
