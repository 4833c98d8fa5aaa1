/*
 * Shows a paged list of connection records for one network id, loaded from the server with
 * pull-to-refresh and load-more. The listeners and the response handler share two fields: page,
 * the page to request, and loading, which is true while the pending request is a load-more. A
 * refresh resets page to 1 and its result replaces the list. A load-more advances page and its
 * result is appended, and on any failure the advance is undone so the same page is asked for
 * again. autoRefresh at the end of initView starts the first load.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.WiFiDataAdapter;
import com.lorvador.payment.model.WiFiDataModel;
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

public class WiFiDataActivity extends AppCompatActivity {

    private WiFiDataActivity activity;
    private RequestQueue requestQueue;
    private StringRequest request;

    private ImageButton backButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    /**
     * Shared by reference with the adapter and changed in place, then notifyDataSetChanged is
     * called; assigning a new list would leave the adapter showing the old one.
     */
    private List<WiFiDataModel.Data> dataList;
    private WiFiDataAdapter adapter;

    /**
     * 1-based page number sent as the "page" parameter; loading marks whether a failure must roll
     * page back.
     */
    private int page = 1;
    private boolean loading = false;
    private String wifiId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wi_fi_data);

        activity = this;

        initView();
    }

    private void initView() {
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        QMUIStatusBarHelper.translucent(this);

        // Requires extras on the launching Intent, since getExtras() returns null without them.
        wifiId = ""+getIntent().getExtras().getString("wifi_id", "");

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.ib_back);
        TextView titleView = findViewById(R.id.tv_title);
        ConstraintLayout backLayout = findViewById(R.id.cl_back);
        ConstraintLayout clTitle = findViewById(R.id.cl_title);
        recyclerView = findViewById(R.id.rv_wifi);
        refreshLayout = findViewById(R.id.srl_refresh_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        dataList = new ArrayList<>();
        adapter = new WiFiDataAdapter(activity, dataList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader classicsHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
        classicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsHeader);
        com.scwang.smartrefresh.layout.footer.ClassicsFooter scaleHeader = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        scaleHeader.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) scaleHeader);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clearing loading makes the response handler replace the list rather than append
                // to it.
                page = 1;
                loading = false;
                loadRecords();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Advanced before the request goes out; for example page 3 becomes 4, and a failed
                // response sets it back to 3.
                page++;
                loading = true;
                loadRecords();
            }
        });
        // Triggers the refresh listener, so the first page loads without the user pulling.
        refreshLayout.autoRefresh();
    }

    private void loadRecords() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"wiFiConnectRecords.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as failure: both indicators stop unsuccessfully and
                        // a load-more's page advance is rolled back.
                        if (response.equals("")) {
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (loading) { page--; loading = false; }
                            DebugLog.log("");
                        }else {
                            // Any non-empty body ends both indicators as successful, even if
                            // parsing later fails or the code is not 200.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try {
                                Gson gson = new Gson();
                                WiFiDataModel wiFiDataModel = gson.fromJson(response, WiFiDataModel.class);
                                String code = wiFiDataModel.getCode()+"";
                                String msg = wiFiDataModel.getMsg()+"";
                                // contains, not equals, so any code string holding "200" is
                                // treated as success.
                                if (code.contains("200")) {
                                    // A refresh result replaces the list; page is set back to 1
                                    // here too.
                                    if (!loading) {
                                        dataList.clear();
                                        page = 1;
                                    }
                                    loading = false;
                                    // If getData() returns null, addAll throws and the catch below
                                    // rolls back the page.
                                    dataList.addAll(wiFiDataModel.getData());
                                    adapter.notifyDataSetChanged();
                                }else {
                                    // Non-success code: the server message is shown and logged,
                                    // and a load-more's page advance is undone.
                                    PaymentApplication.showToast(activity, msg);
                                    DebugLog.log(""+msg);
                                    if (loading) { page--; loading = false; }
                                }
                            } catch (Exception e) {
                                if (loading) { page--; loading = false; }
                                DebugLog.log(""+e);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP error: both indicators stop as failed, the list is left as it
                // was, and a load-more's page advance is undone.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loading) { page--; loading = false; }
                DebugLog.log(""+error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String my_Cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("wifi_id", wifiId);
                // Fixed query: type "2" and a page size of 26 rows; page is read when Volley
                // builds the body, so it reflects the increment or reset made just before.
                params.put("type", "2");
                params.put("page", ""+page);
                params.put("rows", "26");
                return params;
            }
        };
        requestQueue.add(request);
    }
}
