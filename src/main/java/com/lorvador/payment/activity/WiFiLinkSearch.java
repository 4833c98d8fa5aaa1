/*
 * Collects the filter for a WiFi link query, made of a start date, an end date and a type pair,
 * and hands it to WiFiLinkActivity. initView seeds all four values from the launching intent's
 * extras and shows them. Tapping the type label opens a custom AlertDialog that rewrites wifiTypeA
 * and wifiTypeB together, and tapping a date label opens a DatePicker that writes startDate or
 * endDate. The search button forwards the four strings under the same extra keys they were read
 * from, then finishes this page.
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

/**
 * WiFi归属的查询条件页面
 *
 */
public class WiFiLinkSearch extends AppCompatActivity implements View.OnClickListener {

    /**
     * Kept so anonymous listeners and builders can use the Activity as their Context.
     */
    private WiFiLinkSearch activity;			//当前Activity实例
    private Intent intent;							//页面之间跳转桥梁
    private Bundle bundle;							//向下一个页面传递参数

    //页面上被点击事件控件
    private ImageButton backButton;					//后退按钮
    private TextView typeText;						//WiFi归属类型文本视图
    private TextView startDateText;					//开始日期视图
    private TextView endDateText;					//结束日期视图
    private Button searchButton;					//查询按钮

    //查询条件
    private String startDate = "";					//开始日期
    private String endDate = "";					//结束日期
    /**
     * The dialog sets the two type fields as a pair ("0"/"5" shown as 全部, "1"/"3" as 直接, "2"/"4"
     * as 间接); initView takes each from its own extra, so the pairing there depends on the caller.
     */
    private String wifiTypeA = "0";					//WiFi归属类型
    private String wifiTypeB = "5";					//与归属类型对应的类型值

    /**
     * Read once in onCreate; the date pickers use it as today's date for their upper bound and
     * initial selection, so a page left open past midnight keeps the earlier day.
     */
    private Calendar calendar = null;				//日历对象
    private Dialog dialog;

