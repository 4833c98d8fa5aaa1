/*
 * Shows an operating centre's machine list for one type name in a pull-to-refresh list that loads
 * 25 rows per page. onCreate reads type_name from the intent, initViews reads the stored user id,
 * login token and operator id and wires the refresh layout, and autoRefresh triggers the first
 * load. Pull-down and pull-up both call loadMachines and differ only in page and loadingMore: a
 * refresh replaces snList, a load-more appends to it, and failed load-mores step page back. A 401
 * reply opens LoginActivity and closes this screen.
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
import com.lorvador.payment.adapter.SnAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class OperatingDetailsActivity extends Activity{
    /**
     * The activity's default toString is used as the log tag, so log lines carry the class name
     * and instance.
     */
    private String tag = this+"";//调试工具LOG参数
    private Intent intent;//跳转动作类
    private Toast toast;//准备好一个toast对象
    private StringRequest request;//数据请求类
    private RequestQueue requestQueue;//数据请求队列类

    private String userId = "", loginToken = "", operId="",typeName="";//定义传递的数据
    private TextView titleView, numberView;
    private ImageButton backButton;
    private RecyclerView recyclerView;

    /**
     * Tells the response handlers whether the pending load appends or replaces, and whether a
     * failure must undo the page increment.
     */
    private boolean loadingMore = false; //加载更多的标记
    /**
     * snList is the same array handed to SnAdapter, so it is only cleared and appended in place;
     * assigning a new array would leave the adapter showing the old one.
     */
    private JSONArray snList = null;
    private SnAdapter adapter = null;

    /**
     * Page sent with the next request: 1 for a refresh, raised by one for each load-more.
     */
    private int page = 1;


    private SmartRefreshLayout refreshLayout;

    private void initViews() {
        //获取用户ID，用户登录标识
        SharedPreferences user = getSharedPreferences("lorvador.User",MODE_PRIVATE);
        userId = user.getString("user_id","");
        loginToken = user.getString("login_token","");
        operId = user.getString("oper_id","");
        intent = new Intent();//实例化
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);//准备一个toast对象
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.title_return);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OperatingDetailsActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);//设置返回页面动画
                OperatingDetailsActivity.this.finish();//结束本页面
            }
        });

        titleView = findViewById(R.id.title_text);
        numberView = findViewById(R.id.number_text);
        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refresh_layout);

        //动态配置视图项
        titleView.setText(typeName);//标题

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        snList = new JSONArray();
        adapter = new SnAdapter(this, snList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this).setEnableLastTime(true));//设置刷新头部
        refreshLayout.setRefreshFooter((RefreshFooter) new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this).setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale));//设置加载样式
        refreshLayout.setEnableOverScrollBounce(false);

        // 对下拉刷新添加监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener(){
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting page and loadingMore makes the reply replace the list instead of
                // appending to it.
                page = 1;
                loadingMore = false;
                loadMachines();//加载列表
            }
        });
        // 上拉加载
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Example: after page 2 has loaded, a pull-up requests page 3; if that request
                // fails, the handlers step page back to 2, so the next pull-up asks for page 3
                // again.
                page++;
                loadingMore = true;
                loadMachines();//加载列表
            }
        });
    }

    //加载列表
    private void loadMachines(){
        //请求队列中的内容
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMachinesDetails.action",
                //请求到联网内容的监听器，传进来的response是字符串表示的json
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body counts as a failure: both indicators stop unsuccessfully
                        // and a pending load-more is rolled back.
                        if(response.equals("")){
                            //关闭刷新
                            refreshLayout.finishRefresh(false);
                            //关闭加载更多
                            refreshLayout.finishLoadMore(false);
                            if (loadingMore) { page--; loadingMore = false; }
                            Log.e(tag,"");
                            return;
                        }else{
                            // Any non-empty body stops both indicators as successful, even when
                            // the JSON code reports an error.
                            refreshLayout.finishRefresh(true);//关闭刷新
                            refreshLayout.finishLoadMore(true);//关闭加载更多
                        }

                        // Parse errors and missing fields such as code or msg land in the catch
                        // below, which rolls back a pending load-more.
                        try {
                            JSONObject json = JSON.parseObject(ConvertUtil.quoteNulls(response));//将null替换成"null"，并构造对象
                            String code = json.get("code").toString();
                            if (code.equals("200")) {
                                //从json得到data的内容
                                JSONObject datas = JSON.parseObject("" + json.get("data"));
                                numberView.setText("" + datas.get("number"));

                                // A refresh clears the old rows first so only the first page
                                // remains; a load-more keeps them and appends.
                                if (!loadingMore) {
                                    snList.clear();
                                    page = 1;
                                }
                                loadingMore = false;

                                //构造机具列表的JSON类型数组
                                JSONArray dataList = JSON.parseArray("" + datas.get("sn_list"));
                                // New rows go after the existing ones, and notifyDataSetChanged
                                // redraws the whole list from the shared array.
                                snList.addAll(dataList);
                                adapter.notifyDataSetChanged();//提醒适配器刷新

                            }else if (code.equals("401")) {
                                // On 401 the server message is shown for longer, the login screen
                                // opens, and this activity finishes so going back does not return
                                // here.
                                toast.setText(json.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(OperatingDetailsActivity.this,LoginActivity.class);
                                startActivity(intent);
                                OperatingDetailsActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                OperatingDetailsActivity.this.finish();
                            } else {
                                toast.setText(json.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                // Other codes show the server message and undo the page increment
                                // of a load-more.
                                if (loadingMore) { page--; loadingMore = false; }

                            }
                        } catch (Exception e) {
                            if (loadingMore) { page--; loadingMore = false; }
                            Log.e(tag,"运营中心各机具列表详情 数据格式或程序出错了");
                        }
                    }
                },
                //请求失败的监听器，比如断网
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //关闭刷新
                        refreshLayout.finishRefresh(false);
                        //关闭加载更多
                        refreshLayout.finishLoadMore(false);
                        if (loadingMore) { page--; loadingMore = false; }
                        Log.e(tag,"");
                    }
                }
        ) {
            //构造post发送的值
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these when it builds the body, so they reflect page and typeName at
                // that moment; rows stays at 25 to match the page size.
                Map<String, String> map = new HashMap();
                map.put("user_id", userId);//用户ID
                map.put("login_token", loginToken);//登录标识
                map.put("oper_id", operId);//运营中心ID
                map.put("type_name", typeName);//类型名
                map.put("rows","25");//每页数量
                map.put("page", ""+page);//页码
                return map;
            }
            //构造传输的头文件值，这里头文件值必需为二个字符串类型数据组
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap();
                //读取保存的cookie
                SharedPreferences cookie_account = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                // Uses the session cookie saved under my_Cookie in lorvador.cookies, the same
                // store the verify-code request writes to.
                String session = cookie_account.getString("my_Cookie","");//得到session的数据
                headers.put("Cookie",session);//放入请求头
                return headers;
            }
        };
        requestQueue.add(request);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operating_details);

        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        Intent act_intent = getIntent();
        // Read before initViews because initViews puts typeName in the title and getParams sends
        // it with each page request.
        typeName = act_intent.getStringExtra("type_name");//上个页面传递过来的类型名
        initViews();//初始化控件

        // autoRefresh fires the refresh listener set in initViews, so the first page loads through
        // the same path as a manual pull-down.
        refreshLayout.autoRefresh();//开局就加载刷新
    }
}
