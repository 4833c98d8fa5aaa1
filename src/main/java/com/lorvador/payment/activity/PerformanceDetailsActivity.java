/*
 * Shows one user's performance figures for a chosen day or month and draws a bar chart of up to
 * seven recent amounts. onCreate builds the screen through initViews, and onStart starts a
 * pull-to-refresh. The refresh listener sends a daily or a monthly POST, chosen by the length of
 * selectedDate. The day and month pickers in onClick also change selectedDate and send the
 * matching request themselves. Each successful response fills the summary text views and replaces
 * topSevenList, then calls showDayChart or showMonthChart to set the labels, axis steps and bar
 * heights from the shared amount fields and chartWidth. Tapping a summary row opens a detail
 * screen, passing the current date, its caption and the target user.
 */
package com.lorvador.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.model.PerformanceModel;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import cn.qqtheme.framework.picker.DatePicker;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity is its own click listener, so every row registered in initViews is handled by the
 * single switch in onClick.
 */
public class PerformanceDetailsActivity extends Activity implements View.OnClickListener {

	/**
	 * Built from this instance's toString when the object is constructed, so each activity
	 * instance logs under its own tag.
	 */
	private String logTag = this + " Log 输出";
	/**
	 * One Intent is reused for every navigation. onClick and both 401 branches call setClass on
	 * it, and extras put on it by an earlier click stay on it for later ones.
	 */
	private Intent intent;
	/**
	 * A single Toast is reused; its text, gravity and duration are set again before each show.
	 */
	private Toast toast;
	private RequestQueue requestQueue;
	/**
	 * Holds the most recently built request; requestDailyData and requestMonthlyData each
	 * overwrite it before adding it to the queue.
	 */
	private StringRequest request;
	private Gson gson;

	private SmartRefreshLayout refreshLayout;
	private TextView dayTabText; // 按日Tab文本
	private TextView monthTabText; // 按月Tab文本
	private TextView dateText; // 日期文本
	private TextView newMerchantValue; // 新增商户数值
	private TextView volumeTitle; // 交易量标题
	private TextView newMerchantTitle; // 新增商户标题
	private TextView newAllyTitle; // 新增盟友标题
	private TextView activatedMerchantTitle; // 激活商户标题
	private TextView volumeValue; // 交易量数值
	private TextView incomeTitle; // 收益标题
	private TextView newAllyValue; // 新增盟友数值
	private TextView activatedMerchantValue; // 激活商户数值
	private TextView incomeValue; // 收益数值
	private TextView volumeSummaryLabel; // 交易量汇总标签
	private TextView periodLabel; // 期间时长标签
	private LinearLayout dayPickerLayout; // 日期选择器布局
	private LinearLayout monthPickerLayout; // 月份选择器布局
	private ImageView dayIcon; // 日图标
	private ImageView monthIcon; // 月图标
	private RelativeLayout volumeLayout; // 交易量布局
	private RelativeLayout incomeLayout; // 收益布局
	private RelativeLayout newMerchantLayout; // 新增商户布局
	private RelativeLayout totalTradeTypeLayout; // 交易量汇总布局
	private RelativeLayout merchantLayout; // 商户布局
	private RelativeLayout newAlliesLayout; // 新增盟友布局
	private RelativeLayout activatedMerchantLayout; // 激活商户布局
	private RelativeLayout earningsLayout; // 收益布局
	private TextView axisLabel1; // 坐标刻度标签
	private TextView axisLabel2; // 坐标刻度标签
	private TextView axisLabel3; // 坐标刻度标签
	private TextView axisLabel4; // 坐标刻度标签
	private TextView dateLabel1; // 日期标签
	private TextView dateLabel2; // 日期标签
	private TextView dateLabel3; // 日期标签
	private TextView dateLabel4; // 日期标签
	private TextView dateLabel5; // 日期标签
	private TextView dateLabel6; // 日期标签
	private TextView dateLabel7; // 日期标签
	private TextView valueLabel1; // 数值标签
	private TextView valueLabel2; // 数值标签
	private TextView valueLabel3; // 数值标签
	private TextView valueLabel4; // 数值标签
	private TextView valueLabel5; // 数值标签
	private TextView valueLabel6; // 数值标签
	private TextView valueLabel7; // 数值标签
	private ImageView barView1; // 柱状图视图
	private ImageView barView2; // 柱状图视图
	private ImageView barView3; // 柱状图视图
	private ImageView barView4; // 柱状图视图
	private ImageView barView5; // 柱状图视图
	private ImageView barView6; // 柱状图视图
	private ImageView barView7; // 柱状图视图
	private LinearLayout chartContainer; // 图表容器线性布局
	private RelativeLayout chartLayout; // 图表容器相对布局
	private ImageButton backButton; // 返回按钮

