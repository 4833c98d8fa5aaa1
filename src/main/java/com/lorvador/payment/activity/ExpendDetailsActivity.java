/*
 * Shows the user's expense records as a paged list with pull-to-refresh and pull-up load-more.
 * onCreate builds the views through initViews and then calls autoRefresh, which runs the refresh
 * listener. The refresh listener resets page to 1, the load-more listener advances it, and both
 * call loadInvoiceList. loadInvoiceList posts the user id, login token, a page size of 15 and the
 * current page, along with the stored cookie. A successful response either replaces or extends the
 * shared dataArray that the adapter displays, and a failed load-more steps page back so the same
 * page is requested again next time.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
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
import com.lorvador.payment.adapter.PlaceholderAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class ExpendDetailsActivity extends Activity {
    /**
     * The log tag is this instance's default toString value.
     */
    private String tag = this + "";
    private String userId = "";
    private String loginToken = "";

    /**
     * One Toast is reused; its text, gravity and duration are set again before each show.
     */
    private Toast toast;
    private Intent loginIntent;

    //网络请求队列
    private RequestQueue requestQueue;
    /**
     * Holds only the most recent request, because loadInvoiceList builds a new one on every call.
     */
    private StringRequest stringRequest;

    //分页变量
    private int page = 1;
    //是否正在加载更多
    private boolean loadingMore = false;

    //返回上一页按钮
    private ImageButton backButton;

    private SmartRefreshLayout refreshLayout;
    /**
     * The adapter is given this same array instance, and loadInvoiceList clears and fills it in
     * place. Assigning a new array here after the adapter is created would leave the list showing
     * the old data.
     */
    private JSONArray dataArray;
    private PlaceholderAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Must run after setContentView because it looks up views, and before autoRefresh because it
     * assigns refreshLayout.
     */
    private void initViews(){
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        loginIntent = new Intent();
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton)findViewById(R.id.nav_return_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExpendDetailsActivity.this.overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
                ExpendDetailsActivity.this.finish();
            }
        });

        //初始化数据显示视图
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        //初始化下拉刷新控件
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.swipe_refresh_layout);

        //设置RecyclerView的适配器
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataArray = new JSONArray();
        adapter = new PlaceholderAdapter(this,dataArray);
        recyclerView.setAdapter(adapter);
        //刷新控件初始化设置
        //设置是否可以下拉刷新
        refreshLayout.setEnableRefresh(true);
        //设置是否可以上拉加载
        refreshLayout.setEnableLoadMore(true);
        //设置经典样式
        com.scwang.smartrefresh.layout.header.ClassicsHeader classicsStyle = new com.scwang.smartrefresh.layout.header.ClassicsHeader(this);
        classicsStyle.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsStyle);
        //设置缩放样式
        com.scwang.smartrefresh.layout.footer.ClassicsFooter scaleStyle = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        scaleStyle.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) scaleStyle);
        //当数据不足一屏时，是否自动通过连续上拉加载更多
        refreshLayout.setEnableOverScrollBounce(false);
        //刷新相应监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //加载第一页，重新刷新数据
                page = 1;
                // Setting loadingMore to false makes the success branch clear dataArray instead of
                // appending to it.
                loadingMore = false;
                loadInvoiceList();
            }
        });
        //加载更多相应监听器
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载下一页
                page += 1;
                // Both are undone on any failure. For example, from page 2 a load-more sends page
                // 3, and an error sets page back to 2 and loadingMore back to false.
                loadingMore = true;
                loadInvoiceList();
            }
        });
    }


    private void loadInvoiceList(){
        //使用POST方式请求支出明细
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"invoiceList.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body counts as a failure, so both the refresh and load-more indicators
                // finish as unsuccessful.
                if (response.equals("")) {
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    if(loadingMore){ page -= 1; loadingMore = false; }
                    Log.e(tag,"");
                }else {
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        // The body goes through ConvertUtil.quoteNulls before fastjson parses it.
                        // If code is missing, toString throws, and the catch below treats that as
                        // a failure.
                        String jsonStr = ConvertUtil.quoteNulls(response);
                        JSONObject resultJson = JSON.parseObject(jsonStr);
                        if (resultJson.get("code").toString().equals("200")) {
                            if(!loadingMore){
                                //如果是刷新操作，需要清空当前list
                                dataArray.clear();
                                page = 1;
                            }
                            loadingMore = false;
                            // In both modes this appends the server's rows; only a refresh clears
                            // the array first.
                            dataArray.addAll(resultJson.getJSONArray("data"));

                            adapter.notifyDataSetChanged();
                        }else if (resultJson.get("code").toString().equals("400")) {
                            toast.setText(resultJson.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM,0,200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            loginIntent.setClass(ExpendDetailsActivity.this, LoginActivity.class);
                            ExpendDetailsActivity.this.startActivity(loginIntent);
                            ExpendDetailsActivity.this.overridePendingTransition(R.anim.right_to_left,R.anim.left_to_right);
                            ExpendDetailsActivity.this.finish();
                        } else {
                            Log.e(tag,resultJson.get("msg")+"");
                            // Any other code only logs the message and rolls back a pending
                            // load-more.
                            if(loadingMore){ page -= 1; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        if(loadingMore){ page -= 1; loadingMore = false; }
                        Log.e(tag,"***************获取支出明细 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if(loadingMore){ page -= 1; loadingMore = false; }
                Log.e(tag,error.getMessage() + "");
            }
        }){
            // Volley calls this when it builds the request body, so page is read when the request
            // is sent.
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("user_id",userId);
                paramsMap.put("login_token",loginToken);
                paramsMap.put("rows","15");
                paramsMap.put("page",page+"");
                return paramsMap;
            }
            //使用添加cookie方式保持登录状态
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> header = new HashMap<>();
                SharedPreferences cookiePreferences = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                String myCookie = cookiePreferences.getString("my_Cookie", "");
                header.put("Cookie", myCookie);
                return header;
            }
        };
        //提交异步请求队列
        requestQueue.add(stringRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expend_details);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // initViews has to run first because autoRefresh uses refreshLayout, which initViews
        // assigns.
        initViews();
        // 刷新页面
        refreshLayout.autoRefresh();
    }
}
