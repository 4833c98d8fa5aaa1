/*
 * Builds a dashboard screen showing one month's totals, a bar chart of recent amounts and an image
 * carousel, all loaded from the server. Startup reads the stored user credentials and the current
 * year and month. It then sends two Volley requests: a GET for the carousel images and a POST for
 * the selected month's statistics. Picking a new month in the year-month picker stores it in
 * selectedDate and repeats the statistics request. The chart axes must be configured by setupChart
 * before populateChart reads them, and the trading screen receives whichever month is currently
 * selected.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.FilletTransformation;
import com.lorvador.payment.model.FacilitatorModel;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.gson.Gson;

import cn.qqtheme.framework.picker.DatePicker;

import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;

/**
 * The Activity handles clicks for every clickable view itself; onClick tells them apart by view
 * id.
 */
public class FacilitatorActivity extends Activity implements View.OnClickListener{

    private String logTag = "FacilitatorActivity";

    /**
     * One Intent is reused for every screen this activity opens. Only its target class is reset
     * each time, so extras put for one launch stay on the object for later ones.
     */
    private Intent intent;
    /**
     * Created once with empty text and reused. The 401 branch sets its text, gravity and duration
     * before showing it.
     */
    private Toast toast;

    private RequestQueue requestQueue;
    /**
     * Holds whichever request was built most recently; both loaders overwrite it. The queue keeps
     * its own reference once add is called.
     */
    private StringRequest request;

    private ImageButton backButton;
    private TextView greetingText;
    private TextView dateText;      //选择时间
    private TextView monthTotalText;    //月总交易额

    private TextView allyNumberText;    //同盟商数量
    private TextView newAllyText;   //新增同盟商数量
    private TextView amountsText;   //交易额

    private Gson gson;
    private FacilitatorModel model;
    /**
     * Filled from the parsed response and handed to populateChart. It is cleared and refilled in
     * place rather than replaced, so the axis formatters that capture it read the current
     * contents.
     */
    private List<FacilitatorModel.ListFive> recentItems;

    private BGABanner banner;   //轮播图
    /**
     * Raw carousel records kept after loading so a click at a position can look up the same record
     * the image came from.
     */
    private JSONArray bannerData;
    private FilletTransformation filletTransformation = null;   //图片四角

    private LinearLayout dateLayout;
    private RelativeLayout firstActionLayout;   //新增同盟商
    private RelativeLayout secondActionLayout;  //新增玉米商
    private RelativeLayout tradingLayout;

    private BarChart chart;
    private XAxis xAxis;
    private YAxis leftAxis;
    private YAxis rightAxis;
    private Legend legend;

    private ImageButton machineryButton;    //申请购买机械
    private ImageButton businessButton; //扩展业务

    /**
     * Read from the user preferences in initViews. Any missing key becomes an empty string, never
     * null.
     */
    private String userId,loginToken,userName;

    private Calendar calendar;
    private DatePicker datePicker;
    /**
     * Year and month as "year-month", sent as the date parameter and passed to the trading screen.
     */
    private String selectedDate = "";

