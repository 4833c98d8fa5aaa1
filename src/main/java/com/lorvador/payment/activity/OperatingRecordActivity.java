/*
 * Shows a paged list of transfer records from machineTransferRecord.action, with pull-down refresh
 * and pull-up load-more. Tapping a record or its revoke action calls confirmTransfer, and a 200
 * reply to that triggers autoRefresh, which reloads page 1. The fields pageNum and loadingMore are
 * shared between the gesture listeners and the reply handlers, and records is the same array the
 * adapter draws from. initViews must run in onCreate before onStart calls autoRefresh, because it
 * creates refreshLayout. A 401 reply from either endpoint opens LoginActivity and closes this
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
import com.lorvador.payment.adapter.TransferAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class OperatingRecordActivity extends Activity implements TransferAdapter.OnTransferItemClickListener, TransferAdapter.OnRevokeListener {

    /**
     * Built from the instance's toString, so each instance's log tag carries its class name and
     * hash.
     */
    private String logTag = this + " Log 输出";

    /**
     * Read from the "lorvador.User" preferences in initViews, with an empty string when missing,
     * and sent unchanged with every POST below.
     */
    private String userId = "";
    private String loginToken = "";
    private String operId = "";

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * The adapter was given this same instance, so replies clear and append to it in place and
     * then call notifyDataSetChanged; assigning a new array would leave the adapter on the old
     * one.
     */
    private JSONArray records;
    private TransferAdapter adapter;

    private ImageButton backButton;

    /**
     * 当前请求页号
     */
    private int pageNum = 1;

    /**
     * 是否加载数据
     */
    private boolean loadingMore = false;

    /**
     * 申明 请求工列
     */
    private RequestQueue requestQueue;

    /*
        申明 链接请求
     */
    private StringRequest stringRequest;

    /*
        申明 Toast 提示框
     */
    private Toast toast;

    /*
        申明 Intent 实例
     */
    private Intent loginIntent;

    /**
     * Must run after setContentView, since every findViewById here depends on the inflated layout.
     */
    private void initViews() {

        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        operId = sharedPreferences.getString("oper_id", "");

        loginIntent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.ibtn_activity_operating_center_back);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                overridePendingTransition(R.anim.main_close_enter_animator, R.anim.main_close_exit_animator);
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rcv_activity_operating_record);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh_activity_operating_record);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        records = new JSONArray();
        // This activity is both the item-click listener and the revoke listener, which route to
        // confirmTransfer with different status values.
        adapter = new TransferAdapter(this, records);
        adapter.setListener(this);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);

        /*
          申明下拉刷新的头部通知
         */
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);

        /*
          申明上拉加载下一页通知的底部通知
         */
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {

                // A refresh always restarts at page 1, and clearing loadingMore makes the reply
                // replace the list rather than append to it.
                pageNum = 1;
                loadingMore = false;
                loadRecords();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {

            @Override
            public void onLoadMore(RefreshLayout layout) {

                // The page is advanced before the request is sent. A failed request rolls it
                // back, so after a failed page 3 the next pull-up asks for page 3 again.
                pageNum++;
                // The flag tells the reply to append instead of replace, and tells every failure
                // path to step pageNum back.
                loadingMore = true;
                loadRecords();
            }
        });
    }

    @Override
    public void onItemClick(int position) {

        // The element is turned into text and parsed again to get a JSONObject. A missing id
        // becomes the string "null" through the + "" concatenation.
        JSONObject object = JSON.parseObject(records.get(position) + "");
        // A tap on the item sends status "4".
        confirmTransfer(object.get("id") + "", "4");
    }

    @Override
    public void onRevoke(int position) {

        JSONObject object = JSON.parseObject(records.get(position) + "");
        // The revoke action sends status "2" for the same record id.
        confirmTransfer(object.get("id") + "", "2");
    }

    /**
     * 划拨撤回/确认
     */
    private void confirmTransfer(final String id, final String status) {

        /*
            发起网络请求
         */
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "confirmTransferOrWithdrawal.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // An empty reply is only logged, and the user gets no message.
                if (response.equals("")) {

                    Log.e(logTag, "****************运营划拨确认和撤回 请求数据返回数据 response = null");
                }else {

                    try {

                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // On 200 the list is reloaded from page 1 through the refresh listener, so
                        // the record shows its new state.
                        if (result.get("code").toString().equals("200")) {

                            refreshLayout.autoRefresh();

                        } else {

                            // A 401 shows the server message, opens LoginActivity and closes this
                            // screen.
                            if (result.get("code").toString().equals("401")) {

                                toast.setText(result.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                loginIntent.setClass(OperatingRecordActivity.this, LoginActivity.class);
                                startActivity(loginIntent);

                                overridePendingTransition(R.anim.main_close_enter_animator, R.anim.main_close_exit_animator);
                                finish();

                            }else {

                                toast.setText(result.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                    }catch (Exception e) {

                        // Also reached when code or msg is absent, since toString() on a missing
                        // value throws; the user sees nothing.
                        Log.e(logTag, "****************运营划拨确认和撤回 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // Network failures are only logged, with no toast.
                Log.e(logTag, "****************运营划拨确认和撤回 请求api失败 error = " + volleyError);
            }
        }) {

            /**
             * 请求头中携带 Cookie
             */
            @Override
            public Map<String, String> getHeaders() {

                // The cookie is read from preferences each time a request is built, so a cookie
                // saved later is picked up; a missing cookie sends an empty header.
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                HashMap<String, String> head = new HashMap<>();
                head.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return head;
            }

            /**
             * Post 数据请求
             */
            @Override
            protected Map<String, String> getParams() {

                // Values are read when Volley builds the body, so the current credentials and the
                // id and status captured for this call are sent.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("oper_id", operId);
                params.put("id", id);
                params.put("status", status);

                return params;
            }
        };

        /*
            将链接请求添加到 请求工列
         */
        requestQueue.add(stringRequest);

    }

    /**
     * 加载信息
     */
    private void loadRecords() {

        /*
          发起网络请求
         */
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "machineTransferRecord.action", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // Both finish calls are made because either gesture may have started this request.
                // A load-more request also steps pageNum back here.
                if (response.equals("")) {

                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { pageNum--; loadingMore = false; }

                    Log.e(logTag, "****************运营中心各机具列表详情 请求数据返回数据 response = null");
                }else {

                    // A non-empty reply ends the spinner as successful even if the code turns out
                    // not to be 200.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);

                    try {

                        // Every bare JSON null value is quoted before parsing; text that only contains
                        // the word is left as is. A JSON null becomes the string "null", so toString() on
                        // code, msg or a field does not hit a null value.
                        JSONObject result = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // Only a 200 reply changes the list; other codes leave the shown rows as
                        // they were.
                        if (result.get("code").toString().equals("200")) {

                            // For a refresh, the old rows are dropped. For example, after pages
                            // 1–3 are shown, a pull-down clears all 45 rows and shows the new page
                            // 1.
                            if (!loadingMore) {
                                records.clear();
                                pageNum = 1;
                            }
                            // The flag is cleared here on a 200 reply; a failed load-more clears it
                            // when it steps the page back.
                            loadingMore = false;
                            // The data value is turned into text and parsed as an array, then
                            // appended to the same records instance.
                            records.addAll(JSON.parseArray(result.get("data") + ""));
                            adapter.notifyDataSetChanged();

                        } else {

                            // Any non-200 code undoes the page advance, so the next pull-up asks
                            // for the same page again.
                            if (loadingMore) { pageNum--; loadingMore = false; }
                            if (result.get("code").toString().equals("401")) {

                                toast.setText(result.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                loginIntent.setClass(OperatingRecordActivity.this, LoginActivity.class);
                                startActivity(loginIntent);

                                overridePendingTransition(R.anim.main_close_enter_animator, R.anim.main_close_exit_animator);
                                finish();

                            }else {

                                toast.setText(result.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }

                    }catch (Exception e) {

                        // A parse failure or a missing code also rolls the page back, so no page
                        // is skipped.
                        if (loadingMore) { pageNum--; loadingMore = false; }
                        Log.e(logTag, "****************运营中心各机具列表详情 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {

                // A network failure ends both spinners as failed, whichever gesture started the
                // request.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);

                if (loadingMore) { pageNum--; loadingMore = false; }

                Log.e(logTag, "****************运营中心各机具列表详情 请求api失败");
            }
        }) {

            /**
             * 请求头中携带 Cookie
             */
            @Override
            public Map<String, String> getHeaders() {

                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                HashMap<String, String> head = new HashMap<>();
                head.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return head;
            }

            /**
             * Post 数据请求
             */
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("oper_id", operId);
                // Pages hold 15 rows. pageNum is read at send time, so after two pull-ups it sends
                // page 3.
                params.put("rows", "15");
                params.put("page", pageNum + "");

                return params;
            }
        };

        /*
          将链接请求添加到 请求工列
         */
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operating_record);

        // Makes the status bar translucent with dark icons before the views are wired.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible again, such as on return from another
        // activity, so the list always reloads from page 1.
        refreshLayout.autoRefresh();
    }
}
