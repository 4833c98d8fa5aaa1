/*
 * Shows a per-product statistics screen for one of five report kinds, split into an own panel and
 * a team panel. onCreate sets the layout and calls initView, which reads the response JSON and
 * labels from the intent extras, resolves the report kind and hands off to one show method. That
 * method parses the JSON, writes the two totals and fills the own and team lists through adapters.
 * A row goes into a side's list only when its count on that side is positive, and most kinds sort
 * those lists largest first. Tapping a panel header fades its list in or out, and tapping a row
 * opens a detail screen with the date, the side and the row's key.
 */
package com.lorvador.payment.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.JsonItemAdapter;
import com.lorvador.payment.adapter.ProductAdapter2;
import com.lorvador.payment.adapter.ProductStatAdapter;
import com.lorvador.payment.model.DataDL;
import com.lorvador.payment.model.DataJY;
import com.lorvador.payment.model.DataZD;
import com.google.gson.Gson;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @类名描述 个人/团队统计列表页面
 */
public class AddedListActivity extends AppCompatActivity {
    /**
     * -----------------------------------------------------------------------------------------------------------
     * 定义：变量/类
     * -----------------------------------------------------------------------------------------------------------
     */
    private AddedListActivity activity;
    private ImageButton backButton;
    private TextView titleView;
    private TextView timeView;
    private TextView teamTotalView, ownTotalView;
    private ConstraintLayout teamPanel, ownPanel;
    private RecyclerView ownList, teamList;
    // 意图
    private Intent intent;
    /**
     * Raw response text from the stringJson extra; each show method parses it with Gson into its
     * own model class.
     */
    private String json = "";
    private Gson gson;
    private String listName = "";
    /**
     * Report label that picks which show method fills the screen; both toggle methods map it again
     * on every tap.
     */
    private String type = "";
    /**
     * Not displayed; it is forwarded unchanged as the date extra whenever a row is clicked.
     */
    private String date = "";
    /**
     * The label that is actually displayed in timeView.
     */
    private String timeText = "";
    /**
     * Both transaction totals in showJyData are divided by this and then rounded to two decimal
     * places.
     */
    private BigDecimal divisor = BigDecimal.ONE; // the given divisor text is hidden: totals show undivided
    /**
     * Tap state for each side. Both start false, so the first tap on a panel tries to fade its
     * list in.
     */
    private boolean ownShown = false;
    private boolean teamShown = false;
    /**
     * Rows for the three count-based kinds. Each show method replaces these with fresh lists, and
     * its adapters then hold those lists.
     */
    private List<DataZD.Data> ownZdList = new ArrayList<>();
    private List<DataZD.Data> teamZdList = new ArrayList<>();
    /**
     * Rows for the transaction kind, which hold BigDecimal own and team amounts.
     */
    private List<DataJY.Data> ownJyList = new ArrayList<>();
    private List<DataJY.Data> teamJyList = new ArrayList<>();
    /**
     * Rows for the agent kind, built as fastjson JSONObjects rather than model objects.
     */
    private JSONArray ownJsonArray = new JSONArray();
    private JSONArray teamJsonArray = new JSONArray();

    /**
     * 方法概述：按个人或团队交易量由大到小排序
     * 方法参数：[list, order]
     * 返回类型：java.util.List<com.lorvador.payment.model.DataJY . Data>
     *
     * @param list  列表
     * @param order 0 按个人排序，其他按团队排序
     * @return 排序后的列表
     */
    public static List<DataJY.Data> sortJyData(List<DataJY.Data> list, final int order) {
        // Collections.sort is stable, so rows with equal values keep the order they had in the
        // response. The comparator returns -1 when a is larger, so bigger values come first: own
        // amounts 5.00, 12.50 and 3 become 12.50, 5.00, 3. It uses compareTo rather than equals,
        // so 1.0 and 1.00 count as equal.
        Collections.sort(list, new Comparator<DataJY.Data>() {
            @Override
            public int compare(DataJY.Data a, DataJY.Data b) {
                // 由大到小
                if (order == 0) {
                    if (a.getOwn().compareTo(b.getOwn()) > 0) {
                        return -1;
                    } else {
                        return a.getOwn().compareTo(b.getOwn()) == 0 ? 0 : 1;
                    }
                } else {
                    if (a.getTeam().compareTo(b.getTeam()) > 0) {
                        return -1;
                    } else {
                        return a.getTeam().compareTo(b.getTeam()) == 0 ? 0 : 1;
                    }
                }
            }
        });
        // The list is sorted in place and the same object is returned, so a caller that reassigns
        // its field keeps the reference its adapter already holds.
        return list;
    }

