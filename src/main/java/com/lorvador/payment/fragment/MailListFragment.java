/*
 * Shows a paged list from "mailList.action", filtered by a type taken from the title id, inside a
 * SmartRefreshLayout that drives both pull-to-refresh and load-more. Pull-to-refresh resets page
 * to 1, and load-more raises it before loadData posts page, type and a fixed row count of 21. A
 * successful refresh replaces the list and a successful load-more appends to it. The empty-body,
 * non-401 error-code, exception and network-error paths step page back by one when a load-more was
 * in flight, so the next attempt asks for the same page again. An automatic refresh runs when the
 * fragment is both visible and started, but only while the list is still empty.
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
import android.widget.ImageView;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MailListFragment extends Fragment {
    private String TAG = "ContactsFragment";

    private String userId, loginToken;
    /**
     * A 1-based page number sent to the server; only the refresh and load-more listeners, the
     * rollback paths and a successful refresh change it.
     */
    private int page = 1;
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * The flag also tells onResponse whether to append (true) or replace (false); a success or a
     * rollback clears it.
     */
    private boolean isLoadingMore = false;//标志：是否正在加载更多 true --> 正在加载更多  false --> 不是正在加载更多
    private int titleId;
    /**
     * Holds the last value given to setUserVisibleHint, so onStart can decide whether to refresh.
     */
    private boolean isVisibleToUser = false;
    private UserListAdapter4 adapter;
    private JSONArray dataList;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private View rootView;
    /**
     * Shown when a 200 reply leaves the list empty, on a non-401 error code, on a parse exception
     * and on a network error; it is hidden again on the next 200 reply.
     */
    private ImageView emptyView;

    public MailListFragment() {
        // Required empty public constructor
    }

    public static Fragment newInstance(int titleId) {
        Fragment fragment = new MailListFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", titleId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the current page with the stored credentials; what happens to dataList depends on
     * isLoadingMore as it stands when the reply arrives.
     */
    private void loadData() {
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "mailList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            // Both the refresh and the load-more animation are ended because the
                            // callback does not track which gesture started the request.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            // Rollback example: a load-more raised page from 2 to 3, this reply is
                            // empty, so page returns to 2 and the next load-more asks for 3 again.
                            if (isLoadingMore) { page--; isLoadingMore = false; }
                            Log.e(TAG, "**************** 通讯录 请求数据返回数据 null " );
                        } else {
                            // The spinners are stopped as successful before parsing, so they stop
                            // even when parsing later fails or the code is an error.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try {
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject resultObject = JSON.parseObject(response);
                                if (resultObject.get("code").toString().equals("200")) {
                                    emptyView.setVisibility(View.INVISIBLE);
                                    // On a refresh the old rows are dropped, and page is set to 1
                                    // again, which also covers refreshes not started through
                                    // onRefresh.
                                    if (!isLoadingMore) {
                                        dataList.clear();
                                        page = 1;
                                    }
                                    // The "data" value is turned into a string and parsed as an
                                    // array before being appended.
                                    JSONArray array3 = JSON.parseArray(resultObject.get("data") + "");
                                    dataList.addAll(array3);
                                    // Cleared after appending, so the next reply is treated as a
                                    // refresh unless another load-more sets the flag again.
                                    isLoadingMore = false;
                                    // After a load-more the earlier pages keep the list non-empty,
                                    // so this only shows the empty view when the server returned
                                    // nothing at all.
                                    if (dataList.size() == 0) {
                                        emptyView.setVisibility(View.VISIBLE);
                                    }
                                    adapter.notifyDataSetChanged();
                                } else if (resultObject.get("code").toString().equals("401")) {
                                    toast.setText(resultObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    PaymentApplication.goToLogin(getActivity());
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    if (isLoadingMore) { page--; isLoadingMore = false; }
                                    toast.setText(resultObject.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            } catch (Exception e) {
                                emptyView.setVisibility(View.VISIBLE);
                                if (isLoadingMore) { page--; isLoadingMore = false; }
                                Log.e(TAG, "**************** 通讯录 数据格式或程序出错了");
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error fails both animations and shows the empty view, while the rows
                // already loaded stay in the list.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                emptyView.setVisibility(View.VISIBLE);
                if (isLoadingMore) { page--; isLoadingMore = false; }
                Log.e(TAG, "****************通讯录 请求api失败 error = "+error.getMessage());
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
                // Type is the title id as a decimal string, and rows is fixed at 21 per page.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", titleId + "");
                params.put("page", page + "");
                params.put("rows", "21");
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
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached and returned on later calls, so onViewCreated runs again on
        // the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_contacts, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // refreshLayout is null until onViewCreated, which stops this from touching views that do
        // not exist yet.
        if (isVisibleToUser && refreshLayout != null) {
            // A list that already holds rows is not reloaded when the fragment starts again.
            if (dataList.size() > 0) {
                return;
            }
            // autoRefresh plays the header animation and fires the refresh listener, which resets
            // page and calls loadData.
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences settings = getActivity().getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = settings.getString("user_id", "");
        loginToken = settings.getString("login_token", "");
        emptyView = (ImageView) view.findViewById(R.id.emptyView);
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
        adapter = new UserListAdapter4(getActivity(), dataList, titleId);
        recyclerView.setAdapter(adapter);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // A classic header showing the last refresh time, and a footer that scales in during
        // load-more.
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) footer);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Clearing isLoadingMore here makes the reply replace the list rather than append
                // to it.
                page = 1;
                isLoadingMore = false;
                loadData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // page is raised before the request so that getParams sends the next page; failure
                // paths lower it again.
                page++;
                isLoadingMore = true;
                loadData();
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