    private DatePicker datePicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_link_search);	//加载布局文件 

        // Assigned before initView so the listeners built there can use it.
        activity = this;
        calendar = Calendar.getInstance();
        initView();
    }

    /**
     * 【 功能描述 】：加载布局文件
     */
    private void initView() {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        //获取上一个页面传入的参数数据
        startDate += getIntent().getExtras().getString("start_date", "");
        endDate += getIntent().getExtras().getString("end_date", "");
        wifiTypeA = "" + getIntent().getExtras().getString("wifiTypeA", "0");//WiFi归属类型
        wifiTypeB = "" + getIntent().getExtras().getString("wifiTypeB", "5");//与归属类型对应的类型值

        intent = new Intent();
        backButton = (ImageButton) findViewById(R.id.image_button_head_back_to_home_page);
        ConstraintLayout layout = (ConstraintLayout) findViewById(R.id.constraint_layout_logo);
        ConstraintLayout layout1 = (ConstraintLayout) findViewById(R.id.constraint_layout_head_text);

        final TextView title = (TextView) findViewById(R.id.text_view_title);
        typeText = (TextView) findViewById(R.id.text_view_type);
        startDateText = (TextView) findViewById(R.id.text_view_start_date);
        endDateText = (TextView) findViewById(R.id.text_view_end_date);
        searchButton = (Button) findViewById(R.id.button_search);

        // Any value other than "1" or "2", including the default "0", is shown as 全部.
        switch (wifiTypeA) {
            case "1": {
                typeText.setText("直接");
                break;
            }
            case "2": {
                typeText.setText("间接");
                break;
            }
            default: {
                typeText.setText("全部");
                break;
            }
        }
        startDateText.setText("" + startDate);
        endDateText.setText("" + endDate);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //绑定监听事件
        typeText.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        searchButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_type: {                //当WiFi归属类型文本被点击
                showTypeDialog();
                break;
            }
            case R.id.text_view_start_date: {            //当开始日期文本被点击
                showDatePicker(0);
                break;
            }
            case R.id.text_view_end_date: {                //当结束日期文本被点击
                showDatePicker(1);
                break;
            }
            case R.id.button_search: {                    //当查询按钮被点击
                // Only emptiness is checked. For example, with a start date picked and the end
                // date still "", the toast is shown and nothing is started.
                if (!startDate.isEmpty() && !endDate.isEmpty()) {
                    intent = new Intent();                //产生Intent对象
                    intent.setClass(activity, WiFiLinkActivity.class);
                    bundle = new Bundle();                //产生Bundle对象

                    //向体内存入所需参数的数据
                    bundle.putString("start_date", startDate);
                    bundle.putString("end_date", endDate);
                    bundle.putString("wifiTypeA", wifiTypeA);
                    bundle.putString("wifiTypeB", wifiTypeB);

                    intent.putExtras(bundle);    //将内有参数的Bundle打包带Intent中

                    startActivity(intent);
                    // Finishing removes the search page from the back stack, so Back from the
                    // results returns to the page that opened this one.
                    this.finish();                //结束当前页面
                } else {
                    PaymentApplication.showToast(activity, "请选择开始和结束时间");
                }
                break;
            }
        }
    }

    /**
     * A new dialog and view are built on every tap; the dialog field holds the latest one so the
     * option listeners can dismiss it.
     */
    private void showTypeDialog() {
        // 1、创建Dialog
        dialog = new AlertDialog.Builder(activity).create();
        // 2、设置布局
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.alert_dialog_index_style, null);
        // 设置对话框布局
        TextView titleText = (TextView) view.findViewById(R.id.text_top);
        ConstraintLayout allLayout = (ConstraintLayout) view.findViewById(R.id.constraint_layout_dialog_all);
        ConstraintLayout directLayout = (ConstraintLayout) view.findViewById(R.id.constraint_layout_dialog_direct);

        ConstraintLayout indirectLayout = (ConstraintLayout) view.findViewById(R.id.constraint_layout_dialog_indirect);
        ConstraintLayout bottomLayout = (ConstraintLayout) view.findViewById(R.id.constraint_layout_bottom);

        // Each option dismisses first and then sets the pair and the label; the bottom area only
        // dismisses, leaving the current type unchanged.
        titleText.setText("WiFi归属");
        allLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wifiTypeA = "0";
                wifiTypeB = "5";
                typeText.setText("全部");
            }
        });
        directLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wifiTypeA = "1";
                wifiTypeB = "3";
                typeText.setText("直接");
            }
        });
        indirectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                wifiTypeA = "2";
                wifiTypeB = "4";
                typeText.setText("间接");
            }
        });
        bottomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置点击其他区域隐藏对话框
        dialog.setCancelable(true);
        // The custom view is installed on the window after show(), because AlertDialog sets up its
        // own content when first shown and would replace a view set earlier; setCancelable(true)
        // lets a tap outside close it.
        dialog.show();

        // 3、加载 dialog layout 文件
        dialog.getWindow().setContentView(view);//加载自定义布局

        // 居中显示
        dialog.getWindow().setGravity(
                android.view.Gravity.CENTER);
    }

    /**
     * 弹出日期选择器
     *
     * @param type 0为开始日期，其他为结束日期
     */
    private void showDatePicker(final int type) {
        // A fresh picker is built per tap; type is captured by the callback to choose which date
        // field it writes.
        datePicker = new DatePicker(activity);
        datePicker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        datePicker.setAnimationStyle(R.style.Theme_alert_dialog_button_style);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setUseWeight(true);
        datePicker.setTopPadding(15);
        datePicker.setResetWhileWheel(true);
        if(type == 0) {
            datePicker.setTitleText("开始日期");
        } else {
            datePicker.setTitleText("结束日期");
        }
        datePicker.setRangeStart(1999,1,1);
        // Calendar.MONTH is zero-based while the picker takes 1–12, hence the +1; for example a
        // calendar in March gives MONTH 2 and passes 3. The range ends on the day read in
        // onCreate, so later dates cannot be chosen, and the wheel starts there rather than at the
        // date already shown.
        datePicker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));

        datePicker.setTextSize(20);
        datePicker.setTextColor(activity.getResources().getColor(R.color.font_small_title_color), activity.getResources().getColor(R.color.file_menu_loading_progress));
        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                if(type == 0) {
                    // Year, month and day are joined with "-" exactly as the picker supplies them;
                    // this string is what the search sends as start_date or end_date.
                    startDate = year + "-" + month + "-" + day;
                    startDateText.setText(startDate);
                } else {
                    endDate = year + "-" + month + "-" + day;
                    endDateText.setText(endDate);
                }
            }
        });

        datePicker.show();
    }
}
