/*
 * Lists groups fetched for the locally stored user in a pull-to-refresh list, reloaded from the
 * server each time the screen starts. initViews reads user_id and login_token from the saved user
 * preferences, builds the adapter over an empty array, and makes pull-down refresh call
 * loadGroups. loadGroups posts those two values with the saved cookie; on a "200" code it replaces
 * the shared array's contents and notifies the adapter. onStart's autoRefresh starts the first
 * load, so initViews must already have run in onCreate.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.lorvador.payment.adapter.GroupAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/*
    获取群列表
 */
public class GroupsActivity extends Activity {

    /**
     * Prefixed with the instance's default string form, so log lines from different instances can
     * be told apart.
     */
    private String logTag = this + " Log 输出";

    private ImageButton backButton;

    /**
     * Filled once in initViews from the lorvador.User preferences, and empty when nothing is
     * stored; every later refresh reuses it.
     */
    private String userId = "";//我的用户id

    private RecyclerView groupList;
    private SmartRefreshLayout refreshLayout;

    /**
     * The same array the adapter holds; loadGroups changes its contents in place rather than
     * replacing it.
     */
    private JSONArray groups;
    private GroupAdapter adapter;

    private StringRequest request;
    private RequestQueue requestQueue;
    /**
     * Read with userId and posted alongside it on every group list request.
     */
    private String loginToken = "";

    private void initViews() {
        backButton = findViewById(R.id.img_back);

        groupList = findViewById(R.id.recycler_list);
        refreshLayout = findViewById(R.id.refresh_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                GroupsActivity.this.finish();
            }
        });


        // Both values are read once per creation, so a change in the saved preferences takes
        // effect only after the activity is created again.
        SharedPreferences getSharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = getSharedPreferences.getString("user_id", "");
        loginToken = getSharedPreferences.getString("login_token", "");


        Toast toast = Toast.makeText(GroupsActivity.this, "", Toast.LENGTH_SHORT);
        // The shared queue must be assigned before onStart triggers the first loadGroups call.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();


        groupList.setLayoutManager(new LinearLayoutManager(GroupsActivity.this));

        // Starts empty, so no groups show until the first successful response fills it.
        groups = new JSONArray();

        adapter = new GroupAdapter(GroupsActivity.this, groups);
        groupList.setAdapter(adapter);


        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        // Only pull-down refresh is active; the footer below is configured, but load-more is off.
        refreshLayout.setEnableLoadMore(false);//是否启用上拉加载功能

        ClassicsHeader header = new ClassicsHeader(GroupsActivity.this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer =
                new com.scwang.smartrefresh.layout.footer.ClassicsFooter(GroupsActivity.this);
        footer.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) footer);

        refreshLayout.setEnableOverScrollBounce(false);//仿苹果回弹效果

        // Both a manual pull and onStart's autoRefresh lead to loadGroups; the spinner stops only
        // when a handler calls finishRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadGroups();
            }
        });


    }

    /**
     * Posts user_id and login_token with the saved cookie, then refreshes the shared groups array
     * from the result field.
     */
    private void loadGroups() {

        //用于请求
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "user/groupsList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            // Every path ends the refresh animation: false for an empty body or a
                            // network error, and true for any non-empty body.
                            refreshLayout.finishRefresh(false);
                            Log.e(logTag, "****************获取群组列表 数据返回 response = null");
                        } else {
                            refreshLayout.finishRefresh(true);
                            try {
                                // Quoting every null literal keeps null fields as the text
                                // "null" when the adapter reads them.
                                response = ConvertUtil.quoteNulls(response);
                                JSONObject jsonObject = JSON.parseObject(response);

                                // Concatenation makes a missing code compare as the text "null",
                                // so it falls through to the else branch instead of throwing.
                                if ((jsonObject.get("code") + "").equals("200")) {

                                    // The array is cleared, refilled in place from the parsed
                                    // result and then announced to the adapter, which holds this
                                    // same instance.
                                    groups.clear();

                                    JSONArray jsonArray = JSON.parseArray(jsonObject.get("result") + "");
                                    groups.addAll(jsonArray);

                                    adapter.notifyDataSetChanged();

                                } else {
                                    // Failure codes are only logged here; the user sees no message
                                    // and the previous list stays as it was.
                                    Log.e(logTag, "获取群组列表 请求失败 msg = " + jsonObject.get("msg"));
                                }

                            } catch (Exception e) {
                                Log.e(logTag, "****************获取群组列表 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        refreshLayout.finishRefresh(false);
                        Log.e(logTag, "****************获取群组列表 请求 api 失败 error = " + error.getMessage());
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                // Sends the cookie saved under my_Cookie; if none is stored, the header value is
                // empty.
                Map<String, String> headers = new HashMap<>();
                SharedPreferences getSharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", getSharedPreferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these two values as the form-encoded POST body.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };

        requestQueue.add(request);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_groups);
        //状态栏设置
        QMUIStatusBarHelper.translucent(GroupsActivity.this);
        // Dark status bar mode is chosen here, unlike the light mode used on the group manage
        // screen.
        QMUIStatusBarHelper.setStatusBarDarkMode(GroupsActivity.this);

        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs the refresh listener on each start, so returning to this screen always reloads the
        // groups.
        refreshLayout.autoRefresh();
    }
}
