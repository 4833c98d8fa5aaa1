/*
 * Shows a paged, pull-to-refresh list of benefit records for one sn, fetched by POST from
 * getMerchantsReturnsDetailed.action at 21 rows per page. The title extra picks the request type:
 * "1" for activity rewards and "2" for transaction profit share. Pull-to-refresh resets to page 1,
 * and load-more advances the page, so both go through loadData. loadData's response handler either
 * replaces or appends rows in the shared dataArray and then notifies the adapter. The page and
 * loadingMore fields carry state between the listeners and the asynchronous callbacks. On any
 * failed load-more the page advance is undone, and a 401 code sends the user to login.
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
import com.lorvador.payment.adapter.BenefitAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class BenefitTypeActivity extends Activity {
    private String logTag = this + " Log 输出";

    private ImageButton backButton;
    private TextView titleText;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private String userId = "";
    private String loginToken = "";
    private String sn = "";
    private String title = "";
    private JSONArray dataArray;
    private BenefitAdapter adapter;

    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String type = "";

    /**
     * Page number for the next request; it starts at 1 and is read by getParams when the request
     * body is built.
     */
    private int page = 1;
    /**
     * True while the request in flight is a load-more; it tells the response handler to append
     * rather than replace, and to roll back page on failure.
     */
    private boolean loadingMore = false;

    private void initViews() {
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");

        // 找到传来的数据
        Intent intent11 = getIntent();
        sn = intent11.getStringExtra("sn");
        title = intent11.getStringExtra("title");
        // Any title other than these two leaves type as the empty string, which is then sent as
        // the type parameter.
        if (title.equals("活动奖励")) {
            type = "1";
        } else if(title.equals("交易分润")){
            type = "2";
        }

        // A single Intent is reused for the redirect to login on a 401 response.
        intent = new Intent();
        toast = Toast.makeText(BenefitTypeActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue(); // 获得请求队列

        // 找到id
        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                finish();
            }
        });

        titleText = findViewById(R.id.title_text);
        titleText.setText(title);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataArray = new JSONArray();
        // loadData only clears and adds to this same array instance and then notifies the adapter;
        // it never hands the adapter a new list.
        adapter = new BenefitAdapter(BenefitTypeActivity.this, dataArray, title);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.refresh_layout);

        // 设置头部
        ClassicsHeader classicsHeader = new ClassicsHeader(this);
        classicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsHeader);
        // Footer shown during load-more; the Scale spinner style is applied before it is attached
        // to the layout.
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> scaleView = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        scaleView.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) scaleView);

        refreshLayout.setEnableOverScrollBounce(false);

        // 刷新
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, so the response handler clears the old
                // rows before adding the new ones.
                page = 1;
                loadingMore = false;
                loadData();
            }
        });

        // 加载更多
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Advances the page before the request, because getParams reads page; for example,
                // page 1 becomes 2. If this load fails, the handler decrements it back to 1, so
                // the next load-more asks for page 2 again.
                ++page;
                loadingMore = true;
                loadData();
            }
        });
    }

    //获得商户收益子分类数据
    private void loadData() {
        // Fetches the shared queue again on every load, instead of relying only on the copy stored
        // in initViews.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMerchantsReturnsDetailed.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is treated as a failure: any load-more page advance is
                        // undone, and both refresh and load-more are ended as unsuccessful.
                        if (response.equals("")) {
                            if (loadingMore) { --page; loadingMore = false; }
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            Log.e(logTag, "****************商户详情新版>>商户收益子分类列表 请求数据返回数据 response = null");
                        } else {
                            // Both finish calls are made because the same handler serves refresh
                            // and load-more; this marks success before the body is parsed.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);

                            try {
                                // Every bare null value, outside string values, becomes the
                                // quoted text "null", so missing values come back as that
                                // string.
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject jsonObject = JSON.parseObject(response);

                                // The code is compared as a string, so both a numeric and a quoted
                                // 200 pass.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    JSONObject jsonObject_data = JSON.parseObject("" + jsonObject.get("data"));

                                    // A refresh replaces the list, while a load-more keeps the
                                    // existing rows and appends to them.
                                    if (!loadingMore) {
                                        dataArray.clear();
                                        page = 1;
                                    }
                                    loadingMore = false;

                                    // Rows from this page are appended in server order; for
                                    // example, page 2 adds items 22 to 42 after the first 21.
                                    JSONArray data_list = JSON.parseArray("" + jsonObject_data.get("data_list"));
                                    dataArray.addAll(data_list);

                                    adapter.notifyDataSetChanged(); // 数据更新
                                } else {
                                    // Any non-200 code counts as a failure for load-more, so the
                                    // page advance is reverted before the message is shown.
                                    if (loadingMore) { --page; loadingMore = false; }
                                    if (jsonObject.get("code").toString().equals("401")) {
                                        toast.setText(jsonObject.get("msg").toString());
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_LONG);
                                        toast.show();

                                        // On a 401, the message is shown and the user is sent to
                                        // login, and this screen is closed.
                                        intent.setClass(BenefitTypeActivity.this, LoginActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

                                        finish();
                                    } else {
                                        toast.setText(jsonObject.get("msg").toString());
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.show();
                                    }
                                }
                            } catch (Exception exception) {
                                // A parse error also reverts the page, even though refresh and
                                // load-more were already marked successful above.
                                if (loadingMore) { --page; loadingMore = false; }
                                Log.e(logTag, "商户详情新版>>商户收益子分类列表 数据格式或程序出错了");
                            }

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error ends both spinners as failed and undoes any load-more
                // page advance.
                if (loadingMore) { --page; loadingMore = false; }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                Log.e(logTag, "****************商户详情新版>>商户收益子分类列表 请求api失败 error = " + error.getMessage());
            }
        }) {
            // 此处传cookie
            @Override
            public Map<String, String> getHeaders() {
                // The cookie is read from preferences each time the request is sent, so it
                // reflects the latest login.
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");

                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();

                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // The page size is fixed at 21 rows; the page value is whatever the listeners last
                // set.
                params.put("rows", "21");
                params.put("page", page + "");
                params.put("sn", sn);
                params.put("type", type);

                return params;
            }
        };

        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_benefit_type);

        // 设置状态栏字体颜色
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // 设置标题栏颜色
        QMUIStatusBarHelper.translucent(this);

        initViews();    // 初始化

        // Triggers the refresh listener, so the first page loads through the same path as a manual
        // pull-to-refresh.
        refreshLayout.autoRefresh();
    }
}
