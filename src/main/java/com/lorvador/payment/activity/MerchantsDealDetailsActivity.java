/*
 * Lists a merchant's individual transactions page by page, with optional filters for a date range,
 * card type and deal type. Pull-down refresh requests page 1 and replaces the list, and pull-up
 * load-more requests the next page and appends it. Filter clicks only change the fields that
 * getParams reads, so they take effect on the next refresh; the refresh button triggers one, and
 * so does closing the filter panel, which also clears the filters. page and loadingMore are shared
 * by the listeners and the response handlers, and every failure path of a load-more steps page
 * back.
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
import android.widget.Button;
import android.widget.ImageButton;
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
import com.lorvador.payment.adapter.DealRecordAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cn.qqtheme.framework.picker.DatePicker;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MerchantsDealDetailsActivity extends Activity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private DealRecordAdapter adapter;
    private JSONArray dealList;
    private SmartRefreshLayout refreshLayout;

    private ImageButton backButton;
    private TextView filterToggle;
    private Button refreshButton;
    private ConstraintLayout filterPanel;
    private TextView startDateView;
    private TextView endDateView;
    private TextView tabAll;
    private TextView tabCredit;
    private TextView tabNonCredit;
    private TextView typeAll;
    private TextView typeSwipe;
    private TextView typeScan;
    private TextView typeOther;

    private Toast toast;
    private Intent intent;

    private String logTag = this + " Log 输出";
    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId = "";
    private String loginToken = "";
    private String merchantSn = "";

    /**
     * This is the page number sent with each request, starting at 1. Load-more increments it
     * before sending, and any failure of that load-more decrements it again: page 2, then
     * load-more sends 3, then an error sets it back to 2.
     */
    private int page = 1;
    /**
     * This is true while the outstanding request is a load-more. The handlers use it to choose
     * between appending and replacing and to decide whether page must be rolled back. Every
     * completion path leaves it false.
     */
    private boolean loadingMore = false;

    /**
     * These hold the chosen start date as numbers so the end-date picker can begin its range
     * there. A startYear of 0 means no start date has been chosen.
     */
    private int startYear = 0;
    private int startMonth = 0;
    private int startDay = 0;
    /**
     * startTime and endTime hold "year-month-day" built from the picker's strings. An empty string
     * is sent when a date is not set.
     */
    private String startTime = "";
    private String endTime = "";
    /**
     * cardType and dealType are set only by selectCardType and selectDealType. An empty value
     * means all.
     */
    private String cardType = "";
    private String dealType = "";

    private void initView(){
        SharedPreferences userPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = userPreferences.getString("user_id", "");
        loginToken = userPreferences.getString("login_token", "");

        Intent mIntent = getIntent();
        // This is null if the launching intent carries no "sn" extra. It is sent as the sn
        // parameter on every request.
        merchantSn = mIntent.getStringExtra("sn");

        // One Intent and one Toast are reused for every navigation and message; each use sets the
        // target or text before it is started or shown.
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // 返回按钮
        backButton = (ImageButton)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        // 筛选按钮
        filterToggle = (TextView)findViewById(R.id.dd_filter_tog);
        filterToggle.setOnClickListener(this);
        filterPanel = (ConstraintLayout)findViewById(R.id.dd_filter);

        // 开始时间
        startDateView = (TextView)findViewById(R.id.dd_start_date);
        startDateView.setOnClickListener(this);

        //结束时间
        endDateView = (TextView)findViewById(R.id.dd_end_date);
        endDateView.setOnClickListener(this);

        // 卡类型选项卡
        tabAll = (TextView)findViewById(R.id.dd_all);
        tabAll.setOnClickListener(this);
        tabCredit = (TextView)findViewById(R.id.dd_credit);
        tabCredit.setOnClickListener(this);
        tabNonCredit = (TextView)findViewById(R.id.dd_non_credit);
        tabNonCredit.setOnClickListener(this);

        // 交易类型选项卡
        typeAll = (TextView)findViewById(R.id.ddd_all);
        typeAll.setOnClickListener(this);
        typeSwipe = (TextView)findViewById(R.id.ddd_swipe);
        typeSwipe.setOnClickListener(this);
        typeScan = (TextView)findViewById(R.id.ddd_scan);
        typeScan.setOnClickListener(this);
        typeOther = (TextView)findViewById(R.id.ddd_other);
        typeOther.setOnClickListener(this);

        // 刷新按钮
        refreshButton = (Button)findViewById(R.id.rebtn);
        refreshButton.setOnClickListener(this);

        //RecyclerView初始化部分
        recyclerView = (RecyclerView)findViewById(R.id.mdeal_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//创建默认的线性LayoutManager
        dealList = new JSONArray();
        // This array instance is kept for the activity's lifetime. Responses clear it or append to
        // it in place and then notify the adapter.
        adapter = new DealRecordAdapter(MerchantsDealDetailsActivity.this, dealList);
        recyclerView.setAdapter(adapter);

        //刷新控件初始化
        refreshLayout = (SmartRefreshLayout)findViewById(R.id.mdeal_refresh);
        ClassicsHeader header = new ClassicsHeader(MerchantsDealDetailsActivity.this);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // A ClassicsFooter with the Scale spinner style becomes the pull-up load-more indicator,
        // and load-more stays enabled on this screen.
        com.scwang.smartrefresh.layout.internal.InternalClassics<com.scwang.smartrefresh.layout.footer.ClassicsFooter> scaleHeader = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(this);
        scaleHeader.setSpinnerStyle(com.scwang.smartrefresh.layout.constant.SpinnerStyle.Scale);//缩放
        refreshLayout.setRefreshFooter((RefreshFooter) scaleHeader);
        refreshLayout.setEnableOverScrollBounce(false);
        //刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and clears loadingMore, so its response
                // replaces the list instead of appending to it.
                page = 1;
                loadingMore = false;
                requestDetails();
            }
        });
        refreshLayout.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // page is advanced before the request so that getParams sends the next page. The
                // failure paths undo this.
                page++;
                loadingMore = true;
                requestDetails();
            }
        });

        //初始化选项卡选择状态
        selectCardType(0);
        // Together with the selectCardType call above, this sets both filters to all, which leaves
        // cardType and dealType empty, and paints the tabs to match.
        selectDealType(0);
    }

    /**
     * A mode of 0 picks the start date and any other value picks the end date. Both ranges end
     * today; Calendar.MONTH is zero-based, hence the + 1, so March reads as 2 and is passed as 3.
     */
    private void showDatePicker(final int mode){
        Calendar cal=Calendar.getInstance();
        final DatePicker datePicker = new DatePicker(this);
        datePicker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        datePicker.setAnimationStyle(R.style.Animation_Alpha);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setUseWeight(true);
        datePicker.setTopPadding(15);
        datePicker.setTitleText("选择日期");
        datePicker.setResetWhileWheel(false);

        if (mode == 0){
            //从1999年到当前时间
            datePicker.setRangeStart(1999, 1, 1);
            datePicker.setRangeEnd(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH));
            datePicker.setSelectedItem(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
        }
        else {
            // The end range starts at the chosen start date when one exists (startYear is not 0).
            // Otherwise it starts at 1999-1-1, as the start picker does.
            if (startYear == 0){
                //从1999年到当前时间
                datePicker.setRangeStart(1999, 1, 1);
            }
            else {
                //从开始年月日到当前时间
                datePicker.setRangeStart(startYear, startMonth, startDay);
            }

            datePicker.setRangeEnd(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH));
            // The end picker opens on today's date.
            datePicker.setSelectedItem(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH) + 1,cal.get(Calendar.DAY_OF_MONTH));
        }

        datePicker.setTextSize(20);
        datePicker.setTextColor(getResources().getColor(R.color.colorAccent_new), getResources().getColor(R.color.custom_material_gray_700));

        // Picked values arrive as strings. For the start date they are also parsed to ints so the
        // end picker can use them as its range start. The view text and the time strings use the
        // strings as given.
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                if (mode == 0){
                    startYear = Integer.parseInt(year + "");
                    startMonth = Integer.parseInt(month + "");
                    startDay = Integer.parseInt(day + "");
                    startTime = year + "-" + month + "-" + day;
                    startDateView.setText(year + " 年 " + month + " 月 " + day + " 日 ");
                }
                else{
                    endTime = year + "-" + month + "-" + day;
                    endDateView.setText(year + " 年 " + month + " 月 " + day + " 日 ");
                }
            }
        });
        // While a wheel turns, the title shows the current selection as year-month-day. The
        // turning wheel's value comes from the callback and the other two come from the picker.
        datePicker.setOnWheelListener(new DatePicker.OnWheelListener() {
            @Override
            public void onMonthWheeled(int index,String month) {
                datePicker.setTitleText(datePicker.getSelectedYear()+"-"+month+"-"+datePicker.getSelectedDay());
            }

            @Override
            public void onYearWheeled(int index,String year) {
                datePicker.setTitleText(year+"-"+datePicker.getSelectedMonth()+"-"+datePicker.getSelectedDay());
            }

            @Override
            public void onDayWheeled(int index,String day) {
                datePicker.setTitleText(datePicker.getSelectedYear()+"-"+datePicker.getSelectedMonth()+"-"+day);
            }
        });
        //显示
        datePicker.show();
    }

    private void requestDetails(){
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        // The body is expected as {"code", "msg", "data": [...]}. Here data is the page of rows
        // itself, not an object wrapping data_list.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl +"getMerchantsDealDetails.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is a failure. page is rolled back if this was a load-more, and
                // both indicators end as failed.
                if (response.equals("")){
                    if (loadingMore) { page--; loadingMore = false; }
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    Log.e(logTag, "****************商户详情新版>>商户交易明细 请求数据返回数据 response = null");
                }
                else{
                    // Both the refresh and load-more indicators are ended as successful, whichever
                    // one started the request. This happens before parsing, so a later parse error
                    // still shows success.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);


                    try{
                        // Every bare null value in the body is rewritten as the string "null" before
                        // parsing. Row fields therefore hold text, not JSON null.
                        response = ConvertUtil.quoteNulls(response);
                        JSONObject responseMap = JSON.parseObject(response);
                        if (responseMap.get("code").toString().equals("200")) {
                            // A refresh replaces the list and pins page to 1, while a load-more
                            // skips this and appends. For example, 21 rows from page 1 are
                            // followed by the rows from page 2.
                            if (!loadingMore) {
                                dealList.clear();
                                page = 1;
                            }
                            loadingMore = false;

                            JSONArray array = JSON.parseArray(responseMap.get("data") + "");
                            dealList.addAll(array);
                            adapter.notifyDataSetChanged();
                        }
                        else {
                            // Any non-200 code on a load-more undoes the page increment before the
                            // message is shown.
                            if (loadingMore) { page--; loadingMore = false; }
                            // For code 401 the msg is shown for a long duration, LoginActivity
                            // opens, and finish removes this screen from the back stack.
                            if (responseMap.get("code").toString().equals("401")){
                                toast.setText(responseMap.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(MerchantsDealDetailsActivity.this,LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                                finish();
                            }
                            else{
                                toast.setText(responseMap.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    }
                    catch (Exception e){
                        // On a parse or processing exception, page is rolled back if loadingMore
                        // is still set. The indicators were already ended above.
                        if (loadingMore) { page--; loadingMore = false; }
                        Log.e(logTag, "商户详情新版 商户交易明细 数据或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or HTTP failure, page is rolled back for a load-more and both
                // indicators end as failed. The list keeps its rows.
                if (loadingMore) { page--; loadingMore = false; }
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                Log.e(logTag, "****************商户详情新版>>商户交易明细 请求api失败 error = " + error.getMessage());
            }
        }){
            //添加headers的部分
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookiePreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookies = cookiePreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookies);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // rows is fixed at 21 per page. Volley reads these values when it builds the body,
                // so the current page and filter fields are sent, and unset filters go as empty
                // values.
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("rows", "21");
                params.put("page", page + "");
                params.put("sn", merchantSn);
                params.put("start_time", startTime);
                params.put("end_time", endTime);
                params.put("card_type", cardType);
                params.put("deal_type", dealType);
                return params;
            }
        };

        requestQueue.add(request); // 请求添加至队列
    }

    /**
     * Id 0 selects all (empty card_type), 1 selects "贷记卡", and any other id selects "非贷记卡". The
     * chosen tab gets the on drawable and white text, and the others get the off drawable and the
     * accent color. Nothing is requested here.
     */
    private void selectCardType(int id){
        if (id == 0){
            //全部的处理
            cardType = "";
            tabAll.setBackground(getResources().getDrawable(R.drawable.ctab_left_on));
            tabAll.setTextColor(getResources().getColor(R.color.white));
            tabCredit.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            tabCredit.setTextColor(getResources().getColor(R.color.colorAccent_new));
            tabNonCredit.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            tabNonCredit.setTextColor(getResources().getColor(R.color.colorAccent_new));
        }
        else if (id == 1){
            //贷记卡的处理
            cardType = "贷记卡";
            tabAll.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            tabAll.setTextColor(getResources().getColor(R.color.colorAccent_new));
            tabCredit.setBackground(getResources().getDrawable(R.drawable.ctab_left_on));
            tabCredit.setTextColor(getResources().getColor(R.color.white));
            tabNonCredit.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            tabNonCredit.setTextColor(getResources().getColor(R.color.colorAccent_new));
        }
        else {
            //非贷记卡
            cardType = "非贷记卡";
            tabAll.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            tabAll.setTextColor(getResources().getColor(R.color.colorAccent_new));
            tabCredit.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            tabCredit.setTextColor(getResources().getColor(R.color.colorAccent_new));
            tabNonCredit.setBackground(getResources().getDrawable(R.drawable.ctab_left_on));
            tabNonCredit.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Id 0 selects all (empty deal_type), 1 selects "刷卡", 2 selects "扫码", and any other id selects
     * "其他". Tabs are painted the same way as the card tabs, and nothing is requested here.
     */
    private void selectDealType(int id){
        if (id == 0){
            //全部的处理
            dealType = "";
            typeAll.setBackground(getResources().getDrawable(R.drawable.ctab_left_on));
            typeAll.setTextColor(getResources().getColor(R.color.white));
            typeSwipe.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeSwipe.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeScan.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeScan.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeOther.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeOther.setTextColor(getResources().getColor(R.color.colorAccent_new));
        }
        else if (id == 1){
            //刷卡
            dealType = "刷卡";
            typeAll.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeAll.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeSwipe.setBackground(getResources().getDrawable(R.drawable.ctab_left_on));
            typeSwipe.setTextColor(getResources().getColor(R.color.white));
            typeScan.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeScan.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeOther.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeOther.setTextColor(getResources().getColor(R.color.colorAccent_new));
        }
        else if (id == 2){
            //扫码
            dealType = "扫码";
            typeAll.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeAll.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeSwipe.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeSwipe.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeScan.setBackground(getResources().getDrawable(R.drawable.ctab_left_on));
            typeScan.setTextColor(getResources().getColor(R.color.white));
            typeOther.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeOther.setTextColor(getResources().getColor(R.color.colorAccent_new));
        }
        else{
            //其他
            dealType = "其他";
            typeAll.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeAll.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeSwipe.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeSwipe.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeScan.setBackground(getResources().getDrawable(R.drawable.ctab_left_off));
            typeScan.setTextColor(getResources().getColor(R.color.colorAccent_new));
            typeOther.setBackground(getResources().getDrawable(R.drawable.ctab_left_on));
            typeOther.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onClick(View v) {
        // One handler serves every clickable view and dispatches on the view id. Ids not listed
        // are ignored.
        switch (v.getId()){
            case R.id.btn_back:{
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                finish();
                break;
            }
            case R.id.rebtn:{
                // autoRefresh runs the refresh listener, which resets page to 1 and requests with
                // the current filter values.
                refreshLayout.autoRefresh();
                break;
            }
            case R.id.dd_filter_tog:{
                // Opening the panel only shows it and relabels the toggle. Closing it clears the
                // dates, the start-date numbers and both tab filters, then reloads the unfiltered
                // list.
                if (filterPanel.getVisibility() == View.GONE){
                    filterToggle.setText("取消");
                    filterPanel.setVisibility(View.VISIBLE);
                }
                else{
                    filterToggle.setText("筛选");
                    filterPanel.setVisibility(View.GONE);
                    startTime = "";
                    endTime = "";
                    // Setting startYear back to 0 makes the end picker start its range at 1999-1-1
                    // again.
                    startYear = 0;
                    startMonth = 0;
                    startDay = 0;
                    startDateView.setText("");
                    endDateView.setText("");
                    selectCardType(0);
                    selectDealType(0);
                    // 清除筛选后重新加载
                    refreshLayout.autoRefresh();
                }
                break;
            }
            case R.id.dd_start_date:{
                showDatePicker(0);
                break;
            }
            case R.id.dd_end_date:{
                showDatePicker(1);
                break;
            }
            // Tab clicks only record the choice. Nothing is fetched until the next refresh.
            case R.id.dd_all:{
                selectCardType(0);
                break;
            }
            case R.id.dd_credit:{
                selectCardType(1);
                break;
            }
            case R.id.dd_non_credit:{
                selectCardType(2);
                break;
            }

            case R.id.ddd_all:{
                selectDealType(0);
                break;
            }
            case R.id.ddd_swipe:{
                selectDealType(1);
                break;
            }
            case R.id.ddd_scan:{
                selectDealType(2);
                break;
            }
            case R.id.ddd_other:{
                selectDealType(3);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_deal_details);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // initView must run first, because it creates refreshLayout and attaches the listener that
        // autoRefresh fires.
        initView();

        //请求数据
        refreshLayout.autoRefresh();
    }
}
