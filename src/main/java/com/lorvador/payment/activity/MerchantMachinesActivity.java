/*
 * Shows one card machine's merchant details and its paged transaction list, lets the user edit the
 * merchant remark, and filters the list by a chosen day, month or year. The launching intent
 * supplies sn and type. type picks which status rows initViews shows and how the status and reward
 * text is worded when loadMerchantDetails answers. All three POST requests follow one pattern:
 * form parameters built from sn, the stored session cookie as a header, and a reply whose code
 * field is "200" for success, "401" to open LoginActivity and close this screen, and anything else
 * shown as a toast. The refresh listeners set the paging state, pageIndex and loadingMore, before
 * calling loadTransactions, and its reply handlers restore that state on failure; savedRemarks and
 * remarksChanged decide whether leaving the remark field or pressing back sends
 * saveMerchantRemarks.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.lorvador.payment.adapter.DealAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 商户明细页
 */
public class MerchantMachinesActivity extends Activity implements View.OnClickListener {

    ///////////////////////////////////////////////////////////////////////////
    // 日志标签
    ///////////////////////////////////////////////////////////////////////////

    private String logTag = this + " Log 输出";

    ///////////////////////////////////////////////////////////////////////////
    // 变量
    ///////////////////////////////////////////////////////////////////////////

    private String sn = "";//机器编号
    /**
     * Read from the intent extra "type". The values "0", "1" and "2" choose the visible status
     * rows and the status and reward wording; any other value leaves the rows as the layout sets
     * them and gets the same wording as "2".
     */
    private String type = "";//机器状态

    /**
     * Shared application queue. All three requests are added to it and run asynchronously, and
     * Volley calls their listeners back on the main thread.
     */
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request. Each load method overwrites it before queuing,
     * so it does not track which requests are still pending.
     */
    private StringRequest request;

    /**
     * Rebuilt on every date-button click in onClick, so only the last built picker is kept here.
     */
    private TimePickerView datePicker;
    /**
     * Date filter sent as the date parameter, and its form alone carries the granularity: "yyyy"
     * at start and after a year pick, "yyyy-MM" after a month pick, "yyyy-MM-dd" after a day pick.
     */
    private String queryDate = "";//查询日期

    /**
     * The remark last loaded from, or accepted by, the server; the watcher compares edits against
     * it to decide whether a save is due.
     */
    private String savedRemarks = "";//保存的备注
    /**
     * Set only by the remark watcher and cleared only by a successful save reply. A failed save
     * therefore leaves it true, and the next outside tap or back press sends the remark again.
     */
    private boolean remarksChanged = false;//备注是否更改

    /**
     * Backing array handed to DealAdapter in initViews. It is cleared and appended in place, never
     * reassigned, so the adapter always sees the same instance.
     */
    private JSONArray dealList;//交易列表
    /**
     * Page number sent with the next transaction request. The refresh listener sets it to 1 and
     * the load-more listener adds one before the request goes out.
     */
    private int pageIndex = 1;//当前页
    /**
     * True while a load-more request is outstanding. A successful reply then appends instead of
     * replacing, and a failed one subtracts one from pageIndex.
     */
    private boolean loadingMore = false;//是否正在加载更多

    /**
     * Reused for the jump to LoginActivity after a 401 reply; setClass sets its target each time.
     */
    private Intent intent;
    /**
     * One Toast object is re-texted and shown for every message instead of a new one being created
     * each time.
     */
    private Toast toast;

    ///////////////////////////////////////////////////////////////////////////
    // 视图
    ///////////////////////////////////////////////////////////////////////////

    private ImageButton backButton;//返回按钮

    private TextView merchantNameView;//商户名称
    private TextView merchantCodeView;//商户号
    private TextView snView;//商户sn
    private TextView openTimeView;//开通时间
    private TextView statusView;//状态（剩余天数/已绑定/已激活）
    private TextView rewardView;//奖励金额
    private EditText remarksEdit;//商户备注信息
    private TextView remarksCountView;//备注长度

