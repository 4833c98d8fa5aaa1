package com.lorvador.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GoodsAdapter6;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.OrderListFragment;
import com.lorvador.payment.custom.AuthResult;
import com.lorvador.payment.custom.PayResult;
import com.lorvador.payment.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.custom.keyboardlib.IKeyboardListener;
import com.xyzlf.custom.keyboardlib.KeyboardDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

//订单详情
public class OrderDetailsActivity extends Activity implements OnClickListener {
	
	/**
	 * Tag for every Log.e call here; concatenating this adds the activity's default toString, so
	 * the tag differs per instance.
	 */
	private String logTag = this + " Log 输出";
	/**
	 * Filled only by loadOrderDetails; cancelOrder sends it as order_id and deleteOrder as data,
	 * so both send an empty string until a details load succeeds.
	 */
	private String orderId = "";
	/**
	 * Carrier name and code, set in statuses 3, 4 and 5 and handed to LogisticsActivity as wl_name
	 * and wl_code.
	 */
	private String spName = "";
	private String spCodeValue = "";
	private String loginToken;
	/**
	 * Pay-password flag from preferences; the balance option opens the password keyboard only when
	 * it equals "1", otherwise it shows a notice.
	 */
	private String payPassword;
	private String userId;
	/**
	 * Launch type from the Intent extra "type"; when it is "buy", both back paths open
	 * MainPageActivity before finishing.
	 */
	private String orderType = "";
	/**
	 * Order code from the launching Intent, sent as order_code by the details, reminder, price and
	 * all three pay requests.
	 */
	private String orderCode;
	/**
	 * Amount text from the last details reply; pay now passes it to showPayDialog.
	 */
	private String payment;
	/**
	 * Order string returned for Alipay; set on the main thread just before the payment thread
	 * starts and read by payRunnable.
	 */
	private String payData;
	/**
	 * Kept only to pass to LogisticsActivity.
	 */
	private String paymentTime;
	
	/**
	 * Seconds left to pay; countdownHandler shows and decrements it once per tick.
	 */
	private int remainingSeconds;
	
	/**
	 * One Intent reused for every navigation by changing its target class; extras added for
	 * machinery apply or logistics stay on this object for later starts.
	 */
	private Intent intent;
	
	private KeyboardDialog keyboardDialog;
	
	/**
	 * Shared Toast whose text, gravity and duration are reset before each show; several methods
	 * recreate it, while payWithBalance, loadDiscountPrice and the pay requests reuse the instance
	 * that already exists.
	 */
	private Toast toast;
	
	private RequestQueue requestQueue;
	/**
	 * Holds only the most recently built request; each method overwrites it before queueing, so it
	 * is not a handle to an earlier call.
	 */
	private StringRequest stringRequest;
	/**
	 * Last object parsed by loadOrderDetails or remindShipment; inside those callbacks the String
	 * parameter has the same name, hence the OrderDetailsActivity.this prefix.
	 */
	private JSONObject response;
	
	private ImageButton backButton;
	private ConstraintLayout titleLayout;
	
	private ImageView statusImage;
	private TextView statusText;
	private TextView tipText;
	private TextView countdownText;
	private TextView copyButton;
	private TextView secondaryButton;
	private TextView remindShipmentButton; // 提醒发货
	private TextView registerButton;
	private TextView deleteOrderButton;
	private TextView machineryApplyButton;
	private TextView receiverNameText;
	private TextView receiverPhoneText;
	private TextView receiverAddressText;
	private TextView paymentText;
	private TextView postFeeText;
	private TextView orderCodeText;
	private TextView createTimeText;
	private TextView paymentTimeText;
	private TextView payTypeText;
	private TextView spNameText;
	private TextView spCodeText;
	private TextView logisticsButton; // 物流
	private TextView homeButton; // 返回首页
	private TextView cancelOrderButton; // 取消订单
	private TextView payNowButton; //  立即支付
	private TextView customerServiceButton;
	private TextView discountText;
	
	private RelativeLayout discountLayout;
	private LinearLayout paymentTimeLayout;
	private LinearLayout payTypeLayout;
	private LinearLayout spLayout;
	
	private BottomSheetDialog bottomSheetDialog; // 选择支付方式弹框
	
	private RecyclerView goodsRecyclerView;
	private LinearLayoutManager layoutManager;
	/**
	 * Backing list shared with goodsAdapter; it is cleared and refilled in place so the adapter
	 * keeps the same reference.
	 */
	private JSONArray goodsList;
	private GoodsAdapter6 goodsAdapter;
	
	private int isType;
	
	// 微信支付
	private IWXAPI wxApi;
	
