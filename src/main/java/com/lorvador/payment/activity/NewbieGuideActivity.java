/*
 * Shows a vertical list of guide entries for one category, with the heading and category type
 * taken from the launching Intent. onCreate reads the extras, setupViews binds the views and
 * attaches a GuideAdapter2 to an empty JSONArray, and loadGuideList posts the type to
 * usinghelp_list.action. On code 200 the array is emptied and refilled with the data array, then
 * the adapter is told to redraw; other codes show the server message, and parse or network
 * failures are only logged.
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
import com.lorvador.payment.adapter.GuideAdapter2;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 新手指南 or 展业培训
 */
public class NewbieGuideActivity extends Activity implements View.OnClickListener {

    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * First holds the launching Intent to read extras, then setupViews replaces it with an empty
     * Intent.
     */
    private Intent intent;
    private Toast toast;

    private String headline;                             //标题
    /**
     * Category sent as the type parameter; 0 when the now_type extra is missing.
     */
    private int type;                                    //类型
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;           //布局
    /**
     * The array handed to the adapter at setup; responses clear and refill this same instance
     * instead of replacing it.
     */
    private JSONArray guideItems;                        //Data
    private GuideAdapter2 adapter;                       //Adapter
    private String logTag = "NewbieGuideActivity";

    private ImageButton backButton;
    private TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_guide);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        //获取传入的值
        intent = getIntent();
        // Extras are read before setupViews, which overwrites intent and puts headline into the
        // title view.
        headline = intent.getStringExtra("headline");
        type = intent.getIntExtra("now_type", 0);
        setupViews();
        // The request is queued after setupViews so the adapter and toast exist when the response
        // arrives.
        loadGuideList();
    }

    /**
     * 初始化
     */
    private void setupViews() {
        intent = new Intent();
        toast = Toast.makeText(NewbieGuideActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = (ImageButton) findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(headline);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // The override returns true in every case, so the manager never blocks vertical scrolling.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        guideItems = new JSONArray();
        adapter = new GuideAdapter2(this, guideItems);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 加载列表
     */
    private void loadGuideList() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "usinghelp_list.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            Log.e(logTag, "**************** 新手指南or展业培训 请求数据返回数据 null ");
                        } else {
                            try {
                                // Quoting each bare JSON null literal changes it into the text
                                // "null" before parsing.
                                JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // toString on a missing code throws, which ends in the catch
                                // block's log rather than the message branch.
                                String code = jsonObject.get("code").toString();
                                if (code.equals("200")) {
                                    // Clearing first replaces the old entries instead of
                                    // appending, so a repeated load shows each entry once.
                                    guideItems.clear();
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    guideItems.addAll(jsonArray);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Log.e(logTag, "**************** 新手指南or展业培训  msg = " + jsonObject.get("msg"));
                                    // A missing msg throws here as well and is only logged.
                                    toast.setText(jsonObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }

                            } catch (Exception e) {
                                Log.e(logTag, "****************新手指南or展业培训 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "**************** 新手指南or展业培训 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences spCookies = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String getCookies = spCookies.getString("my_Cookie", "");//所有cookies
                headers.put("Cookie", getCookies);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Only type is posted; unlike NewAlliesActivity, no user_id or login_token is
                // sent.
                HashMap params = new HashMap();
                params.put("type", type + "");
                return params;
            }

        };
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is routed here; it plays the reverse transition and finishes.
        switch (v.getId()) {
            case R.id.backButton:
                overridePendingTransition(R.anim.activity_backin, R.anim.activity_backout);
                finish();
                break;
        }

    }
}
