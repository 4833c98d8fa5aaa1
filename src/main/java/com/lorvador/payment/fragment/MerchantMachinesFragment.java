/*
 * Lists records from "myMerchant.action" in pages of 15, where pull-to-refresh replaces the list
 * and load-more appends the next page. It opens MerchantMachinesActivity when the adapter reports
 * a row click. The empty-body, non-401 error-code, exception and network-error paths step page
 * back by one when a load-more was in flight, so a failed page is requested again next time. An
 * automatic refresh runs once the fragment is both visible and started, only while the list is
 * empty. The fragment registers itself as the adapter's listener, and onItemClick reuses one
 * Intent built in onViewCreated to pass the row's "sn" and "activate_status".
 */
package com.lorvador.payment.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.lorvador.payment.adapter.MerchantAdapter2;
import com.lorvador.payment.activity.MerchantMachinesActivity;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MerchantMachinesFragment extends Fragment implements MerchantAdapter2.OnActivateClickListener {
    private String TAG = "ContactsFragment";

    /**
     * They start as empty strings and are replaced from the "lorvador.User" preferences in
     * onViewCreated.
     */
    private String userId = "", loginToken = "";
    private int page = 1;
    /**
     * One Intent is reused for every click; setClass and the same two extra keys are overwritten
     * each time, so earlier values are replaced.
     */
    private Intent intent;
    private Toast toast;
    private StringRequest request;
    private boolean isLoadingMore = false;//标志：是否正在加载更多 true --> 正在加载更多  false --> 不是正在加载更多
    private RequestQueue requestQueue;
    private int titleId;
    private boolean isVisibleToUser = false;

    /**
     * The same array is shared with the adapter and the click callback, so it is only cleared and
     * refilled in place, never reassigned.
     */
    private JSONArray dataList;
    private MerchantAdapter2 adapter;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View rootView;

    public MerchantMachinesFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance(int titleId) {
        Fragment fragment = new MerchantMachinesFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the current page with the stored credentials; whether the reply replaces or extends
     * dataList depends on isLoadingMore when it arrives.
     */
    private void loadMerchants() {
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "myMerchant.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            // Both animations are failed because the callback does not know
                            // whether a refresh or a load-more started the request.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if (isLoadingMore) { page--; isLoadingMore = false; }
                            Log.e(TAG, "****************云终端列表 请求数据返回数据 response = null");
                        } else {
                            // The spinners are marked as successful before parsing, so they stop
                            // even if the code is an error or parsing throws.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try {
                                // Every bare null value in the raw text becomes the quoted
                                // string "null", so a null field later gives "null" from toString
                                // instead of throwing.
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject resultObject = JSON.parseObject(response);
                                if (resultObject.get("code").toString().equals("200")) {
                                    // On a refresh the old rows are dropped and page is set to 1
                                    // again, which also covers refreshes that did not pass through
                                    // onRefresh.
                                    if (!isLoadingMore) {
                                        dataList.clear();
                                        page = 1;
                                    }
                                    dataList.addAll(resultObject.getJSONArray("data"));
                                    // Cleared after appending, so the next reply replaces the list
                                    // unless another load-more sets the flag again.
                                    isLoadingMore = false;
                                    adapter.notifyDataSetChanged();
                                } else if (resultObject.get("code").toString().equals("401")) {
                                    toast.setText(resultObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    PaymentApplication.goToLogin(getActivity());
                                } else {
                                    toast.setText(resultObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    // Rollback example: a load-more raised page from 3 to 4 and
                                    // the server refused it, so page returns to 3 and the next
                                    // load-more asks for 4 again.
                                    if (isLoadingMore) { page--; isLoadingMore = false; }
                                }
                            } catch (Exception e) {
                                // Any parse error, or toString on a missing field, ends here; the
                                // page is rolled back, but nothing is shown to the user.
                                if (isLoadingMore) { page--; isLoadingMore = false; }
                                Log.e(TAG, "****************云终端列表 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures leave the list as it was and step back a load-more page.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (isLoadingMore) { page--; isLoadingMore = false; }
                Log.e(TAG, "****************云终端列表 请求api失败");
            }
        })
        {
            @Override
            public Map<String, String> getHeaders() {
                // The cookie is read from "lorvador.cookies" each time headers are built, and an
                // empty string is sent when none is saved.
                Map<String, String> headers = new HashMap<>();
                SharedPreferences settings = getActivity().getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String cookie = settings.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Type is the title id as a decimal string, rows is fixed at 15, and page is the
                // current value when Volley builds the body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", titleId + "");
                params.put("rows", "15");
                params.put("page", "" + page);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onItemClick(int position, JSONArray dataList) {
        JSONObject obj = JSON.parseObject("" + dataList.get(position));
        intent.setClass(getActivity(), MerchantMachinesActivity.class);
        intent.putExtra("sn", "" + obj.get("sn"));
        // The activation status travels under the extra key "type".
        intent.putExtra("type", "" + obj.get("activate_status"));
        startActivity(intent);
        // Applies a slide animation to the activity that was just started.
        getActivity().overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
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
        // The inflated view is cached and returned on later calls, so onViewCreated runs again on
        // the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_cloud_merchants, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // refreshLayout is null until onViewCreated, and a list that already has rows is not
        // reloaded on restart.
        if (isVisibleToUser && refreshLayout != null) {
            if (dataList.size() > 0) {
                return;
            }
            // autoRefresh plays the header animation and fires the refresh listener, which resets
            // page and calls loadMerchants.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences settings = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = settings.getString("user_id", "");
        loginToken = settings.getString("login_token", "");
        intent = new Intent();
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        dataList = new JSONArray();
        adapter = new MerchantAdapter2(getActivity(), dataList);
        // Registers this fragment so that row clicks in the adapter reach onItemClick.
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);
        refreshLayout.setEnableRefresh(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) footer);
        // Refresh and load-more are both switched on explicitly, with a last-time header, a
        // scaling footer and no over-scroll bounce.
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Clearing isLoadingMore makes the reply replace the list rather than append.
                page = 1;
                isLoadingMore = false;
                loadMerchants();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // page is raised before the request so that getParams sends the next page; failure
                // paths lower it again.
                page++;
                isLoadingMore = true;
                loadMerchants();
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.isVisibleToUser = true;
            if (refreshLayout != null) {
                if (dataList.size() > 0) {
                    return;
                }
                refreshLayout.autoRefresh();
            }
        } else {
            this.isVisibleToUser = false;
        }
    }
}
