/*
 * Shows a paged list of transaction detail records in a pull-to-refresh RecyclerView, filtered by
 * the type number given to newInstance. Each onStart triggers an automatic refresh. The refresh
 * listener resets to page 1 and the load-more listener advances the page, and both call
 * loadDetails, which POSTs to fcjDetails.action with the stored user id, login token and cookie.
 * The response handler replaces or appends to dataArray, the list shared with the adapter, and
 * rolls the page number back when a load-more fails. page and loadingMore are shared by the
 * listeners, the request parameters and the response handler.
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

import androidx.annotation.NonNull;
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
import com.lorvador.payment.adapter.TransactionAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

public class DetailListFragment extends Fragment {

    /**
     * Built from the fragment's own toString, so each instance logs under its own tag.
     */
    private String logTag = this + " Log 输出";


    private View rootView;
    /**
     * Read from the "title_id" argument, then sent as the request type and handed to the adapter
     * as text.
     */
    private int titleId; // Fragment的id号
    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private String userId = ""; // 用户id
    private String loginToken = ""; // 用户登录token

    /**
     * The adapter is given this same instance, so it is cleared and appended in place and followed
     * by notifyDataSetChanged rather than being replaced.
     */
    private JSONArray dataArray;
    private TransactionAdapter adapter;
    /**
     * One-based number of the last page requested; getParams reads it when the request is sent, so
     * it must be set before loadDetails is called.
     */
    private int page = 1;
    /**
     * True while the pending request is a load-more, which tells the response handler to append
     * instead of clear and to step page back on failure.
     */
    private boolean loadingMore = false;

    public DetailListFragment() {
    }

    /**
     * Puts titleId in the arguments Bundle so onCreate can read it back.
     */
    public static Fragment newInstance(int titleId) {
        Fragment fragment = new DetailListFragment();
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
        // 在Fragment中，只有在 onCreateView 中的返回值才是Fragment界面
        if( rootView == null ) {
            // The inflated view is kept in rootView and returned again on later calls instead of
            // being inflated anew.
            rootView = inflater.inflate(R.layout.fragment_list, container, false);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // refreshLayout stays null until onViewCreated has run; after that, every start reloads
        // the list from page 1 through the refresh listener.
        if( refreshLayout != null ) {
            refreshLayout.autoRefresh();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT); // toast只创建一次，之后只调用setText()函数更换文本内容

        // 实例化请求队列
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // 用户信息
        SharedPreferences userSp = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // Missing preferences yield empty strings, which are still sent as request parameters.
        userId = userSp.getString("user_id", "");
        loginToken = userSp.getString("login_token", "");

        // 找到视图控件
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);

        // 创建RecyclerView管理器，用于控制list的样式
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 创建RecyclerView的适配器，以及数据源
        dataArray = new JSONArray();
        // The adapter receives the type number as a string.
        adapter = new TransactionAdapter(getActivity(), dataArray, titleId + "");
        recyclerView.setAdapter(adapter);

        // 刷新界面
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(getActivity());
        // Classic header with last-refresh time, and a classic footer that scales while loading
        // more.
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(getActivity());
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((com.scwang.smartrefresh.layout.api.RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // 重拉新记录，加载中的switch=false，page = 1
                loadingMore = false;
                page = 1;
                loadDetails();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // 前面有新的记录存放到了 dataArray ，要从第page+1页加载记录
                loadingMore = true;
                // Example: after page 2 has loaded this asks for page 3; if that request fails,
                // the handlers step page back to 2, so the next swipe asks for 3 again.
                page++;
                loadDetails();
            }
        });

    }

    /**
     * Builds and queues one POST for the current page; the listeners below end the header or
     * footer animation and update dataArray when the answer arrives.
     */
    private void loadDetails() {
        // 实例化请求
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "fcjDetails.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as failure: both animations end as unsuccessful and
                        // a pending load-more gives its page number back.
                        if( response.equals("") ){
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if( loadingMore ){ page--; loadingMore = false; }
                            Log.e(logTag, "****************使用or调整明细 请求数据返回数据 response = null ");
                        } else{
                            // Both animations are closed as successful before parsing, so an
                            // exception in the parsing below still leaves them closed.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try{
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject obj = JSON.parseObject(response);

                                // A missing code field makes get return null and toString throw,
                                // which ends in the catch block below.
                                if( obj.get("code").toString().equals("200") ) {

                                    if( !loadingMore ){
                                        // 清除原来的数据源，重新从第一页加载
                                        dataArray.clear();
                                        page = 1; // 拉表第一页
                                    }

                                    // 将拉下来的数据数组转为JSON数组，再把JSON数组塞进adapter里
                                    JSONArray recordArray = JSON.parseArray(obj.get("data") + "");
                                    // New records go after the existing ones; on a refresh the
                                    // list was just cleared, so it ends up holding only page 1.
                                    dataArray.addAll(recordArray);
                                    loadingMore = false;
                                    adapter.notifyDataSetChanged(); // 通知adapter数据已更新

                                } else if (obj.get("code").toString().equals("401")) {
                                    // 需要重新登录
                                    toast.setText(obj.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200); // 屏幕底部显示吐司
                                    toast.setDuration(Toast.LENGTH_LONG); // 长吐司
                                    toast.show();

                                    PaymentApplication.goToLogin(getActivity());
                                } else {
                                    // 显示服务器返回的错误信息
                                    toast.setText(obj.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200); // 屏幕底部显示吐司
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                    // A refused load-more gives back its page number, so the next
                                    // swipe asks for the same page again.
                                    if( loadingMore ){ page--; loadingMore = false; }

                                }

                            } catch (Exception e){
                                if( loadingMore ){ page--; loadingMore = false; }
                                Log.e(logTag, "****************使用or调整明细 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport failures end both animations as failed and roll back a
                        // load-more, the same as an empty body.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if( loadingMore ){ page--; loadingMore = false; }
                        Log.e(logTag, "****************使用or调整明细 请求api失败 error = " + error);
                    }
                }
        ){
            // 请求头中带上保存的Cookie
            @Override
            public Map<String,String> getHeaders() {
                // Volley calls this when it performs the request, so the cookie is read from
                // preferences for each request; with none stored, an empty Cookie header is sent.
                Map<String,String> headers = new HashMap<>();
                SharedPreferences cookieSp = getActivity().getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = cookieSp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
            @Override
            protected Map<String, String> getParams(){
                Map<String,String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // page is read here, when the request is sent, so it carries the value set by the
                // listener that started this load.
                params.put("type", titleId + "");
                params.put("page", page + "");
                params.put("rows", "25"); // 每次拉到25条记录
                return params;
            }
        };

        // 将请求添加至请求队列中
        requestQueue.add(request);
    }


}
