/*
 * Shows a paged list of earnings records whose kind and title come from the starting intent.
 * Pull-to-refresh loads page 1 and replaces the list, while load-more asks for the next page and
 * appends it. loadingMore holds the page number, and isLoadMore tells the shared response handler
 * which of the two is in flight. onStart triggers a refresh each time the screen becomes visible.
 * A 401 response sends the user to the login screen and closes this one.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.IncomeRecordAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

//收益明细
public class EarningsDetailActivity extends Activity implements View.OnClickListener{

    private String logTag = "EarningsDetailActivity";
    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * A single Intent, reused for the login redirect.
     */
    private Intent intent;
    /**
     * A single Toast is reused for messages, so its text is replaced rather than a new toast being
     * created each time.
     */
    private Toast toast;

    /**
     * Shared with the adapter. A refresh clears it and a load-more appends to it in place.
     */
    private JSONArray dataArray;

    private String userId; //用户Id
    private String loginToken; //登录token
    /**
     * Taken from the "type" intent extra, or 0 when absent. It is sent with each request and
     * passed to the adapter as text.
     */
    private int type;
    private String title = "";

    private SmartRefreshLayout refreshLayout;
    /**
     * The page number sent as "page". It starts at 1 and is reset to 1 on refresh.
     */
    private int loadingMore = 1; //当前页数
    /**
     * Set by load-more and cleared by a refresh or by most outcomes of its response. The handler
     * reads it to choose between replacing and appending, and to undo the page step on failure.
     */
    private boolean isLoadMore = false; //控制加载更多or刷新

    private ImageButton backButton; //返回上一页
    private TextView t_title; //标题
    private RecyclerView recyclerView;
    private IncomeRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.earnings_detail_act);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        SharedPreferences preferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        //获取参数
        type = getIntent().getIntExtra("type", 0);
        // getStringExtra returns null when "name" is absent, and the title view then shows empty
        // text.
        title = getIntent().getStringExtra("name");
        initViews();
    }

    private void initViews() {
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        //获取控件
        backButton = findViewById(R.id.ib_back); //返回上一页
        backButton.setOnClickListener(this);

        t_title = findViewById(R.id.tv_title); //标题
        t_title.setText(title);

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this)); //设置布局管理器
        dataArray = new JSONArray();
        // The type is handed to the adapter as a string, so for example 3 becomes "3".
        adapter = new IncomeRecordAdapter(this, dataArray, type + "");
        recyclerView.setAdapter(adapter);

        //刷新布局设置
       refreshLayout.setEnableRefresh(true);
       com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
       header.setEnableLastTime(true);
       refreshLayout.setRefreshHeader(header);
       refreshLayout.setEnableLoadMore(true);
       com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> scaleView = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
       scaleView.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
       refreshLayout.setRefreshFooter((RefreshFooter) scaleView);
       refreshLayout.setEnableOverScrollBounce(false);
       //设置刷新事件
       refreshLayout.setOnRefreshListener(new OnRefreshListener() {
           @Override
           public void onRefresh(RefreshLayout refreshLayout) {
               // A refresh always starts again from page 1 and replaces the list on success.
               loadingMore = 1; //重置起始页
               isLoadMore = false;
               loadDetails(); //获取明细数据
           }
       });
       //加载更多
       refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
           @Override
           public void onLoadMore(RefreshLayout refreshLayout) {
               // The page number goes up before the request. A failed load-more rolls it back,
               // so the next attempt asks for the same page again.
               loadingMore++; //分页+1
               isLoadMore = true;
               loadDetails();
           }
       });
    }

    /**
     * Sends one POST for the current page. The page parameter is read when Volley builds the body,
     * so it reflects loadingMore at send time. Refresh and load-more both use this method and
     * share one response handler.
     */
    private void loadDetails() {
        //新建提交
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getReturnsDetailed.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response_str) {
                        if (response_str.equals("")) {
                            // Both indicators are ended no matter which gesture started the
                            // request, and any pending page step is undone.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (isLoadMore) { loadingMore--; isLoadMore = false; }
                            Log.e(logTag, "****************收益明细 返回数据失败 response = null");
                        } else {
                            // Any non-empty body ends the indicators as successful, even when the
                            // code later turns out not to be 200.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try {
                                // Every bare JSON null in the raw text is quoted; text inside
                                // string values is left as it is.
                                JSONObject objectJson = JSON.parseObject(ConvertUtil.quoteNulls(response_str));
                                String codeStr = objectJson.get("code") + "";
                                // This is an exact match: only the text "200" counts as success.
                                if (codeStr.equals("200")) {
                                    if (!isLoadMore) { //清除之前加载的内容
                                        dataArray.clear();
                                        // Keeps the page counter at 1 after a refresh, so the next
                                        // load-more asks for page 2.
                                        loadingMore = 1;
                                    }
                                    // Cleared here on success; a failed load-more clears it when
                                    // it steps the page back.
                                    isLoadMore = false;

                                    // The data field is turned back into text and parsed as an
                                    // array. The new page is appended after the rows already
                                    // shown.
                                    JSONArray arrayJson = JSON.parseArray(objectJson.get("data") + "");
                                    //添加新的数据并更新
                                    dataArray.addAll(arrayJson);
                                    adapter.notifyDataSetChanged();
                                } else if (codeStr.equals("401")) {
                                    // Shows the server's message near the bottom, 200 pixels up,
                                    // for the long duration.
                                    toast.setText(objectJson.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0 , 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    //去登录界面
                                    intent.setClass(EarningsDetailActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    //跳转登录页面，当前页一起关闭 （上下退出）
                                    overridePendingTransition(R.anim.activity_up_enter, R.anim.activity_down_exit);
                                    finish();
                                } else {
                                    // Any other code undoes a load-more step, so the same page is
                                    // requested next time. A refresh needs no rollback since it
                                    // already uses page 1.
                                    if (isLoadMore) { loadingMore--; isLoadMore = false; }
                                    Log.e(logTag, "***************收益明细 msg = " + objectJson.get("msg"));
                                }
                            } catch (Exception e) {
                                // A parse failure is handled like any other non-200 code as far as
                                // paging goes.
                                if (isLoadMore) { loadingMore--; isLoadMore = false; }
                                Log.e(logTag, "***************获取收益明细 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport failure ends both indicators as failed and undoes a pending
                        // page step; nothing is shown to the user.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if (isLoadMore) { loadingMore--; isLoadMore = false; }
                        Log.e(logTag, "**************** 收益明细 请求api失败 error = " + volleyError.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The cookie is read from preferences each time headers are built. If none is
                // stored, an empty Cookie header is sent.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies",
                        MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId); //用户id
                params.put("login_token", loginToken); //登录token
                params.put("type", type + "");
                params.put("page", loadingMore + "");
                // Each page asks for 21 rows; with page 3, for example, the body carries page=3
                // and rows=21.
                params.put("rows", "21");
                return params;
            }
        };
        requestQueue.add(request);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen. The list is therefore
        // reloaded from page 1 each time the activity becomes visible.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, so other ids are ignored.
        if (v.getId() == R.id.ib_back) {
            //退出当前页动画
            overridePendingTransition(R.anim.activity_up_enter, R.anim.activity_down_exit);
            finish();
        }
    }
}
