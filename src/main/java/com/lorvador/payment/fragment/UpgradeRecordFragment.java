/*
 * Lists upgrade requests in a pull-to-refresh RecyclerView, paged 15 at a time from
 * getUpgradeRecord.action, and lets the user approve or reject each one from the list. Refresh
 * resets page to 1, load-more advances it, and the loadUpgradeRecords handler clears or appends
 * dataArray, the list shared with ApplyAdapter. The adapter calls onApprove, which posts the
 * record id to upgradeConsent.action and, on success, lowers the untreated count and badge kept in
 * UpgradeRecordActivity and reloads the list. It also calls onReject, which opens
 * ApplyOfficialActivity for that record. page and loadingMore are shared by the listeners, the
 * request parameters and the response handler.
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
import com.lorvador.payment.adapter.ApplyAdapter;
import com.lorvador.payment.activity.ApplyOfficialActivity;
import com.lorvador.payment.activity.UpgradeRecordActivity;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * onViewCreated registers this fragment with the adapter as both approve and reject listener, so
 * taps in a row reach onApprove and onReject with that row's position.
 */
public class UpgradeRecordFragment extends Fragment implements ApplyAdapter.ApproveListener, ApplyAdapter.RejectListener {

    /**
     * Built from the fragment's own toString, so each instance logs under its own tag.
     */
    private String logTag = this + " Log 输出";

    private View rootView;
    /**
     * This single Intent is reused for every navigation from onReject.
     */
    private Intent intent;
    /**
     * Read from the "title_id" argument and sent as the type parameter of the list request.
     */
    private int titleId; // Fragment的id号
    private Toast toast;
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request; list loads and consent requests overwrite this
     * field, while the queue keeps each request it was given.
     */
    private StringRequest request;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private String userId = ""; // 用户id
    private String loginToken = ""; // 用户登录token

    /**
     * The adapter reads this same instance, so it is changed in place; onApprove and onReject look
     * records up in it by adapter position.
     */
    private JSONArray dataArray;
    private ApplyAdapter adapter;
    /**
     * One-based number of the last list page requested; getParams reads it when the request is
     * sent.
     */
    private int page = 1;
    /**
     * True while a pending list request is a load-more: the handler then appends rather than
     * clears, and steps page back if the request fails.
     */
    private boolean loadingMore = false;

    public UpgradeRecordFragment() {
    }

    /**
     * Puts titleId in the arguments Bundle so onCreate can read it back.
     */
    public static Fragment newInstance(int titleId) {
        Fragment fragment = new UpgradeRecordFragment();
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
        // 函数执行时，onCreateView()已经完成，view即为Fragment加载的页面视图
        super.onViewCreated(view, savedInstanceState);

        // The Intent is created once here, and onReject sets its target class and extras before
        // each use.
        intent = new Intent(); // 跳转用的
        // Created once; the handlers later change its text, gravity and duration before each show.
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

        // 实例化请求队列
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // 用户信息
        SharedPreferences userSp = getActivity().getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = userSp.getString("user_id", "");
        // Missing preferences yield empty strings, which are still sent with both the list and
        // consent requests.
        loginToken = userSp.getString("login_token", "");

        // 视图控件
        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);

