/*
 * Shows a signed-in user's transaction statistics for one day or one month: a bar chart of recent
 * totals, a summed amount, several counts and an earnings total, and each of the six cards opens a
 * detail screen with the raw response it was built from. Picking a date or month, pulling to
 * refresh, or the fragment becoming visible or starting while no chart is loaded starts one chain
 * of POST requests to the same endpoint. In that chain each non-empty response is parsed and
 * rendered and then triggers the next query_type: 9 for a day or 10 for a month, then 1, 11, 2, 4,
 * 6 and 8. The chain shares the selected date, the mode, the stored responses and the chart totals
 * through fields, and only its last step closes the loading dialog and reports a successful
 * refresh.
 */
package com.lorvador.payment.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.activity.AddedEarnActivity;
import com.lorvador.payment.activity.AddedListActivity;
import com.lorvador.payment.custom.TextEditUtil;
import com.lorvador.payment.model.DataChart;
import com.lorvador.payment.model.DataDL;
import com.lorvador.payment.model.DataJY;
import com.lorvador.payment.model.DataSY;
import com.lorvador.payment.model.DataZD;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;
import cn.qqtheme.framework.picker.DatePicker;

/**
 * isPrepared turns true only through setUserVisibleHint, so onStart loads nothing until that hint
 * has been delivered with true at least once.
 */
