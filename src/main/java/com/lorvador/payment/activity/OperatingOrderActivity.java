/*
 * Runs the checkout screen for an order passed in through the launching Intent: it shows the
 * goods, totals, down payment, default delivery address and available balance, then leads the user
 * through an installment choice, an optional hint dialog, order creation and payment. onCreate
 * calls requestPermissions, initViews and bindOrderData in that order, and bindOrderData starts
 * the address and balance requests. Every server call is a Volley POST to
 * PaymentApplication.baseUrl that carries the stored cookie. The replies write shared fields
 * (receiver details, usableMoney, orderCode) that later steps read. Payment goes through Alipay
 * (payRunnable and payHandler), WeChat (payByWechat) or the balance with a password
 * (submitPayment), and each one posts to userPay.action with its own type code.
 */
package com.lorvador.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.GoodsAdapter4;
import com.lorvador.payment.adapter.NumberedAdapter;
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
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the click listener that initViews registers for the back button, the submit button and
 * both address views; onClick dispatches by view id.
 */
public class OperatingOrderActivity extends Activity implements View.OnClickListener{
    private String tag = "" + this;
    private String userId = "";
    private String loginToken = "";
    /**
     * Loaded from preferences in initViews. The balance option in the pay sheet opens the password
     * keyboard only when this equals "1"; any other value just shows a toast.
     */
    private String payPasswordFlag = "";
    /**
     * Set from an Intent extra in onCreate. bindOrderData expects a JSON object whose "data" array
     * holds one entry per goods item with goods_id, goods_nums and down_payment.
     */
    private String orderData = "";
    /**
     * Decimal text of the order total from the Intent. It is shown as is, turned into a BigDecimal
     * for remainingMoney, and passed as the amount to the pay sheet when isInstallment is 0.
     */
    private String sumMoney = "";
    /**
     * Passed through unchanged as the "data" form field of the order-creation request in
     * submitOrder.
     */
    private String settlementData = "";
    /**
     * Comma-joined goods ids built by bindOrderData and sent as goods_id to buyerGuide.action.
     */
    private String goodsIds = "";
    /**
     * The three receiver fields are filled either by loadDefaultAddress or by the address picked
     * in onActivityResult, and submitOrder sends all three when it creates the order.
     */
    private String receiveName = "";
    private String receivePhone = "";
    private String receiveSite = "";
    /**
     * Stays empty until submitOrder gets a 200 reply. The hint dialog and checkSpecialRequirement
     * test isEmpty() here to choose between creating the order and going to payment. All
     * userPay.action and discount-price requests send this value.
     */
    private String orderCode = "";
    /**
     * One Intent is reused for every screen launch, so extras put on it earlier (such as
     * order_code) are still present on later launches.
     */
    private Intent intent;
    /**
     * Shared toast that most handlers retext and show. Several methods (loadDefaultAddress,
     * loadBalance, submitOrder, onClick) replace it with a fresh Toast before their requests or
     * branches.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    /**
     * Each request method overwrites this field with its newly built request before queueing it,
     * so it holds only the most recent one. Earlier requests stay in the queue and still deliver
     * their callbacks.
     */
    private StringRequest stringRequest;
    private ImageButton backButton;
    private ConstraintLayout addAddressLayout;
    private TextView receiveNameView;
    private TextView receivePhoneView;
    private TextView receiveSiteView;
    private LinearLayout addressLayout;
    private RecyclerView goodsRecyclerView;
    private TextView saleMoneyView;
    private TextView needMoneyView;
    private Button submitButton;
    private IWXAPI wxApi;
    /**
     * Backing list passed to GoodsAdapter4 in initViews. bindOrderData clears it, refills it with
     * the parsed goods and then calls notifyDataSetChanged.
     */
    private JSONArray goodsArray;
    private GoodsAdapter4 goodsAdapter;
    /**
     * Id of the chosen delivery address, set by loadDefaultAddress or by the address pick result.
     * onClick blocks submission while it is empty. Because it is static, a value set by an earlier
     * instance of this activity is still there for a new one.
     */
    public static String receiveId = "";
    private static void showMessage(Context context, String msg) {
        showMessageDialog(context, msg, null);
    }
    /**
     * Shows a plain AlertDialog with the given message and one positive button, and runs
     * onDismissListener (which may be null) when the dialog closes.
     */
    private static void showMessageDialog(Context context, String msg,
                                          DialogInterface.OnDismissListener onDismissListener) {
        new AlertDialog.Builder(context)
                .setMessage(msg)
                .setPositiveButton("", null)
                .setOnDismissListener(onDismissListener)
                .show();
    }
    /**
     * Created while the activity is constructed, so it is bound to that thread's looper, the main
     * thread. payRunnable posts Alipay results here, so the toast and navigation code below runs
     * on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                // Case 1 comes from payRunnable, with message.obj holding the map returned by
                // PayTask.payV2. A result status of "9000" opens OrdersCompletionActivity with
                // order_code, while any other status only shows the toast.
                case 1:
                    String str = null;
                    PayResult payResult = new PayResult((Map) message.obj);
                    payResult.getResult();
                    str = payResult.getResultStatus();
                    if (TextUtils.equals(str, "9000")) {
                        OperatingOrderActivity.this.toast.setText("");
                        OperatingOrderActivity.this.toast.setGravity(Gravity.BOTTOM, 0, 200);
                        OperatingOrderActivity.this.toast.setDuration(Toast.LENGTH_SHORT);
                        OperatingOrderActivity.this.toast.show();
                        OperatingOrderActivity.this.intent.setClass(OperatingOrderActivity.this, OrdersCompletionActivity.class);
                        OperatingOrderActivity.this.intent.putExtra("order_code", OperatingOrderActivity.this.orderCode);
                        OperatingOrderActivity.this.startActivity(OperatingOrderActivity.this.intent);
                    } else {
                        OperatingOrderActivity.this.toast.setText("");
                        OperatingOrderActivity.this.toast.setGravity(Gravity.BOTTOM, 0, 200);
                        OperatingOrderActivity.this.toast.setDuration(Toast.LENGTH_SHORT);
                        OperatingOrderActivity.this.toast.show();
                    }
                    // This runs after either branch, so the activity plays the exit animation and
                    // closes whatever the payment status was.
                    overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                    finish();
                    break;
                // Case 2 wraps the map in an AuthResult. Both outcomes show a message dialog and
                // return without closing the activity.
                case 2:
                    AuthResult authResult = new AuthResult((Map) message.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showMessage(OperatingOrderActivity.this, "");
                        return;
                    } else {
                        showMessage(OperatingOrderActivity.this, "");
                        return;
                    }
            }
        }
    };
    private String alipayOrderInfo = "";
    /**
     * Starts an Alipay payment for orderCode. It posts type "1" to userPay.action, and on a 200
     * reply it stores the returned order-info string and runs payRunnable on a new thread. Type
     * "1" is the same code the Alipay row sends to loadDiscountPrice.
     */
    private void payByAlipay(){
        // Method code 1 is Volley's Request.Method.POST, so the map from getParams below is sent
        // as the form body. Every request in this class is built the same way.
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl+"userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged. The pay sheet is already dismissed at this point,
                // so the user sees no change.
                if(response.equals("")){
                    Log.e(tag,"");
                }else{
                    try {
                        // The reply passes through ConvertUtil.quoteNulls before fastjson parses
                        // it, as in most handlers here (checkSpecialRequirement and submitOrder
                        // parse the raw text).
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // The reply handling is the same in every request here: "200" continues
                        // the flow; "401" shows msg, opens LoginActivity and closes this screen;
                        // any other code shows msg as a toast. A missing "code" key makes
                        // toString() throw, and the catch below takes it.
                        if(jsonObject.get("code").toString().equals("200")){
                            // Must be assigned before the thread starts, because payRunnable reads
                            // this field instead of receiving the value as a parameter.
                            alipayOrderInfo = jsonObject.get("data").toString();
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }else if(jsonObject.get("code").toString().equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(OperatingOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                            finish();
                        }else{
                            Log.e(tag,""+jsonObject.get("msg"));
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag,"****************支付宝支付 "+
                                "数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, and no toast is shown.
                Log.e(tag,""+error.getMessage());
            }
        }){
            // Builds the Cookie header from the "lorvador.cookies" preferences, using an empty
            // string when nothing is stored. Every request in this class uses the same header
            // code.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }
            // Volley calls getParams when it sends the request, so userId, loginToken and
            // orderCode are read at that moment, not when the request object was built.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("user_id",userId);
                paramsTwo.put("login_token",loginToken);
                paramsTwo.put("order_code",orderCode);
                paramsTwo.put("type", "1");
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }

    /*支付宝支付*/
    private Runnable payRunnable = new Runnable() {
        // Runs on the thread started by payByAlipay because payV2 blocks until the Alipay flow
        // returns. It reads alipayOrderInfo, which must already hold the server's order-info
        // string.
        public void run() {
            Map<String, String> result = new PayTask(OperatingOrderActivity.this).payV2(alipayOrderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            // The result map goes to payHandler with what = 1 so that handling happens on the main
            // thread and not on this worker thread.
            payHandler.sendMessage(msg);
        }
    };

    private BottomSheetDialog payDialog;
    private KeyboardDialog keyboardDialog;

    private TextView downPaymentView;
    private TextView needPayMoneyView;
    private TextView usableMoneyView;
    private TextView goodsCountView;
    /**
     * Filled from the balance reply in loadBalance.
     */
    BigDecimal totalMoney;
    BigDecimal usedMoney;
    /**
     * Starts at zero, so until loadBalance succeeds the installment check in showInstallmentDialog
     * compares zero against remainingMoney and shows the insufficient-balance toast whenever
     * remainingMoney is positive.
     */
    BigDecimal usableMoney = new BigDecimal("0");
    /**
     * Set in bindOrderData as sumMoney minus downPayment. The installment check requires
     * usableMoney to be larger than this.
     */
    BigDecimal remainingMoney = new BigDecimal("0");
    /**
     * 0 for full payment and 1 for installments, set by the two buttons of the installment dialog.
     * submitOrder sends it as is_installment, and it decides whether the pay sheet opens with
     * sumMoney or with downPayment.
     */
    private int isInstallment = 0;
    /**
     * Sum of down_payment × goods_nums over all goods, added up by bindOrderData starting from
     * this zero.
     */
    private BigDecimal downPayment = new BigDecimal("0");
    /*调取支付窗口*/
    private void showPayChooser(String txxm) {
        // Builds the payment bottom sheet. txxm is the amount shown at first. Tapping a row checks
        // only that row's box and asks the server for the price for that pay type, and the pay
        // button starts the matching payment. The sheet is not cancelable, so it closes only
        // through the close button or a successful dispatch by the pay button.
        payDialog = new BottomSheetDialog(OperatingOrderActivity.this);
        View view_3 = LayoutInflater.from(OperatingOrderActivity.this).inflate(R.layout.activity_pay_choice, null);

        ImageButton imageButton = view_3.findViewById(R.id.btn_colse);
        TextView textView_2 = view_3.findViewById(R.id.tv_prmoney);
        Button button_2 = view_3.findViewById(R.id.btn_paybutton);
        RelativeLayout weixinRel = view_3.findViewById(R.id.rl_weiChatPay);
        RelativeLayout zhifubaoRel = view_3.findViewById(R.id.rl_zfbPay);
        RelativeLayout yueRel = view_3.findViewById(R.id.rl_Balancepay);
        CheckBox weixinCheck = view_3.findViewById(R.id.checkbox2);
        CheckBox zhifubaoCheck = view_3.findViewById(R.id.checkbox);
        CheckBox yueCheck = view_3.findViewById(R.id.checkbox1);

        // This text is replaced by discount_price once a row is tapped and loadDiscountPrice gets
        // a 200 reply.
        textView_2.setText(txxm+"");

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the sheet also closes the activity, which ends this checkout screen even
                // if the order was already created.
                payDialog.dismiss();
                toast.setText("");
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                finish();
            }
        });

        // The row type codes are WeChat "2", Alipay "1" and balance "3". They match the type that
        // payByWechat, payByAlipay and submitPayment send to userPay.action.
        weixinRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinCheck.setChecked(true);
                zhifubaoCheck.setChecked(false);
                yueCheck.setChecked(false);
                loadDiscountPrice(textView_2,"2");
            }
        });
        zhifubaoRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinCheck.setChecked(false);
                zhifubaoCheck.setChecked(true);
                yueCheck.setChecked(false);
                loadDiscountPrice(textView_2,"1");
            }
        });
        yueRel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                weixinCheck.setChecked(false);
                zhifubaoCheck.setChecked(false);
                yueCheck.setChecked(true);
                loadDiscountPrice(textView_2,"3");
            }
        });

        button_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boxes are tested in the order WeChat, Alipay, balance, and the first checked
                // one is used. The row handlers keep at most one checked by clearing the other
                // two.
                if (weixinCheck.isChecked()) {
                    payByWechat();
                    payDialog.dismiss();
                } else if (zhifubaoCheck.isChecked()) {
                    payByAlipay();
                    payDialog.dismiss();
                } else if (yueCheck.isChecked()) {
                    // Balance payment needs payPasswordFlag to be "1". The sheet is dismissed
                    // before the password keyboard is shown, and if the flag differs the sheet
                    // stays open behind the toast.
                    if (payPasswordFlag.equals("1")) {
                        payDialog.dismiss();
                        keyboardDialog = new KeyboardDialog(OperatingOrderActivity.this);
                        keyboardDialog.setKeyboardLintener(new IKeyboardListener() {
                            @Override
                            public void onForgetPwd() {
                                keyboardDialog.dismiss();
                                // Opens ResetPaymentPwdActivity without closing this screen, so
                                // coming back returns here with both the sheet and the keyboard
                                // dismissed.
                                intent.setClass(OperatingOrderActivity.this,ResetPaymentPwdActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                            }
                            @Override
                            public void onPasswordChange(String pwd) {

                            }
                            @Override
                            public void onPasswordComplete(String pwd) {
                                // The full password is passed straight to submitPayment with type
                                // "3", and then the keyboard is closed.
                                submitPayment(pwd,"3");
                                keyboardDialog.dismiss();
                            }
                        });
                        keyboardDialog.show();
                    } else {
                        toast.setText("");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // With no box checked, only a toast appears and the sheet stays open for
                    // another choice.
                    toast.setText("请选择一种付款方式");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });
        payDialog.setContentView(view_3);
        // Back presses and outside taps cannot dismiss the sheet, so leaving it requires the close
        // button or a payment choice.
        payDialog.setCancelable(false);
        payDialog.show();
    }

    /**
     * Pays the order from the balance. It posts the entered password with the given type to
     * userPay.action. A 200 reply opens OrdersCompletionActivity, a 401 reply opens LoginActivity,
     * and any other code shows msg and opens OrderDetailsActivity with type "buy".
     */
    private void submitPayment(String payment_pwd, String type){
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl+"userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(tag,"");
                }else{
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(jsonObject.get("code").toString().equals("200")){
                            toast.setText("");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();

                            intent.setClass(OperatingOrderActivity.this,OrdersCompletionActivity.class);
                            intent.putExtra("order_code",orderCode);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                        }else if(jsonObject.get("code").toString().equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            intent.setClass(OperatingOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                        }else{
                            Log.e(tag,""+jsonObject.get("msg"));

                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                            intent.setClass(OperatingOrderActivity.this, OrderDetailsActivity.class);
                            intent.putExtra("order_code",orderCode);
                            intent.putExtra("type","buy");
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                        }
                        // Unlike the other handlers, this closes the activity after all three
                        // reply codes. It is skipped only when parsing throws.
                        finish();
                    } catch (Exception e) {
                        Log.e(tag,"");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,""+error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("user_id",userId);
                paramsTwo.put("login_token",loginToken);
                paramsTwo.put("order_code",orderCode);
                paramsTwo.put("",payment_pwd);
                paramsTwo.put("type", type);
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Asks getOrderDiscountPrice.action for the price of orderCode under the given pay type and
     * writes data.discount_price into the sheet's amount view. Each path that opens the sheet runs
     * after orderCode has been set from submitOrder's reply, so this always sends the current
     * order.
     */
    private void loadDiscountPrice(TextView textView_2, String type){
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl+"getOrderDiscountPrice.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(tag,"");
                }else{
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(jsonObject.get("code").toString().equals("200")){

                            // data is turned into a string and parsed again as an object. A
                            // missing discount_price shows the text "null", because it is joined
                            // with an empty string.
                            JSONObject jsonObject_1 = JSON.parseObject(""+jsonObject.get("data"));
                            textView_2.setText(""+jsonObject_1.get("discount_price"));
                        }else if(jsonObject.get("code").toString().equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(OperatingOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                            finish();
                        }else{
                            Log.e(tag,""+jsonObject.get("msg"));

                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag,"");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,""+error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("user_id",userId);
                paramsTwo.put("login_token",loginToken);
                paramsTwo.put("order_code",orderCode);
                paramsTwo.put("type", type);
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the user's addresses with user_id and login_token. With a 200 reply, the first entry
     * of data becomes the selected address and the address card replaces the add-address prompt.
     * An empty array shows the prompt instead.
     */
    private void loadDefaultAddress(){
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(tag, "");
                } else {
                    try {
                        JSONObject jsonObject_2 = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject_2.get("code").toString().equals("200")) {
                            if(jsonObject_2.getJSONArray("data").size() > 0){
                                JSONObject jsonObject_3 = jsonObject_2.getJSONArray("data").getJSONObject(0);
                                OperatingOrderActivity.this.addAddressLayout.setVisibility(View.GONE);
                                OperatingOrderActivity.this.addressLayout.setVisibility(View.VISIBLE);

                                // A missing receive_id makes toString() throw into the catch
                                // below. The other three fields are joined with "" instead, so a
                                // missing value becomes the text "null".
                                receiveId = jsonObject_3.get("receive_id").toString();
                                receiveName = "" + jsonObject_3.get("receive_name");
                                receivePhone = "" + jsonObject_3.get("receive_phone");
                                // The two parts are joined with no separator. For example,
                                // receive_site "East District" and datail_site "No. 5" give "East
                                // DistrictNo. 5". The same joining is used in onActivityResult.
                                receiveSite = "" + jsonObject_3.get("receive_site") + jsonObject_3.get("datail_site");

                                receiveNameView.setText(receiveName);
                                receivePhoneView.setText(receivePhone);
                                receiveSiteView.setText(receiveSite);
                            }else{
                                OperatingOrderActivity.this.addAddressLayout.setVisibility(View.VISIBLE);
                                OperatingOrderActivity.this.addressLayout.setVisibility(View.GONE);
                            }
                        } else if (jsonObject_2.get("code").toString().equals("401")) {
                            toast.setText(jsonObject_2.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(OperatingOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                            finish();
                        } else {
                            toast.setText(jsonObject_2.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                            Log.e(tag, "" + jsonObject_2.get("msg"));
                        }
                    } catch (Exception e) {
                        Log.e(tag, "****************获取默认地址 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "" + error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("user_id", userId);
                paramsTwo.put("login_token", loginToken);
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows the hint list from buyerGuide.action. array is the JSON text of hint_list, parsed here
     * into the list items. The first button only closes the dialog. The second one continues as in
     * the status-0 path, opening the pay sheet with sumMoney when an order already exists.
     */
    private void showHintDialog(String array){
        View view_3 = LayoutInflater.from(OperatingOrderActivity.this).inflate(R.layout.activity_installmentagreement_one,null);
        final MyDialog myDialog_3 = new MyDialog(OperatingOrderActivity.this, 0, 0, view_3, R.style.DialogTheme);
        TextView canelBtn = view_3.findViewById(R.id.tv_oACsubmitTitle);
        RecyclerView recyclerView = view_3.findViewById(R.id.rv_recyauser);
        Button canelNo = view_3.findViewById(R.id.btn_ydAgreementInstallment);
        Button canelOk = view_3.findViewById(R.id.btn_sqAgreementInstallment);


        recyclerView.setLayoutManager(new LinearLayoutManager(OperatingOrderActivity.this));
        // The adapter receives the empty jsonArray first. The parsed hints are then copied into
        // that same array, and notifyDataSetChanged refreshes the list.
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArray1 = JSON.parseArray(""+array);
        NumberedAdapter numberedAdapter = new NumberedAdapter(OperatingOrderActivity.this,jsonArray);
        recyclerView.setAdapter(numberedAdapter);
        jsonArray.clear();
        jsonArray.addAll(jsonArray1);
        numberedAdapter.notifyDataSetChanged();

        canelNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog_3.dismiss();
            }
        });
        canelOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog_3.dismiss();
                // The dialog is dismissed first. With no order yet, submitOrder creates one and
                // opens the pay sheet itself; otherwise the sheet opens directly.
                if(orderCode.isEmpty()){
                    // 生成订单
                    submitOrder();
                } else{
                    // 支付
                    showPayChooser(sumMoney);
                }
            }
        });
        myDialog_3.setCancelable(false);
        myDialog_3.show();
    }
    /**
     * Must run before bindOrderData, which uses the views, goodsArray, goodsAdapter, toast, intent
     * and requestQueue created here. user_id and login_token come from the "lorvador.User"
     * preferences and default to empty strings when absent.
     */
    private void initViews(){
        SharedPreferences operatingPerson = getSharedPreferences("lorvador.User",MODE_PRIVATE);
        userId = operatingPerson.getString("user_id","");
        loginToken = operatingPerson.getString("login_token","");
        payPasswordFlag = operatingPerson.getString("","");

        intent = new Intent();
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        this.backButton = (ImageButton) findViewById(R.id.imagebtn_fbBack);
        this.backButton.setOnClickListener(this);
        this.submitButton = (Button) findViewById(R.id.btn_ForBreathe);
        this.submitButton.setOnClickListener(this);

        this.addAddressLayout = (ConstraintLayout) findViewById(R.id.cv_uFWlsjSetup);
        this.addAddressLayout.setOnClickListener(this);
        this.addressLayout = (LinearLayout) findViewById(R.id.ll_lyAddress);
        this.addressLayout.setOnClickListener(this);

        this.receiveNameView = (TextView) findViewById(R.id.tv_paUsername);
        this.receivePhoneView = (TextView) findViewById(R.id.tv_paTel);
        this.receiveSiteView = (TextView) findViewById(R.id.tv_paAddress);
        this.goodsRecyclerView = (RecyclerView) findViewById(R.id.rv_recyauser);

        this.saleMoneyView = (TextView) findViewById(R.id.saleMoney);
        this.needMoneyView = (TextView) findViewById(R.id.needMoney);

        this.downPaymentView = (TextView) findViewById(R.id.createdaMoney);
        this.needPayMoneyView = (TextView) findViewById(R.id.needPayMoney);
        this.usableMoneyView = (TextView) findViewById(R.id.resMoney);
        this.goodsCountView = (TextView) findViewById(R.id.numCount);

        // Vertical scrolling is turned off for this layout manager, so the goods list does not
        // scroll by itself.
        this.goodsRecyclerView.setLayoutManager(new LinearLayoutManager(OperatingOrderActivity.this, LinearLayoutManager.VERTICAL, false) {
            public boolean canScrollVertically() {
                return false;
            }
        });
        this.goodsArray = new JSONArray();
        this.goodsAdapter = new GoodsAdapter4(OperatingOrderActivity.this, this.goodsArray);
        this.goodsRecyclerView.setAdapter(this.goodsAdapter);
    }
    /**
     * Fills the screen from orderData and sumMoney, computes goodsIds, downPayment, remainingMoney
     * and the item count, then starts the address and balance requests. downPayment is added to
     * rather than reset, so calling this a second time would count every item again.
     */
    private void bindOrderData() {
        this.saleMoneyView.setText(sumMoney+"");
        this.needMoneyView.setText(sumMoney+"");
        // The "data" value is turned into a string and parsed as an array, and each element is
        // parsed the same way in the loops below.
        JSONArray jsonArray_1 = JSON.parseArray(""+JSON.parseObject(this.orderData).get("data"));
        // The first id is stored as is and each later id is added after a comma. For example,
        // goods 5 and 9 give "5,9".
        for(int i = 0; i < jsonArray_1.size(); i++){
            JSONObject jsonObject = JSON.parseObject(jsonArray_1.get(i)+"");
            if(i == 0){
                goodsIds = "" + jsonObject.get("goods_id");
            }else{
                goodsIds = goodsIds+","+jsonObject.get("goods_id");
            }
        }
        // Worked example: items (down_payment 10.50, goods_nums 2) and (3, 1) give 21.00 + 3 =
        // 24.00. goods_nums must be numeric text, or BigDecimal throws.
        for(int i = 0; i < jsonArray_1.size(); i++){
            JSONObject singleGoods = JSON.parseObject(jsonArray_1.get(i)+"");
            BigDecimal goodsNums = new BigDecimal(""+singleGoods.get("goods_nums"));
            BigDecimal downPaymentItem = new BigDecimal(""+singleGoods.get("down_payment"));
            this.downPayment = this.downPayment.add(downPaymentItem.multiply(goodsNums));
        }
        this.downPaymentView.setText(""+downPayment);
        // With sumMoney "100" and downPayment 24.00, remainingMoney is 76.00 and needPayMoneyView
        // shows it.
        this.remainingMoney = new BigDecimal(sumMoney+"").subtract(downPayment);
        this.needPayMoneyView.setText(this.remainingMoney+"");

        int totalNumber = 0;
        // Adds up goods_nums as integers. With the example above, 2 + 1 = 3.
        for(int i = 0; i < jsonArray_1.size(); i++){
            JSONObject singleGoods = JSON.parseObject(jsonArray_1.get(i)+"");
            Integer goodsNums = singleGoods.getInteger("goods_nums");
            totalNumber = totalNumber + goodsNums;
        }
        this.goodsCountView.setText(totalNumber+"");
        this.goodsArray.clear();
        this.goodsArray.addAll(jsonArray_1);
        this.goodsAdapter.notifyDataSetChanged();

        // Both requests are queued together and their replies arrive later in either order. Each
        // one updates only its own fields and views.
        loadDefaultAddress();
        loadBalance();
    }

    /**
     * Sends goodsIds to buyerGuide.action. If data.status is 0, the flow continues straight to
     * order creation or payment; any other status shows the hint_list dialog first. Non-200 codes
     * are only logged, with no toast and no login redirect.
     */
    private void checkSpecialRequirement(){
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl+"buyerGuide.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(tag, "****************查询是否有特殊要求 返回数据 response = null ");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        if((jsonObject.get("code")+"").equals("200")){
                            JSONObject jsonObject_2 = JSON.parseObject(jsonObject.getString("data"));
                            // getInteger returns an Integer that is unboxed for the comparison, so
                            // a missing status throws and ends in the catch below.
                            if(jsonObject_2.getInteger("status") == 0){
                                // The pay amount is sumMoney when isInstallment is 0 and the
                                // downPayment text when it is 1 (for example "24.00").
                                if(orderCode.isEmpty()){
                                    // 生成订单
                                    submitOrder();
                                }else{
                                    /*支付*/
                                    showPayChooser(isInstallment == 0?sumMoney:""+String.valueOf(downPayment));
                                }
                            }else{
                                String jsonArray_2 = jsonObject_2.get("hint_list")+"";
                                showHintDialog(jsonArray_2);
                            }
                        }else{
                            Log.e(tag,""+jsonObject.get("msg"));
                        }
                    }catch (Exception e){
                        Log.e(tag,"****************查询是否有特殊要求 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "****************查询是否有特殊要求 请求api失败 error = " + error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("goods_id", goodsIds);
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE when either one is not granted, using
     * request code 1002. The request is asynchronous, so onCreate continues into initViews without
     * waiting for the user's answer.
     */
    private void requestPermissions() {
        // 检查READ_PHONE_STATE和WRITE_EXTERNAL_STORAGE权限是否已授予，未授予时请求权限
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(OperatingOrderActivity.this, new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 1002);
        }
    }

    /**
     * Fetches the balance figures with user_id and login_token. On a 200 reply it sets totalMoney,
     * usedMoney and usableMoney and shows usableMoney. It replaces the shared toast first, as
     * loadDefaultAddress does.
     */
    private void loadBalance() {
        this.toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(tag, "");
                } else {
                    try {
                        JSONObject jsonObject_2 = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if (jsonObject_2.get("code").toString().equals("200")) {
                            JSONObject jsonObject_1 = JSON.parseObject(""+jsonObject_2.get("data"));
                            // Each value is joined with "" before conversion, so a missing field
                            // becomes "null" and BigDecimal throws. The fields are assigned in
                            // order, so a failure stops the later ones from being set and
                            // usableMoney keeps its earlier value.
                            totalMoney = new BigDecimal(""+jsonObject_1.get("total_money"));
                            usedMoney = new BigDecimal(""+jsonObject_1.get("used_money"));
                            usableMoney = new BigDecimal(""+jsonObject_1.get("usable_money"));
                            usableMoneyView.setText(usableMoney+"");
                        } else if (jsonObject_2.get("code").toString().equals("401")) {
                            toast.setText(jsonObject_2.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(OperatingOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                            finish();
                        } else {
                            toast.setText(jsonObject_2.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag, "扶持金信息 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag, "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("user_id", userId);
                paramsTwo.put("login_token", loginToken);
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }

    /*分期协议*/
    private void showInstallmentDialog(){
        // Shows the installment agreement dialog, which cannot be cancelled. Both buttons set
        // isInstallment and go on to checkSpecialRequirement, but the installment button first
        // requires enough balance.
        AlertDialog.Builder builder=new AlertDialog.Builder(OperatingOrderActivity.this);
        View view_3= LayoutInflater.from(OperatingOrderActivity.this).inflate(R.layout.activity_installmentagreement,null);
        final Dialog dialog=builder.create();
        // show() comes before setContentView on the window because AlertDialog builds its own
        // content when it is first shown, and that would replace a view set earlier.
        dialog.show();
        dialog.getWindow().setContentView(view_3);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);

        Button button_2 = view_3.findViewById(R.id.btn_ydAgreementInstallment);
        Button button_3 = view_3.findViewById(R.id.btn_sqAgreementInstallment);

        button_2.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Full payment does not check the balance. It closes the dialog, sets
                        // isInstallment to 0 and continues.
                        isInstallment = 0;
                        checkSpecialRequirement();
                    }
                }
        );
        button_3.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // compareTo returns 1 only when usableMoney is strictly larger. With
                        // remainingMoney 76.00, a balance of 80 passes, while 76.00 or the initial
                        // 0 falls into the else branch and the dialog stays open.
                        if(OperatingOrderActivity.this.usableMoney.compareTo(OperatingOrderActivity.this.remainingMoney) == 1){
                            dialog.dismiss();
                            isInstallment = 1;
                            checkSpecialRequirement();
                        }else{
                            // A new Toast replaces the shared one before the message is set.
                            toast = Toast.makeText(OperatingOrderActivity.this, "", Toast.LENGTH_SHORT);
                            toast.setText("体验金余额不足!!");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                        }

                    }
                }
        );
    }

    /**
     * Creates the order at shoppingCartSettlement.action with the receiver details, settlementData
     * and isInstallment. On a 200 reply it stores data.order_code and opens the pay sheet.
     */
    private void submitOrder(){
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl+"shoppingCartSettlement.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(tag,"****************运营中心_提交订单 数据返回失败 response = null");
                }else{
                    try {
                        JSONObject jsonObject = JSON.parseObject(response);
                        String r = jsonObject.get("code")+"";
                        if(r.equals("200")){
                            JSONObject jsonObject_2 = JSON.parseObject(jsonObject.get("data").toString());

                            // This is the only place in the class that assigns orderCode. After it
                            // runs, the hint and requirement paths go to payment instead of
                            // creating another order.
                            orderCode = jsonObject_2.get("order_code").toString();
                            // The amount is chosen the same way as in checkSpecialRequirement:
                            // sumMoney for full payment, downPayment for installments.
                            showPayChooser(isInstallment == 0?sumMoney:""+String.valueOf(downPayment));
                        }else if(r.equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(OperatingOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                            finish();
                        }else{
                            Log.e(tag,""+jsonObject.get("msg"));

                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag,"****************运营中心_提交订单 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,"****************运营中心_提交订单 请求api失败 error = "+error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams(){
                // The receiver values are read when Volley sends the request, so they reflect the
                // address selected at that time.
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("user_id",userId);
                paramsTwo.put("login_token",loginToken);
                paramsTwo.put("receive_name",receiveName);
                paramsTwo.put("receive_phone",receivePhone);
                paramsTwo.put("receive_site",receiveSite);
                paramsTwo.put("data",settlementData);
                paramsTwo.put("is_installment",isInstallment+"");
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Starts a WeChat payment for orderCode. It posts type "2" to userPay.action, builds a PayReq
     * from the returned data object and hands it to the WeChat API.
     */
    private void payByWechat(){
        stringRequest = new StringRequest(1, PaymentApplication.baseUrl+"userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if(response.equals("")){
                    Log.e(tag,"");
                }else{
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        if(jsonObject.get("code").toString().equals("200")){
                            JSONObject data = JSON.parseObject(jsonObject.get("data").toString());
                            wxApi = WXAPIFactory.createWXAPI(OperatingOrderActivity.this,"",true);
                            wxApi.registerApp("");
                            PayReq request = new PayReq();
                            // Each PayReq field is joined with "", so a key missing from data is
                            // sent as the text "null" and no exception is thrown.
                            request.appId = data.get("appid")+"";
                            request.nonceStr = data.get("noncestr")+"";
                            request.packageValue = data.get("package")+"";
                            request.partnerId = data.get("partnerid")+"";
                            request.prepayId = data.get("prepayid")+"";
                            request.sign = data.get("sign")+"";
                            request.timeStamp = data.get("timestamp")+"";
                            wxApi.sendReq(request);
                            // Stores the order code in the static WXPayEntryActivity.orderCode
                            // field right after the request is sent.
                            WXPayEntryActivity.orderCode = orderCode;
                        }else if(jsonObject.get("code").toString().equals("401")){
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(OperatingOrderActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                            finish();
                        }else{
                            Log.e(tag,""+jsonObject.get("msg"));
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(tag,"****************微信支付 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(tag,""+error.getMessage());
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                final SharedPreferences sp = getSharedPreferences("lorvador.cookies",MODE_PRIVATE);
                headers.put("Cookie",sp.getString("my_Cookie",""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> paramsTwo = new HashMap<>();
                paramsTwo.put("user_id",userId);
                paramsTwo.put("login_token",loginToken);
                paramsTwo.put("order_code",orderCode);
                paramsTwo.put("type", "2");
                return paramsTwo;
            }
        };
        requestQueue.add(stringRequest);
    }
    /**
     * Handles two request codes. Code 101 is the address picker started from onClick; code 102
     * expects an errCode extra.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The new address is applied only when the picker returns result code 101. Any other
            // result leaves the current address unchanged.
            case 101:{
                // 收货地址选择返回
                if (resultCode == 101) {
                    // The "data" extra is JSON text with the same keys that loadDefaultAddress
                    // reads. The receiver fields and the static receiveId are taken from it.
                    JSONObject jsonObject = JSON.parseObject(data.getStringExtra("data")+"");
                    addAddressLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);

                    receiveName = jsonObject.get("receive_name").toString();
                    receivePhone = jsonObject.get("receive_phone").toString();
                    receiveSite = jsonObject.get("receive_site").toString() + jsonObject.get("datail_site").toString();

                    receiveNameView.setText(receiveName);
                    receivePhoneView.setText(receivePhone);
                    receiveSiteView.setText(receiveSite);
                    receiveId = jsonObject.get("receive_id").toString();
                }
            }break;
            case 102:{
                // An errCode of "0" opens OrdersCompletionActivity with order_code and keeps this
                // screen. Any other value shows a toast and closes it.
                if(data.getStringExtra("errCode").equals("0")){
                    intent.setClass(OperatingOrderActivity.this,OrdersCompletionActivity.class);
                    intent.putExtra("order_code",orderCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                }else{
                    toast.setText("");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                    finish();
                }
            }break;
        }
    }

    @Override
    public void onClick(View view) {
        // A fresh Toast is made on every click before the view id is checked.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        switch (view.getId()) {
            // Submission needs a receiveId. With one present, the installment dialog starts the
            // chain that leads through checkSpecialRequirement to submitOrder or the pay sheet.
            case R.id.btn_ForBreathe:
                // 判断是否选择收货地址
                if(receiveId.isEmpty()){
                    toast.setText("您还没有选择收货地址");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }else{
                    showInstallmentDialog();
                }
                break;
            case R.id.cv_uFWlsjSetup:
            case R.id.ll_lyAddress:
                // Sets the picker's static pickMode before launching. Request code 101 matches the
                // case handled in onActivityResult.
                ShippingAddressActivity.pickMode = 101;
                intent.setClass(this, ShippingAddressActivity.class);
                startActivityForResult(intent, 101);
                this.overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                break;
            case R.id.imagebtn_fbBack:
                overridePendingTransition(R.anim.fade_in, R.anim.inter_left_out);
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * The order of calls matters here: the Intent extras are read first, then initViews creates
     * the views and helpers, and then bindOrderData uses both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.operatingorder);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // orderData and settlementData come from Intent extras here. bindOrderData parses
        // orderData immediately, so that extra must hold the expected JSON.
        orderData = getIntent().getStringExtra("");
        sumMoney = getIntent().getStringExtra("sumMoney");
        settlementData = getIntent().getStringExtra("");
        requestPermissions();
        initViews();
        bindOrderData();
    }
}
