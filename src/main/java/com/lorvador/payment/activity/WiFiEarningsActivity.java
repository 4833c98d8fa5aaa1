/*
 * Shows the signed-in user's WiFi earnings as a total and as a paged list. Both come from Volley
 * POSTs to the same action, sent with the user id and token from SharedPreferences and the date
 * range and type taken from the launching intent's extras. initView wires the views, creates the
 * lists and the adapter, and ends with autoRefresh. That fires the refresh listener, which sends
 * both requests; load-more raises page and appends the next batch. Typing filters the loaded rows,
 * and the search icon hands the filters to WiFiEarningsSearch and finishes this screen.
 */
package com.lorvador.payment.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.WiFiEarningsAdapter;
import com.lorvador.payment.model.WiFiEarningsModel;
import com.lorvador.payment.model.WiFiToTimeAll;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * wifi收益
 */
public class WiFiEarningsActivity extends AppCompatActivity {
    /**
     * Assigned to this in onCreate before initView runs; every request callback, toast, adapter
     * and refresh header uses it as the Context, so it must be set first.
     */
    private WiFiEarningsActivity searchActivity;
    private String userId;
    private String loginToken;
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request; wifiTotalData and earningsData each overwrite it
     * before adding it to the queue, so both can be in flight at once.
     */
    private StringRequest stringRequest;

    //页面控件
    private ImageButton backButton;
    private ConstraintLayout listLayout;
    private TextView listTab;
    private EditText searchInput;
    private ConstraintLayout dateFilterLayout;
    private ConstraintLayout totalTab;
    private TextView sumMoneyView;
    private TextView sumValidView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ImageView searchIcon;

    //页面参数
    private int page=1;//页数
    /**
     * Set true only by the load-more listener and cleared on every response path of earningsData;
     * while true, a failed or empty response takes page back by one so the next load-more asks for
     * the same page again.
     */
    private boolean isLoadMore=false;//是否在加载更多
    /**
     * Accumulates every row received across pages since the last refresh; searchData and the list
     * tab read from it, never from the server.
     */
    private List<WiFiEarningsModel.Data> allArray;//所有数据
    /**
     * The adapter is constructed over this exact list, so it is always cleared and refilled in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<WiFiEarningsModel.Data> showArray;//存放页面显示的数据
    /**
     * Scratch list reused by searchData; it is cleared at the start of each search and then copied
     * into showArray.
     */
    private List<WiFiEarningsModel.Data> searchArray;//存放搜索的结果
    private WiFiEarningsAdapter adapter;
    /**
     * These three filters are sent unchanged in both requests; initView fills them from the intent
     * extras.
     */
    private String startDate="";// 开始日期
    private String endDate="";// 结束日期
    private String wifiType="";// wifi类型
    private Intent intent;
    private Bundle bundle;

    /**
     * 设置分页显示
     * @param sources 所有的数据
     * @param pageIndex 页数
     * @param pageSize 每页显示的条数
     * @return 分页之后的数据
     */
    private List<WiFiEarningsModel.Data> pageOf(List<WiFiEarningsModel.Data> sources, Integer pageIndex, Integer pageSize) {
        // Returns rows of sources for a 1-based page, or an empty list when sources is null or
        // empty.
        List<WiFiEarningsModel.Data> list=new ArrayList<>();

        if (sources==null||sources.size()<=0){
            return list;
        }

        int startIndex;

        // A pageIndex of 1 or less, including 0 or negative values, is treated as the first page.
        if (pageIndex>1){
            startIndex=(pageIndex-1)*pageSize;
        }else {
            startIndex=0;
        }

        // Stops at pageSize rows or at the end of sources. Example: 50 rows, page 3, size 22 gives
        // startIndex 44, so only rows 44 to 49 are returned. If startIndex is past the end, the
        // second bound is negative and the list stays empty.
        for (int i = 0; i < pageSize && i < sources.size()-startIndex; i++) {
            list.add(sources.get(startIndex+i));
        }

        return list;
    }

