/*
 * Lists the user's campaign periods from one POST to kingProgress.action, made at creation.
 * onCreate reads the stored credentials, binds the views and attaches TraderProgressAdapter over
 * items before it calls loadProgress, whose listener needs all of them. A 200 reply is decoded a
 * second time, with Gson, into the TraderProgress model, and its rows replace the list contents. A
 * 401 shows the message and goes to login; other codes only show the message.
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
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TraderProgressAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.TraderProgress;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地推王进度: the campaign periods of a user who takes part (isKing "1"), each with its target, reward and the
 * user's trading volume in it. The code names no endpoint that lists them: kingProgress.action is added for it.
 */
public class KingProgressActivity extends Activity {
    private String TAG = "KingProgressActivity";
    private RequestQueue requestQueue;
    private String userId, loginToken;

    private ImageButton backButton;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * Created at declaration and refilled in place, so the adapter keeps working on the same list
     * object.
     */
    private List<TraderProgress.Data> items = new ArrayList<>();
    private TraderProgressAdapter adapter;

    //地推王进度
    private void loadProgress() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "kingProgress.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Here fastjson reads only the code and message, from the body after
                    // ConvertUtil.quoteNulls; a parse failure goes to the catch.
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    // Concatenation makes numeric and string codes compare alike; a missing code
                    // gives "null" and takes the toast branch.
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        // Clearing first makes a repeated load replace the rows rather than append
                        // them.
                        items.clear();
                        // Gson decodes the raw response, not the quoteNulls output, into
                        // TraderProgress; any exception here is caught below and logged.
                        items.addAll(new Gson().fromJson(response, TraderProgress.class).getData());
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(KingProgressActivity.this, "" + responseJSON.get("msg"));
                        PaymentApplication.goToLogin(KingProgressActivity.this);
                    } else {
                        PaymentApplication.showToast(KingProgressActivity.this, "" + responseJSON.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据格式或程序出错了 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures are only logged, and the list keeps its current contents.
                Log.e(TAG, "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                // The stored session cookie, or an empty value when none was saved.
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                // Only the user's id and token are sent; no period or date filter goes with them.
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_king_progress);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The queue and credentials are read before loadProgress, so the request and getParams
        // have them when it is sent.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        backButton = findViewById(R.id.king_progress_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyText = findViewById(R.id.king_progress_empty);
        recyclerView = findViewById(R.id.king_progress_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TraderProgressAdapter(this, items);
        recyclerView.setAdapter(adapter);
        // Called last, once the adapter and empty hint exist, because the response listener uses
        // both.
        loadProgress();
    }
}
