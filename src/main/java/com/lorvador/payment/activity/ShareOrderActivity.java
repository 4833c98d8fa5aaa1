/*
 * Loads the orders tied to one share code and shows them in a pull-to-refresh list; tapping a row
 * opens ShareOrderDetail with that row. The share code arrives as an intent extra from the share
 * list screen. initView builds the adapter over orderList, sets the refresh listener and calls
 * autoRefresh, which runs loadOrderList. Its response handler replaces orderList's contents in
 * place and notifies the adapter. Each tapped row is handed on as JSON text, so the detail screen
 * needs no network call of its own.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.lorvador.payment.adapter.OrderAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ShareOrderActivity extends AppCompatActivity {

    private Context context;
    private ShareOrderActivity activity;

    private RequestQueue requestQueue;
    /**
     * Holds the latest request; every refresh builds a new one and overwrites this field.
     */
    private StringRequest stringRequest;

    private ImageButton backButton;
    private ConstraintLayout rootLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Shared with the adapter, so it is refilled in place and never reassigned.
     */
    private JSONArray orderList;
    private OrderAdapter adapter;

    /**
     * Taken from the "share_code" extra in initView, before the first load runs.
     */
    private String shareCode = "";


    /**
     * 按分享码加载订单列表
     */
    private void loadOrderList() {
        // Posts share_code and a fixed type of 2 with the stored cookie, then shows every returned
        // record without filtering. An empty body or a network error ends the refresh as failed
        // and leaves the current rows. A parsed body ends it as successful before the server code
        // is checked.
        String urlPath = "sahreCodeGetList.action";
        String url = PaymentApplication.baseUrl + urlPath;

        stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);

                    DebugLog.log("");
                }
                else {
                    refreshLayout.finishRefresh(true);
                    JSONObject jsonObject = JSON.parseObject(response);
                    String code = "" + jsonObject.get("code");
                    String msg = "" + jsonObject.get("msg");

                    // Success means the code text contains 200; otherwise msg is shown as a toast
                    // and the list is left unchanged.
                    if (code.contains("200")) {
                        JSONArray dataList = jsonObject.getJSONArray("data");
                        orderList.clear();
                        // Copies the rows into the adapter's own array so the adapter sees them
                        // after the notify call.
                        orderList.addAll(dataList);

                        adapter.notifyDataSetChanged();
                    }
                    else {
                        PaymentApplication.showToast(activity, "" + msg);

                        DebugLog.log("" + msg);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                DebugLog.log("" + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Read when Volley sends the request, so the most recently stored cookie is used.
                Map<String, String> headers = new HashMap<String, String>();
                // 添加请求头
                SharedPreferences sharedPref = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String new_cookie = sharedPref.getString("my_Cookie", "");

                headers.put("Cookie", new_cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                // Concatenation sends the text "null" when the extra was absent.
                params.put("share_code", "" + shareCode);
                params.put("type", "2");

                return params;
            }
        };

        requestQueue.add(stringRequest);
    }


    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        shareCode = getIntent().getStringExtra("share_code");

        backButton = (ImageButton)findViewById(R.id.top_back);
        TextView topTitle = (TextView)findViewById(R.id.top_title);
        rootLayout = (ConstraintLayout)findViewById(R.id.page_root_layout);
        recyclerView = (RecyclerView)findViewById(R.id.page_RecyclerView);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refreshLayout);

        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);  //设置顶端透明栏高度

        //返回按钮监听
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //显示列表布局
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        orderList = new JSONArray();
        adapter = new OrderAdapter(context, orderList);
        recyclerView.setAdapter(adapter);

        adapter.setListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes orderList directly because the adapter renders that same array.
                JSONObject jsonObject = orderList.getJSONObject(position);

                Intent intent = new Intent();
                intent.setClass(context, ShareOrderDetail.class);
                // The row travels as JSON text, and ShareOrderDetail parses it back with
                // JSON.parseObject.
                intent.putExtra("objectData", jsonObject.toJSONString());
                startActivity(intent);
            }
        });

        //设置刷新
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader refreshHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(context);
        refreshHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadOrderList();
            }
        });
        // Triggers onRefresh, and with it the first load, immediately.
        refreshLayout.autoRefresh();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_share_order_list);

        context = this;
        activity = this;

        initView();
    }
}
