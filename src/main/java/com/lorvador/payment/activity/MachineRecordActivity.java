/*
 * Shows the user's terminal transfer records from the transferTerminalRecord endpoint as a
 * pull-to-refresh list with paging done on the device. onCreate reads user_id and login_token from
 * preferences and then calls initViews, which builds the list and starts an automatic refresh
 * whose listener calls requestRecords. A code 200 reply replaces allRecords with the whole data
 * array and copies only its first 22 entries into pageRecords. Each load-more gesture appends the
 * next 22 from allRecords without any network call. A 401 reply sends the user to LoginActivity
 * and closes this screen.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TransferRecordAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端划拨记录
 */
public class MachineRecordActivity extends Activity {
    /**
     * The tag includes this instance's toString, so log lines from separate instances of the
     * screen can be told apart.
     */
    private String logTag = this + " Log 输出";
// // // 接口保存参数 start
    private String userId = "", loginToken = "";
// // // 接口保存参数 end
// // // 公共属性变量 start
    private Intent intent;
// // // 公共属性变量 end
// // // 接口请求属性变量 start
    private Toast toast;
    private RequestQueue requestQueue; // volley请求队列
    private StringRequest stringRequest; // volley请求
// // // 接口请求属性变量 end
// // // 控件属性变量 start
    private ImageButton backButton;
    private ConstraintLayout titleLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView emptyView;
// // // 控件属性变量 end
// // // 局部属性变量 start
    private JSONArray allRecords, pageRecords;
    private TransferRecordAdapter adapter;
    /**
     * The 1-based number of the last page copied into pageRecords; a successful refresh resets it
     * to 1 and each load-more raises it by one before paging.
     */
    private int pageIndex = 1;
// // // 局部属性变量 end

    /**
     * 初始化UI
     */
    private void initViews() {
        // One Intent is kept and reused for the 401 redirect to LoginActivity in requestRecords.
        intent = new Intent();
        // A single Toast is made once with empty text; requestRecords later sets its text,
        // position and duration before showing it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The queue comes from the application object, so requests from this screen go through the
        // app-wide queue.
        requestQueue = PaymentApplication.getInstance().getRequestQueue(); // 获取volley请求队列
        backButton = findViewById(R.id.back);
        TextView titleText = findViewById(R.id.title_text);
        // The title bar needs padding equal to the status bar height because onCreate makes the
        // status bar translucent, which lets the layout draw beneath it.
        titleLayout = findViewById(R.id.title);
        // 设置titleLayout适配手机刘海区域
        titleLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.empty_view);