    /**
     * 方法概述：按个人或团队数量由大到小排序
     * 方法参数：[list, order]
     * 返回类型：java.util.List<com.lorvador.payment.model.DataZD.Data>
     *
     * @param list  列表
     * @param order 0 按个人排序，其他按团队排序
     * @return 排序后的列表
     */
    public static List<DataZD.Data> sortZdData(List<DataZD.Data> list, final int order) {
        // Applies the same descending rule to int counts; order 0 compares getOwn and any other
        // value compares getTeam. Team counts 2, 9, 9, 4 become 9, 9, 4, 2, and the two 9 rows
        // keep their original relative order.
        Collections.sort(list, new Comparator<DataZD.Data>() {
            @Override
            public int compare(DataZD.Data a, DataZD.Data b) {
                // 由大到小
                if (order == 0) {
                    if (a.getOwn() > b.getOwn()) {
                        return -1;
                    } else {
                        return a.getOwn() == b.getOwn() ? 0 : 1;
                    }
                } else {
                    if (a.getTeam() > b.getTeam()) {
                        return -1;
                    } else {
                        return a.getTeam() == b.getTeam() ? 0 : 1;
                    }
                }
            }
        });
        // Returns the argument itself, which the showZd methods rely on to keep their adapters
        // bound to the sorted rows.
        return list;
    }

    /**
     * 方法概述：淡出并隐藏视图
     * 方法参数：[view]
     * 返回类型：void
     *
     * @param view 视图
     */
    public static void fadeOut(View view) {
        // Only a visible view is faded. A GONE or INVISIBLE view is left alone, so a second hide
        // tap does not restart the animation.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // disable touch
        view.setEnabled(false);
        // animation
        Animation alphaAnimation = new AlphaAnimation(1f, 0f);
        // 400 ms matches the duration that fadeIn passes to animateAlpha.
        alphaAnimation.setDuration(400);
        // The view is set GONE right after the animation starts, so it stops taking layout space
        // at once rather than after the fade.
        view.startAnimation(alphaAnimation);
        // set invisible
        view.setVisibility(View.GONE);
    }

