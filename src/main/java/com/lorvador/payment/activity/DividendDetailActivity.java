/*
 * Shows a list of records fetched with one POST to queryDividends.action, using the user id from
 * preferences and the type and date passed as intent extras. The full result is kept in allData.
 * The RecyclerView adapter shares displayData, which shows allData 22 items per page and grows on
 * load-more without further requests. Pull-to-refresh (also fired on start) resets to page 1 and
 * refetches. Typing in the search box replaces displayData with the records whose sn or in_sources
 * contains the text. Two controls toggle between the list and filter panels, each resetting to
 * page 1. A touch outside the focused EditText hides the soft keyboard.
 */
package com.lorvador.payment.activity;

import android.content.Context;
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

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.DividendDetailAdapter;
import com.lorvador.payment.model.DividendDetailModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DividendDetailActivity extends AppCompatActivity {

    /**
     *  分红明细
     */
    private DividendDetailActivity activity = null;

    private RequestQueue requestQueue;
    private ImageButton backButton;
    private StringRequest stringRequest;
    private EditText searchEdit;
    private TextView filterButton;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private DividendDetailAdapter adapter;

    private ConstraintLayout listPanel, filterPanel, clearFilterLayout;

    /**
     * userId is sent as "user_id" and read from preferences; dataType and dataDate are sent as
     * "type" and "date" and read from the intent, each defaulting to an empty string.
     */
    private String userId = "";
    private String dataType = "";
    private String dataDate = "";
    /**
     * displayData is the same list instance given to the adapter, so it is always cleared and
     * refilled in place, never reassigned. filteredData is scratch space for the search.
     */
    private List<DividendDetailModel.Data> allData, displayData, filteredData;
    /**
     * Page number of allData last appended to displayData; it starts from 1, and values of 1 or
     * less are treated as page 1 by paginate.
     */
    private int pageIndex = 1;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_dividend_detail);

        activity = this;
        initView();
    }


    private void initView() {
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sp.getString("user_id","");
        sp.getString("login_token","");
        // getExtras() must be non-null here, so the activity has to be started with an extras
        // bundle.
        dataType =  ""+getIntent().getExtras().getString("dataType","");
        dataDate =  ""+getIntent().getExtras().getString("dataDate","");

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton)findViewById(R.id.dividend_detail_back_button);
        TextView titleView = findViewById(R.id.dividend_detail_title_view);
        filterPanel = (ConstraintLayout)findViewById(R.id.dividend_detail_filter_panel);
        filterButton = (TextView)findViewById(R.id.dividend_detail_filter_button);
        searchEdit = (EditText)findViewById(R.id.dividend_detail_filter_edit);
        ImageView searchButton = (ImageView)findViewById(R.id.dividend_detail_filter_btn);
        listPanel = (ConstraintLayout)findViewById(R.id.dividend_detail_list_panel);
        ConstraintLayout containerLayout = (ConstraintLayout)findViewById(R.id.dividend_detail_container);
        clearFilterLayout = (ConstraintLayout)findViewById(R.id.dividend_detail_clear_filter_layout);
        recyclerView = findViewById(R.id.dividend_detail_recycler_view);
        refreshLayout = findViewById(R.id.dividend_detail_refresh_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearFilterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换界面
                listPanel.setVisibility(View.VISIBLE);
                filterPanel.setVisibility(View.GONE);
                clearFilterLayout.setVisibility(View.GONE);
                // Leaving filter mode restores the paged full list from the first page.
                pageIndex = 1;
                // Cleared in place because the adapter holds this exact list.
                displayData.clear();
                displayData.addAll(paginate(allData,pageIndex,22));
                adapter.notifyDataSetChanged();
            }
        });
        //进入
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //切换界面
                listPanel.setVisibility(View.GONE);
                filterPanel.setVisibility(View.VISIBLE);
                clearFilterLayout.setVisibility(View.VISIBLE);
                //切换数据
                pageIndex = 1;
                displayData.clear();
                displayData.addAll(paginate(allData,pageIndex,22));
                adapter.notifyDataSetChanged();
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and rescans all of allData. Cleared text matches every
                // record, because contains("") is true.
                String search = ""+searchEdit.getText();
                filterRecords(search);
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });


        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Created before the adapter and before autoRefresh, so no callback ever sees a null list.
        allData = new ArrayList();
        displayData = new ArrayList();
        filteredData = new ArrayList();

        adapter = new DividendDetailAdapter(activity,displayData);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(activity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        // Despite its name, this is the load-more footer.
        com.scwang.smartrefresh.layout.footer.ClassicsFooter scaleHeader = new com.scwang.smartrefresh.layout.footer.ClassicsFooter(activity);
        scaleHeader.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) scaleHeader);
        refreshLayout.setEnableOverScrollBounce(false);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The response refills displayData with page pageIndex, so resetting first makes a
                // refresh show page 1 again.
                pageIndex = 1;
                requestDividends();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Pages come from allData already in memory. With 50 records, page 2 adds items
                // 22–43, page 3 adds 44–49, and page 4 adds nothing, yet finishLoadMore(true)
                // still runs.
                pageIndex += 1;
                displayData.addAll(paginate(allData,pageIndex,22));
                adapter.notifyDataSetChanged();

                DividendDetailActivity.this.refreshLayout.finishLoadMore(true);
            }
        });
        // Triggers onRefresh, which performs the first fetch.
        refreshLayout.autoRefresh();//自动刷新
    }

    /**
     * Returns a new list of up to pageSize items starting at (pageIndex-1)*pageSize. A null or
     * empty input gives an empty list.
     */
    private List<DividendDetailModel.Data> paginate(List<DividendDetailModel.Data> allData, Integer pageIndex, Integer pageSize) {
        List<DividendDetailModel.Data> result = new ArrayList<>();
        if(allData != null && allData.size()>0){
            Integer start = 0;
            if(pageIndex<=1){
                start = 0;
            }else {
                start = (pageIndex-1)*pageSize;
            }
            for(int i=0; i<pageSize; i++){
                // Stops at the end of allData. With 30 items, page 2 and size 22, start is 22, so
                // only i < 8 passes and 8 items return. If start is past the end, the result is
                // empty.
                if(i < (allData.size()) - start)
                    result.add(allData.get(start+i));
                else
                    break;
            }
        }
        return result;
    }

    private void requestDividends() {

        // Volley calls both listeners on the main thread, so they touch the views and lists
        // directly.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"queryDividends.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Ends the refresh animation before parsing, whatever the parse outcome.
                refreshLayout.finishRefresh(true);

                String ss = "分红明细 ";
                if(response.equals("")){
                    ss += "返回数据失败 response = null ";
                }else {
                    // Preset as the log text, which is only reached if the parse below throws,
                    // since both parsed branches return.
                    ss += "数据格式或程序出错了";
                    try {
                        Gson gson = new Gson();
                        DividendDetailModel model = gson.fromJson(response,DividendDetailModel.class);
                        String code = ""+model.getCode();
                        String message = ""+model.getMsg();
                        // Accepts any code whose text contains "200".
                        if(code.contains("200")){
                            // allData is replaced wholesale. displayData then gets the page at the
                            // current pageIndex, which is 1 after a refresh.
                            allData.clear();
                            displayData.clear();

                            allData.addAll(model.getData());
                            displayData.addAll(paginate(allData,pageIndex,22));
                            adapter.notifyDataSetChanged();
                        }else {
                            DebugLog.log("分红明细 msg = " + message);
                            PaymentApplication.showToast(activity,""+message);
                        }
                        // Skips the trailing log for both the success and the non-200 paths.
                        return;
                    }catch (Exception e){ }
                }
                // Also reached when getData() is null or the JSON does not parse; the exception is
                // swallowed and only this text is logged.
                DebugLog.log(ss);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // false marks the refresh as failed in the header.
                refreshLayout.finishRefresh(false);

                PaymentApplication.showToast(activity,"获取数据失败");
                PaymentApplication.getInstance().handleRequestError(activity,error);
                DebugLog.log("分红明细 数据格式或程序出错了 error = " + error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The cookie comes from a separate preferences file and is sent as an empty value
                // when none is stored.
                Map<String, String> headers = new HashMap<String, String>();// 添加手机cookie
                SharedPreferences sp = activity.getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("type", dataType);
                params.put("date", dataDate);
                params.put("qType", "2");
                // page 1 with a very large row count requests everything at once; paging is then
                // done locally by paginate.
                params.put("page", "1");
                params.put("rows", "9999999");
                return params;
            }

        };
        requestQueue.add(stringRequest);
    }


    /**
     * Case-sensitive substring match on sn or in_sources. Null fields become the text "null"
     * through string concatenation, so a query like "nu" matches them.
     */
    private void filterRecords(String queryString) {
        //清空搜索列表
        filteredData.clear();
        //筛选数据
        for(int i=0; i<allData.size(); i++){
            String 交易单号 = ""+allData.get(i).getSn();
            String 说明 = ""+allData.get(i).getIn_sources();
            if(交易单号.contains(queryString)
                    || 说明.contains(queryString)){
                filteredData.add(allData.get(i));
            }
        }
        displayData.clear();
        // All matches are shown at once, without paging.
        displayData.addAll(filteredData);
        adapter.notifyDataSetChanged();
    }


    //点击EditText以外部分时返回true，用于隐藏软键盘
    public boolean isTouchOutsideEditText(View view, MotionEvent event) {
        // Only a focused EditText is tested. Null or any other view returns false, so the keyboard
        // stays.
        if (view != null && (view instanceof EditText)) {
            int location[] = {0, 0};
            // 获取输入框当前的location位置
            view.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            // Bounds are the view's window location plus its size. The comparisons are strict, so
            // a touch exactly on an edge counts as outside.
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN checks the keyboard, then dispatches normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, ev)) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v is non-null here, because isTouchOutsideEditText returns true only for a
                    // non-null EditText.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

}