        // allRecords holds every record from the last successful reply, while pageRecords holds
        // only the pages revealed so far and is the array given to the adapter.
        allRecords = new JSONArray();
        pageRecords = new JSONArray();
        // Because the adapter receives pageRecords itself, later code clears and refills that same
        // array and then calls notifyDataSetChanged rather than assigning a new array to the
        // field.
        adapter = new TransferRecordAdapter(this, pageRecords);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new TransferRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // 下拉刷新 start
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // The footer is held through its InternalClassics superclass type, which is why it is cast
        // to RefreshFooter when it is installed two lines below.
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() { //刷新监听
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Every pull-down, including the automatic one started at the end of initViews,
                // fetches the full record list from the server again.
                requestRecords();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() { // 加载监听
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more sends no request and only appends the next slice of allRecords. For
                // example, with 30 records the first load-more asks for page 2, which starts at
                // index 22 and appends 8 records. A second load-more asks for page 3, which starts
                // at index 44, so paginate returns an empty array and nothing is added, although
                // pageIndex still grows.
                pageIndex++;
                pageRecords.addAll(paginate(allRecords, pageIndex, 22));
                adapter.notifyDataSetChanged();
                // Load-more is always reported as successful because the data is already in
                // memory.
                refreshLayout.finishLoadMore(true); // 完成加载
                emptyView.setVisibility(pageRecords.size() > 0 ? View.GONE : View.VISIBLE);
            }
        });
        // autoRefresh is called after both listeners are set, so the animated refresh reaches
        // onRefresh and issues the first requestRecords call.
        refreshLayout.autoRefresh(); // 触发下拉刷新
        // 下拉刷新 end
    }
    /**
     * 网络请求 用户终端划拨记录
     */
    private void requestRecords() {
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "transferTerminalRecord.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String responseData = response; // 获取 JSONObject 字符串
                // 将字符串重的空值赋值为 "null"
                responseData = ConvertUtil.quoteNulls(responseData);
                // An empty body after conversion stops the spinner as a success but leaves the
                // current list as it was.
                if(responseData.equals("")) {
                    refreshLayout.finishRefresh(true); // 完成刷新 参数:刷新是否成功
                    Log.e(logTag, "****************终端划拨记录_新 请求数据返回数据 null ");
                }else {
                    refreshLayout.finishRefresh(true); // 完成刷新 参数:刷新是否成功
                    // Parse failures and missing code, msg or data keys all throw inside this
                    // block and are only logged, so the list keeps its previous contents.
                    try {
                        JSONObject responseJson = JSON.parseObject(responseData);
                        String code = responseJson.get("code").toString();
                        if(code.equals("200")) {
                            // data is turned back into text with + "" and parsed again, so
                            // jsonArray is a new array separate from responseJson.
                            JSONArray jsonArray = JSON.parseArray(responseJson.get("data") + "");
                            // A successful reply discards all earlier data and paging. For
                            // example, 50 records show 22 at first, then 44 after one load-more
                            // and all 50 after a second one.
                            allRecords.clear();
                            allRecords.addAll(jsonArray);
                            pageRecords.clear();
                            pageIndex = 1;
                            pageRecords.addAll(paginate(allRecords, pageIndex, 22));
                            adapter.notifyDataSetChanged();
                            if(pageRecords.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            }else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else if(code.equals("401")) {
                            // On code 401 the server's msg is shown as a long toast, LoginActivity
                            // is opened with the open transition, and this screen is finished.
                            toast.setText(responseJson.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();// 弹出吐司
                            intent.setClass(MachineRecordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                            finish();
                        }else {
                            // Any other code only shows msg briefly; the list and the paging state
                            // stay as they were.
                            toast.setText(responseJson.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();// 弹出吐司
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************终端划拨记录_新 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP error the refresh ends as failed and the list keeps
                // whatever it was showing.
                refreshLayout.finishRefresh(false); // 完成刷新 参数:刷新是否成功
                Log.e(logTag, "****************终端划拨记录_新 请求api失败 error = " + error.getMessage());
            }
        }) {
// // // // 请求参数 start
            @Override
            protected Map<String, String> getParams() {
                // The credentials are the ones onCreate read from preferences; if none were saved
                // they are sent as empty strings.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
// // // // 请求参数 end
// // // // 请求头 start
            @Override
            public Map<String, String> getHeaders() {
                // The Cookie header is read from the lorvador.cookies preferences each time
                // headers are built, so a cookie saved after this screen opened is still sent; if
                // none is saved an empty Cookie header goes out.
                Map<String, String> params = new HashMap<String, String>();
                // 获取 SharedPreferences 对象
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies" , Context.MODE_PRIVATE);
                // 使用 getString 方法获得 value，注意第2个参数是 value 的默认值
                String cookie =  sharedPreferences.getString("my_Cookie", "");
                params.put("Cookie", cookie);
                return params;
            }
// // // // 请求头 end
        };
        // 请求加入volley请求队列 start
        requestQueue.add(stringRequest);
        // 请求加入volley请求队列 end
    }
    /**
     * JSONArray的分页方法
     *
     * @param array 要分页的JSONArray
     * @param page 页面号，从1开始
     * @param pageSize 每页大小
     *
     * @return 分页后的JSONArray数组
     */
    private JSONArray paginate(JSONArray array, Integer page, Integer pageSize) {
        // Builds a new array with at most pageSize items from the 1-based page; the input array is
        // only read. A null or empty input gives an empty result.
        JSONArray resultArray = new JSONArray(); // 结果数组
        int startIndex = 0;
        if (array != null && array.size() > 0) {
            if (page > 1) {
                // Page 1 and any lower page number start at index 0; other pages skip (page - 1) *
                // pageSize items, so page 3 with size 22 starts at index 44.
                startIndex = (page - 1) * pageSize;
            }
            // 在原array上分割
            for (int i = 0; i < pageSize && i < array.size() - startIndex; i++) {
                resultArray.add(array.get(startIndex + i));
            }
            return resultArray;
        } else {
            // 如果array为空，返回空的结果数组
            return resultArray;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_machine_record);
        // 沉浸式状态栏 start
        QMUIStatusBarHelper.translucent(this);
        // 沉浸式状态栏 end
        QMUIStatusBarHelper.setStatusBarLightMode(this); // 修改手机系统虚拟导航栏背景颜色
        // // // 读取接口保存参数 start
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User" , Context.MODE_PRIVATE);
        // The credentials are read before initViews because it ends with autoRefresh, which leads
        // to requestRecords sending them.
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        // // // 读取接口保存参数 end
        initViews(); // 初始化UI
    }
}