	/**
	 * Read from the lorvador.User preferences in initViews and sent as the user_id parameter;
	 * empty when not stored.
	 */
	private String userId = ""; // 用户 ID（缓存）
	/**
	 * Read from the same preferences and sent as login_token.
	 */
	private String loginToken = ""; // 登录令牌（缓存）
	/**
	 * Taken from the userId intent extra with + "" appended, so a missing extra becomes the text
	 * "null". It is sent as get_user_id and passed on to every detail screen.
	 */
	private String targetUserId = ""; // 目标用户 ID
	/**
	 * chartWidth is the pixel span for the bars, set once after the first layout pass. pickerMode
	 * is set to 0 by the day picker and 1 by the month picker.
	 */
	private int pickerMode, chartWidth;
	/**
	 * Chart slot amounts one to seven. Each chart method writes only the slots the list reaches,
	 * so a shorter list leaves values from an earlier response in the rest, and bar heights are
	 * computed from these fields.
	 */
	private double firstAmount, secondAmount, thirdAmount, fourthAmount, fifthAmount, sixthAmount, seventhAmount;
	/**
	 * Holds either a yyyy-MM-dd string from the default or the day picker, or year-month from the
	 * month picker. onRefresh picks daily or monthly mode from its length, and onClick sends it as
	 * the date extra.
	 */
	private String selectedDate = "";
	/**
	 * Captured once in initViews; the pickers take the range end year and the preselected item
	 * from it.
	 */
	private Calendar calendar;
	private DatePicker datePicker; //日期选择器
	private PerformanceModel performanceModel;
	/**
	 * Created empty in initViews and refilled from each successful response; both chart methods
	 * read it.
	 */
	private List<PerformanceModel.TopSeven> topSevenList;

	/**
	 * Raw amounts of the current chart, kept only to find the maximum.
	 */
	private List<Double> amountList = new ArrayList<>();
	/**
	 * Axis step in units of 10000, recomputed by each chart method.
	 */
	private int maxIndex = 1;

