/*
 * Loads two facilitator figures for one date, a total and a count of new ones, and lets the user
 * open the entry list behind either figure. onCreate reads the stored user id and login token and
 * the date extra, then initViews binds the views and creates two empty arrays. onStart posts a
 * request whose response fills both count labels and both arrays. A tap on either row serializes
 * the matching array into an Intent for FacilitatorDetailActivity, so the detail screen shows
 * whatever the last successful response held.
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
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * @describe 显示服务商总数和新增服务商数量，并且提供两者的详细资料
 */
public class FacilitatorAmountActivity extends Activity implements View.OnClickListener {
    private String logTag = "FacilitatorAmountActivity";
    private Intent intent;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String userId;
    private String loginToken;
    private String date;//从上页面中穿过来的日期

    private ImageButton backButton;
    private RelativeLayout totalLayout;
    private RelativeLayout newFacilitatorLayout;
    private TextView totalCountView;
    private TextView newCountView;

    /**
     * These hold the entries from the last successful response and stay empty until one arrives,
     * so a tap before then passes "[]" to the detail screen.
     */
    private JSONArray totalList;
    private JSONArray newList;

    private void initViews() {
        // One Intent is reused for both detail screens; each tap sets all three extras again, so
        // values from an earlier tap are overwritten rather than carried over.
        intent = new Intent();
        toast = Toast.makeText(FacilitatorAmountActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        totalList = new JSONArray();
        newList = new JSONArray();
        backButton = findViewById(R.id.top_back_image);
        backButton.setOnClickListener(this);
        totalLayout = findViewById(R.id.su_total_layout);
        totalLayout.setOnClickListener(this);
        newFacilitatorLayout = findViewById(R.id.su_new_layout);
        newFacilitatorLayout.setOnClickListener(this);
        totalCountView = findViewById(R.id.su_top_title);
        newCountView = findViewById(R.id.su_done_task_counts);
    }

    private void requestData() {
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "queryNewAllyList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged, and the counts and lists keep their
                        // earlier values.
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 服务商总数 null ");
                            return;
                        }
                        try {
                            // Every bare null outside string values is wrapped in quotes. JSON
                            // nulls therefore parse as the string "null".
                            JSONObject resObj = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            // Appending "" turns a numeric 200 and a string "200" into the same
                            // text, and a missing code into "null", which takes the else branch.
                            String code = resObj.get("code") + "";
                            if (code.equals("200")) {
                                JSONObject dataObj = resObj.getJSONObject("data");
                                JSONObject totalObj = dataObj.getJSONObject("total");
                                totalCountView.setText(totalObj.get("count") + "");
                                // Each array is cleared before refilling, so a repeat request from
                                // onStart replaces entries instead of appending duplicates. If a
                                // later field is missing, the exception reaches the catch after
                                // the earlier steps have run, so the total may update while the
                                // new count does not.
                                totalList.clear();
                                totalList.addAll(totalObj.getJSONArray("list"));
                                JSONObject newObj = dataObj.getJSONObject("newFacilitator");
                                newCountView.setText(newObj.get("count") + "");
                                newList.clear();
                                newList.addAll(newObj.getJSONArray("list"));
                            } else {
                                // A missing msg appears as the text "null" because of the string
                                // concatenation.
                                toast.setText(resObj.get("msg") + "");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            // Parse and field errors are only logged, and nothing is shown to the
                            // user.
                            Log.e(logTag, "****************获取服务商总数 数据格式或程序出错了");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(logTag, "****************按日查询数据 请求 api 失败 error = " + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The cookie is read when Volley builds the request, so it uses whatever value is
                // stored at that moment, or an empty header value if none is stored.
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookieStr = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookieStr);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these pairs into the POST body; the values are the ones read
                // in onCreate.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", date);
                return params;
            }
        };
        // The request uses a 120 000 ms timeout with zero retries, so a slow call fails once after
        // two minutes instead of being resent; the backoff multiplier has no effect without
        // retries.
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
            case R.id.su_new_layout:
                intent.setClass(FacilitatorAmountActivity.this, FacilitatorDetailActivity.class);
                intent.putExtra("title", "新增服务商");
                intent.putExtra("date", date);
                // The list travels as JSON text, and FacilitatorDetailActivity parses it back with
                // JSON.parseArray.
                intent.putExtra("data", newList.toJSONString());
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            case R.id.su_total_layout:
                intent.setClass(FacilitatorAmountActivity.this, FacilitatorDetailActivity.class);
                intent.putExtra("title", "服务商总数");
                intent.putExtra("date", date);
                intent.putExtra("data", totalList.toJSONString());
                startActivity(intent);
                overridePendingTransition(R.anim.left_in, R.anim.right_out);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator_amount);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // Missing preferences give empty strings, which are still sent as user_id and login_token.
        userId = sharedPreferences.getString("user_id","");
        loginToken = sharedPreferences.getString("login_token","");
        // The date must be read here, before onStart builds the request, because getParams sends
        // it; it is null when the caller gave no such extra.
        date = getIntent().getStringExtra("date");//从上页面传过来的日期
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fetching in onStart rather than onCreate refreshes the counts each time the screen
        // becomes visible again, for example on return from a detail page.
        requestData();
    }
}
