/*
 * Lists the logged-in user's partners, loaded by a pull-to-refresh POST to
 * queryOperPartnerList.action and shown through TeamMemberAdapter over a JSONArray created once in
 * initViews. onCreate starts an automatic refresh, and each successful reply clears and refills
 * that same array before notifying the adapter. Tapping a row opens PartnerDetailsActivity with
 * that row's JSON and the oper_id extra, and the search icon and search bar open
 * PartnerSearchActivity with the whole array as text. The static needRefresh flag, which the
 * details screen sets after a successful update, makes onStart reload; every finished request
 * clears it.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.lorvador.payment.adapter.TeamMemberAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class PartnerListActivity extends Activity implements TeamMemberAdapter.TeamMemberClickListener{
    /**
     * Static, so another activity can set it without a reference to this one. It is cleared in
     * every response and error path of loadPartnerList.
     */
    public static boolean needRefresh = false;
    private PartnerListActivity activity;
    /**
     * One Intent is reused for every launch, so extras put for one launch stay on it for later
     * ones. For example, "type" is still present on a later row tap.
     */
    private Intent intent;
    private ConstraintLayout clState;
    private ImageButton ibtnBack;
    private RequestQueue requestQueue;
    private StringRequest request;
    private String userId, token;

    private ConstraintLayout clSearch;
    private RecyclerView rvData;
    private TeamMemberAdapter adapter;
    /**
     * Created once, handed to the adapter, then cleared and refilled in place on each successful
     * load.
     */
    private JSONArray array;
    private SmartRefreshLayout refreshLayout;
    private ImageButton ibtnSearch;

    private String operId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_list);
        activity = this;
        QMUIStatusBarHelper.translucent(activity);
        QMUIStatusBarHelper.setStatusBarLightMode(activity);
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");
        token = sp.getString("login_token", "");
        // A missing extra becomes the text "null", and that value is passed on to the search and
        // details screens.
        operId = "" + getIntent().getStringExtra("oper_id");
        initViews();
        // autoRefresh shows the header and fires the refresh listener set in initViews, so this
        // must come after initViews.
        refreshLayout.autoRefresh();
    }

    private void initViews() {
        intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        clState = findViewById(R.id.cl_state);
        ibtnBack = findViewById(R.id.ibtn_back);
        clState.setPadding(0,  QMUIStatusBarHelper.getStatusbarHeight((Context) activity), 0, 0);
        ibtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clSearch = findViewById(R.id.cl_search);
        rvData = findViewById(R.id.rv_data);
        refreshLayout = findViewById(R.id.refreshLayout);
        ibtnSearch = findViewById(R.id.ibtn_search);
        // Brought to the front so the icon is drawn above overlapping siblings and receives the
        // taps.
        ibtnSearch.bringToFront();
        ibtnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(activity, PartnerSearchActivity.class);
                // Concatenation serialises the current array to JSON text. The icon passes type 1
                // and the search bar passes type 0.
                intent.putExtra("jsonString", array + "");
                intent.putExtra("oper_id", operId);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        clSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.setClass(activity, PartnerSearchActivity.class);
                intent.putExtra("jsonString", array + "");
                intent.putExtra("oper_id", operId);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

        rvData.setLayoutManager(new LinearLayoutManager(activity));
        array = new JSONArray();
        adapter = new TeamMemberAdapter(activity, array);
        adapter.setOnItemClickListener(this);
        rvData.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        // Load-more is disabled because one request returns the whole list.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(activity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadPartnerList();
            }
        });
    }

    private void loadPartnerList(){
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryOperPartnerList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The raw reply is written at error level before any parsing.
                        DebugLog.error(s + "");

                        String result = "";
                        // An empty body marks the refresh as failed and clears the flag without
                        // touching the list.
                        if (s.equals("")){
                            refreshLayout.finishRefresh(false);
                            needRefresh = false;
                            result = "";
                        }else{
                            // Any non-empty body marks the refresh as successful before parsing,
                            // so a non-200 code or an unparsable body still ends with the header
                            // in its success state.
                            refreshLayout.finishRefresh(true);
                            needRefresh = false;
                            try {
                                // quote bare nulls so fastjson reads them as strings
                                String replace = ConvertUtil.quoteNulls(s);
                                JSONObject json = JSON.parseObject(replace);
                                if (json.get("code").toString().equals("200")){
                                    // Clearing and then adding the parsed "data" items keeps the
                                    // same array object the adapter was given.
                                    array.clear();
                                    JSONArray jArray = JSON.parseArray(json.get("data") + "");
                                    array.addAll(jArray);
                                    adapter.notifyDataSetChanged();
                                }else if (json.get("code").toString().equals("401")){
                                    PaymentApplication.showToast(activity, json.get("msg") + "");
                                    intent.setClass(activity, LoginActivity.class);
                                    startActivity(intent);
                                    finish();
                                }else{
                                    PaymentApplication.showToast(activity, json.get("msg") + "");
                                }
                                // Returning here means the log below runs only for empty or
                                // unparsable replies.
                                return;
                            }catch (Exception e){
                                // unparsable response falls through to the log below
                            }
                        }
                        DebugLog.log(result);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure or timeout marks the refresh as failed and clears the flag.
                // Nothing is shown to the user.
                refreshLayout.finishRefresh(false);
                needRefresh = false;
                DebugLog.log("");
            }
        }){
            // The stored cookie is read each time and sent empty if absent.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                map.put("Cookie", cookie);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                // Only the user id and login token are posted; operId is not sent to this action.
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", token);
                return map;
            }
        };
        // A 120000 ms (120 s) timeout, 0 retries and a backoff multiplier of 1.0 mean a slow
        // request fails once after two minutes instead of being resent.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(int position) {
        intent.setClass(activity, PartnerDetailsActivity.class);
        intent.putExtra("jsonString", array.get(position) + "");
        intent.putExtra("oper_id", operId);
        startActivity(intent);
    }

    @Override
    protected void onStart() {
        // onStart also runs when returning from the details screen, so a successful level change
        // there triggers a reload here.
        super.onStart();
        if (needRefresh){
            refreshLayout.autoRefresh();
        }
    }
}