	/**
	 * For each entry in topSevenList, sets the date label, stores the amount in the matching slot
	 * field and shows it in units of 10000 with two decimals. It then derives the axis step and
	 * the seven bar heights. Entries past the seventh have no case in the switch but still count
	 * toward the maximum.
	 */
	@SuppressLint("SetTextI18n")
	private void showDayChart() {
		// Makes the chart layout visible; showMonthChart sets it to GONE, so the two modes toggle
		// it.
		chartLayout.setVisibility(View.VISIBLE);

		// Cleared first so the maximum reflects only this response.
		amountList.clear();
		for (int i = 0; i < topSevenList.size(); i++) {
			amountList.add(topSevenList.get(i).getAmount());
			String date = topSevenList.get(i).getDate();
			// A date longer than nine characters, such as a ten-character yyyy-MM-dd string, is
			// cut to its last two characters, the day number, followed by 日. Shorter strings are
			// shown as received.
			if (date.length() > 9) {
				date = date.substring(date.length() - 2) + "日";
			}
			switch (i) {
				case 0:
					dateLabel1.setText(date);
					firstAmount = topSevenList.get(i).getAmount();
					BigDecimal value1_BigDecimal = new BigDecimal(firstAmount);
					// Example: an amount of 123456 divided by 10000 is 12.3456, rounded half up to
					// two places gives 12.35, shown as 12.35万.
					valueLabel1.setText(value1_BigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 1:
					dateLabel2.setText(date);
					secondAmount = topSevenList.get(i).getAmount();
					BigDecimal value2_BigDecimal = new BigDecimal(secondAmount);
					valueLabel2.setText(value2_BigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 2:
					dateLabel3.setText(date);
					thirdAmount = topSevenList.get(i).getAmount();
					BigDecimal value3_BigDecimal = new BigDecimal(thirdAmount);
					valueLabel3.setText(value3_BigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 3:
					dateLabel4.setText(date);
					fourthAmount = topSevenList.get(i).getAmount();
					BigDecimal value4_BigDecimal = new BigDecimal(fourthAmount);
					valueLabel4.setText(value4_BigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 4:
					dateLabel5.setText(date);
					fifthAmount = topSevenList.get(i).getAmount();
					BigDecimal value5_BigDecimal = new BigDecimal(fifthAmount);
					valueLabel5.setText(value5_BigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 5:
					dateLabel6.setText(date);
					sixthAmount = topSevenList.get(i).getAmount();
					BigDecimal value6_BigDecimal = new BigDecimal(sixthAmount);
					valueLabel6.setText(value6_BigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 6:
					dateLabel7.setText(date);
					seventhAmount = topSevenList.get(i).getAmount();
					BigDecimal value7_BigDecimal = new BigDecimal(seventhAmount);
					valueLabel7.setText(value7_BigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
			}
		}

		//根据柱状图的实际显示高度设定可以显示的数字并设定相应的高度值
		double amount_max = 0;
		double maximum = 0;
		// Only amounts above zero can raise the maximum, so an empty or all-zero list leaves it at
		// 0.
		for (int i = 0; i < amountList.size(); i++) {
			if (amountList.get(i) > maximum) {
				maximum = amountList.get(i);
				amount_max = amountList.get(i);
			}
		}
		// The cast applies before the integer division by 4. Example: a maximum of 95000 gives 9.5
		// + 4 = 13.5, cast to 13, and 13 / 4 = 3, so the axis reads 3, 6, 9, 12. A maximum of 0
		// gives 4 / 4 = 1.
		maxIndex = (int) ((amount_max / 10000) + 4) / 4;
		axisLabel1.setText(maxIndex + "");
		axisLabel2.setText((maxIndex + maxIndex) + "");
		axisLabel3.setText((maxIndex + maxIndex + maxIndex) + "");
		axisLabel4.setText((maxIndex + maxIndex + maxIndex + maxIndex) + "");
		// Amount per pixel: the maximum plus 40000, spread over chartWidth pixels, so the tallest
		// bar stays below the full span. Example: a maximum of 95000 with chartWidth 540 gives 250
		// per pixel, and that bar is 380 pixels tall.
		double height_factor = (amount_max + 40000) / chartWidth;
		ViewGroup.LayoutParams layoutParams = barView1.getLayoutParams();
		// Heights are truncated to whole pixels; setLayoutParams makes the view take the new
		// height on the next layout.
		layoutParams.height = (int) (firstAmount / height_factor);
		barView1.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams2 = barView2.getLayoutParams();
		layoutParams2.height = (int) (secondAmount / height_factor);
		barView2.setLayoutParams(layoutParams2);
		ViewGroup.LayoutParams layoutParams3 = barView3.getLayoutParams();
		layoutParams3.height = (int) (thirdAmount / height_factor);
		barView3.setLayoutParams(layoutParams3);
		ViewGroup.LayoutParams layoutParams4 = barView4.getLayoutParams();
		layoutParams4.height = (int) (fourthAmount / height_factor);
		barView4.setLayoutParams(layoutParams4);
		ViewGroup.LayoutParams layoutParams5 = barView5.getLayoutParams();
		layoutParams5.height = (int) (fifthAmount / height_factor);
		barView5.setLayoutParams(layoutParams5);
		ViewGroup.LayoutParams layoutParams6 = barView6.getLayoutParams();
		layoutParams6.height = (int) (sixthAmount / height_factor);
		barView6.setLayoutParams(layoutParams6);
		ViewGroup.LayoutParams layoutParams7 = barView7.getLayoutParams();
		layoutParams7.height = (int) (seventhAmount / height_factor);
		barView7.setLayoutParams(layoutParams7);
	}

	// 按日查询
	private void requestDailyData(final String time) {
		// Titles, tab colours and arrow icons switch to day mode before the request is sent, so
		// the tab state changes even when the request later fails.
		volumeTitle.setText("日交易总量");
		newMerchantTitle.setText("新增商户");
		newAllyTitle.setText("新增盟友");
		activatedMerchantTitle.setText("激活商户");
		incomeTitle.setText("当日收益");
		dayTabText.setTextColor(getResources().getColor(R.color.txt_checked));
		dayIcon.setImageResource(R.drawable.performance_arrows_blue);
		monthTabText.setTextColor(getResources().getColor(R.color.txtc_color));
		monthIcon.setImageResource(R.drawable.performance_arrows_black);
		volumeSummaryLabel.setText("日交易总量");
		periodLabel.setText("一周内");

		// A loading dialog the user cannot cancel. Both the success and the error listener dismiss
		// it, so every response path closes it.
		final Dialog dialog = new Dialog(this, R.style.xcy_loading_dialog);
		dialog.setContentView(R.layout.waiting_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView messageText = dialog.findViewById(R.id.text_msg);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText("加载中");
		dialog.show();

		// Same endpoint as requestMonthlyData; only the date value and the chart method that runs
		// afterwards differ.
		request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getEmployeePerformance.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				dialog.dismiss();
				// An empty body ends the refresh as failed and leaves all views unchanged.
				if (s.equals("")) {
					refreshLayout.finishRefresh(false);
					Log.e(logTag, "**************** 按日查询数据 null");
				} else {
					// The refresh is marked successful as soon as a non-empty body arrives, before
					// its code is checked.
					refreshLayout.finishRefresh(true);
					try {
						JSONObject jsonObject = JSON.parseObject(s);
						// A missing code, msg or data key throws inside this try, and the catch
						// below only logs it, so the views keep their old values.
						if (jsonObject.get("code").toString().equals("200")) {
							JSONObject jsonObject1 = jsonObject.getJSONObject("data");

							DecimalFormat decimalFormat = new DecimalFormat("#0.00");
							// Volume in units of 10000, formatted with at least one integer digit
							// and two decimals. For example, 56789 becomes 5.6789 and is shown as
							// 5.68万.
							float volume_f = (float) jsonObject1.getFloat("todayOrMonthVolume") / 10000;
							volumeValue.setText(decimalFormat.format(volume_f) + "万");
							incomeValue.setText(jsonObject1.getFloat("income") + "元");
							newMerchantValue.setText(jsonObject1.get("newAddMerchant") + "个");
							newAllyValue.setText(jsonObject1.get("newAddAllyNum") + "个");
							activatedMerchantValue.setText(jsonObject1.get("ActivateMerchantNum") + "个");

							// Gson parses the same body again into the model to get the typed
							// topSeven list for the chart.
							performanceModel = gson.fromJson(s, PerformanceModel.class);

							// The list is refilled in place because showDayChart reads the field
							// rather than a parameter.
							topSevenList.clear();
							topSevenList.addAll(performanceModel.getData().getTopSeven());

							showDayChart();

						} else if (jsonObject.get("code").toString().equals("401")) {
							// Code 401: shows the server's message near the bottom, opens
							// LoginActivity through the shared intent and finishes this screen.
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							intent.setClass(PerformanceDetailsActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
							finish();

						} else {
							// Any other code is only logged, and the views keep their previous
							// values.
							Log.e(logTag, "按日查询数据 查询失败 msg = " + jsonObject.get("msg"));
						}

					} catch (Exception e) {
						Log.e(logTag, "****************按日查询数据 数据格式或程序出错了");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// On a network or HTTP error the dialog and the refresh are ended, and the error
				// goes to the application's shared handler.
				dialog.dismiss();
				refreshLayout.finishRefresh(false);
				PaymentApplication.getInstance().handleRequestError(PerformanceDetailsActivity.this, volleyError);
				Log.e(logTag, "****************按日查询数据 请求 api 失败 error = " + volleyError.getMessage());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				// Sends the stored my_Cookie value from the lorvador.cookies preferences; an empty
				// string is sent when none is stored.
				Map<String, String> headers = new HashMap<>();
				SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
				headers.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				// The fields are read when Volley builds the body, so it carries their values at
				// send time. time is the argument captured when this method was called.
				String user_id = userId;
				String login_token = loginToken;
				String date = time;
				String target_user_id = targetUserId;

				Map<String, String> map = new HashMap<>();
				map.put("user_id", user_id);
				map.put("login_token", login_token);
				map.put("date", date);
				map.put("get_user_id", target_user_id);
				return map;
			}
		};
		// A 120-second timeout with a retry count of 0, so Volley does not resend the request
		// after a timeout.
		int socketTimeout = 120000;//2分钟
		RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retryPolicy);
		requestQueue.add(request);
	}

	// 按月查询
	private void requestMonthlyData(final String time, String index) {
		// index goes before 月 in each title. onRefresh passes the last two characters of
		// selectedDate, and the month picker passes its month string.
		volumeTitle.setText(index + "月交易总量");
		newMerchantTitle.setText(index + "月新增商户");
		newAllyTitle.setText(index + "月新增盟友");
		activatedMerchantTitle.setText(index + "月激活商户");
		incomeTitle.setText(index + "月收益");
		dayTabText.setTextColor(getResources().getColor(R.color.txtc_color));
		dayIcon.setImageResource(R.drawable.performance_arrows_black);
		monthTabText.setTextColor(getResources().getColor(R.color.txt_checked));
		monthIcon.setImageResource(R.drawable.performance_arrows_blue);
		volumeSummaryLabel.setText("月交易总量");
		periodLabel.setText("半年内");

		final Dialog dialog = new Dialog(this, R.style.xcy_loading_dialog);
		dialog.setContentView(R.layout.waiting_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		TextView messageText = dialog.findViewById(R.id.text_msg);
		messageText.setVisibility(View.VISIBLE);
		messageText.setText("加载中");
		dialog.show();

		request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getEmployeePerformance.action", new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				dialog.dismiss();
				if (s.equals("")) {
					refreshLayout.finishRefresh(false);
					Log.e(logTag, "**************** 按月查询数据 null ");
				} else {
					refreshLayout.finishRefresh(true);
					try {
						// The quoteNulls result is used only for the fastjson parse; the Gson
						// parse below still works on the raw body s.
						String jsonStr = ConvertUtil.quoteNulls(s);
						JSONObject jsonObject = JSON.parseObject(jsonStr);

						if (jsonObject.get("code").toString().equals("200")) {
							JSONObject dataObject = jsonObject.getJSONObject("data");
							DecimalFormat decimalFormat = new DecimalFormat("#0.00");
							float todayOrMonthVolume_f = (float) dataObject.getFloat("todayOrMonthVolume") / 10000;
							Log.e(logTag, "*************** 输出 todayOrMonthVolume_f " + todayOrMonthVolume_f);
							volumeValue.setText(decimalFormat.format(todayOrMonthVolume_f) + "万");
							incomeValue.setText(dataObject.getFloat("income") + "元");
							newMerchantValue.setText(dataObject.get("newAddMerchant") + "个");
							newAllyValue.setText(dataObject.get("newAddAllyNum") + "个");
							activatedMerchantValue.setText(dataObject.get("ActivateMerchantNum") + "个");

							// The model comes from the unmodified body, as in the daily request.
							performanceModel = gson.fromJson(s, PerformanceModel.class);

							topSevenList.clear();
							topSevenList.addAll(performanceModel.getData().getTopSeven());

							// The monthly path draws with showMonthChart, which hides the chart
							// layout that showDayChart shows.
							showMonthChart();

						} else if (jsonObject.get("code").toString().equals("401")) {
							// Same 401 handling as the daily request: message toast, then
							// LoginActivity, then finish.
							toast.setText(jsonObject.get("msg").toString());
							toast.setGravity(Gravity.BOTTOM, 0, 200);
							toast.setDuration(Toast.LENGTH_LONG);
							toast.show();
							intent.setClass(PerformanceDetailsActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
							finish();

						} else {
							Log.e(logTag, "按月查询数据 查询失败 msg = " + jsonObject.get("msg"));
						}

					} catch (Exception e) {
						Log.e(logTag, "****************按月查询数据 数据格式或程序出错了");
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				dialog.dismiss();
				refreshLayout.finishRefresh(false);
				PaymentApplication.getInstance().handleRequestError(PerformanceDetailsActivity.this, volleyError);
				Log.e(logTag, "****************按月查询数据 请求 api 失败 error = " + volleyError.getMessage());
			}
		}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> headers = new HashMap<>();
				SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Activity.MODE_PRIVATE);
				headers.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
				return headers;
			}

			@Override
			protected Map<String, String> getParams() {
				String user_id = userId;
				String login_token = loginToken;
				String date = time;
				String target_user_id = targetUserId;

				Map<String, String> map = new HashMap<>();
				map.put("user_id", user_id);
				map.put("login_token", login_token);
				map.put("date", date);
				map.put("get_user_id", target_user_id);
				return map;
			}
		};
		int socketTimeout = 120000;//2分钟
		// Same single-attempt, two-minute policy as the daily request.
		RetryPolicy retryPolicy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
		request.setRetryPolicy(retryPolicy);
		requestQueue.add(request);
	}

	/**
	 * Same steps as showDayChart, but the chart layout is set to GONE and the switch fills at most
	 * six slots. A seventh entry still counts toward the maximum, while dateLabel7, valueLabel7
	 * and barView7 are not touched.
	 */
	@SuppressLint("SetTextI18n")
	private void showMonthChart() {
		chartLayout.setVisibility(View.GONE);

		amountList.clear();
		for (int i = 0; i < topSevenList.size(); i++) {
			amountList.add(topSevenList.get(i).getAmount());
			String date = topSevenList.get(i).getDate();
			// Strings of seven or eight characters, such as a seven-character yyyy-MM string,
			// become their last two characters followed by 月. Other lengths are shown as received.
			if (date.length() < 9 && date.length() > 6) {
				date = date.substring(date.length() - 2) + "月";
			}
			BigDecimal bigDecimal;
			switch (i) {
				case 0:
					dateLabel1.setText(date);
					firstAmount = topSevenList.get(i).getAmount();
					bigDecimal = new BigDecimal(firstAmount);
					valueLabel1.setText(bigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 1:
					dateLabel2.setText(date);
					secondAmount = topSevenList.get(i).getAmount();
					bigDecimal = new BigDecimal(secondAmount);
					valueLabel2.setText(bigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 2:
					dateLabel3.setText(date);
					thirdAmount = topSevenList.get(i).getAmount();
					bigDecimal = new BigDecimal(thirdAmount);
					valueLabel3.setText(bigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 3:
					dateLabel4.setText(date);
					fourthAmount = topSevenList.get(i).getAmount();
					bigDecimal = new BigDecimal(fourthAmount);
					valueLabel4.setText(bigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 4:
					dateLabel5.setText(date);
					fifthAmount = topSevenList.get(i).getAmount();
					bigDecimal = new BigDecimal(fifthAmount);
					valueLabel5.setText(bigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
				case 5:
					dateLabel6.setText(date);
					sixthAmount = topSevenList.get(i).getAmount();
					bigDecimal = new BigDecimal(sixthAmount);
					valueLabel6.setText(bigDecimal.divide(new BigDecimal(10000), 2, RoundingMode.HALF_UP) + "万");
				break;
			}
		}

		//根据柱状图的实际显示高度设定可以显示的数字并设定相应的高度值
		double amount_max = 0;
		double maximum = 0;
		for (int i = 0; i < amountList.size(); i++) {
			if (amountList.get(i) > maximum) {
				maximum = amountList.get(i);
				amount_max = amountList.get(i);
			}
		}
		// Same axis rule as the daily chart, for example a maximum of 0 gives a step of 1.
		maxIndex = (int) ((amount_max / 10000) + 4) / 4;
		Log.e(logTag,"************** maxIndex = " + maxIndex);

		axisLabel1.setText(maxIndex + "");
		axisLabel2.setText((maxIndex + maxIndex) + "");
		axisLabel3.setText((maxIndex + maxIndex + maxIndex) + "");
		axisLabel4.setText((maxIndex + maxIndex + maxIndex + maxIndex) + "");
		// Same scale as the daily chart: the maximum plus 40000 spread over chartWidth pixels.
		double height_factor = (amount_max + 40000) / chartWidth;
		ViewGroup.LayoutParams layoutParams = barView1.getLayoutParams();
		layoutParams.height = (int) (firstAmount / height_factor);
		barView1.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParams2 = barView2.getLayoutParams();
		layoutParams2.height = (int) (secondAmount / height_factor);
		barView2.setLayoutParams(layoutParams2);
		ViewGroup.LayoutParams layoutParams3 = barView3.getLayoutParams();
		layoutParams3.height = (int) (thirdAmount / height_factor);
		barView3.setLayoutParams(layoutParams3);
		ViewGroup.LayoutParams layoutParams4 = barView4.getLayoutParams();
		layoutParams4.height = (int) (fourthAmount / height_factor);
		barView4.setLayoutParams(layoutParams4);
		ViewGroup.LayoutParams layoutParams5 = barView5.getLayoutParams();
		layoutParams5.height = (int) (fifthAmount / height_factor);
		barView5.setLayoutParams(layoutParams5);
		ViewGroup.LayoutParams layoutParams6 = barView6.getLayoutParams();
		layoutParams6.height = (int) (sixthAmount / height_factor);
		barView6.setLayoutParams(layoutParams6);
	}

	/**
	 * Binds the views, reads the cached login values and the target user, creates the request
	 * helpers, and wires the refresh header and listener. It must finish before onStart, because
	 * autoRefresh there runs the listener set up here.
	 */
	private void initViews() {
		backButton = findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
		refreshLayout = findViewById(R.id.refresh_layout);
		dayTabText = findViewById(R.id.day_tab_text);
		monthTabText = findViewById(R.id.month_tab_text);
		dateText = findViewById(R.id.date_text);
		newMerchantValue = findViewById(R.id.new_merchant_value);
		volumeTitle = findViewById(R.id.volume_title);
		newMerchantTitle = findViewById(R.id.new_merchant_title);
		newAllyTitle = findViewById(R.id.new_ally_title);
		activatedMerchantTitle = findViewById(R.id.activated_merchant_title);
		volumeValue = findViewById(R.id.volume_value);
		incomeTitle = findViewById(R.id.income_title);
		newAllyValue = findViewById(R.id.new_ally_value);
		activatedMerchantValue = findViewById(R.id.activated_merchant_value);
		incomeValue = findViewById(R.id.income_value);
		volumeSummaryLabel = findViewById(R.id.volume_summary_label);
		periodLabel = findViewById(R.id.period_label);
		dayPickerLayout = findViewById(R.id.day_picker_layout);
		dayPickerLayout.setOnClickListener(this);
		monthPickerLayout = findViewById(R.id.month_picker_layout);
		monthPickerLayout.setOnClickListener(this);
		dayIcon = findViewById(R.id.day_icon);
		monthIcon = findViewById(R.id.month_icon);
		volumeLayout = findViewById(R.id.volume_layout);
		volumeLayout.setOnClickListener(this);
		incomeLayout = findViewById(R.id.income_layout);
		incomeLayout.setOnClickListener(this);
		newMerchantLayout = findViewById(R.id.new_merchant_layout);
		newMerchantLayout.setOnClickListener(this);
		totalTradeTypeLayout = findViewById(R.id.total_trade_type_layout);
		totalTradeTypeLayout.setOnClickListener(this);
		merchantLayout = findViewById(R.id.merchant_layout);
		merchantLayout.setOnClickListener(this);
		newAlliesLayout = findViewById(R.id.new_allies_layout);
		newAlliesLayout.setOnClickListener(this);
		activatedMerchantLayout = findViewById(R.id.activated_merchant_layout);
		activatedMerchantLayout.setOnClickListener(this);
		earningsLayout = findViewById(R.id.earnings_layout);
		earningsLayout.setOnClickListener(this);
		axisLabel1 = findViewById(R.id.axis_label_1);
		axisLabel2 = findViewById(R.id.axis_label_2);
		axisLabel3 = findViewById(R.id.axis_label_3);
		axisLabel4 = findViewById(R.id.axis_label_4);
		dateLabel1 = findViewById(R.id.date_label_1);
		dateLabel2 = findViewById(R.id.date_label_2);
		dateLabel3 = findViewById(R.id.date_label_3);
		dateLabel4 = findViewById(R.id.date_label_4);
		dateLabel5 = findViewById(R.id.date_label_5);
		dateLabel6 = findViewById(R.id.date_label_6);
		dateLabel7 = findViewById(R.id.date_label_7);
		valueLabel1 = findViewById(R.id.value_label_1);
		valueLabel2 = findViewById(R.id.value_label_2);
		valueLabel3 = findViewById(R.id.value_label_3);
		valueLabel4 = findViewById(R.id.value_label_4);
		valueLabel5 = findViewById(R.id.value_label_5);
		valueLabel6 = findViewById(R.id.value_label_6);
		valueLabel7 = findViewById(R.id.value_label_7);
		barView1 = findViewById(R.id.bar_view_1);
		barView2 = findViewById(R.id.bar_view_2);
		barView3 = findViewById(R.id.bar_view_3);
		barView4 = findViewById(R.id.bar_view_4);
		barView5 = findViewById(R.id.bar_view_5);
		barView6 = findViewById(R.id.bar_view_6);
		barView7 = findViewById(R.id.bar_view_7);
		chartContainer = findViewById(R.id.chart_container);
		chartLayout = findViewById(R.id.chart_layout);

		// Cached login values; getString returns an empty string for any key that is not stored.
		SharedPreferences preferences = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
		userId = preferences.getString("user_id", "");
		loginToken = preferences.getString("login_token", "");
		preferences.getString("oper_id", "");
		targetUserId = getIntent().getStringExtra("userId") + "";
		intent = new Intent();
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		// Uses the application-wide request queue instead of one per screen.
		requestQueue = PaymentApplication.getInstance().getRequestQueue();
		gson = new Gson();
		performanceModel = new PerformanceModel();
		topSevenList = new ArrayList<>();
		// The container's size is known only after layout, so it is read from a global layout
		// listener.
		chartContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so chartWidth is computed only
				// once.
				chartContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this); //告别重复调用！！！
				// The bar span is the container's height minus 15dp converted to pixels.
				chartWidth = chartContainer.getHeight() - PaymentApplication.dpToPx(PerformanceDetailsActivity.this, 15.0F);
			}
		});

		//日期选择器 日期显示为当天的前一天，即默认查询“昨天”
		calendar = Calendar.getInstance();
		// The default date is one day before today in yyyy-MM-dd form, which makes the first
		// refresh a daily request.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar day_before_yesterday = new GregorianCalendar();
		Date date = new Date();
		day_before_yesterday.setTime(date);
		day_before_yesterday.add(Calendar.DATE, -1);
		selectedDate = sdf.format(day_before_yesterday.getTime());
		dateText.setText(selectedDate + " 数据");

		// Only pull-down refresh is used; loading more is switched off.
		refreshLayout.setEnableLoadMore(false);
		ClassicsHeader header = new ClassicsHeader(this);
		header.setEnableLastTime(true);
		refreshLayout.setRefreshHeader(header);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// A yyyy-MM-dd string of ten characters goes to the daily request. A shorter
				// year-month string goes to the monthly request, with its last two characters as
				// the title prefix.
				if (selectedDate.length() > 8) {
					requestDailyData(selectedDate);
				} else {
					String date = selectedDate.substring(selectedDate.length() - 2);
					requestMonthlyData(selectedDate, date + "");
				}
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.activity_performance_details);
		// Makes the status bar translucent and switches it to dark mode.
		QMUIStatusBarHelper.translucent(PerformanceDetailsActivity.this);
		QMUIStatusBarHelper.setStatusBarDarkMode(PerformanceDetailsActivity.this);

		initViews();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Runs the refresh listener every time the screen becomes visible, including on return
		// from a detail screen, so data reloads for the current selectedDate.
		refreshLayout.autoRefresh();
	}

	@Override
	public void onClick(View view) {
		// The back and picker cases return directly. The five detail cases break to the shared
		// code after the switch, which adds the common extras. Any other id returns without
		// action, including the volume, income and merchant rows registered in initViews.
		switch (view.getId()) {
			case R.id.back_button:
				this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
				finish();
				return;

			case R.id.day_picker_layout:
				// The one-argument constructor together with the year-month-day listener gives a
				// full date picker.
				datePicker = new DatePicker(this);
				datePicker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				datePicker.setAnimationStyle(R.style.Animation_Alpha);
				datePicker.setCanceledOnTouchOutside(true);
				datePicker.setUseWeight(true);
				datePicker.setTopPadding(15);
				datePicker.setTitleText("选择日期");
				datePicker.setResetWhileWheel(false);
				// The range runs from the start of 1999 to the end of the current year taken from
				// calendar.
				datePicker.setRangeStart(1999, 1, 1);
				datePicker.setRangeEnd(calendar.get(Calendar.YEAR), 12, 31);
				// Calendar months are 0-based, hence the +1. The picker opens on the date captured
				// in calendar, not on selectedDate.
				datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
				datePicker.setTextSize(20);
				datePicker.setTextColor(getResources().getColor(R.color.txt_color), getResources().getColor(R.color.bgd_app_a));
				datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
					@Override
					public void onDatePicked(String year, String month, String day) {
						// The picked strings are joined with hyphens exactly as the picker
						// supplies them, and onRefresh later relies on this string's length to
						// choose the mode.
						selectedDate = year + "-" + month + "-" + day;
						dateText.setText(year + "年" + month + "月" + day + "日数据");
						requestDailyData(selectedDate);
						pickerMode = 0;
					}
				});
				datePicker.setOnWheelListener(new DatePicker.OnWheelListener() {
					@Override
					public void onMonthWheeled(int year, String month) {
					}

					@Override
					public void onYearWheeled(int month, String day) {
						// When the year wheel moves, the title shows the callback's second
						// argument joined by hyphens with the picker's selected month and day.
						datePicker.setTitleText(day + "-" + datePicker.getSelectedMonth() + "-" + datePicker.getSelectedDay());
					}

					@Override
					public void onDayWheeled(int month, String year) {
					}
				});
				datePicker.show();
				return;

			case R.id.month_picker_layout:
				// The second constructor argument together with the year-month listener gives a
				// picker without a day column.
				datePicker = new DatePicker(this, 1);
				datePicker.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
				datePicker.setAnimationStyle(R.style.Animation_Alpha);
				datePicker.setCanceledOnTouchOutside(true);
				datePicker.setUseWeight(true);
				datePicker.setTopPadding(15);
				datePicker.setTitleText("选择日期");
				datePicker.setResetWhileWheel(false);
				datePicker.setRangeStart(1999, 1);
				datePicker.setRangeEnd(calendar.get(Calendar.YEAR), 12);
				datePicker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
				datePicker.setTextSize(20);
				datePicker.setTextColor(getResources().getColor(R.color.txt_color), getResources().getColor(R.color.bgd_app_a));
				datePicker.setOnDatePickListener(new DatePicker.OnYearMonthPickListener() {
					@Override
					public void onDatePicked(String year, String month) {
						// selectedDate becomes year-month, and the month string is passed as the
						// title prefix.
						selectedDate = year + "-" + month;
						dateText.setText(year + "年" + month + "月数据");
						requestMonthlyData(selectedDate, month);
						pickerMode = 1;
					}
				});
				datePicker.show();
				return;

			case R.id.new_merchant_layout:
				// Each detail case only sets the target class and its own extras; starting the
				// activity happens after the switch.
				intent.setClass(PerformanceDetailsActivity.this, MerchantsNewActivity.class);
				intent.putExtra("title", "新增商户");
				break;

			case R.id.total_trade_type_layout:
				intent.setClass(PerformanceDetailsActivity.this, TotalTradeTypeActivity.class);
				// The type extra is sent as the string "1", not as an int.
				intent.putExtra("type", "1");
				break;

			case R.id.new_allies_layout:
				intent.setClass(PerformanceDetailsActivity.this, NewAlliesActivity.class);
				intent.putExtra("title", "新增盟友");
				break;

			case R.id.activated_merchant_layout:
				intent.setClass(PerformanceDetailsActivity.this, MerchantsActivatedActivity.class);
				break;

			case R.id.earnings_layout:
				intent.setClass(PerformanceDetailsActivity.this, EarningsListActivity.class);
				break;

			default:
				return;
		}
		// Extras shared by every detail screen: the selected date, the caption currently in
		// dateText and the target user.
		intent.putExtra("date", selectedDate);
		intent.putExtra("time_text", dateText.getText().toString());
		intent.putExtra("userId", targetUserId);
		startActivity(intent);
		// Uses the same slide animation as the back button and the 401 redirect.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

}
