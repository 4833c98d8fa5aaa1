/*
 * Shows an operations-center dividend screen: three summary figures at the top and a list of
 * monthly dividend records below, where each row opens a detail screen. initView wires the views
 * and calls refreshData. refreshData sets the title and help text, then sends two independent POST
 * requests through the shared Volley queue, one for the summary and one for the monthly records.
 * Both requests send the stored user id with type "2" and the saved cookie header. The records
 * response refills dataList, which is sorted newest month first before the adapter is told to
 * redraw. Pull-to-refresh repeats the same two requests.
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
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.DividendOperAdapter;
import com.lorvador.payment.custom.TextEditUtil;
import com.lorvador.payment.model.DividendOperModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DividendOperActivity extends AppCompatActivity {
    /**
     * Holds this activity so the anonymous listeners and request callbacks can pass it as a
     * Context without qualifying the outer class.
     */
    private DividendOperActivity activity;

    /**
     * Read once from the "lorvador.User" preferences. It stays an empty string when no user id is
     * stored, and is then sent as an empty parameter.
     */
    private String userId = "";
    /**
     * Filled by initTexts and shown as the body of the help dialog.
     */
    private String tipText = "";

    private TextView titleView;
    private ImageView helpIcon;

    private TextView historySumView;
    private TextView lastSumView;
    private TextView predictSumView;

    private RecyclerView recyclerView;
    /**
     * The same list object is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced. Item clicks look rows up in it by adapter position.
     */
    private List<DividendOperModel.Data> dataList;
    private DividendOperAdapter adapter;
    private SmartRefreshLayout refreshLayout;

    /**
     * Reassigned by each load method, so only the latest request is kept here. Both requests still
     * sit in the queue on their own.
     */
    private StringRequest request;
    private RequestQueue requestQueue;

    /**
     * Kept as a field so the two button listeners, which are created before the dialog exists, can
     * dismiss it when clicked.
     */
    private Dialog dialog;

    private ImageButton backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dividend_oper_act);
        activity = this;

        initView();
    }

    //初始化view
    private void initView() {
        SharedPreferences preferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        String loginToken = preferences.getString("login_token", "");

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        requestQueue  = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.back);
        titleView = findViewById(R.id.title);
        helpIcon = findViewById(R.id.help_icon);
        ConstraintLayout greenLayout = findViewById(R.id.cl_green);

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(); //退出
            }
        });

        //指定图片变色 白色
        helpIcon.setColorFilter(getResources().getColor(R.color.white));
        //help点击事件
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTipDialog();
            }
        });

        //历史数据
        historySumView = findViewById(R.id.id_history);
        //上月数据
        lastSumView = findViewById(R.id.id_last);
        TextView predictTitleView = findViewById(R.id.id_predict_title);
        //本月预估
        predictSumView = findViewById(R.id.id_predict);

        recyclerView = findViewById(R.id.recycler_view);
        refreshLayout = findViewById(R.id.refreshLayout);

        //设置布局管理器 (LinearLayoutManager 用于列表视图)
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        dataList = new ArrayList<>();
        adapter = new DividendOperAdapter(activity, dataList);
        recyclerView.setAdapter(adapter);

        //点击条目进入分红详情
        adapter.setItemClickListener(new DividendOperAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The row's time value is turned into a string and passed as dataDate. Because
                // sorting happens before the adapter is notified, position matches the sorted
                // order of dataList.
                String dateStr = dataList.get(position).getTime() + "";

                Intent intent = new Intent();
                intent.setClass(activity, DividendDetailActivity.class);
                Bundle bundle = new Bundle();
                // The same type value "2" that both list requests on this screen send.
                bundle.putString("dataType", "2");
                bundle.putString("dataDate", dateStr);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //刷新布局设置
        refreshLayout.setEnableRefresh(true);
        // Only pull-to-refresh is enabled. The records request carries no page parameter, so there
        // is no load-more.
        refreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(activity);
        header.setEnableLastTime(true);
        refreshLayout.setRefreshHeader(header);
        //设置刷新事件
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reloads both the summary and the records. Only the records callbacks call
                // finishRefresh, so the header spinner ends when that request completes.
                refreshData();
            }
        });

        // The first load happens here, without the refresh header being pulled.
        refreshData(); //刷新数据
    }

    //刷新数据
    private void refreshData() {
        //设置标题和说明语
        initTexts();
        //获取分红数据
        loadSummary();
        //获取分红明细
        loadMonthlyRecords();
    }

    //获取分红数据
    private void loadSummary() {
        //接收参数
        Map<String, String> params = new HashMap<>();
        // The map is built once per call and captured by the getParams override below.
        params.put("user_id", userId); //用户id
        params.put("type", "2");
        //新建提交
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "shareOutBonus.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response_str) {
                        // An empty body is only logged; the summary views keep whatever they
                        // showed before.
                        if (response_str.equals("")) {
                            DebugLog.log("获取分红数据 返回数据失败 response = null ");
                        } else {
                            try {
                                JSONObject objectJson = JSON.parseObject(response_str);
                                // Appending "" turns a missing field into the text "null", so the
                                // check below still runs instead of throwing.
                                String codeStr = objectJson.get("code") + "";
                                String msgStr = objectJson.get("msg") + "";
                                // The test uses contains rather than equals, so any code whose
                                // text includes 200 counts as success, for example "200" or
                                // "2001".
                                if (codeStr.contains("200")) {
                                    // If "data" is missing, dataJson is null and the next line
                                    // throws. The catch below logs it and the views stay
                                    // unchanged.
                                    JSONObject dataJson = objectJson.getJSONObject("data");
                                    //历史数据
                                    historySumView.setText(dataJson.get("history_sum") + "");
                                    //上月数据
                                    lastSumView.setText(dataJson.get("last_sum") + "");
                                    //本月预估
                                    predictSumView.setText(dataJson.get("predict_sum") + "");
                                } else {
                                    DebugLog.log("获取分红数据 msg = " + msgStr);
                                    // The server message is shown to the user as a toast as well
                                    // as logged.
                                    PaymentApplication.showToast(activity, msgStr + "");
                                }
                            } catch (Exception e) {
                                DebugLog.log("获取分红数据 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Unlike the empty-body case, a transport failure is reported to the user
                        // and handed to the application's shared error handler.
                        PaymentApplication.showToast(activity, "获取数据失败");
                        PaymentApplication.getInstance().handleRequestError(activity, error);
                        DebugLog.log("获取分红数据 数据格式或程序出错了 error = " + error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // Headers are built each time Volley asks for them, so the cookie is read fresh
                // from the "lorvador.cookies" preferences at send time. If no cookie is stored, an
                // empty Cookie header is sent.
                SharedPreferences preferences = activity.getSharedPreferences("lorvador.cookies",
                        MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes this map as the POST body.
                return params;
            }
        };
        requestQueue.add(request);
    }



    //tips信息
    private void showTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        //加载新的布局
        View view = LayoutInflater.from(activity).inflate(R.layout.update_version_layout, null);
        TextView headerView = view.findViewById(R.id.id_header);
        TextView contentView = view.findViewById(R.id.id_content);
        TextView laterView = view.findViewById(R.id.id_later);
        TextView confirmView = view.findViewById(R.id.id_confirm);

        headerView.setText("分红说明");
        contentView.setText(tipText + "");
        laterView.setText("下次再看");
        confirmView.setText("知道了");

        // Both buttons only dismiss the dialog; neither has a separate action.
        laterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog is created after the listeners are set. They read the field only when
        // clicked, so it is assigned by then.
        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();

        // The custom view is set on the window after show(), once the dialog has built its own
        // content, so the inflated layout takes its place. The builder never received the view.
        Window window = dialog.getWindow();
        //设置新布局
        window.setContentView(view);
        //居中显示
        window.setGravity(Gravity.CENTER);
    }

    //排序并刷新数据
    private void sortAndNotify() {
        // The comparator puts later months first: when o2's month is after o1's it returns 1, so
        // o2 sorts ahead. Collections.sort is stable, so rows of the same month keep their server
        // order.
        Collections.sort(dataList, new Comparator<DividendOperModel.Data>() {
            @Override
            public int compare(DividendOperModel.Data o1, DividendOperModel.Data o2) {
                String time01 = o1.getTime() + "";
                String time02 = o2.getTime() + "";
                Date date01 = TextEditUtil.StringToDate(time01, "yyyy-MM");
                Date date02 = TextEditUtil.StringToDate(time02, "yyyy-MM");
                // Two entries with the same month compare as equal. A time that cannot be parsed as
                // yyyy-MM fails here, and the exception is caught in the response handler.
                if (date02.getTime() > date01.getTime()) {
                    return 1;
                } else {
                    return date02.getTime() == date01.getTime() ? 0 : -1;
                }
            }
        });

        //刷新数据
        adapter.notifyDataSetChanged();
    }


    //初始化 标题和说明语
    private void initTexts() {
        // Title and help text are set again on every refresh; they are fixed strings, so repeated
        // calls change nothing.
        titleView.setText("运营中心分红");
        tipText = "1、运营中心分红自2022年12月1日开始\n\n2、分润表产品名带*产品交易参与分红。\n\n3、运营中心分红每月1号自动发放上月分红，以系统获得数据时间为准。 (可能存在部分月末交易分红统计到次月分红)\n\n4、初级运营中心享交易万0.25、盟友提现1元/笔分红，中级运营中心享交易万0.5、盟友提现1.5元/笔分红，高级运营中心享交易万0.75、盟友提现2元/笔分红，团队存在运营中心按差价计算。\n\n5、本处分红数据为税前分红，入账时统一代扣9%。\n\n更多分红详情请咨询招商经理。";
    }

    //运营中心分红记录
    private void loadMonthlyRecords() {
        //接收参数
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId); //用户id
        params.put("type", "2");
        //新建提交
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "teamFhDataRecord.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response_str) {
                        // The refresh header is ended as successful for any response, including an
                        // empty body or a non-200 code. Only a transport error ends it as failed.
                        refreshLayout.finishRefresh(true);
                        if (response_str.equals("")) {
                            DebugLog.log("运营中心每月分红记录 返回数据失败 response = null ");
                        } else {
                            try {
                                Gson gson = new Gson();
                                // Gson maps the body onto DividendOperModel. A malformed body
                                // throws before the list is touched, and the catch below logs it.
                                DividendOperModel dividendModel = gson.fromJson(response_str, DividendOperModel.class);
                                String codeStr = dividendModel.getCode() + "";
                                String msgStr = dividendModel.getMsg() + "";
                                // Uses the same substring test as the summary request.
                                if (codeStr.contains("200")) {
                                    // Replacing the whole list on each success keeps a refresh
                                    // from duplicating rows.
                                    dataList.clear();
                                    //添加数据源
                                    dataList.addAll(dividendModel.getData());
                                    //根据日期排序并刷新
                                    sortAndNotify();
                                } else {
                                    DebugLog.log("运营中心每月分红记录 msg = " + msgStr);
                                    PaymentApplication.showToast(activity, msgStr + "");
                                }
                            } catch (Exception e) {
                                DebugLog.log("运营中心每月分红记录 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Ends the refresh header as failed; the previous rows stay on screen.
                        refreshLayout.finishRefresh(false);
                        PaymentApplication.showToast(activity, "获取数据失败");
                        PaymentApplication.getInstance().handleRequestError(activity, error);
                        DebugLog.log("运营中心每月分红记录 数据格式或程序出错了 error = " + error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences preferences = activity.getSharedPreferences("lorvador.cookies",
                        MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        requestQueue.add(request);
    }
}
