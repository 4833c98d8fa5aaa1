/*
 * Lists the bills of the year and month passed in the intent. onCreate reads those values and
 * initViews loads the user id and token from preferences, binds views and attaches a BillAdapter
 * built over billArray. It also sets up pull-to-refresh whose callback calls loadBills. onStart
 * calls autoRefresh, so the list reloads each time the screen becomes visible. loadBills posts the
 * user, token and a "year-MM" period to "billingDetails.action"; on 200 it fills the summary and
 * cycle texts, keeps only type 1 entries and refills billArray before notifying the adapter. On
 * 401 it sends the user to login; other codes show the server message.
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
import android.widget.Button;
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
import com.lorvador.payment.adapter.BillAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/*
当月账单列表
* */
public class SupportBillListActivity extends Activity implements View.OnClickListener {
    private String tag = this + "";
    private RecyclerView recyclerView;
    private BillAdapter adapter;
    /**
     * Created once in initViews and handed to BillAdapter; loadBills refills this same instance
     * with clear and addAll, then calls notifyDataSetChanged.
     */
    private JSONArray billArray;
    private SmartRefreshLayout refreshLayout;
    private TextView totalView;
    private TextView summaryView;
    private TextView cycleView;
    private Button filterButton;
    private ImageButton backButton;
    private Intent intent;
    private Toast toast;
    private RequestQueue queue;
    private StringRequest request;
    private String userId = "";
    private String token = "";
    /**
     * year and month default to 0 when the intent lacks "now_year" or "now_month".
     */
    private int year = 0;
    private int month = 0;
    /**
     * Zero-padded month text, rebuilt at the start of every loadBills call.
     */
    private String monthText = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_bill_list);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        year = getIntent().getIntExtra("now_year", 0);
        month = getIntent().getIntExtra("now_month", 0);
        initViews();
    }

    /**
     * 初始化控件
     */

    private void initViews() {
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        token = sp.getString("login_token", "");

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        queue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.ib_back_btn);
        backButton.setOnClickListener(this);
        totalView = (TextView) findViewById(R.id.order_code_text_view);
        summaryView = (TextView) findViewById(R.id.summary_text_view);
        cycleView = (TextView) findViewById(R.id.time_text_view);
        recyclerView = (RecyclerView) findViewById(R.id.rv_bill_list);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.srl_bill_flush);
        filterButton = (Button) findViewById(R.id.choose_button);
        filterButton.setOnClickListener(this);

        // Shows the month as a bare number, e.g. 3 displays as "3".
        totalView.setText(month + "");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        billArray = new JSONArray();
        adapter = new BillAdapter(SupportBillListActivity.this, billArray);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled; there is no paging.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // Every refresh, manual or from autoRefresh, runs loadBills again and replaces the whole
        // list.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                loadBills();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // autoRefresh plays the refresh header and fires onRefresh, so data reloads on first show
        // and on every return from another screen.
        refreshLayout.autoRefresh();
    }

    /**
     * 当月交易金额，笔数
     */

    private void loadBills() {
        // Pads single-digit months: month 3 becomes "03" and month 12 stays "12", so the period
        // sent is the year followed by "-03" or "-12".
        if (month < 10) {
            monthText = "0" + month;
        } else {
            monthText = month + "";
        }
        toast = Toast.makeText(SupportBillListActivity.this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "billingDetails.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s.equals("")) {
                    // Every response path must call finishRefresh, or the header keeps spinning;
                    // an empty body ends it as failed.
                    refreshLayout.finishRefresh(false);
                    Log.e(tag, "");
                } else {
                    // Any non-empty body ends the refresh as successful, even when the code is not
                    // 200 or parsing later throws.
                    refreshLayout.finishRefresh(true);
                    try {
                        JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(s));
                        if (object.get("code").toString().equals("200")) {
                            JSONObject dataObject = JSON.parseObject(object.get("data") + "");
                            // Joins the count "num" and the amount "use_money" into one sentence;
                            // missing keys appear as "null".
                            summaryView.setText("本月账单明细共 " + dataObject.get("num") + "" + dataObject.get("use_money") + "");
                            cycleView.setText(dataObject.get("bill_cycle") + "");

                            JSONArray array = JSON.parseArray(dataObject.get("data_list") + "");
                            // Removes non-type-1 entries in place and steps i back after each
                            // removal, so the element shifted into slot i is checked next.
                            // Example: types [1,2,2,1] lose index 1, then i returns to 1 and
                            // removes the next 2, leaving [1,1]. A missing "type" throws on
                            // unboxing and is caught below.
                            for (int i = 0; i < array.size(); i++) {
                                JSONObject array2 = JSON.parseObject(array.get(i) + "");
                                if (array2.getInteger("type") != 1) {
                                    array.remove(i);
                                    i--;
                                }
                            }
                            // Refilling the existing array keeps the adapter pointed at the same
                            // list object.
                            billArray.clear();
                            billArray.addAll(array);
                            adapter.notifyDataSetChanged();
                        } else if (object.get("code").toString().equals("401")) {
                            toast.setText(object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(SupportBillListActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_in_left_to_middle, R.anim.activity_out_middle_to_right);
                            finish();
                        } else {
                            toast.setText(object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "" + e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network failure ends the refresh as failed and is only logged.
                refreshLayout.finishRefresh(false);
                Log.e(tag, "" + volleyError);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", token);
                map.put("", year + "-" + monthText);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Cookie", sp.getString("my_Cookie", ""));
                return headers;
            }
        };
        queue.add(request);
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Only the back button's id has a case; clicks from any other view fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.ib_back_btn://返回
                // Applies the slide-out animation, then closes the screen.
                overridePendingTransition(R.anim.activity_in_left_to_middle, R.anim.activity_out_middle_to_right);
                finish();
                break;
        }

    }

}
