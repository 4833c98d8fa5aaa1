/*
 * Shows a paged list of transfer records for the logged-in user and lets them receive, reject or
 * withdraw a record. initViews reads the user id and token from preferences and wires the views
 * and the pull-to-refresh layout. Its refresh and load-more listeners set pageNumber and
 * loadingMore before calling loadRecords, and onStart triggers a refresh each time the activity
 * becomes visible. loadRecords posts the page request and either replaces or appends to records
 * depending on loadingMore. The adapter's three row callbacks open a confirmation dialog whose
 * confirm button calls updateStatus, which reloads the list on success; a 401 from either request
 * opens the login screen and closes this one.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.lorvador.payment.adapter.TransferAdapter3;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 划拨记录
 */
public class TransferRecordActivity extends Activity implements TransferAdapter3.FirstActionListener, TransferAdapter3.SecondActionListener, TransferAdapter3.ThirdActionListener {

    /**
     * Built from this activity's toString, so log lines from different instances carry different
     * tags.
     */
    private String logTag = this + " Log 输出";

    /**
     * Reused for every navigation; setClass changes only the target before each startActivity.
     */
    private Intent intent;
    /**
     * A single Toast is reused for all messages, so a new message replaces the text, gravity and
     * duration of the previous one instead of queuing another toast.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    /**
     * Holds the most recent request from either loadRecords or updateStatus; each call overwrites
     * it with a newly built request.
     */
    private StringRequest stringRequest;

    /**
     * Filled from preferences in initViews and sent with every request; stays an empty string when
     * nothing is stored.
     */
    private String userId = "";
    private String loginToken = "";

    private ConstraintLayout constraintLayout;
    private ImageButton backButton;
    private TextView callbackView;
    private RecyclerView recyclerView;
    /**
     * Rows shown by the list; a successful refresh clears it and each successful page appends to
     * it.
     */
    private JSONArray records;
    private TransferAdapter3 adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * One-based page sent to the server; load-more increments it before the request, and a failed
     * load-more steps it back.
     */
    private int pageNumber = 1;
    /**
     * Tells the response handlers whether the pending request is a load-more, which decides
     * between appending and replacing and whether a failure rolls pageNumber back.
     */
    private boolean loadingMore = false;


    /**
     * 初始化变量 控件
     */
    private void initViews() {
        // 缓存
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        constraintLayout = (ConstraintLayout) findViewById(R.id.transfer_record_constraint_layout);
        backButton = (ImageButton) findViewById(R.id.transfer_record_back_imageButton);
        callbackView = (TextView) findViewById(R.id.transfer_record_callback_textView);
        recyclerView = (RecyclerView) findViewById(R.id.transfer_record_recyclerView);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.transfer_record_refreshLayout);


