/*
 * Shows daily earnings in a tab pager and gates the transfer button behind several checks.
 * initView reads the date and nowType extras and the stored user status, builds one
 * DailyEarningsFragment per entry in titles, and binds them to the pager and tab strip. A transfer
 * tap first checks the stored real_status and signing flag. Only then does getIsSigned ask the
 * server. The server reply either opens a dialog leading to certification or starts the withdrawal
 * screen.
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.TabPagerAdapter2;
import com.lorvador.payment.fragment.DailyEarningsFragment;
import com.flyco.tablayout.SlidingTabLayout;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 每日收益记录界面
 */

public class EarningsRecordActivity extends AppCompatActivity implements View.OnClickListener {
    private EarningsRecordActivity activity;
    private SlidingTabLayout tabLayout;
    /**
     * Public and static, and assigned in initView from this activity's layout.
     */
    public static TextView canWithdrawalsTv;//可提现金额
    private ArrayList<Fragment> fragments;
    private Button transferBtn;
    private ViewPager viewPager;
    /**
     * Parallel arrays: entry i of titles labels the tab for the fragment built with entry i of
     * types, so types needs at least as many entries as titles.
     */
    private String[] titles = {""};
    private int[] types = {1};
    /**
     * nowType picks the title text. realStatus and isSigned come from preferences and gate the
     * transfer button.
     */
    private String nowType, date, realStatus, isSigned;
    private ImageButton backImgBtn;
    private TextView title;
    private String userId;
    private Intent intent;
    private RequestQueue requestQueue;
    private StringRequest request;
    /**
     * Set in showSignDialog; the dialog's buttons dismiss it through this field.
     */
    private Dialog dialog;

    //判断是否已经签约
    private void getIsSigned() {
        // 创建StringRequest 传递queryString为key-value对
        request = new StringRequest(StringRequest.Method.POST, PaymentApplication.baseUrl + "isSigned.action", new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject obj = JSON.parseObject(response);
                        final String code = obj.get("code") + "";
                        final String msg = obj.get("msg") + "";

                        if (code.equals("200")) {
                            JSONObject jsonObject = obj.getJSONObject("data");
                            final String isSigned = jsonObject.get("is_signed") + "";
                            if (isSigned.contains("1")) {
                                showSignDialog();
                            } else {
                                // Reuses the Intent created in initView; only its target class is
                                // set here.
                                intent.setClass(activity, WithdrawDepositActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            DebugLog.log(msg + "");
                            PaymentApplication.showToast(activity, msg + "");
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                DebugLog.log(error.getMessage() + "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // 获取Cookie值，并放入到head中
                SharedPreferences pref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookieStr = pref.getString("my_Cookie", "");
                headers.put("Cookie", cookieStr);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // 请求参数
                Map<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                return map;
            }
        };
        // 添加到请求对列
        requestQueue.add(request);
    }

    //弹出签约账户提示
    private void showSignDialog() {
        AlertDialog.Builder mDialog = new AlertDialog.Builder(EarningsRecordActivity.this);
        LayoutInflater inflater = LayoutInflater.from(EarningsRecordActivity.this);
        // Inflated with no parent; the view is later installed as the dialog window's content.
        final View view = inflater.inflate(R.layout.dialog_not_sign, null);
        TextView title = view.findViewById(R.id.sign_title);
        TextView content = view.findViewById(R.id.sign_content);
        TextView cancel = view.findViewById(R.id.sign_cancel);
        TextView confirm = view.findViewById(R.id.sign_confirm);
        title.setText("");
        content.setText("");
        cancel.setText("");
        confirm.setText("");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The confirm button opens the certification screen with isUpdated set to 1.
                Intent intent = new Intent(activity, CertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isUpdated", "1");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        dialog = mDialog.create();
        dialog.setCancelable(true);
        // show runs before the window's content is replaced, because AlertDialog builds its own
        // content when first shown and would otherwise overwrite the custom view.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void initView() {
        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        date = getIntent().getStringExtra("date");
        nowType = getIntent().getStringExtra("nowType");

        SharedPreferences pref = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userId = pref.getString("user_id", "");
        realStatus = pref.getString("real_status", "");
        isSigned = pref.getString("", "");

        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        intent = new Intent();

        backImgBtn = findViewById(R.id.collections_back_button);
        backImgBtn.setOnClickListener(this);
        title = findViewById(R.id.fragment_title);
        canWithdrawalsTv = findViewById(R.id.earnings_withdrawals_text);
        // nowType is compared directly, so the launching intent must supply it.
        if (nowType.equals("0"))
            title.setText("");
        else
            title.setText("");
        transferBtn = findViewById(R.id.earnings_transfer_button);
        transferBtn.setOnClickListener(this);
        tabLayout = findViewById(R.id.flyTabLayout);
        viewPager = findViewById(R.id.view_pager);

        fragments = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(DailyEarningsFragment.newInstance(types[i], date));
        }
        // The adapter and the tab strip receive the same fragments and titles, so tab i stays in
        // step with page i.
        viewPager.setAdapter(new TabPagerAdapter2(getSupportFragmentManager(), fragments, titles));
        tabLayout.setViewPager(viewPager, titles, EarningsRecordActivity.this, fragments);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.collections_back_button:
                // Applies the custom closing animations for this exit.
                overridePendingTransition(R.anim.anim_finish_enter, R.anim.anim_finish_exit);
                finish();
                break;
            case R.id.earnings_transfer_button:
                // Transfer needs real_status equal to 2, then a stored signing flag of 1, and only
                // then a server check. Failing either local check shows a toast and sends no
                // request.
                if (!realStatus.equals("2")) {
                    PaymentApplication.showToast(activity, "");
                } else if (isSigned.equals("1")) {
                    getIsSigned();
                } else {
                    PaymentApplication.showToast(activity, "");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_earnings_record);
        activity = this;

        //初始化View
        initView();
    }
}
