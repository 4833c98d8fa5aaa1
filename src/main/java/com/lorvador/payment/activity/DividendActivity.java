/*
 * Shows a dividend page for one of two dividend kinds chosen by the launching intent: team
 * dividends when the extra is 1, operation-center dividends otherwise. initView reads the stored
 * user id and the type, wires up the views and the refresh header, and then calls refresh. refresh
 * sets the title and explanation text and posts two Volley POST requests, each carrying the same
 * user_id, type and stored cookie. One response fills the three summary TextViews; the other
 * replaces the monthly list behind the RecyclerView and ends the pull-to-refresh animation. The
 * help icon opens a dialog showing the explanation text chosen for the current type.
 */
package com.lorvador.payment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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
import com.lorvador.payment.adapter.UserListAdapter5;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

// 当前这个页面，包含了  运营中心分红、团队分红。对初始刷新时，显示的分红类型是不一样的
public class DividendActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate before initView, so the anonymous listeners and helpers can pass the
     * activity as a Context.
     */
    private DividendActivity activity;
    /**
     * Read from stored user preferences in initView; it is empty when nothing is stored, and both
     * requests send it as user_id.
     */
    private String userId = "";

    // 在刚进入该Activity时，该数字标识了是哪一个(运营中心或者是团队) 分红，1 表示团队分红，其他表示运营中心分红
    private int dividendType = 0;

    // 该字符串， 会展示在 分红说明当中
    private String explanation = "";


    private ImageButton backButton;
    private TextView titleView;
    private ImageView helpIcon;

    // 该TextView 表示历史总分红
    private TextView historySumView;

    /**
     * Filled from last_sum of the summary response; predictSumView below is filled likewise from
     * predict_sum.
     */
    private TextView lastSumView;

    private TextView predictSumView;

    // recyclerView 是用来展示每月分红记录的
    private RecyclerView recyclerView;

    /**
     * Created once in initView and handed to the adapter; each successful monthly load empties and
     * refills this same instance instead of assigning a new one.
     */
    private JSONArray dataList;

    private UserListAdapter5 adapter;

    /**
     * Shared queue taken from the application object; both requests are added to it and complete
     * asynchronously, so their responses can arrive in either order.
     */
    private RequestQueue requestQueue;
    /**
     * Holds whichever request was built most recently; each load method assigns it and adds it to
     * the queue straight away.
     */
    private StringRequest request;
    private SmartRefreshLayout refreshLayout;
    /**
     * Created in showExplanationDialog; both dialog buttons dismiss through this field.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dividend);

        activity = this;
        initView();
    }
    /**
     * Runs on first display and on every pull-down. prepareExplanation goes first so the title and
     * dialog text match dividendType; the two loads then run independently, and only the monthly
     * one stops the refresh animation.
     */
    private void refresh() {
        // 首先得需要得到说明
        prepareExplanation();

        loadDividendSummary();

        loadMonthlyRecords();
    }

    // 加载分红记录的汇总信息 (比如历史总分红、预计分红等)
    private void loadDividendSummary() {
        // On success, data must hold history_sum, last_sum and predict_sum; each is shown through
        // string concatenation, so a missing key appears as the text null.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "shareOutBonus.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Default log message. The try block returns on any parsed reply, so this message,
                // or the empty-response one, reaches the log below only when parsing throws or the
                // body is empty.
                String tips = "获取分红数据 数据格式或程序出错了";

                if( response.equals("") ){
                    tips = "获取分红数据 返回数据失败 response = null ";
                }else {
                    try {
                        JSONObject jsonObject1 = JSON.parseObject(response);
                        String code = jsonObject1.get("code") + "";
                        String msg = jsonObject1.get("msg") + "";

                        // Substring test on the stringified code: a code of 200 passes, while a
                        // missing code becomes the string null and fails, which leads to a toast
                        // showing msg.
                        if (code.contains("200")) {
                            JSONObject jsonObject = jsonObject1.getJSONObject("data");

                            historySumView.setText(jsonObject.get("history_sum") + "");
                            lastSumView.setText(jsonObject.get("last_sum") + "");
                            predictSumView.setText(jsonObject.get("predict_sum") + "");

                        } else {
                            DebugLog.log("获取分红数据 msg = " + msg);
                            PaymentApplication.showToast(activity, msg + "");
                        }
                        return;

                    } catch (Exception e) {
                        // 解析失败时记录通用错误信息
                    }
                }


                DebugLog.log(tips);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PaymentApplication.showToast(activity, "获取数据失败");
                // Network or HTTP failures are passed to the application's shared handler after a
                // generic toast.
                PaymentApplication.getInstance().handleRequestError(activity, error);
                DebugLog.log("获取分红数据 数据格式或程序出错了 error = " + error);
            }
        }){
            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                // Sends the cookie saved under my_Cookie; with none stored, the header is an empty
                // string.
                headers.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return headers;

            }

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();

                params.put("user_id", userId);
                // Sent as text: dividendType 1 becomes "1" and the default 0 becomes "0".
                params.put("type", dividendType + "");
                return params;
            }
        };


        requestQueue.add(request);
    }

    /**
     * Only the value 1 selects the team title and text; every other value, including the default 0
     * when the intent has no extra, selects the operation-center variant.
     */
    private void prepareExplanation() {
        // 确定文本
        if( dividendType ==1 ){
            titleView.setText("团队分红");

            explanation = "1、团队分红自2022年12月1日开始。\n\n2、分润表产品名带*产品交易参与分红。\n\n3、团队分红每月1号自动发放上月分红，以系统获得数据时间为准。 (可能存在部分月末交易分红统计到次月分红)\n\n4、本处分红数据为税前分红，入账时统一代扣9%。\n\n更多分红详情请咨询招商经理。";

        }else {
            titleView.setText("运营中心分红");

            explanation = "1、运营中心分红自2022年12月1日开始\n\n2、分润表产品名带*产品交易参与分红。\n\n3、运营中心分红每月1号自动发放上月分红，以系统获得数据时间为准。 (可能存在部分月末交易分红统计到次月分红)\n\n4、初级运营中心享交易万0.25、盟友提现1元/笔分红，中级运营中心享交易万0.5、盟友提现1.5元/笔分红，高级运营中心享交易万0.75、盟友提现2元/笔分红，团队存在运营中心按差价计算。\n\n5、本处分红数据为税前分红，入账时统一代扣9%。\n\n更多分红详情请咨询招商经理。";
        }
    }



    // 加载每月的分红记录
    private void loadMonthlyRecords() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "teamFhDataRecord.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Called before any parsing, so the pull-down indicator stops for every delivered
                // response, including empty or unparsable ones; the error listener stops it with
                // false instead.
                refreshLayout.finishRefresh(true);

                String tips = "每月分红记录 数据格式或程序出错了";

                if( response.equals("") ){
                    tips = "每月分红记录 返回数据失败 response = null ";
                }else {
                    try {
                        JSONObject jsonObject1 = JSON.parseObject(response);
                        String code = jsonObject1.get("code") + "";
                        String msg = jsonObject1.get("msg") + "";

                        if (code.contains("200")) {
                            JSONArray jsonArray = jsonObject1.getJSONArray("data");

                            // Cleared before adding, so a refresh replaces the earlier months
                            // rather than appending duplicates; notifyDataSetChanged then redraws
                            // the whole list.
                            dataList.clear();
                            dataList.addAll(jsonArray);
                            adapter.notifyDataSetChanged();
                        } else {
                            DebugLog.log("每月分红记录 msg = " + msg);
                            PaymentApplication.showToast(activity, msg + "");
                        }
                        return;

                    } catch (Exception e) {
                        // 解析失败时记录通用错误信息
                    }
                }


                DebugLog.log(tips);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);

                PaymentApplication.showToast(activity, "获取数据失败");
                PaymentApplication.getInstance().handleRequestError(activity, error);
                DebugLog.log("每月分红记录 数据格式或程序出错了 error = " + error);
            }
        }){
            @Override
            public Map<String, String> getHeaders()  {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return headers;

            }

            @Override
            protected Map<String,String> getParams(){
                Map<String,String> params = new HashMap<>();

                params.put("user_id", userId);
                params.put("type", dividendType + "");
                return params;
            }
        };


        requestQueue.add(request);
    }

    private void showExplanationDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final LayoutInflater inflater = LayoutInflater.from(activity);
        // Inflated without a parent because it becomes the dialog window's whole content further
        // down.
        View text = inflater.inflate(R.layout.alertdialog_xieyi, null);//加载指定的layout
        TextView title = text.findViewById(R.id.title);
        TextView xieyi = text.findViewById(R.id.xieyi);
        TextView ten = text.findViewById(R.id.ten);
        TextView queding = text.findViewById(R.id.queding);

        // 设置文字
        title.setText("分红说明");
        xieyi.setText(explanation + "");
        ten.setText("下次再看");
        queding.setText("知道了");

        // Both buttons only dismiss the dialog; neither has any other action.
        ten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setCancelable(true);
        // The custom view is set on the window after show(), once the AlertDialog has installed
        // its own content, so the inflated layout replaces that content.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(text);//使用自定义布局显示对话框内容
        window.setGravity(Gravity.CENTER);//对话框的显示位置
    }

    private void initView() {
        SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        // The user id and the type are both read here, before refresh at the end of this method
        // uses them.
        userId = sp.getString("user_id", "");
        String skLoginToken = sp.getString("login_token", "");

        Intent intent = getIntent();
        // A missing extra yields 0, which prepareExplanation treats as operation-center dividends.
        dividendType = intent.getIntExtra("dividendType", 0);

        QMUIStatusBarHelper.translucent(activity);
        QMUIStatusBarHelper.setStatusBarLightMode(activity);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // 获取一些控件
        backButton = (ImageButton) findViewById(R.id.back_button_dividend);
        titleView = (TextView) findViewById(R.id.dividend_title);
        helpIcon = (ImageView) findViewById(R.id.help_icon);

        ConstraintLayout loansView = findViewById(R.id.dividend_logins);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tints the help icon white with a colour filter.
        helpIcon.setColorFilter(getResources().getColor(R.color.white));
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExplanationDialog();
            }
        });


        historySumView = (TextView) findViewById(R.id.history_sum);
        lastSumView= findViewById(R.id.last_sum);
        TextView explanationBtn = findViewById(R.id.explanation_btn);
        predictSumView= findViewById(R.id.predict_sum);


        recyclerView = findViewById(R.id.recycler_view_dividend);

        refreshLayout = findViewById(R.id.refreshLayout_dividend);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));


        dataList =new JSONArray();

        // The adapter receives the same dataList instance that loadMonthlyRecords later clears and
        // refills.
        adapter = new UserListAdapter5(activity, dataList);
        recyclerView.setAdapter(adapter);

        // 设置SmartRefreshLayout 的上拉下拉功能
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is enabled; the monthly list is loaded in one request with no
        // paging, so load-more is switched off.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader classicsHeader = new ClassicsHeader(activity);
        // The header shows the time of the last refresh.
        classicsHeader.setEnableLastTime(true);

        refreshLayout.setRefreshHeader(classicsHeader);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refresh();
            }
        });


        // Initial load, made last because it needs requestQueue, the views and the adapter
        // assigned above.
        refresh();
    }
}
