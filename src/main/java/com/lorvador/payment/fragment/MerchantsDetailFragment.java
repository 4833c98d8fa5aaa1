/*
 * Shows the current user's merchants of one type in a RecyclerView, loaded once with a single
 * Volley POST when the view is created; there is no refresh or paging. onViewCreated reads the
 * user id and login token from preferences and sets up the toast, queue, tip text and adapter.
 * Only then does it call loadMerchants, whose listener replaces the contents of merchantData and
 * notifies the adapter. A 401 reply shows the server message and hands off to
 * PaymentApplication.goToLogin.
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

import androidx.annotation.Nullable;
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
import com.lorvador.payment.adapter.OrderAdapter2;
import com.lorvador.payment.custom.ConvertUtil;

import java.util.HashMap;
import java.util.Map;

public class MerchantsDetailFragment extends Fragment {
    private String tag = "MerchantsDetailFragment";
    private View rootView;
    /**
     * Taken from the "title_id" argument; it chooses the tip text, is sent as the type parameter
     * and is passed to the adapter.
     */
    private int merchantType;
    private TextView tipView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private JSONArray merchantData;
    private OrderAdapter2 adapter;
    private String userId;
    private String loginToken;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest merchantRequest;

    //这是这个Fragment的工厂方法，你也可以直接在Fragment中采用传统的方式写这个工厂方法
    public static Fragment newInstance(int stampIndex) {
        //构造Fragment对象
        Fragment fragment = new MerchantsDetailFragment();
        //将商户类型 传入Fragment的arguments属性之中
        Bundle args = new Bundle();
        // The merchant type travels under the key "title_id", which onCreate reads into
        // merchantType.
        args.putInt("title_id", stampIndex);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses tipView and requestQueue at once and the other fields in its callbacks, so it runs only
     * at the end of onViewCreated, after all of them are set.
     */
    private void loadMerchants() {
        //直接在方法中设置各个tab 的内容
        if (merchantType == 0) {
            tipView.setText("");
        } else if (merchantType == 1) {
            tipView.setText("您是否有对这些商户定期回访产品的使用情况？");
        }

        merchantRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryMerchants.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(tag, "");
                } else {
                    try {
                        JSONObject root = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        if (root.get("code").toString().equals("200")) {
                            // On success the data field is itself an object, and its list array
                            // replaces all current rows.
                            JSONObject data = JSON.parseObject(root.getString("data"));

                            merchantData.clear();
                            merchantData.addAll(data.getJSONArray("list"));
                            adapter.notifyDataSetChanged();
                        } else if(root.get("code").toString().equals("401")){
                            toast.setText(root.get("msg").toString());
                            //设置Toast显示位置
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            //设置Toast显示时长
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            PaymentApplication.goToLogin(getActivity());
                        }  else {
                            toast.setText(root.get("msg").toString());
                            //设置Toast显示位置
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            //设置Toast显示时长
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Malformed JSON and missing code, msg, data or list fields all end here
                        // and are only logged.
                        Log.e(tag, "商户明细数据 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the user sees no message and the list stays as
                // it is.
                Log.e(tag, "" + error.getMessage());
            }
        }) {
            // Sends the cookie saved in the "lorvador.cookies" preferences, or an empty Cookie
            // header if none is stored.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences getCookies = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = getCookies.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // userId and loginToken come from the "lorvador.User" preferences read in
                // onViewCreated, and they default to empty strings.
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", merchantType + "");
                return params;
            }
        };
        requestQueue.add(merchantRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //从当前的Fragment的参数列表中取出Activity发送的数据
        if (getArguments() != null) {
            merchantType = getArguments().getInt("title_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        //动态加载布局文件作为这个Fragment的UI
        if (rootView == null) {
            // Inflated once and reused if the view is recreated.
            rootView = inflater.inflate(R.layout.fragment_recyclerview, container, false);
        }
        return rootView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each field the request and its callbacks need is set in this method before loadMerchants
        // is called at its end.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences userSettings = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = userSettings.getString("user_id", "");
        loginToken = userSettings.getString("login_token", "");
        tipView = view.findViewById(R.id.grouptip);
        recyclerView = view.findViewById(R.id.rv_recyclerview);
        // canScrollVertically is overridden to always return true.
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);//设置布局管理器

        // A new array each time the view is built; the adapter holds this same instance, so
        // filling it in the handler and notifying updates the list.
        merchantData = new JSONArray();
        adapter = new OrderAdapter2(getActivity(), merchantData, merchantType);
        recyclerView.setAdapter(adapter);
        loadMerchants();
    }

}
