/*
 * Shows WiFi link records for a date range passed in by the launching screen. onCreate keeps the
 * intent extras, prints the range, attaches an adapter to an empty list and sends one POST whose
 * parameters come from those same extras. The Gson-parsed response replaces the list contents and
 * toggles the empty notice. Any code without 200 in its text shows the server message instead, and
 * parse or network failures are only logged.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.AgentAdapter;
import com.lorvador.payment.model.WiFiLinkModel;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.log.debug.util.DebugLog;

/**
 * WiFi连接查询: the link records of the searched period (extras start_date, end_date, wifiTypeA,
 * wifiTypeB), from wiFiConnectRecords.action with the search's type (3 direct, 4 indirect, 5 all).
 */
public class WiFiLinkActivity extends Activity {
    private ImageButton backButton;
    private TextView dateText, emptyText;
    private RecyclerView recyclerView;
    private List<WiFiLinkModel.Data> items = new ArrayList<>();
    private AgentAdapter adapter;
    /**
     * Kept in a field so getParams, which is called when the request is sent, can read the dates
     * and type from it.
     */
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_link);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        extras = getIntent().getExtras();
        backButton = findViewById(R.id.wifi_link_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dateText = findViewById(R.id.wifi_link_date);
        // Missing dates print as empty; for example, only " 至 " shows when neither extra is
        // passed.
        dateText.setText(extras.getString("start_date", "") + " 至 " + extras.getString("end_date", ""));
        emptyText = findViewById(R.id.wifi_link_empty);
        // The list is empty until the response arrives, so the notice shows first.
        emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        recyclerView = findViewById(R.id.wifi_link_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AgentAdapter(this, items);
        recyclerView.setAdapter(adapter);
        loadLinks();
    }

    private void loadLinks() {
        StringRequest request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "wiFiConnectRecords.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Gson maps the raw body straight onto the model, so code, msg and
                            // data all come from its getters.
                            WiFiLinkModel model = new Gson().fromJson(response, WiFiLinkModel.class);
                            // Success means the code's text contains 200. For example, code 200
                            // gives "200" and passes, while a null code gives "null" and leads to
                            // the message toast.
                            if ((model.getCode() + "").contains("200")) {
                                items.clear();
                                items.addAll(model.getData());
                                adapter.notifyDataSetChanged();
                                emptyText.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
                            } else {
                                // A missing msg shows as the text null.
                                PaymentApplication.showToast(WiFiLinkActivity.this, model.getMsg() + "");
                            }
                        } catch (Exception e) {
                            DebugLog.log("" + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                SharedPreferences user = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
                Map<String, String> params = new HashMap<>();
                // The identity fields default to empty strings when nothing is saved.
                params.put("user_id", user.getString("user_id", ""));
                params.put("login_token", user.getString("login_token", ""));
                params.put("start_date", extras.getString("start_date", ""));
                params.put("end_date", extras.getString("end_date", ""));
                // wifiTypeB picks the record type and defaults to 5 when the extra is absent.
                params.put("type", extras.getString("wifiTypeB", "5"));
                return params;
            }
        };
        PaymentApplication.getInstance().getRequestQueue().add(request);
    }
}