    /**
     * initViews must run before the statistics load, because it sets calendar, the text views and
     * the request queue that load uses. The month label is MONTH+1 because Calendar months count
     * from zero.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facilitator);
        QMUIStatusBarHelper.translucent(this);    //设置字体颜色白色和黑色
        QMUIStatusBarHelper.setStatusBarDarkMode(this);    //设置字体颜色
        //初始化控件
        initViews();
        //加载轮播图片数据
        loadBanners();
        //加载统计数据
        loadFacilitatorStats(selectedDate,""+(calendar.get(Calendar.MONTH)+1));
    }

    //初始化 ViewController
    private void initViews(){
        // Sets up fields, reads stored user data, fills the greeting and wires the carousel and
        // click listeners; no network calls happen here.
        intent = new Intent();
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        //全局请求
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        //获取用户信息
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id","");
        loginToken = sp.getString("login_token","");
        userName = sp.getString("user_name","");
        //初始化日期
        calendar = Calendar.getInstance();
        // Pads single-digit months with a zero. For example, month index 2 becomes 3 and yields
        // "-03" after the year, while month 11 stays "-11".
        if((calendar.get(Calendar.MONTH)+1) < 10){
            selectedDate = calendar.get(Calendar.YEAR)+"-0"+(calendar.get(Calendar.MONTH)+1);
        }else{
            selectedDate = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1);
        }
        //初始化对象
        gson = new Gson();
        model = new FacilitatorModel();
        recentItems = new ArrayList<>();
        //返回按钮
        backButton = (ImageButton)findViewById(R.id.facilitator_back_button);
        backButton.setOnClickListener(this);
        greetingText = (TextView)findViewById(R.id.facilitator_greeting_text);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY); // 当前小时份
        String tempName = userName;
        // Names longer than two characters lose their first character before the "*" prefix, so
        // "ABC" shows as "*BC". Names of one or two characters keep every character.
        if(userName.length() > 2){
            tempName = userName.substring(1);
        }
        //设置问候语
        if(hour >= 4 && hour <= 8){
            // Hour bands are 4 to 8, 9 to 11, 12 to 13 and 14 to 18. Every other hour, including
            // 19 to 23 and 0 to 3, falls through to the last greeting.
            greetingText.setText("*"+tempName+"服务商, 早上好");
        }else if(hour >= 9 && hour <= 11){
            greetingText.setText("*"+tempName+"服务商, 上午好");
        }else if(hour >= 12 && hour <= 13){
            greetingText.setText("*"+tempName+"服务商, 中午好");
        }else if(hour >= 14 && hour <= 18){
            greetingText.setText("*"+tempName+"服务商, 下午好");
        }else{
            greetingText.setText("*"+tempName+"服务商, 晚上好");
        }
        dateText = (TextView)findViewById(R.id.facilitator_date_text);
        monthTotalText = (TextView)findViewById(R.id.facilitator_month_total_text);
        allyNumberText = (TextView)findViewById(R.id.facilitator_ally_number_text);
        newAllyText = (TextView)findViewById(R.id.facilitator_new_ally_text);
        amountsText = (TextView)findViewById(R.id.facilitator_amounts_text);
        TextView allyText = (TextView)findViewById(R.id.facilitator_ally_text);

        //轮播图
        banner = (BGABanner) findViewById(R.id.id_page_turn_view);
        //四角圆角
        filletTransformation = new FilletTransformation(this, PaymentApplication.dpToPx(FacilitatorActivity.this,5));
        // The corner radius passed above is 5 dp converted to pixels for this screen's density.
        filletTransformation.setExceptCorner(false, false, false, false);
        //设置轮播（加载图片的方法）
        banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                // The model is one of the URL strings passed to banner.setData. Backslashes are
                // turned into forward slashes before Glide loads it, and memory caching is
                // skipped.
                String url = ""+model;
                if(url.isEmpty()){return;}
                url = url.replace("\\","/");
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                options.skipMemoryCache(true)
                        .transform(filletTransformation)
                        .error(R.drawable.magnification_bg1)
                        .placeholder(R.drawable.magnification_bg1);

                Glide.with(FacilitatorActivity.this).load(url).apply(options).into((ImageView)itemView);
            }
        });
        //委托（添加点击事件的）
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                // Position indexes bannerData directly; this works because imgArray was built from
                // bannerData in the same order.
                JSONObject obj = JSON.parseObject(""+bannerData.get(position));
                intent.setClass(FacilitatorActivity.this,FacilitatorBannerActivity.class);
                intent.putExtra("desc_img",""+obj.get("desc_img"));
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
            }
        });

        //日期选择控件
        dateLayout = (LinearLayout)findViewById(R.id.facilitator_date_layout);
        dateLayout.setOnClickListener(this);

        firstActionLayout = (RelativeLayout) findViewById(R.id.facilitator_first_action_layout);
        firstActionLayout.setOnClickListener(this);

        secondActionLayout = (RelativeLayout) findViewById(R.id.facilitator_second_action_layout);
        secondActionLayout.setOnClickListener(this);

        tradingLayout = (RelativeLayout) findViewById(R.id.facilitator_trading_layout);
        tradingLayout.setOnClickListener(this);

        chart = (BarChart) findViewById(R.id.facilitator_trade_chart);
        machineryButton = (ImageButton) findViewById(R.id.facilitator_machinery_button);
        machineryButton.setOnClickListener(this);

        businessButton = (ImageButton) findViewById(R.id.facilitator_business_development_button);
        businessButton.setOnClickListener(this);

    }
    //设置表格属性
    private void setupChart(BarChart barChart){
        // Called on every successful statistics load. Besides styling, it assigns xAxis, leftAxis
        // and rightAxis, which populateChart dereferences.
        Description description = new Description();
        description.setEnabled(false);
        barChart.setDescription(description);
        barChart.setBackgroundColor(Color.WHITE);//设置背景颜色
        barChart.setDrawGridBackground(false);//是否有灰色网格线
        barChart.setDrawBarShadow(false);//是否有阴影
        barChart.setHighlightFullBarEnabled(false);
        barChart.setDrawBorders(false);
        // Both axes animate over 1000 ms with linear easing each time this runs.
        barChart.animateY(1000, Easing.Linear);
        barChart.animateX(1000, Easing.Linear);

        xAxis = barChart.getXAxis();
        xAxis.setDrawAxisLine(false);
        xAxis.setDrawGridLines(false); //在图内显示格子
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM); //设置X轴位置
        // The minimum of -0.5 with granularity 1 keeps the bar at x=0 fully inside the chart and
        // puts one label at each whole index.
        xAxis.setAxisMinimum(-0.5f);
        xAxis.setGranularity(1f); //最小间隔x轴刻度数
        leftAxis = barChart.getAxisLeft();
        rightAxis = barChart.getAxisRight();
        leftAxis.setDrawAxisLine(false);
        rightAxis.setDrawAxisLine(false);
        rightAxis.enableGridDashedLine(10f, 10f, 0f);
        // Both value axes start at zero, so bars always rise from the baseline even if every
        // amount is small.
        leftAxis.setAxisMinimum(0f);
        rightAxis.setAxisMinimum(0f);

        legend = barChart.getLegend();
        //设置图例说明形式
        legend.setForm(Legend.LegendForm.LINE);//标注的形式
        legend.setTextSize(11f);//相关说明字体的大小
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);//位置
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);//位置
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);//图例的排列方向
        legend.setDrawInside(false);//图例不绘制在图表内部
    }
    /**
     * Applies the color to bars and legend and hides the per-bar value labels.
     */
    private void styleDataSet(BarDataSet barDataSet,int color){
        barDataSet.setColor(color);//设置显示图例颜色
        barDataSet.setFormLineWidth(1f);//图例中线的粗细
        barDataSet.setFormSize(15.f);//图例的大小
        barDataSet.setDrawValues(false);//在柱形图上方显示数值。
    }

