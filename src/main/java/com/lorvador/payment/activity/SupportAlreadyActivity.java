/*
 * Shows the repaid entries of one bill month in a RecyclerView through BillListAdapter. The month
 * comes from the int extras now_year and now_month and is used both in the title and in the
 * billingDetails.action request. From the reply's data.data_list, only records whose type is 2 are
 * kept. They replace the contents of the items array the adapter already holds, so the adapter is
 * never recreated. A 401 reply sends the user to login; other errors show the message or are only
 * logged.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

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
import com.lorvador.payment.adapter.BillListAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 已还列表: repaid support-fund records; a tap opens the bill details. now_year/now_month
 * (the bill month the caller shows) head the list.
 */
public class SupportAlreadyActivity extends Activity {
    private String TAG = "SupportAlreadyActivity";
    private RequestQueue requestQueue;
    private String userId, loginToken;

    private ImageButton backButton;
    private TextView titleText, emptyText;
    private RecyclerView recyclerView;
    /**
     * Created once in initViews and handed to the adapter; reloads clear and refill this same
     * instance, so the adapter sees the change.
     */
    private JSONArray items;
    private BillListAdapter adapter;

    private void initViews() {
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        backButton = findViewById(R.id.support_already_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewById(R.id.support_already_title);
        // Year and month are joined with "-" without padding, so a one-digit month stays one
        // digit; missing extras give "0-0".
        titleText.setText("已还列表 " + getIntent().getIntExtra("now_year", 0) + "-" + getIntent().getIntExtra("now_month", 0));
        emptyText = findViewById(R.id.support_already_empty);
        recyclerView = findViewById(R.id.support_already_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new JSONArray();
        // The adapter shares items, so it must be built after items has been created.
        adapter = new BillListAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    //已还记录
    private void loadList() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "billingDetails.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        // Cleared only on a 200 reply, so a failed load keeps the rows already
                        // shown.
                        items.clear();
                        // 只保留还款记录 (type 2)
                        for (Object record : responseJSON.getJSONObject("data").getJSONArray("data_list")) {
                            // getIntValue reads a missing type as 0, so such records are dropped.
                            // The cast expects every data_list entry to be an object.
                            if (((JSONObject) record).getIntValue("type") == 2) items.add(record);
                        }
                        adapter.notifyDataSetChanged();
                        // The empty hint depends on the filtered count: a month containing only
                        // non-type-2 records still shows it.
                        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(SupportAlreadyActivity.this, "" + responseJSON.get("msg"));
                        PaymentApplication.goToLogin(SupportAlreadyActivity.this);
                    } else {
                        PaymentApplication.showToast(SupportAlreadyActivity.this, "" + responseJSON.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据格式或程序出错了 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // The bill month is sent in the same unpadded year-month form as the title.
                params.put("", getIntent().getIntExtra("now_year", 0) + "-" + getIntent().getIntExtra("now_month", 0));
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_already);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
        // initViews must come first, because the reply handler uses items, adapter and emptyText.
        loadList();
    }
}
