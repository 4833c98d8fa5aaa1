/*
 * Shows the real-name certification protocol as a single-column list. onCreate builds the views
 * and then sends one GET to getRealProtocol.action with the saved cookie. A code of 200 replaces
 * the contents of dataArray, the array instance VideoAdapter holds, and refreshes the list. Any
 * other code shows the server's msg in a toast. Only the back button is wired to onClick, and it
 * closes the screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.lorvador.payment.adapter.VideoAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class CertificationProtocolActivity extends Activity implements View.OnClickListener {
    /**
     * Log tag taken from the simple class name.
     */
    private static String TAG = CertificationProtocolActivity.class.getSimpleName();
    /**
     * One Toast reused, so each new message replaces the earlier text.
     */
    private Toast toast;
    private JSONArray dataArray;
    private VideoAdapter adapter;
    private RecyclerView recyclerView;
    private StaggeredGridLayoutManager layoutManager;
    private ImageButton backButton;
    private RequestQueue requestQueue;
    private StringRequest request;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification_protocol);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        initViews();
        // Loaded once per creation rather than in onStart, so the list is not fetched again when
        // the screen is revisited.
        loadProtocol();
    }
    private void initViews() {
        toast = Toast.makeText(CertificationProtocolActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton =  findViewById(R.id.SettingBackButton);
        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.settingRecyclerView);
        // One column, with vertical scrolling left on for the protocol rows.
        layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // Fixed size means adapter changes do not resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        dataArray = new JSONArray();
        // The adapter receives the same array instance that loadProtocol refills, plus an empty
        // type string.
        adapter = new VideoAdapter(this,dataArray,"");
        recyclerView.setAdapter(adapter);
    }
    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, so other ids do nothing.
        switch (view.getId()) {
            case R.id.SettingBackButton:
                this.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                finish();
                break;

        }
    }
    private void loadProtocol() {
        // GET with no parameters; the Cookie header is the only thing added to the request.
        this.request = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "getRealProtocol.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(TAG,"****************获取实名认证协议 请求数据返回数据 null ");
                } else {
                    try{
                        JSONObject page = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // Code is compared as text, so 200 sent as a number or as a string both
                        // count as success.
                        if (page.get("code").toString().equals("200")) {
                            dataArray.clear();
                            // Rows are replaced in place so the adapter keeps the same reference.
                            dataArray.addAll(page.getJSONArray("data"));
                            adapter.notifyDataSetChanged();
                        }else {
                            Log.e(TAG,"****************获取实名认证协议  msg = "+page.get("msg"));
                            toast.setText(page.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    }catch(Exception e){
                        // Parse errors and missing fields such as msg end up here and are only
                        // logged, leaving the list as it was.
                        Log.e(TAG,"****************获取实名认证协议 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "****************获取实名认证协议 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                // An empty string is sent when no cookie was saved.
                String cookie = preferences.getString("my_Cookie","");
                headers.put("Cookie", cookie);
                return headers;
            }

        };
        requestQueue.add(request);
    }
}
