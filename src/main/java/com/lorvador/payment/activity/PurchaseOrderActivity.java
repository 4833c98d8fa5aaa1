/*
 * Runs the checkout screen for the shopping cart. A pull-to-refresh loads the cart and sums its
 * prices, then loads the default shipping address and the user's usable balance. Every request
 * goes through the app-wide Volley queue with a stored cookie header and user id/token form
 * fields. Submitting needs an address and a choice of full or installment purchase; then a
 * buyer-guide check runs, the settlement order is created once (its code is kept in orderCode),
 * and a bottom sheet offers WeChat, Alipay or balance payment. Each payment path ends on the
 * order-completion or order-details screen. Alipay results come back from a worker thread through
 * the Handler, and picked addresses and WeChat results come back through onActivityResult.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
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
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GoodsInstallmentAdapter;
import com.lorvador.payment.adapter.NumberedAdapter;
import com.lorvador.payment.custom.AuthResult;
import com.lorvador.payment.custom.MyDialog;
import com.lorvador.payment.custom.PayResult;
import com.lorvador.payment.model.PurchaseCart;
import com.lorvador.payment.wxapi.WXPayEntryActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.custom.keyboardlib.IKeyboardListener;
import com.xyzlf.custom.keyboardlib.KeyboardDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PurchaseOrderActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before initView runs, because initView already passes it as the Context
     * for the cart adapter and the refresh header; the callbacks also use it wherever an Activity
     * context is needed.
     */
    private PurchaseOrderActivity self;

    /**
     * Read from the user preferences in initView; userId and loginToken go into the form body of
     * most requests, while payMode is checked by the pay sheet before balance payment may open the
     * password keypad.
     */
    private String userId = "", loginToken = "", payMode = "";
    private ImageButton backButton;
    private ConstraintLayout addressEmptyLayout;
    private LinearLayout addressSelectedLayout;
    private TextView receiveNameView, receivePhoneView, receiveAddressView;
    private RecyclerView goodsListView;
    private TextView goodsCountView, goodsTotalView, downPaymentView, payableView, totalView, usableMoneyView;
    private Button submitButton;
    private SmartRefreshLayout refreshLayout;
    private KeyboardDialog passwordDialog;

    /**
     * Static, so it belongs to the class rather than one screen: the last address id loaded or
     * picked stays set across instances, and the submit button only tests whether it is non-empty.
     */
    public static String receiveId = "";
    private String receiveName = "", receivePhone = "", receiveAddress = "";

    private GoodsInstallmentAdapter cartAdapter;
    /**
     * The adapter keeps this same list object; loadCart clears and refills it in place and then
     * notifies the adapter, so it must never be replaced by a new list.
     */
    private List<PurchaseCart.Data> cartItems;
    private RequestQueue requestQueue;
    /**
     * Each request method overwrites this with the request it is about to queue, so it only ever
     * points at the most recently sent request.
     */
    private StringRequest currentRequest;
    private IWXAPI wxApi;//微信

    /**
     * Only usableMoney gets an initializer in this declaration; totalMoney and usedMoney stay null
     * until loadBalance succeeds, and usableMoney stays 0.00 until then, so the installment check
     * refuses every attempt before the balance has loaded.
     */
    private BigDecimal totalMoney, usedMoney, usableMoney = new BigDecimal("0.00");
    private BigDecimal goodsTotalPrice = new BigDecimal("0");
    private BigDecimal downPaymentTotal = new BigDecimal("0");
    /**
     * Set by loadCart to full price minus total down payment, and compared against usableMoney
     * when the user picks installments.
     */
    BigDecimal payableAmount = new BigDecimal("0");
    private int installmentMode = 0;//购买方式:1分期0全额
    /**
     * orderCode stays empty until createSettlementOrder succeeds; once it is set, later submits go
     * straight to the pay sheet instead of settling again. cartIds and goodsIds are comma-joined
     * id lists rebuilt by loadCart.
     */
    private String orderCode = "", payInfo = "", cartIds = "", goodsIds = "";
    private BottomSheetDialog payTypeDialog;

    /**
     * 支付结果处理
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The Handler was created on the main thread with no Looper argument, so this runs on
            // that thread; what 1 carries the Alipay result map posted by payRunnable, and what 2
            // carries an authorization result map.
            switch (msg.what) {
                // Only status "9000" counts as a successful payment and opens the completion
                // screen with the order code; any other status only shows a toast. The finish
                // below runs in both cases, so this screen always closes after an Alipay result.
                case 1: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult(); // 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();//状态码
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        PaymentApplication.showToast(self, "");
                        Intent intent = new Intent();
                        intent.setClass(self, OrdersCompletionActivity.class);
                        intent.putExtra("order_code", orderCode);
                        startActivity(intent);
                        // Replaces the default transition for the completion screen that was just
                        // started with the app's slide animations.
                        self.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                    } else {
                        //支付失败
                        PaymentApplication.showToast(self, "");
                    }
                    finish();
                    break;
                }
                // Authorization counts as granted only when the status is "9000" and the result
                // code is "200" together; any other pair falls to the failure branch.
                case 2: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();//状态码

                    // 判断resultStatus 为“9000”且result_code 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        // This is the class's own static showToast, which shows a modal
                        // AlertDialog rather than a toast, unlike PaymentApplication.showToast
                        // used elsewhere.
                        showToast(self, "");
                    } else {
                        // 其他状态值则为授权失败
                        showToast(self, "");
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * 支付宝支付
     */
    Runnable payRunnable = new Runnable() {

        @Override
        public void run() {
            // Runs on the thread that payByAlipay starts, because payV2 blocks until the Alipay
            // flow returns; the true argument lets the SDK show its own loading indicator. payInfo
            // is read from the field, so it must already be set.
            PayTask alipay = new PayTask(self);
            Map<String, String> result = alipay.payV2(payInfo, true);
            // The result cannot touch views from this worker thread, so it is wrapped with what 1
            // and posted to the Handler, which handles it on the main thread.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            handler.sendMessage(msg);
        }
    };

    private void payByAlipay() {
        // Asks userPay.action for the signed Alipay order string for orderCode, using type 1,
        // which is the same code the pay sheet's Alipay row uses for its price lookup. The order
        // must already exist from createSettlementOrder.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + "userPay.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged. The code and msg values are turned to text with +
                // "", so a missing key becomes the text null and drops into the error branches
                // instead of throwing.
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            // payInfo has to be stored before the thread starts, because
                            // payRunnable reads this field rather than taking a parameter.
                            payInfo = jsonObject.get("data").toString();
                            //启动支付进程
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            // A 401 shows the server message and sends the user to login through
                            // PaymentApplication.goToLogin; any other code shows and logs the
                            // message, and the payment does not start.
                            if (code.equals("401")) {
                                PaymentApplication.showToast(self, "" + msg);
                                PaymentApplication.goToLogin(self);
                            } else {
                                PaymentApplication.showToast(self, "" + msg);
                                DebugLog.log("" + jsonObject.get("msg"));
                            }
                        }
                    } catch (Exception e) {
                        // Any parse or cast failure is only logged, so the user sees nothing and
                        // the payment flow simply stops here.
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // The cookie is read from preferences each time Volley builds the headers, so a
                // cookie saved by a later login is used by the next request without recreating
                // anything.
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Volley sends these as a form-encoded POST body; the same user id, token and
                // order code shape is used by the other userPay.action calls, with only the type
                // value changing.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("type", "1");
                return params;
            }
        };
        // Volley delivers the listener callbacks on the main thread, which is why they can update
        // views and start activities directly.
        requestQueue.add(currentRequest);
    }

    /**
     * Despite its name, this shows the text in a blocking AlertDialog via showMessageDialog, with
     * no dismiss listener.
     */
    private static void showToast(final Context context
            , final String string) {
        showMessageDialog(context, string, null);
    }

    private static void showMessageDialog(final Context context
            , final String message
            , final DialogInterface.OnDismissListener onDismissListener) {
        // The dialog is built and shown at once; the context must be an Activity for an
        // AlertDialog to be shown.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("", null)
                .setOnDismissListener(onDismissListener).show();
    }

    private void loadDiscountPrice(TextView totalView, String paymentMethod) {
        // Fetches the order's price for one payment type and writes discount_price into the given
        // label. The pay sheet calls this on every row tap, so switching rows sends a new request
        // each time, and whichever response arrives last sets the label.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + "getOrderDiscountPrice.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // The label is for display only; the pay requests send just the order
                            // code and type, not this amount.
                            totalView.setText(data.get("discount_price") + "");
                        } else {
                            if (code.equals("401")) {
                                PaymentApplication.showToast(self, "" + msg);
                                PaymentApplication.goToLogin(self);
                            } else {
                                PaymentApplication.showToast(self, "" + msg);
                                DebugLog.log("" + jsonObject.get("msg"));
                            }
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("type", paymentMethod);
                return params;
            }
        };
        requestQueue.add(currentRequest);//打开网址
    }

    private void showPayTypeDialog(String totalPrice) {
        // Kept in a field so the click listeners created below can dismiss it. The label starts
        // with the amount passed in by the caller and changes only after a row tap fetches a
        // price.
        payTypeDialog = new BottomSheetDialog(this);
        View inflate = LayoutInflater.from(self).inflate(R.layout.dialog_confirm_payment, null);
        ImageButton backButton = inflate.findViewById(R.id.my_orderpaydetails_arrow);
        TextView paymentView = inflate.findViewById(R.id.subscribe_paytype_money);
        Button button = inflate.findViewById(R.id.subscribe_paytype_but);
        RelativeLayout wxlayout = inflate.findViewById(R.id.wx);
        RelativeLayout alilayout = inflate.findViewById(R.id.zfb);
        RelativeLayout moneyPayLayout = inflate.findViewById(R.id.balancepay);
        CheckBox wxPayCheckbox = inflate.findViewById(R.id.wxpay_checkbox);
        CheckBox aliPayCheckbox = inflate.findViewById(R.id.zfbpay_checkbox);
        CheckBox yuePayCheckbox = inflate.findViewById(R.id.yuepay_checkbox);
        paymentView.setText("" + totalPrice);

        // Leaving through the arrow dismisses the sheet and closes the whole screen, even though
        // the order may already have been created by then.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeDialog.dismiss();
                PaymentApplication.showToast(self, "");
                finish();
            }
        });
        // Each row checks its own box and clears the other two, so at most one box is ticked; the
        // codes passed to loadDiscountPrice match those the pay calls send: 2 for WeChat, 1 for
        // Alipay, 3 for balance.
        wxlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPayCheckbox.setChecked(true);
                aliPayCheckbox.setChecked(false);
                yuePayCheckbox.setChecked(false);
                loadDiscountPrice(paymentView, "2");
            }
        });
        alilayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPayCheckbox.setChecked(false);
                aliPayCheckbox.setChecked(true);
                yuePayCheckbox.setChecked(false);
                loadDiscountPrice(paymentView, "1");
            }
        });
        moneyPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxPayCheckbox.setChecked(false);
                aliPayCheckbox.setChecked(false);
                yuePayCheckbox.setChecked(true);
                loadDiscountPrice(paymentView, "3");
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dispatches on whichever box is ticked; no box is ticked when the sheet opens, so
                // pressing pay before choosing a row only shows the prompt and the sheet stays
                // open.
                if (wxPayCheckbox.isChecked()) {
                    payByWechat();
                    payTypeDialog.dismiss();
                } else if (aliPayCheckbox.isChecked()) {
                    payByAlipay();
                    payTypeDialog.dismiss();
                } else if (yuePayCheckbox.isChecked()) {
                    // Balance payment continues only when payMode equals "1"; otherwise a toast is
                    // shown and the sheet stays open for another choice.
                    if (payMode.equals("1")) {
                        payTypeDialog.dismiss();
                        // A new keypad is built on each press. A completed password is sent
                        // through payOrder with type 3; the forgot-password link opens
                        // ResetPaymentPwdActivity while this screen stays open; changes while
                        // typing are ignored.
                        passwordDialog = new KeyboardDialog(self);
                        passwordDialog.setKeyboardLintener(new IKeyboardListener() {
                            @Override
                            public void onPasswordComplete(String pwd) {
                                payOrder(pwd, "3");
                                passwordDialog.dismiss();
                            }

                            @Override
                            public void onForgetPwd() {
                                passwordDialog.dismiss();
                                Intent intent = new Intent();
                                intent.setClass(self, ResetPaymentPwdActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void onPasswordChange(String pwd) {

                            }

                        });
                        passwordDialog.show();
                    } else {
                        PaymentApplication.showToast(self, "");
                    }
                } else {
                    PaymentApplication.showToast(self, "请选择一种付款方式");
                }
            }
        });
        payTypeDialog.setContentView(inflate);
        // Back key and outside taps cannot close the sheet, so only the arrow button or one of the
        // payment paths dismisses it.
        payTypeDialog.setCancelable(false);
        payTypeDialog.show();
    }

    /**
     * 订单支付
     */
    private void payOrder(String payPwd, String type) {
        // Pays the existing order from the balance with the entered password. A 200 opens the
        // completion screen. A 401 sends the user to login and returns early without finishing.
        // Any other code shows the message and opens OrderDetailsActivity with type "buy" for the
        // still-unpaid order.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + "userPay.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            //跳转支付成功的界面
                            PaymentApplication.showToast(self, "");
                            Intent intent = new Intent();
                            intent.setClass(self, OrdersCompletionActivity.class);
                            intent.putExtra("order_code", orderCode);
                            startActivity(intent);
                        } else {
                            if (code.equals("401")) {
                                PaymentApplication.showToast(self, "" + msg);
                                PaymentApplication.goToLogin(self);
                                // Returning here skips the finish below, so after a 401 this
                                // screen stays under the login screen.
                                return;
                            } else {
                                PaymentApplication.showToast(self, "" + msg);
                                DebugLog.log("" + jsonObject.get("msg"));
                                //跳转待付款详情
                                Intent intent = new Intent();
                                intent.setClass(self, OrderDetailsActivity.class);
                                intent.putExtra("order_code", orderCode);
                                intent.putExtra("type", "buy");
                                startActivity(intent);
                            }
                        }
                        // Reached after success and after non-401 failures; a parse failure jumps
                        // to the catch and leaves the screen open.
                        finish();
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("", payPwd);
                params.put("type", type);
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }

    private void loadDefaultAddress() {
        // Loads the user's addresses and treats the first entry of data as the default. It sets
        // receiveId, which the submit button checks, and the name, phone and address text that
        // createSettlementOrder later sends.
        currentRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + ""
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty array shows the empty-address layout, so the user must pick
                            // one before submitting; if data is missing, getJSONArray returns null
                            // and the size call throws into the catch.
                            if (jsonArray.size() <= 0) {
                                //没有地址  显示地址为空的布局
                                addressEmptyLayout.setVisibility(View.VISIBLE);
                                addressSelectedLayout.setVisibility(View.GONE);
                            } else {
                                //显示地址不为空的布局
                                JSONObject data = jsonArray.getJSONObject(0);
                                addressEmptyLayout.setVisibility(View.GONE);
                                addressSelectedLayout.setVisibility(View.VISIBLE);
                                //更新默认地址的信息
                                receiveId = data.get("receive_id").toString();
                                receiveName = data.get("receive_name") + "";
                                receivePhone = data.get("receive_phone") + "";
                                // The two parts are joined with no separator, the same way
                                // onActivityResult builds the text for a picked address.
                                receiveAddress = data.get("receive_site") + "" + data.get("datail_site") + "";
                                receiveNameView.setText(receiveName);
                                receivePhoneView.setText(receivePhone);
                                receiveAddressView.setText(receiveAddress);
                            }
                        } else {
                            if (code.equals("401")) {
                                PaymentApplication.showToast(self, "" + msg);
                                PaymentApplication.goToLogin(self);
                            } else {
                                PaymentApplication.showToast(self, "" + msg);
                                DebugLog.log("" + jsonObject.get("msg"));
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }

    private void loadBalance() {
        // Loads the account balance; only the usable amount is shown, but it is also the value the
        // installment check compares against.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + ""
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            String totalMoneyString = data.get("total_money") + "";//总金额
                            // Each value is parsed from its text; a missing key becomes the text
                            // null, which BigDecimal rejects, and the catch below then leaves the
                            // later fields unchanged. For example, if used_money is missing,
                            // totalMoney is updated, but usedMoney and usableMoney keep their old
                            // values.
                            totalMoney = new BigDecimal(totalMoneyString);
                            String usedMoneyString = data.get("used_money") + "";//已消费
                            usedMoney = new BigDecimal(usedMoneyString);
                            String usableMoneyString = data.get("usable_money") + "";//可用金额
                            usableMoney = new BigDecimal(usableMoneyString);
                            usableMoneyView.setText(usableMoney + "");
                        } else {
                            if (code.equals("401")) {
                                PaymentApplication.showToast(self, "" + msg);
                                PaymentApplication.goToLogin(self);
                            } else {
                                PaymentApplication.showToast(self, "" + msg);
                                DebugLog.log("" + jsonObject.get("msg"));
                            }
                        }
                    } catch (Exception e) {
                        DebugLog.log("");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }

    private void loadCart() {
        // Loads the whole cart and derives the totals shown on the screen; a successful load then
        // chains the address and balance requests, so those two only run after a good cart load.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + "shoppingList.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The refresh spinner is stopped first, so it ends even when the body is empty or
                // the server returns an error code.
                refreshLayout.finishRefresh(true);
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    Gson gson = new Gson();
                    PurchaseCart util = gson.fromJson(response, PurchaseCart.class);
                    String code = util.getCode() + "";
                    String msg = util.getMsg() + "";
                    // A substring test on the code text, so "200" passes, and the 401 check in the
                    // else branch is also a substring test.
                    if (code.contains("200")) {
                        // Cleared and refilled in place, and only then is the adapter notified, so
                        // the adapter and the loop below see the same new contents.
                        cartItems.clear();
                        cartItems.addAll(util.getData());
                        cartAdapter.notifyDataSetChanged();

                        // Both totals are reset before summing, so a repeated refresh does not add
                        // onto the previous figures; cartIds and goodsIds are restarted at index 0
                        // for the same reason.
                        downPaymentTotal = new BigDecimal("0");//分期的首付金额
                        goodsTotalPrice = new BigDecimal("0.00");//商品全款金额
                        int goodsCount = 0;//商品数
                        // For example, item A at 100.00 with 2 pieces, stage 3 and down payment
                        // 20.00, plus item B at 50.00 with 1 piece and stage 0, give a count of 3,
                        // a full price of 0.00 + 200.00 + 50.00 = 250.00, and a down payment of
                        // 20.00 × 2 = 40.00.
                        for (int i = 0; i < cartItems.size(); ++i) {
                            goodsCount += cartItems.get(i).getGoods_nums();
                            BigDecimal goodsPrice = cartItems.get(i).getGoods_price();
                            BigDecimal num = new BigDecimal("" + cartItems.get(i).getGoods_nums());
                            BigDecimal subTotal = goodsPrice.multiply(num);// 每一份的小计
                            goodsTotalPrice = goodsTotalPrice.add(subTotal);// 当前总价
                            // The first id starts each list and later ids are appended after a
                            // comma, so cart ids 12 and 15 give "12,15"; createSettlementOrder
                            // sends cartIds and checkBuyerGuide sends goodsIds in this form.
                            if (i == 0) {
                                cartIds = "" + cartItems.get(i).getCart_id();
                                goodsIds = "" + cartItems.get(i).getGoods_id();
                            } else {
                                cartIds = cartIds + "," + cartItems.get(i).getCart_id();
                                goodsIds = goodsIds + "," + cartItems.get(i).getGoods_id();
                            }
                            // Only items with a positive stage add their per-piece down payment
                            // times quantity; items with stage 0 count toward the full price only.
                            if (cartItems.get(i).getStage() > 0) {
                                //如果可分期的话
                                downPaymentTotal = downPaymentTotal.add(cartItems.get(i).getDown_payment().multiply(num));
                            }
                        }
                        // With the totals above, 250.00 − 40.00 gives 210.00, which is shown here
                        // and checked against the balance by the installment button.
                        payableAmount = goodsTotalPrice.subtract(downPaymentTotal);
                        payableView.setText(payableAmount + "");//支付金额
                        downPaymentView.setText(downPaymentTotal + "");//首付金额
                        goodsTotalView.setText(goodsTotalPrice + "");//商品全款金额
                        // Both views show the full price; the pay sheet's amount label is a
                        // separate view and is not affected by this.
                        totalView.setText(goodsTotalPrice + "");//商品全款金额
                        goodsCountView.setText(goodsCount + "");//商品个数

                        loadDefaultAddress();//加载收货地址
                        loadBalance();//加载保证金余额信息
                    } else {
                        if (code.contains("401")) {
                            PaymentApplication.showToast(self, "" + msg);
                            PaymentApplication.goToLogin(self);
                        } else {
                            DebugLog.log("" + msg);
                            PaymentApplication.showToast(self, msg);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.finishRefresh(false);
                DebugLog.log("" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Page 1 with 99999 rows asks for the whole cart in a single page, so there is no
                // paging and load-more stays disabled.
                HashMap params = new HashMap();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("type", "1");
                params.put("page", "1");//页数
                params.put("rows", "99999");//每页条数
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }

    private void checkBuyerGuide() {
        // Sends the comma-joined goodsIds to ask whether the buyer notice still has to be shown. A
        // non-200 code is only logged, with no toast and no login redirect, so the submit seems to
        // do nothing.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + "buyerGuide.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // getInteger gives an Integer object, so a missing status fails on
                            // unboxing and ends in the catch below.
                            int status = data.getInteger("status");//0已经提示过了
                            if (status == 0) {
                                //提示过了，直接跳转支付界面
                                if (orderCode.isEmpty()) {
                                    createSettlementOrder();//订单结算
                                } else {
                                    // In full mode the sheet starts with the full price, and in
                                    // installment mode with the down payment total, e.g. 250.00
                                    // against 40.00 for the cart traced in loadCart.
                                    showPayTypeDialog(installmentMode == 0 ?
                                            ("" + goodsTotalPrice) : ("" + downPaymentTotal));//选择支付方式	参数：订单金额
                                }
                            } else {
                                //没有提示过，提示完了再跳转支付界面
                                String hint_list = data.get("hint_list") + "";
                                // hint_list is passed on as raw JSON array text and parsed in
                                // showHintDialog.
                                showHintDialog(hint_list);
                            }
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("goods_id", goodsIds);
                return params;
            }
        };
        requestQueue.add(currentRequest);//打开网址
    }

    private void createSettlementOrder() {
        // Creates the order from cartIds with the current shipping details and purchase mode,
        // stores the returned order_code, and opens the pay sheet with the amount for the chosen
        // mode.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + "shoppingCartSettlement.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            // From here on orderCode is non-empty, so checkBuyerGuide and
                            // showHintDialog skip this call and reuse the code.
                            orderCode = data.get("order_code") + "";
                            showPayTypeDialog(installmentMode == 0 ?
                                    ("" + goodsTotalPrice) : ("" + downPaymentTotal));//选择支付方式	参数：订单金额
                        } else {
                            if (code.equals("401")) {
                                PaymentApplication.showToast(self, "" + msg);
                                PaymentApplication.goToLogin(self);
                            } else {
                                PaymentApplication.showToast(self, "" + msg);
                                DebugLog.log("" + jsonObject.get("msg"));
                            }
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap params = new HashMap();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("receive_name", receiveName);
                params.put("receive_phone", receivePhone);
                params.put("receive_site", receiveAddress);
                // Sent as one comma-joined string, e.g. "12,15", built by loadCart.
                params.put("data", cartIds);//"cart_id1,cart_id2"
                params.put("is_installment", installmentMode + "");//0全款，1分期
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * 微信
     */
    private void payByWechat() {
        // Asks userPay.action for WeChat pay parameters with type 2 and hands them to the WeChat
        // app; the data value is turned to text and parsed again, so it works whether the server
        // sends an object or a JSON string.
        currentRequest = new StringRequest(Request.Method.POST
                , PaymentApplication.baseUrl + "userPay.action"
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String code = jsonObject.get("code") + "";
                        String msg = jsonObject.get("msg") + "";
                        if (code.equals("200")) {
                            Object balanceChange = jsonObject.get("data");
                            JSONObject wechatPayData = JSON.parseObject(balanceChange.toString());
                            // The WeChat API object is created and registered before sendReq, and
                            // each field of the request is copied as text from the server's
                            // response.
                            wxApi = WXAPIFactory.createWXAPI(self, "", true);
                            wxApi.registerApp("");
                            PayReq request = new PayReq();//调起微信APP的对象
                            request.appId = "" + wechatPayData.get("appid");
                            request.nonceStr = "" + wechatPayData.get("noncestr");
                            request.packageValue = "" + wechatPayData.get("package");
                            request.partnerId = "" + wechatPayData.get("partnerid");
                            request.prepayId = "" + wechatPayData.get("prepayid");
                            request.sign = "" + wechatPayData.get("sign");
                            request.timeStamp = "" + wechatPayData.get("timestamp");
                            wxApi.sendReq(request);//发送调起微信的请求
                            // The order code is handed over through a static field of
                            // WXPayEntryActivity.
                            WXPayEntryActivity.orderCode = orderCode;
                        } else {
                            if (code.equals("401")) {
                                PaymentApplication.showToast(self, "" + msg);
                                PaymentApplication.goToLogin(self);
                            } else {
                                PaymentApplication.showToast(self, "" + msg);
                                DebugLog.log("" + jsonObject.get("msg"));
                            }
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
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("type", "2");
                return params;
            }
        };
        requestQueue.add(currentRequest);
    }

    /**
     * 初始化布局
     */
    private void initView() {
        // The login values are read again each time the view is set up, so the first requests
        // already carry the current user id and token.
        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sp.getString("user_id", "");//用户id
        loginToken = sp.getString("login_token", "");//用户token
        payMode = sp.getString("", "");//支付密码设置状态

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // Every request in this class goes into this one application-wide queue.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();//网络请求队列
        backButton = findViewById(R.id.back_button);
        ConstraintLayout goodsLayout = findViewById(R.id.layout_goods);
        addressEmptyLayout = findViewById(R.id.shipping_address_layout_empty);
        receiveNameView = findViewById(R.id.shipping_address_layout_name);
        receivePhoneView = findViewById(R.id.shipping_address_layout_phone);
        receiveAddressView = findViewById(R.id.shipping_address_layout_msg);
        addressSelectedLayout = findViewById(R.id.shipping_address_layout_name_layout);
        goodsListView = findViewById(R.id.recycler_view);
        goodsTotalView = findViewById(R.id.order_purchase_goods_total);
        downPaymentView = findViewById(R.id.order_purchase_goods_cash);
        payableView = findViewById(R.id.order_purchase_paymount);
        usableMoneyView = findViewById(R.id.order_purchase_usable_money);
        totalView = findViewById(R.id.order_purchase_total);
        goodsCountView = findViewById(R.id.order_purchase_goods_number);
        submitButton = findViewById(R.id.order_purchase_submit);
        LinearLayout submitLayout = findViewById(R.id.order_purchase_submit_layout);
        refreshLayout = findViewById(R.id.smart_refresh_layout);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Submitting only checks that an address id is present, then asks for full or installment
        // purchase.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (receiveId.isEmpty()) {
                    PaymentApplication.showToast(self, "您还没有选择收货地址");
                } else {
                    showInstallmentDialog();//显示选择购买方式的对话框
                }
            }
        });
        addressEmptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both address layouts set the static pickMode to 101 and start the picker with
                // request code 101; the chosen address comes back in onActivityResult.
                ShippingAddressActivity.pickMode = 101;
                Intent intent = new Intent();
                intent.setClass(self, ShippingAddressActivity.class);
                startActivityForResult(intent, 101);
            }
        });
        addressSelectedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShippingAddressActivity.pickMode = 101;
                Intent intent = new Intent();
                intent.setClass(self, ShippingAddressActivity.class);
                startActivityForResult(intent, 101);
            }
        });
        // The list never scrolls by itself, so all cart rows are laid out and any scrolling is
        // left to the views around it.
        goodsListView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        cartItems = new ArrayList<>();
        // The cast works because cartItems was just created as an ArrayList.
        cartAdapter = new GoodsInstallmentAdapter(self, (ArrayList<PurchaseCart.Data>) cartItems);
        goodsListView.setAdapter(cartAdapter);

        // Asks for phone-state and storage access with request code 1002 if either one is not
        // granted.
        requestPhonePermissions();
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(false);
        // refreshLayout1 is the same object as refreshLayout, so the header is set on the same
        // view.
        SmartRefreshLayout refreshLayout1 = refreshLayout;
        com.scwang.smartrefresh.layout.header.ClassicsHeader refreshHeader = new com.scwang.smartrefresh.layout.header.ClassicsHeader(self);
        refreshHeader.setEnableLastTime(true);
        refreshLayout1.setRefreshHeader(refreshHeader);
        refreshLayout.setOnRefreshListener(new com.scwang.smartrefresh.layout.listener.OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smartrefresh.layout.api.RefreshLayout refreshLayout) {
                loadCart();//加载购物车
            }
        });
        // autoRefresh starts a refresh that calls the listener above, which is how the first
        // loadCart runs; the listener has to be set before this line.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the address picker and 102 is the WeChat payment result; other codes
        // are ignored.
        switch (requestCode) {
            case 101: {
                //选择收货地址
                if (resultCode == 101) {
                    JSONObject jsonObject = JSON.parseObject("" + data.getStringExtra("data"));
                    addressEmptyLayout.setVisibility(View.GONE);
                    addressSelectedLayout.setVisibility(View.VISIBLE);
                    receiveName = jsonObject.get("receive_name").toString();
                    receivePhone = jsonObject.get("receive_phone").toString();
                    receiveAddress = jsonObject.get("receive_site").toString() + jsonObject.get("datail_site").toString();
                    receiveNameView.setText(receiveName);
                    receivePhoneView.setText(receivePhone);
                    receiveAddressView.setText(receiveAddress);
                    // Setting receiveId lets the submit button proceed on the next tap.
                    receiveId = jsonObject.get("receive_id").toString();
                }
                break;
            }
            case 102: {
                //微信支付结果
                String errCode = data.getStringExtra("errCode");
                if (errCode.equals("0")) {
                    Intent intent = new Intent();
                    intent.setClass(self, OrdersCompletionActivity.class);
                    intent.putExtra("order_code", orderCode);
                    startActivity(intent);
                } else {
                    PaymentApplication.showToast(self, "");
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    private void showHintDialog(String result) {
        // Shows the buyer notice list from checkBuyerGuide in a non-cancelable dialog; the notice
        // JSON array text is parsed into the list that NumberedAdapter shows.
        View view = LayoutInflater.from(PurchaseOrderActivity.this).inflate(R.layout.dialog_goods_notice, null);
        MyDialog myDialog = new MyDialog(PurchaseOrderActivity.this, 0, 0, view, R.style.DialogTheme);
        TextView dialogTitleView = view.findViewById(R.id.dialog_hint_title);
        RecyclerView hintRecyclerView = view.findViewById(R.id.recycler_view);
        Button pickUpBuyButton = view.findViewById(R.id.button_second);
        Button cancelBuyButton = view.findViewById(R.id.button_first);
        hintRecyclerView.setLayoutManager(new LinearLayoutManager(PurchaseOrderActivity.this));
        JSONArray mDatas = new JSONArray();
        JSONArray array = JSON.parseArray(result);
        // The adapter gets mDatas while it is still empty, and the list is then filled in place
        // and notified, so the adapter never needs a second list.
        RecyclerView.Adapter myAdapter = new NumberedAdapter(PurchaseOrderActivity.this, mDatas);
        hintRecyclerView.setAdapter(myAdapter);
        mDatas.clear();
        mDatas.addAll(array);
        myAdapter.notifyDataSetChanged();
        // Cancel only closes the dialog and leaves the user on this screen without creating or
        // paying an order.
        cancelBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        pickUpBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // Continue follows the same branch as a status of 0 in checkBuyerGuide: it settles
                // the order the first time and opens the pay sheet afterwards.
                if (orderCode.isEmpty()) {
                    createSettlementOrder();//订单结算
                } else {
                    showPayTypeDialog("" + "" + goodsTotalPrice);//选择支付方式	参数：订单金额
                }
            }
        });
        myDialog.setCancelable(false);
        myDialog.show();
    }

    private void requestPhonePermissions() {
        // One request covers both permissions, and it is only made when at least one of them is
        // missing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PurchaseOrderActivity.this,
                    new String[]{
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    1002);
        }
    }

    private void showInstallmentDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(self);
        final View view = LayoutInflater.from(self).inflate(R.layout.dialog_staging, null);
        Dialog dialog = builder.create();
        // The dialog is shown before its window content is replaced, because an AlertDialog sets
        // up its own content when it is shown; the custom view is then centred, and the dialog
        // cannot be cancelled.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        //按钮
        Button allBuyButton = view.findViewById(R.id.button_first);
        Button installBuyButton = view.findViewById(R.id.button_second);

        allBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Full purchase has no balance condition, so it always moves on to the buyer-guide
                // check.
                installmentMode = 0;//购买方式:全额
                checkBuyerGuide();
            }
        });
        //可分期与余额的对比,体验金余额>可分期
        installBuyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareTo returns 1 only when the balance is strictly larger, so a balance of
                // 210.00 against a payable amount of 210.00 is refused and 210.01 is accepted;
                // compareTo ignores scale, so 210.0 and 210.00 count as equal.
                if (usableMoney.compareTo(payableAmount) == 1) {
                    dialog.dismiss();
                    installmentMode = 1;//购买方式:分期
                    checkBuyerGuide();
                } else {
                    // After a refusal the dialog stays open, so the user can still choose full
                    // purchase.
                    PaymentApplication.showToast(self, "体验金余额不足!!");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_order);
        // self must be set before initView, which passes it to the adapter and the refresh header
        // and starts the first load.
        this.self = PurchaseOrderActivity.this;
        initView();
    }
}
