/*
 * Lets the user pick a WiFi type and a start and end date, then starts WiFiEarningsActivity again
 * with those values as extras and finishes. Initial values come from the launching intent's
 * extras; the type is set from a custom dialog and each date from a DatePicker. A search only goes
 * ahead when both dates are non-empty; otherwise a toast is shown.
 */
package com.lorvador.payment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.Calendar;
import cn.qqtheme.framework.picker.DatePicker;

/***
 * wifi收益搜索
 */
public class WiFiEarningsSearch extends AppCompatActivity implements View.OnClickListener {
    private WiFiEarningsSearch searchActivity;

    //页面控件
    private ImageButton backButton;
    private TextView typeView;
    private TextView startDateView;
    private TextView endDateView;
    private Button searchButton;
    private Intent intent;
    private Bundle bundle;
    /**
     * Assigned only after the option listeners are created; they dismiss through this field, which
     * works because they can only run once the dialog is shown.
     */
    private Dialog dialog;

    //页面参数
    private Calendar calendar = Calendar.getInstance();
    private DatePicker datePicker;
    private String startDate="";
    private String endDate="";
    /**
     * Holds "0", "1" or "2" as set by the type dialog, and is passed on unchanged as the wifiType
     * extra.
     */
    private String wifiType="0";// wifi类型

    /**
     * Builds a dialog from the dialog_wifi layout; each of the three option rows sets wifiType and
     * closes it, and the cancel row only closes it.
     */
    private void showTypeDialog() {
        final AlertDialog.Builder inflaterDl = new AlertDialog.Builder(
                searchActivity);

        View inflater = LayoutInflater.from(searchActivity).inflate(
                R.layout.dialog_wifi, null);

        TextView headerView = inflater
                .findViewById(R.id.tv_dialog_title);
        final ConstraintLayout rlQuanBu = inflater
                .findViewById(R.id.rl_quanbu);
        final ConstraintLayout rlZhuanZhang = inflater
                .findViewById(R.id.rl_dailiwifi);
        final ConstraintLayout rlZhangDan = inflater
                .findViewById(R.id.rl_bangdingwifi);
        ConstraintLayout rlQuXiao = inflater
                .findViewById(R.id.rl_quxiao);

        headerView.setText("");

        //选择类型0
        rlQuanBu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wifiType="0";
                typeView.setText("");
            }
        });
        //选择类型1
        rlZhuanZhang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wifiType="1";
                typeView.setText("");
            }
        });
        //选择类型2
        rlZhangDan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wifiType="2";
                typeView.setText("");
            }
        });
        //点击取消
        rlQuXiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content view is set after show so that the custom layout replaces the builder's
        // default content.
        dialog = inflaterDl.create();
        dialog.setCancelable(true);
        dialog.show();

        //设置窗口内容和位置
        dialog.getWindow().setContentView(inflater);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * type 0 writes the start date and any other value writes the end date; there is no check that
     * start comes before end.
     */
    private void showDatePicker(final int type) {
        datePicker = new DatePicker(searchActivity);
        datePicker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        datePicker.setAnimationStyle(R.style.Animation_Alpha);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setUseWeight(true);
        datePicker.setTopPadding(15);
        datePicker.setResetWhileWheel(true);
        datePicker.setTitleText(type==0?"":"");
        // Dates from 1 January 1999 up to today can be picked; Calendar.MONTH is zero-based, hence
        // the +1.
        datePicker.setRangeStart(1999, 1, 1);
        datePicker.setRangeEnd(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
        // Opens at today's date, not at any date already chosen.
        datePicker.setSelectedItem(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1,calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setTextSize(20);
        datePicker.setTextColor(searchActivity.getResources().getColor(R.color.black12), searchActivity.getResources().getColor(R.color.text_87));
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                if (type==0){//开始
                    // Stored as the picker's year, month and day strings joined by hyphens, and
                    // sent as is in the earnings requests.
                    startDate=year+"-"+month+"-"+day;
                    startDateView.setText(""+startDate);
                }else {
                    endDate=year+"-"+month+"-"+day;
                    endDateView.setText(""+endDate);
                }
            }
        });
        datePicker.show();
    }

    private void initView() {
        //设置状态栏
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Same extras contract as WiFiEarningsActivity: the three keys, with the type defaulting
        // to "0".
        startDate = "" + getIntent().getExtras().getString("start_date", "");// 开始日期
        endDate = "" + getIntent().getExtras().getString("end_date", "");// 结束日期
        wifiType = "" + getIntent().getExtras().getString("wifiType", "0");// wifi类型

        intent = new Intent();

        //获取页面控件
        backButton = findViewById(R.id.ibsc_back);
        TextView title = findViewById(R.id.tv_title);
        ConstraintLayout rlList = findViewById(R.id.rl_list);
        ConstraintLayout rlSearch = findViewById(R.id.rl_search);
        typeView = findViewById(R.id.tv_type);
        startDateView = findViewById(R.id.tv_start_date);
        endDateView = findViewById(R.id.tv_end_date);
        searchButton = findViewById(R.id.bt_search);

        //选择提示语句
        switch (wifiType){
            case "0":
                typeView.setText("");
                break;
            case "1":
                typeView.setText("");
                break;
            case "2":
                typeView.setText("");
                break;
            default:
                typeView.setText("");
                break;
        }
        // The stored dates are shown as is, so an empty extra leaves the field blank.
        startDateView.setText(""+startDate);
        endDateView.setText(""+endDate);

        //返回
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All four views share one onClick, which dispatches on the view id.
        typeView.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_type:
                showTypeDialog();
                break;
            case R.id.tv_start_date:
                showDatePicker(0);
                break;
            case R.id.tv_end_date:
                showDatePicker(1);
                break;
            case R.id.bt_search:
                //点击搜索，跳转到收益页面
                if (!startDate.isEmpty()&&!endDate.isEmpty()){
                    // Both dates must be non-empty; the type always has a value, so it needs no
                    // check.
                    intent = new Intent();
                    intent.setClass(searchActivity, WiFiEarningsActivity.class);
                    bundle=new Bundle();
                    bundle.putString("start_date",startDate);
                    bundle.putString("end_date",endDate);
                    bundle.putString("wifiType",wifiType);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    // Finishes so that going back from the new earnings screen does not return
                    // here.
                    finish();
                }else {
                    PaymentApplication.showToast(searchActivity, "请选择开始和结束时间");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_earnings_search);
        // Must be set before initView, because the dialogs, picker and toasts use it as their
        // Context.
        searchActivity = this;
        initView();
    }
}