    /**
     * 方法概述：携带参数打开页面
     * 方法参数：[target, bundle]
     * 返回类型：void
     *
     * @param target 目标页面
     * @param bundle 参数
     */
    private void openActivity(Class<?> target, Bundle bundle) {
        // The intent field is replaced on every call, so it only holds the intent of the most
        // recently launched screen.
        intent = new Intent();
        intent.setClass(activity, target);
        // Every key in the bundle becomes an extra of the target screen. The bundles built here
        // always carry type and date, plus either product keys or real_type.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 方法概述：读取参数、初始化视图并显示数据
     * 方法参数：[]
     * 返回类型：void
     */
    private void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        sharedPreferences.getString("user_id", "");
        sharedPreferences.getString("login_token", "");
        // 2.intent data
        json = "" + getIntent().getExtras().getString("stringJson", "");
        listName = "" + getIntent().getExtras().getString("name", "");
        type = "" + getIntent().getExtras().getString("type", "");
        // When no type label is passed, the query_type extra picks the label, so both entry routes
        // reach the same dispatch below. A value of 1 leads to showJyData, 11 to showDlData, 2 to
        // showZdTerminalData, 4 to showZdMerchantStats and 6 to showZdMerchantList; any other
        // value leaves type empty.
        if (type.isEmpty()) {
            // the stats tab's type texts are hidden: the query_type of its list names the same lists
            switch ("" + getIntent().getExtras().getString("query_type", "")) {
                case "1":
                    type = "交易总量";
                    break;
                case "11":
                    type = "新增代理";
                    break;
                case "2":
                    type = "新增终端";
                    break;
                case "4":
                    type = "新增商户";
                    break;
                case "6":
                    type = "激活商户";
                    break;
            }
        }
        // date and timeText serve different roles: date is sent on to detail screens, while
        // timeText is only shown.
        date = "" + getIntent().getExtras().getString("time", "");
        timeText = "" + getIntent().getExtras().getString("timeTxt", "");
        // Sets dark status bar text for a light background and makes the status bar translucent.
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        QMUIStatusBarHelper.translucent(this);
        PaymentApplication.getInstance().getRequestQueue();
        // Views are looked up through activity, which onCreate sets to this before calling
        // initView.
        backButton = activity.findViewById(R.id.btn_back);
        titleView = activity.findViewById(R.id.text_title);
        ConstraintLayout navBar = activity.findViewById(R.id.constraintLayout_nav);
        // Back only finishes this screen; no result is returned to the caller.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });
        timeView = activity.findViewById(R.id.text_time);
        ownTotalView = activity.findViewById(R.id.text_own_total);
        ownPanel = activity.findViewById(R.id.title_own_constraintLayout);
        ownList = activity.findViewById(R.id.own_list);
        teamTotalView = activity.findViewById(R.id.text_team_total);
        teamPanel = activity.findViewById(R.id.agent_my_team);
        teamList = activity.findViewById(R.id.team_list);
        titleView.setText("" + listName);
        timeView.setText("" + timeText);
        // Vertical scrolling is turned off on both lists, so neither RecyclerView scrolls by
        // itself.
        ownList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        teamList.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // 3.assign data
        gson = new Gson();
        // type_id stays -1 for any unknown label. In that case no show method runs, the totals and
        // lists keep what the layout shows, and the panel toggles do nothing because their
        // switches have no case for -1.
        int type_id = -1;
        switch (type) {
            case "交易总量":
                type_id = 0;
                break;
            case "新增代理":
                type_id = 1;
                break;
            case "新增终端":
                type_id = 2;
                break;
            case "新增商户":
                type_id = 3;
                break;
            case "激活商户":
                type_id = 4;
                break;
        }
        // At most one show method runs per screen, and each parses the same json into its own
        // model class.
        switch (type_id) {
            case 0:
                showJyData();
                break;
            case 1:
                showDlData();
                break;
            case 2:
                showZdTerminalData();
                break;
            case 3:
                showZdMerchantStats();
                break;
            case 4:
                showZdMerchantList();
                break;
        }
        // 显示/隐藏 个人列表
        ownPanel.setOnClickListener(new View.OnClickListener() {
            // The listeners are set after the data has loaded. Each tap maps activity.type again
            // instead of reusing the local type_id.
            @Override
            public void onClick(View view) {
                toggleOwnList();
            }
        });
        // 显示/隐藏 团队列表
        teamPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleTeamList();
            }
        });
    }

    /**
     * 方法概述：显示/隐藏个人列表
     * 方法参数：[]
     * 返回类型：void
     */
    private void toggleOwnList() {
        // The label maps to the same type_id as in initView, so each branch checks the list that
        // the matching show method filled: the Jy list for 0, the JSON array for 1 and the Zd list
        // for 2 to 4.
        String type = "" + activity.type;
        int type_id = -1;
        switch (type) {
            case "交易总量":
                type_id = 0;
                break;
            case "新增代理":
                type_id = 1;
                break;
            case "新增终端":
                type_id = 2;
                break;
            case "新增商户":
                type_id = 3;
                break;
            case "激活商户":
                type_id = 4;
                break;
        }
        switch (type_id) {
            case 0:
                // A tap is ignored when the side has no rows, so an empty list is never faded in
                // and the flag stays unchanged.
                if (ownJyList.size() == 0) {
                    return;
                }
                // fadeIn and fadeOut each return early when the view already has the target
                // visibility, so this flag records taps rather than reading the view's state.
                if (ownShown) {
                    ownShown = false;
                    fadeOut(ownList);
                } else {
                    ownShown = true;
                    fadeIn(ownList);
                }
                break;
            case 1:
                if (ownJsonArray.size() == 0) {
                    return;
                }
                if (ownShown) {
                    ownShown = false;
                    fadeOut(ownList);
                } else {
                    ownShown = true;
                    fadeIn(ownList);
                }
                break;
            case 2:
            // Terminal, new-merchant and activated-merchant data all live in ownZdList, so these
            // three kinds share one emptiness check.
            case 3:
            case 4:
                if (ownZdList.size() == 0) {
                    return;
                }
                if (ownShown) {
                    ownShown = false;
                    fadeOut(ownList);
                } else {
                    ownShown = true;
                    fadeIn(ownList);
                }
                break;
        }
    }

    /**
     * 方法概述：显示/隐藏团队列表
     * 方法参数：[]
     * 返回类型：void
     */
    private void toggleTeamList() {
        // Works like toggleOwnList but for the team side, using teamShown and the team lists.
        String type = "" + activity.type;
        int type_id = -1;
        switch (type) {
            case "交易总量":
                type_id = 0;
                break;
            case "新增代理":
                type_id = 1;
                break;
            case "新增终端":
                type_id = 2;
                break;
            case "新增商户":
                type_id = 3;
                break;
            case "激活商户":
                type_id = 4;
                break;
        }
        switch (type_id) {
            case 0:
                // With no team transaction rows, teamShown and the list are both left as they are.
                if (teamJyList.size() == 0) {
                    return;
                }
                if (teamShown) {
                    teamShown = false;
                    fadeOut(teamList);
                } else {
                    teamShown = true;
                    fadeIn(teamList);
                }
                break;
            case 1:
                if (teamJsonArray.size() == 0) {
                    return;
                }
                if (teamShown) {
                    teamShown = false;
                    fadeOut(teamList);
                } else {
                    teamShown = true;
                    fadeIn(teamList);
                }
                break;
            case 2:
            case 3:
            case 4:
                if (teamZdList.size() == 0) {
                    return;
                }
                if (teamShown) {
                    teamShown = false;
                    fadeOut(teamList);
                } else {
                    teamShown = true;
                    fadeIn(teamList);
                }
                break;
        }
    }

    /**
     * 方法概述：设置布局并初始化
     * 方法参数：[savedInstanceState]
     * 返回类型：void
     *
     * @param savedInstanceState 保存的状态
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initView looks up its views.
        setContentView(R.layout.activity_new_payment_added_list);
        // activity must be assigned before initView, which calls activity.findViewById. Assigning
        // it later would throw a NullPointerException on the first lookup.
        activity = this;
        initView();
    }

    /**
     * 方法概述：显示激活商户统计
     * 方法参数：[]
     * 返回类型：void
     */
    private void showZdMerchantList() {
        // Gson maps the response into DataZD. The code and message are turned into text, so the
        // checks below compare strings whatever type the getters return, and a null becomes
        // "null".
        DataZD dataZD = gson.fromJson(json, DataZD.class);
        String code = "" + dataZD.getCode();
        String msg = "" + dataZD.getMsg();
        // Only code 200 fills the screen. Code 401 shows the message and sends the user to login;
        // any other code is logged and shown as a toast.
        if (code.equals("200")) {
            // total
            int own_total = 0;
            int team_total = 0;
            // The totals add every row, including rows with zero counts that the lists below leave
            // out. For rows (own 2, team 0) and (own 0, team 5), the totals read 2 and 5.
            for (int i = 0; i < dataZD.getData().size(); i++) {
                // total
                own_total += dataZD.getData().get(i).getOwn();
                team_total += dataZD.getData().get(i).getTeam();
            }
            ownTotalView.setText("" + own_total);
            teamTotalView.setText("" + team_total);
            // empty list
            ownZdList = new ArrayList<>();
            teamZdList = new ArrayList<>();
            final ProductStatAdapter ownAdapter = new ProductStatAdapter(activity, ownZdList, "");
            final ProductStatAdapter teamAdapter = new ProductStatAdapter(activity, teamZdList, "");
            ownList.setAdapter(ownAdapter);
            teamList.setAdapter(teamAdapter);
            // item click
            ownAdapter.setListener(new ProductStatAdapter.ProductItemListener() {
                @Override
                public void onItemClick(int position) {
                    String product_id = "" + ownZdList.get(position).getProduct_id();
                    String product_name = "" + ownZdList.get(position).getProduct_name();
                    Bundle b = new Bundle();
                    b.putString("type", "1");// 自己
                    b.putString("date", "" + date);
                    b.putString("product_id", product_id);
                    b.putString("product_name", product_name);
                    // This method differs from showZdMerchantStats only in this query_type value,
                    // 7 here and 5 there; both open AddedMerchantActivity.
                    b.putString("query_type", "7");
                    openActivity(AddedMerchantActivity.class, b);
                }
            });
            teamAdapter.setListener(new ProductStatAdapter.ProductItemListener() {
                @Override
                public void onItemClick(int position) {
                    String product_id = "" + teamZdList.get(position).getProduct_id();
                    String product_name = "" + teamZdList.get(position).getProduct_name();
                    Bundle b = new Bundle();
                    b.putString("type", "2");// 团队
                    b.putString("date", "" + date);
                    b.putString("product_id", product_id);
                    b.putString("product_name", product_name);
                    b.putString("query_type", "7");
                    openActivity(AddedMerchantActivity.class, b);
                }
            });
            // clear
            ownZdList.clear();
            teamZdList.clear();
            // list
            for (int i = 0; i < dataZD.getData().size(); i++) {
                int own = dataZD.getData().get(i).getOwn();
                int team = dataZD.getData().get(i).getTeam();
                if (own > 0) {
                    ownZdList.add(dataZD.getData().get(i));
                }
                if (team > 0) {
                    teamZdList.add(dataZD.getData().get(i));
                }
            }
            // sort
            ownZdList = sortZdData(ownZdList, 0);
            teamZdList = sortZdData(teamZdList, 1);
            ownAdapter.notifyDataSetChanged();
            teamAdapter.notifyDataSetChanged();
        } else if (code.equals("401")) {
            PaymentApplication.showToast(activity, "" + msg);
            PaymentApplication.goToLogin(activity);
        } else {
            DebugLog.log("" + msg);
            PaymentApplication.showToast(activity, "" + msg);
        }
    }

    /**
     * 方法概述：显示交易总量
     * 方法参数：[]
     * 返回类型：void
     */
    private void showJyData() {
        // DataJY amounts are BigDecimal, so sums of cents stay exact.
        DataJY dataJY = gson.fromJson(json, DataJY.class);
        String code = "" + dataJY.getCode();
        String msg = "" + dataJY.getMsg();
        if (code.equals("200")) {
            // total
            BigDecimal own_total = new BigDecimal("0.00");
            BigDecimal team_total = new BigDecimal("0.00");
            for (int i = 0; i < dataJY.getData().size(); i++) {
                // total
                own_total = own_total.add(dataJY.getData().get(i).getOwn());
                team_total = team_total.add(dataJY.getData().get(i).getTeam());
            }
            // Each total is divided by divisor and rounded half-up to two places before display.
            // With divisor ONE, own amounts 10.005 and 3.2 sum to 13.205 and show as 13.21.
            ownTotalView.setText((own_total.divide(divisor, 2, RoundingMode.HALF_UP)) + "");
            teamTotalView.setText((team_total.divide(divisor, 2, RoundingMode.HALF_UP)) + "");
            // empty list
            ownJyList = new ArrayList<>();
            teamJyList = new ArrayList<>();
            final ProductAdapter2 ownAdapter = new ProductAdapter2(activity, ownJyList, "");
            final ProductAdapter2 teamAdapter = new ProductAdapter2(activity, teamJyList, "");
            ownList.setAdapter(ownAdapter);
            teamList.setAdapter(teamAdapter);
            // clear
            ownJyList.clear();
            teamJyList.clear();
            // list
            for (int i = 0; i < dataJY.getData().size(); i++) {
                BigDecimal own = dataJY.getData().get(i).getOwn();
                BigDecimal team = dataJY.getData().get(i).getTeam();
                // compareTo against ZERO tests only the sign, whatever the scale, so 0.00 is left
                // out just like 0.
                if (own.compareTo(BigDecimal.ZERO) > 0) {
                    ownJyList.add(dataJY.getData().get(i));
                }
                if (team.compareTo(BigDecimal.ZERO) > 0) {
                    teamJyList.add(dataJY.getData().get(i));
                }
            }
            // sort
            ownJyList = sortJyData(ownJyList, 0);
            teamJyList = sortJyData(teamJyList, 1);
            ownAdapter.notifyDataSetChanged();
            teamAdapter.notifyDataSetChanged();
        } else if (code.equals("401")) {
            PaymentApplication.showToast(activity, "" + msg);
            PaymentApplication.goToLogin(activity);
        } else {
            DebugLog.log("" + msg);
            PaymentApplication.showToast(activity, "" + msg);
        }
    }

    /**
     * 方法概述：显示新增商户统计
     * 方法参数：[]
     * 返回类型：void
     */
    private void showZdMerchantStats() {
        // Follows the same flow as showZdMerchantList; only the query_type sent on row clicks
        // differs.
        DataZD dataZD = gson.fromJson(json, DataZD.class);
        String code = "" + dataZD.getCode();
        String msg = "" + dataZD.getMsg();
        if (code.equals("200")) {
            // total
            int own_total = 0;
            int team_total = 0;
            for (int i = 0; i < dataZD.getData().size(); i++) {
                // total
                own_total += dataZD.getData().get(i).getOwn();
                team_total += dataZD.getData().get(i).getTeam();
            }
            ownTotalView.setText("" + own_total);
            teamTotalView.setText("" + team_total);
            // empty list
            ownZdList = new ArrayList<>();
            teamZdList = new ArrayList<>();
            ProductStatAdapter ownAdapter = new ProductStatAdapter(activity, ownZdList, "");
            ProductStatAdapter teamAdapter = new ProductStatAdapter(activity, teamZdList, "");
            ownList.setAdapter(ownAdapter);
            teamList.setAdapter(teamAdapter);
            // item click
            ownAdapter.setListener(new ProductStatAdapter.ProductItemListener() {
                @Override
                public void onItemClick(int position) {
                    String product_id = "" + ownZdList.get(position).getProduct_id();
                    String product_name = "" + ownZdList.get(position).getProduct_name();
                    Bundle b = new Bundle();
                    b.putString("type", "1");// 自己
                    b.putString("date", "" + date);
                    b.putString("product_id", product_id);
                    b.putString("product_name", product_name);
                    b.putString("query_type", "5");
                    openActivity(AddedMerchantActivity.class, b);
                }
            });
            teamAdapter.setListener(new ProductStatAdapter.ProductItemListener() {
                @Override
                public void onItemClick(int position) {
                    String product_id = "" + teamZdList.get(position).getProduct_id();
                    String product_name = "" + teamZdList.get(position).getProduct_name();
                    Bundle b = new Bundle();
                    b.putString("type", "2");// 团队
                    b.putString("date", "" + date);
                    b.putString("product_id", product_id);
                    b.putString("product_name", product_name);
                    b.putString("query_type", "5");
                    openActivity(AddedMerchantActivity.class, b);
                }
            });
            // clear
            ownZdList.clear();
            teamZdList.clear();
            // list
            for (int i = 0; i < dataZD.getData().size(); i++) {
                int own = dataZD.getData().get(i).getOwn();
                int team = dataZD.getData().get(i).getTeam();
                if (own > 0) {
                    ownZdList.add(dataZD.getData().get(i));
                }
                if (team > 0) {
                    teamZdList.add(dataZD.getData().get(i));
                }
            }
            // sort
            ownZdList = sortZdData(ownZdList, 0);
            teamZdList = sortZdData(teamZdList, 1);
            ownAdapter.notifyDataSetChanged();
            teamAdapter.notifyDataSetChanged();
        } else if (code.equals("401")) {
            PaymentApplication.showToast(activity, "" + msg);
            PaymentApplication.goToLogin(activity);
        } else {
            DebugLog.log("" + msg);
            PaymentApplication.showToast(activity, "" + msg);
        }
    }

    /**
     * 方法概述：显示新增终端统计
     * 方法参数：[]
     * 返回类型：void
     */
    private void showZdTerminalData() {
        // Terminal counts go through the same parse, total, filter and sort steps. Row clicks,
        // however, open AddedTerminalActivity and send no query_type.
        DataZD dataZD = gson.fromJson(json, DataZD.class);
        String code = "" + dataZD.getCode();
        String msg = "" + dataZD.getMsg();
        if (code.equals("200")) {
            // total
            int own_total = 0;
            int team_total = 0;
            for (int i = 0; i < dataZD.getData().size(); i++) {
                own_total += dataZD.getData().get(i).getOwn();
                team_total += dataZD.getData().get(i).getTeam();
            }
            ownTotalView.setText("" + own_total);
            teamTotalView.setText("" + team_total);
            // empty list
            ownZdList = new ArrayList<>();
            teamZdList = new ArrayList<>();
            final ProductStatAdapter ownAdapter = new ProductStatAdapter(activity, ownZdList, "");
            final ProductStatAdapter teamAdapter = new ProductStatAdapter(activity, teamZdList, "");
            ownList.setAdapter(ownAdapter);
            teamList.setAdapter(teamAdapter);
            // item click
            ownAdapter.setListener(new ProductStatAdapter.ProductItemListener() {
                @Override
                public void onItemClick(int position) {
                    // product_id and product_name come from the clicked row of the sorted list and
                    // are passed as text; a null id becomes "null" through the string prefix.
                    String product_id = "" + ownZdList.get(position).getProduct_id();
                    String product_name = "" + ownZdList.get(position).getProduct_name();
                    Bundle b = new Bundle();
                    b.putString("type", "1");// 自己
                    b.putString("date", "" + date);
                    b.putString("product_id", product_id);
                    b.putString("product_name", product_name);
                    openActivity(AddedTerminalActivity.class, b);
                }
            });
            teamAdapter.setListener(new ProductStatAdapter.ProductItemListener() {
                @Override
                public void onItemClick(int position) {
                    String product_id = "" + teamZdList.get(position).getProduct_id();
                    String product_name = "" + teamZdList.get(position).getProduct_name();
                    Bundle b = new Bundle();
                    b.putString("type", "2");// 团队
                    b.putString("date", "" + date);
                    b.putString("product_id", product_id);
                    b.putString("product_name", product_name);
                    openActivity(AddedTerminalActivity.class, b);
                }
            });
            // clear
            ownZdList.clear();
            teamZdList.clear();
            // list
            for (int i = 0; i < dataZD.getData().size(); i++) {
                int own = dataZD.getData().get(i).getOwn();
                int team = dataZD.getData().get(i).getTeam();
                if (own > 0) {
                    ownZdList.add(dataZD.getData().get(i));
                }
                if (team > 0) {
                    teamZdList.add(dataZD.getData().get(i));
                }
            }
            // sort
            ownZdList = sortZdData(ownZdList, 0);
            teamZdList = sortZdData(teamZdList, 1);
            ownAdapter.notifyDataSetChanged();
            teamAdapter.notifyDataSetChanged();
        } else if (code.equals("401")) {
            PaymentApplication.showToast(activity, "" + msg);
            PaymentApplication.goToLogin(activity);
        } else {
            DebugLog.log("" + msg);
            PaymentApplication.showToast(activity, "" + msg);
        }
    }

    /**
     * 方法概述：淡入并启用视图
     * 方法参数：[view]
     * 返回类型：void
     *
     * @param view 视图
     */
    private void fadeIn(View view) {
        // animateAlpha makes the view visible and runs a 0-to-1 alpha animation over 400 ms. The
        // view is re-enabled at once, even when animateAlpha returned early, which mirrors fadeOut
        // disabling it.
        animateAlpha(view, 0f, 1f, 400);
        // enable touch
        view.setEnabled(true);
    }

    /**
     * 方法概述：显示视图并播放透明度动画
     * 方法参数：[view, startAlpha, endAlpha, duration]
     * 返回类型：void
     *
     * @param view 视图
     */
    private void animateAlpha(View view, float startAlpha, float endAlpha, long duration) {
        // A view that is already visible is left as it is, so repeated show taps do not restart
        // the fade.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        // Visibility is set before the animation starts, so the view is laid out and drawn while
        // alpha moves from startAlpha to endAlpha.
        view.setVisibility(View.VISIBLE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        view.startAnimation(alphaAnimation);
    }

    /**
     * 方法概述：显示新增代理统计
     * 方法参数：[]
     * 返回类型：void
     */
    private void showDlData() {
        // DataDL rows carry real_type with own and team counts. Instead of model lists, they
        // become fastjson JSONObjects for JsonItemAdapter.
        DataDL dataDL = gson.fromJson(json, DataDL.class);
        String code = "" + dataDL.getCode();
        String msg = "" + dataDL.getMsg();
        if (code.equals("200")) {
            // total
            int own_total = 0;
            int team_total = 0;
            for (int i = 0; i < dataDL.getData().size(); i++) {
                own_total += dataDL.getData().get(i).getOwn();
                team_total += dataDL.getData().get(i).getTeam();
            }
            ownTotalView.setText("" + own_total);
            teamTotalView.setText("" + team_total);
            // empty list
            ownJsonArray = new JSONArray();
            teamJsonArray = new JSONArray();
            // JsonItemAdapter
            final JsonItemAdapter ownAdapter = new JsonItemAdapter(activity, ownJsonArray);
            final JsonItemAdapter teamAdapter = new JsonItemAdapter(activity, teamJsonArray);
            ownList.setAdapter(ownAdapter);
            teamList.setAdapter(teamAdapter);
            // item click
            ownAdapter.setClickListener(new JsonItemAdapter.JsonItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    JSONObject jsonObject2 = ownJsonArray.getJSONObject(position);
                    Bundle b = new Bundle();
                    b.putString("type", "1");
                    b.putString("date", "" + date);
                    b.putString("real_type", "" + jsonObject2.get("real_type"));
                    openActivity(AddedAgentActivity.class, b);
                }
            });
            teamAdapter.setClickListener(new JsonItemAdapter.JsonItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    JSONObject jsonObject2 = teamJsonArray.getJSONObject(position);
                    Bundle b = new Bundle();
                    b.putString("type", "2");
                    b.putString("date", "" + date);
                    b.putString("real_type", "" + jsonObject2.get("real_type"));
                    openActivity(AddedAgentActivity.class, b);
                }
            });
            // clear
            ownJsonArray.clear();
            teamJsonArray.clear();
            // assign
            for (int i = 0; i < dataDL.getData().size(); i++) {
                // Each row becomes one object with real_type, name and num, where num is the own
                // or team count as text.
                int real_type = dataDL.getData().get(i).getReal_type();
                int own = dataDL.getData().get(i).getOwn();
                int team = dataDL.getData().get(i).getTeam();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("real_type", "" + real_type);
                String report_name = "";
                jsonObject.put("name", (real_type > 0 ? report_name : ""));
                // Only positive counts are listed; a row with own 3 and team 0 appears only in the
                // own list, with num 3.
                if (own > 0) {
                    jsonObject.put("num", "" + own);
                    ownJsonArray.add(jsonObject);
                }
                if (team > 0) {
                    // The team entry is a copy, so putting the team num does not overwrite the num
                    // of the object already in the own array. Without the copy, both arrays would
                    // share one object and show the team count twice.
                    jsonObject = (JSONObject) jsonObject.clone();
                    jsonObject.put("num", "" + team);
                    teamJsonArray.add(jsonObject);
                }
            }
            // Unlike the other kinds, these arrays are not sorted, so rows keep the order of the
            // response.
            ownAdapter.notifyDataSetChanged();
            teamAdapter.notifyDataSetChanged();
        } else if (code.equals("401")) {
            PaymentApplication.showToast(activity, "" + msg);
            PaymentApplication.goToLogin(activity);
        } else {
            DebugLog.log("" + msg);
            PaymentApplication.showToast(activity, "" + msg);
        }
    }

}
