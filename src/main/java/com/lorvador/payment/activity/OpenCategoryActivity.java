/*
 * Shows first-level store categories fetched from the server and returns the tapped one to the
 * caller as an Activity result. onCreate builds the list in initViews and calls autoRefresh, whose
 * listener posts the request. A response whose code contains "200" replaces categories, which the
 * adapter shares. A tap copies that category's second-level list, repacks it with the first-level
 * code into a JSON string under "classify_data", adds first_level_name and finishes. That string
 * has the code and category_list fields that OpenClassifyActivity reads back from its own
 * "classify_data" extra.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.CategoryAdapter;
import com.lorvador.payment.model.OpenTypeModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OpenCategoryActivity extends Activity {
    private OpenCategoryActivity activity;
    private ConstraintLayout layout;
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private CategoryAdapter categoryAdapter;

    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * Shared by reference with CategoryAdapter, so each response clears and refills it in place
     * and then notifies.
     */
    private List<OpenTypeModel.Data> categories;
    /**
     * Scratch copy of the tapped category's second-level list, refilled on every tap.
     */
    private List<OpenTypeModel.Category_list> subCategories;

    private void initViews() {
        new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        layout = findViewById(R.id.open_category);
        backButton = findViewById(R.id.back_button);
        layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.smart_refresh_layout);

        categories = new ArrayList<>();
        subCategories = new ArrayList<>();
        categoryAdapter = new CategoryAdapter(activity, categories);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(categoryAdapter);

        // Each pull sends a fresh request and replaces the whole list; load-more stays off.
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 加载类目列表
                requestCategories();
            }
        });

        categoryAdapter.setOnCategoryClickListener(new CategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position) {
                // Clearing before addAll keeps an earlier tap's items out of the copy.
                subCategories.clear();
                subCategories.addAll(categories.get(position).getCategory_list());
                // Gson serializes the model list with its own field names, and fastjson parses
                // that text back so the list can sit as an array inside the fastjson object below.
                JSONArray subArray = JSON.parseArray(new Gson().toJson(subCategories) + "");
                com.alibaba.fastjson.JSONObject storeObject = new com.alibaba.fastjson.JSONObject();
                storeObject.put("", "");
                // + "" stores a missing code as the text "null" rather than dropping the key.
                storeObject.put("code", categories.get(position).getFirst_level_code() + "");
                storeObject.put("category_list", subArray);
                Bundle bundle = new Bundle();
                // For a category with code "10" and one sub-item, classify_data carries code "10"
                // and a one-element category_list, and first_level_name is stored beside it as a
                // separate string.
                bundle.putString("classify_data", storeObject.toJSONString() + "");
                bundle.putString("first_level_name", categories.get(position).getFirst_level_name() + "");
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    private void requestCategories() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "mcsc_t_manage_category.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // finishRefresh runs first so the header stops even when the body is
                        // empty.
                        refreshLayout.finishRefresh(true);
                        if (response.isEmpty()) {
                            DebugLog.log("");
                            return;
                        }
                        Gson gson = new Gson();
                        OpenTypeModel dataModel = gson
                                .fromJson(response, OpenTypeModel.class);
                        String result = dataModel.getCode() + "";
                        String msg = dataModel.getMsg() + "";
                        // The code is matched by substring: a code of 200 becomes "200" and
                        // passes, while a missing code becomes "null" and goes to the else branch,
                        // which logs and toasts the server msg.
                        if (result.contains("200")) {
                            categories.clear();
                            categories.addAll(dataModel.getData());
                            categoryAdapter.notifyDataSetChanged();
                        } else {
                            DebugLog.log(msg);
                            PaymentApplication.showToast(activity, msg);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the refresh is marked failed and the current list is kept.
                        refreshLayout.finishRefresh(false);
                        String msg = error.getMessage() + "";
                        DebugLog.log(msg);
                        PaymentApplication.showToast(activity, error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the cookie stored under "my_Cookie", or an empty Cookie header when none
                // is stored.
                Map<String, String> headers = new HashMap();
                SharedPreferences spCookie = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String myCookie = spCookie.getString("my_Cookie", "");
                headers.put("Cookie", myCookie);
                return headers;
            }
        };
        // No retry policy is set, so Volley's default timeout and retry count apply.
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_category);
        activity = this;

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        SharedPreferences sp = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        String userId = sp.getString("user_id", ""), userToken = sp.getString("login_token", "");

        // initViews must run first because it creates refreshLayout and the listener that
        // autoRefresh fires to load the list.
        initViews();
        refreshLayout.autoRefresh();
    }
}
