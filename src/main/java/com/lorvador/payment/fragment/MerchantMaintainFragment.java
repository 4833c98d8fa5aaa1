/*
 * Shows one tab of merchants to follow up, chosen by the titleId given to newInstance, with a tip
 * line and a list fetched in a single POST. onViewCreated reads the user id and login token from
 * shared preferences, binds the adapter to an empty merchants array and then sends the request.
 * The response listener replaces that array's contents in place and notifies the adapter, so the
 * adapter and the request share the same array instance. A 401 code shows the server message and
 * sends the user to login, and any other non-200 code shows the message. Empty bodies, parse
 * errors and network errors are only logged.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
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
import com.lorvador.payment.adapter.UserListAdapter4;
import com.lorvador.payment.custom.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class MerchantMaintainFragment extends Fragment {
    private View rootView;
    /**
     * Tab index from the "title_id" argument, or 0 when there are no arguments; it picks the tip
     * text, is sent as "type" and is passed to the adapter.
     */
    private int titleId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private UserListAdapter4 adapter;
    /**
     * The adapter is built on this exact instance, so responses must clear and fill it rather than
     * assign a new array, or the list would stop updating.
     */
    private JSONArray merchants;

    private String userId;
    private String loginToken;

    private TextView tipView;

    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;

    private String logTag = "MerchantsMaintainFragment";

    /**
     * Uses tipView, adapter, toast and requestQueue, so it may only run after onViewCreated has
     * set them; a titleId other than 0 or 1 leaves the tip text as the layout defines it.
     */
    private void requestMaintainMerchants() {
        if (titleId == 0) {//未交易客户
            tipView.setText("检测到他们已经有一段时间没有进行交易了，联系商户吧！");
        } else if (titleId == 1) {//优质客户
            tipView.setText("这些商户是你的优质商户，建议通过电话或上门回访进行商户维护");
        }
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMerchantMaintain.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body changes nothing on screen, and the previous list stays.
                if (response.equals("")) {
                    Log.e(logTag, "**************** 商户维护 请求数据返回数据 null ");
                } else {
                    try {
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject jsonResponse = JSON.parseObject(response);
                        // The code is compared as text, so a numeric 200 and the string "200" both
                        // match; a body without "code" throws here and ends in the catch below.
                        if (jsonResponse.get("code").toString().equals("200")) {
                            // Clearing first makes each successful response replace the list
                            // rather than append to it.
                            merchants.clear();
                            merchants.addAll(jsonResponse.getJSONArray("data"));
                            adapter.notifyDataSetChanged();
                        } else if (jsonResponse.get("code").toString().equals("401")) {
                            toast.setText(jsonResponse.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            // The toast is shown before leaving for login, with the longer
                            // duration so the message stays readable during the switch.
                            PaymentApplication.goToLogin(getActivity());
                        } else {
                            toast.setText(jsonResponse.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "商户维护 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport and HTTP errors are logged with no retry and nothing shown to the
                // user.
                Log.e(logTag, "****************商户维护 " + "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                // Reads the cookie from "lorvador.cookies" each time headers are built. With
                // no stored cookie, an empty Cookie header is sent.
                SharedPreferences cookieSharedPref = getActivity().getSharedPreferences("lorvador.cookies",Context.MODE_PRIVATE);
                String cookie = cookieSharedPref.getString("my_Cookie","");
                headers.put("Cookie",cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as the form-encoded POST body; "type" is titleId as decimal
                // text, so tab 1 sends "1".
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", "" + titleId);
                return params;
            }
        };

        requestQueue.add(request);
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so state has to travel
     * in the arguments bundle instead.
     */
    public MerchantMaintainFragment() {

    }

    /**
     * Storing titleId in the arguments lets it survive recreation; onCreate reads it back.
     */
    public static Fragment newInstance(int titleId) {
        Fragment fragment = new MerchantMaintainFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleId = getArguments().getInt("title_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned again when the view is recreated, but
        // onViewCreated still runs each time, rebuilding the adapter and fetching again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_customers, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A single Toast is reused for every message, and each branch sets its own text, gravity
        // and duration before showing it.
        toast = Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        SharedPreferences sharedPref = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // Missing values fall back to empty strings, and those are sent unchanged as request
        // parameters.
        userId = sharedPref.getString("user_id", "");
        loginToken = sharedPref.getString("login_token", "");

        tipView = view.findViewById(R.id.cust_tip);

        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        merchants = new JSONArray();
        adapter = new UserListAdapter4(getActivity(), merchants,titleId);
        recyclerView.setAdapter(adapter);

        // The fetch starts at once on every view creation, with no check on whether the tab is
        // visible.
        requestMaintainMerchants();
    }
}
