/*
 * Shows a pull-to-refresh list loaded from fourSchedule.action for the stored user and the
 * supportType passed in the launching Intent. onCreate reads both values, then initViews wires a
 * RecyclerView to a LevelAdapter that shares the supportList JSONArray. Finally, autoRefresh
 * triggers the refresh listener to make the first load. Each successful load replaces the contents
 * of that same array in place and notifies the adapter, so the adapter never receives a new list.
 * A 401 code sends the user to LoginActivity and closes this screen.
 */
package com.lorvador.payment.activity;

import com.lorvador.payment.R;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;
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
import com.lorvador.payment.adapter.LevelAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class SupportListActivity extends Activity {
    private Intent intent;
    /**
     * Set to this in onCreate and used as the context for toasts and the login intent inside the
     * Volley callbacks.
     */
    private SupportListActivity activity;
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * onCreate overwrites supportType from the Intent extra before initViews runs. getStringExtra
     * yields null when the extra is absent, and that value is passed on unchanged.
     */
    private String userId; private String supportType = "";

    private ConstraintLayout toolbar;private ImageButton backButton;
    private RecyclerView recyclerView; private SmartRefreshLayout refreshLayout;
    private LevelAdapter adapter; private JSONArray supportList;

    private void initViews(){
        intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        toolbar = findViewById(R.id.titleLayout);backButton = findViewById(R.id.BtnReturn);
        // The status bar is translucent, so the top padding equal to its height keeps the title
        // bar from drawing under it.
        toolbar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) { finish(); }
        });//返回

        recyclerView = findViewById(R.id.recyclerView);
        refreshLayout = findViewById(R.id.smartRefresh);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The assignment inside the call makes the adapter and supportList share one array, which
        // is why later loads only need to mutate that array.
        adapter = new LevelAdapter(SupportListActivity.this, supportList = new JSONArray(),supportType);
        recyclerView.setAdapter(adapter);
        // Only pull-to-refresh is enabled and load-more is off, so each load fetches the whole
        // list. The header shows the time of the last refresh.
        refreshLayout.setEnableRefresh(true);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setEnableLoadMore(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {//刷新
            // Both a manual pull and autoRefresh land here, and each builds and queues a new
            // request.
            @Override public void onRefresh(RefreshLayout refreshlayout) { loadSupportList(); }
        });//刷新监听
    }

    //向服务器请求列表数据
    private void loadSupportList(){
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "fourSchedule.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                DebugLog.log(response + "");
                // An empty body ends the refresh as failed and leaves the current list on screen.
                if(response.equals("")){
                    refreshLayout.finishRefresh(false);
                    //刷新失败
                    DebugLog.error("" );
                } else {
                    // The refresh is marked successful once a non-empty body arrives, before
                    // parsing. Server error codes and parse failures therefore still end the
                    // spinner as a success.
                    refreshLayout.finishRefresh(true);//刷新成功
                    try{
                        JSONObject responseInfo = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(responseInfo.get("code").toString().equals("200")){
                            // Clearing and refilling the shared array, rather than replacing it,
                            // keeps the adapter's reference valid before notifyDataSetChanged
                            // redraws.
                            supportList.clear();
                            JSONArray data = JSON.parseArray(responseInfo.get("data") + "");
                            supportList.addAll(data);
                            adapter.notifyDataSetChanged();
                            //处理数据成功
                        }else if(responseInfo.get("code").toString().equals("401")) {//返回token过期 需要重新登录
                            // On 401 the server message is shown, login opens with a slide
                            // animation, and finish drops this screen from the back stack.
                            PaymentApplication.showToast(activity,responseInfo.get("msg") + "");
                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);//登录注册
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);//进入的动画
                            finish();
                        } else {//失败
                            DebugLog.error(""+responseInfo.get("msg"));
                            PaymentApplication.showToast(activity,responseInfo.get("msg") + "");
                        }
                    } catch (Exception e){//错误
                        DebugLog.error("");
                    }
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error ends the refresh as failed, and the list keeps its
                // previous contents.
                refreshLayout.finishRefresh(false);
                DebugLog.error(""+error.getMessage());
            }//请求响应错误
        }) {

            @Override
            public Map<String, String> getHeaders() {//设置请求头
                Map<String, String> headers = new HashMap<>();
                // Sends the stored session cookie from the cookies preferences, or an empty value
                // when none is saved.
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Posts only user_id and type; userId comes from the user preferences, read in
                // onCreate.
                params.put("user_id", userId);
                params.put("type", supportType);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_list);
        activity=SupportListActivity.this;
        QMUIStatusBarHelper.translucent(this);QMUIStatusBarHelper.setStatusBarLightMode(this);
        userId = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE).getString("user_id", "");
        supportType = getIntent().getStringExtra("supportType");
        initViews();
        // Shows the refresh header and fires the listener, which performs the first load.
        refreshLayout.autoRefresh();
    }
}
