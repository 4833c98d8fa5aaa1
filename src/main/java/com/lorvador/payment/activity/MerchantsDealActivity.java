/*
 * Shows a merchant's deal summary in a pull-to-refresh RecyclerView and opens the detailed
 * transaction screen for the same merchant. The merchant serial number comes from the "sn" extra,
 * and the user id and login token come from the "lorvador.User" preferences; all three are sent
 * with each POST. onCreate calls initView to wire the views, then triggers the first refresh,
 * whose listener calls requestDeals. A 200 response replaces the whole list, and a 401 code sends
 * the user to LoginActivity and closes this screen.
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
import com.lorvador.payment.adapter.ItemListAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MerchantsDealActivity extends Activity {
    private RecyclerView recyclerView;
    private ItemListAdapter adapter;
    private JSONArray dealList;
    private SmartRefreshLayout refreshLayout;

    private ImageButton backButton;
    private TextView detailsEntry;

    private Toast toast;
    private Intent intent;

    private String logTag = this + " Log 输出";
    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId = "";
    private String loginToken = "";
    private String merchantSn = "";

    private void initView(){
        SharedPreferences userPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = userPreferences.getString("user_id", "");
        loginToken = userPreferences.getString("login_token", "");

        Intent mIntent = getIntent();
        // This is null when the launching intent has no "sn" extra; the value is passed unchanged
        // to the adapter, to the details screen and to the request parameters.
        merchantSn = mIntent.getStringExtra("sn");

        // One Intent object is reused for every screen this activity starts, and each use sets its
        // target with setClass before startActivity.
        intent = new Intent();
        // A single Toast is created with empty text and reused; each caller sets text, gravity and
        // duration before calling show.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // 返回按钮
        backButton = (ImageButton)findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                finish();
            }
        });

        // 跳转到交易流水列表
        detailsEntry = (TextView)findViewById(R.id.mdeal_entry);
        detailsEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(MerchantsDealActivity.this, MerchantsDealDetailsActivity.class);
                intent.putExtra("sn",merchantSn);
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        });

        //RecyclerView初始化部分
        recyclerView = (RecyclerView)findViewById(R.id.mdeal_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//创建默认的线性LayoutManager
        // The array is created once and handed to the adapter. requestDeals clears and refills
        // this same object instead of assigning a new one, then notifies the adapter.
        dealList = new JSONArray();
        adapter = new ItemListAdapter(MerchantsDealActivity.this, dealList, merchantSn);
        recyclerView.setAdapter(adapter);

        //刷新控件初始化
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.mdeal_refresh);
        ClassicsHeader header = new ClassicsHeader(MerchantsDealActivity.this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // Load-more is switched off because this screen fetches its list in one request and sends
        // no page parameter.
        refreshLayout.setEnableLoadMore(false);
        //刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Every pull, and the autoRefresh in onCreate, sends a fresh request.
                // finishRefresh in the response or error handler ends the header animation.
                requestDeals();
            }
        });
    }

    private void requestDeals(){
        // The queue is fetched again from the application singleton on each call and overwrites
        // the field set in initView.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"getMerchantsDeal.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body counts as a failed refresh. The list is not touched and the user
                // sees no message.
                if (response.equals("")){
                    refreshLayout.finishRefresh(false);
                    Log.e(logTag, "****************商户详情新版>>商户交易 请求数据返回数据 response = null");
                }
                else{
                    // The header is ended as successful before parsing, so a body that fails to
                    // parse below still shows success and only writes a log line.
                    refreshLayout.finishRefresh(true);
                    try {
                        // Every bare null value in the body is rewritten as the string "null" before
                        // parsing. Code that reads these fields sees text, not JSON null.
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject responseMap = JSON.parseObject(response);
                        // The body is expected as {"code", "msg", "data": {"data_list": [...]}}.
                        // code is compared through toString, so a numeric 200 and the string "200"
                        // both match.
                        if (responseMap.get("code").toString().equals("200")){
                            JSONObject map_data = JSON.parseObject(responseMap.get("data") + "");
                            // The list is cleared before data_list is parsed, so an exception
                            // while parsing or adding the rows leaves the list empty.
                            dealList.clear();
                            JSONArray array = JSON.parseArray(map_data.get("data_list") + "");
                            dealList.addAll(array);
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            // For code 401 the server's msg is shown for a long duration,
                            // LoginActivity is started with the shared intent, and finish removes
                            // this screen from the back stack.
                            if (responseMap.get("code").toString().equals("401")){
                                toast.setText(responseMap.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(MerchantsDealActivity.this,LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                finish();
                            }
                            else{
                                // Any other non-200 code only shows msg briefly, and the current
                                // list stays on screen.
                                toast.setText(responseMap.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                    catch (Exception e){
                        Log.e(logTag, "****************商户详情新版>>商户交易 数据或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure the refresh ends as failed and the list keeps its
                // previous rows.
                refreshLayout.finishRefresh(false);
                Log.e(logTag, "****************商户详情新版>>商户交易 请求api失败 error = " + error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // Headers are rebuilt on every send from the "my_Cookie" value in
                // "lorvador.cookies". An empty string is sent when nothing is stored.
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookiePreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookies = cookiePreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookies);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // 获取请求的参数
                Map<String, String> params = new HashMap<>();
                // Volley calls this when it builds the form body, so the values in the fields at
                // that moment are the ones sent.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("sn", merchantSn);
                return params;
            }
        };

        requestQueue.add(request); // 请求添加至队列
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_deal);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // initView must run first, because it assigns refreshLayout and attaches the listener that
        // autoRefresh fires.
        initView();

        //请求数据
        refreshLayout.autoRefresh();
    }
}
