/*
 * Shows a paged list of help entries of one type, fetched by POST with the stored session cookie.
 * Pull-to-refresh loads page 1 and replaces the list. Load-more raises page, sets loadingMore and
 * appends the results. Every failure path undoes that page increase. The first load starts
 * automatically when the fragment is visible and the list is empty.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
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
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GuideAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class UsingHelpFragment extends Fragment {
    private String TAG = "UsingHelpFragment";

    /**
     * A 1-based page number. After any response it equals the last page actually loaded.
     */
    private int page = 1;
    /**
     * True only while a load-more request is pending. It decides whether results are appended or
     * replace the list.
     */
    private boolean loadingMore = false;
    /**
     * Set by setUserVisibleHint so that onStart can start the first load.
     */
    private boolean visibleToUser = false;

    /**
     * Read from the "title_id" argument and sent as the "type" parameter.
     */
    private int type;
    private Toast toast;
    private RecyclerView recyclerView;
    private GuideAdapter2 adapter;
    private RequestQueue requestQueue;
    private StringRequest request;
    private View rootView;
    /**
     * The same array instance the adapter holds, so it is changed in place with clear and addAll,
     * never replaced.
     */
    private JSONArray dataList;
    private SmartRefreshLayout refreshLayout;

    /**
     * Volley reads getParams and getHeaders when it sends the request, so the current page and
     * type are used. Example: type 2, page 3 sends type=2, page=3, rows=12.
     */
    private void requestList() {
        this.request = new StringRequest(1, PaymentApplication.baseUrl + "usinghelp_list.action", new Response.Listener<String>() {
            public void onResponse(String response) {
                // An empty body counts as a failure: both indicators stop with failure and any
                // load-more page increase is undone.
                if (response.equals("")) {
                    UsingHelpFragment.this.refreshLayout.finishRefresh(false);
                    UsingHelpFragment.this.refreshLayout.finishLoadMore(false);
                    // Rollback example: load-more from page 2 set page to 3, and this resets it to
                    // 2 so the next load-more asks for page 3 again.
                    if (UsingHelpFragment.this.loadingMore) { UsingHelpFragment.this.page = UsingHelpFragment.this.page - 1; UsingHelpFragment.this.loadingMore = false; }
                    String tag = UsingHelpFragment.this.TAG;
                    Log.e(tag, "" + response);

                } else {
                    // Both indicators stop as successful before parsing, so the spinner ends even
                    // if parsing then fails.
                    UsingHelpFragment.this.refreshLayout.finishRefresh(true);
                    UsingHelpFragment.this.refreshLayout.finishLoadMore(true);

                    try {
                        // The server may send bare null values; quote them before parsing
                        JSONObject json = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // The code is compared as text, so both 200 and "200" match.
                        if (json.get("code").toString().equals("200")) {
                            // A refresh replaces the list and resets the page to 1.
                            if (!UsingHelpFragment.this.loadingMore) {
                                UsingHelpFragment.this.dataList.clear();
                                UsingHelpFragment.this.page = 1;
                            }
                            UsingHelpFragment.this.loadingMore = false;
                            JSONArray newList = json.getJSONArray("data");
                            // An empty page after the first means no more data. The page steps
                            // back (from 4 to 3, for example) and the method returns without
                            // notifying the adapter.
                            if (newList.size() == 0 && UsingHelpFragment.this.page > 1) {
                                UsingHelpFragment.this.page = UsingHelpFragment.this.page - 1;
                                return;
                            }
                            UsingHelpFragment.this.dataList.addAll(newList);
                            UsingHelpFragment.this.dataList.size();
                            UsingHelpFragment.this.adapter.notifyDataSetChanged();
                        } else {
                            String tag = UsingHelpFragment.this.TAG;
                            Log.e(tag, "**************** 新手指南or展业培训  msg = " + json.get("msg"));
                            UsingHelpFragment.this.toast.setText(json.get("msg").toString());
                            UsingHelpFragment.this.toast.setGravity(Gravity.BOTTOM, 0, 200);
                            UsingHelpFragment.this.toast.setDuration(Toast.LENGTH_SHORT);
                            UsingHelpFragment.this.toast.show();
                            // A non-200 code shows the server message and undoes a load-more
                            // increase, the same as the other failure paths.
                            if (UsingHelpFragment.this.loadingMore) { UsingHelpFragment.this.page = UsingHelpFragment.this.page - 1; UsingHelpFragment.this.loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the response, such as a missing "code" or
                        // "data", undoes a load-more increase.
                        if (UsingHelpFragment.this.loadingMore) { UsingHelpFragment.this.page = UsingHelpFragment.this.page - 1; UsingHelpFragment.this.loadingMore = false; }
                        String tag = UsingHelpFragment.this.TAG;
                        Log.e(tag, "");

                    }
                }
            }
        }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                UsingHelpFragment.this.refreshLayout.finishRefresh(false);
                UsingHelpFragment.this.refreshLayout.finishLoadMore(false);
                if (UsingHelpFragment.this.loadingMore) { UsingHelpFragment.this.page = UsingHelpFragment.this.page - 1; UsingHelpFragment.this.loadingMore = false; }
                String tag = UsingHelpFragment.this.TAG;
                Log.e(tag, "" + error.getMessage());

            }
        }) {
            // The page size is fixed at 12 rows.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                String type = "" + UsingHelpFragment.this.type;
                params.put("type", type);

                String pageStr = "" + UsingHelpFragment.this.page;
                params.put("page", pageStr);
                String page2 = "12";
                params.put("rows", page2);

                return params;
            }

            // The cookie comes from the shared preference "my_Cookie". An empty string is sent
            // when none is stored.
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", UsingHelpFragment.this.getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }
        };
        this.requestQueue.add(this.request);
    }

    /**
     * The type is stored under "title_id", which onCreate reads back.
     */
    public static Fragment newInstance(int type2) {
        Fragment fragment = new UsingHelpFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", type2);
        fragment.setArguments(args);
        return fragment;
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.type = getArguments().getInt("title_id");
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        // The view is inflated only once; later calls return the same root view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(R.layout.pager_using_help, container, false);
        }
        return this.rootView;
    }

    public void onStart() {
        super.onStart();
        // autoRefresh fires the onRefresh listener, which loads page 1. It runs only while the
        // list is empty, so data already loaded is kept.
        if (this.visibleToUser && this.refreshLayout != null) {
            if (this.dataList.size() <= 0) {
                this.refreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Creates everything requestList and the callbacks use: the request queue, the list, the
     * adapter and the refresh layout.
     */
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        this.requestQueue = PaymentApplication.getInstance().getRequestQueue();

        this.recyclerView = (RecyclerView) view.findViewById(R.id.rv);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.dataList = new JSONArray();
        this.adapter = new GuideAdapter2(getActivity(), this.dataList);
        this.recyclerView.setAdapter(this.adapter);


        this.refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.homelayout_refreshLayout);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        header.setEnableLastTime(true);
        this.refreshLayout.setRefreshHeader(header);

        com.scwang.smartrefresh.layout.footer.ClassicsFooter footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        this.refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) footer);
        this.refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                UsingHelpFragment.this.page = 1;
                UsingHelpFragment.this.loadingMore = false;
                UsingHelpFragment.this.requestList();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshlayout) {
                // The page is advanced before the request because getParams reads it when sending.
                // The failure handlers undo the increase.
                UsingHelpFragment.this.page = UsingHelpFragment.this.page + 1;
                UsingHelpFragment.this.loadingMore = true;
                UsingHelpFragment.this.requestList();
            }
        });
    }

    /**
     * This can be called before onViewCreated, while refreshLayout is still null. In that case
     * onStart starts the first load instead.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            this.visibleToUser = true;
            if (this.refreshLayout != null) {
                if (this.dataList.size() <= 0) {
                    this.refreshLayout.autoRefresh();
                }
            }
        } else {
            this.visibleToUser = false;
        }
    }
}