public class TransactionStatsFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in onViewCreated from getActivity() and null before that; preference reads, toasts,
     * dialogs, drawables and the request Cookie header all go through it.
     */
    private Activity mActivity;
    /**
     * Inflated on the first call and kept, so onCreateView hands back the same view tree on later
     * calls instead of inflating again.
     */
    private View mView;

    /**
     * Filled by the one-shot layout listener in initViews and stays 0 until the chart container
     * has been laid out.
     */
    private int chartHeight;//chart高度

    /**
     * Reread from preferences in onStart and setUserVisibleHint; an empty value in either one
     * stops automatic loading there and is posted as-is by requestStats.
     */
    private String userId = "";//用户ID
    private String loginToken = "";//登录token

    /**
     * Changed only by setUserVisibleHint; while it is false onStart sends no requests.
     */
    private boolean isPrepared = false;//fragment对用户可见

    private TextView tvTabDay;
    private LinearLayout llTabDay;
    private TextView tvTabMonth;
    private LinearLayout llTabMonth;

    private TextView tvTotal;
    private TextView tvMoney;
    private ConstraintLayout clTotal;
    private TextView tvName;
    private TextView tvNum;
    private ConstraintLayout clName;
    private TextView tvName2;
    private TextView tvNum2;
    private ConstraintLayout clNum2;
    private TextView tvNum3;
    private TextView tvNum4;
    private ConstraintLayout clNum3;
    private TextView tvNum5;
    private TextView tvNum6;
    private ConstraintLayout clNum4;
    private TextView tvVolume2;
    private TextView tvNum20;
    private ConstraintLayout clNum5;
    private TextView tvDayHint2;
    private TextView tvDayHint1;

    /**
     * Held as year-month-day in day mode and as year-month in month mode; it is posted as the date
     * parameter, and its last two characters serve as the month label on refresh.
     */
    private String selectedDate = "";//选择的日期
    /**
     * Set in the picker callbacks after the request has started; onRefresh, onStart and
     * setUserVisibleHint read it to choose which chain to restart.
     */
    private int queryType = 0;//0：天交易量；1：月交易量

    /**
     * Recomputed by both chart handlers from the largest total; the four axis labels show one,
     * two, three and four times this value.
     */
    private int maxScale = 1;//刻度单位
    private BigDecimal divider = BigDecimal.ONE; // the given divider text is hidden: amounts show undivided
    /**
     * Reassigned to a new Intent on every openDetail call, so no extras carry over from one launch
     * to the next.
     */
    private Intent intent;

    /**
     * Holds the entries of the last chart response with code 200; onStart and setUserVisibleHint
     * treat a non-empty list as already loaded and skip the request chain.
     */
    private List<DataChart.Data> listChart;
    /**
     * Chart totals in response order, used only to find the largest value for the axis and the bar
     * scale.
     */
    private List<BigDecimal> datas;
    /**
     * Per-column totals, column i matching chart entry i; each feeds both the amount text under a
     * bar and that bar's height.
     */
    private double total0 = 0;
    private double total1 = 0;
    private double total2 = 0;
    private double total3 = 0;
    private double total4 = 0;
    private double total5 = 0;
    private double total6 = 0;
    private Calendar calendar;
    private Bundle bundle;

    /**
     * Raw bodies of the last responses with code 200 for query_type 1, 11, 2, 4, 6 and 8 in this
     * order; a card shows only a toast while its string is empty, and otherwise hands the string
     * to its detail screen.
     */
    private String jsonTotal = "";
    private String jsonDL = "";
    private String jsonZD2 = "";
    private String jsonZD3 = "";
    private String jsonZD4 = "";
    private String jsonSY = "";

    private TextView tvTime;
    private SmartRefreshLayout mSmartRefreshLayout;

    private TextView tvScale4;
    private TextView tvScale3;
    private TextView tvScale2;
    private TextView tvScale1;
    private LinearLayout lLayout;
    private ImageView iImage0;
    private TextView tText0;
    private TextView tMoney0;
    private ImageView iImage1;
    private TextView tText1;
    private TextView tMoney1;
    private ImageView iImage2;
    private TextView tText2;
    private TextView tMoney2;
    private ImageView iImage3;
    private TextView tText3;
    private TextView tMoney3;
    private ImageView iImage4;
    private TextView tText4;
    private TextView tMoney4;
    private ImageView iImage5;
    private TextView tText5;
    private TextView tMoney5;
    private ImageView iImage6;
    private TextView tText6;
    private TextView tMoney6;
    private RelativeLayout text2;

    /**
     * A new picker is built on every tab click and replaces the previous one in this field.
     */
    private DatePicker myPickerView;


    //**************************************************
    private StringRequest request;
    /**
     * The application's shared Volley queue; Volley runs the request off the main thread and
     * delivers both listeners back on it.
     */
    private RequestQueue requestQueue;
    /**
     * One Gson instance parses every response type in the handlers below.
     */
    private Gson gson;
    /**
     * Only one loading dialog is tracked; showLoading dismisses the current one before creating
     * the next.
     */
    private Dialog dialog;

    /**
     * Called from onViewCreated, so it runs again whenever the view is created; it then replaces
     * listChart and datas with empty lists, which lets onStart reload a recreated view. It reads
     * credentials, binds views, routes tab and card clicks to onClick, sets yesterday as the
     * default date and installs the pull-to-refresh handler.
     */
    private void initViews(View v) {
        SharedPreferences preferences = mActivity.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = preferences.getString("user_id", "");
        loginToken = preferences.getString("login_token", "");
        preferences.getString("user_img", "");
        preferences.getString("user_name", "");
        preferences.getString("user_phone", "");

        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        gson = new Gson();
        listChart = new ArrayList<DataChart.Data>();
        datas = new ArrayList<BigDecimal>();

        ImageButton imgBack = v.findViewById(R.id.imgBack);
        TextView tvTitle = v.findViewById(R.id.tvTitle);
        TextView tvTransaction = v.findViewById(R.id.tvTransaction);
        ConstraintLayout clTime = v.findViewById(R.id.clTime);

        tvTabDay = v.findViewById(R.id.tvDay1);//日
        llTabDay = v.findViewById(R.id.llTab1);//日tab
        tvTabMonth = v.findViewById(R.id.tvDay2);//月
        llTabMonth = v.findViewById(R.id.llTab2);//月tab

        tvTotal = v.findViewById(R.id.tvTotal);
        tvMoney = v.findViewById(R.id.tvMoney);
        clTotal = v.findViewById(R.id.clTotal);
        tvName = v.findViewById(R.id.tvName);
        tvNum = v.findViewById(R.id.tvNum);
        clName = v.findViewById(R.id.clName);
        tvName2 = v.findViewById(R.id.tvName2);
        tvNum2 = v.findViewById(R.id.tvNum2);
        clNum2 = v.findViewById(R.id.clNum2);
        tvNum3 = v.findViewById(R.id.tvNum3);
        tvNum4 = v.findViewById(R.id.tvNum4);
        clNum3 = v.findViewById(R.id.clNum3);
        tvNum5 = v.findViewById(R.id.tvNum5);
        tvNum6 = v.findViewById(R.id.tvNum6);
        clNum4 = v.findViewById(R.id.clNum4);
        tvVolume2 = v.findViewById(R.id.tvVolume2);
        tvNum20 = v.findViewById(R.id.tvNum20);
        clNum5 = v.findViewById(R.id.layoutSY);
        tvDayHint2 = v.findViewById(R.id.TxtRangeType);
        tvDayHint1 = v.findViewById(R.id.TxtRange);

        LinearLayout llScale = v.findViewById(R.id.llScale);//表格大刻度
        tvScale4 = v.findViewById(R.id.tvScale4);//大刻度4
        tvScale3 = v.findViewById(R.id.tvScale3);//大刻度3
        tvScale2 = v.findViewById(R.id.tvScale2);//大刻度2
        tvScale1 = v.findViewById(R.id.tvScale1);//大刻度1
        TextView tvMoneyAll = v.findViewById(R.id.tvAllMoney);
        lLayout = v.findViewById(R.id.lLayout);//图表
        iImage0 = v.findViewById(R.id.iImage0);
        tText0 = v.findViewById(R.id.tText0);
        tMoney0 = v.findViewById(R.id.tMoney0);
        iImage1 = v.findViewById(R.id.iImage1);
        tText1 = v.findViewById(R.id.tText1);
        tMoney1 = v.findViewById(R.id.tMoney1);
        iImage2 = v.findViewById(R.id.iImage2);
        tText2 = v.findViewById(R.id.tText2);
        tMoney2 = v.findViewById(R.id.tMoney2);
        iImage3 = v.findViewById(R.id.iImage3);
        tText3 = v.findViewById(R.id.tText3);
        tMoney3 = v.findViewById(R.id.tMoney3);
        iImage4 = v.findViewById(R.id.iImage4);
        tText4 = v.findViewById(R.id.tText4);
        tMoney4 = v.findViewById(R.id.tMoney4);
        iImage5 = v.findViewById(R.id.iImage5);
        tText5 = v.findViewById(R.id.tText5);
        tMoney5 = v.findViewById(R.id.tMoney5);
        iImage6 = v.findViewById(R.id.iImage6);
        tText6 = v.findViewById(R.id.tText6);
        tMoney6 = v.findViewById(R.id.tMoney6);
        text2 = v.findViewById(R.id.text2);
        tvTime = v.findViewById(R.id.tvTime2);

        mSmartRefreshLayout = v.findViewById(R.id.smartRefreshLayout);

        // The two tabs open pickers and the six cards open details; every click is dispatched by
        // view id in onClick.
        llTabDay.setOnClickListener(this);
        llTabMonth.setOnClickListener(this);
        clTotal.setOnClickListener(this);
        clName.setOnClickListener(this);
        clNum2.setOnClickListener(this);
        clNum3.setOnClickListener(this);
        clNum4.setOnClickListener(this);
        clNum5.setOnClickListener(this);


        // Captured once per view creation; both pickers take the current year, month and day from
        // it for their range end and their initial wheel position.
        calendar = Calendar.getInstance();
        Calendar ca = new GregorianCalendar();
        Date d = new Date();
        ca.setTime(d);
        // Yesterday is the default day, so the first load in day mode asks for the previous day's
        // stats.
        ca.add(Calendar.DAY_OF_MONTH, -1);
        // This dash-separated year-month-day string is what gets posted as the date; the visible
        // label uses TextEditUtil's own format of the same calendar.
        selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(ca.getTime());
        tvTime.setText(TextEditUtil.CalendarToString(ca, "") + "");

        // The container height is known only after layout, so it is read in the first global
        // layout pass rather than here.
        lLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first keeps chartHeight from being recomputed on every
                // later layout pass.
                lLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The usable bar height is the container height less 15 dp as converted by dpToPx;
                // bars are scaled against this value in the chart handlers.
                chartHeight = lLayout.getHeight() - PaymentApplication.dpToPx(mActivity, 15.0F);
            }
        });

        // Pull-to-refresh only, loading more is turned off, and the classic header shows the time
        // of the last refresh.
        mSmartRefreshLayout.setEnableRefresh(true);
        mSmartRefreshLayout.setEnableLoadMore(false);
        com.scwang.smartrefresh.layout.header.ClassicsHeader header = new com.scwang.smartrefresh.layout.header.ClassicsHeader(mActivity);
        header.setEnableLastTime(true);
        mSmartRefreshLayout.setRefreshHeader(header);
        mSmartRefreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                // Restarts the chain for the mode currently shown; the chain ends the refresh with
                // finishRefresh(true) after its last step, or with finishRefresh(false) on an
                // empty body or a request error.
                if (queryType == 0) {
                    requestDayStats(selectedDate);
                } else {
                    // In month mode selectedDate ends with the month string from the picker, so a
                    // value ending in 05 passes 05 as the label for the card titles.
                    showMonthTab(selectedDate, selectedDate.substring(selectedDate.length() - 2) + "");
                }
            }
        });

    }

    /**
     * open
     */
    private void openDetail(Class<?> cls, Bundle bundle) {
        // Launches cls explicitly with the extras that onClick built for the tapped card.
        intent = new Intent();
        intent.setClass(mActivity, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Inflation happens at most once; the views are bound separately in onViewCreated, which runs
     * after this returns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_transaction_left, container, false);
        }
        return mView;
    }

    /**
     * Reloads on start only when the fragment is marked visible, both credentials are present and
     * no chart has been loaded, so returning to an already loaded screen sends no requests.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isPrepared) {
            try {
                // Credentials are reread on each start so that values stored after initViews ran
                // are the ones posted.
                SharedPreferences preferences = mActivity.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
                userId = preferences.getString("user_id", "");
                loginToken = preferences.getString("login_token", "");
            } catch (Exception e) {
                userId = "";
                loginToken = "";
            }
            if (userId.isEmpty() || loginToken.isEmpty()) {
                return;
            }
            // A filled chart list skips the reload; the chart handlers fill it only on code 200,
            // so a failed chart step leaves it empty and the next start tries again.
            if (listChart.size() > 0) {
                return;
            } else {
                if (queryType == 0) {
                    requestDayStats(selectedDate);
                } else {
                    showMonthTab(selectedDate, selectedDate.substring(selectedDate.length() - 2) + "");
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mActivity has to be set before initViews, which reads preferences, loads drawables and
        // builds the refresh header with it.
        mActivity = getActivity();
        initViews(view);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible marks the fragment prepared and loads the current mode if nothing is
        // loaded yet; becoming hidden clears isPrepared so onStart stays idle.
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            isPrepared = true;
            // If this runs before onViewCreated, mActivity is still null; the resulting exception
            // lands in the catch, the credentials become empty and the method returns before
            // listChart, also still null then, is read.
            try {
                SharedPreferences preferences = mActivity.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
                userId = preferences.getString("user_id", "");
                loginToken = preferences.getString("login_token", "");
                preferences.getString("user_img", "");
                preferences.getString("user_name", "");
                preferences.getString("user_phone", "");
            } catch (Exception e) {
                userId = "";
                loginToken = "";
            }
            if (userId.isEmpty() || loginToken.isEmpty()) {
                return;
            }
            if (listChart.size() > 0) {
                return;
            } else {
                if (queryType == 0) {
                    requestDayStats(selectedDate);
                } else {
                    showMonthTab(selectedDate, selectedDate.substring(selectedDate.length() - 2) + "");
                }
            }
        } else {
            isPrepared = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id: the two tabs open pickers, five cards open AddedListActivity and
        // the earnings card opens AddedEarnActivity, each card passing its stored raw response,
        // its own title, selectedDate and the shown time text.
        switch (v.getId()) {
            case R.id.llTab1://日
                showDayPicker();
                break;
            case R.id.llTab2://月
                showMonthPicker();
                break;
            case R.id.clTotal:
                // An empty string means the query behind this card has not returned code 200 yet,
                // so only a toast is shown and nothing is opened.
                if (jsonTotal.isEmpty()) {
                    PaymentApplication.showToast(mActivity, "");
                    return;
                } else {
                    bundle = new Bundle();
                    bundle.putString("type", "");
                    bundle.putString("stringJson", jsonTotal + "");
                    // The query_type in each bundle matches the request type whose body is stored
                    // for that card: 1 here, then 11, 2, 4 and 6 for the other list cards.
                    bundle.putString("query_type", "1");
                    bundle.putString("name", tvTotal.getText() + "");
                    bundle.putString("time", selectedDate + "");
                    bundle.putString("timeTxt", tvTime.getText() + "");
                    openDetail(AddedListActivity.class, bundle);
                }
                break;
            case R.id.clName:
                if (jsonDL.isEmpty()) {
                    PaymentApplication.showToast(mActivity, "");
                    return;
                } else {
                    bundle = new Bundle();
                    bundle.putString("name", tvName.getText() + "");
                    bundle.putString("stringJson", jsonDL + "");
                    bundle.putString("query_type", "11");
                    bundle.putString("type", "");
                    bundle.putString("time", selectedDate + "");
                    bundle.putString("timeTxt", tvTime.getText() + "");
                    openDetail(AddedListActivity.class, bundle);
                }
                break;
            case R.id.clNum2:
                if (jsonZD2.isEmpty()) {
                    PaymentApplication.showToast(mActivity, "");
                    return;
                } else {
                    bundle = new Bundle();
                    bundle.putString("name", tvName2.getText() + "");
                    bundle.putString("stringJson", jsonZD2 + "");
                    bundle.putString("query_type", "2");
                    bundle.putString("type", "");
                    bundle.putString("time", selectedDate + "");
                    bundle.putString("timeTxt", tvTime.getText() + "");
                    openDetail(AddedListActivity.class, bundle);
                }
                break;
            case R.id.clNum3:
                if (jsonZD3.isEmpty()) {
                    PaymentApplication.showToast(mActivity, "");
                    return;
                } else {
                    bundle = new Bundle();
                    bundle.putString("name", tvNum3.getText() + "");
                    bundle.putString("stringJson", jsonZD3 + "");
                    bundle.putString("query_type", "4");
                    bundle.putString("type", "");
                    bundle.putString("time", selectedDate + "");
                    bundle.putString("timeTxt", tvTime.getText() + "");
                    openDetail(AddedListActivity.class, bundle);
                }
                break;
            case R.id.clNum4:
                if (jsonZD4.isEmpty()) {
                    PaymentApplication.showToast(mActivity, "");
                    return;
                } else {
                    bundle = new Bundle();
                    bundle.putString("name", tvNum5.getText() + "");
                    bundle.putString("stringJson", jsonZD4 + "");
                    bundle.putString("query_type", "6");
                    bundle.putString("type", "");
                    bundle.putString("time", selectedDate + "");
                    bundle.putString("timeTxt", tvTime.getText() + "");
                    openDetail(AddedListActivity.class, bundle);
                }
                break;
            // The earnings card sends no query_type and opens a different activity from the other
            // five cards.
            case R.id.layoutSY:
                if (jsonSY.isEmpty()) {
                    PaymentApplication.showToast(mActivity, "");
                    return;
                } else {
                    bundle = new Bundle();
                    bundle.putString("name", tvVolume2.getText() + "");
                    bundle.putString("stringJson", jsonSY + "");
                    bundle.putString("type", "");
                    bundle.putString("time", selectedDate + "");
                    bundle.putString("timeTxt", tvTime.getText() + "");
                    openDetail(AddedEarnActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * 月交易量
     */
    private void showMonthTab(String db, String day) {
        // Switches the tab styling to month mode, writes the month label into the six card titles,
        // clears both range hints and starts the chain with the month chart query 10; the dialog
        // opened here is closed by the chain's last step, an empty body, an error or a chain
        // stopped by the finishing check.
        showLoading();
        tvTabDay.setTextColor(getResources().getColor(R.color.common_sys_color));
        tvTabDay.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_right_2), null);
        tvTabMonth.setTextColor(getResources().getColor(R.color.black_26));
        tvTabMonth.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_right), null);

        // day holds the month string chosen or cut from selectedDate, such as 05, not a day
        // number.
        tvTotal.setText(day + "");
        tvName.setText(day + "");
        tvName2.setText(day + "");
        tvNum3.setText(day + "");
        tvNum5.setText(day + "");
        tvVolume2.setText(day + "");
        tvDayHint1.setText("");
        tvDayHint2.setText("");

        requestStats(db, 10);
    }

    /**
     * 天交易量
     */
    private void requestDayStats(String db) {
        // Day-mode counterpart of showMonthTab: the tab styling is swapped back, tvTotal gets a
        // fixed title, the other titles and hints are cleared, and the chain starts with chart
        // query 9, whose handler fills up to seven columns.
        showLoading();
        tvTabDay.setTextColor(getResources().getColor(R.color.black_26));
        tvTabDay.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_right), null);
        tvTabMonth.setTextColor(getResources().getColor(R.color.common_sys_color));
        tvTabMonth.setCompoundDrawablesWithIntrinsicBounds(null, null, mActivity.getResources().getDrawable(R.drawable.ic_right_2), null);

        tvTotal.setText("\u5f53\u65e5\u4ea4\u6613\u603b\u91cf");
        tvName.setText("");
        tvName2.setText("");
        tvNum3.setText("");
        tvNum5.setText("");
        tvVolume2.setText("");
        tvDayHint1.setText("");
        tvDayHint2.setText("");

        requestStats(db, 9);
    }

    /**
     * 按query_type查询交易数据，每次成功响应后依次发起下一类查询
     */
    private void requestStats(final String db, final int type) {
        // Checked before each step, so a chain stops at its next request once the activity is
        // finishing and closes the open dialog instead of leaving it up.
        if (mActivity.isFinishing()) { // a 401 has sent the user to sign in again
            dismissLoading();
            return;
        }
        // The switch below fixes the order of steps: 9 or 10, then 1, 11, 2, 4, 6 and 8, with 8
        // the only step that ends the chain on success. A step advances whenever its body is
        // non-empty, whatever result code the server sends, because the handlers only toast or log
        // on a code other than 200.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "inquiryTransaction.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty or null body closes the dialog and fails the refresh here; the
                        // matching case below then skips its handler, shows its toast, breaks and
                        // the body is logged.
                        if (response == null || response.equals("")) {
                            dismissLoading();
                            mSmartRefreshLayout.finishRefresh(false);
                        }
                        // Each case handles the body for the type this request carried and then
                        // calls requestStats with the next type; an unknown type returns without
                        // logging.
                        switch (type) {
                            case 1:
                                if (response != null && !response.equals("")) {
                                    handleTransactionResponse(response);
                                    requestStats(db, 11);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "");
                                break;
                            case 2:
                                if (response != null && !response.equals("")) {
                                    handleOwnCountResponse(response);
                                    requestStats(db, 4);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "");
                                break;
                            case 4:
                                if (response != null && !response.equals("")) {
                                    handleTeamResponse(response);
                                    requestStats(db, 6);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "");
                                break;
                            case 6:
                                if (response != null && !response.equals("")) {
                                    handleZdCountResponse(response);
                                    requestStats(db, 8);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "");
                                break;
                            case 8:
                                if (response != null && !response.equals("")) {
                                    handleEarnResponse(response);
                                    // The last step: no further request is made, so the dialog is
                                    // closed and the refresh is reported as successful here.
                                    dismissLoading();
                                    mSmartRefreshLayout.finishRefresh(true);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "");
                                break;
                            case 9:
                                if (response != null && !response.equals("")) {
                                    // Day chart first, then the amount query; the month path at
                                    // type 10 joins the same sequence at type 1.
                                    handleChartResponse(response);
                                    requestStats(db, 1);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "\u67e5\u8be2\u8fd17\u5929\u4ea4\u6613\u5931\u8d25");
                                break;
                            case 10:
                                if (response != null && !response.equals("")) {
                                    handleDayChartResponse(response);
                                    requestStats(db, 1);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "");
                                break;
                            case 11:
                                if (response != null && !response.equals("")) {
                                    handleDownlineResponse(response);
                                    requestStats(db, 2);
                                    return;
                                }
                                PaymentApplication.showToast(mActivity, "\u67e5\u8be2\u7528\u6237\u6570\u91cf\u5931\u8d25");
                                break;
                            default:
                                return;
                        }
                        // Reached only after a case breaks on an empty body.
                        DebugLog.log("" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network or HTTP failure ends the chain at this step; the dialog is
                        // closed, the refresh fails and the error is passed to the application's
                        // handler along with the activity.
                        dismissLoading();
                        mSmartRefreshLayout.finishRefresh(false);
                        PaymentApplication.getInstance().handleRequestError(mActivity, error);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                // The cookie stored under my_Cookie in the lorvador.cookies preferences is read
                // fresh for every step and sent with it.
                headers.put("Cookie", mActivity.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE).getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Every step posts the same user_id, login_token and date and differs only in
                // query_type; db is captured when the chain starts, so a later pick does not
                // change the date of steps still pending.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("date", db);
                params.put("query_type", "" + type);
                return params;
            }
        };
        // A 120-second timeout with no retries: a slow step fails once through the error listener
        // instead of being sent again.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        requestQueue.add(request);
    }

    /**
     * 处理近7天图表数据
     */
    private void handleChartResponse(String response) {
        // Parses the day chart body and, on code 200, replaces listChart, shows the text2 row,
        // fills up to seven labelled columns, derives the axis unit and sizes each bar; a 401 and
        // other codes only show or log the server message.
        DataChart dataChart = gson.fromJson(response, DataChart.class);
        String result_code = dataChart.getCode() + "";
        String result_msg = dataChart.getMsg() + "";
        if (result_code.equals("200")) {
            listChart.clear();
            listChart.addAll(dataChart.getData());

            text2.setVisibility(View.VISIBLE);
            datas.clear();
            for (int i = 0; i < listChart.size(); i++) {
                datas.add(listChart.get(i).getTotal());
                String time = listChart.get(i).getDate();
                // Date strings of ten or more characters are cut to their last two characters for
                // the column label; shorter ones are shown whole.
                if (time.length() > 9) {
                    String month = time.substring(time.length() - 2) + "";
                    time = month + "";
                }
                BigDecimal bd;
                // Only indices 0 to 6 have a column; further entries still go into datas and so
                // count toward the maximum.
                switch (i) {
                    case 0:
                        tText0.setText(time + "");
                        total0 = listChart.get(i).getTotal().doubleValue();
                        // The total goes to double and back to BigDecimal, then is rounded to two
                        // places half-up; with divider ONE this only rounds, so 1234.567 shows as
                        // 1234.57.
                        bd = new BigDecimal(total0);
                        tMoney0.setText("" + bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 1:
                        tText1.setText(time);
                        total1 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total1);
                        tMoney1.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 2:
                        tText2.setText(time);
                        total2 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total2);
                        tMoney2.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 3:
                        tText3.setText(time);
                        total3 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total3);
                        tMoney3.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 4:
                        tText4.setText(time);
                        total4 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total4);
                        tMoney4.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 5:
                        tText5.setText(time);
                        total5 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total5);
                        tMoney5.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 6:
                        tText6.setText(time);
                        total6 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total6);
                        tMoney6.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                }
            }

            // max stays 0 for an empty list or when no total is above 0.
            double max = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).doubleValue() > max) {
                    max = datas.get(i).doubleValue();
                }
            }
            //刻度单位
            maxScale = (int) ((max / 10000) + 4) / 4;

            // The unit rounds max / 10000 + 4 down to an integer and divides it by 4 in integer
            // arithmetic: max 55000 gives 9.5, then 9, then 2, so the labels read 2, 4, 6 and 8;
            // max 0 gives 4 / 4 = 1.
            tvScale1.setText(maxScale + "");
            tvScale2.setText((maxScale + maxScale) + "");
            tvScale3.setText((maxScale + maxScale + maxScale) + "");
            tvScale4.setText((maxScale + maxScale + maxScale + maxScale) + "");

            // The bar scale uses max plus 40000, so for a positive max the tallest bar stays below
            // chartHeight: with max 55000 and chartHeight 380, maxH is 95000 / 380 = 250 per pixel
            // and a 55000 total gets a 220 px bar.
            max = max + 40000;
            // While chartHeight is still 0, maxH becomes infinite for any positive max and every
            // bar height truncates to 0.
            double maxH = max / (double) chartHeight;

            // Each height is truncated toward zero to whole pixels before the layout params are
            // applied back to the bar image.
            ViewGroup.LayoutParams lp0 = iImage0.getLayoutParams();
            lp0.height = (int) (total0 / maxH);
            iImage0.setLayoutParams(lp0);

            ViewGroup.LayoutParams lp1 = iImage1.getLayoutParams();
            lp1.height = (int) (total1 / maxH);
            iImage1.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = iImage2.getLayoutParams();
            lp2.height = (int) (total2 / maxH);
            iImage2.setLayoutParams(lp2);

            ViewGroup.LayoutParams lp3 = iImage3.getLayoutParams();
            lp3.height = (int) (total3 / maxH);
            iImage3.setLayoutParams(lp3);

            ViewGroup.LayoutParams lp4 = iImage4.getLayoutParams();
            lp4.height = (int) (total4 / maxH);
            iImage4.setLayoutParams(lp4);

            ViewGroup.LayoutParams lp5 = iImage5.getLayoutParams();
            lp5.height = (int) (total5 / maxH);
            iImage5.setLayoutParams(lp5);

            ViewGroup.LayoutParams lp6 = iImage6.getLayoutParams();
            lp6.height = (int) (total6 / maxH);
            iImage6.setLayoutParams(lp6);

        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    /**
     * 处理月图表数据
     */
    private void handleDayChartResponse(String response) {
        // Same flow as handleChartResponse for the month chart fetched with type 10, except that
        // it hides text2 and fills only six columns, indices 0 to 5.
        DataChart dataChart = gson.fromJson(response, DataChart.class);
        String result_code = dataChart.getCode() + "";
        String result_msg = dataChart.getMsg() + "";
        if (result_code.equals("200")) {
            listChart.clear();
            listChart.addAll(dataChart.getData());

            text2.setVisibility(View.GONE);
            datas.clear();
            for (int i = 0; i < listChart.size(); i++) {
                datas.add(listChart.get(i).getTotal());
                String time = listChart.get(i).getDate();
                // Only date strings of seven or eight characters are cut to their last two
                // characters; other lengths are shown whole.
                if (time.length() < 9 && time.length() > 6) {
                    String month = time.substring(time.length() - 2) + "";
                    time = month + "";
                }
                BigDecimal bd;
                switch (i) {
                    case 0:
                        tText0.setText(time + "");
                        total0 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total0);
                        tMoney0.setText("" + bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 1:
                        tText1.setText(time);
                        total1 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total1);
                        tMoney1.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 2:
                        tText2.setText(time);
                        total2 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total2);
                        tMoney2.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 3:
                        tText3.setText(time);
                        total3 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total3);
                        tMoney3.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 4:
                        tText4.setText(time);
                        total4 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total4);
                        tMoney4.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                    case 5:
                        tText5.setText(time);
                        total5 = listChart.get(i).getTotal().doubleValue();
                        bd = new BigDecimal(total5);
                        tMoney5.setText(bd.divide(divider, 2, RoundingMode.HALF_UP) + "");
                        break;
                }
            }

            double max = 0;
            for (int i = 0; i < datas.size(); i++) {
                if (datas.get(i).doubleValue() > max) {
                    max = datas.get(i).doubleValue();
                }
            }
            //刻度单位
            maxScale = (int) ((max / 10000) + 4) / 4;

            // The axis unit and the bar scale use the same arithmetic as the day chart, with max
            // plus 40000 spread over chartHeight.
            tvScale1.setText(maxScale + "");
            tvScale2.setText((maxScale + maxScale) + "");
            tvScale3.setText((maxScale + maxScale + maxScale) + "");
            tvScale4.setText((maxScale + maxScale + maxScale + maxScale) + "");

            max = max + 40000;
            double maxH = max / (double) chartHeight;

            ViewGroup.LayoutParams lp0 = iImage0.getLayoutParams();
            lp0.height = (int) (total0 / maxH);
            iImage0.setLayoutParams(lp0);

            ViewGroup.LayoutParams lp1 = iImage1.getLayoutParams();
            lp1.height = (int) (total1 / maxH);
            iImage1.setLayoutParams(lp1);

            ViewGroup.LayoutParams lp2 = iImage2.getLayoutParams();
            lp2.height = (int) (total2 / maxH);
            iImage2.setLayoutParams(lp2);

            ViewGroup.LayoutParams lp3 = iImage3.getLayoutParams();
            lp3.height = (int) (total3 / maxH);
            iImage3.setLayoutParams(lp3);

            ViewGroup.LayoutParams lp4 = iImage4.getLayoutParams();
            lp4.height = (int) (total4 / maxH);
            iImage4.setLayoutParams(lp4);

            ViewGroup.LayoutParams lp5 = iImage5.getLayoutParams();
            lp5.height = (int) (total5 / maxH);
            iImage5.setLayoutParams(lp5);

        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    /**
     * 月
     */
    private void showMonthPicker() {
        // Registered with the year-month listener, so the user picks only a year and a month.
        myPickerView = new DatePicker(mActivity, 1);
        myPickerView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        myPickerView.setAnimationStyle(R.style.RightBottomPopAnim);
        myPickerView.setCanceledOnTouchOutside(true);
        myPickerView.setUseWeight(true);
        myPickerView.setTopPadding(15);
        myPickerView.setTitleText("");
        myPickerView.setResetWhileWheel(false);

        // Months from January 1999 through December of the year captured in calendar can be
        // chosen, and the wheels start on the captured month.
        myPickerView.setRangeStart(1999, 1);
        myPickerView.setRangeEnd(calendar.get(Calendar.YEAR), 12);
        myPickerView.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);

        myPickerView.setTextSize(20);
        myPickerView.setTextColor(mActivity.getResources().getColor(R.color.common_sys_color), mActivity.getResources().getColor(R.color.divider1));
        myPickerView.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
            @Override
            public void onDatePicked(String month_yuan, String month) {
                // selectedDate becomes year-month, the form onRefresh and onStart later cut the
                // last two characters from for the label.
                selectedDate = month_yuan + "-" + month;
                tvTime.setText(month_yuan + "" + month + "");
                // showMonthTab does not read queryType, so setting it after the call only steers
                // later refreshes and starts.
                showMonthTab(selectedDate, month);
                queryType = 1;
            }
        });
        myPickerView.show();
    }

    /**
     * day
     */
    private void showDayPicker() {
        // Year, month and day wheels, starting on the day captured in calendar, one day after the
        // default selectedDate.
        myPickerView = new DatePicker(mActivity);
        myPickerView.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        myPickerView.setAnimationStyle(R.style.RightBottomPopAnim);
        myPickerView.setCanceledOnTouchOutside(true);
        myPickerView.setUseWeight(true);
        myPickerView.setTopPadding(15);
        myPickerView.setTitleText("");
        myPickerView.setResetWhileWheel(false);

        // Selectable days run from the first day of 1999 to the last day of the captured year.
        myPickerView.setRangeStart(1999, 1, 1);
        myPickerView.setRangeEnd(calendar.get(Calendar.YEAR), 12, 31);
        myPickerView.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE));

        myPickerView.setTextSize(20);
        myPickerView.setTextColor(mActivity.getResources().getColor(R.color.common_sys_color), mActivity.getResources().getColor(R.color.divider1));
        myPickerView.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // The posted date is built from the picker's strings with dashes, the same
                // separator as the default date set in initViews.
                selectedDate = year + "-" + month + "-" + day;
                tvTime.setText(year + "" + month + "" + day + "");
                // requestDayStats does not read queryType either; the value set next only steers
                // later refreshes and starts.
                requestDayStats(selectedDate);
                queryType = 0;
            }
        });
        myPickerView.show();
    }

    private void handleDownlineResponse(String response) {
        // Handles type 11: on code 200 it keeps the raw body for the clName card and shows the sum
        // of own plus team over all entries, so entries (3, 2) and (1, 4) give 10 and an empty
        // data list gives 0.
        DataDL dataDL = gson.fromJson(response, DataDL.class);
        String result_code = dataDL.getCode() + "";
        String result_msg = dataDL.getMsg() + "";
        if (result_code.equals("200")) {
            jsonDL = "" + response;

            int num = 0;
            for (int i = 0; i < dataDL.getData().size(); i++) {
                num = num + dataDL.getData().get(i).getOwn() + dataDL.getData().get(i).getTeam();
            }
            tvNum.setText(num + "");
        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    private void handleOwnCountResponse(String response) {
        // Handles type 2 the same way, keeping the body for the clNum2 card and writing the count
        // to tvNum2.
        DataZD dataZD = gson.fromJson(response, DataZD.class);
        String result_code = dataZD.getCode() + "";
        String result_msg = dataZD.getMsg() + "";
        if (result_code.equals("200")) {
            jsonZD2 = "" + response;

            int num = 0;
            for (int i = 0; i < dataZD.getData().size(); i++) {
                num = num + dataZD.getData().get(i).getOwn() + dataZD.getData().get(i).getTeam();
            }
            tvNum2.setText(num + "");
        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    private void handleTeamResponse(String response) {
        // Handles type 4: the body is kept for the clNum3 card and the own-plus-team count goes to
        // tvNum4.
        DataZD dataZD = gson.fromJson(response, DataZD.class);
        String result_code = dataZD.getCode() + "";
        String result_msg = dataZD.getMsg() + "";
        if (result_code.equals("200")) {
            jsonZD3 = "" + response;

            int num = 0;
            for (int i = 0; i < dataZD.getData().size(); i++) {
                num = num + dataZD.getData().get(i).getOwn() + dataZD.getData().get(i).getTeam();
            }
            tvNum4.setText(num + "");
        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    private void handleZdCountResponse(String response) {
        // Handles type 6: the body is kept for the clNum4 card and the own-plus-team count goes to
        // tvNum6.
        DataZD dataZD = gson.fromJson(response, DataZD.class);
        String result_code = dataZD.getCode() + "";
        String result_msg = dataZD.getMsg() + "";
        if (result_code.equals("200")) {
            jsonZD4 = "" + response;

            int num = 0;
            for (int i = 0; i < dataZD.getData().size(); i++) {
                num = num + dataZD.getData().get(i).getOwn() + dataZD.getData().get(i).getTeam();
            }
            tvNum6.setText(num + "");
        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    private void handleEarnResponse(String response) {
        // Handles type 8, the last step: on code 200 it keeps the body for the earnings card and
        // sums in_amount over all entries.
        DataSY dataSY = gson.fromJson(response, DataSY.class);
        String result_code = dataSY.getCode() + "";
        String result_msg = dataSY.getMsg() + "";
        if (result_code.equals("200")) {
            jsonSY = "" + response;

            // Starting from 0.00 keeps at least two decimals in the sum, so adding 12.5 shows
            // 12.50 and an empty list shows 0.00.
            BigDecimal num = new BigDecimal("0.00");
            for (int i = 0; i < dataSY.getData().size(); i++) {
                num = num.add(dataSY.getData().get(i).getIn_amount());
            }
            // Unlike the amount in handleTransactionResponse, this sum is shown without rounding,
            // so a scale above two stays visible.
            tvNum20.setText(num + "");
        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    private void handleTransactionResponse(String response) {
        // Handles type 1: on code 200 it keeps the body for the total card and adds own plus team
        // amounts over all entries.
        DataJY dataJY = gson.fromJson(response, DataJY.class);
        String result_code = dataJY.getCode() + "";
        String result_msg = dataJY.getMsg() + "";
        if (result_code.equals("200")) {
            jsonTotal = "" + response;

            BigDecimal num = new BigDecimal("0.00");
            for (int i = 0; i < dataJY.getData().size(); i++) {
                num = num.add(dataJY.getData().get(i).getOwn().add(dataJY.getData().get(i).getTeam()));
            }
            // The sum is divided by divider to two places half-up; with divider ONE a sum of
            // 10.005 shows as 10.01.
            tvMoney.setText(num.divide(divider, 2, RoundingMode.HALF_UP) + "");
        } else if (result_code.equals("401")) {
            PaymentApplication.showToast(mActivity, result_msg + "");
            PaymentApplication.goToLogin(mActivity);
        } else {
            DebugLog.log(result_msg + "");
            PaymentApplication.showToast(mActivity, result_msg + "");
        }
    }

    /**
     * loading
     */
    private void showLoading() {
        dismissLoading(); // a chain started again while one loads keeps one dialog
        // setCancelable(false) means the back key cannot close it, so the dialog stays until
        // dismissLoading runs from the chain's last step, an empty body, an error or a stopped
        // chain.
        dialog = new Dialog(mActivity, R.style.xcy_loading_dialog);
        dialog.setContentView(R.layout.include_loading);
        dialog.setCancelable(false);
        // A transparent window background leaves only the loading layout visible over the screen.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView tvLoading = dialog.findViewById(R.id.txt_waiting_dialog);
        // The waiting text is hidden and emptied, so only the rest of the loading layout shows.
        tvLoading.setVisibility(View.GONE);
        tvLoading.setText("");
        dialog.show();
    }

    private void dismissLoading() {
        // Returns when no dialog has been created yet; otherwise the tracked dialog is dismissed
        // and the field keeps pointing at it.
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }
}
