/*
 * Fetches per-facilitator trading figures for the date in the "date" extra and lists them in a
 * RecyclerView. onCreate stores the date and calls initViews, which reads the stored user id and
 * attaches an adapter to an empty array. onStart then shows a blocking loading dialog and posts
 * the request. A successful response replaces the array's contents in place and notifies the
 * adapter; any other outcome leaves the list as it was and either shows the server message or only
 * logs.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.FacilitatorTradingAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 服务商交易统计详情
 */
public class FacilitatorTradingActivity extends Activity implements View.OnClickListener {
    private String logTag = "FacilitatorTradingActivity";
    /**
     * This empty default is replaced in onCreate by the extra, which is null if the caller sent
     * none.
     */
    private String date = "";//从上个页日期面透过来
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String userId;

    private ImageButton backButton;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * The response handler fills this array in place; it is the same array given to the adapter in
     * initViews.
     */
    private JSONArray dataList;
    private FacilitatorTradingAdapter adapter;

    private void initViews() {
        toast = Toast.makeText(FacilitatorTradingActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        backButton = findViewById(R.id.top_back_image);
        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.fb_detail_rv);
        layoutManager = new LinearLayoutManager(FacilitatorTradingActivity.this, LinearLayoutManager.VERTICAL, false) {//列表纵向滑动
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        dataList = new JSONArray();
        adapter = new FacilitatorTradingAdapter(FacilitatorTradingActivity.this, dataList);
        recyclerView.setAdapter(adapter);
    }

    private void requestData() {
        // A new dialog is built for every request, and setCancelable(false) keeps back presses
        // from closing it, so only the two response callbacks below dismiss it.
        final Dialog loadingDialog = new Dialog(this, R.style.waitDialog);
        loadingDialog.setContentView(R.layout.layout_dialog);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView msgView = loadingDialog.findViewById(R.id.p_msg);
        msgView.setVisibility(View.VISIBLE);
        msgView.setText("加载中");
        loadingDialog.show();
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "getMM.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Dismissing before any check closes the dialog even when the body is
                        // empty or parsing throws.
                        loadingDialog.dismiss();
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 服务商总交易 请求数据返回数据 null ");
                            return;
                        }
                        try {
                            // Bare null values outside strings are wrapped in quotes, so
                            // JSON nulls arrive as the string "null".
                            JSONObject resObj = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            // Unlike the + "" form, toString() throws on a missing code, and
                            // likewise on a missing msg below; the catch turns this into a log
                            // line and leaves the list unchanged.
                            String code = resObj.get("code").toString();
                            if (code.equals("200")) {
                                // Clear followed by addAll replaces rather than appends, so a
                                // repeat fetch from onStart shows each row once.
                                dataList.clear();
                                dataList.addAll(resObj.getJSONArray("data"));
                                adapter.notifyDataSetChanged();
                            } else {
                                toast.setText(resObj.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "****************获取服务商总交易 数据格式或程序出错了");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The dialog is also dismissed on network errors and on the timeout;
                        // without this the non-cancelable dialog would stay over the screen.
                        loadingDialog.dismiss();
                        Log.e(logTag, "****************服务商总交易 请求api失败 error = " + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookieStr = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookieStr);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Only user_id and date are posted; the session is carried by the Cookie header,
                // read at send time and left empty if nothing is saved.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("date", date);
                return params;
            }
        };
        // With a two-minute timeout and no retries, a failed call reaches onErrorResponse exactly
        // once.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.top_back_image:
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator_trading);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        date = getIntent().getStringExtra("date");
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every onStart, so returning to the screen shows the dialog again and
        // reloads the list.
        requestData();
    }
}