	// 支付倒计时
	Handler countdownHandler = new Handler() {
		// Handles what 1 as one countdown tick: it shows remainingSeconds as mm : ss, decrements
		// it and reposts itself after 1000 ms, so one message starts a chain that runs until the
		// count reaches 0 and the expired look is shown.
		public void handleMessage(Message msg) {
			if(msg.what == 1) {
				if (remainingSeconds > 0) {
					// 计算分钟和秒数
					int minutes = remainingSeconds / 60;
					
					// Example: 1050 seconds gives 17 minutes and 30 seconds and shows "17 : 30";
					// 605 gives 10 and 5, takes the third branch and shows "10 : 05"; 65 shows "01
					// : 05".
					int seconds = remainingSeconds % 60;
					
					// 格式化显示结果，不足两位时补0
					if (minutes < 10 && seconds < 10) {
						countdownText.setText("剩余支付时间：0" + minutes + " : 0" + seconds);
					} else if (minutes < 10 && seconds >= 10) {
						countdownText.setText("剩余支付时间：0" + minutes + " : " + seconds);
					} else if (minutes >= 10 && seconds < 10) {
						countdownText.setText("剩余支付时间：" + minutes + " : 0" + seconds);
					} else {
						countdownText.setText("剩余支付时间：" + minutes + " : " + seconds);
					}
					
					// Decrementing after the display means the first tick shows the full starting
					// value and the last value shown is 00 : 01 before the next tick takes the
					// expired branch.
					remainingSeconds--;
					countdownHandler.sendEmptyMessageDelayed(1, 1000);
				} else {
					// At zero nothing is reposted, which ends the chain; the header gets the same
					// icon and text as server status "0", but the action buttons are left as they
					// were.
					statusImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_fail));
					statusText.setText("订单已失效");
					tipText.setVisibility(View.GONE);
					countdownText.setVisibility(View.GONE);
				}
			}
		}
	};
	
	/**
	 * Posts order_code to getOrderDetails.action and rebuilds the screen from the data object; it
	 * runs from onCreate, after a 200 balance payment, after Alipay status "9000" and from
	 * onActivityResult.
	 */
	private void loadOrderDetails() {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getOrderDetails.action",
				new Response.Listener<String>() {
					@SuppressLint({ "SetTextI18n", "NewApi" })
					@Override
					public void onResponse(String response) {
					
						// An empty body is only logged and leaves the screen unchanged.
						if (response.equals("")) {
							Log.e(logTag, "**************** 订单详情 数据返回失败 null ");
						} else {
							// Any exception while parsing or filling views, such as toString on a
							// missing key, is caught and only logged, so views set before the
							// failure keep their new values and later ones keep the old.
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								OrderDetailsActivity.this.response = JSON.parseObject(response);
								
								// The code is compared as text, so both a numeric 200 and the
								// string "200" match.
								if (OrderDetailsActivity.this.response.get("code").toString().equals("200")) {
									JSONObject dataObject = OrderDetailsActivity.this.response.getJSONObject("data");
									
									if (dataObject.get("is_type") != null) {
										// A nonzero is_type shows the discount row with the fcj
										// value; 0 or a missing key hides it and stores 0.
										isType = dataObject.getInteger("is_type");
										if(isType != 0) {
											discountLayout.setVisibility(View.VISIBLE);
											discountText.setText("¥ " + dataObject.get("fcj"));
										} else {
											discountLayout.setVisibility(View.GONE);
										}
									} else {
										isType = 0;
										discountLayout.setVisibility(View.GONE);
									}
									
									receiverNameText.setText("收货人: " + dataObject.get("receive_name"));
									
									receiverPhoneText.setText(dataObject.get("receive_phone") + "");
									receiverAddressText.setText("收货地址: " + dataObject.get("receive_site"));
									
									// 添加数据到列表
									goodsList.clear();
									// Clearing before addAll keeps a reload from duplicating rows;
									// notifyDataSetChanged then redraws the whole list.
									goodsList.addAll(dataObject.getJSONArray("goodslist"));
									
									goodsAdapter.notifyDataSetChanged();
									
									// Kept as text in the field because pay now later shows it in
									// the payment sheet.
									payment = dataObject.get("payment").toString();
									paymentText.setText("¥ " + payment);
									
									postFeeText.setText("¥ " + dataObject.get("post_fee"));
									
									orderCodeText.setText(dataObject.get("order_code") + "");
									createTimeText.setText(dataObject.get("create_time") + "");
									// The only place orderId is set, so cancel and delete depend
									// on this reply.
									orderId = dataObject.get("order_id") + "";
									
									// Stored for every status, though the logistics button that
									// reads it is shown only for shipped and completed orders.
									paymentTime = dataObject.get("payment_time") + "";
									
									// 未知状态保持 -1，不更新界面
									int statusCheck = -1;
									// Server codes map to screen states: "0" to 0 expired, "1" to
									// 1 awaiting payment, "3" to 2 awaiting shipment, "4" to 3
									// shipped and "5" to 4 completed; "2" or any other code
									// matches nothing and the layout stays as before.
									switch (dataObject.get("status").toString()) {
										case "0": // 失效
											statusCheck = 0;
											break;
										case "1": // 待付款
											statusCheck = 1;
											break;
										case "3": // 待发货
											statusCheck = 2;
											break;
										case "4": // 已发货
											statusCheck = 3;
											break;
										case "5":  // 交易成功
											statusCheck = 4;
											break;
									}
									// Each case sets the visibility of all ten action buttons and
									// of the time, type and carrier sections, so a reload after a
									// status change replaces the previous layout; a new button
									// must be set in all five cases.
									switch (statusCheck) {
										// Expired order: no time, type or carrier sections, and
										// only machinery apply and delete are offered.
										case 0:
											statusImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_fail));
											statusText.setText("订单已失效");
											tipText.setVisibility(View.GONE);
											countdownText.setVisibility(View.GONE);
											
											paymentTimeLayout.setVisibility(View.GONE);
											payTypeLayout.setVisibility(View.GONE);
											spLayout.setVisibility(View.GONE);
											
											// 物流按钮
											logisticsButton.setVisibility(View.GONE);
											// 返回首页按钮
											homeButton.setVisibility(View.GONE);
											// 机械化申请按钮
											machineryApplyButton.setVisibility(View.VISIBLE);
											// 删除订单按钮
											deleteOrderButton.setVisibility(View.VISIBLE);
											
											// 客户服务按钮
											customerServiceButton.setVisibility(View.GONE);
											// 取消订单按钮
											cancelOrderButton.setVisibility(View.GONE);
											// 提醒发货按钮
											remindShipmentButton.setVisibility(View.GONE);
											// 立即支付按钮
											payNowButton.setVisibility(View.GONE);
											// 立即注册按钮
											registerButton.setVisibility(View.GONE);
											secondaryButton.setVisibility(View.GONE);
											
											break;
										// Awaiting payment: a countdown from the creation time,
										// with only cancel and pay now offered.
										case 1:
											statusImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
											statusText.setText("等待缴押");
											tipText.setVisibility(View.VISIBLE);
											tipText.setText("请在30分钟内完成支付，超时订单自动取消");
											
											countdownText.setVisibility(View.VISIBLE);
											
											// 下单时间的时间戳
											int startTime = Integer.parseInt(PaymentApplication.getInstance().dateToTimestamp(dataObject.get("create_time").toString()));
											SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
											String formattedDate1 = sdf.format(new Date());
											
											/**
											 * 倒计时
											 */
											int endTime = Integer.parseInt(PaymentApplication.getInstance().dateToTimestamp(formattedDate1));
											// 计算已过去的时间（秒）
											remainingSeconds = (endTime - startTime);
											
											// 判断是否需要倒计时
											if(remainingSeconds < 1800) {
												// Example: created at 10:00:00 and loaded at
												// 10:12:30 gives 750 elapsed; 750 is under 1800, so
												// 1800 - 750 = 1050 remain and the first tick shows
												// 17 : 30. At 1800 or more no tick is sent and the
												// countdown text keeps its current content.
												remainingSeconds = (30 * 60) - remainingSeconds;
												countdownHandler.sendEmptyMessage(1);
											}
											
											paymentTimeLayout.setVisibility(View.GONE);
											payTypeLayout.setVisibility(View.VISIBLE);
											
											// pay_type is read with getInteger and parsed again
											// from text; a missing key becomes "null", parseInt
											// throws, and the catch above logs it and skips the
											// rest of this case.
											switch (Integer.parseInt(dataObject.getInteger("pay_type") + "")){
												case 0:
													// Unpaid hides the type row that was just made
													// visible.
													payTypeText.setText("未支付");
													payTypeLayout.setVisibility(View.GONE);
													break;
												case 1:
													payTypeText.setText("支付宝支付");
													break;
												case 2:
													payTypeText.setText("微信支付");
													break;
												case 3:
													payTypeText.setText("余额支付");
													break;
												case 4:
													payTypeText.setText("领取");
													break;
											}
											
											spLayout.setVisibility(View.GONE);
											
											// 物流按钮
											logisticsButton.setVisibility(View.GONE);
											// 取消订单按钮
											cancelOrderButton.setVisibility(View.VISIBLE);
											// 立即支付按钮
											payNowButton.setVisibility(View.VISIBLE);
											// 提醒发货按钮
											remindShipmentButton.setVisibility(View.GONE);
											// 立即注册按钮
											registerButton.setVisibility(View.GONE);
											
											customerServiceButton.setVisibility(View.GONE);
											// 返回首页按钮
											homeButton.setVisibility(View.GONE);
											secondaryButton.setVisibility(View.GONE);
											// 删除订单按钮
											deleteOrderButton.setVisibility(View.GONE);
											// 机械化申请按钮
											machineryApplyButton.setVisibility(View.GONE);
											
											break;
										// Awaiting shipment: payment time, type and carrier are
										// shown, with remind shipment and home offered.
										case 2:
											statusImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
											statusText.setText("等待发货");
											tipText.setVisibility(View.VISIBLE);
											tipText.setText("请耐心等待，24小时内发货，详情请留意即时消息");
											countdownText.setVisibility(View.GONE);
											paymentTimeLayout.setVisibility(View.VISIBLE);
											// 支付方式
											payTypeLayout.setVisibility(View.VISIBLE);
											
											// 支付时间
											paymentTimeText.setText(dataObject.get("payment_time")+"");
											
											// Only this status labels pay types 5 to 7; the other
											// statuses label 0 to 4, and an unmatched type leaves
											// the label unchanged.
											switch (Integer.parseInt(dataObject.getInteger("pay_type") + "")){
												case 0:
													payTypeText.setText("未支付");
													break;
												case 1:
													payTypeText.setText("支付宝支付");
													break;
												case 2:
													payTypeText.setText("微信支付");
													break;
												case 3:
													payTypeText.setText("余额支付");
													break;
												case 4:
													payTypeText.setText("领取支付");
													break;
												case 5:
													payTypeText.setText("转移");
													break;
												case 6:
													payTypeText.setText("运营中心转移");
													break;
												case 7:
													payTypeText.setText("扶持金支付");
													break;
											}
											spLayout.setVisibility(View.VISIBLE);
											
											// Stored in fields as well as shown, for the logistics
											// screen.
											spName = dataObject.get("sp_name") + "";
											spCodeValue = dataObject.get("sp_code") + "";
											spNameText.setText(spName);
											spCodeText.setText(spCodeValue);
											
											// 物流按钮
											logisticsButton.setVisibility(View.GONE);
											// 返回首页按钮
											homeButton.setVisibility(View.VISIBLE);
											// 提醒发货按钮
											remindShipmentButton.setVisibility(View.VISIBLE);
											// 客户服务按钮
											customerServiceButton.setVisibility(View.GONE);
											// 取消订单按钮
											cancelOrderButton.setVisibility(View.GONE);
											// 立即支付按钮
											payNowButton.setVisibility(View.GONE);
											// 立即注册按钮
											registerButton.setVisibility(View.GONE);
											secondaryButton.setVisibility(View.GONE);
											// 删除订单按钮
											deleteOrderButton.setVisibility(View.GONE);
											// 机械化申请按钮
											machineryApplyButton.setVisibility(View.GONE);
											
											break;
										// Shipped: adds logistics and customer service; only this
										// case restyles customer service with white text on the
										// stroked background.
										case 3:
											statusImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
											statusText.setText("订单已发货");
											tipText.setVisibility(View.VISIBLE);
											tipText.setText("请耐心等待，包裹离你越来越");
											countdownText.setVisibility(View.GONE);
											paymentTimeLayout.setVisibility(View.VISIBLE);
											// 支付时间
											paymentTimeText.setText(dataObject.get("payment_time")+"");
											
											// 支付方式
											payTypeLayout.setVisibility(View.VISIBLE);
											switch (Integer.parseInt(dataObject.getInteger("pay_type") + "")){
												case 0:
													payTypeText.setText("未支付");
													break;
												case 1:
													payTypeText.setText("支付宝支付");
													break;
												case 2:
													payTypeText.setText("微信支付");
													break;
												case 3:
													payTypeText.setText("余额支付");
													break;
												case 4:
													payTypeText.setText("赠送领取");
													break;
											}
											payTypeLayout.setVisibility(View.VISIBLE);
											
											spLayout.setVisibility(View.VISIBLE);
											
											spName = dataObject.get("sp_name") + "";
											spCodeValue = dataObject.get("sp_code") + "";
											spNameText.setText(spName);
											spCodeText.setText(spCodeValue);
											
											logisticsButton.setVisibility(View.VISIBLE);
											
											// 返回首页按钮
											homeButton.setVisibility(View.VISIBLE);
											// 客户服务按钮
											customerServiceButton.setVisibility(View.VISIBLE);
											// The restyle is never undone by the other cases,
											// which only hide this button.
											customerServiceButton.setTextColor(getResources().getColor(R.color.white));
											customerServiceButton.setBackground(getResources().getDrawable(R.drawable.shape_color_e76c43_stroke_r_22));
											// 取消订单按钮
											cancelOrderButton.setVisibility(View.GONE);
											// 删除订单按钮
											deleteOrderButton.setVisibility(View.GONE);
											// 提醒发货按钮
											remindShipmentButton.setVisibility(View.GONE);
											// 立即支付按钮
											payNowButton.setVisibility(View.GONE);
											secondaryButton.setVisibility(View.GONE);
											// 立即注册按钮
											registerButton.setVisibility(View.GONE);
											// 机械化申请按钮
											machineryApplyButton.setVisibility(View.GONE);
											
											break;
										// Completed: the pay type label is filled but its row is
										// hidden below; logistics, home and register are offered.
										case 4:
											statusImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_success));
											statusText.setText("订单已完成");
											tipText.setVisibility(View.GONE);
											countdownText.setVisibility(View.GONE);
											paymentTimeLayout.setVisibility(View.VISIBLE);
											// 支付时间
											paymentTimeText.setText(dataObject.get("payment_time")+"");
											
											switch (Integer.parseInt(dataObject.getInteger("pay_type") + "")){
												case 0:
													payTypeText.setText("未支付");
													break;
												case 1:
													payTypeText.setText("支付宝支付");
													break;
												case 2:
													payTypeText.setText("微信支付");
													break;
												case 3:
													payTypeText.setText("余额支付");
													break;
												case 4:
													payTypeText.setText("领取支付");
													break;
											}
											// 支付方式
											payTypeLayout.setVisibility(View.GONE);
											spLayout.setVisibility(View.VISIBLE);
											
											spName = dataObject.get("sp_name") + "";
											spCodeValue = dataObject.get("sp_code") + "";
											spNameText.setText(spName);
											spCodeText.setText(spCodeValue);
											
											logisticsButton.setVisibility(View.VISIBLE);
											// 返回首页按钮
											homeButton.setVisibility(View.VISIBLE);
											// 立即注册按钮
											registerButton.setVisibility(View.VISIBLE);
											
											// 客户服务按钮
											customerServiceButton.setVisibility(View.GONE);
											// 取消订单按钮
											cancelOrderButton.setVisibility(View.GONE);
											// 删除订单按钮
											deleteOrderButton.setVisibility(View.GONE);
											// 提醒发货按钮
											remindShipmentButton.setVisibility(View.GONE);
											// 立即支付按钮
											payNowButton.setVisibility(View.GONE);
											secondaryButton.setVisibility(View.GONE);
											// 机械化申请按钮
											machineryApplyButton.setVisibility(View.GONE);
											
											break;
									}
								} else if (OrderDetailsActivity.this.response.get("code").toString().equals("401")) {
									// 401: show the server message for longer, open LoginActivity
									// and close this screen.
									toast.setText(OrderDetailsActivity.this.response.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
									
									finish();
								} else {
									// Other codes are only logged; the screen keeps its previous
									// content.
									Log.e(logTag, "订单详情 msg = " + OrderDetailsActivity.this.response.get("msg"));
								}
							} catch (Exception e) {
								Log.e(logTag, "****************获取订单详情 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					// Network and HTTP errors are only logged, with no retry and no message to the
					// user.
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 订单详情 请求 api 失败 error = " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("order_code", orderCode);
				
				return map;
			}
		};
		
		// Adding to the queue returns at once; Volley runs the listeners later on the main thread.
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Posts the order code to remindShipment.action; both a 200 and other codes show the server
	 * msg, and 401 leads to login.
	 */
	private void remindShipment() {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "remindShipment.action",
				new Response.Listener<String>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(String response) {
						
						if (response.equals("")) {
							Log.e(logTag, "**************** 提醒发货 null ");
						} else {
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								OrderDetailsActivity.this.response = JSON.parseObject(response);
								
								if (OrderDetailsActivity.this.response.get("code").toString().equals("200")) {
									
									toast.setText(OrderDetailsActivity.this.response.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
									
								} else if (OrderDetailsActivity.this.response.get("code").toString().equals("401")) {
									toast.setText(OrderDetailsActivity.this.response.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
									
									finish();
								} else {
									Log.e(logTag, "提醒发货 msg = " + OrderDetailsActivity.this.response.get("msg"));
									
									toast.setText(OrderDetailsActivity.this.response.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
								}
							} catch (Exception e) {
								Log.e(logTag, "****************提醒发货 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 提醒发货 请求 api 失败 error = " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("order_code", orderCode);
				
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	// 余额支付
	private void payWithBalance(String pwd, String payType) {
		// Called from the keyboard's onPasswordComplete with the entered digits and type "3". On
		// 200 it dismisses the keyboard, shows msg and reloads the details; on other non-401 codes
		// the keyboard stays open so the user can enter the password again.
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action",
				new Response.Listener<String>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(String response) {
						
						if (response.equals("")) {
							Log.e(logTag, "**************** 余额支付 请求数据返回数据 null ");
						} else {
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								JSONObject object = JSON.parseObject(response);
								
								if (object.get("code").toString().equals("200")) {
									// 隐藏软键盘
									keyboardDialog.dismiss();
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
									
									// 重新加载订单详情
									loadOrderDetails();
								} else if (object.get("code").toString().equals("401")) {
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
									
									finish();
								} else {
									Log.e(logTag, "**************** 余额支付 返回正确数据失败 msg = " + object.get("msg"));
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
								}
							} catch (Exception e) {
								Log.e(logTag, "****************余额支付 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 余额支付 请求api失败 error = " + error);
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("order_code", orderCode);
				map.put("pay_pwd", pwd);
				map.put("type", payType);
				
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Posts order_id to the action given by the confirm dialog and closes the screen after a 200
	 * or 401; other codes return early and the screen stays open.
	 */
	private void cancelOrder(String url) {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + url,
				new Response.Listener<String>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(String response) {
						
						// Raised on every reply before any check, so it is set even for empty
						// bodies and error codes.
						OrderListFragment.allSelected = true;
						
						if (response.equals("")) {
							Log.e(logTag, "**************** 取消订单 请求数据返回数据 null ");
						} else {
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								JSONObject object = JSON.parseObject(response);
								
								if (object.get("code").toString().equals("200")) {
									
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
									
									// Only the transition is requested here; the finish() after
									// the branches closes the screen.
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
								} else if (object.get("code").toString().equals("401")) {
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									// LoginActivity starts, then the shared finish() below closes
									// this screen.
									intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
								} else {
									Log.e(logTag, "**************** 取消订单 返回正确数据失败 msg = " + object.get("msg"));
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
									// Returning skips finish(), so a refused cancel leaves the
									// details open.
									return;
								}
								
								finish();
							} catch (Exception e) {
								Log.e(logTag, "****************取消订单 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 取消or删除订单 请求api失败 error = " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("order_id", orderId);
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Follows cancelOrder's flow, but the order id is sent as the field data, and the list flag is
	 * raised only on 200.
	 */
	private void deleteOrder(String url) {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + url,
				new Response.Listener<String>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(String response) {
						
						if (response.equals("")) {
							Log.e(logTag, "**************** 删除订单 请求数据返回数据 null ");
						} else {
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								JSONObject object = JSON.parseObject(response);
								
								if (object.get("code").toString().equals("200")) {
									OrderListFragment.allSelected = true;
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
									
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
								} else if (object.get("code").toString().equals("401")) {
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
								} else {
									Log.e(logTag, "****************删除订单 返回正确数据失败 msg = " + object.get("msg"));
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
									return;
								}
								
								finish();
							} catch (Exception e) {
								Log.e(logTag, "****************删除订单 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 取消or删除订单 请求api失败 error = " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("data", orderId);
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Builds a new payment sheet on each pay now tap and shows the given amount. The three rows
	 * act as one choice by checking their own box and clearing the others, and each tap also
	 * fetches that method's price into the sheet's price text.
	 */
	private void showPayDialog(String payment) {
		bottomSheetDialog = new BottomSheetDialog(OrderDetailsActivity.this);
		
		View view = LayoutInflater.from(OrderDetailsActivity.this).inflate(R.layout.dialog_submit_order_pay, null);
		
		// 获取关闭按钮
		ImageButton closeButton = view.findViewById(R.id.submit_order_pay_dialog_close);
		// 获取支付金额
		TextView priceText = view.findViewById(R.id.dialog_submit_order_pay_price);
		// 获取立即支付按钮
		Button payButton = view.findViewById(R.id.submit_order_pay_dialog_buy);
		// 获取微信支付布局
		RelativeLayout wxPayLayout = view.findViewById(R.id.submit_order_pay_dialog_wx_layout);
		// 获取阿里支付布局
		RelativeLayout aliPayLayout = view.findViewById(R.id.submit_order_pay_dialog_ali_pay_layout);
		// 获取余额支付布局
		RelativeLayout balancePayLayout = view.findViewById(R.id.submit_order_pay_dialog_balance_layout);
		
		// 获取微信复选框
		CheckBox wxCheckBox = view.findViewById(R.id.submit_order_pay_dialog_wx_check_box);
		// 获取阿里支付复选框
		CheckBox aliPayCheckBox = view.findViewById(R.id.submit_order_pay_dialog_ali_pay_check_box);
		// 获取余额支付复选框
		CheckBox balanceCheckBox = view.findViewById(R.id.submit_order_pay_dialog_balance_check_box);
		
		// 设置支付金额
		priceText.setText("¥ " + payment);
		
		// 设置关闭按钮的点击事件
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				bottomSheetDialog.dismiss();
			}
		});
		
		// 设置微信支付布局的点击事件
		wxPayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Type codes match those sent to userPay.action: 2 for WeChat, 1 for Alipay, 3 for
				// balance.
				wxCheckBox.setChecked(true);
				aliPayCheckBox.setChecked(false);
				balanceCheckBox.setChecked(false);
				
				// 微信支付
				loadDiscountPrice(priceText, "2");
			}
		});
		
		// 设置阿里支付布局的点击事件
		aliPayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				wxCheckBox.setChecked(false);
				aliPayCheckBox.setChecked(true);
				balanceCheckBox.setChecked(false);
				
				// 支付宝支付
				loadDiscountPrice(priceText, "1");
			}
		});
		
		// 设置余额支付布局的点击事件
		balancePayLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				wxCheckBox.setChecked(false);
				aliPayCheckBox.setChecked(false);
				balanceCheckBox.setChecked(true);
				
				// 余额支付
				loadDiscountPrice(priceText, "3");
			}
		});
		
		// 设置立即支付按钮的点击事件
		payButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Creates the Toast that the pay requests started below reuse for their messages.
				toast = Toast.makeText(OrderDetailsActivity.this, "", Toast.LENGTH_SHORT);
				
				// 创建支付请求
				if (wxCheckBox.isChecked()) {
					// Boxes are tested in the order WeChat, Alipay, balance; the row handlers
					// leave at most one checked.
					payWithWechat();
					
					// 关闭底部弹窗
					bottomSheetDialog.dismiss();
				} else if (aliPayCheckBox.isChecked()) {
					payWithAlipay();
					
					// 关闭底部弹窗
					bottomSheetDialog.dismiss();
				} else if (balanceCheckBox.isChecked()) {
					// Balance needs the pay-password flag "1"; without it the sheet stays open and
					// a notice is shown.
					if (payPassword.equals("1")) {
						// 关闭底部弹窗
						bottomSheetDialog.dismiss();
						
						// A new keyboard per attempt, kept in the field so payWithBalance can
						// dismiss it after a 200.
						keyboardDialog = new KeyboardDialog(OrderDetailsActivity.this);
						keyboardDialog.setKeyboardLintener(new IKeyboardListener() {
							@Override
							public void onForgetPwd() {
								keyboardDialog.dismiss();
								
								// Forgot password closes the keyboard and opens
								// ResetPaymentPwdActivity through the shared intent.
								intent.setClass(OrderDetailsActivity.this, ResetPaymentPwdActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
							}
							
							@Override
							public void onPasswordChange(String s) {
							
							}
							
							@Override
							public void onPasswordComplete(String s) {
								// Fires once the keyboard reports the full password, which goes
								// straight to userPay.action with type "3".
								payWithBalance(s, "3");
							}
						});
						keyboardDialog.show();
					} else {
						toast.setText("未设置支付密码");
						toast.setGravity(Gravity.BOTTOM, 0, 200);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					}
					
				} else {
					// With no box checked the sheet stays open.
					toast.setText("请选择一种付款方式");
					toast.setGravity(Gravity.BOTTOM, 0, 200);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
		
		// 设置底部弹窗的视图
		bottomSheetDialog.setContentView(view);
		
		// 显示底部弹窗
		bottomSheetDialog.show();
	}
	
	/**
	 * Posts the order code and the chosen type to getOrderDiscountPrice.action and writes
	 * data.discount_price into the sheet's price text. Replies arrive asynchronously, so after
	 * quick taps on different rows the text shows whichever reply arrives last.
	 */
	private void loadDiscountPrice(TextView discountPrice, String payType) {
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getOrderDiscountPrice.action",
				new Response.Listener<String>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(String response) {
						
						if (response.equals("")) {
							Log.e(logTag, "**************** 请求真实支付价格 请求数据返回数据 null ");
						} else {
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								JSONObject object = JSON.parseObject(response);
								
								if (object.get("code").toString().equals("200")) {
									
									// data is parsed again from its text form, which works whether
									// the server sent an object or a JSON string.
									JSONObject data = JSON.parseObject(object.get("data") + "");
									
									discountPrice.setText("¥ " + data.get("discount_price"));
									
								} else if (object.get("code").toString().equals("401")) {
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
									
									finish();
								} else {
									Log.e(logTag, "**************** 请求真实支付价格 返回正确数据失败 msg = " + object.get("msg"));
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
								}
							} catch (Exception e) {
								Log.e(logTag, "****************请求真实支付价格 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 请求真实支付价格 请求api失败 error = " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("order_code", orderCode);
				map.put("type", payType);
				
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	// 微信支付
	private void payWithWechat() {
		// Requests WeChat pay parameters from userPay.action with type "2" and hands them to the
		// WeChat app as a PayReq; this method does not handle the payment outcome.
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action",
				new Response.Listener<String>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(String response) {
						
						if (response.equals("")) {
							Log.e(logTag, "**************** 微信支付 请求数据返回数据 null ");
						} else {
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								JSONObject object = JSON.parseObject(response);
								
								if (object.get("code").toString().equals("200")) {
									JSONObject data = JSON.parseObject(object.get("data") + "");
									
									// A new API object is created and registered with the app id
									// on each successful reply, before the request is sent.
									wxApi = WXAPIFactory.createWXAPI(OrderDetailsActivity.this, "YOUR_WECHAT_APP_ID", true);
									wxApi.registerApp("YOUR_WECHAT_APP_ID");
									
									
									PayReq req = new PayReq();
									
									// Each PayReq field is copied as text from the matching key in
									// data, so a missing key is sent as "null".
									req.appId = data.get("appid") + "";
									
									req.nonceStr = data.get("noncestr") + "";
									
									req.packageValue = data.get("package") + "";
									
									req.partnerId = data.get("partnerid") + "";
									
									req.prepayId = data.get("prepayid") + "";
									
									req.sign = data.get("sign") + "";
									
									req.timeStamp = data.get("timestamp") + "";
									
									wxApi.sendReq(req);
									
									// The order code is written to WXPayEntryActivity's static
									// field after the request is sent.
									WXPayEntryActivity.orderCode = orderCode;
									
								} else if (object.get("code").toString().equals("401")) {
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									// This 401 path goes through PaymentApplication.goToLogin
									// instead of starting LoginActivity directly and does not
									// finish this screen.
									PaymentApplication.goToLogin(OrderDetailsActivity.this);
								} else {
									Log.e(logTag, "**************** 微信支付 返回正确数据失败 msg = " + object.get("msg"));
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
								}
							} catch (Exception e) {
								Log.e(logTag, "****************微信支付 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 微信支付 请求api失败 error = " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("order_code", orderCode);
				map.put("type", "2");
				
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	/**
	 * what codes for payHandler: 1 carries a payV2 result map, 2 an auth result map.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_AUTH_FLAG = 2;
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					@SuppressWarnings("unchecked")
					PayResult payResult = new PayResult((Map<String, String>) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					// Only the status string decides: "9000" shows success and reloads the
					// details, and any other value shows failure and leaves the screen as it is.
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						
						toast.setText("支付成功");
						toast.setGravity(Gravity.BOTTOM, 0, 200);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
						
						// 更新订单
						loadOrderDetails();
						
					} else {
						// 该笔订单真实的支付结果，需要依赖服务端的异步通知。
						
						toast.setText("支付失败");
						toast.setGravity(Gravity.BOTTOM, 0, 200);
						toast.setDuration(Toast.LENGTH_SHORT);
						toast.show();
					}
					break;
				}
				// The auth branch reads the result but takes no action either way.
				case SDK_AUTH_FLAG: {
					@SuppressWarnings("unchecked")
					AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
					String resultStatus = authResult.getResultStatus();
					
					// 判断resultStatus 为“9000”且result_code
					// 为“200”则代表授权成功
					if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
						// 授权成功，不做处理
					}
					break;
				}
				default:
					break;
			}
		};
	};
	
	
	/**
	 * Runs on the thread started by payWithAlipay: PayTask.payV2 opens the Alipay flow with
	 * payData and blocks until it returns, then the result map goes to payHandler as SDK_PAY_FLAG.
	 */
	Runnable payRunnable = new Runnable() {
		
		@Override
		public void run() {
			PayTask alipay = new PayTask(OrderDetailsActivity.this);
			
			Map<String, String> result = alipay.payV2(payData, true);
			
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			payHandler.sendMessage(msg);
		}
	};
	
	/**
	 * Requests the signed order string with type "1"; on 200 it stores the string in payData and
	 * starts a new thread for payRunnable, which keeps the blocking payV2 call off the main
	 * thread.
	 */
	private void payWithAlipay() {
		stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action",
				new Response.Listener<String>() {
					@SuppressLint("SetTextI18n")
					@Override
					public void onResponse(String response) {
						
						if (response.equals("")) {
							Log.e(logTag, "**************** 支付宝支付 请求数据返回数据 null ");
						} else {
							try {
								// 如果取值为null
								response = ConvertUtil.quoteNulls(response);
								
								// 转换json数据
								JSONObject object = JSON.parseObject(response);
								
								if (object.get("code").toString().equals("200")) {
									
									payData = object.get("data").toString();
									
									Thread payThread = new Thread(payRunnable);
									payThread.start();
									
								} else if (object.get("code").toString().equals("401")) {
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_LONG);
									toast.show();
									
									intent.setClass(OrderDetailsActivity.this, LoginActivity.class);
									startActivity(intent);
									overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
									
									finish();
								} else {
									Log.e(logTag, "**************** 支付宝支付 返回正确数据失败 msg = " + object.get("msg"));
									
									toast.setText(object.get("msg").toString());
									toast.setGravity(Gravity.BOTTOM, 0, 200);
									toast.setDuration(Toast.LENGTH_SHORT);
									toast.show();
								}
							} catch (Exception e) {
								Log.e(logTag, "****************支付宝支付 数据格式或程序出错了");
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(logTag, "**************** 支付宝支付 请求api失败 error = " + error.getMessage());
					}
				}) {
			@Override
			public Map<String, String> getHeaders() {
				Map<String, String> map = new HashMap<String, String>();
				
				// 读取保存的Cookie
				String Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
				
				map.put("Cookie", Cookie);
				
				return map;
			}
			
			@Override
			protected Map<String, String> getParams() {
				HashMap<String, String> map = new HashMap<>();
				
				map.put("user_id", userId);
				map.put("login_token", loginToken);
				map.put("order_code", orderCode);
				map.put("type", "1");
				
				return map;
			}
		};
		
		requestQueue.add(stringRequest);
	}
	
	/**
	 * Must run before loadOrderDetails: it creates intent, toast, the goods list and its adapter,
	 * gets the request queue, reads the saved user id, login token and pay-password flag, and
	 * binds every view the callbacks write to.
	 */
	private void initViews() {
		intent = new Intent();
		
		// toast 提示框
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		
		// 获取请求队列
		requestQueue = PaymentApplication.getInstance().getRequestQueue();
		
		// 获取保存的用户信息
		SharedPreferences User = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
		
		// Missing preference entries read as empty strings, so the requests send empty user_id or
		// login_token rather than null.
		userId = User.getString("user_id", "");
		loginToken = User.getString("login_token", "");
		payPassword = User.getString("pay_pwd", "");
		String userImage = User.getString("user_img", "");
		String userName = User.getString("user_name", "");
		String userPhone = User.getString("user_phone", "");
		
		backButton = findViewById(R.id.nav_header_back);
		
		titleLayout = findViewById(R.id.title_layout);
		
		// 设置padding
		titleLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0 ,0);
		
		backButton.setOnClickListener(this);
		
		statusImage = findViewById(R.id.q2);
		statusText = findViewById(R.id.q3);
		tipText = findViewById(R.id.q4);
		countdownText = findViewById(R.id.order_details_status_countdown_text);
		
		copyButton = findViewById(R.id.q5);
		copyButton.setOnClickListener(this);
		
		receiverNameText = findViewById(R.id.q6);
		receiverPhoneText = findViewById(R.id.q7);
		receiverAddressText = findViewById(R.id.q8);
		paymentText = findViewById(R.id.q9);
		postFeeText = findViewById(R.id.q10);
		orderCodeText = findViewById(R.id.q12);
		createTimeText = findViewById(R.id.q13);
		paymentTimeText = findViewById(R.id.orderDetailsPaymentTimeText);
		payTypeText = findViewById(R.id.orderDetailsPayTypeText);
		
		spNameText = findViewById(R.id.q16);
		spCodeText = findViewById(R.id.q17);
		
		customerServiceButton = findViewById(R.id.q16_customerService);
		customerServiceButton.setOnClickListener(this);
		
		remindShipmentButton = findViewById(R.id.q21_1);
		remindShipmentButton.setOnClickListener(this);
		
		secondaryButton = findViewById(R.id.q21_2);
		secondaryButton.setOnClickListener(this);
		
		homeButton = findViewById(R.id.q21_3);
		homeButton.setOnClickListener(this);
		
		cancelOrderButton = findViewById(R.id.q23_1);
		cancelOrderButton.setOnClickListener(this);
		
		payNowButton = findViewById(R.id.q21_payNow);
		payNowButton.setOnClickListener(this);
		
		registerButton = findViewById(R.id.q21_registerButton);
		registerButton.setOnClickListener(this);
		
		deleteOrderButton = findViewById(R.id.q23_2);
		deleteOrderButton.setOnClickListener(this);
		
		machineryApplyButton = findViewById(R.id.q23_machineryApply);
		machineryApplyButton.setOnClickListener(this);
		
		logisticsButton = findViewById(R.id.logisticsButton);
		logisticsButton.setOnClickListener(this);
		
		goodsRecyclerView = findViewById(R.id.q3_recyclerView);
		
		// 初始化 RecyclerView 和布局管理器
		layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
			// Vertical scrolling is turned off so the goods list does not scroll on its own.
			@Override
			public boolean canScrollVertically() {
				// 禁止列表的滚动
				return false;
			}
		};
		
		// 设置 RecyclerView 的布局管理器
		goodsRecyclerView.setLayoutManager(layoutManager);
		
		// 创建空的适配器
		goodsList = new JSONArray();
		// The adapter gets the same JSONArray the details load fills, which is why that load
		// clears and refills it instead of replacing it.
		goodsAdapter = new GoodsAdapter6(this, goodsList);
		goodsRecyclerView.setAdapter(goodsAdapter);
		
		paymentTimeLayout = findViewById(R.id.orderDetailsPaymentTimeLayout);
		payTypeLayout = findViewById(R.id.orderDetailsPayTypeLayout);
		spLayout = findViewById(R.id.orderDetailsSpLayout);
		discountText = findViewById(R.id.order_details_usage_fee_text);
		discountLayout = findViewById(R.id.order_details_usage_fee_layout);
	}
	
	@Override
	public void onClick(View view) {
		// Routes clicks from every button registered in initViews by view id; the navigation cases
		// reuse the shared intent.
		switch (view.getId()) {
			case R.id.nav_header_back:
				// Opened as "buy", back goes to MainPageActivity first; otherwise it only
				// finishes.
				if (orderType.equals("buy")) {
					intent.setClass(this, MainPageActivity.class);
					startActivity(intent);
				}
				
				overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
				finish();
				
				break;
			case R.id.q5:
				// 获取剪贴板管理器
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				
				// Copies the text currently shown in the order code view, not the orderCode field.
				String text = orderCodeText.getText().toString();
				
				// 将订单号复制到剪贴板
				clipboardManager.setText(text);
				
				toast.setText("已复制");
				toast.setGravity(Gravity.BOTTOM, 0, 250);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.show();
				break;
			case R.id.q23_1: // 取消订单
				// 弹框
				showConfirmDialog("是否取消订单", 0);
				
				break;
			case R.id.q23_machineryApply: // 机械化申请
				intent.setClass(this, MachineryApplyActivity.class);
				Bundle bundleMachineryApply = new Bundle();
				// product_id "-1" is passed as given to MachineryApplyActivity.
				bundleMachineryApply.putString("product_id", "-1");
				intent.putExtras(bundleMachineryApply);
				startActivity(intent);
				
				break;
			case R.id.q23_2: // 删除订单
				// 弹框
				showConfirmDialog("是否删除订单", 1);
				
				break;
			case R.id.q21_1: // 提醒发货
				remindShipment();
				break;
				
			case R.id.q21_3: // 返回首页按钮
				intent.setClass(this, MainPageActivity.class);
				startActivity(intent);
				
				overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
				finish();
				
				break;
			case R.id.q21_payNow: // 立即支付
				// The button is made visible only in status 1, which runs after payment has been
				// set by the same reply.
				showPayDialog(payment);
				
				break;
			case R.id.q21_registerButton: // 立即注册
				intent.setClass(this, RegisterProcessActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
				
				break;
				
			case R.id.q16_customerService: // 客户服务
				openCustomerService();
				
				break;
				
			case R.id.logisticsButton: // 物流
				intent.setClass(this, LogisticsActivity.class);
				Bundle bundle2 = new Bundle();
				// The logistics screen gets the carrier, order code, payment time and the goods
				// list as a JSON string.
				bundle2.putString("wl_name", spName);
				bundle2.putString("wl_code", spCodeValue);
				bundle2.putString("order_code", orderCode);
				bundle2.putString("payment_time", paymentTime);
				
				bundle2.putString("goods_data", goodsList.toJSONString() + "");
				
				intent.putExtras(bundle2);
				startActivity(intent);
				
				break;
		}
	}
	
	// 定义确认对话框
	private void showConfirmDialog(String title, int type) {
		// Shows a custom confirm dialog; type 0 confirms cancelOrder and any other value
		// deleteOrder, and both buttons dismiss it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		// 引入自定义布局
		View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_cancel_order, null);
		
		// 获取自定义布局中的元素
		TextView titleTextView = dialogView.findViewById(R.id.dialog_order_cancel_title);
		
		titleTextView.setText(title);
		
		// 获取自定义布局中的按钮
		Button cancelButton = dialogView.findViewById(R.id.dialog_order_cancel_cancel_btn);
		Button okButton = dialogView.findViewById(R.id.dialog_order_cancel_ok_btn);
		
		// 创建对话框
		Dialog dialog = builder.create();
		
		// 显示对话框
		dialog.show();
		
		// Set after show(), because showing creates the AlertDialog's own content, which this call
		// then replaces with the custom layout.
		dialog.getWindow().setContentView(dialogView);
		dialog.getWindow().setGravity(Gravity.CENTER);
		
		// 设置取消按钮点击事件
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 关闭对话框
				dialog.dismiss();
			}
		});
		
		// 设置确认按钮点击事件
		okButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (type == 0) {
					// 处理确认按钮点击事件
					cancelOrder("cancelOrder.action");
				} else {
					// 处理确认按钮点击事件
					deleteOrder("delOrder.action");
				}
				
				// 关闭对话框
				dialog.dismiss();
			}
		});
	}
	
	/**
	 * Opens a WeChat customer service chat when the installed WeChat reports at least the level
	 * checked below, and otherwise shows a notice; a missing WeChat reports 0 and so also gets the
	 * notice.
	 */
	private void openCustomerService() {
		IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 判断客户端版本是否支持，未安装返回0
		int supported = api.getWXAppSupportAPI();
		if (supported >= 671090490) {
			
			// 请求对象
			WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
			req.corpId = "YOUR_WECHAT_CORP_ID";
			// 企业客服链接
			req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
			api.sendReq(req);
		} else {
			// 微信版本不支持
			PaymentApplication.showToast(this, "您当前微信版本不支持");
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		
		// 设置状态栏
		QMUIStatusBarHelper.translucent(this);
		QMUIStatusBarHelper.setStatusBarLightMode(this);
		
		// Appending "" turns a missing extra into the text "null", so neither field is ever null;
		// a "null" type simply fails the "buy" checks.
		orderCode = getIntent().getStringExtra("order_code") + "";
		orderType = getIntent().getStringExtra("type") + "";
		
		// initViews must come first, because loadOrderDetails needs the queue, the user fields and
		// the views it sets up.
		initViews();
		
		loadOrderDetails();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back takes the same path as the header back button; the method returns false for every
		// key, back included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (orderType.equals("buy")) {
				intent.setClass(this, MainPageActivity.class);
				startActivity(intent);
			}
			
			overridePendingTransition(R.anim.left_nav_enter, R.anim.left_nav_exit);
			finish();
		}
		return false;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 102 with extra errCode "0" reloads the details; other results are ignored.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 102) {
			if (data.getStringExtra("errCode").equals("0")) {
				loadOrderDetails();
			}
		}
	}
}
