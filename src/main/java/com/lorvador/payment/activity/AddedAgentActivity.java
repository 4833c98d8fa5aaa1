/*
 * Shows a server-filled list for one day of the statistics screen and serves as the base for the
 * merchant and terminal variants. onCreate inflates the layout named by layoutId. initViews binds
 * the views by the id fields and builds the adapter from newAdapter over the shared items array.
 * loadList then posts inquiryTransaction.action with the stored credentials, the date and type
 * extras, and whatever putQuery adds. Subclasses change the id fields in instance initializers,
 * which run before onCreate, so the new values are in place when setContentView and findViewById
 * read them.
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
import com.lorvador.payment.adapter.SimpleUserAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 新增盟友: the allies added on the date of the statistics row (extras date, real_type; type 1 own, 2 team).
 * AddedMerchantActivity and AddedTerminalActivity are the same list on their own layout, adapter and query.
 */
public class AddedAgentActivity extends Activity {
    /**
     * Taken from the runtime class, so each subclass logs under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    // AddedMerchantActivity and AddedTerminalActivity set their own layout and views
    protected int layoutId = R.layout.activity_added_agent, backId = R.id.added_agent_back, titleId = R.id.added_agent_title,
            emptyId = R.id.added_agent_empty, listId = R.id.added_agent_list;
    private RequestQueue requestQueue;
    private String userId, loginToken;

    private ImageButton backButton;
    protected TextView titleText;
    private TextView emptyText;
    private RecyclerView recyclerView;
    /**
     * loadList refills this one instance in place and only notifies the adapter, so the array must
     * not be replaced after newAdapter has run.
     */
    protected JSONArray items;
    private RecyclerView.Adapter<?> adapter;

    /** The rows of this list. */
    protected RecyclerView.Adapter<?> newAdapter() {
        return new SimpleUserAdapter(this, items);
    }

    /** What the statistics row selects besides date and type: the allies of its real_type. */
    protected void putQuery(Map<String, String> params) {
        // Concatenating with "" turns a missing extra into the text "null" instead of putting a
        // null value in the map.
        params.put("real_type", "" + getIntent().getStringExtra("real_type"));
        // The merchant variant forwards its query_type extra here, and the terminal variant sends
        // 3.
        params.put("query_type", "12");
    }

    private void initViews() {
        // Shared queue from the application; Volley delivers the callbacks on the main thread, so
        // the listener may update views directly.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        // Empty strings are sent when no login is stored.
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");

        backButton = findViewById(backId);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText = findViewById(titleId);

        emptyText = findViewById(emptyId);
        recyclerView = findViewById(listId);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Must exist before newAdapter runs, since every variant builds its adapter over this
        // array.
        items = new JSONArray();
        adapter = newAdapter();
        recyclerView.setAdapter(adapter);
    }

    //新增盟友列表
    private void loadList() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "inquiryTransaction.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // The body passes through ConvertUtil.quoteNulls before fastjson parses it; a
                    // parse failure or a missing field ends in the catch below, and the list stays
                    // as it was.
                    JSONObject responseJSON = JSON.parseObject(ConvertUtil.quoteNulls(response));
                    // Concatenation makes a numeric and a string code compare the same, so 200 and
                    // "200" both give "200"; a missing code gives "null" and takes the plain toast
                    // branch.
                    String code = responseJSON.get("code") + "";
                    if (code.equals("200")) {
                        // Clearing before addAll makes a repeated load replace the rows instead of
                        // appending them.
                        items.clear();
                        items.addAll(responseJSON.getJSONArray("data"));
                        adapter.notifyDataSetChanged();
                        // The empty hint changes only on a 200 reply; other outcomes keep its
                        // current visibility.
                        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                    } else if (code.equals("401")) {
                        PaymentApplication.showToast(AddedAgentActivity.this, "" + responseJSON.get("msg"));
                        PaymentApplication.goToLogin(AddedAgentActivity.this);
                    } else {
                        PaymentApplication.showToast(AddedAgentActivity.this, "" + responseJSON.get("msg"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "数据格式或程序出错了 " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport failures are only logged; the user sees no message and the list keeps
                // its rows.
                Log.e(TAG, "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                // Sends the session cookie saved under my_Cookie, or an empty value when none was
                // saved.
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", "" + getIntent().getStringExtra("date"));
                params.put("type", "" + getIntent().getStringExtra("type"));
                // Runs last, so a subclass can add keys or overwrite any of the common ones.
                putQuery(params);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // layoutId is read here, after the subclass initializers have set it.
        setContentView(layoutId);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // initViews must run before loadList because the response listener uses items, adapter and
        // emptyText.
        initViews();
        loadList();
    }
}
