/*
 * Loads the signed-in user's direct team members from underling.action and lists them, with a
 * label that appears when there are none. The request carries the user id and login token read
 * from the user preferences in initViews, so initViews has to run before loadList. The adapter and
 * the response handler share one JSONArray, which is refilled in place on a 200 response. A 401
 * shows the message and goes to sign-in, other codes only show the message, and failures are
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
import com.lorvador.payment.adapter.UserListAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的团队: the members directly below the user.
 */
public class MyTeamActivity extends Activity {
    private String TAG = "MyTeamActivity";
    private RequestQueue requestQueue;
    /**
     * Read once in initViews and sent with every list request. If nothing is stored, both are
     * empty strings.
     */
    private String userId, loginToken;

    private ImageButton backButton;
    private TextView titleText, emptyText;
    private RecyclerView recyclerView;
    /**
     * This is the array the adapter draws. loadList clears and refills it rather than replacing
     * it, so the adapter's reference stays valid.
     */
    private JSONArray items;
    private UserListAdapter2 adapter;

    private void initViews() {
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        backButton = findViewById(R.id.my_team_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewById(R.id.my_team_title);

        emptyText = findViewById(R.id.my_team_empty);
        recyclerView = findViewById(R.id.my_team_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        items = new JSONArray();
        adapter = new UserListAdapter2(this, items, "0");
        recyclerView.setAdapter(adapter);
    }

    //下级成员列表
    private void loadList() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "underling.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    // The code is compared as text, so a numeric and a string 200 both match.
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        items.clear();
                        // If the data field is missing, addAll fails and the catch below only logs
                        // it. The list and the empty label then stay as they were.
                        items.addAll(responseJSON.getJSONArray("data"));
                        adapter.notifyDataSetChanged();
                        // The empty label is decided only after a 200 response: shown for zero
                        // members, hidden otherwise.
                        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(MyTeamActivity.this, "" + responseJSON.get("msg"));
                        // The message is shown before leaving for the sign-in screen.
                        PaymentApplication.goToLogin(MyTeamActivity.this);
                    } else {
                        PaymentApplication.showToast(MyTeamActivity.this, "" + responseJSON.get("msg"));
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
                // The stored session cookie is sent with each request, or an empty header if none
                // is stored.
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_team);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // The views and the stored credentials are set up before the request is queued.
        initViews();
        loadList();
    }
}
