/*
 * Lists the entries returned by the transferTerminalType endpoint for one category, passed in as
 * the type extra, and opens MyMachineActivity for the tapped entry. onCreate reads user_id and
 * login_token from preferences and type from the launching intent before calling initViews.
 * initViews uses type to pick the title and then starts an automatic refresh. Each refresh calls
 * requestTypes, which posts the credentials and type with the saved cookie and, on code 200,
 * refills typeList in place with the reply's data array. Load-more is off, so the whole array is
 * shown at once, and a 401 reply redirects to LoginActivity.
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
import com.lorvador.payment.adapter.ProductAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端类型
 */
public class MachineTypeActivity extends Activity {
    /**
     * The tag includes this instance's toString, so log lines from separate instances of the
     * screen can be told apart.
     */
    private String logTag = this + " Log 输出";
// // // 接口保存参数 start
    private String userId = "", loginToken = "";
// // // 接口保存参数 end
// // // 公共属性变量 start
    private String type = "";
    /**
     * One Intent serves both the item-click navigation to MyMachineActivity and the 401 redirect;
     * setClass points it at a new target each time it is used.
     */
    private Intent intent;
// // // 公共属性变量 end
// // // 接口请求属性变量 start
    private Toast toast;
    private RequestQueue requestQueue; // volley请求队列
    private StringRequest stringRequest; // volley请求
// // // 接口请求属性变量 end
// // // 控件属性变量 start
    private ImageButton backButton;
    /**
     * Kept as a field because initViews sets its text from type.
     */
    private TextView titleText;
    private ConstraintLayout titleLayout;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView emptyView;
// // // 控件属性变量 end
// // // 局部属性变量 start
    private JSONArray typeList;
    /**
     * The adapter is given typeList itself, so requestTypes refills that same array before calling
     * notifyDataSetChanged.
     */
    private ProductAdapter adapter;
// // // 局部属性变量 end

