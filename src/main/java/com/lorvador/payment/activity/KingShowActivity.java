/*
 * Fetches the detail images of one fixed campaign from get_details.action and lists them, with a
 * label that appears when the list comes back empty. onCreate builds the views before it starts
 * the request, because the response callback needs the list, adapter and label to exist. The
 * adapter and the response handler share one JSONArray: the callback refills it in place and then
 * tells the adapter to redraw. Only a code of 200 changes the list. A 401 sends the user to sign
 * in, other codes show the server's message, and network or parse failures are only logged.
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
import com.lorvador.payment.adapter.ScreenImageAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 地推王: the campaign page, shown as its detail images. The activity list sends activity 53
 * here instead of to the generic details screen, so this page loads the details of activity 53.
 */
public class KingShowActivity extends Activity {
    private String TAG = "KingShowActivity";
    private RequestQueue requestQueue;
    private String userId, loginToken;

    private ImageButton backButton;
    private TextView titleText, emptyText;
    private RecyclerView recyclerView;
    /**
     * This is the same array instance that initViews hands to the adapter. It must be refilled in
     * place and never reassigned, or the adapter keeps drawing the old array.
     */
    private JSONArray items;
    private ScreenImageAdapter adapter;

    private void initViews() {
        // The queue comes from the application object, so requests from every screen go through
        // it.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        backButton = findViewById(R.id.king_show_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewById(R.id.king_show_title);

        emptyText = findViewById(R.id.king_show_empty);
        recyclerView = findViewById(R.id.king_show_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new JSONArray();
        adapter = new ScreenImageAdapter(this, items);
        recyclerView.setAdapter(adapter);
    }

    //活动详情图片
    private void loadList() {
        // Posts the form fields from getParams with the header from getHeaders. Volley delivers
        // both listeners on the main thread, so the callbacks can touch the views directly.
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "get_details.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The code is compared as text after the + "" conversion, so a numeric 200 and
                    // a string "200" both match.
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        // Clearing first means a repeated load replaces the list instead of
                        // appending to it.
                        items.clear();
                        items.addAll(JSON.parseArray(responseJSON.get("data") + ""));
                        adapter.notifyDataSetChanged();
                        // The empty label is set only here. Before a 200 arrives, or after a
                        // failed request, it keeps whatever visibility the layout gives it.
                        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(KingShowActivity.this, "" + responseJSON.get("msg"));
                        PaymentApplication.goToLogin(KingShowActivity.this);
                    } else {
                        PaymentApplication.showToast(KingShowActivity.this, "" + responseJSON.get("msg"));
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
                // The stored session cookie is sent with each request. When none is stored, the
                // header goes out as an empty string.
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The activity id is fixed, so every visit loads the same images.
                params.put("activity_id", "53");
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_king_show);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // initViews must run first: loadList and its callbacks use the queue, list, adapter and
        // label that it creates.
        initViews();
        loadList();
    }
}
