/*
 * Shows a pull-to-refresh, load-more list of promotion articles for one user and status, which are
 * read from the fragment arguments. loadArticles posts the user id, status, page and a row count
 * of 21 with the stored cookie. It appends each page to two lists kept side by side: the raw
 * fastjson array and the Gson models, both of which go to PromotionArticleAdapter. The refresh
 * listener resets page and loadingMore before it loads, and the load-more listener moves page
 * forward first. The response and error paths then undo that step when a further page fails. The
 * first automatic refresh comes from onStart or setUserVisibleHint, but only while the list is
 * empty and refreshLayout exists.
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
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.PromotionArticleAdapter;
import com.lorvador.payment.model.PromotionPraiseModel;
import com.lorvador.payment.custom.ConvertUtil;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionArticleFragment extends Fragment {

    /**
     * status is the argument stored under the key "title_id". It is sent as the status parameter.
     */
    private int status;
    private String logTag = "PromotionAdvertorialFragment";

    private String userId;
    private View rootView;
    private RecyclerView articleList;
    private Toast toast;
    /**
     * articles holds the raw items and promotionData holds the same items as models. Both are
     * filled together so their positions match.
     */
    private JSONArray articles;
    private RequestQueue requestQueue;

    private StringRequest request;

    private PromotionArticleAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    private List<PromotionPraiseModel.Data>promotionData;
    /**
     * loadingMore is true only while a load-more request is outstanding. It decides whether a
     * response appends to the lists or replaces them, and whether a failure rolls page back.
     */
    private boolean loadingMore = false;

    /**
     * page is one-based and is read by getParams when the request is sent, so it must be set
     * before loadArticles is called.
     */
    private int page = 1;

    private boolean visibleToUser = false;

    public static Fragment newInstance(int status, String userId) {
        Fragment fragment = new PromotionArticleFragment();
        Bundle args = new Bundle();
        args.putInt("title_id", status);
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a POST request and queues it. The shared Volley queue runs it, and the listeners
     * below handle the reply.
     */
    private void loadArticles() {
        this.request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getSoftText.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

               // An empty body counts as a failure. Both refresh indicators stop with failure, and
               // a load-more step is undone.
               if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { page -= 1; loadingMore = false; }
                    Log.e(logTag, "**************** 推广软文列表 请求数据返回数据 null ");
                } else {
                   // Both indicators are finished regardless of which action started the request,
                   // because the listener does not know which one did.
                   refreshLayout.finishRefresh(true);
                   refreshLayout.finishLoadMore(true);
                    try {
                        // Every bare null value is turned into the string "null" before
                        // fastjson parses it. Gson below parses
                        // the untouched response.
                        String jsonStr = ConvertUtil.quoteNulls(response);
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonStr);
                        PromotionPraiseModel model = new Gson().fromJson(response, PromotionPraiseModel.class);
                        // The code is compared as text, so a numeric 200 or the string "200" both
                        // pass.
                        if (jsonObject.get("code").toString().equals("200")) {

                            // A plain refresh replaces the list: both lists are emptied and page
                            // goes back to 1 before the new rows are added.
                            if(loadingMore == false){
                                articles.clear();
                                promotionData.clear();
                                page = 1;}
                            loadingMore = false;
                            JSONArray data = JSON.parseArray(jsonObject.get("data") + "");
                            // An empty page after the first one means there is nothing more. For
                            // example, load-more sets page to 3, no rows come back, and page
                            // returns to 2 without a redraw. An empty first page falls through and
                            // leaves both lists empty.
                            if (data.size() == 0 && page > 1){
                                page -=1;
                                return;
                            }
                            articles.addAll(data);
                            // If the data array and model.getData() hold different numbers of
                            // items, the two lists drift out of step.
                            promotionData.addAll(model.getData());
                            boolean isEmpty = articles.size()>0?false:true;
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e(logTag, "**************** 推广软文列表 请求数据失败 "+" msg = " + jsonObject.get("msg"));
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // A non-200 code shows the server message and undoes any load-more
                            // step, so the next load-more asks for the same page again.
                            if (loadingMore) { page -= 1; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // Any parse or null error in the block above lands here. The indicators
                        // have already finished as successful, and only page is rolled back.
                        if (loadingMore) { page -= 1; loadingMore = false; }
                        Log.e(logTag, "**************** 推广软文列表 解析参数错误 ");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error stops both indicators with failure and undoes a pending
                // load-more step.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { page -= 1; loadingMore = false; }
                Log.e(logTag, "**************** 推广软文列表 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The Cookie header is read from the stored cookies when Volley builds the
                // request. If no cookie was saved, the header is empty.
                SharedPreferences sp = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp.getString("my_Cookie", ""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("status", status+"");
                params.put("page", page+"");
                // The page size is fixed at 21 rows per request.
                params.put("rows", "21");
                return params;
            }
        };

        this.requestQueue.add(this.request);
    }

    public PromotionArticleFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.status = getArguments().getInt("title_id");
            this.userId = getArguments().getString("user_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (rootView == null){
        rootView = inflater.inflate(R.layout.fragment_promotion_advertorial, container, false);}
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Loads only when the tab was marked visible and the views already exist. A list that
        // already holds items is kept as it is.
        if(visibleToUser&&refreshLayout!=null){
            boolean isEmpty = articles.size()>0?false:true;
            if (!isEmpty) {
                return;
            }
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        this.requestQueue = PaymentApplication.getInstance().getRequestQueue();

        this.articleList = view.findViewById(R.id.articleList);
        this.articleList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both lists are created fresh each time the view is created, and the adapter is built on
        // these instances.
        this.articles = new JSONArray();
        promotionData = new ArrayList<PromotionPraiseModel.Data>();

        this.adapter = new PromotionArticleAdapter(getActivity(), this.articles,this.userId,promotionData);
        this.articleList.setAdapter(this.adapter);


            // autoRefresh on this layout triggers the OnRefreshListener set below, which is how
            // onStart and setUserVisibleHint start the first load.
            this.refreshLayout = view.findViewById(R.id.promotionRefreshLayout);

            com.scwang.smartrefresh.layout.header.ClassicsHeader classicsHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
            classicsHeader.setEnableLastTime(true);
            // 设置刷新
            refreshLayout.setRefreshHeader(classicsHeader);

            com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
            footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
            this.refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) footer);
            //加载监听器
            this.refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Pull-to-refresh always starts again from page 1 and clears any pending load-more
                // state.
                page = 1;
                loadingMore = false;
                loadArticles();
            }
        });
            this.refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // page is moved forward before the request, and is moved back if that page fails
                // or comes back empty.
                page +=1;
                loadingMore = true;
                loadArticles();
            }
        });

    }

    @Override
    public void setUserVisibleHint(boolean visible)
    {
        super.setUserVisibleHint(visible);
        if (visible)
        {
            // A visible hint before the view exists only records the flag. onStart then does the
            // load once refreshLayout is set.
            visibleToUser = true;
            if(refreshLayout!=null) {
                boolean isEmpty = articles.size()>0?false:true;
                if (!isEmpty) {
                    return;
                }
                refreshLayout.autoRefresh();
            }
        }
        else
        {
            visibleToUser = false;
        }

    }
}
