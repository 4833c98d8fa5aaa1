/*
 * Runs a buy-now checkout for a single goods item: it shows the item passed in by the caller,
 * fetches the user's default shipping address, creates a purchase order and pays for it by WeChat,
 * Alipay or account balance. onCreate reads the goods JSON, initViews binds views and loads saved
 * credentials, and loadGoodsData fills the screen and posts the default-address request, whose
 * response may call checkPostPayable. The submit click calls checkBuyerGuide. Its reply either
 * goes on directly or first shows a hint dialog, and then calls createPurchaseOrder when no
 * orderCode exists yet, or showPayMethodDialog when one does. Each payment request sends
 * orderCode, so it must be set by a successful order creation before any payment starts. The
 * activity shares one navigation Intent, one Toast, one request field and the receiver, order and
 * proxy-pay fields across all these callbacks, which Volley and the Handler deliver on the main
 * thread.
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
import com.lorvador.payment.adapter.NumberedAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.AuthResult;
import com.lorvador.payment.custom.MyDialog;
import com.lorvador.payment.custom.PayResult;
import com.lorvador.payment.wxapi.WXPayEntryActivity;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.itheima.roundedimageview.RoundedImageView;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.custom.keyboardlib.IKeyboardListener;
import com.xyzlf.custom.keyboardlib.KeyboardDialog;

import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;

/**
 * One onClick serves the back button, the close area, both address areas and the submit button,
 * and it tells them apart by view id. Dialog buttons use their own anonymous listeners.
 */
public class BuyNowActivity extends Activity implements View.OnClickListener {

    /**
     * Builds the tag from this instance's string form plus a fixed suffix, so every log line from
     * the class carries the same tag.
     */
    private String logTag = this + " Log 输出";

    /**
     * After initViews this is a fresh Intent, reused for every screen this activity opens.
     * setClass swaps the target each time, but extras put earlier, such as order_code or type,
     * stay on the object for later launches.
     */
    private Intent intent;
    /**
     * Shared by all methods. Most of them replace it with a new empty toast before filling in the
     * text, gravity and duration.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    /**
     * Holds only the most recently built request. Each network method overwrites it before adding
     * it to the shared queue.
     */
    private StringRequest request;

    private ImageButton backButton;
    private ConstraintLayout topBarLayout;
    private RelativeLayout addressEmptyLayout;
    private LinearLayout addressLayout, closeLayout;
    private TextView receiverNameText, receiverPhoneText, receiverAddressText, goodsNameText, priceText, totalPriceText, payPriceText;
    private RoundedImageView goodsImage;
    private Button submitButton;

    /**
     * Raw goods JSON from the launching intent. A missing extra turns into the four-letter string
     * "null", which loadGoodsData treats as a load failure.
     */
    private String goodsJson;
    private String goodsId;
    private String goodsName;
    /**
     * Price text as received from the goods JSON. It is shown three times on screen, passed to the
     * payment dialog as its starting amount and sent in the order item map.
     */
    private String goodsPrice;

    private String userId;
    private String loginToken;
    /**
     * Payment-password flag from preferences. Only the value "1" lets the balance option open the
     * password keyboard; anything else, including the empty default, shows a "not set" toast.
     */
    private String payPwdState;

    /**
     * receiveId starts empty and the submit button refuses to go on while it is empty. It is
     * filled either from the default-address reply or from the address picker's result.
     */
    private String receiveId = "", receiverName, receiverPhone, receiverAddress;

    private IWXAPI wxApi;

    /**
     * Signed order string returned by userPay.action for Alipay. It is written on the main thread
     * just before the worker thread that reads it in payRunnable is started.
     */
    private String payData;

    private BottomSheetDialog payDialog;
    /**
     * Empty until purchase.action succeeds, and createPurchaseOrder is the only place that sets
     * it. Its emptiness decides whether a later submit creates a new order or reuses this one. It
     * is then sent by every payment and discount request.
     */
    private String orderCode = "";

    private KeyboardDialog passwordDialog;

    /**
     * Sent as is_df when the order is created, as "0" or "1". It becomes 1 only when the user
     * confirms the notice dialog that checkPostPayable can open.
     */
    private int proxyPayType = 0;  //是否邮政到付 0：否  1：是