        // Pads the top by the status bar height because onCreate makes the status bar translucent,
        // so the content would otherwise sit under it.
        constraintLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the exit animation and then closes without returning a result.
                overridePendingTransition(R.anim.anim_hold, R.anim.anim_right_out);
                finish();
            }
        });
        callbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the callback screen and finishes this one, so going back from there does
                // not return here.
                intent.setClass(TransferRecordActivity.this, TransferCallbackActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.anim_hold, R.anim.anim_right_out);
                finish();
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        records = new JSONArray();
        // The adapter is built on records; the load handler later changes records in place and
        // calls notifyDataSetChanged.
        adapter = new TransferAdapter3(TransferRecordActivity.this, records);
        recyclerView.setAdapter(adapter);
        // This activity handles all three row actions; see onFirstAction, onSecondAction and
        // onThirdAction.
        adapter.setFirstActionListener(this);
        adapter.setSecondActionListener(this);
        adapter.setThirdActionListener(this);


        // 初始化 刷新控件
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true));
        refreshLayout.setRefreshFooter(new ClassicsFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down restarts from page 1 and marks the request as a refresh, so a
                // successful response replaces the list.
                pageNumber = 1;
                loadingMore = false;
                loadRecords();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before loading; if the load fails, the handlers decrement it
                // again. Example: with page 1 shown, pulling up asks for page 2; a failure returns
                // pageNumber to 1, so the next pull asks for page 2 again.
                pageNumber++;
                loadingMore = true;
                loadRecords();
            }
        });
    }


    /**
     * 加载划拨的历史记录
     */
    private void loadRecords() {
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "transferRecord.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body counts as a failure: both indicators are closed with false because
                // the handler does not track which one is running, and a pending load-more is
                // rolled back.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { pageNumber--; loadingMore = false; }

                    Log.e(logTag, "****************划拨列表_划拨记录 请求数据返回数据 null ");
                } else {
                    // Any non-empty body closes both indicators as successful, even when the code
                    // later turns out to be an error.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);

                    try {
                        // Every bare null in the body becomes the string "null" before parsing.
                        // Fields read later therefore come back as the text "null" rather than
                        // as Java null.
                        JSONObject json = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // A missing code field makes get return null, and toString then throws
                        // into the catch below, which handles it like a malformed body.
                        if (json.get("code").toString().equals("200")) {
                            // On a refresh the old rows are dropped before the new page is added;
                            // on a load-more the page is appended after the rows already shown.
                            if (!loadingMore) {
                                records.clear();
                                pageNumber = 1;
                            }
                            // A code-200 response clears the flag; a failed load-more clears it when
                            // stepping the page back. The next refresh sets it false again in any case.
                            loadingMore = false;
                            // Turning data into text and parsing that again yields a JSONArray of
                            // rows from whatever value the parser produced.
                            JSONArray array = JSON.parseArray("" + json.get("data"));
                            records.addAll(array);
                            adapter.notifyDataSetChanged();
                        } else if (json.get("code").toString().equals("401")) {
                            toast.setText(json.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(TransferRecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_hold, R.anim.anim_right_out);
                            finish();
                        } else {
                            toast.setText(json.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // Other codes leave the list untouched; only a load-more's page step
                            // is undone.
                            if (loadingMore) { pageNumber--; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // Parse or field errors leave the list as it was, while the indicators
                        // were already closed as successful above.
                        if (loadingMore) { pageNumber--; loadingMore = false; }
                        Log.e(logTag, "****************划拨列表_划拨记录 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures close both indicators as failed and undo a pending page
                // step.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);

                if (loadingMore) { pageNumber--; loadingMore = false; }
                Log.e(logTag, "****************划拨列表_划拨记录 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookies = sp.getString("my_Cookie", "");
                map.put("Cookie", cookies);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                // Asks for 15 rows per page; the page value is read when the body is built, after
                // the listener has already changed pageNumber.
                map.put("rows", "15");
                map.put("page", pageNumber + "");
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 修改划拨记录的状态
     */
    private void updateStatus(String id, String g_details_id, String u_id, String status, int position) {
        // Posts a status change for one record, sending the same credentials and cookie as
        // loadRecords plus the record's ids and the new status.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "updateTransferRecordStatus.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes any running refresh indicator before the body is inspected.
                refreshLayout.finishRefresh();

                if (response.equals("")) {
                    Log.e(logTag, "****************修改划拨记录的状态 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject json = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (json.get("code").toString().equals("200")) {
                            toast.setText(json.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            // On success the whole list reloads from page 1 through the refresh
                            // listener, so the row shows the server's new status.
                            refreshLayout.autoRefresh();
                        } else if (json.get("code").toString().equals("401")) {
                            toast.setText(json.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(TransferRecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.anim_hold, R.anim.anim_right_out);
                            finish();
                        } else {
                            toast.setText(json.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************修改划拨记录的状态 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the list is not changed.
                Log.e(logTag, "****************修改划拨记录的状态 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookies = sp.getString("my_Cookie", "");
                map.put("Cookie", cookies);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("id", id);
                map.put("g_details_id", g_details_id);
                map.put("u_id", u_id);
                map.put("status", status);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * 接收、驳回、撤回的确认弹出框
     */
    private void showConfirmDialog(String id, String g_details_id, String u_id, String status, int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_confirm, null);
        // The custom view is installed after show, once the dialog has built its window, so it
        // replaces the default dialog content.
        AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // 初始化
        TextView dialog_tv = (TextView) view.findViewById(R.id.dialog_confirm_tv);
        Button cancelButton = (Button) view.findViewById(R.id.dialog_confirm_btn_left);
        Button confirmButton = (Button) view.findViewById(R.id.dialog_confirm_btn_right);

        // 判断内容标题
        switch (status) {
            case "2":
                dialog_tv.setText("确定接收此机具？");
                break;
            case "3":
                dialog_tv.setText("确定驳回此机具？");
                break;
            case "4":
                dialog_tv.setText("确定撤回划拨机具？");
                break;
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // Confirm sends the change and closes the dialog; the result arrives later as a toast and,
        // on success, a list refresh.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateStatus(id, g_details_id, u_id, status, position);
                dialog.dismiss();
            }
        });
    }


    /**
     * Reads the tapped row from the adapter's array and asks for confirmation with status 3; a
     * field missing from the row becomes the text "null" through the string concatenation.
     */
    @Override
    public void onSecondAction(int position, JSONArray arr) {
        // 驳回
        JSONObject json = JSON.parseObject("" + arr.get(position));
        String id = "" + json.get("id"); // 划拨记录的id
        String g_details_id = "" + json.get("g_details_id");
        String u_id = "" + json.get("user_id");

        showConfirmDialog(id, g_details_id, u_id, "3", position);
    }

    /**
     * Same field extraction as the other actions, but confirms with status 4.
     */
    @Override
    public void onFirstAction(int position, JSONArray arr) {
        // 撤回
        JSONObject json = JSON.parseObject("" + arr.get(position));
        String id = "" + json.get("id"); // 划拨记录的id
        String g_details_id = "" + json.get("g_details_id");
        String u_id = "" + json.get("user_id");

        showConfirmDialog(id, g_details_id, u_id, "4", position);
    }

    /**
     * Same field extraction as the other actions, but confirms with status 2.
     */
    @Override
    public void onThirdAction(int position, JSONArray arr) {
        // 接收
        JSONObject json = JSON.parseObject("" + arr.get(position));
        String id = "" + json.get("id"); // 划拨记录的id
        String g_details_id = "" + json.get("g_details_id");
        String u_id = "" + json.get("user_id");

        showConfirmDialog(id, g_details_id, u_id, "2", position);
    }


    @Override
    protected void onCreate(Bundle savedBundle) {
        super.onCreate(savedBundle);
        setContentView(R.layout.activity_transfer_record);

        // 设置沉浸式状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Must run after setContentView because it looks up the views in that layout.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start, including a return from another screen, so the list reloads from
        // page 1 each time the activity becomes visible.
        refreshLayout.autoRefresh(); // 触发【刷新事件】
    }


}
