/*
 * Shows one month of the support-fund bill and lets the user repay it. initView reads the stored
 * user id, token and pay-password flag, binds the views and selects the current month.
 * loadBillData posts the selected year-month to the bill endpoint and fills the cards from the
 * reply. Month buttons and the history screen change the selection and reload. The pay button
 * opens a sheet offering WeChat, Alipay or balance, and each posts to the same repayment endpoint
 * with a different type code. nowYear, nowMonth and residueMoney are shared by rendering and all
 * three payment paths, so whichever month last loaded successfully is the one that gets paid.
 */
package com.lorvador.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.AuthResult;
import com.lorvador.payment.custom.MyDialog;
import com.lorvador.payment.custom.PayResult;
import com.lorvador.payment.wxapi.WXPayEntryActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.custom.keyboardlib.IKeyboardListener;
import com.xyzlf.custom.keyboardlib.KeyboardDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description 扶持金-我的账单
 */
public class SupportBillActivity extends Activity implements View.OnClickListener {

    /**
     * Tag for every Log call in this class; it begins with this activity's default toString, the
     * class name plus a hash.
     */
    private String logTag = this +" Log 输出" ;

    private String userId  = "" ;   // 用户ID
    private String loginToken  = "" ;    // 登录令牌

    /**
     * Balance payment opens the password keyboard only when this holds exactly "1"; any other
     * value, including the empty default, shows the not-set toast instead.
     */
    private String payPassword = "" ;   // 是否已设置交易密码，1 或 0

    /**
     * One Intent is reused for every navigation, and setClass only swaps the target. Extras put on
     * it earlier, such as now_year and now_month, stay attached to later launches.
     */
    private Intent intent;
    /**
     * Rebuilt at the start of onClick, the pay-sheet button handler and loadBillData; request
     * callbacks show whichever instance is current when they run.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request; earlier requests already handed to the queue
     * keep running on their own.
     */
    private StringRequest request;

    private ImageButton backButton ;
    private TextView moreButton ;                   // 更多按钮
    private Button payButton ;                      // 立即还款 提前还款按钮

    private ConstraintLayout paidCard ;             // 已结清
    private TextView totalPayableText ;             // 扶持金-总计待还
    private TextView repayMoneyText ;             // 扶持金-已还款(元)
    private ImageView statusIcon ;
    private TextView monthTitleText ;

    private TextView lastMonthText ;
    private LinearLayout lastMonthLayout ;
    private TextView nextMonthText ;
    private LinearLayout nextMonthLayout ;

    private ConstraintLayout firstRepayCard ;          // 账单明细
    private ConstraintLayout secondRepayCard ;         // 已还明细
    private TextView totalRepayText ;               // 扶持金-还款总额(元)

    private LinearLayout unpaidLayout ;             // 扶持金-未还完

    private LinearLayout payOptionsLayout ;

    private TextView remainderLabelText ;           // 扶持金-剩余待还 - 账单标签
    private TextView remainderText ;                // 扶持金-剩余待还(元) - 账单金额
    private TextView dueDateText ;                  // 扶持金-最后还款日

    private BottomSheetDialog bottomSheetDialog ;
    private KeyboardDialog keyboardDialog ;

    /**
     * Server amounts are kept as the text the reply gave. They start as "0.00" (totalAmount as
     * empty) until the first successful load.
     */
    private String repayMoney = "0.00" ;           // 已经还款 已还款总额
    private String totalAmount = "" ;               // 待还款 剩余待款
    /**
     * Remaining amount for the loaded month. It is both the amount sent by all three payment paths
     * and the value that decides whether the pay button is enabled.
     */
    private String residueMoney = "0.00" ;         // 账单还款-剩余还款
    private String totalMoney = "0.00" ;           // 账单还款-还款总额

    /**
     * Nothing in this class assigns it, so rendering always takes the repay-plan branch, with both
     * detail cards visible.
     */
    private boolean hasRepayPlan = true ;           // 是否有 还款计划