    /**
     * Runs on the thread started in requestAlipay, because payV2 does not return until the Alipay
     * flow ends. The result map is posted to payHandler with what set to 1, so that the toast and
     * navigation happen back on the main thread.
     */
    Runnable payRunnable = new Runnable() {
        @Override
        public void run() {
            PayTask alipay = new PayTask(BuyNowActivity.this);
            Map<String, String> result = alipay.payV2(payData, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            payHandler.sendMessage(msg);
        }
    };

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled on
     * the main looper. Case 1 handles a payment result map and case 2 handles an authorization
     * result map.
     */
    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A fresh toast is made for every message, so text from an earlier toast does not
            // carry over.
            toast = Toast.makeText(BuyNowActivity.this, "", Toast.LENGTH_SHORT);
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                    String resultInfo = payResult.getResult();

                    String resultStatus = payResult.getResultStatus();
                    // Only resultStatus "9000" counts as paid. Any other status, including a user
                    // cancel, takes the failure branch and opens the order details instead.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        toast.setText("支付成功");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();

                        // On success the completion screen is opened but this activity is not
                        // finished. On failure it is finished after opening the details screen
                        // with type "buy".
                        intent.setClass(BuyNowActivity.this, OrdersCompletionActivity.class);
                        intent.putExtra("order_code", orderCode);
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                    } else {
                        toast.setText("支付失败");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();

                        intent.setClass(BuyNowActivity.this, OrderDetailsActivity.class);
                        intent.putExtra("order_code", orderCode);
                        intent.putExtra("type", "buy");
                        startActivity(intent);
                        overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

                        finish();
                    }
                    break;
                case 2:
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    // Authorization replies are checked on two fields, unlike payment replies,
                    // which look at resultStatus alone.
                    String resultStatus2 = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus2, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showMessage(BuyNowActivity.this, "授权成功");
                    } else {
                        //其他状态值则为授权失败
                        showMessage(BuyNowActivity.this, "授权失败");
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_now);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        intent = getIntent();
        // getStringExtra gives null when the extra is absent, and appending "" turns that null
        // into "null". That is the exact string loadGoodsData compares against.
        goodsJson = intent.getStringExtra("dataObject") + "";

        // initViews must run first. It creates the request queue, the toast and the views that
        // loadGoodsData and its response handler use.
        initViews(); //实例化控件
        loadGoodsData(); //加载商品信息
    }

    private void initViews() {
        // Replaces the launching intent with an empty one. This is only possible because goodsJson
        // was already read from the original in onCreate; after this no incoming extras are
        // reachable through the field.
        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        SharedPreferences sp = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        // Missing preference keys fall back to empty strings. These values then go as user_id and
        // login_token into every request body.
        userId = sp.getString("user_id", "");
        loginToken = sp.getString("login_token", "");
        payPwdState = sp.getString("pay_pwd", "");

        backButton = (ImageButton) findViewById(R.id.buy_now_back_button);
        topBarLayout = (ConstraintLayout) findViewById(R.id.buy_now_top_bar_layout);
        // The status bar was made translucent in onCreate, so the top bar is pushed down by
        // exactly the status bar height to keep its contents from sitting under it.
        topBarLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this),0,0);
        backButton.setOnClickListener(this);

        addressEmptyLayout = (RelativeLayout) findViewById(R.id.buynow_address_empty_layout);
        addressEmptyLayout.setOnClickListener(this);

        addressLayout = (LinearLayout) findViewById(R.id.buynow_address_layout);
        addressLayout.setOnClickListener(this);
        closeLayout = (LinearLayout) findViewById(R.id.buynow_goods_close_layout);
        closeLayout.setOnClickListener(this);

        receiverNameText = (TextView) findViewById(R.id.buynow_receiver_name);
        receiverPhoneText = (TextView) findViewById(R.id.buynow_receiver_phone);
        receiverAddressText = (TextView) findViewById(R.id.buynow_receiver_address);

        goodsNameText = (TextView) findViewById(R.id.buynow_goods_name);
        priceText = (TextView) findViewById(R.id.buynow_goods_price);
        totalPriceText = (TextView) findViewById(R.id.buynow_total_price);
        TextView freightPriceText = (TextView) findViewById(R.id.buynow_freight_price);
        payPriceText = (TextView) findViewById(R.id.buynow_pay_price);
        goodsImage = (RoundedImageView) findViewById(R.id.buynow_goods_image);

        submitButton = (Button) findViewById(R.id.buynow_submit_button);
        submitButton.setOnClickListener(this);
    }

    //显示商品信息并请求默认收货地址
    private void loadGoodsData() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // An absent or null extra ends the screen at once, with the transition set before finish
        // and without any network request.
        if (goodsJson.equals("null")) {
            toast.setText("请求商品信息失败");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();

            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
            finish();
        } else {
            //设置商品信息
            JSONObject data = JSON.parseObject(goodsJson);
            // Appending "" means a missing key yields the text "null" instead of throwing.
            goodsId = data.get("goods_id") + "";
            // Breaks the name before its first bracket so a bracketed suffix wraps onto its own
            // line, for example "Tea (500g)" becomes "Tea " and "(500g)" on the next line. Every
            // "(" in the name gets the same line break.
            String goodsName = (data.get("goods_name") + "").replace("(", "\n(");
            goodsNameText.setText(goodsName);
            goodsPrice = data.get("goods_price") + "";
            String images = data.getString("min_img");

            //加载图片
            BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
            // Crops to fill, skips the fade-in, caches both source and resized images on disk and
            // shows the default goods drawable until the image loads or if it fails.
            requestOptions.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.default_goods);
            Glide.with(this)
                    .load(images)
                    .apply(requestOptions)
                    .into(goodsImage);

            //设置价格
            priceText.setText("¥ " + goodsPrice);
            // All three amounts start as the same unit price because the purchase is for one unit.
            // Only the payment dialog's own amount text is later replaced by a discount price.
            totalPriceText.setText("¥ " + goodsPrice);
            payPriceText.setText("¥ " + goodsPrice);

            //请求默认收货地址
            request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "acquire!getdefault.action", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty body is only logged, so both address layouts keep the visibility
                    // they had before.
                    if (response.equals("")) {
                        Log.e(logTag, "**************** 默认地址 请求数据返回数据 null ");
                    } else {
                        try {
                            // Every bare null in the body becomes the string "null" before
                            // parsing. Fields read below with get() + "" then give "null" text
                            // instead of failing.
                            JSONObject data = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            String code = data.get("code") + "";
                            if (code.equals("200")) {
                                // Only the first entry of the data array is used, even when the
                                // server sends several addresses.
                                int count = data.getJSONArray("data").size();
                                if (count > 0) {
                                    addressEmptyLayout.setVisibility(View.GONE);
                                    addressLayout.setVisibility(View.VISIBLE);
                                    JSONArray jsonArray = data.getJSONArray("data");
                                    JSONObject object = jsonArray.getJSONObject(0);
                                    receiverName = object.get("receive_name") + "";
                                    receiverPhone = object.get("receive_phone") + "";
                                    // Region and detail are joined with no separator, for example
                                    // "Region" and "Road 5" give "RegionRoad 5". The region alone
                                    // is what checkPostPayable receives.
                                    receiverAddress = object.get("receive_site") + "" + object.get("datail_site");
                                    receiverNameText.setText("收货人：" + receiverName);
                                    receiverPhoneText.setText(receiverPhone);
                                    receiverAddressText.setText("收货地址：" + receiverAddress);
                                    //获取收货地址id
                                    receiveId = object.get("receive_id")+"";

                                    //检查是否是需要邮政到付的地区
                                    checkPostPayable(object.get("receive_site") + "");
                                } else {
                                    addressEmptyLayout.setVisibility(View.VISIBLE);
                                    addressLayout.setVisibility(View.GONE);
                                }
                            } else if (code.equals("401")) {
                                // A 401 shows the server message, opens the login screen and ends
                                // this activity. The other request handlers treat code 401 the
                                // same way.
                                toast.setText(data.get("msg") + "");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();

                                intent.setClass(BuyNowActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                                finish();
                            } else {
                                Log.e(logTag, "**************** 默认地址 返回正确数据失败 msg = " + data.get("msg"));
                            }
                        } catch (Exception e) {
                            Log.e(logTag, "****************获取默认地址 数据格式或程序出错了");
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(logTag, "**************** 默认地址 请求api失败 error = " + error.getMessage());
                }
            }) {

                @Override
                public Map<String, String> getHeaders() {
                    Map<String, String> headers = new HashMap<>();
                    SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                    headers.put("Cookie", sp2.getString("my_Cookie", ""));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("user_id", userId);
                    params.put("login_token", loginToken);
                    return params;
                }
            };
            requestQueue.add(request);
        }
    }

    @Override
    public void onClick(View v) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        switch (v.getId()) {
            case R.id.buy_now_back_button:
            case R.id.buynow_goods_close_layout:
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                finish();
                break;
            case R.id.buynow_address_empty_layout:
                // startActivityForResult returns without waiting for the picker, so the layout
                // becomes clickable again before this case ends.
                addressEmptyLayout.setClickable(false);

                // Sets the picker's shared static mode before launching it with request code 101.
                // onActivityResult accepts an address only when the picker also answers with
                // result code 101.
                ShippingAddressActivity.pickMode = 101;
                intent.setClass(this, ShippingAddressActivity.class);
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

                addressEmptyLayout.setClickable(true);
                break;
            case R.id.buynow_address_layout:
                addressLayout.setClickable(false);

                ShippingAddressActivity.pickMode = 101;
                intent.setClass(this, ShippingAddressActivity.class);
                startActivityForResult(intent, 101);
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

                addressLayout.setClickable(true);
                break;
            case R.id.buynow_submit_button:

                // No order can be started until an address id exists from either the
                // default-address reply or the picker.
                if (receiveId.isEmpty()) { //收货地址为空
                    toast.setText("您还没有选择收货地址");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                } else {

                    // Disabled here and enabled again at the start of both the success and error
                    // callbacks of checkBuyerGuide, so a slow reply cannot trigger a second check.
                    submitButton.setClickable(false); //防止重复点击

                    // 封装购买商品信息
                    JSONArray list = new JSONArray();
                    // Packs the item as a single entry with quantity fixed at "1".
                    JSONObject map = new JSONObject();
                    map.put("goods_id", goodsId);
                    map.put("goods_number", "1");
                    map.put("goods_name", goodsName);
                    map.put("goods_price", goodsPrice);
                    list.add(map);
                    String orderList = list.toJSONString();

                    //检查是否有特殊的购买要求
                    checkBuyerGuide();
                }
                break;
            default:
                break;
        }
    }

    //检查是否有特殊的购买要求
    private void checkBuyerGuide() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "buyerGuide.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Re-enabled before the body is examined, so empty, failing and successful replies
                // all unlock the submit button.
                submitButton.setClickable(true);
                if (response.equals("")) {
                    Log.e(logTag, "****************查询是否有特殊要求 返回数据 response = null ");
                } else {

                    try {
                        JSONObject data = JSON.parseObject(response);
                        String code = data.get("code") + "";
                        if (code.equals("200")) {
                            JSONObject dataMap = JSON.parseObject(data.getString("data"));

                            // getInteger returns a boxed value. If status is missing, unboxing it
                            // throws, and the catch below logs the failure without moving on.
                            int status = dataMap.getInteger("status");
                            if (status == 0) {  //没有特殊要求，直接下一步

                                // Reusing an existing orderCode means a second submit after an
                                // order was created skips purchase.action and only reopens
                                // payment.
                                if (orderCode.isEmpty()){ //订单没有生成 则先生成订单
                                    createPurchaseOrder();
                                }else { //订单已经生成了，直接弹出选择支付方式界面

                                    showPayMethodDialog(goodsPrice);
                                }

                            } else { //有特殊要求，弹出提示

                                // Passed on as text and parsed by showHintDialog as a JSON array
                                // of hint entries.
                                String hintList = dataMap.get("hint_list") + "";

                                showHintDialog(hintList);
                            }
                        } else {

                            Log.e(logTag, "*************查询是否有特殊要求 获取数据失败 msg = " + data.get("msg"));
                        }
                    } catch (Exception e) {

                        Log.e(logTag, "****************查询是否有特殊要求 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                submitButton.setClickable(true);
                Log.e(logTag, "****************查询是否有特殊要求 请求api失败 error = " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp2.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("goods_id", goodsId);
                return params;
            }

        };
        requestQueue.add(request);
    }

    //弹出选择支付方式界面
    private void showPayMethodDialog(String amount) {

        payDialog = new BottomSheetDialog(BuyNowActivity.this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialg_choose_payment_method_2, null);
        ImageButton payMethodCloseButton = dialogView.findViewById(R.id.dialog_payment_method_close_button);
        TextView orderAmountText = dialogView.findViewById(R.id.dialog_payment_method_order_amount_text);
        Button goPaymentButton = dialogView.findViewById(R.id.dialog_payment_method_go_payment_button);
        RelativeLayout wechatLayout = dialogView.findViewById(R.id.dialog_payment_method_wechat_pay_layout);
        RelativeLayout alipayLayout = dialogView.findViewById(R.id.dialog_payment_method_alipay_layout);
        RelativeLayout balanceLayout = dialogView.findViewById(R.id.dialog_payment_method_balance_layout);
        CheckBox wechatCheckBox = dialogView.findViewById(R.id.dialog_payment_method_wechat_selected);
        CheckBox alipayCheckBox = dialogView.findViewById(R.id.dialog_payment_method_alipay_selected);
        CheckBox balanceCheckBox = dialogView.findViewById(R.id.dialog_payment_method_balance_selected);

        orderAmountText.setText("¥ "+amount);

        // Closing the sheet finishes the whole activity, not just the dialog, so the created order
        // is left unpaid on this screen.
        payMethodCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitButton.setClickable(true);
                payDialog.dismiss();
                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                finish();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three check boxes are kept mutually exclusive by hand. Each row sets its own
                // box and clears the other two.
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);

                //请求实际支付价格
                loadDiscountPrice(orderAmountText, "2");
            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                balanceCheckBox.setChecked(false);

                //请求实际支付价格
                loadDiscountPrice(orderAmountText, "1");
            }
        });

        balanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(false);
                balanceCheckBox.setChecked(true);

                //请求实际支付价格
                loadDiscountPrice(orderAmountText, "3");
            }
        });

        goPaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toast = Toast.makeText(BuyNowActivity.this, "", Toast.LENGTH_SHORT);

                // Disabled against double taps. Every branch below enables it again, either at
                // once or after the password dialog finishes.
                goPaymentButton.setClickable(false); //防止重复点击

                if (wechatCheckBox.isChecked()) { //微信支付
                    // payByWechat only queues the request, so the sheet is dismissed before the
                    // server replies and the WeChat app is opened from that reply.
                    payByWechat();

                    goPaymentButton.setClickable(true);
                    submitButton.setClickable(true);
                    payDialog.dismiss();

                } else if (alipayCheckBox.isChecked()) { //支付宝支付
                    requestAlipay();

                    goPaymentButton.setClickable(true);
                    submitButton.setClickable(true);
                    payDialog.dismiss();

                } else if (balanceCheckBox.isChecked()) { //余额支付

                    // Without a payment password the sheet stays open so another method can be
                    // chosen.
                    if (payPwdState.equals("1")) {
                        submitButton.setClickable(true);
                        payDialog.dismiss();

                        // The payment sheet is already dismissed here. The keyboard dialog takes
                        // over, and its callbacks enable the buttons again.
                        passwordDialog = new KeyboardDialog(BuyNowActivity.this);
                        passwordDialog.setKeyboardLintener(new IKeyboardListener() {
                            @Override
                            public void onPasswordChange(String currentPassword) {
                            }

                            @Override
                            public void onPasswordComplete(String password) {
                                // The password is sent only once the keyboard reports it complete;
                                // intermediate changes are ignored.
                                payByBalance(password); //请求余额支付接口
                                goPaymentButton.setClickable(true);
                                submitButton.setClickable(true);
                                passwordDialog.dismiss();
                            }

                            // Opens the password reset screen on top of this activity without
                            // finishing it, so the order stays available on return.
                            @Override
                            public void onForgetPwd() { //忘记密码

                                submitButton.setClickable(true);
                                passwordDialog.dismiss();
                                intent.setClass(BuyNowActivity.this, ResetPaymentPwdActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            }
                        });
                        passwordDialog.show();
                    } else {
                        toast.setText("未设置支付密码");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();

                        goPaymentButton.setClickable(true);
                    }
                } else {
                    // Reached when the user taps pay before choosing any method. The sheet stays
                    // open.
                    toast = Toast.makeText(BuyNowActivity.this, "", Toast.LENGTH_SHORT);
                    toast.setText("请选择一种付款方式");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();

                    goPaymentButton.setClickable(true);
                }
            }
        });

        payDialog.setContentView(dialogView);
        // Back-press and outside taps cannot dismiss the sheet, which keeps the submit button
        // state tied to the explicit close and pay paths.
        payDialog.setCancelable(false);
        payDialog.show();
    }

    //生成订单
    private void createPurchaseOrder() {

        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "purchase.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************立即购买_生成订单 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject data = JSON.parseObject(response);
                        // Uses toString instead of appending "", so a missing field throws here
                        // and the catch only logs it, where other handlers would see the text
                        // "null".
                        String code = data.get("code").toString();
                        if (code.equals("200")) {
                            JSONObject dataObject = JSON.parseObject(data.get("data").toString());
                            // This is the only assignment of orderCode, so every later payment
                            // request and result screen depends on this reply.
                            orderCode = dataObject.get("order_code").toString();

                            showPayMethodDialog(goodsPrice);

                        } else if (code.equals("401")) {
                            toast.setText(data.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            finish();
                        } else {
                            Log.e(logTag, "****************立即购买_生成订单 返回正确数据失败 msg = " + data.get("msg"));

                            toast.setText(data.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************立即购买_生成订单 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "****************立即购买_生成订单 请求api失败 error = " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp2.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();

                params.put("type", "1");
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                // Sends the same receiver values that are shown on screen, with region and detail
                // already joined into one string.
                params.put("receive_name", receiverName);
                params.put("receive_phone", receiverPhone);
                params.put("receive_site", receiverAddress);
                params.put("data", goodsId);//商品id
                // Converted to "0" or "1", depending on whether the postage notice was confirmed
                // before this order was created.
                params.put("is_df", proxyPayType+"");//是否邮政到付

                return params;
            }
        };
        requestQueue.add(request);
    }

    //弹出提示性弹框
    private void showHintDialog(String list) {

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_number, null);
        MyDialog dialog = new MyDialog(this, 0, 0, dialogView, R.style.DialogTheme);
        TextView numberText = (TextView) dialogView.findViewById(R.id.number_dialog_number);
        RecyclerView recyclerView = (RecyclerView) dialogView.findViewById(R.id.number_dialog_recycler_view);
        Button noticeButton = (Button) dialogView.findViewById(R.id.notice_dialog_no_btn);
        Button proxyButton = (Button) dialogView.findViewById(R.id.notice_dialog_yes_btn);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        JSONArray jsonArray = new JSONArray();

        // The reply's hint_list text is parsed into entries that are copied into the adapter's
        // array below.
        JSONArray array = JSON.parseArray(list);

        /*设置数据*/
        RecyclerView.Adapter<NumberedAdapter.NumberViewHolder> adapter = new NumberedAdapter(BuyNowActivity.this, jsonArray);
        recyclerView.setAdapter(adapter);
        // The adapter is created with jsonArray first, and then the array is cleared, filled from
        // the parsed list and announced with notifyDataSetChanged.
        jsonArray.clear();
        jsonArray.addAll(array);
        adapter.notifyDataSetChanged();

        noticeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only closes the dialog. No order is created, and the submit button is already
                // clickable again from the buyer-guide reply.
                dialog.dismiss();
            }
        });

        proxyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Takes the same next step as a status-0 reply: create the order if none exists,
                // otherwise reopen payment.
                dialog.dismiss();
                if (orderCode.isEmpty()){ //订单没有生成 则先生成订单
                    createPurchaseOrder();
                }else { //订单已经生成了，直接弹出选择支付方式界面

                    showPayMethodDialog(goodsPrice);
                }
            }
        });

        dialog.setCancelable(false);
        dialog.show();
    }

    //检查是否是需要邮政到付的地区
    private void checkPostPayable(String receiverAddress) {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "isItPayableByPost.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "****************是否需要邮政到付 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject array = JSON.parseObject(response);
                        String code = array.get("code") + "";
                        if (code.equals("200")) {

                            // data is read by turning it into text and parsing it again, so it
                            // works whether the field arrives as an object or as a JSON string.
                            JSONObject data = JSON.parseObject(array.get("data") + "");

                            int type = data.getInteger("type");
                            // Types other than 1 do nothing, which leaves proxyPayType at its
                            // current value.
                            if (type == 1){//需要到付
                                //显示弹框提示
                                String content = data.get("content")+"";
                                showNoticeDialog(content);
                            }

                        } else if (code.equals("401")) {
                            // This method does not make its own toast, so it reuses the shared
                            // toast from whichever method last created one.
                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            finish();
                        } else {
                            Log.e(logTag, "****************是否需要邮政到付 返回正确数据失败 msg = " + array.get("msg"));

                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "****************是否需要邮政到付 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "**************** 是否需要邮政到付 请求api失败 error = " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp2.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("data", goodsId);//商品id
                params.put("address",receiverAddress);//收货地区

                return params;
            }
        };
        requestQueue.add(request);
    }

    //显示提示性弹框
    private void showNoticeDialog(String content) {

        AlertDialog.Builder builder = new AlertDialog.Builder(BuyNowActivity.this);
        View view = LayoutInflater.from(BuyNowActivity.this).inflate(R.layout.notice_dialog, null);
        final Dialog dialog = builder.create();
        // The custom view is put on the window after show(), when the dialog window has been set
        // up, so the inflated layout replaces the builder's default content.
        dialog.show();
        dialog.getWindow().setContentView(view);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        Button noBtn = (Button) view.findViewById(R.id.notice_dialog_no_btn);
        Button yesBtn = (Button) view.findViewById(R.id.notice_dialog_yes_btn);
        TextView text = (TextView) view.findViewById(R.id.notice_dialog_content_text);
        text.setText(content);
        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Confirming only changes the flag. It takes effect the next time
                // createPurchaseOrder builds its parameters.
                proxyPayType = 1;//选择邮政到付
            }
        });
    }

    //请求支付宝支付
    private void requestAlipay() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "**************** 支付宝支付 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject array = JSON.parseObject(response);
                        String code = array.get("code").toString();
                        if (code.equals("200")) {
                            payData = array.get("data").toString();

                            // A new thread is started for each successful reply, and the result
                            // comes back to payHandler with what set to 1.
                            Thread thread = new Thread(payRunnable);
                            thread.start();
                        } else if (code.equals("401")) {
                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            finish();
                        } else {
                            Log.e(logTag, "**************** 支付宝支付 返回正确数据失败 msg = " + array.get("msg"));

                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        Log.e(logTag, "**************** 支付宝支付 数据或程序出错了");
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
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp2.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("type", "1");

                return params;
            }
        };
        requestQueue.add(request);
    }

    //请求微信支付
    private void payByWechat() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "**************** 微信支付 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject array = JSON.parseObject(response);
                        String code = array.get("code").toString();
                        if (code.equals("200")) {
                            JSONObject object = JSON.parseObject(array.get("data").toString());

                            //注册微信支付api
                            wxApi = WXAPIFactory.createWXAPI(BuyNowActivity.this, "YOUR_WECHAT_APP_ID", true);
                            wxApi.registerApp("YOUR_WECHAT_APP_ID");

                            //支付
                            PayReq request = new PayReq();
                            // Each field is copied from the reply by the same key name and turned
                            // into text, so a missing key is sent as "null".
                            request.appId = object.get("appid") + "";
                            request.nonceStr = object.get("noncestr") + "";
                            request.packageValue = object.get("package") + "";
                            request.partnerId = object.get("partnerid") + "";
                            request.prepayId = object.get("prepayid") + "";
                            request.sign = object.get("sign") + "";
                            request.timeStamp = object.get("timestamp") + "";

                            wxApi.sendReq(request);

                            // Shares the order code through a static field. The reply handler runs
                            // on the main thread, so this assignment finishes before any later
                            // screen on that thread can read it.
                            WXPayEntryActivity.orderCode = orderCode;

                        } else if (code.equals("401")) {
                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            finish();
                        } else {
                            Log.e(logTag, "**************** 微信支付 返回正确数据失败 msg = " + array.get("msg"));

                            toast.setText(array.get("msg").toString());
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
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp2.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("type", "2");
                return params;
            }
        };
        requestQueue.add(request);
    }

    //请求余额支付
    private void payByBalance(String password) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    //返回数据失败
                    Log.e(logTag, "**************** 余额支付 返回数据失败 response = null");
                } else {
                    try {
                        JSONObject array = JSON.parseObject(response);
                        String code = array.get("code").toString();
                        if (code.equals("200")) {
                            // On success the server's own message is shown, not a fixed text.
                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, OrdersCompletionActivity.class);
                            intent.putExtra("order_code", orderCode);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        } else if (code.equals("401")) {
                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        } else {
                            Log.e(logTag, "**************** 余额支付 返回正确数据失败 msg = " + array.get("msg"));

                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, OrderDetailsActivity.class);
                            intent.putExtra("order_code", orderCode);
                            intent.putExtra("type", "buy");
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                        }
                        // Runs after any of the three branches, including 401, but not after an
                        // empty body or a parse failure, which leave the screen open.
                        finish();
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
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp2.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("pay_pwd", password);
                params.put("type", "3");

                return params;
            }
        };

        requestQueue.add(request);
    }

    //请求实际支付价格
    private void loadDiscountPrice(TextView textView, String type) {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getOrderDiscountPrice.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    Log.e(logTag, "**************** 请求真实支付价格 请求数据返回数据 null ");
                } else {
                    try {
                        JSONObject array = JSON.parseObject(response);
                        String code = array.get("code").toString();
                        if (code.equals("200")) {
                            // data is read by turning it into text and parsing it again, so either
                            // an object or a JSON string is accepted.
                            JSONObject object = JSON.parseObject(array.get("data") + "");

                            textView.setText("¥ "+object.get("discount_price"));

                        } else if (code.equals("401")) {
                            toast.setText(array.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(BuyNowActivity.this, LoginActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
                            finish();
                        } else {
                            Log.e(logTag, "**************** 请求真实支付价格 返回正确数据失败 msg = " + array.get("msg"));

                            toast.setText(array.get("msg").toString());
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
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sp2 = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                headers.put("Cookie", sp2.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("order_code", orderCode);
                params.put("type", type);
                return params;
            }
        };
        requestQueue.add(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 101 is the address picker. A result code other than 101 leaves the current
        // address unchanged.
        if (requestCode == 101) {
            if (resultCode == 101) {//选择收货地址返回

                JSONObject object = JSON.parseObject(data.getStringExtra("data") + "");

                addressEmptyLayout.setVisibility(View.GONE);
                addressLayout.setVisibility(View.VISIBLE);

                // toString on each field throws if the picker's JSON lacks it, and there is no
                // catch here.
                receiverName = object.get("receive_name").toString();
                receiverPhone = object.get("receive_phone").toString();
                // The region object and the detail string are joined with no separator, the same
                // form the default-address reply produces.
                receiverAddress = object.get("receive_site") + object.get("datail_site").toString();
                receiveId = object.get("receive_id").toString();
                // The texts are set without the label prefixes that loadGoodsData adds.
                receiverNameText.setText(receiverName);
                receiverPhoneText.setText(receiverPhone);
                receiverAddressText.setText(receiverAddress);

                //检查是否是需要邮政到付的地区
                checkPostPayable(object.get("receive_site") + "");
            }
        } else if (requestCode == 102) {

            // errCode "0" leads to the completion screen, and anything else to the order details
            // with type "buy". This activity finishes in both cases.
            String errCode = data.getStringExtra("errCode");
            if (errCode.equals("0")) {
                intent.setClass(this, OrdersCompletionActivity.class);
                intent.putExtra("order_code", orderCode);
            } else {
                intent.setClass(this, OrderDetailsActivity.class);
                intent.putExtra("order_code", orderCode);
                intent.putExtra("type", "buy");
            }
            startActivity(intent);
            overridePendingTransition(R.anim.activity_open, R.anim.activity_close);

            finish();
        }
    }

    /**
     * 显示消息提示
     */
    private static void showMessage(Context context, String info) {
        showDialog(context, info, null);
    }

    /**
     * 显示对话框
     */
    private static void showDialog(Context context, String info,
                                   DialogInterface.OnDismissListener dismissListener) {
        new AlertDialog.Builder(context).setMessage(info)
                .setPositiveButton("确定", null)
                .setOnDismissListener(dismissListener).show();
    }
}
