/*
 * Shows a paged list of registration guide entries loaded from usinghelp_list.action, with type 1
 * and 12 rows per page. Pull-to-refresh resets to page one and clears the list; pull-up advances
 * the page and appends rows. The response and error handlers step page back after a failed
 * load-more, or one that adds no rows to a non-empty list, and never take it below 1. Each request
 * carries the cookie stored in the lorvador.cookies preferences.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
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
import com.lorvador.payment.adapter.GuideAdapter;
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

public class RegisterProcessActivity extends Activity {

    private String logTag = "RegisterProcessActivity";

    private RequestQueue requestQueue; //请求队列
    /**
     * Last built request; replaced on each load.
     */
    private StringRequest request; //请求信息
    private Toast toast;
    private RecyclerView recyclerView;
    private GuideAdapter adapter; // Recyclerview 对应的适配器
    /**
     * This array object is handed to the adapter; it is cleared on refresh and appended to on each
     * successful page, and each change is followed by notifyDataSetChanged.
     */
    private JSONArray dataList; //请求返回的数据
    /**
     * Page number sent to the server, starting at 1; the handlers step it back after failures so
     * the next pull-up asks for the same page again.
     */
    private int page = 1;
    private ImageButton backButton;
    private SmartRefreshLayout refreshLayout;


    /**
     * 初始化页面元素
     */
    private void initViews() {
        backButton = findViewById(R.id.back); //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left); //添加页面切换动画效果
                finish();
            }
        });
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue(); //获取全局请求队列
        recyclerView = findViewById(R.id.process_list); //RecyclerView
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager); // 使用线性布局，即列表
        dataList = new JSONArray(); //数据
        adapter = new GuideAdapter(this, dataList); // 初始化适配器
        recyclerView.setAdapter(adapter); // 设置适配器
        refreshLayout = findViewById(R.id.smart_refresh_layout); //下拉刷新
        // 设置刷新头部样式
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsHeader);
        // 设置加载底部样式
        ClassicsFooter classicsFooter = new ClassicsFooter(this);
        classicsFooter.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter(classicsFooter);
        //下拉刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The list is cleared before the request, so it is empty while the first page
                // loads and stays empty if the refresh fails.
                page = 1;
                dataList.clear();
                adapter.notifyDataSetChanged();
                loadHelpList();
            }
        });
        // 上拉加载更多
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before loading. If the request fails or the page comes back
                // empty, the response handlers step it back.
                page += 1;
                loadHelpList();
            }
        });
        // autoRefresh plays the header animation and fires the refresh listener above, which
        // performs the first load, so no separate initial request is needed.
        refreshLayout.autoRefresh();
    }

    /**
     * 加载帮助数据
     */
    private void loadHelpList() {
        // page is read when Volley builds the body, so the request uses the value the listener set
        // just before calling this method.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "usinghelp_list.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s.equals("")) {
                    if (page > 1) { page -= 1; }
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    Log.e(logTag, "**************** 注册流程 返回数据 null ");
                } else {
                    // Both spinners are stopped as successful before parsing, so the animation
                    // still ends if parsing fails below.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        JSONObject params = JSON.parseObject(ConvertUtil.quoteNulls(s));
                        if (params.get("code").toString().equals("200")) {
                            // Rows are appended, never replaced; a fresh list on refresh depends
                            // on the clear done in onRefresh.
                            dataList.addAll(params.getJSONArray("data")); //递加数据
                            adapter.notifyDataSetChanged(); //重绘
                            // Example: pages 1 and 2 have filled 24 rows; a pull-up sets page 3,
                            // the server returns an empty array, page falls back to 2, and the
                            // next pull-up asks for page 3 again.
                            if (dataList.size() != 0 && page > 1) {
                                if (params.getJSONArray("data").size() == 0) {
                                    page -= 1; //已经请求到底，没数据可以请求了
                                }
                            }
                        } else {
                            Log.e(logTag, "注册流程 msg = " + params.get("msg"));
                            toast.setText(params.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            if (page > 1) { page -= 1; }
                        }
                    } catch (Exception e) {
                        if (page > 1) { page -= 1; }
                        Log.e(logTag, "****************获取注册流程 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure undoes the load-more increment and marks both spinners as
                // failed.
                if (page > 1) { page -= 1; }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                Log.e(logTag, "****************注册流程 请求 api 失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
//            	设置cookie
                HashMap<String, String> hashMap = new HashMap<String, String>();
                // Sends the cookie saved by the registration requests, or an empty Cookie header
                // when none has been stored.
                SharedPreferences myCookies = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = myCookies.getString("my_Cookie", "");
                hashMap.put("Cookie", cookie);
                return hashMap;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> hashMap = new HashMap<String, String>();
                hashMap.put("type", "1");
                hashMap.put("page", page + "");
                hashMap.put("rows", "12");
                return hashMap;
            }
        };
        requestQueue.add(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_process);
//        设置状态栏样式
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews(); //初始化各个控件
    }
}