    /**
     * Today's year and month (1–12), fixed once in initView. The pay button label compares them
     * with the loaded month.
     */
    private int currentYear = 0 ;              // 今天年份
    private int currentMonth = 0 ;              // 今天月份

    /**
     * nowYear and nowMonth are the month currently displayed. loadBillData changes them only on a
     * code-200 reply, and month navigation and payments start from them.
     */
    private int nowYear = 0 ;               // 当前年
    private int nowMonth = 0 ;              // 当前月份
    /**
     * Set only in initView, for the first labels; after a load the labels are recomputed from
     * nowMonth instead.
     */
    private int prevMonth  = 0 ;            // 上个月份
    private int nextMonth = 0  ;            // 下个月份

    /**
     * The month to request next. It can differ from nowYear and nowMonth until that request
     * succeeds.
     */
    private int selectedYear = 0 ;           // 选择的年份
    private int selectedMonth = 0 ;         // 选择的月份
    /**
     * Zero-padded month text, for example 3 becomes "03". It is overwritten both by loadBillData
     * and by each payment method.
     */
    private String selectedMonthText = "0" ;    // 选择的月份文字版本

    /**
     * Must run after setContentView, because every findViewById here needs the inflated layout. It
     * reads credentials from the "lorvador.User" preferences, with empty strings when a key is
     * missing.
     */
    private void initView(){
        SharedPreferences preferences= this.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = preferences.getString( "user_id", "" );
        loginToken = preferences.getString("login_token", "");
        payPassword = preferences.getString( "pay_pwd", "" );

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.abb_back_ibtn);
        backButton.setOnClickListener(this);
        moreButton = (TextView)findViewById(R.id.abb_more_text);
        moreButton.setOnClickListener(this);

        totalPayableText = (TextView) findViewById(R.id.but_payable_text);

        lastMonthText = (TextView) findViewById(R.id.bb_last_month_text);
        lastMonthLayout = (LinearLayout) findViewById(R.id.bb_last_month_layout);
        lastMonthLayout.setOnClickListener(this);

        nextMonthText = (TextView) findViewById(R.id.bb_next_month_text);
        nextMonthLayout = (LinearLayout) findViewById(R.id.bb_next_month_layout);
        nextMonthLayout.setOnClickListener(this);

        totalRepayText = (TextView) findViewById(R.id.but_repay_text);
        firstRepayCard = (ConstraintLayout) findViewById(R.id.bb_detail_layout0);
        firstRepayCard.setOnClickListener(this);
        repayMoneyText = (TextView) findViewById(R.id.bb_repay_text) ;
        secondRepayCard = (ConstraintLayout) findViewById(R.id.bb_detail_layout);
        secondRepayCard.setOnClickListener(this);

        remainderLabelText = (TextView)findViewById(R.id.bb_already_label_text) ;
        remainderText = (TextView)findViewById(R.id.bb_already_text) ;
        dueDateText = (TextView)findViewById(R.id.bb_final_payment_text) ;

        unpaidLayout = (LinearLayout) findViewById(R.id.bb_more_layout);

        paidCard = (ConstraintLayout) findViewById(R.id.bb_would_settle_layout);

        statusIcon = (ImageView)findViewById(R.id.bb_status_icon) ;

        payOptionsLayout = (LinearLayout)findViewById(R.id.bb_pay_options_layout) ;
        payOptionsLayout.setOnClickListener(this);
        payButton = (Button)findViewById(R.id.bb_pay_btn) ;
        payButton.setOnClickListener(this);

        monthTitleText = (TextView) findViewById(R.id.bb_title_text);

        // 加载今天月份
        Calendar nowCalendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so adding 1 gives the 1–12 range that every label and
        // request in this class uses.
        currentYear = nowCalendar.get(Calendar.YEAR);
        currentMonth = nowCalendar.get(Calendar.MONTH) + 1 ;

