/*
 * Shows a paged, pull-to-refresh list of newly added merchants for the tab chosen by titleId. The
 * refresh and load-more listeners set page and loadingMore and then call one of two request
 * methods. The employee variant is used when MerchantsNewActivity.userId is non-empty and not the
 * text "null", and it adds get_user_id; otherwise the plain variant is used. Both response
 * handlers end the header and footer animations and then replace the list on refresh or append to
 * it on load more, undoing the page increment when a load more fails. The first load comes from
 * autoRefresh, in onStart or setUserVisibleHint, when the tab is marked visible and the list is
 * empty.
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
import com.lorvador.payment.adapter.OrderDetailAdapter;
import com.lorvador.payment.activity.MerchantsNewActivity;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MerchantNewFragment extends Fragment {
    private View rootView;
    private int titleId;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private OrderDetailAdapter adapter;
    private JSONArray merchants;

    private String userId;
    private String loginToken;

    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private SmartRefreshLayout refreshLayout;

    /**
     * Each request method overwrites this just before building its URL, so it holds the endpoint
     * of the latest request.
     */
    private String apiPath;

    private String logTag = "MerchantsNewFragment";
    /**
     * One-based page number sent with a fixed page size of 18; after each finished request it
     * equals the last page actually held in the list.
     */
    private int page = 1;
    /**
     * True only from onLoadMore until its response is handled; it tells the handlers to append
     * instead of replace and whether to roll page back.
     */
    private boolean loadingMore = false;

    /**
     * Set only by setUserVisibleHint; onStart reads it to decide whether to trigger the first
     * load.
     */
    private boolean visibleToUser = false;

    /**
     * Callers must set page and loadingMore before calling, because the handlers depend on them;
     * getParams reads page and MerchantsNewActivity.date when Volley builds the body, not when
     * this method runs.
     */
    private void requestNewMerchants() {
        apiPath = "queryNewMerchant.action";
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + apiPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    // An empty body counts as a failure: both animations stop as unsuccessful,
                    // even though only one of them is running.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // Example: with page 2 loaded, onLoadMore sets page to 3, and an empty body
                    // returns it to 2, so the next load more asks for page 3 again.
                    if (loadingMore) { page -= 1; loadingMore = false; }
                    Log.e(logTag, "**************** 新增商户 " + "数据返回失败 response = null ");
                } else {
                    // Any non-empty body ends the animations as successful before parsing,
                    // including bodies that carry an error code.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject jsonResponse = JSON.parseObject(response);
                        if (jsonResponse.get("code").toString().equals("200")) {
                            // On a refresh the old rows are dropped and page is reset to 1 before
                            // the new rows are added.
                            if (!loadingMore) {
                                merchants.clear();
                                page = 1;
                            }
                            loadingMore = false;
                            // The "data" value is written back to text and parsed as an array,
                            // which yields a JSONArray whatever form fastjson first gave it.
                            JSONArray temp = JSON.parseArray("" + jsonResponse.get("data"));
                            // An empty page after the first means the end of the data. Example:
                            // page 4 returns no rows, so page drops to 3 and the list is
                            // unchanged. An empty first page skips this branch and notifies the
                            // adapter, so a cleared list shows as empty.
                            if (temp.size() == 0 && page > 1) {
                                page -= 1;
                            } else {
                                merchants.addAll(temp);
                                merchants.size();
                                adapter.notifyDataSetChanged();
                            }
                        } else if (jsonResponse.get("code").toString().equals("401")) {
                            toast.setText(jsonResponse.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            PaymentApplication.goToLogin(getActivity());
                        } else {
                            // A business error undoes a pending load more in the same way as a
                            // transport failure, and then shows the server message.
                            if (loadingMore) { page -= 1; loadingMore = false; }
                            toast.setText(jsonResponse.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        if (loadingMore) { page -= 1; loadingMore = false; }
                        // The list may already have been cleared before the exception was thrown,
                        // so the adapter is notified to match what the array now holds.
                        adapter.notifyDataSetChanged();
                        toast.setText("数据解析失败");
                        toast.show();
                        Log.e(logTag, "***************** 新增商户 " + "解析参数失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP errors stop both animations as failed and undo a pending page
                // increment, leaving the list as it was.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { page -= 1; loadingMore = false; }
                Log.e(logTag, "**************** 新增商户 " + "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences cookieSharedPref = getActivity().getSharedPreferences("lorvador.cookies",Context.MODE_PRIVATE);
                String cookie = cookieSharedPref.getString("my_Cookie","");
                headers.put("Cookie",cookie);
                return headers;
            }

            @Override
            protected Map<String,String> getParams(){
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // The date filter is a static field of MerchantsNewActivity, read at send time, so
                // a change there applies from the next request.
                params.put("date",MerchantsNewActivity.date);
                params.put("type", "" + titleId);
                params.put("page", "" + page);
                params.put("rows", "18");
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Same handling as requestNewMerchants, line for line; it differs only in the endpoint and the
     * extra get_user_id parameter, so any change to one set of handlers must be made in both.
     */
    private void requestEmployeeNewMerchants() {
        apiPath = "employee_queryNewMerchant.action";
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + apiPath, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { page -= 1; loadingMore = false; }
                    Log.e(logTag, "**************** 新增商户 " + "数据返回失败 response = null ");
                } else {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject jsonResponse = JSON.parseObject(response);
                        if (jsonResponse.get("code").toString().equals("200")) {
                            if (!loadingMore) {
                                merchants.clear();
                                page = 1;
                            }
                            loadingMore = false;
                            JSONArray temp = JSON.parseArray("" + jsonResponse.get("data"));
                            if (temp.size() == 0 && page > 1) {
                                page -= 1;
                            } else {
                                merchants.addAll(temp);
                                merchants.size();
                                adapter.notifyDataSetChanged();
                            }
                        } else if (jsonResponse.get("code").toString().equals("401")) {
                            toast.setText(jsonResponse.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            PaymentApplication.goToLogin(getActivity());
                        } else {
                            if (loadingMore) { page -= 1; loadingMore = false; }
                            toast.setText(jsonResponse.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        if (loadingMore) { page -= 1; loadingMore = false; }
                        adapter.notifyDataSetChanged();
                        toast.setText("数据解析失败");
                        toast.show();
                        Log.e(logTag, "***************** 新增商户 " + "解析参数失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { page -= 1; loadingMore = false; }
                Log.e(logTag, "**************** 新增商户 " + "请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences cookieSharedPref = getActivity().getSharedPreferences("lorvador.cookies",Context.MODE_PRIVATE);
                String cookie = cookieSharedPref.getString("my_Cookie","");
                headers.put("Cookie",cookie);
                return headers;
            }

            @Override
            protected Map<String,String> getParams(){
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date",MerchantsNewActivity.date);
                params.put("type", "" + titleId);
                params.put("page", "" + page);
                params.put("rows", "18");
                // Taken from MerchantsNewActivity.userId, the same static field the listeners test
                // to choose this variant.
                params.put("get_user_id",MerchantsNewActivity.userId);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Android recreates fragments through a public no-argument constructor, so titleId travels in
     * the arguments bundle.
     */
    public MerchantNewFragment() {

    }

    public static Fragment newInstance(int titleId) {
        Fragment fragment = new MerchantNewFragment();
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
        // The inflated view is cached and reused when the view is recreated, while onViewCreated
        // still rebuilds the list state each time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_merchant, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The load is triggered only when the tab is marked visible, the refresh layout exists and
        // the list is empty, so returning to a filled tab does not fetch again. autoRefresh plays
        // the header animation and calls the refresh listener.
        if (visibleToUser) {
            if (refreshLayout != null) {
                if (merchants.size() > 0) {

                } else {
                    refreshLayout.autoRefresh();
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A single Toast is reused for every message; each branch sets its own text and duration
        // before showing it.
        toast = Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        SharedPreferences sharedPref = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPref.getString("user_id", "");
        loginToken = sharedPref.getString("login_token", "");

        recyclerView = view.findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return true;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The handlers mutate this array in place, because the adapter was built on this instance.
        merchants = new JSONArray();
        adapter = new OrderDetailAdapter(getActivity(), merchants,titleId);
        recyclerView.setAdapter(adapter);

        refreshLayout = view.findViewById(R.id.refresh_layout);

        com.scwang.smartrefresh.layout.header.ClassicsHeader classicsHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        // The header shows the time of the last refresh.
        classicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsHeader);

        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> scaleIndicator = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        // The footer uses the scale spinner style for the load-more indicator.
        scaleIndicator.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) scaleIndicator);
        // pull to refresh: start again from the first page
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Resetting the state before the request makes the handler take the replace path
                // and start again from page 1.
                page = 1;
                loadingMore = false;
                // The text "null" is treated like an empty id, so the plain endpoint is used in
                // both cases.
                if(!MerchantsNewActivity.userId.isEmpty() && !MerchantsNewActivity.userId.equals("null")){
                    requestEmployeeNewMerchants();
                }else{
                    requestNewMerchants();
                }
            }
        });
        // load more: request the next page
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // The increment happens before the request so that getParams sends the next page;
                // the handlers undo it if that page fails.
                page += 1;
                loadingMore = true;
                if(!MerchantsNewActivity.userId.isEmpty() && !MerchantsNewActivity.userId.equals("null")){
                    requestEmployeeNewMerchants();
                }else{
                    requestNewMerchants();
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            if (refreshLayout != null) {
                if (merchants.size() > 0) {

                } else {
                    refreshLayout.autoRefresh();
                }
            }
        } else {
            // fragment is no longer visible
            visibleToUser = false;
        }
    }
}
