/*
 * Fetches one day's income records for the logged-in user and shows them in a vertical list. It
 * also writes the returned earnings total into a text view held statically by
 * EarningsRecordActivity. newInstance packs a title id and a date into the arguments, and onCreate
 * reads them back. onViewCreated reads the user id and login token from preferences, builds the
 * adapter over an empty JSONArray, then calls loadData once. On code 200 that same array is
 * emptied and refilled in place. On code 401 a toast is shown and the user is sent to login, and
 * any other code shows the server's message.
 */
package com.lorvador.payment.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lorvador.payment.adapter.IncomeRecordAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.activity.EarningsRecordActivity;

import java.util.HashMap;
import java.util.Map;

public class DailyEarningsFragment extends Fragment {
    private String TAG = "DailyEarningsFragment";
    private int titleId;
    private View rootView;
    /**
     * userId and loginToken come from the "lorvador.User" preferences and default to empty
     * strings; date comes only from the arguments, so it stays null if none were set.
     */
    private String userId, loginToken, date;
    /**
     * One Toast object is built in onViewCreated and reused for every message, so each branch
     * resets text, gravity and duration before showing it.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private IncomeRecordAdapter2 adapter;
    /**
     * The same instance is handed to the adapter, so loadData must clear and refill it in place;
     * assigning a new array would leave the adapter showing the old one.
     */
    private JSONArray dataList;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public DailyEarningsFragment() {
        // Required empty public constructor
    }

    /**
     * The keys "title_id" and "date" must match the ones read back in onCreate.
     */
    public static Fragment newInstance(int titleId, String date) {
        Fragment fragment = new DailyEarningsFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A single unpaged request; each successful reply replaces the whole list rather than
     * appending to it.
     */
    private void loadData() {
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "getIncome.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is only logged, so the list and the earnings text keep
                        // whatever they showed before.
                        if (response.equals("")) {
                            Log.e(TAG, "**************** 收益数据 请求数据返回数据 response = null");
                        } else {
                            try {
                                // The raw text goes through ConvertUtil.quoteNulls before it is
                                // parsed.
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject resultObject = JSON.parseObject(response);
                                // The code is compared as text, so both a numeric 200 and a string
                                // "200" match; a missing "code" throws here and ends in the catch
                                // below.
                                if (resultObject.get("code").toString().equals("200")) {
                                    // The "data" field is turned back into a string and parsed as
                                    // its own object, from which "earnings" and "listIn" are read.
                                    JSONObject resultObject2 = JSON.parseObject(resultObject.get("data").toString());
                                    String earnings = resultObject2.get("earnings").toString();
                                    // If that static view is null, the exception lands in the
                                    // catch below and the list is not refreshed.
                                    EarningsRecordActivity.canWithdrawalsTv.setText(earnings);
                                    dataList.clear();
                                    JSONArray array4 = resultObject2.getJSONArray("listIn");
                                    dataList.addAll(array4);
                                    adapter.notifyDataSetChanged();
                                } else if (resultObject.get("code").toString().equals("401")) {
                                toast.setText(resultObject.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                PaymentApplication.goToLogin(getActivity());
                            } else {
                                    Log.e(TAG, "**************** 收益数据  msg = " + resultObject.get("msg"));
                                    toast.setText(resultObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "**************** 收益数据 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged; no toast is shown and the list is left as it
                // was.
                Log.e(TAG, "**************** 收益数据 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences settings = getActivity().getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String cookie = settings.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", date);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            titleId = getArguments().getInt("title_id");
            date = getArguments().getString("date");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so when the fragment's view is recreated, onViewCreated
        // runs again on the same view, rebuilds the adapter and reloads.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences settings = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = settings.getString("user_id", "");
        loginToken = settings.getString("login_token", "");
        recyclerView = (RecyclerView) view.findViewById(R.id.show_recycler);
        layoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        dataList = new JSONArray();
        adapter = new IncomeRecordAdapter2(getActivity(), dataList, titleId);
        recyclerView.setAdapter(adapter);
        // Called last because the callbacks and getParams use the queue, credentials, toast, list
        // and adapter set up above.
        loadData();
    }
}
