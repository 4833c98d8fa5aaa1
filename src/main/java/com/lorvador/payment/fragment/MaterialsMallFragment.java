/*
 * Shows a paged goods list for one goods type in a RecyclerView inside a SmartRefreshLayout, and
 * fetches each page with a Volley POST. Pull-to-refresh resets page to 1 and load-more raises it
 * by one; both then call loadGoods. Its response handler either replaces or appends to the shared
 * goodsData array, and it steps page back when a load-more attempt fails or returns nothing. The
 * first load comes from autoRefresh in onStart or setUserVisibleHint, but only once the view is
 * built and the list is still empty. The static gridMode chooses between a one-column list and a
 * two-column grid for every instance.
 */
package com.lorvador.payment.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
import com.lorvador.payment.adapter.GoodsAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.activity.GoodsDetailsActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class MaterialsMallFragment extends Fragment {
    private String tag = "MaterialsMallFragment";
    private Context context;
    private View rootView;
    private RecyclerView recyclerView;
    /**
     * Static, so every instance shares it; it is read only in onViewCreated, so a view that
     * already exists keeps its layout until it is rebuilt.
     */
    public static int gridMode = 1; //1标识 列表模式 0标识双列模式
    private GoodsAdapter adapter;
    private JSONArray goodsData;
    private SmartRefreshLayout refreshLayout;
    private int goodsType;
    private RequestQueue requestQueue;
    private StringRequest goodsRequest;
    private Toast toast;
    /**
     * Page number sent with the next request; it starts at 1 and is stepped back by one whenever a
     * load-more request fails or comes back empty.
     */
    private int page = 1;
    /**
     * True only while a load-more request is pending; it tells the handler to append rather than
     * replace, and to undo the page increment on failure.
     */
    private boolean loadingMore = false;
    private boolean userVisible = false;
    /**
     * Set in onViewCreated; setUserVisibleHint waits for it because goodsData and refreshLayout
     * are null before then.
     */
    private boolean viewCreated = false;

    //这是这个Fragment的工厂方法，你也可以直接在Fragment中采用传统的方式写这个工厂方法
    public static Fragment newInstance(int title_id) {
        //构造Fragment对象
        Fragment fragment = new MaterialsMallFragment();
        //将商品种类 传入Fragment的arguments属性之中
        Bundle args = new Bundle();
        // The goods type is stored under the key "title_id", which onCreate reads back into
        // goodsType.
        args.putInt("title_id", title_id);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds and queues one POST for the current page; the callbacks end the refresh or load-more
     * animation and update goodsData asynchronously.
     */
    private void loadGoods() {
        goodsRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getGoodsList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body counts as failure: both animations end unsuccessfully and a
                // pending load-more gives back its page, so a failed request for page 3 leaves
                // page at 2 and the next pull-up asks for 3 again.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if (loadingMore) { page--; loadingMore = false; }
                    Log.e(tag, "");
                } else {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        JSONObject root = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        if (root.get("code").toString().equals("200")) {
                            // A refresh (loadingMore false) discards the old items and restarts at
                            // page 1; a load-more keeps them and appends.
                            if (!loadingMore) {
                                goodsData.clear();
                                page = 1;
                            }
                            loadingMore = false;
                            JSONArray currentTimeDatas = JSON.parseArray(root.get("data") + "");
                            // An empty page after the first marks the end of the data; page steps
                            // back so the next load-more asks for the same page again, and the
                            // adapter is not notified.
                            if (currentTimeDatas.size() == 0 && page > 1) {
                                page--;
                                return;
                            }
                            goodsData.addAll(currentTimeDatas);
                            int dataSize = goodsData.size();
                            if (dataSize == 0) {

                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            // Any code other than "200" shows the server's msg in the shared toast
                            // and undoes a pending page step.
                            toast.setText(root.get("msg").toString());
                            //设置Toast显示位置
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            //设置Toast显示时长
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            if (loadingMore) { page--; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        if (loadingMore) { page--; loadingMore = false; }
                        Log.e(tag, "****************物料商城 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley network or HTTP errors are handled like an empty body: both animations
                // fail and a pending page step is undone.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { page--; loadingMore = false; }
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

            // Volley reads this when it builds the body, so page is the value at send time; each
            // request asks for 25 rows of goodsType.
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("goods_type", goodsType + "");
                params.put("item_type", "1");
                params.put("page", page + "");
                params.put("rows", "25");
                return params;
            }
        };
        requestQueue.add(goodsRequest);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //从当前的Fragment的参数列表中取出Activity发送的数据
        if (getArguments() != null) {
            // Without arguments goodsType stays 0.
            goodsType = getArguments().getInt("title_id");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        //动态加载布局文件作为这个Fragment的UI
        if (rootView == null) {
            // Inflated once and returned again if the fragment's view is recreated.
            rootView = inflater.inflate(R.layout.fragment_refresh, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs after onViewCreated, so goodsData and refreshLayout exist here; a list that
        // already has items is not reloaded.
        if (userVisible) {
            if (goodsData.size() > 0) {
                return;
            }
            // autoRefresh shows the header and fires the OnRefreshListener set below, which calls
            // loadGoods.
            refreshLayout.autoRefresh();
        }
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        context = getActivity();
        recyclerView = view.findViewById(R.id.rv_recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setItemViewCacheSize(600);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // A new array each time the view is built; the adapter and the click listener hold this
        // same instance, so the handler's clear and addAll appear after notifyDataSetChanged.
        goodsData = new JSONArray();

        adapter = new GoodsAdapter(getActivity(), goodsData, "");
        recyclerView.setAdapter(adapter);

        //设置item的点击事件
        adapter.setOnGoodsClickListener(new GoodsAdapter.OnGoodsClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes goodsData directly, so it must match the adapter's order;
                // goods_id is the only extra taken from the item.
                JSONObject clickedGoods = goodsData.getJSONObject(position);
                Intent intent = new Intent();
                //启动下一个Activity
                intent.setClass(getActivity(), GoodsDetailsActivity.class);
                //传递参数给下一个Activity
                intent.putExtra("goods_id", clickedGoods.get("goods_id") + "");
                intent.putExtra("now_type", "");
                intent.putExtra("product_name", "");
                intent.putExtra("goods_desc", "");
                startActivity(intent);
            }
        });
        //加载之前确定的列表，还是双列模式
        if (gridMode == 0) {
            adapter.setViewType(0);
            recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        } else {
            adapter.setViewType(1);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        }

        //然后就是下拉刷新等功能
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.smart_refresh);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> spinnerHeader = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        spinnerHeader.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) spinnerHeader);

        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Resets the paging state before loadGoods, so the request asks for page 1 and the
                // handler replaces the list.
                page = 1;
                loadingMore = false;
                loadGoods();
            }
        });

        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout layout) {
                // Raised before the request so that getParams sends the next page; the failure
                // paths above undo it.
                page++;
                loadingMore = true;
                loadGoods();
            }
        });

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        // The application-wide Volley queue; loadGoods adds to it, so it must be set before the
        // first refresh fires.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager may call this before the view exists; in that case only userVisible is recorded,
        // and onStart does the first load later.
        if (isVisibleToUser) {
            userVisible = true;
            if (viewCreated) {
                if (goodsData.size() > 0) {
                    return;
                }
                refreshLayout.autoRefresh();
            }
        } else {
            userVisible = false;
        }
    }
}
