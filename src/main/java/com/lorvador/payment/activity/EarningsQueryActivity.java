/*
 * Shows an earnings screen with a summary (total amount and count) and a paged list of earnings
 * rows, both fetched with Volley POSTs to the same endpoint. initView reads the user id, login
 * token and filter values from preferences and launch extras, wires the views, then calls
 * autoRefresh, which fires the refresh listener and so the first reload. Pull-to-refresh reloads
 * both summary and page 1. Load-more asks only for the next page of rows. The page and isLoadMore
 * fields are shared between the gesture listeners and the response callbacks: a load-more that
 * fails rolls page back by one.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.EarningsAdapter;
import com.lorvador.payment.model.EarningsQueryModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 收益查询页面
 */

public class EarningsQueryActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous listeners and callbacks can pass it as a Context, where
     * a bare this would be the inner object.
     */
    private EarningsQueryActivity activity;
    private RequestQueue requestQueue;
    /**
     * Both request methods assign this field, so it holds whichever request was built last; each
     * request is queued right after it is built.
     */
    private StringRequest request;
    private Intent intent;
    private String userId, loginToken;
    /**
     * Filter values come from the launch extras in initView. Each request sends them, and the
     * filter button passes them back out. Each defaults to an empty string when its extra is
     * absent.
     */
    private String dataType = "", dataSn = "", dataQs = "", dataFd = "", dataBelong = "", dataKs = "", dataJs = "";
    private ImageView filter;
    private ImageButton backButton;
    private TextView totalMoney, count;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * The same list instance is given to the adapter, so the callbacks change it in place and then
     * call notifyDataSetChanged.
     */
    private List<EarningsQueryModel.Data> dataList;
    private EarningsAdapter adapter;
    /**
     * One-based page index sent with list requests; load-more raises it before sending, and any
     * failed load-more lowers it again.
     */
    private int page = 1;
    /**
     * True only while a load-more request is pending; it decides whether a successful response
     * appends to the list or replaces it, and it is cleared once that response is handled.
     */
    private boolean isLoadMore = false;

    /**
     * Queues the summary and the first-page list requests together; their responses can arrive in
     * either order. The caller resets page and isLoadMore first.
     */
    private void reload() {
        // 收益查询(汇总)
        getEarningsSummary();
        // 收益查询
        getEarningsQueryData();
    }

    // 收益查询
    private void getEarningsQueryData() {
        // 创建StringRequest 传递queryString为key-value对
        request = new StringRequest(StringRequest.Method.POST, PaymentApplication.baseUrl + "onTermsQueryIncome.action", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // Both finish calls run on every response, so the spinner stops whichever gesture
                // started the request.
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.finishLoadMore(true);
                if (response.equals("")) {
                    DebugLog.log("");
                    // Undoes the load-more increment so the next load-more asks for the same page
                    // again, e.g. page 3 becomes 2 and the next pull asks for 3 again.
                    if (isLoadMore) { page -= 1; isLoadMore = false; }
                } else {
                    try {
                        EarningsQueryModel queryModel = new Gson().fromJson(response, EarningsQueryModel.class);
                        final String code = queryModel.getCode() + "";
                        final String msg = queryModel.getMsg() + "";

                        // A code containing 200 is success. After a refresh the list is cleared
                        // and refilled. After a load-more it is extended, e.g. 20 rows from page 1
                        // plus 20 from page 2 gives 40.
                        if (code.contains("200")) {
                            if (!isLoadMore) {
                                dataList.clear();
                                page = 1;
                            }
                            isLoadMore = false;

                            dataList.addAll(queryModel.getData());
                            adapter.notifyDataSetChanged();
                        } else if (code.contains("400")) {
                            PaymentApplication.showToast(activity, msg + "");
                            PaymentApplication.goToLogin(activity);
                        } else {
                            DebugLog.log(msg + "");
                            if (isLoadMore) { page -= 1; isLoadMore = false; }
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                        if (isLoadMore) { page -= 1; isLoadMore = false; }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                // Passing false marks the refresh or load-more as failed in the layout.
                smartRefreshLayout.finishRefresh(false);
                smartRefreshLayout.finishLoadMore(false);
                DebugLog.log(error.getMessage() + "");
                if (isLoadMore) { page -= 1; isLoadMore = false; }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 获取Cookie值，并放入到head中
                SharedPreferences pref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookieStr = pref.getString("my_Cookie", "");
                headers.put("Cookie", cookieStr);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // 请求参数
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                // Type 2 asks this endpoint for list rows; the summary request sends type 1 to the
                // same URL.
                map.put("type", "2");
                map.put("start_time", dataKs);
                map.put("end_time", dataJs);
                map.put("", dataSn);
                map.put("", dataType);
                map.put("", dataBelong);
                map.put("", dataQs);
                map.put("", dataFd);
                map.put("page", page + "");
                // Page size is 20 rows.
                map.put("rows", "20");
                return map;
            }
        };
        // 设置超时和重新连接次数
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 1.0f));
        // 添加到请求对列
        requestQueue.add(request);
    }

    // 收益查询(汇总)
    private void getEarningsSummary() {
        // 创建StringRequest 传递queryString为key-value对
        request = new StringRequest(StringRequest.Method.POST, PaymentApplication.baseUrl + "onTermsQueryIncome.action", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                // The summary is parsed with fastjson instead of Gson, and its codes must match
                // exactly rather than by substring.
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject obj = JSON.parseObject(response);
                        final String code = obj.get("code") + "";
                        final String msg = obj.get("msg") + "";

                        if (code.equals("200")) {
                            JSONObject jsonObject = obj.getJSONObject("data");
                            // A missing key gives null, which the string concatenation turns into
                            // the text null.
                            final String totalMoney = jsonObject.get("total_money") + "";
                            final String count = jsonObject.get("count") + "";

                            // The outer class name is needed because the local strings of the same
                            // names shadow the view fields.
                            EarningsQueryActivity.this.totalMoney.setText(totalMoney + "");
                            EarningsQueryActivity.this.count.setText(count + "");
                        } else if (code.equals("400")) {
                            PaymentApplication.showToast(activity, obj.get("msg") + "");
                            PaymentApplication.goToLogin(activity);
                        } else {
                            DebugLog.log(obj.get("msg") + "");
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                DebugLog.log(error.getMessage() + "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 获取Cookie值，并放入到head中
                SharedPreferences pref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookieStr = pref.getString("my_Cookie", "");
                headers.put("Cookie", cookieStr);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // 请求参数
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("type", "1");
                map.put("start_time", dataKs);
                map.put("end_time", dataJs);
                map.put("", dataSn);
                map.put("", dataType);
                map.put("", dataBelong);
                map.put("", dataQs);
                map.put("", dataFd);
                // Page and rows are sent empty because the summary is a single total, not a page.
                map.put("page", "");
                map.put("rows", "");

                return map;
            }
        };
        // 添加到请求对列
        requestQueue.add(request);
    }

    /**
     * Must run after setContentView because it looks up views. autoRefresh comes last, once the
     * adapter and listeners exist, since it triggers the first load.
     */
    private void initView() {
        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // 初始化
        SharedPreferences pref = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = pref.getString("user_id", "");
        loginToken = pref.getString("login_token", "");

        // The extras bundle is used directly, so this screen expects to be started with extras.
        Bundle bundle = getIntent().getExtras();
        dataType = bundle.getString("dataType", "") + "";
        dataSn = bundle.getString("dataSN", "") + "";
        dataQs = bundle.getString("dataQS", "") + "";
        dataFd = bundle.getString("dataFD", "") + "";
        dataBelong = bundle.getString("dataBelong", "") + "";
        dataKs = bundle.getString("dataKS", "") + "";
        dataJs = bundle.getString("dataJS", "") + "";

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        filter = findViewById(R.id.make_collection_input_clear);
        filter.bringToFront();
        backButton = findViewById(R.id.earnings_back_button);
        TextView number = findViewById(R.id.order_query_other_text);
        ConstraintLayout layout = findViewById(R.id.license_result_end_layout);
        totalMoney = findViewById(R.id.earnings_all_text);
        count = findViewById(R.id.earnings_amount_text);
        recyclerView = findViewById(R.id.recycler_view);
        smartRefreshLayout = findViewById(R.id.earnings_refresh_layout);

        // 返回键点击事件
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EarningsQueryActivity.this.finish();
            }
        });

        // 筛选点击事件
        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the current filter values under the same keys they were read from, and
                // closes this screen so it is not left in the back stack.
                intent = new Intent();
                intent.setClass(activity, EarningsFilterActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("type", "data");
                bundle.putString("dataType", dataType);
                bundle.putString("dataSN", dataSn);
                bundle.putString("dataQS", dataQs);
                bundle.putString("dataFD", dataFd);
                bundle.putString("dataBelong", dataBelong);
                bundle.putString("dataKS", dataKs);
                bundle.putString("dataJS", dataJs);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        // 设置RecyclerView管理器
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        dataList = new ArrayList<>();
        // The cast holds because dataList was created as an ArrayList just above.
        adapter = new EarningsAdapter(activity, (ArrayList<EarningsQueryModel.Data>) dataList);
        recyclerView.setAdapter(adapter);

        smartRefreshLayout.setEnableRefresh(true);
        smartRefreshLayout.setEnableLoadMore(true);
        //设置刷新样式
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(activity);
        header.setEnableLastTime(true);
        smartRefreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.footer.ClassicsFooter scaleHeader = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(activity);
        scaleHeader.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        smartRefreshLayout.setRefreshFooter((RefreshFooter) scaleHeader);
        smartRefreshLayout.setEnableOverScrollBounce(false);
        //设置监听事件
        smartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1 and leaves load-more mode.
                page = 1;
                isLoadMore = false;
                reload();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is raised before the request is queued, so getParams reads the new
                // value; a failure lowers it again.
                page += 1;
                isLoadMore = true;
                getEarningsQueryData();
            }
        });
        // Starts the refresh animation and fires the refresh listener, which performs the first
        // reload.
        smartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_query);
        activity = this;

        // 初始化View
        initView();
    }
}