    //加载服务商数据
    private void loadFacilitatorStats(final String date,final String monthAmounts){
        // monthAmounts only affects this label; the server receives date. At startup it is the
        // unpadded month number, for example "3".
        monthTotalText.setText(monthAmounts+"月总交易额");
        //创建加载提示框
        final Dialog dialog = new Dialog(FacilitatorActivity.this, R.style.custom_dialog_style);
        // The dialog cannot be cancelled by the user. Both the success and the error listener
        // dismiss it, so it stays up until Volley answers.
        dialog.setContentView(R.layout.custom_loading_dialog);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView messageView = (TextView) dialog.findViewById(R.id.dialog_message_text);
        messageView.setVisibility(View.VISIBLE);
        messageView.setText("加载中");
        dialog.show();

        // Sends user_id, login_token and date as POST form parameters, plus the stored cookie
        // header.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"getFacilitator.action", new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                // Dismissing first means the dialog closes even if the parsing below throws.
                dialog.dismiss();
                if(!response.equals("")) {
                    // Every bare JSON null value becomes a quoted string, so a JSON null
                    // reads back as the text "null" through the "" + get(...) pattern instead of a
                    // Java null. Text values that merely contain those letters are left as they
                    // are.
                    String replaceStr = ConvertUtil.quoteNulls(response);
                    JSONObject jsonObject = JSON.parseObject(replaceStr);
                    // The "" + get(...) pattern turns a missing key into the text "null", so a
                    // response without code lands in the final else branch.
                    String code = "" + jsonObject.get("code");
                    if (code.equals("200")) {
                        // The three summary counters are read from the nulls-quoted copy, while
                        // the chart list is read by Gson from the unmodified response.
                        JSONObject dataObj = JSON.parseObject("" + jsonObject.get("data"));
                        allyNumberText.setText("" + dataObj.get("allyNumber"));   //同盟商总数
                        newAllyText.setText("" + dataObj.get("newAddAlly"));   //新增同盟商数
                        amountsText.setText("" + dataObj.get("amounts"));   //交易额
                        model = gson.fromJson(response, FacilitatorModel.class);
                        // The list is cleared before refilling, so a new month replaces the
                        // previous bars instead of appending to them.
                        recentItems.clear();
                        recentItems.addAll(model.getData().getListFive());
                        //设置表格属性
                        setupChart(chart);
                        //设置表格数据
                        populateChart(recentItems,"",getResources().getColor(R.color.green_bg));
                    } else if (code.equals("401")) {
                        // Shows the server's message at the bottom, raised 200 px, for the long
                        // duration, then goes to login and closes this screen.
                        toast.setText("" + jsonObject.get("msg"));
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        //跳转到登录
                        intent.setClass(FacilitatorActivity.this, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                        finish();
                    } else {
                        // Any code other than 200 or 401 is only logged; the screen keeps its
                        // previous values.
                        Log.e(logTag, "**************** 服务商数据 返回正确数据失败 msg = " + jsonObject.get("msg"));
                    }
                }else{Log.e(logTag,"**************** 服务商数据 请求数据返回数据 null ");}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures and timeouts only log and close the dialog; nothing is shown to
                // the user.
                dialog.dismiss();
                Log.e(logTag,"**************** 服务商数据 请求api失败 error = "+error.getMessage());
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                // The saved cookie string is sent as-is; an empty string is sent if none was
                // saved.
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookies = sp.getString("my_Cookie","");
                Map<String,String> map = new HashMap<>();
                map.put("Cookie",cookies);
                return map;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("date",date);
                return params;
            }
        };
        //设置超时时间
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 0, 1.0f));
        // The retry policy set above waits up to 120000 ms with zero retries, so a slow server
        // fails once rather than being called again.
        requestQueue.add(request);
    }
    //加载图片轮播
    private void loadBanners(){
        // Uses GET with only the cookie header and keeps Volley's default retry policy, unlike the
        // statistics request.
        request = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl+"getFacilitatorSlideshow.action", new Response.Listener<String>(){
            @Override
            public void onResponse(String response) {
                if(!response.equals("")) {
                    try {
                        // Unlike the statistics load, the whole parse is wrapped so any format
                        // error is logged instead of propagating.
                        String replaceStr = ConvertUtil.quoteNulls(response);
                        JSONObject jsonObject = JSON.parseObject(replaceStr);
                        String code = "" + jsonObject.get("code");
                        if (code.equals("200")) {
                            // Stored in the field before the images are extracted, so the click
                            // delegate can use it once the images show.
                            bannerData = jsonObject.getJSONArray("data");
                            List<String> imgArray = new ArrayList<>();
                            // Each record contributes its play_img value; a record without that
                            // key adds the text "null".
                            for (int i = 0; i < bannerData.size(); i++) {
                                JSONObject obj = JSON.parseObject("" + bannerData.get(i));
                                imgArray.add("" + obj.get("play_img"));
                            }
                            // The carousel is given only the URL list and null for its second
                            // argument.
                            banner.setData(imgArray, null);
                        } else {
                            Log.e(logTag, "****************轮播图数据 返回正确数据失败 msg = " + jsonObject.get("msg"));
                        }
                    } catch (Exception e) {
                        // Covers any exception from parsing or from setting the carousel data.
                        Log.e(logTag, "****************获取轮播图数据 数据格式或程序出错了");
                    }
                }else{Log.e(logTag,"****************轮播图数据 请求数据返回数据 null ");}
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag,"****************轮播图数据 请求api失败 error = "+error.getMessage());
            }
        }){
            @Override
            public Map<String,String> getHeaders(){
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookies = sp.getString("my_Cookie","");
                Map<String,String> map = new HashMap<>();
                map.put("Cookie",cookies);
                return map;
            }
        };
        requestQueue.add(request);
    }
    //填充表格
    public void populateChart(final List<FacilitatorModel.ListFive> recentItems,String labelName,int color){
        // Each list item becomes one bar at x equal to its index. For example, three items give
        // bars at 0, 1 and 2.
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 0; i < recentItems.size(); i++) {
            float total = 0f;
            //转数据格式浮点型
            try{
                // An amount that cannot be parsed as a float draws as a zero-height bar instead of
                // stopping the loop.
                total = Float.parseFloat(""+recentItems.get(i).getAmount());
            }catch (Exception e){}

            BarEntry entry = new BarEntry(i, total);
            yVals.add(entry);
            // The formatters are reassigned on every loop pass. Each one reads the captured list,
            // so only the last assignment is used.
            xAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    // The value is truncated and wrapped by the list size, so index 4 with five
                    // items gives the fifth item's date. An empty list never reaches here because
                    // the loop does not run.
                    return recentItems.get((int) value % recentItems.size()).getDate();
                }
            });
            //坐标刻度值
            leftAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    DecimalFormat decimalFormat=new DecimalFormat("#0.00");
                    // Left-axis labels show amounts divided by ten thousand with two decimals, so
                    // 25000 shows as "2.50".
                    float intVal = value/10000;
                    return ""+decimalFormat.format(intVal);
                }
            });

            // The right axis keeps its dashed grid lines but shows no labels.
            rightAxis.setValueFormatter(new IAxisValueFormatter() {
                @Override
                public String getFormattedValue(float value, AxisBase axis) {
                    return "";
                }
            });
        }

        // labelName becomes the legend text; the caller passes an empty string.
        BarDataSet set1 = new BarDataSet(yVals, labelName);
        // The bar color is taken from the green_bg resource here, not from the color parameter.
        styleDataSet(set1,getResources().getColor(R.color.green_bg));
        // A bar width of 0.2 of each x unit leaves wide gaps between the bars.
        BarData data = new BarData(set1);
        //设置柱形图宽度
        data.setBarWidth(0.2f);

        // setData replaces any earlier data set, so each load shows only the current month's list.
        chart.setData(data);
    }

    /**
     * Navigation reuses the shared intent, and most branches play the same right-in and left-out
     * transition.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.facilitator_back_button:
                //关闭当前的视图 (退出动画)
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                // The transition is requested before finish on the back button.
                finish();
                break;
            case R.id.facilitator_date_layout:
                //时间选择器选择
                datePicker = new DatePicker(FacilitatorActivity.this, 1);
                // The picker shows only year and month, matching the OnYearMonthPickListener
                // below.
                datePicker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                datePicker.setAnimationStyle(R.style.AlertDialogAnimation);
                datePicker.setCanceledOnTouchOutside(true);
                datePicker.setUseWeight(true);
                datePicker.setTopPadding(15);
                datePicker.setTitleText("选择日期");
                datePicker.setResetWhileWheel(false);

                // The upper bound is December of the current year, so months later in this year
                // can be chosen too.
                datePicker.setRangeStart(1999,1);  //时间最小范围
                datePicker.setRangeEnd(calendar.get(Calendar.YEAR),12);    //时间最大范围
                // The picker always opens on the current month, not on the last month picked,
                // because calendar is never updated.
                datePicker.setSelectedItem(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH)+1);
                datePicker.setTextSize(20);
                datePicker.setTextColor(getResources().getColor(R.color.title_color), getResources().getColor(R.color.black_text));
                //监听
                datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
                    @Override
                    public void onDatePicked(String year, String month) {
                        // The picker's year and month strings are stored as given and joined with
                        // a hyphen.
                        selectedDate = year+"-"+month;
                        dateText.setText(selectedDate);
                        // The picked month is passed as the label, and the full year-month is sent
                        // to the server.
                        loadFacilitatorStats(selectedDate,month);
                    }
                });
                datePicker.show();
                break;
            case R.id.facilitator_first_action_layout:      //新增下属同盟商画面
                // Both action cases currently do nothing when clicked.
                break;
            case R.id.facilitator_second_action_layout:     //新增下级玉米商画面

                break;
            case R.id.facilitator_trading_layout:
                intent.setClass(FacilitatorActivity.this,FacilitatorTradingActivity.class);
                // The trading screen gets the same year-month string the statistics were last
                // requested with.
                intent.putExtra("date",selectedDate);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            case R.id.facilitator_machinery_button: //申请购买
                intent.setClass(FacilitatorActivity.this,MachineryApplyActivity.class);
                Bundle bundle = new Bundle();
                // The product id goes in through a Bundle. This launch requests no custom
                // transition.
                bundle.putString("product_id","-1");
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.facilitator_business_development_button:  //提升业务
                // The business screen is opened without extra data of its own, but it inherits any
                // extras left on the shared intent.
                intent.setClass(FacilitatorActivity.this,BusinessDevelopmentActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
                break;
            default:
                break;
        }
    }

}