    /***
     * 获取收益统计数据
     */
    private void wifiTotalData(){
        // Same action as earningsData but without page or rows; the reply is parsed as
        // WiFiToTimeAll, and only its two sums are used.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "wiFiRevenueTotalOrList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The refresh spinner is stopped before the body is examined, so it also
                        // closes on an empty or unparsable reply.
                        refreshLayout.finishRefresh(true);
                        if (response.equals("")) {
                            DebugLog.log("");
                            return;
                        }
                        try {
                            WiFiToTimeAll wiFiEarningsModel = new Gson().fromJson(response, WiFiToTimeAll.class);
                            String responseCode = "" + wiFiEarningsModel.getCode();
                            String responseMsg = "" + wiFiEarningsModel.getMsg();

                            // A substring test on the code's string form, so 200 matches; the "" +
                            // prefix turns a null code into the text null, which does not match.
                            if (responseCode.contains("200")) {
                                // "" + converts a null sum into the text null, which is then shown
                                // as is.
                                String sumMoney = "" + wiFiEarningsModel.getData().getSum_money();
                                String sumValid = "" + wiFiEarningsModel.getData().getSum_valid();

                                sumMoneyView.setText("" + sumMoney);
                                sumValidView.setText("" + sumValid);
                            } else {
                                DebugLog.log("" + responseMsg);
                                PaymentApplication.showToast(searchActivity, "" + responseMsg);
                            }
                        } catch (Exception e) {
                            // Parse errors and a missing data object end here silently; the two
                            // totals keep whatever they showed before.
                            DebugLog.log("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        refreshLayout.finishRefresh(false);
                        PaymentApplication.showToast(searchActivity, "");
                        // The toast and the logging run here; further handling of the VolleyError
                        // is left to the application object.
                        PaymentApplication.getInstance().handleRequestError(searchActivity, volleyError);
                        DebugLog.log("" + volleyError);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                // The Cookie header is read again from SharedPreferences for each request, and is
                // an empty string when no cookie is stored.
                SharedPreferences cookie = searchActivity.getSharedPreferences("lorvador.cookies",
                        Context.MODE_PRIVATE);
                String myCookie = cookie.getString("my_Cookie", "");
                params.put("Cookie", myCookie);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);// 用户id
                map.put("login_token", loginToken);// token
                map.put("start_date", startDate);// 开始日期
                map.put("end_date", endDate);// 结束日期
                map.put("type", wifiType);// wifi类型
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 搜索
     * @param search 搜索关键字
     */
    private void searchData(String search){
        // Case-sensitive substring match on merchant name or WiFi name across all loaded rows. An
        // empty search matches every row because contains("") is true, so clearing the box shows
        // all loaded rows, not just one page.
        searchArray.clear();
        for (int i = 0; i < allArray.size(); i++) {
            // "" + turns a null name into the text null, so a search for that text would match
            // such rows.
            String xm=""+allArray.get(i).getMer_name();
            String bz=""+allArray.get(i).getWifi_name();

            if (xm.contains(search)||bz.contains(search)){
                searchArray.add(allArray.get(i));
            }
        }
        showArray.clear();
        showArray.addAll(searchArray);
        adapter.notifyDataSetChanged();
    }

    /***
     * 获取收益列表数据
     */
    private void earningsData(){
        // Serves both pull-to-refresh and load-more, told apart only by isLoadMore at the time the
        // reply arrives.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "wiFiRevenueTotalOrList.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Both finish calls run because this callback does not know which gesture
                        // started the request.
                        refreshLayout.finishRefresh(true);
                        refreshLayout.finishLoadMore(true);
                        if (response.equals("")) {
                            DebugLog.log("");
                            // Rolls back the optimistic page increment. Example: load-more moved
                            // page from 2 to 3; an empty reply sets it back to 2.
                            if (isLoadMore) { page = page - 1; isLoadMore = false; }
                            return;
                        }
                        try {
                            WiFiEarningsModel wiFiEarningsModel = new Gson().fromJson(response, WiFiEarningsModel.class);
                            String responseCode = "" + wiFiEarningsModel.getCode();
                            String responseMsg = "" + wiFiEarningsModel.getMsg();

                            if (responseCode.contains("200")) {
                                // On a refresh, the old rows are dropped and page is reset to 1 so
                                // the new first page replaces the list instead of adding to it.
                                if (!isLoadMore) {//不是加载更多
                                    showArray.clear();
                                    allArray.clear();
                                    page = 1;
                                }
                                isLoadMore = false;

                                // New rows go into both lists, so showArray gets the whole batch
                                // even if search text is present.
                                allArray.addAll(wiFiEarningsModel.getData());
                                showArray.addAll(wiFiEarningsModel.getData());
                                adapter.notifyDataSetChanged();
                            } else {
                                DebugLog.log("" + responseMsg);
                                PaymentApplication.showToast(searchActivity, "" + responseMsg);
                                if (isLoadMore) { page = page - 1; isLoadMore = false; }
                            }
                        } catch (Exception e) {
                            if (isLoadMore) { page = page - 1; isLoadMore = false; }
                            DebugLog.log("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        refreshLayout.finishRefresh(false);
                        refreshLayout.finishLoadMore(false);
                        // Same rollback as for an empty reply, so the next load-more asks again
                        // for the page that failed.
                        if (isLoadMore) { page = page - 1; isLoadMore = false; }
                        PaymentApplication.showToast(searchActivity, "");
                        PaymentApplication.getInstance().handleRequestError(searchActivity, volleyError);
                        DebugLog.log("" + volleyError);
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences cookie = searchActivity.getSharedPreferences("lorvador.cookies",
                        Context.MODE_PRIVATE);
                String myCookie = cookie.getString("my_Cookie", "");
                params.put("Cookie", myCookie);
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);// 用户id
                map.put("login_token", loginToken);// token
                map.put("start_date", startDate);// 开始日期
                map.put("end_date", endDate);// 结束日期
                map.put("type", wifiType);// wifi类型
                map.put("page", "" + page);// 页码
                // The page size is fixed at 22, the same size the list tab passes to pageOf.
                map.put("rows", "22");// 每页条数
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The order matters: lists and adapter must exist before autoRefresh at the end, because the
     * refresh callbacks write into them.
     */
    private void initView() {
        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        //获取保存的用户信息
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");// 用户id
        loginToken = sharedPreferences.getString("login_token", "");// 用户token

        // Requires the launching intent to carry an extras bundle; both activities always start
        // this one with the three keys set.
        startDate = "" + getIntent().getExtras().getString("start_date", "");// 开始日期
        endDate = "" + getIntent().getExtras().getString("end_date", "");// 结束日期
        // When the key is absent, the type defaults to "0", the same default the search screen
        // uses.
        wifiType = "" + getIntent().getExtras().getString("wifiType", "0");// wifi类型

        //获取请求队列
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        //获取页面控件
        backButton = findViewById(R.id.ibsc_back);
        TextView title = findViewById(R.id.tv_title);
        listLayout = findViewById(R.id.rl_list);
        listTab = findViewById(R.id.tv_tab);
        searchInput = findViewById(R.id.et_search);
        ImageView filterIcon = findViewById(R.id.iv_filter);
        dateFilterLayout = findViewById(R.id.rl_filter);
        ConstraintLayout searchLayout = findViewById(R.id.rl_search);
        totalTab = findViewById(R.id.rl_tab);
        sumMoneyView = findViewById(R.id.tv_sum_money);
        sumValidView = findViewById(R.id.tv_sum_valid);
        recyclerView = findViewById(R.id.lv_notice);
        refreshLayout = findViewById(R.id.notice_layout);
        searchIcon = findViewById(R.id.ibsc_search);

        // Drawn above overlapping siblings so that it receives taps.
        searchIcon.bringToFront();
        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //搜索
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current filters so the search screen opens prefilled; this screen
                // finishes because the search screen starts a new instance on submit.
                intent = new Intent();
                intent.setClass(searchActivity, WiFiEarningsSearch.class);
                bundle = new Bundle();
                bundle.putString("start_date", startDate);
                bundle.putString("end_date", endDate);
                bundle.putString("wifiType", wifiType);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
        });

        totalTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏列表显示筛选
                dateFilterLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);
                totalTab.setVisibility(View.GONE);

                searchData(searchInput.getText() + "");//搜索结果
            }
        });

        listTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //显示列表隐藏筛选
                dateFilterLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                totalTab.setVisibility(View.VISIBLE);

                // Goes back to page 1 and shows the first 22 loaded rows. Example: with 50 rows in
                // allArray, rows 0 to 21 are shown.
                page = 1;
                showArray.clear();
                showArray.addAll(pageOf(allArray, page, 22));//显示第一页的数据
                adapter.notifyDataSetChanged();
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change, so each keystroke rebuilds showArray from
                // allArray.
                String searchText=""+searchInput.getText();
                searchData(searchText);//搜索关键字
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(searchActivity));

        // Created after the listeners are attached but before autoRefresh, which is the first
        // thing that can fill them.
        showArray = new ArrayList<>();
        allArray = new ArrayList<>();
        searchArray = new ArrayList<>();
        adapter = new WiFiEarningsAdapter(searchActivity, showArray);
        recyclerView.setAdapter(adapter);

        //配置SmartRefreshLayout
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(searchActivity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> footer = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(searchActivity);
        footer.setSpinnerStyle(SpinnerStyle.Scale);
        // The footer is cast because the setter takes a RefreshFooter.
        refreshLayout.setRefreshFooter((RefreshFooter) footer);
        refreshLayout.setEnableOverScrollBounce(false);

        //刷新
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // Resets paging so that the list reply takes the replace branch in earningsData.
                page = 1;
                isLoadMore = false;

                //查询收益统计数据
                wifiTotalData();

                //查询收益详情数据
                earningsData();
            }
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Page is raised before the request is sent; earningsData lowers it again if the
                // fetch fails.
                page = page + 1;
                isLoadMore = true;
                earningsData();
            }
        });

        //自动刷新
        refreshLayout.autoRefresh();
    }

    /**
     * @return 当前点击事件落点是否在EditText之外
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        // Only a focused EditText counts; any other focus, or none, returns false, so the keyboard
        // is left alone.
        if (v != null && (v instanceof EditText))
        {
            int[] leftTop = {0, 0};
            //获取点所在控件位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            //判断点击位置是否在编辑框之外
            return !(event.getX() > left) || !(event.getX() < right) || !(event.getY() > top) || !(event.getY() < bottom);
        }
        return false;
    }

    //空白处收起键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the first touch of a gesture is checked; the keyboard is hidden and the event is
        // still dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
        {
            View v = getCurrentFocus();

            if (isTouchOutsideEditText(v, ev))
            {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                {
                    //收键盘
                    inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev))
        {
            return true;
        }
        // Other actions go to the window first and reach onTouchEvent only if no view consumed
        // them.
        return onTouchEvent(ev);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_earnings);
        // Must be set before initView, which builds listeners and the adapter with this reference.
        searchActivity = this;
        initView();
    }
}
