/*
 * Collects earnings query filters (type, serial, two further text fields, terminal ownership and a
 * start/end date) and launches EarningsQueryActivity with them as string extras. initView reads
 * earlier filter values from the launching intent and copies them into the views only when its
 * "type" extra is "data". The ownership dialog and the two date pickers write straight into the
 * dataBelong, startDate and endDate fields, which onClick reads later. The text inputs are read
 * only when the query runs. The query is refused unless both dates are set and the end lies no
 * more than seven days after the start.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.TextEditUtil;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import cn.qqtheme.framework.picker.DatePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself as the one click listener for every clickable view on the screen and dispatches
 * on the view id in onClick.
 */
public class EarningsFilterActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Kept so anonymous listeners and helper methods can pass this activity as a Context.
     */
    private EarningsFilterActivity activity;

    private Intent intent;

    private ImageButton backButton;

    private TextView belongText;
    private TextView startDateText;
    private TextView endDateText;
    private EditText dataTypeInput;

    private EditText dataSnInput;
    private EditText dataQsInput;
    private EditText dataFdInput;
    private Button queryButton;

    /**
     * Filled from the launching intent. Only the value "data" makes initView show the incoming
     * filter values.
     */
    private String type = "";
    private String dataType = "";
    private String dataSn = "";//序列号
    private String dataQs = "";
    private String dataFd = "";
    /**
     * Empty means all, "1" direct and "0" team. This exact string is sent as the dataBelong extra.
     */
    private String dataBelong = "";//终端归属/直营/团队
    /**
     * Once picked, both dates hold full timestamps in yyyy-MM-dd HH:mm:ss form. An empty value
     * blocks the query.
     */
    private String startDate = ""; //开始时间
    private String endDate = ""; //结束时间

    private Dialog belongDialog;

    /**
     * Captured once when the activity is created. The picker's last selectable day and its default
     * selection therefore stay on that day even if the screen stays open past midnight.
     */
    private Calendar calendar = Calendar.getInstance();
    private DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_earnings_filter);

        this.activity = this;

        this.initView();
    }

    private void initView(){
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Every extra is read with an empty default and prefixed with "", so each field holds a
        // string. The keys match those written by the query branch of onClick, so a bundle built
        // there can be fed back in. The dates are loaded for every type but shown only when type
        // is "data".
        this.type = "" + getIntent().getExtras().getString("type","");
        this.dataType = "" + getIntent().getExtras().getString("dataType","");
        this.dataSn = "" + getIntent().getExtras().getString("dataSN","");//序列号
        this.dataQs = "" + getIntent().getExtras().getString("dataQS","");
        this.dataFd = "" + getIntent().getExtras().getString("dataFD","");
        this.dataBelong = "" + getIntent().getExtras().getString("dataBelong","");
        this.startDate = "" + getIntent().getExtras().getString("dataKS","");//开始时间
        this.endDate = "" + getIntent().getExtras().getString("dataJS","");//结束时间

        this.intent = new Intent();

        backButton = (ImageButton) this.findViewById(R.id.ibtn_back);
        TextView titleText = (TextView) this.findViewById(R.id.tv_title);
        ConstraintLayout layout = (ConstraintLayout) this.findViewById(R.id.layout_top_color);

        this.dataTypeInput = (EditText) this.findViewById(R.id.et_type);
        this.dataSnInput = (EditText) this.findViewById(R.id.et_sn);
        this.dataQsInput = (EditText) this.findViewById(R.id.et_qs);
        this.dataFdInput = (EditText) this.findViewById(R.id.et_fd);
        this.belongText = (TextView) this.findViewById(R.id.tv_belong);
        this.startDateText = (TextView) this.findViewById(R.id.tv_start_date);
        this.endDateText = (TextView) this.findViewById(R.id.tv_end_date);
        this.queryButton = (Button) this.findViewById(R.id.btn_query);


        if(type.equals("data")){
            dataTypeInput.setText(this.dataType);
            dataSnInput.setText(this.dataSn);
            dataQsInput.setText(this.dataQs);
            dataFdInput.setText(this.dataFd);
            // Any value other than the three handled cases leaves belongText with the text from
            // its layout.
            switch (this.dataBelong){
                case "":
                    belongText.setText("全部");
                    break;
                case "0":
                    belongText.setText("团队");
                    break;
                case "1":
                    belongText.setText("直营");
                    break;
            }
            this.startDateText.setText(this.startDate);
            this.endDateText.setText(this.endDate);

        }

        backButton.setOnClickListener(this);
        this.belongText.setOnClickListener(this);
        this.startDateText.setOnClickListener(this);
        this.endDateText.setOnClickListener(this);
        this.queryButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        int date_type = 0;

        switch (v.getId()){

            case R.id.ibtn_back:
                this.finish();
                break;

            case R.id.tv_belong:
                //终端归属
                showBelongDialog();
                break;
            case R.id.tv_start_date:
                //开始时间
                date_type = 1;
                showDatePicker(date_type);
                break;
            case R.id.tv_end_date:
                //结束时间
                date_type = 0;
                showDatePicker(date_type);
                break;
            case R.id.btn_query:
                // The query button sends the current EditText values together with the fields set
                // by the belong dialog and the date pickers.
                if(this.startDate.isEmpty() || this.endDate.isEmpty()){
                    PaymentApplication.showToast(this.activity,"必须选择开始和结束时间");
                    return;
                }
                // Both strings come from onDatePicked or the launching intent and are parsed with
                // the same pattern the picker writes.
                Date ks_date = TextEditUtil.StringToDate(this.startDate,"yyyy-MM-dd HH:mm:ss");
                Date js_date = TextEditUtil.StringToDate(this.endDate,"yyyy-MM-dd HH:mm:ss");

                // 时间差（毫秒），最多七天
                long betweenTime = js_date.getTime() - ks_date.getTime();
                // The limit is 7 × 24 × 3600 × 1000 = 604,800,000 ms. Start day D at 00:00:00 with
                // end day D+6 at 23:59:59 gives 604,799,000 ms and passes. End day D+7 gives
                // 691,199,000 ms and is refused, as is any end before the start.
                if(betweenTime < 0 || betweenTime > 604800000L){
                    PaymentApplication.showToast(this.activity,"最大查询七天时间");
                    return;
                }
                // A fresh Intent and Bundle are built on each tap, so no extras carry over from an
                // earlier query. Typed edits count because the text inputs are read now. This
                // activity is not finished, so going back shows the same filters.
                this.intent = new Intent();

                Bundle bundle = new Bundle();

                this.intent.setClass(EarningsFilterActivity.this, EarningsQueryActivity.class);
                bundle.putString("dataType", this.dataTypeInput.getText().toString());
                bundle.putString("dataSN", this.dataSnInput.getText().toString());
                bundle.putString("dataQS", this.dataQsInput.getText().toString());
                bundle.putString("dataFD", this.dataFdInput.getText().toString());
                bundle.putString("dataBelong", this.dataBelong);
                bundle.putString("dataKS", this.startDate);
                bundle.putString("dataJS", this.endDate);
                this.intent.putExtras(bundle);
                startActivity(this.intent);
                break;

        }


    }

    /**
     * Builds a new dialog each time and stores it in belongDialog so the three option listeners
     * can dismiss it. Each option sets dataBelong and the label together, which keeps the shown
     * text and the value sent on query in step.
     */
    private void showBelongDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_terminal_belong,null);
        TextView titleText = (TextView) view.findViewById(R.id.tv_dialog_title);
        TextView allText = (TextView) view.findViewById(R.id.tv_all);
        TextView directText = (TextView) view.findViewById(R.id.tv_direct);
        TextView teamText = (TextView) view.findViewById(R.id.tv_team);
        titleText.setText("终端归属");

        allText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belongDialog.dismiss();
                dataBelong = "";
                belongText.setText("全部");
            }
        });

        directText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belongDialog.dismiss();
                dataBelong = "1";
                belongText.setText("直营");
            }
        });
        teamText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                belongDialog.dismiss();
                dataBelong = "0";
                belongText.setText("团队");
            }
        });

        belongDialog = builder.create();
        belongDialog.setCancelable(true);
        belongDialog.show();
        // The custom layout is installed on the window after show(), once the dialog has created
        // its own content, so the inflated view replaces that content.
        belongDialog.getWindow().setContentView(view);
        belongDialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * pickType 1 edits the start date and any other value edits the end date. A new picker is
     * built on each call and kept in datePicker.
     */
    private void showDatePicker(final int pickType){

        datePicker = new DatePicker(activity);
        datePicker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        datePicker.setAnimationStyle(R.style.ThemeHoloDialog);
        datePicker.setCanceledOnTouchOutside(true);
        datePicker.setUseWeight(true);
        datePicker.setTopPadding(15);
        datePicker.setResetWhileWheel(true);
        String title = "";
        if(pickType == 1){
            title = "开始日期";
        }else {
            title = "结束日期";
        }
        datePicker.setTitleText(title);

        //设置起始和结束日期
        datePicker.setRangeStart(1999,1,1);
        // Calendar.MONTH counts from 0, so one is added for the picker's 1-based month. Both the
        // end of the range and the default selection sit on the day held by calendar.
        datePicker.setRangeEnd(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
        datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));

        datePicker.setTextSize(20);
        datePicker.setTextColor(activity.getResources().getColor(R.color.theme_green_low), activity.getResources().getColor(R.color.black34313c));

        datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {

            @Override
            public void onDatePicked(String year, String month, String day) {

                // The start is pinned to the first second of its day and the end to the last, so a
                // single picked day spans 86,399,000 ms. The text view shows the same string that
                // is later sent.
                if(pickType == 1){
                    startDate = year + "-" + month + "-" + day + " " + "00:00:00";
                    startDateText.setText(startDate);
                }else {
                    endDate = year + "-" + month + "-" + day + " " + "23:59:59";
                    endDateText.setText(endDate);
                }

            }
        });

        datePicker.show();
    }
}
