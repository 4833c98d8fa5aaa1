/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. onCreate
 * loads the user id and login token from SharedPreferences, initViews binds a
 * WithdrawRecordAdapter to dataArray, and every onStart triggers a refresh. Both gestures set
 * pageNumber and isLoadingMore and then call requestData, which posts a Volley request. The
 * response handler clears or appends to dataArray, the same array object the adapter displays, and
 * steps pageNumber back when a load-more fails. A 401 code sends the user to LoginActivity and
 * closes this page.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorvador.payment.adapter.WithdrawRecordAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看提现详细列表的活动
 *
 */
public class WithdrawDetailActivity extends Activity implements View.OnClickListener {

    private String logTag = "WithdrawDetailActivity";

    /**
     * Read once in onCreate from "lorvador.User"; an absent value is sent as an empty string.
     */
    private String userId;
    private String loginToken;

    private ImageButton backButton;			//后退按钮
    private TextView titleText;				//标题

    private RecyclerView recyclerView;			//提现记录列表容器
    private SmartRefreshLayout refreshLayout;	//下拉刷新和上拉加载

    /**
     * Page to request next; getParams reads it when Volley builds the body, so it must be updated
     * before requestData is called.
     */
    private int pageNumber = 1;					//上拉加载请求页数
    /**
     * Created once and shared with the adapter; it is cleared and appended in place, never
     * replaced, so the adapter keeps seeing the current rows.
     */
    private JSONArray dataArray;				//解析JSON后的数据
    private Intent intent; 						//页面跳转用
    /**
     * True while a load-more is in flight; the response handlers use it to choose between
     * replacing and appending and to decide whether to undo the page increment, then reset it to
     * false.
     */
    private boolean isLoadingMore = false;		//用于判断是否是刷新或者加载

    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest request;
    private WithdrawRecordAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_detail);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        //获取用户数据
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");

        initViews();
    }

    /**
     * 【 功能描述 】：初始化视图
     */
    private void initViews() {
        intent = new Intent();
        // One Toast is created here and reused for 401 messages, with its text, gravity and
        // duration set before each show.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();//网络请求队列

        backButton = (ImageButton)findViewById(R.id.image_button_head_back);
        backButton.setOnClickListener(this);

        titleText = (TextView)findViewById(R.id.text_view_head_title);
        titleText.setText("提现明细");

        recyclerView = (RecyclerView)findViewById(R.id.recycler_view_my_card_list);
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.refresh_layout_my_card_list);

        //设置列表相关属性
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataArray = new JSONArray();
        adapter = new WithdrawRecordAdapter(WithdrawDetailActivity.this, dataArray);
        recyclerView.setAdapter(adapter);

        //设置刷新头部和加载底部
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        ClassicsFooter footer = new ClassicsFooter(this);
        footer.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        //获取数据，并设置刷新和上拉加载
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this page reloads from page 1; autoRefresh plays
        // the header animation and calls the OnRefreshListener set in setListener.
        refreshLayout.autoRefresh();
    }

    /**
     * 【 功能描述 】：页面内控件的点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_button_head_back:{	//后退按钮被点击
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);//打开关闭动画
                finish();
                break;
            }
        }
    }

    private void setListener() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and replaces the list.
                pageNumber = 1;					//构造请求数据
                isLoadingMore = false;
                requestData();
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after pages 1 and 2 are shown this asks for page 3; if that request
                // fails the handlers subtract 1, so the next load-more asks for page 3 again.
                pageNumber += 1;					//构造请求数据
                isLoadingMore = true;
                requestData();
            }
        });
    }

    private void requestData() {
        // A new request is built on each call; the field keeps only the latest one.
        request = new StringRequest(
                Request.Method.POST, PaymentApplication.baseUrl+ "geyWithdeawDetails.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //请求返回为空
                        if(response.equals("")) {
                            // An empty body counts as a failure: both spinners stop unsuccessfully
                            // and a pending page increment is undone.
                            refreshLayout.finishRefresh(false);
                            refreshLayout.finishLoadMore(false);
                            if(isLoadingMore) { pageNumber -= 1; isLoadingMore = false; }
                            Log.e(logTag, "**************** 提现明细 返回数据失败 response = null ");
                        } else {
                            // Both finish calls are made whichever gesture started the request.
                            // They are reported as successful before the code is checked, so a
                            // non-200 code still ends the spinners as a success.
                            refreshLayout.finishRefresh(true);
                            refreshLayout.finishLoadMore(true);
                            try {
                                //返回的数据json格式转化
                                JSONObject object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // Concatenation turns a missing code into the text "null", which
                                // matches no branch and falls through to the logging branch.
                                String code = object.get("code") + "";
                                if(code.equals("200")) {
                                    //刷新时清空旧数据
                                    if(!isLoadingMore) {
                                        dataArray.clear();
                                        pageNumber = 1;
                                    }
                                    isLoadingMore = false;

                                    // The data value is turned into text and reparsed as a
                                    // JSONArray, then appended, and the adapter is told the whole
                                    // set changed.
                                    JSONArray jsonArray = JSON.parseArray(object.get("data") + "");
                                    dataArray.addAll(jsonArray);
                                    adapter.notifyDataSetChanged();
                                } else if(code.equals("401")) {
                                    toast.setText(object.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    intent.setClass(WithdrawDetailActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                                    finish();
                                } else {
                                    Log.e(logTag, "提现明细 msg = " + object.get("msg"));
                                    if(isLoadingMore) { pageNumber -= 1; isLoadingMore = false; }
                                }
                            } catch (Exception e) {
                                // Any exception while parsing or updating ends both spinners as
                                // failed and undoes a pending page increment.
                                refreshLayout.finishRefresh(false);
                                refreshLayout.finishLoadMore(false);
                                if(isLoadingMore) { pageNumber -= 1; isLoadingMore = false; }
                                Log.e(logTag, "****************获取提现明细 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors log and finish the spinners as failed.
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        if(isLoadingMore) { pageNumber -= 1; isLoadingMore = false; }
                        Log.e(logTag, "**************** 收益明细 请求api失败 error = " + error.getMessage());
                    }
                }
        ) {
            //拼装需要的键值对
            @Override
            protected Map<String, String> getParams() {
                // Form fields for the POST; rows asks for 21 records per page.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("page", "" + pageNumber);
                params.put("rows", "21");
                return params;
            }
            //在请求头中带上Cookie
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The cookie is stored under "my_Cookie" in "lorvador.cookies"; when none is saved
                // the header is sent with an empty value.
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };

        //加入请求队列
        requestQueue.add(request);
    }
}
