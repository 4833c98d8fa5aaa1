/*
 * Screen that lists the user's activation records and offers a button to apply for a device.
 * onCreate builds the views, and onStart calls loadPresentList, so the list is fetched again each
 * time the screen becomes visible. loadPresentList sends a POST to getPresentList.action through
 * the shared Volley queue. The request carries user_id and login_token, read from the
 * lorvador.User preferences in initViews, plus a Cookie header from lorvador.cookies. On code 200
 * the returned array replaces the contents of dataArray, which the DeviceCollectAdapter reads.
 * Code 401 shows the message and sends the user to login.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.lorvador.payment.adapter.DeviceCollectAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class ActivateActivity extends Activity {
    private String logTag = "ActivateActivity";

    private Intent intent;
    /**
     * One Toast is reused for every message; its text, gravity and duration are set again before
     * each show so earlier settings do not carry over.
     */
    private Toast toast;
    private StringRequest request;
    private RequestQueue requestQueue;
    private String userId;
    private String loginToken;
    /**
     * Shared with DeviceCollectAdapter by reference; responses change it in place and then notify
     * the adapter, so it must not be replaced after initViews.
     */
    private JSONArray dataArray;

    private ImageButton backButton;
    private LinearLayout emptyView;
    private RecyclerView recyclerView;
    private DeviceCollectAdapter adapter;
    private Button applyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs in onStart rather than onCreate so that coming back from another screen, such as
        // MachineryApplyActivity, reloads the list.
        loadPresentList();
    }

    private void initViews() {
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // Credentials are read once, when the screen is created, and reused by every later request
        // from this instance.
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token","");

        backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
            }
        });

        emptyView = findViewById(R.id.empty);

        applyButton = findViewById(R.id.apply_active_button);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(ActivateActivity.this, MachineryApplyActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("product_id", "-1");
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataArray = new JSONArray();
        adapter = new DeviceCollectAdapter(this, dataArray);
        recyclerView.setAdapter(adapter);
    }


    /*
    * 获取激活列表
    * */
    private void loadPresentList() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getPresentList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged; the list and the empty view keep their
                        // previous state.
                        if (response.equals("")) {
                            Log.e(logTag, "****************激活查询 null ");
                        } else {
                            try {
                                // Every bare null becomes the string "null", so the later
                                // get(...).toString() calls do not throw on JSON nulls.
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // The code field may arrive as a number or a string; toString
                                // makes both 200 and "200" match.
                                if (jsonObject.get("code").toString().equals("200")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    // A missing or empty data array only shows the empty view;
                                    // dataArray is not cleared, so rows from an earlier load stay
                                    // in the adapter behind it.
                                    if (data != null && data.size() > 0) {
                                        // INVISIBLE rather than GONE keeps the empty view's space
                                        // in the layout.
                                        emptyView.setVisibility(View.INVISIBLE);
                                        dataArray.clear();
                                        dataArray.addAll(data);
                                        adapter.notifyDataSetChanged();
                                    } else {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                } else if (jsonObject.get("code").toString().equals("401")) {
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();

                                    // 跳转到登录
                                    PaymentApplication.goToLogin(ActivateActivity.this);
                                } else {
                                    Log.e(logTag, "**************激活查询 msg = " + jsonObject.get("msg"));
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                Log.e(logTag, "****************激活查询 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors are only logged; the user sees no message.
                Log.e(logTag, "**************** 激活查询 请求 api 失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                //这里设置请求头信息
                Map<String, String> headers = new HashMap<String, String>();
                // Cookies are read from preferences when the request is sent, so a cookie saved
                // after this screen opened is still used.
                SharedPreferences spCookie = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String my_Cookie = spCookie.getString("my_Cookie", "");
                headers.put("Cookie",my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as form-encoded fields in the POST body.
                HashMap<String, String> _params = new HashMap<String, String>();
                _params.put("user_id", userId);
                _params.put("login_token", loginToken);
                return _params;
            }
        };
        requestQueue.add(request);
    }


}