        // 创建RecyclerView管理器，用于控制list的样式
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // 创建RecyclerView的适配器，以及数据源（除adapter外，第一页数据是通过page=1新拉下来的）
        dataArray = new JSONArray();
        // ApplyAdapter is handed the same dataArray instance that the response handler clears and
        // appends.
        adapter = new ApplyAdapter(getActivity(), dataArray);
        adapter.setApproveListener(this); // 实现接口的 onApprove() 方法
        adapter.setRejectListener(this);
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
                loadUpgradeRecords();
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
                loadUpgradeRecords();
            }
        });

    }

    // 调级记录
    private void loadUpgradeRecords() {
        // 实例化请求
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "getUpgradeRecord.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as failure: both animations end as unsuccessful and
                        // a pending load-more gives its page number back.
                        if( response.equals("") ){
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if( loadingMore ){ page--; loadingMore = false; }
                            Log.e(logTag, "****************用户申请调级记录 请求数据返回数据 response = null ");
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
                                    loadingMore = false;

                                    // 将拉下来的数据数组转为JSON数组，再把JSON数组塞进adapter里
                                    JSONArray recordArray = JSON.parseArray(obj.get("data") + "");
                                    // New records go after the existing ones; on a refresh the
                                    // list was just cleared, so it ends up holding only page 1.
                                    dataArray.addAll(recordArray);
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
                                Log.e(logTag, "****************用户申请调级记录 数据格式或程序出错了");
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
                        Log.e(logTag, "****************用户申请调级记录 请求api失败 error = " + error);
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
                // type carries the titleId passed to newInstance, and page is read at send time.
                params.put("type", titleId + "");
                params.put("page", page + "");
                params.put("rows", "15"); // 每次拉到15条记录
                return params;
            }
        };

        // 将请求添加至请求队列中
        requestQueue.add(request);
    }

    // 同意调级申请
    private void requestConsent(String recordId){
        // 实例化请求
        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "upgradeConsent.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Unlike the list handler, an empty body here leaves the refresh
                        // animations alone and is only logged.
                        if( response.equals("") ){
                            Log.e(logTag, "****************同意调级申请 请求数据返回数据 null ");
                        } else{
                            try{
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject obj = JSON.parseObject(response);

                                if( obj.get("code").toString().equals("200") ) {

                                    toast.setText(obj.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200); // 屏幕底部显示吐司
                                    toast.setDuration(Toast.LENGTH_LONG); // 长吐司
                                    toast.show();

                                    // 申请已同意，未处理申请数量-1
                                    UpgradeRecordActivity.untreatedCount--;
                                    // untreatedCount and untreatedBadge are static members of
                                    // UpgradeRecordActivity. Example: a count of 3 drops to 2 and
                                    // the badge shows "2", while a count of 1 drops to 0 and the
                                    // badge is hidden instead of showing 0.
                                    if( UpgradeRecordActivity.untreatedCount > 0 ){
                                        UpgradeRecordActivity.untreatedBadge.setText(UpgradeRecordActivity.untreatedCount + "");
                                    } else {
                                        UpgradeRecordActivity.untreatedBadge.setVisibility(View.GONE); // 设置不可见
                                    }

                                    // 重新拉取记录
                                    refreshLayout.autoRefresh();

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

                                }

                            } catch (Exception e){
                                Log.e(logTag, "****************同意调级申请 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // This request starts no refresh of its own, so these calls only end a
                        // header or footer animation that a list load may have running.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        Log.e(logTag, "****************同意调级申请 请求api失败 error = " + error);
                    }
                }
        ){
            // 请求头中带上保存的Cookie
            @Override
            public Map<String,String> getHeaders() {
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
                // The record id arrives as text, taken by onApprove from the row's record.
                params.put("id", recordId);
                return params;
            }
        };

        // 将请求添加至请求队列中
        requestQueue.add(request);
    }


    // ************************************* 实现它来响应同意和拒绝调级申请的功能 *************************************
    @Override
    public void onReject(int position) {
        // The position comes from the adapter; one at or past the end of dataArray shows a short
        // toast instead of opening the next screen.
        if( dataArray.size() > position ) {
            // The element is turned into its JSON text and parsed back, so its id is read through
            // a JSONObject.
            JSONObject currentRecord = JSON.parseObject(dataArray.get(position) + "");
            intent.setClass(getActivity(), ApplyOfficialActivity.class);
            // The record id is passed as a string, and record_type "1" goes along with it to
            // ApplyOfficialActivity.
            intent.putExtra("record_id", currentRecord.get("id") + "");
            intent.putExtra("record_type", "1");
            startActivity(intent);
            // Called right after startActivity, so the left-in and left-out animations apply to
            // this transition.
            getActivity().overridePendingTransition(R.anim.left_in, R.anim.left_out);
        } else{
            // A new Toast replaces the shared one, and later messages in this fragment go through
            // this new object.
            toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT); // 创建Toast对象
            toast.setText("数据过期");
            toast.setGravity(Gravity.BOTTOM, 0, 200); // 屏幕底部显示吐司
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void onApprove(int position) {
        // There is no size check here, unlike onReject, so a position past the end throws
        // IndexOutOfBoundsException.
        JSONObject currentRecord = JSON.parseObject(dataArray.get(position) + "");
        // Sends the consent request for that record's id; requestConsent's listeners handle the
        // result asynchronously.
        requestConsent(currentRecord.get("id") + "");
    }
    // ************************************* 实现它来响应同意和拒绝调级申请的功能 *************************************

}
