/*
 * Shows the benefit items for one serial number, taken from the "sn" extra, as a single list with
 * load-more turned off. Each pull-to-refresh replaces the whole list with the rows under
 * `data.data_list` in the reply. Tapping an item opens BenefitTypeActivity with the item's type id
 * and title. A 401 reply sends the user to login, and other error codes show the server message.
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

public class MerchantsBenefitActivity extends Activity implements ItemListAdapter.OnItemClickListener {

    /**
     * The tag is built from this instance's toString, so log lines carry that text and not a fixed
     * name.
     */
    private String logTag = this + " Log 输出";
    private ImageButton backButton;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private JSONArray dataArray;
    private ItemListAdapter adapter;
    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String userId = "", loginToken = "", serialNumber = "";

    private void initViews() {

        SharedPreferences userInfo = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = userInfo.getString("user_id", "");
        loginToken = userInfo.getString("login_token", "");

        // The serial number must be read before the adapter is built, since the adapter receives
        // it in its constructor.
        serialNumber = getIntent().getStringExtra("sn");

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.imageButton_merchantsBuley_fourBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        });

        recyclerView = findViewById(R.id.recycle_merchBeny_four);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        dataArray = new JSONArray();
        adapter = new ItemListAdapter(this, dataArray, serialNumber);
        // Row taps come back to onItemClick on this activity.
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.smartrefresh_merchBeny_four);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);

        // The endpoint returns all items in one reply, so no load-more footer is set up.
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadBenefits();
            }
        });
    }

    /**
     * Requests the benefits for `serialNumber` and replaces the contents of `dataArray` in place,
     * so the adapter keeps its reference to the same array.
     */
    private void loadBenefits() {
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMerchantsBenefit.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body ends the refresh as failed and leaves the list unchanged.
                if (s.equals("")) {
                    refreshLayout.finishRefresh(false);
                    Log.e(logTag, "****************商户详情新版>>商户收益 请求数据返回数据 response = null");
                    return;
                }

                // The refresh is marked successful before parsing, so a malformed body still shows
                // success and only logs in the catch.
                refreshLayout.finishRefresh(true);

                try {
                    // bare nulls are quoted so they read back as the string "null"
                    JSONObject returnData = JSON.parseObject(ConvertUtil.quoteNulls(s));
                    if (returnData.get("code").toString().equals("200")) {
                        // The rows are nested under data.data_list; each level is turned back into
                        // text with + "" and parsed again.
                        JSONObject data = JSON.parseObject(returnData.get("data") + "");
                        // Clearing before adding makes each refresh a full replacement, not an
                        // append.
                        dataArray.clear();
                        dataArray.addAll(JSON.parseArray(data.get("data_list") + ""));
                        adapter.notifyDataSetChanged();
                    } else if (returnData.get("code").toString().equals("401")) {
                        toast.setText(returnData.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();

                        intent.setClass(MerchantsBenefitActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                        finish();
                    } else {
                        toast.setText(returnData.get("msg").toString());
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {
                    Log.e(logTag, "商户详情新版>>商户收益 数据格式或程序出错了");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                refreshLayout.finishRefresh(false);
                Log.e(logTag, "****************商户详情新版>>商户收益 请求api失败 error = " + volleyError.getMessage());
            }

        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                map.put("Cookie", cookie.getString("my_Cookie", ""));
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("sn", serialNumber);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(String typeId, String data) {
        // `data` is the JSON text of the tapped row; only its "title" is used, and a missing title
        // travels as "null".
        JSONObject jsonObject = JSON.parseObject(data);
        intent.setClass(MerchantsBenefitActivity.this, BenefitTypeActivity.class);
        // The item's type id goes out under the key "sn", the same key this screen reads its own
        // serial number from.
        intent.putExtra("sn", typeId);
        intent.putExtra("title", jsonObject.get("title") + "");
        startActivity(intent);
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_benefit);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
        // The first load runs once here, after initViews has created `refreshLayout`; returning to
        // this screen does not reload it.
        refreshLayout.autoRefresh();
    }

}
