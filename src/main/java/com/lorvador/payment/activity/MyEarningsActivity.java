/*
 * Shows the signed-in user's balance, yesterday's earnings and accumulated earnings, and routes
 * taps to earnings detail, invoice, history, filter and withdrawal screens. The user id, login
 * token and real-name status come from the "lorvador.User" preferences. On every start they are
 * re-read and posted to getMyEarnings.action, so the three figures refresh whenever the screen
 * comes back into view. Withdrawal is gated in two steps: the stored real-name status must be
 * neither "0" nor "1", and then isSigned.action decides between opening the withdrawal screen and
 * a certification dialog. A requestIdle flag keeps that check from running twice at once.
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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收益
 */

public class MyEarningsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Held so the anonymous listeners and request callbacks can pass this activity as a Context
     * without writing MyEarningsActivity.this.
     */
    private MyEarningsActivity activity;

    private ImageButton backButton; //返回按钮
    private TextView withdrawDetailView; //提现单按钮
    private TextView balanceView; //余额
    private TextView yesterdayEarningsView; //昨日收益
    private TextView accumulatedEarningsView; //累计收益
    private Button withdrawButton; //提现
    private LinearLayout settlementLayout; //结算工资
    private LinearLayout invoiceLayout; //发票托管
    private LinearLayout commissionLayout; //渠道佣金
    private LinearLayout bonusLayout; //加盟&合作奖
    private LinearLayout referralLayout; //推荐奖
    private LinearLayout historyLayout; //历史收益
    private LinearLayout filterLayout; //条件筛选

    /**
     * Shared by onClick, the sign check and the earnings callback. onClick replaces it on every
     * tap, so checkSignStatus and the login redirect retarget whichever instance was assigned most
     * recently.
     */
    private Intent intent;

    /**
     * Only the last request built is kept here; each load or check builds a fresh one and hands it
     * to the shared queue.
     */
    private StringRequest stringRequest;
    private RequestQueue requestQueue;

    /**
     * Kept in a field so the dialog's button listeners, which are created before the dialog
     * exists, can dismiss it once builder.create() has assigned it.
     */
    private Dialog signDialog; //对话框

    private String userId;
    private String loginToken;
    /**
     * Compared against "0" and "1" in onClick. Any other value, including the empty default when
     * the key is missing, lets the withdrawal check go ahead.
     */
    private String realStatus; //实名状态

    /**
     * True when no sign-status check is in flight. onClick clears it before calling
     * checkSignStatus, and each outcome of that request sets it back: an empty reply, a non-200
     * code, a parse failure, a network error, either dialog button, or the jump to the withdrawal
     * screen.
     */
    private boolean requestIdle = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_earnings);
        activity = this;
        // Must follow setContentView, because initView resolves every view with findViewById.
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Re-read on each start so that values another screen wrote to these preferences in the
        // meantime are used by the reload and by the withdrawal gate.
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        sharedPreferences.getString("bank_card", "");
        realStatus = sharedPreferences.getString("real_status", "");

        // Runs on every onStart, including the return from any screen launched here, so the
        // figures reflect the server's latest values.
        loadEarnings();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);

        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");
        sharedPreferences.getString("bank_card", "");
        realStatus = sharedPreferences.getString("real_status", "");

        intent = new Intent();

        // Taken from PaymentApplication rather than created here; both requests in this activity
        // are added to it.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.profit_description_back_button);
        backButton.setOnClickListener(this);

        withdrawDetailView = findViewById(R.id.my_earnings_withdraw_detail);
        withdrawDetailView.setOnClickListener(this);

        balanceView = findViewById(R.id.my_earnings_need_account_money);
        yesterdayEarningsView = findViewById(R.id.my_earnings_yesterday_money);
        accumulatedEarningsView = findViewById(R.id.my_earnings_total_money);

        withdrawButton = findViewById(R.id.my_earnings_withdraw_button);
        withdrawButton.setOnClickListener(this);

        settlementLayout = findViewById(R.id.my_earnings_settlement_payroll);
        settlementLayout.setOnClickListener(this);

        invoiceLayout = findViewById(R.id.my_earnings_invoice_check);
        invoiceLayout.setOnClickListener(this);

        commissionLayout = findViewById(R.id.my_earnings_channel_commission);
        commissionLayout.setOnClickListener(this);

        bonusLayout = findViewById(R.id.my_earnings_bonus);
        bonusLayout.setOnClickListener(this);

        referralLayout = findViewById(R.id.my_earnings_referral_bonus);
        referralLayout.setOnClickListener(this);

        historyLayout = findViewById(R.id.my_earnings_history_button);
        historyLayout.setOnClickListener(this);

        filterLayout = findViewById(R.id.my_earnings_filte_earnings_button);
        filterLayout.setOnClickListener(this);
    }

    /**
     * 控件监听
     */
    @Override
    public void onClick(View v) {
        // A fresh Intent per tap keeps the class and extras from an earlier tap out of this one.
        intent = new Intent();
        switch (v.getId()) {
            case R.id.profit_description_back_button:
                finish();
                break;
            case R.id.my_earnings_withdraw_detail:
                intent.setClass(this, WithdrawDetailActivity.class);
                startActivity(intent);
                break;
            case R.id.my_earnings_withdraw_button:
                // Status "0" or "1" stops here with a toast and no request. Every other value
                // moves on to the sign check, which requestIdle guards so that repeated taps while
                // a check is pending are ignored.
                if (realStatus.equals("0")) {
                    PaymentApplication.showToast(activity, "");
                } else if (realStatus.equals("1")) {
                    PaymentApplication.showToast(activity, "");
                } else {
                    if (requestIdle) {
                        requestIdle = false;
                        checkSignStatus();
                    }
                }
                break;
            case R.id.my_earnings_settlement_payroll:
                intent.setClass(this, EarningsDetailActivity.class);
                // The same EarningsDetailActivity is opened from four entries that differ only in
                // the int "type" extra: 101 here, then 3, 2 and 1 below.
                intent.putExtra("type", 101);
                intent.putExtra("name", "");
                startActivity(intent);
                break;
            case R.id.my_earnings_invoice_check:
                intent.setClass(this, InvoiceManageActivity.class);
                // The invoice screen receives the int "type" 0.
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.my_earnings_channel_commission:
                intent.setClass(this, EarningsDetailActivity.class);
                intent.putExtra("type", 3);
                intent.putExtra("name", "");
                startActivity(intent);
                break;
            case R.id.my_earnings_bonus:
                intent.setClass(this, EarningsDetailActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("name", "");
                startActivity(intent);
                break;
            case R.id.my_earnings_referral_bonus:
                intent.setClass(this, EarningsDetailActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("name", "");
                startActivity(intent);
                break;
            case R.id.my_earnings_history_button:
                intent.setClass(this, HistoryEarningsActivity.class);
                startActivity(intent);
                break;
            case R.id.my_earnings_filte_earnings_button:
                // Uses its own Intent and Bundle. Every filter key is sent present but with an
                // empty string value.
                Intent filterIntent = new Intent();
                filterIntent.setClass(activity, EarningsFilterActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("type", "");
                bundle.putString("dataType", "");
                bundle.putString("dataSN", "");
                bundle.putString("dataQS", "");
                bundle.putString("dataFD", "");
                bundle.putString("dataBelong", "");
                bundle.putString("dataKS", "");
                bundle.putString("dataJS", "");
                filterIntent.putExtras(bundle); //传页面过去

                startActivity(filterIntent);
                break;
            default:
                break;
        }
    }

    /**
     * 检查签约状态
     */
    private void checkSignStatus() {
        // Posts user_id to isSigned.action with the stored cookie and reads data.is_signed from a
        // code-200 reply. Volley delivers these callbacks on the main thread, so they can start
        // activities and show dialogs directly.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "isSigned.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body ends the check with no screen change; it only frees requestIdle.
                if (response.equals("")) {
                    requestIdle = true;
                    DebugLog.log("");
                } else {
                    try {
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(response);
                        // Prefixing "" turns a missing key into the text "null" instead of a null
                        // reference, so the equals checks below cannot throw on it.
                        String code = "" + jsonObject.get("code");
                        String msg = "" + jsonObject.get("msg");
                        if (code.equals("200")) {
                            com.alibaba.fastjson.JSONObject dataObject = jsonObject.getJSONObject("data");
                            // If "data" is absent, dataObject is null and this line throws; the
                            // catch block then frees requestIdle.
                            String is_signed = "" + dataObject.get("is_signed");
                            // Uses contains, not equals: any value whose text holds a "1", such as
                            // 1 or "1", opens the certification dialog, while 0 goes to
                            // withdrawal. requestIdle stays false on this branch until a dialog
                            // button resets it.
                            if (is_signed.contains("1")) {
                                showCertificationDialog();
                            } else {
                                requestIdle = true;
                                //跳转到提现页面
                                intent.setClass(activity, WithdrawDepositActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            requestIdle = true;
                            DebugLog.log("" + msg);
                            PaymentApplication.showToast(activity, "" + msg);
                        }
                    } catch (Exception e) {
                        requestIdle = true;
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestIdle = true;
                DebugLog.log("" + error.getMessage());
            }
        }
        ) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                // Sends the saved session cookie with each call; if none was saved, the header
                // value is empty. The cookie is read when Volley asks for headers, not when the
                // request object is built.
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String Cookies = sharedPreferences.getString("my_Cookie", "");
                map.put("Cookie", Cookies);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these params as the POST body.
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 加载收益数据
     */
    private void loadEarnings() {
        // Code 200 fills the three views, code 400 sends the user to login and closes this screen,
        // and any other code is only logged.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getMyEarnings.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        //防止因null导致程序异常
                        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        String code = "" + jsonObject.get("code");
                        String msg = "" + jsonObject.get("msg");
                        if (code.equals("200")) {
                            // "data" is turned into text and parsed again, so this works whether
                            // fastjson returned it as an object or as a string. Each figure is
                            // shown as the server's text, and a missing one shows "null".
                            com.alibaba.fastjson.JSONObject dataObject = JSON.parseObject("" + jsonObject.get("data"));
                            balanceView.setText("" + dataObject.get("user_money"));
                            yesterdayEarningsView.setText("" + dataObject.get("yesterday_earnings"));
                            accumulatedEarningsView.setText("" + dataObject.get("accumulate_earnings"));
                        } else if (code.equals("400")) {
                            PaymentApplication.showToast(activity, "" + msg);

                            // The shared intent field is retargeted to LoginActivity. finish then
                            // removes this screen, so pressing back does not return to it.
                            intent.setClass(activity, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            DebugLog.log("" + jsonObject.get("msg"));
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String Cookies = sharedPreferences.getString("my_Cookie", "");
                map.put("Cookie", Cookies);
                return map;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                // Unlike the sign check, this call also sends the login token.
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 实名认证对话框
     */
    private void showCertificationDialog() {
        // Builds the dialog from a custom layout; the title, content and button texts are set in
        // code below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_authenticate, null);
        TextView titleView = dialogView.findViewById(R.id.alert_dialog_title);
        TextView contentView = dialogView.findViewById(R.id.alert_dialog_content);
        TextView negativeView = dialogView.findViewById(R.id.alert_dialog_negative_text);
        TextView positiveView = dialogView.findViewById(R.id.alert_dialog_positive_text);

        titleView.setText("");
        contentView.setText("");

        negativeView.setText("");
        positiveView.setText("");

        //设置点击事件
        negativeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signDialog.dismiss();
                requestIdle = true;
            }
        });
        positiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signDialog.dismiss();
                requestIdle = true;
                // A local Intent rather than the field, so the certification extras never reach
                // the shared intent.
                Intent intent = new Intent(activity, CertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isUpdated", "1");          //添加参数
                intent.putExtras(bundle);          //添加参数
                startActivity(intent);
            }
        });
        signDialog = builder.create();
        // Not cancelable, so back and outside touches cannot close the dialog without going
        // through a button that resets requestIdle.
        signDialog.setCancelable(false);
        signDialog.show();
        // Set on the window after show() rather than through the builder, so the inflated layout
        // replaces the window's whole content.
        signDialog.getWindow().setContentView(dialogView);
        signDialog.getWindow().setGravity(Gravity.CENTER);
    }
}