    /**
     * 初始化UI
     */
    private void initViews() {
        intent = new Intent();
        // One Toast is made with empty text; requestTypes sets its text, position and duration
        // before each show.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue(); // 获取volley请求队列
        backButton = findViewById(R.id.back);
        titleText = findViewById(R.id.title_text);
        titleLayout = findViewById(R.id.title);
        // 设置titleLayout适配手机刘海区域
        titleLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back plays the same open_enter and open_exit transition pair that the login
                // redirect uses, then finishes this screen.
                overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                finish();
            }
        });
        // type comes from the launching intent. Only "0", "1" and "2" set a title; any other
        // value, including the empty default, keeps the title text from the layout.
        switch (type) {
            case "0": titleText.setText("我的终端（有返现）"); break;
            case "1": titleText.setText("已划拨终端（返现归我）"); break;
            case "2": titleText.setText("我的终端（无返现）"); break;
        }

        titleLayout = findViewById(R.id.title);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);
        emptyView = findViewById(R.id.empty_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // typeList is never reassigned after this, because the adapter and the item-click listener
        // both read this same array.
        typeList = new JSONArray();
        adapter = new ProductAdapter(this, typeList);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ProductAdapter.ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The tapped entry is parsed again from its text form to read product_id.
                // product_id is then passed on with + "", so a missing key reaches
                // MyMachineActivity as the text null.
                JSONObject jsonObject = JSON.parseObject(typeList.get(position) + "");
                Bundle bundle = new Bundle();
                // The current type is passed along with product_id, so the next screen receives
                // the same category this list was loaded for.
                bundle.putString("type", type);
                bundle.putString("product_id", jsonObject.get("product_id") + "");
                intent.setClass(MachineTypeActivity.this, MyMachineActivity.class);
                intent.putExtras(bundle); // 绑定参数
                startActivity(intent);
            }
        });
        // 下拉刷新 start
        refreshLayout.setEnableRefresh(true);
        // Load-more is disabled because every reply replaces the whole list at once.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() { //刷新监听
            @Override
            public void onRefresh(RefreshLayout layout) {
                requestTypes();
            }
        });
        // autoRefresh is called after the listener is set, so the animated refresh reaches
        // onRefresh and makes the first requestTypes call.
        refreshLayout.autoRefresh(); // 触发下拉刷新
        // 下拉刷新 end
    }
    /**
     * 网络请求 用户终端类型
     */
    private void requestTypes() {
        // Posts user_id, login_token and type to transferTerminalType.action, with the saved
        // cookie as a header.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "transferTerminalType.action",
                new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String responseData = response; // 获取 JSONObject 字符串
                // 将字符串重的空值赋值为 "null"
                responseData = ConvertUtil.quoteNulls(responseData);
                // An empty body after conversion ends the refresh as failed and leaves the list as
                // it was.
                if(responseData.equals("")) {
                    refreshLayout.finishRefresh(false); // 完成刷新 参数:刷新是否成功
                    Log.e(logTag, "****************获取终端类型 请求数据返回数据 null ");
                }else {
                    // Any non-empty body ends the refresh as successful before parsing, even if
                    // the code turns out to be an error or parsing throws.
                    refreshLayout.finishRefresh(true); // 完成刷新 参数:刷新是否成功
                    // Parse failures and missing code, msg or data keys throw inside this block
                    // and are only logged, so typeList keeps its previous contents.
                    try {
                        JSONObject responseJson = JSON.parseObject(responseData);
                        String code = responseJson.get("code").toString();
                        if(code.equals("200")) {
                            JSONArray jsonArray = JSON.parseArray(responseJson.get("data") + "");
                            // A code 200 reply replaces the list completely, and an empty data
                            // array leaves typeList empty so the empty view is shown.
                            typeList.clear();
                            typeList.addAll(jsonArray);
                            adapter.notifyDataSetChanged();
                            if(typeList.size() > 0) {
                                emptyView.setVisibility(View.GONE);
                            }else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }else if(code.equals("401")) {
                            // On code 401 the server's msg is shown as a long toast, LoginActivity
                            // is opened, and this screen is finished.
                            toast.setText(responseJson.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();// 弹出吐司
                            intent.setClass(MachineTypeActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.open_enter, R.anim.open_exit);
                            finish();
                        }else {
                            // Any other code only shows msg briefly and leaves the list unchanged.
                            toast.setText(responseJson.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();// 弹出吐司
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************获取终端类型 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP error ends the refresh as failed and keeps the current list.
                refreshLayout.finishRefresh(false); // 完成刷新 参数:刷新是否成功
                Log.e(logTag, "****************获取终端类型 请求api失败 error = " + error.getMessage());
            }
        }) {
// // // // 请求参数 start
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // type limits the reply to one category, so each value passed in by the caller
                // gives its own list.
                params.put("type", type);
                return params;
            }
// // // // 请求参数 end
// // // // 请求头 start
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // 获取 SharedPreferences 对象
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies" , Context.MODE_PRIVATE);
                // 使用 getString 方法获得 value，注意第2个参数是 value 的默认值
                String cookie =  sharedPreferences.getString("my_Cookie", "");
                // The cookie is read from the lorvador.cookies preferences each time headers are
                // built; if none is saved an empty value is sent.
                params.put("Cookie", cookie);
                return params;
            }
// // // // 请求头 end
        };
        // 请求加入volley请求队列 start
        requestQueue.add(stringRequest);
        // 请求加入volley请求队列 end
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_machine_type);
        // 沉浸式状态栏 start
        QMUIStatusBarHelper.translucent(this);
        // 沉浸式状态栏 end
        QMUIStatusBarHelper.setStatusBarLightMode(this); // 修改手机系统虚拟导航栏背景颜色
        // // // 读取接口保存参数 start
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User" , Context.MODE_PRIVATE);
        // The credentials are read before initViews because its autoRefresh leads to requestTypes
        // sending them.
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        // // // 读取接口保存参数 end
// // // 接收上一个Activity传递的参数 start
        Bundle bundle = this.getIntent().getExtras(); // 获取所有参数
        // type must be read before initViews because both the title switch and every request use
        // it.
        type = bundle.getString("type", ""); // 获取type参数
// // // 接收上一个Activity传递的参数 end
        initViews(); // 初始化UI
    }
}