        // 当前月份
        nowYear = currentYear ;
        nowMonth = currentMonth ;
        // 选择的年月份 等于 当前月份
        selectedYear = nowYear ;
        selectedMonth = nowMonth ;

        // Wraps the neighbour labels around the year end: month 1 gives 12 and 2, month 12 gives
        // 11 and 1, and month 6 gives 5 and 7.
        if(nowMonth == 1){
            prevMonth = 12 ;
            nextMonth = nowMonth + 1 ;
        }else if(nowMonth == 12){
            prevMonth = nowMonth - 1 ;
            nextMonth = 1 ;
        }else{
            prevMonth = nowMonth - 1 ;
            nextMonth = nowMonth + 1 ;
        }

        // Placeholder text shown until the first bill reply arrives. onStart triggers that reply
        // right after onCreate.
        monthTitleText.setText(nowMonth + "月账单");
        lastMonthText.setText(prevMonth + "月账单");
        nextMonthText.setText(nextMonth+ "月账单");
        remainderLabelText.setText(nowMonth + "月账单(元)") ;
        dueDateText.setText("最后还款日" + nowMonth + "月15日");
    }

    /*
        微信 - IWXAPI
     */
    private IWXAPI wxApi ;

    /*
        支付宝 - 订单信息
     */
    private String orderInfo ;

    /**
     * payV2 blocks until the Alipay flow ends, so this runs on its own thread. It hands the result
     * map back to the main-thread handler as message 1 instead of touching views directly.
     */
    Runnable alipayRunnable = new Runnable() {

        @Override
        public void run() {
            // 构造PayTask 对象
            PayTask alipay = new PayTask(SupportBillActivity.this);
            // 调用支付接口，获取支付结果
            Map<String, String> result = alipay.payV2(orderInfo, true);

            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            switch (msg.what){
                case 1:{
                    // Message 1 carries the map from payV2. PayResult wraps it to read the
                    // resultStatus entry.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    // 支付宝返回此次支付结果及加签
                    payResult.getResult();
                    // 判断resultStatus 为9000则代表支付成功
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast.setText("支付成功");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();

                        // Reloads the same selected month so the remaining amount and the settled
                        // state reflect the completed payment.
                        loadBillData();
                    } else {
                        // Every status other than "9000", including failures as well as
                        // cancellations, shows the same cancel text.
                        toast.setText("取消支付!!");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    break;
                }
                case 2:{
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        TextUtils.equals(authResult.getResultCode(), "200");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        initView();
    }

    @Override
    protected void onStart(){
        super.onStart();

        loadBillData();
    }

    /**
      * 回调方法 选择时间
      */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data) ;

        if(requestCode == 101 && resultCode == RESULT_OK){
            Bundle b = data.getExtras(); // 历史账单页回传的Intent
            // The "date" extra holds year and month joined by a hyphen. The text before the first
            // hyphen becomes the year and the rest the month, so a month written "07" parses to 7.
            String date = b.getString("date");

            //  转换年 转换月
            selectedYear = Integer.parseInt("" +date.substring(0, date.indexOf("-"))) ;
            selectedMonth = Integer.parseInt("" +date.substring(date.indexOf("-") +1 )) ;

            // Only selectedYear and selectedMonth change here; nowYear and nowMonth follow once
            // the reply succeeds.
            loadBillData();
        }
    }

    /**
      * 点击事件
      */
    @Override
    public void onClick(View v) {
        // A fresh empty toast for this click. Request callbacks started from here later set their
        // text on it.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        switch(v.getId()){
            // 点击返回
            case R.id.abb_back_ibtn:{
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                finish();
                break ;
            }
            // 更多
            case R.id.abb_more_text : {
                showMenuDialog() ;
                break ;
            }

            // 上个月份
            case R.id.bb_last_month_layout:{
                // Steps back from the loaded month, not from the selection: from month 1 it
                // requests month 12 of the previous year, and from month 5 it requests month 4 of
                // the same year.
                if(nowMonth == 1){
                    selectedYear = nowYear - 1 ;
                    selectedMonth = 12 ;

                    loadBillData();
                }else{
                    selectedYear = nowYear ;
                    selectedMonth = nowMonth - 1 ;

                    loadBillData();
                }
                break ;
            }
            // 下个月份
            case R.id.bb_next_month_layout: {
                // Steps forward from the loaded month: from month 12 it requests month 1 of the
                // next year, and from month 8 it requests month 9.
                if(nowMonth == 12){
                    selectedYear = nowYear + 1 ;
                    selectedMonth = 1 ;

                    loadBillData();
                }else{
                    selectedYear = nowYear ;
                    selectedMonth = nowMonth + 1 ;

                    loadBillData();
                }
                break ;
            }

            // 详情列表
            case R.id.bb_detail_layout0 : {
                // Opens the bill detail list and passes the loaded year and month as now_year and
                // now_month.
                intent.setClass(SupportBillActivity.this, SupportBillListActivity.class) ;

                intent.putExtra("now_year", nowYear) ;
                intent.putExtra("now_month", nowMonth) ;

                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break ;
            }
            // 已还列表
            case R.id.bb_detail_layout : {
                // Opens the repaid list with the same now_year and now_month extras as the detail
                // list.
                intent.setClass(SupportBillActivity.this, SupportAlreadyActivity.class) ;

                intent.putExtra("now_year", nowYear) ;
                intent.putExtra("now_month", nowMonth) ;

                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                break ;
            }

            // 立即还款 提前还款
            case R.id.bb_pay_btn: {
                // Passes the remaining amount from the last successful load; the sheet only
                // displays it.
                showPayDialog(residueMoney);
                break ;
            }
        }
    }


    /**
      * 显示支付弹框
      */
    private void showPayDialog(String residueMoney){
        bottomSheetDialog = new BottomSheetDialog(SupportBillActivity.this);
        View dialogView = LayoutInflater.from(SupportBillActivity.this).inflate(R.layout.dialog_pay_way, null) ;

        ImageButton closeButton = (ImageButton)dialogView.findViewById(R.id.dpw_close_ibtn);
        TextView moneyText = (TextView)dialogView.findViewById(R.id.dpw_money_text) ;
        Button payButton = (Button) dialogView.findViewById(R.id.dpw_pay_btn);

        RelativeLayout wechatLayout = (RelativeLayout)dialogView.findViewById(R.id.dpw_wechat_layout) ;
        RelativeLayout alipayLayout = (RelativeLayout)dialogView.findViewById(R.id.dpw_alipay_layout) ;
        RelativeLayout balanceLayout = (RelativeLayout)dialogView.findViewById(R.id.dpw_balance_layout) ;

        CheckBox wechatCheck = (CheckBox)dialogView.findViewById(R.id.dpw_wechat_check) ;
        CheckBox alipayCheck = (CheckBox)dialogView.findViewById(R.id.dpw_alipay_check) ;
        CheckBox balanceCheck = (CheckBox)dialogView.findViewById(R.id.dpw_balance_check) ;

        moneyText.setText("¥ " + residueMoney) ;

        closeButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });

        // Each of the three rows checks its own box and clears the other two, so at most one
        // method is selected at a time.
        wechatLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                wechatCheck.setChecked(true);
                alipayCheck.setChecked(false);
                balanceCheck.setChecked(false);
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                wechatCheck.setChecked(false);
                alipayCheck.setChecked(true);
                balanceCheck.setChecked(false);
            }
        });

        balanceLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                wechatCheck.setChecked(false);
                alipayCheck.setChecked(false);
                balanceCheck.setChecked(true);
            }
        });

        // Each branch dismisses the sheet right after queuing its request, without waiting for the
        // reply. If nothing is checked, the sheet stays open with a prompt.
        payButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                toast = Toast.makeText(SupportBillActivity.this, "", Toast.LENGTH_SHORT);

                if(wechatCheck.isChecked()){
                    payByWechat();

                    bottomSheetDialog.dismiss();
                }else if(alipayCheck.isChecked()){
                    payByAlipay();

                    bottomSheetDialog.dismiss();
                }else if(balanceCheck.isChecked()){
                    // The balance path needs the stored flag to be "1". It closes the sheet and
                    // opens the password keyboard, which stays open until a code-200 reply
                    // dismisses it.
                    if(payPassword.equals("1")){
                        bottomSheetDialog.dismiss();

                        keyboardDialog = new KeyboardDialog(SupportBillActivity.this);
                        keyboardDialog.setKeyboardLintener(new IKeyboardListener() {
                            @Override
                            public void onForgetPwd() {
                                keyboardDialog.dismiss();

                                intent.setClass(SupportBillActivity.this, ResetPaymentPwdActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }

                            @Override
                            public void onPasswordChange(String password) {

                            }

                            @Override
                            public void onPasswordComplete(String password) {
                                payByBalance(password);
                            }
                        });

                        keyboardDialog.show();
                    }else{
                        toast.setText("未设置支付密码");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                }else{
                    toast.setText("请选择一种付款方式");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        bottomSheetDialog.setContentView(dialogView);
        bottomSheetDialog.show();
    }

    /**
      * 显示菜单弹框
      */
    private void showMenuDialog(){
         final View dialogView = LayoutInflater.from(SupportBillActivity.this).inflate(
                R.layout.dialog_bill_bottom, null);
        final MyDialog dialog = new MyDialog(SupportBillActivity.this, 0, 0, dialogView, R.style.DialogTheme);

        TextView historyBillText = (TextView)dialogView.findViewById(R.id.db_history_text);
        TextView refundText = (TextView)dialogView.findViewById(R.id.db_refund_text);
        TextView overdueText = (TextView)dialogView.findViewById(R.id.db_overdue_text);

        // 历史账单
        historyBillText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                intent.setClass(SupportBillActivity.this, SupportHistoryBillActivity.class) ;
                // Request code 101 is the value onActivityResult checks before it reads the
                // returned date.
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // 退款
        refundText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                intent.setClass(SupportBillActivity.this, SupportRefundActivity.class) ;
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        // 逾期
        overdueText.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                intent.setClass(SupportBillActivity.this, SupportOverdueActivity.class) ;
                startActivity(intent);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }
    
    /**
     * 加载数据
     */
    private void loadBillData(){
        if(selectedMonth < 10){
            selectedMonthText = "0" + selectedMonth ;
        }else{
            selectedMonthText = "" + selectedMonth ;
        }

        final int requestYear = selectedYear ;
        final int requestMonth = selectedMonth ;
        final String requestYm = selectedYear + "-" + selectedMonthText ;

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "fcjMyBill.action",
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String response){
                        // An empty body only logs; no view or field changes.
                        if(response.equals("")){
                            Log.e(logTag, "****************扶持金_我的账单 请求数据返回数据 response = null");
                        } else{
                            try{
                                // Every bare null in the raw text is wrapped in quotes before
                                // parsing. A JSON null therefore arrives as the string "null". The
                                // fields read below can hold "null" but not a Java null.
                                JSONObject jb = JSON.parseObject(ConvertUtil.quoteNulls(response));

                                // On code 200 the requested month becomes the displayed one. Any
                                // other code leaves nowYear, nowMonth and the amounts as they
                                // were.
                                if(jb.get("code").toString().equals("200")){
                                    // 年 ， 月数据
                                    nowYear = requestYear ;
                                    nowMonth = requestMonth ;

                                    // Recomputes the neighbour labels with the same wrap rule as
                                    // initView: loaded month 1 shows 12 and 2, and loaded month 12
                                    // shows 11 and 1.
                                    if(nowMonth == 1){
                                        lastMonthText.setText("12月账单");
                                        nextMonthText.setText((nowMonth + 1)+ "月账单");
                                    }else if(nowMonth == 12){
                                        lastMonthText.setText((nowMonth - 1 )+ "月账单");
                                        nextMonthText.setText("1月账单");
                                    }else{
                                        lastMonthText.setText((nowMonth - 1 )+ "月账单");
                                        nextMonthText.setText((nowMonth + 1)+ "月账单");
                                    }

                                    monthTitleText.setText(nowMonth + "月账单");

                                    // data is turned back into text and parsed again as its own
                                    // object.
                                    JSONObject jb2 = JSON.parseObject(jb.get("data")+"") ;

                                    // Each amount is concatenated with an empty string, so a key
                                    // missing from data is stored as the text "null" rather than a
                                    // Java null.
                                    repayMoney = jb2.get("repay_money") + "" ; // 已还 ，可已是0
                                    totalAmount = jb2.get("total_amount") + "" ;    // 总待还，可已是结清了
                                    residueMoney = jb2.get("residue_money") + "" ; // 账单剩余待还，可已是0
                                    totalMoney = jb2.get("total_money")+ "" ;// 账单总还款，可已是0

                                    totalPayableText.setText("总计待还 " + totalAmount+"元");

                                    if(hasRepayPlan) {
                                        firstRepayCard.setVisibility(View.VISIBLE);
                                        secondRepayCard.setVisibility(View.VISIBLE);

                                        statusIcon.setImageResource(R.drawable.status_repay_icon);

                                        totalRepayText.setText(totalMoney + "元");
                                        repayMoneyText.setText(repayMoney + "元");

                                        // 账单已经结清
                                        if(totalMoney.equals(repayMoney)){
                                            unpaidLayout.setVisibility(View.GONE);
                                            paidCard.setVisibility(View.VISIBLE);
                                        }else{
                                            unpaidLayout.setVisibility(View.VISIBLE);
                                            paidCard.setVisibility(View.GONE);

                                            remainderLabelText.setText("剩余待还(元)");
                                            remainderText.setText(residueMoney);
                                            dueDateText.setText("最后还款日" + nowMonth + "月15日");
                                        }
                                    }else{
                                        firstRepayCard.setVisibility(View.GONE);
                                        secondRepayCard.setVisibility(View.GONE);
                                        paidCard.setVisibility(View.GONE);

                                        statusIcon.setImageResource(R.drawable.status_pending_icon);

                                        unpaidLayout.setVisibility(View.VISIBLE);
                                        // Without a plan the label names the month and shows the
                                        // bill total instead of the remaining amount.
                                        remainderLabelText.setText(nowMonth + "月账单(元)") ;
                                        remainderText.setText(totalMoney);
                                        dueDateText.setText("最后还款日" + nowMonth + "月15日");
                                    }

                                    // Chooses the button label from today against the loaded
                                    // month. In the same year with a later loaded month, for
                                    // example today month 5 and loaded month 7, it shows early
                                    // repayment. Otherwise, if today's year is at least the loaded
                                    // year, it shows repay now. A loaded year after today's shows
                                    // early repayment.
                                    if(currentYear == nowYear && currentMonth < nowMonth){
                                        payButton.setText("提前还款");
                                    }else if(currentYear >= nowYear){
                                        payButton.setText("立即还款");
                                    }else{
                                        payButton.setText("提前还款");
                                    }

                                    // compareTo returns 1 only when the remainder is above zero,
                                    // so "0.00" disables the button. A non-numeric value such as
                                    // "null" throws here; the catch below logs it, and the button
                                    // keeps its previous state.
                                    if(new BigDecimal(""+residueMoney).compareTo(new BigDecimal("0")) == 1){
                                        payButton.setEnabled(true);
                                        payButton.setBackground(getResources().getDrawable(R.drawable.shape_button_large_btn));
                                    }else{
                                        payButton.setEnabled(false);
                                        payButton.setBackground(getResources().getDrawable(R.drawable.shape_button_large_disable));
                                    }
                                } else if(jb.get("code").toString().equals("401")){
                                    toast.setText(""+jb.get("msg"));
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();

                                    intent.setClass(SupportBillActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                } else{
                                    toast.setText("" + jb.get("msg"));
                                    toast.setGravity(Gravity.CENTER, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            }catch (Exception e) {
                                Log.e(logTag, "****************扶持金_我的账单 数据格式或程序出错了 e = " + e);
                            }
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(logTag, "****************扶持金_我的账单 请求api失败 error= " + error);
                    }
                }){

            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences=SupportBillActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie","");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<String, String>();

                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("y_m", requestYm);

                Log.e(logTag, "****************扶持金_我的账单 y_m = " + map.get("y_m"));

                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     *  支付宝 立即支付
     *  时间
     *  账单
     *  金额
     *  支付方式
     */
    private void payByAlipay(){
        if(nowMonth < 10){
            selectedMonthText = "0" + nowMonth ;
        }else{
            selectedMonthText = "" + nowMonth ;
        }
        final String payYm = nowYear + "-" + selectedMonthText ;
        final String payMoney = residueMoney ;

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "immediateRepayment.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        if(response.equals("")){
                            Log.e(logTag, "**************** 支付宝支付 请求数据返回数据 null ");
                        }else{
                            try{
                                JSONObject jb = JSON.parseObject(ConvertUtil.quoteNulls(response));

                                if(jb.get("code").toString().equals("200")){
                                    // The data field is the order string that payV2 consumes on
                                    // the worker thread.
                                    orderInfo = jb.get("data").toString();

                                    // A new thread is started for every successful reply. Its
                                    // result comes back to the main thread through handler message
                                    // 1.
                                    final Thread alipayThread = new Thread(alipayRunnable);
                                    alipayThread.start();
                                }else if(jb.get("code").toString().equals("401")){
                                    // Same login redirect as the bill load: show the message, open
                                    // login, and finish.
                                    toast.setText(jb.get("msg").toString());

                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();

                                    intent.setClass(SupportBillActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                }else{
                                    Log.e(logTag, "**************** 支付宝支付 返回正确数据失败 msg = " + jb.get("msg"));

                                    toast.setText(jb.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }catch (Exception e){
                                Log.e(logTag, "****************支付宝支付 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        Log.e(logTag, "**************** 支付宝支付 请求api失败 error = " + error.getMessage());
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences=SupportBillActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie","");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<String, String>();

                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("y_m", payYm);

                // money is the remaining amount captured when the request was built, so a reload
                // finishing before the reply does not change what is sent.
                map.put("money", payMoney);
                map.put("type", "2");

                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     *  微信支付 立即支付
     *  时间
     *  账单
     *  金额
     *  支付方式
     */
    private void payByWechat(){
        if(nowMonth < 10){
            selectedMonthText = "0" + nowMonth ;
        }else{
            selectedMonthText = "" + nowMonth ;
        }
        final String payYm = nowYear + "-" + selectedMonthText ;
        final String payMoney = residueMoney ;

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "immediateRepayment.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        if(response.equals("")){
                            Log.e(logTag, "**************** 微信支付 请求数据返回数据 null ");
                        }else{
                            try{
                                JSONObject jb = JSON.parseObject(ConvertUtil.quoteNulls(response));

                                if(jb.get("code").toString().equals("200")){
                                    // data is parsed again as an object whose appid, noncestr,
                                    // package, partnerid, prepayid, sign and timestamp entries
                                    // fill the request. A missing entry becomes the text "null".
                                    JSONObject dataJb = JSON.parseObject(jb.get("data").toString());

                                    // The API handle is created and registered with the same app
                                    // id on every payment, before sendReq is called.
                                    wxApi = WXAPIFactory.createWXAPI(SupportBillActivity.this, "YOUR_WECHAT_APP_ID", true);
                                    wxApi.registerApp("YOUR_WECHAT_APP_ID");

                                    PayReq payReq = new PayReq();
                                    payReq.appId = "" + dataJb.get("appid");
                                    payReq.nonceStr = "" + dataJb.get("noncestr");
                                    payReq.packageValue="" + dataJb.get("package");
                                    payReq.partnerId="" + dataJb.get("partnerid");
                                    payReq.prepayId="" + dataJb.get("prepayid");
                                    payReq.sign="" + dataJb.get("sign");
                                    payReq.timeStamp=""+dataJb.get("timestamp");

                                    // sendReq hands the request to the WeChat app. This class gets
                                    // no result callback and does not reload the bill from this
                                    // path.
                                    wxApi.sendReq(payReq);

                                    // Sets a static label on the activity imported from the wxapi
                                    // package, right after the request is sent.
                                    WXPayEntryActivity.orderCode = "扶持金还款" ;
                                }else if(jb.get("code").toString().equals("401")){
                                    toast.setText(jb.get("msg").toString());

                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();

                                    intent.setClass(SupportBillActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                }else{
                                    Log.e(logTag, "**************** 微信支付 返回正确数据失败 msg = " + jb.get("msg"));

                                    toast.setText(jb.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }catch (Exception e){
                                Log.e(logTag, "****************微信支付 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        Log.e(logTag, "**************** 微信支付 请求api失败 error = " + error.getMessage());
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences=SupportBillActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie","");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<String, String>();

                map.put("user_id", userId);
                map.put("login_token", loginToken);

                map.put("y_m", payYm);

                map.put("money", payMoney);

                map.put("type", "3");

                return map;
            }
        };
        requestQueue.add(request);
    }

    /**
     *  余额支付
     *  时间
     *  账单
     *  金额
     *  支付方式
     */
    private void payByBalance(final String password){
        if(nowMonth < 10){
            selectedMonthText = "0" + nowMonth ;
        }else{
            selectedMonthText = "" + nowMonth ;
        }
        final String payYm = nowYear + "-" + selectedMonthText ;
        final String payMoney = residueMoney ;

        request = new StringRequest(Request.Method.POST,
                PaymentApplication.baseUrl + "immediateRepayment.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response){
                        if(response.equals("")){
                            Log.e(logTag, "**************** 余额支付 请求数据返回数据 null ");
                        }else{
                            try{
                                JSONObject jb = JSON.parseObject(ConvertUtil.quoteNulls(response));

                                if(jb.get("code").toString().equals("200")){
                                    // keyboardDialog is the instance created by the pay sheet's
                                    // balance branch, which is the only caller of this method.
                                    keyboardDialog.dismiss();

                                    toast.setText(jb.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();

                                    // Reloads the selected month so the new remaining amount and
                                    // the button state appear.
                                    loadBillData();
                                }else if(jb.get("code").toString().equals("401")){
                                    toast.setText(jb.get("msg").toString());

                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();

                                    intent.setClass(SupportBillActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    finish();
                                }else{
                                    Log.e(logTag, "**************** 余额支付 返回正确数据失败 msg = " + jb.get("msg"));

                                    toast.setText(jb.get("msg").toString());
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            }catch (Exception e){
                                Log.e(logTag, "****************余额支付 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError error){
                        Log.e(logTag, "**************** 余额支付 请求api失败 error = " + error.getMessage());
                    }
                })
        {
            @Override
            public Map<String, String> getHeaders(){
                Map<String, String> headers = new HashMap<>();
                SharedPreferences preferences=SupportBillActivity.this.getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie","");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> map = new HashMap<String, String>();

                map.put("user_id", userId);
                map.put("login_token", loginToken);

                map.put("y_m", payYm);

                map.put("money", payMoney);
                // The password goes in the form body next to the amount and the type code.
                map.put("pay_pwd", password);

                map.put("type", "1");

                return map;
            }
        };
        requestQueue.add(request);
    }
}
