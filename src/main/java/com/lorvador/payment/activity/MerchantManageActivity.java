/*
 * Shows the merchant management list, loaded in one request with no paging. initView reads the
 * stored user id and token, styles the status bar, binds the adapter to the shared merchants
 * array, turns off load-more, and starts the first fetch. Pulling to refresh calls loadMerchants
 * again. Each successful response replaces the whole list and shows the empty view when no rows
 * come back. A 401 code shows the message and goes to login through PaymentApplication helpers.
 */
package com.lorvador.payment.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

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
import com.lorvador.payment.adapter.MerchantManageAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class MerchantManageActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate. Inside the anonymous callbacks, this refers to the listener, so
     * this field supplies the activity context.
     */
    private MerchantManageActivity activity;
    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId = "";
    private String loginToken = "";

    private ImageButton backButton;

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ConstraintLayout emptyView;
    /**
     * The adapter shows this same instance, so loadMerchants changes it in place rather than
     * assigning a new array.
     */
    private JSONArray merchants;
    private MerchantManageAdapter adapter;


    /**
     * Posts the user id and token to the merchant management endpoint. The response either fills
     * merchants and refreshes the adapter, or shows the server message.
     */
    private void loadMerchants() {
        StringRequest merchantsRequest = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "merchantManageNew.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body ends the refresh as failed and changes nothing.
                        if (response.equals("")) {
                            refreshLayout.finishRefresh(false);
                            DebugLog.log("");
                            return;
                        }

                        refreshLayout.finishRefresh(true);

                        try {
                            JSONObject responseObject = JSON.parseObject(response);
                            // Joining with "" turns a missing key into the text "null" instead of
                            // throwing. For example, a body without "code" falls through to the
                            // last branch and shows "null" as the message.
                            String code = responseObject.get("code") + "";
                            String msg = responseObject.get("msg") + "";

                            if (code.equals("200")) {
                                JSONArray currentPageMerchants = responseObject.getJSONArray("data");
                                // Clearing first makes each load a full replacement, with no
                                // leftover rows from the previous one.
                                merchants.clear();
                                merchants.addAll(currentPageMerchants);
                                adapter.notifyDataSetChanged();

                                // The empty view is made visible when the new list has no rows.
                                if (merchants.size() == 0)
                                    emptyView.setVisibility(View.VISIBLE);

                            } else if (code.equals("401")) {
                                // Code 401 shows the message and hands this activity to
                                // PaymentApplication.goToLogin.
                                PaymentApplication.showToast(activity, "" + msg);
                                PaymentApplication.goToLogin(activity);
                            } else {
                                PaymentApplication.showToast(activity, "" + msg);
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; the list keeps its previous rows.
                            DebugLog.log("");
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors end the refresh as failed and leave the list unchanged.
                refreshLayout.finishRefresh(false);
                DebugLog.log(error + "");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String my_Cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Only the user id and token are sent; no page or row count.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", "" + userId);
                params.put("login_token", "" + loginToken);
                return params;
            }
        };

        request = merchantsRequest;
        requestQueue.add(request);
    }


    private void initView() {
        // The credentials are read before the load at the end of initView, because getParams sends
        // these fields.
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.refreshLayout);
        emptyView = findViewById(R.id.emptyView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        merchants = new JSONArray();
        adapter = new MerchantManageAdapter(this, merchants);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        // Load-more is disabled because every response returns the full list.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadMerchants();
            }
        });

        // The first fetch is started directly rather than through the pull gesture.
        loadMerchants();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_manage);
        // Assigned before initView, because the first request's callbacks use it.
        activity = this;
        initView();
    }
}