    /**
     * initViews sets the visibility of these three rows from type, and nothing changes it
     * afterwards.
     */
    private LinearLayout statusRowOne;
    private LinearLayout statusRowTwo;
    private LinearLayout statusRowThree;

    private TextView endTimeView;//结束时间
    private TextView dayQueryText;//按日查询内容
    private TextView monthQueryText;//按月查询内容
    private TextView yearQueryText;//按年查询内容
    private LinearLayout dayQueryButton;//按日查询按钮
    private LinearLayout monthQueryButton;//按月查询按钮
    private LinearLayout yearQueryButton;//按年查询按钮

    /**
     * Both summary labels are rewritten from every successful transaction reply, load-more pages
     * included.
     */
    private TextView transactionCountView;//交易笔数
    private TextView totalAmountView;//交易总额

    private RecyclerView recyclerView;//交易列表
    private DealAdapter adapter;//交易列表适配器

    /**
     * Its header drives a reload from page 1 and its footer drives load-more. loadTransactions
     * ends both animations on every reply path, success or failure.
     */
    private SmartRefreshLayout refreshLayout;//下拉刷新控件

    ///////////////////////////////////////////////////////////////////////////
    // 初始化
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_machines);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        // initViews must run first: it reads sn and type, creates the list and adapter, and
        // configures the refresh layout, all of which the two requests below and their replies
        // use.
        initViews();
        // The details request and the first-page transaction request are queued together and may
        // answer in either order; neither uses the other's result.
        loadMerchantDetails();
        loadTransactions();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 功能
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 初始化视图与监听
     */
    private void initViews() {
        // sn and type come from the launching intent and are read once. Every request below sends
        // this sn: MerchantMachinesFragment puts it under "sn", MerchantListActivity under the blank key.
        sn = getIntent().getStringExtra(getIntent().hasExtra("sn") ? "sn" : "");
        // The caller is expected to pass this extra, because switching on a null String below
        // throws NullPointerException.
        type = getIntent().getStringExtra("type");
        intent = new Intent();
        // Created once with empty text; each handler sets text, gravity and duration before
        // showing it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.ibtn_merchant_machines_back);
        // Back and the three date buttons below all route clicks to onClick, which dispatches on
        // the view id.
        backButton.setOnClickListener(MerchantMachinesActivity.this);

        ConstraintLayout detailsLayout = findViewById(R.id.cl_merchant_machines_details);
        ImageView deviceIcon = findViewById(R.id.iv_merchant_machines_icon);

        merchantNameView = findViewById(R.id.tv_merchant_machines_name);
        statusRowOne = findViewById(R.id.ll_merchant_machines_status_one);
        merchantCodeView = findViewById(R.id.tv_merchant_machines_code);
        statusRowTwo = findViewById(R.id.ll_merchant_machines_status_two);
        snView = findViewById(R.id.tv_merchant_machines_sn);
        openTimeView = findViewById(R.id.tv_merchant_machines_open_time_content);
        statusRowThree = findViewById(R.id.ll_merchant_machines_status_three);
        statusView = findViewById(R.id.tv_merchant_machines_status);
        endTimeView = findViewById(R.id.tv_merchant_machines_end_time);
        rewardView = findViewById(R.id.tv_merchant_machines_reward);
        remarksEdit = findViewById(R.id.et_merchant_machines_remarks);
        remarksCountView = findViewById(R.id.tv_merchant_machines_remarks_count);

        dayQueryText = findViewById(R.id.tv_merchant_machines_day_query_text);
        dayQueryButton = findViewById(R.id.ll_merchant_machines_day_query);
        dayQueryButton.setOnClickListener(MerchantMachinesActivity.this);
        monthQueryText = findViewById(R.id.tv_merchant_machines_month_query_text);
        monthQueryButton = findViewById(R.id.ll_merchant_machines_month_query);
        monthQueryButton.setOnClickListener(MerchantMachinesActivity.this);
        yearQueryText = findViewById(R.id.tv_merchant_machines_year_query_text);
        yearQueryButton = findViewById(R.id.ll_merchant_machines_year_query);
        yearQueryButton.setOnClickListener(MerchantMachinesActivity.this);

        transactionCountView = findViewById(R.id.tv_merchant_machines_transaction_count);
        totalAmountView = findViewById(R.id.tv_merchant_machines_total_amount);

        View dashLine = findViewById(R.id.view_merchant_machines_dash_line);

        AppBarLayout appBarLayout = findViewById(R.id.abl_merchant_machines);

        recyclerView = findViewById(R.id.rv_merchant_machines);
        refreshLayout = findViewById(R.id.srl_merchant_machines);

        // The filter starts at the current year in "yyyy" form, and the year label shows that year
        // followed by 年, so the first transaction load covers the whole current year.
        queryDate = PaymentApplication.formatTimestamp(new Date().getTime(), "yyyy");
        yearQueryText.setText(queryDate + "年");

        // "0" hides all three status rows, "1" shows the first two and "2" shows all three. No
        // other value matches a case, and loadMerchantDetails later switches on the same type for
        // the status text.
        switch (type) {

            case "0":
                statusRowOne.setVisibility(View.GONE);
                statusRowTwo.setVisibility(View.GONE);
                statusRowThree.setVisibility(View.GONE);
                break;

            case "1":
                statusRowOne.setVisibility(View.VISIBLE);
                statusRowTwo.setVisibility(View.VISIBLE);
                statusRowThree.setVisibility(View.GONE);
                break;

            case "2":
                statusRowOne.setVisibility(View.VISIBLE);
                statusRowTwo.setVisibility(View.VISIBLE);
                statusRowThree.setVisibility(View.VISIBLE);
                break;

        }

        recyclerView.setLayoutManager(new LinearLayoutManager(MerchantMachinesActivity.this));
        // The adapter gets this same array, so a later clear or addAll on dealList, followed by
        // notifyDataSetChanged, is what updates the list on screen.
        dealList = new JSONArray();
        adapter = new DealAdapter(MerchantMachinesActivity.this, dealList);
        recyclerView.setAdapter(adapter);

        refreshLayout.setEnableRefresh(true);
        ClassicsHeader classicsHeader = new ClassicsHeader(MerchantMachinesActivity.this);
        // The header can show when the last refresh happened.
        classicsHeader.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setEnableLoadMore(true);
        ClassicsFooter classicsFooter = new ClassicsFooter(MerchantMachinesActivity.this);
        classicsFooter.setSpinnerStyle(SpinnerStyle.Scale);
        refreshLayout.setRefreshFooter((RefreshFooter) classicsFooter);
        // Flinging past either end of the list does not bounce the content.
        refreshLayout.setEnableOverScrollBounce(false);
        // The header can be pulled to five times its own height.
        refreshLayout.setHeaderMaxDragRate((float) 5);
        // A pull-down restarts at page 1 with loadingMore false, so the reply replaces the list
        // instead of appending to it.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageIndex = 1;
                loadingMore = false;
                loadTransactions();
            }
        });
        // A pull-up asks for the next page. For example, with pageIndex 1 it requests page 2; if
        // that fails, the reply handlers step pageIndex back to 1, so the next pull-up asks for
        // page 2 again.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                pageIndex++;
                loadingMore = true;
                loadTransactions();
            }
        });

        // Fires on every change, including the setText done when the details arrive.
        remarksEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the current length over 100, so a 12-character remark reads
                // 12/100. This watcher only displays the limit and does not cut the text.
                remarksCountView.setText(s.length() + "/100");
                // Empty text never marks a change, so clearing the remark alone does not trigger a
                // save, and text equal to savedRemarks does not either. Once true, the flag stays
                // set even if the text is edited back to the saved value.
                if (!remarksEdit.getText().toString().isEmpty()) {
                    if (!remarksEdit.getText().toString().equals(savedRemarks)) {
                        remarksChanged = true;
                    }
                }
            }
        });

    }

    /**
     * 机器详情
     */
    private void loadMerchantDetails() {
        // Fetches the details for sn and fills the header views; nothing else in the activity
        // waits on this reply.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMerchantDetails.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, and the views keep their layout text.
                if (response.equals("")) {
                    Log.e(logTag, "****************商户详情 请求数据返回数据 null ");
                } else {
                    try {
                        // Every bare null in the body is quoted before parsing, so a JSON null
                        // arrives as the four-character string "null" and is shown as that text
                        // in the fields below. Text inside string values is left as it is.
                        JSONObject respone_Object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // code is compared as text, so a numeric 200 and a string "200" both take
                        // the success branch. A reply with no code field throws on toString and
                        // lands in the catch.
                        if (respone_Object.get("code").toString().equals("200")) {
                            // data is turned back into JSON text and parsed again, which yields a
                            // JSONObject however the nested value was typed. A key absent from it
                            // shows as the text null because of the + "" concatenation.
                            JSONObject data = JSON.parseObject("" + respone_Object.get("data"));
                            merchantNameView.setText(data.get("merchant_name") + "");
                            merchantCodeView.setText(data.get("merchant_code") + "");
                            snView.setText(data.get("sn") + "");
                            openTimeView.setText(data.get("open_time") + "");
                            // "0" shows remaining days with a reward still to be earned, "1" shows
                            // bound with a reward still to be earned, and any other type shows
                            // activated with a reward already paid.
                            if (type.equals("0")) {
                                statusView.setText(data.get("remaining_days") + "天");
                                rewardView.setText("可奖励" + data.get("return_money") + "元");
                            } else if (type.equals("1")) {
                                statusView.setText("已绑定");
                                rewardView.setText("可奖励" + data.get("return_money") + "元");
                            } else {
                                statusView.setText("已激活");
                                rewardView.setText("已奖励" + data.get("return_money") + "元");
                            }
                            endTimeView.setText(data.get("end_time") + "");
                            // savedRemarks is set before the edit text, so the watcher fired by
                            // setText sees equal strings and leaves remarksChanged false.
                            savedRemarks = data.get("merchant_remarks") + "";
                            remarksEdit.setText(savedRemarks);
                            remarksCountView.setText(savedRemarks.length() + "/100");
                        } else if (respone_Object.get("code").toString().equals("401")) {
                            toast.setText(respone_Object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(MerchantMachinesActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.appear, R.anim.disappear);
                            finish();
                        } else {
                            toast.setText(respone_Object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Parse and view errors are swallowed after logging, so a malformed reply
                        // leaves the screen as it was.
                        Log.e(logTag, "商户详情 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged, and no message reaches the user.
                Log.e(logTag, "****************商户详情 请求api失败 error = " + error.getMessage());
            }
        }) {
            // Read when the request is sent: the cookie stored under my_Cookie in
            // lorvador.cookies, or an empty Cookie header if none has been saved.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                params.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return params;
            }

            // The form body carries only the machine serial.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sn", sn);
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 更改商户备注
     */
    private void saveMerchantRemarks() {
        // Sends the current remark for sn. The outside-tap handler and the back button call it,
        // each only when remarksChanged is true.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "merchantsNote.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************更改商户备注 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject respone_Object = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (respone_Object.get("code").toString().equals("200")) {
                            // Clearing the flag stops further outside taps from resending, and the
                            // current text becomes the new baseline the watcher compares against.
                            remarksChanged = false;
                            savedRemarks = remarksEdit.getText().toString();
                        } else if (respone_Object.get("code").toString().equals("401")) {
                            toast.setText(respone_Object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(MerchantMachinesActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.appear, R.anim.disappear);
                            finish();
                        } else {
                            toast.setText(respone_Object.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "更改商户备注 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************更改商户备注 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                params.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return params;
            }

            // Volley reads the remark when it builds the body, so the text sent is the text at
            // that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sn", sn);
                map.put("merchant_remarks", remarksEdit.getText().toString());
                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     * 商户交易明细
     */
    private void loadTransactions() {
        // Requests page pageIndex for queryDate. Whether the reply replaces or extends dealList
        // depends on loadingMore when the reply arrives.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMerchantTransactionData.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    // An empty body ends whichever animation is running as failed.
                    refreshLayout.finishRefresh(false);
                    refreshLayout.finishLoadMore(false);
                    // A failed load-more returns pageIndex to the page already shown; for example,
                    // 3 drops back to 2, so the next pull-up requests page 3 again.
                    if (loadingMore) { pageIndex--; loadingMore = false; }
                    Log.e(logTag, "****************商户交易明细 请求数据返回数据 response = null");
                } else {
                    // A non-empty body ends both animations as successful even if code is not 200;
                    // the branches below correct the paging.
                    refreshLayout.finishRefresh(true);
                    refreshLayout.finishLoadMore(true);
                    try {
                        JSONObject resultObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (resultObject.get("code").toString().equals("200")) {
                            // A refresh or first load empties the list and pins the page to 1
                            // before appending, so page 1 replaces the old rows rather than
                            // following them.
                            if (!loadingMore) {
                                dealList.clear();
                                pageIndex = 1;
                            }
                            // The flag is cleared here on success; a failed load-more clears it
                            // when it steps pageIndex back.
                            loadingMore = false;
                            JSONObject data = JSON.parseObject("" + resultObject.get("data"));
                            // Count and total come as the server sends them: each page's reply
                            // overwrites them, and they are not summed here.
                            transactionCountView.setText("交易笔数：" + data.get("stroke_count") + "");
                            totalAmountView.setText("交易总额：" + data.get("total_money") + "");

                            // Each page's rows go after those already held; after page 2, for
                            // example, the list holds page 1's rows followed by page 2's.
                            JSONArray jsonArray = data.getJSONArray("deal_list");
                            dealList.addAll(jsonArray);
                            int position = dealList.size();
                            // The whole list is redrawn, not just the appended range.
                            adapter.notifyDataSetChanged();
                        } else if (resultObject.get("code").toString().equals("401")) {
                            toast.setText(resultObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(MerchantMachinesActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.appear, R.anim.disappear);
                            finish();
                        } else {
                            toast.setText(resultObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            // A non-success code also undoes a pending load-more step, so the same
                            // page is requested next time.
                            if (loadingMore) { pageIndex--; loadingMore = false; }
                        }
                    } catch (Exception e) {
                        // A parse failure also undoes the load-more step, although the animations
                        // were already ended as successful above.
                        if (loadingMore) { pageIndex--; loadingMore = false; }
                        Log.e(logTag, "****************商户交易明细 请求api失败 error = " + e);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures end both animations as failed and undo a load-more step the
                // same way.
                refreshLayout.finishRefresh(false);
                refreshLayout.finishLoadMore(false);
                if (loadingMore) { pageIndex--; loadingMore = false; }
                Log.e(logTag, "****************商户交易明细 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                params.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return params;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                map.put("sn", sn);//机器sn号
                map.put("date", queryDate);//交易日期
                // Page size is fixed at 32 rows, and the page goes as text, so the first load-more
                // sends "2".
                map.put("rows", "32");//查询行数
                map.put("page", pageIndex + "");//查询页数
                return map;
            }
        };
        requestQueue.add(request);
    }


    /**
     * 判断触摸点是否落在当前输入框之外
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        // Only an EditText counts; with no focus, or with another kind of view focused, the method
        // returns false and the keyboard is left alone.
        if (view != null && (view instanceof EditText)) {
            int[] coordinate = {0, 0};
            // These are the window coordinates of the view's top-left corner; the right and bottom
            // edges are then derived from its size.
            view.getLocationInWindow(coordinate);
            int left = coordinate[0];
            int top = coordinate[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            // The bounds are strict, so a touch exactly on an edge counts as outside. A field at
            // left 40 with width 200 has right 240: x 240 is outside, while x 239.5 is inside.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the touch-down is checked, so hiding the keyboard and saving happen at most once
        // per gesture.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // The focused view is read before dispatch, so it is the field that had focus when the
            // finger came down.
            if (isTouchOutside(view, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                // If no input method service is returned, the keyboard, focus and save are all
                // left untouched.
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    // The remark field is the one cleared, whichever EditText held focus.
                    remarksEdit.clearFocus();
                    // A changed remark is saved here when the user taps away, as well as on the
                    // back button.
                    if (remarksChanged) {
                        //更改商户备注
                        saveMerchantRemarks();
                    }
                }
            }
            // The down event is still dispatched as usual, so the tapped view receives it too.
            return super.dispatchTouchEvent(ev);
        }
        // Other actions go to the window and fall back to onTouchEvent, the same steps as the
        // default Activity dispatch.
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    ///////////////////////////////////////////////////////////////////////////
    // 按钮点击
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void onClick(View view) {
        // Each date case assigns it. Back and default return early, so every path that reaches the
        // shared build below has a builder.
        TimePickerBuilder pickerView;
        switch (view.getId()) {

            case R.id.ibtn_merchant_machines_back:
                // A pending remark is queued before the activity finishes, so the request is
                // already in the shared queue when this screen closes.
                if (remarksChanged) {
                    //更改商户备注
                    saveMerchantRemarks();
                }
                overridePendingTransition(R.anim.appear, R.anim.disappear);
                finish();
                return;

            // Day filter. Confirming sets a "yyyy-MM-dd" queryDate, shows only month and day on
            // this button, restores the other two buttons' prompts and plain backgrounds, and
            // reloads.
            case R.id.ll_merchant_machines_day_query:
                pickerView = new TimePickerBuilder(MerchantMachinesActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        queryDate = PaymentApplication.formatTimestamp(date.getTime(), "yyyy-MM-dd");
                        dayQueryText.setText(PaymentApplication.formatTimestamp(date.getTime(), "MM月dd日"));
                        dayQueryButton.setBackground(getResources().getDrawable(R.drawable.gradient_round_select));
                        monthQueryText.setText("按月查询");
                        monthQueryButton.setBackground(getResources().getDrawable(R.drawable.round_select));
                        yearQueryText.setText("按年查询");
                        yearQueryButton.setBackground(getResources().getDrawable(R.drawable.round_select));
                        // autoRefresh plays the header refresh, whose listener resets paging to
                        // page 1 and calls loadTransactions with the new queryDate.
                        refreshLayout.autoRefresh();
                    }
                });
                pickerView.setCancelText("取消");//设置取消提示
                pickerView.setSubmitText("确定");//设置确定提示
                pickerView.setTitleText("选择时间");//设置标题
                // The flags stand for year, month, day, hour, minute and second, so this picker
                // offers a full date.
                pickerView.setType(new boolean[]{true, true, true, false, false, false});
                pickerView.setContentTextSize(15);
                pickerView.setTitleSize(18);
                pickerView.setSubCalSize(18);
                pickerView.setLineSpacingMultiplier(2.0F);
                pickerView.isCyclic(false);
                pickerView.isDialog(true);
                pickerView.setTitleColor(getResources().getColor(R.color.dark_blue));
                pickerView.setSubmitColor(getResources().getColor(R.color.dark_blue));
                pickerView.setCancelColor(getResources().getColor(R.color.dark_blue));
                pickerView.setTitleBgColor(getResources().getColor(R.color.white));
                pickerView.setBgColor(getResources().getColor(R.color.white));
                pickerView.setLabel("年", "月", "日", "时", "分", "秒");
                break;

            // Month filter: queryDate becomes "yyyy-MM", this button shows year and month, and the
            // other two buttons go back to their prompts.
            case R.id.ll_merchant_machines_month_query:
                pickerView = new TimePickerBuilder(MerchantMachinesActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        queryDate = PaymentApplication.formatTimestamp(date.getTime(), "yyyy-MM");
                        dayQueryText.setText("按日查询");
                        dayQueryButton.setBackground(getResources().getDrawable(R.drawable.round_select));
                        monthQueryText.setText(PaymentApplication.formatTimestamp(date.getTime(), "yyyy年MM月"));
                        monthQueryButton.setBackground(getResources().getDrawable(R.drawable.gradient_round_select));
                        yearQueryText.setText("按年查询");
                        yearQueryButton.setBackground(getResources().getDrawable(R.drawable.round_select));
                        refreshLayout.autoRefresh();
                    }
                });
                pickerView.setCancelText("取消");//设置取消提示
                pickerView.setSubmitText("确定");//设置确定提示
                pickerView.setTitleText("选择时间");//设置标题
                // Year and month wheels only.
                pickerView.setType(new boolean[]{true, true, false, false, false, false});
                pickerView.setContentTextSize(15);
                pickerView.setTitleSize(18);
                pickerView.setSubCalSize(18);
                pickerView.setLineSpacingMultiplier(2.0F);
                pickerView.isCyclic(false);
                pickerView.isDialog(true);
                pickerView.setTitleColor(getResources().getColor(R.color.dark_blue));
                pickerView.setSubmitColor(getResources().getColor(R.color.dark_blue));
                pickerView.setCancelColor(getResources().getColor(R.color.dark_blue));
                pickerView.setTitleBgColor(getResources().getColor(R.color.white));
                pickerView.setBgColor(getResources().getColor(R.color.white));
                pickerView.setLabel("年", "月", "日", "时", "分", "秒");
                break;

            // Year filter. The label is built from queryDate itself, so the label and the request
            // always carry the same year.
            case R.id.ll_merchant_machines_year_query:
                pickerView = new TimePickerBuilder(MerchantMachinesActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        queryDate = PaymentApplication.formatTimestamp(date.getTime(), "yyyy");
                        dayQueryText.setText("按日查询");
                        dayQueryButton.setBackground(getResources().getDrawable(R.drawable.round_select));
                        monthQueryText.setText("按月查询");
                        monthQueryButton.setBackground(getResources().getDrawable(R.drawable.round_select));
                        yearQueryText.setText(queryDate + "年");
                        yearQueryButton.setBackground(getResources().getDrawable(R.drawable.gradient_round_select));
                        refreshLayout.autoRefresh();
                    }
                });
                pickerView.setCancelText("取消");//设置取消提示
                pickerView.setSubmitText("确定");//设置确定提示
                pickerView.setTitleText("选择时间");//设置标题
                // Year wheel only.
                pickerView.setType(new boolean[]{true, false, false, false, false, false});
                pickerView.setContentTextSize(15);
                pickerView.setTitleSize(18);
                pickerView.setSubCalSize(18);
                pickerView.setLineSpacingMultiplier(2.0F);
                pickerView.isCyclic(false);
                pickerView.isDialog(true);
                pickerView.setTitleColor(getResources().getColor(R.color.dark_blue));
                pickerView.setSubmitColor(getResources().getColor(R.color.dark_blue));
                pickerView.setCancelColor(getResources().getColor(R.color.dark_blue));
                pickerView.setTitleBgColor(getResources().getColor(R.color.white));
                pickerView.setBgColor(getResources().getColor(R.color.white));
                pickerView.setLabel("年", "月", "日", "时", "分", "秒");
                break;

            default:
                return;
        }
        // Unit labels appear on every wheel item, not only on the centre one.
        pickerView.isCenterLabel(false);
        // Tapping outside does not dismiss the picker; only cancel or confirm closes it.
        pickerView.setOutSideCancelable(false);
        // A fresh picker is built and shown on each click, and datePicker simply points to the
        // newest one.
        datePicker = pickerView.build();
        datePicker.show();
    }


}
