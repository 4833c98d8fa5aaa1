/*
 * Shows a list fetched from usinghelp_list.action with the fixed form field type=1, refetched on
 * every onStart. initViews creates the toast, the back and close listeners, and an adapter over an
 * empty dataList. On code 200 the response callback clears that same array, refills it from "data"
 * and notifies the adapter; otherwise it shows msg in the reused toast. The saved cookie is sent
 * as a header, and empty bodies, parse errors and network errors are only logged.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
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
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GuideAdapter2;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class RegistrationProcessActivity extends Activity implements View.OnClickListener {

    private ImageButton closeButton ;
    private ImageButton backButton ;
    private RecyclerView recyclerView;
    /**
     * Shared by the adapter and the response callback; it is refilled in place and never
     * reassigned.
     */
    private JSONArray dataList;
    private GuideAdapter2 adapter;
    private String TAG = "RegistrationProcessActivity";
    private StringRequest request;
    private RequestQueue requestQueue;
    private Toast toast ;



    private void initViews() {
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.register_back);
        backButton.setOnClickListener(this);
        closeButton = findViewById(R.id.register_close);
        closeButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.listview);
        dataList = new JSONArray();
        // The adapter receives the still-empty array, which requestUsingHelp fills later.
        adapter = new GuideAdapter2(this, dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void requestUsingHelp() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "usinghelp_list.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String text) {
                        // An empty body is logged and the list is left unchanged.
                        if (text.equals("")) {
                            Log.e(TAG, "**************** 注册流程 请求数据返回数据 null ");
                            return;
                        }
                        try {
                            JSONObject response = JSON.parseObject(ConvertUtil.quoteNulls(text));
                            // Concatenating with "" means a missing code becomes "null" and takes
                            // the else branch rather than throwing.
                            String code = response.get("code") + "";
                            if (code.equals("200")) {
                                // Clearing before adding keeps repeated onStart fetches from
                                // duplicating items.
                                dataList.clear();
                                dataList.addAll(response.getJSONArray("data"));
                                adapter.notifyDataSetChanged();
                            } else {
                                Log.e(TAG, "**************** 注册流程 请求数据失败  msg = " + response.get("msg"));
                                // By the same concatenation, a missing msg shows as "null" in the
                                // toast.
                                toast.setText(response.get("msg") + "");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            Log.e(TAG, "****************获取注册流程 数据格式或程序出错了");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "**************** 注册流程 请求api失败 error = " + error.getMessage());
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                // Taken from the private lorvador.cookies preferences; an empty header is sent
                // when none is saved.
                String Cookie = preferences.getString("my_Cookie","");
                params.put("Cookie", Cookie);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // A fixed value; this screen reads no extras.
                params.put("type" , "1");
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View view) {
        // Handles the back and close buttons registered with this listener.
        switch (view.getId()) {
            // Close finishes with the default transition.
            case R.id.register_close :
                finish();
                break;
            case R.id.register_back :
                // Back requests the slide_left_in/slide_right_out animations before finishing.
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_process);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Must run before onStart, whose request callback uses the toast, list and adapter created
        // here.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the screen becomes visible, so the list is refetched on every return.
        requestUsingHelp();
    }


}
