/*
 * Runs the checkout screen for goods handed over by the calling screen: it shows the items and
 * price, loads the user's first saved address, and then takes the user through order creation and
 * payment. Each server call is a Volley POST that carries the stored cookie, and most replies are
 * read the same way: code "200" moves the flow on, "401" sends the user to LoginActivity and
 * closes this screen, and other codes usually show the server's msg. Submitting runs
 * checkBuyerGuide, then showHintDialog when there are hints, then submitPurchase to obtain
 * orderCode, then showPaymentSheet. The chosen method leads to requestWeChatPay,
 * requestAlipayOrder (through alipayRunnable and payHandler) or payWithPassword. Fields such as
 * orderCode, receiveId, confirmFlag and the receiver fields carry state between these steps, and
 * orderCode is set before any payment request is made.
 */
package com.lorvador.payment.activity;

import android.Manifest;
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
import com.android.volley.Request;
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
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xyzlf.custom.keyboardlib.IKeyboardListener;
import com.xyzlf.custom.keyboardlib.KeyboardDialog;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener, so the back button, the submit button and both address areas
 * share the single onClick switch below; the network callbacks are anonymous inner classes that
 * read and write this activity's fields.
 */
public class FirmOrderActivity extends Activity implements View.OnClickListener{

    /**
     * Object.toString gives the class name plus a hash code, so log lines from two instances of
     * this screen carry different tags.
     */
    private String logTag = this + "";

    private ImageButton backButton;
    private ConstraintLayout rootLayout;
    private Button submitButton;
    private RelativeLayout addAddressLayout;
    private LinearLayout addressLayout;
    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView receiverAddressView;
    private TextView priceView;
    private TextView totalView;
    private RecyclerView goodsList;


    private String userId;
    private String loginToken;
    /**
     * Read from preferences in onCreate; the balance option in the payment sheet opens the
     * password keyboard only when this equals "1", and otherwise only shows a toast.
     */
    private String payPasswordSetFlag;
    /**
     * Comma-separated cart ids with the brackets stripped in onCreate, sent as the data parameter
     * of submitPurchase.
     */
    private String cartIds;
    /**
     * Price text taken from the intent unchanged; it is shown in both price labels and passed to
     * showPaymentSheet, which later replaces it on the sheet with the server's discount price.
     */
    private String price;
    /**
     * JSON array text from the intent, parsed into goodsArray by loadDefaultAddress.
     */
    private String listData;
    /**
     * Sent as goods_id to checkBuyerGuide and as data to checkPostalPayable.
     */
    private String goodsId;
    /**
     * Stays 0 until the user presses confirm in the dialog opened from checkPostalPayable, then
     * becomes 1; submitPurchase sends it as the text "0" or "1". Nothing in this class sets it
     * back to 0.
     */
    private int confirmFlag = 0;


    /**
     * One Intent is reused for every navigation; setClass changes only the target, so extras added
     * earlier with putExtra stay on it for later screens.
     */
    private Intent intent ;
    /**
     * One Toast reused by changing its text, gravity and duration before each show; the payment
     * sheet's confirm button creates a fresh one first.
     */
    private Toast toast;
    /**
     * Created only when balance payment is chosen with a payment password set, and dismissed after
     * the password is entered or on the forgot-password link.
     */
    private KeyboardDialog passwordDialog;
    /**
     * Built anew each time showPaymentSheet runs; the sheet's row and button listeners dismiss it.
     */
    private com.google.android.material.bottomsheet.BottomSheetDialog payTypeSheet;

    private RequestQueue requestQueue;
    /**
     * Each request method overwrites this before adding to the queue, so it only names the most
     * recently built request; requests already queued carry on regardless.
     */
    private StringRequest request;

    /**
     * Together with receiverPhone and receiverAddress, filled either from the first saved address
     * or from the address the user picks, and sent with submitPurchase.
     */
    private String receiverName;
    private String receiverPhone;
    private String receiverAddress;
    /**
     * Order text returned by userPay for type "1"; alipayRunnable reads it on its worker thread,
     * so it is set before that thread starts.
     */
    private String orderString;
    /**
     * Empty means no address has been chosen, and onClick refuses to submit while it is empty.
     * Being static, it holds its value across instances of this activity and can be read from
     * other classes.
     */
    public static String receiveId = "";
    /**
     * Empty until submitPurchase succeeds; checkBuyerGuide and showHintDialog test it to decide
     * between creating a new order and reopening the payment sheet for the existing one. Every
     * payment request sends it as order_code.
     */
    private String orderCode = "";
    private IWXAPI wxApi;



    // 字符数组存放待添加的商品数据
    private JSONArray goodsArray;

    // 账单列表的布局
    private LinearLayoutManager layoutManager;
    // 账单列表的适配器
    private GoodsAdapter4 goodsAdapter;



    //*********************************************** 工具方法 **********************************************//

    // 配置页面
    private void initViews() {

        // 初始化工具类
        intent = new Intent();
        // Finds the views, wires click listeners to this activity and attaches an empty goodsArray
        // to the adapter; loadDefaultAddress writes to the price labels and refills that array, so
        // this must run first. The toast is made with empty text here because every use sets its
        // own text before showing.
        toast = Toast.makeText(this,"",Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // 初始化控件
        backButton = findViewById(R.id.btn_back);
        rootLayout = findViewById(R.id.root_layout);
        // The top padding equals the status bar height because onCreate makes the status bar
        // translucent; without it the header would sit under the status bar.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this),0,0);
        // 返回上一页
        backButton.setOnClickListener(this);
        // 提交订单
        submitButton = findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);
        addAddressLayout = findViewById(R.id.no_address_layout);
        addAddressLayout.setOnClickListener(this);
        addressLayout = findViewById(R.id.address_layout);
        addressLayout.setOnClickListener(this);
        receiverNameView = findViewById(R.id.receiver_name);
        receiverPhoneView = findViewById(R.id.receiver_phone);
        receiverAddressView = findViewById(R.id.receiver_address);

        priceView = findViewById(R.id.goods_total_price1);
        TextView discountView = findViewById(R.id.goods_discount_price);
        totalView = findViewById(R.id.goods_total_price2);
        // 待领用的物品列表
        goodsList = findViewById(R.id.goods_list);
        // Turns off the goods list's own vertical scrolling, so touch drags on it do not scroll
        // the list itself.
        layoutManager = new LinearLayoutManager(this,RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        goodsList.setLayoutManager(layoutManager);

        // 初始化清单数据
        goodsArray = new JSONArray();

        // The adapter is given goodsArray here, and loadDefaultAddress clears and refills this
        // same array object before calling notifyDataSetChanged rather than handing over a new
        // array.
        goodsAdapter = new GoodsAdapter4(this,goodsArray);

        goodsList.setAdapter(goodsAdapter);

    }

    private static void showSimpleMessage(Context context, String message) {
        // Shows the message with no dismiss listener; the dialog simply closes when its button is
        // pressed.
        showMessageDialog(context, message, null);
    }

    private static void showMessageDialog(Context context, String message, DialogInterface.OnDismissListener onDismissListener) {
        // The positive button has a null click listener, so pressing it only closes the dialog,
        // after which onDismissListener runs if one was given.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("", null)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    /**
     * Asks the server for the discounted price of the current orderCode for the given pay type and
     * writes data.discount_price into the supplied label, which is the price view inside the
     * payment sheet. The sheet passes "1" for Alipay, "2" for WeChat and "3" for balance, the same
     * codes the pay requests use, and it is opened only once orderCode is set.
     */
    private void loadDiscountPrice(final TextView priceView, final String payType){
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getOrderDiscountPrice.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response.equals(""))
                        Log.e(logTag,"");
                    else {

                        // The reply goes through ConvertUtil.quoteNulls before fastjson parses it,
                        // as in most handlers here.
                        JSONObject jsonResult = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // If the reply has no code field, toString on null throws, and the catch
                        // below only logs, leaving the label unchanged.
                        switch (jsonResult.get("code").toString()) {
                            case "200":
                                JSONObject data = JSON.parseObject(jsonResult.get("data") + "");
                                priceView.setText(data.get("discount_price") + "");
                                break;
                            // An expired login: after the toast the user is sent to LoginActivity
                            // and this screen finishes, so Back does not return to a checkout that
                            // can no longer make requests.
                            case "401":
                                // 提示用户登录失效
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // 跳转至登录页面
                                intent.setClass(FirmOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                finish();
                                break;
                            default:
                                Log.e(logTag, "" + jsonResult.get("msg"));
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }
                    }

                } catch (Exception e) {
                    // Parse failures and absent fields end here; the label keeps whatever price it
                    // showed before.
                    Log.e(logTag,"");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, so the user keeps seeing the previous price.
                Log.e(logTag, "" + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                // The cookie is read afresh from preferences for each request; with none saved, an
                // empty Cookie header is sent.
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                // Volley calls getParams when it sends the request, so orderCode is read at that
                // moment, not when this method was called.
                Map<String, String> params = new HashMap<>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("order_code",orderCode);
                params.put("type", payType);
                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * Sends goodsId and the address region text (receive_site only, without the detail part) to
     * isItPayableByPost. When the reply's data.type is 1, it shows data.content in
     * showConfirmDialog so the user can accept by pressing confirm; any other type changes nothing
     * and confirmFlag keeps its value.
     */
    private void checkPostalPayable(final String address) {

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "isItPayableByPost.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response.equals("")) {
                    	Log.e(logTag, "****************是否需要邮政到付 请求数据返回数据 null ");
                    } else {

                        JSONObject jsonResult = JSON.parseObject(response);
                        switch (jsonResult.get("code").toString()) {
                            case "200":
                                JSONObject data = JSON.parseObject(jsonResult.get("data") + "");
                            	// getInteger returns an Integer; if type is absent, unboxing null
                            	// for the comparison throws and the catch logs the error without
                            	// showing the dialog.
                            	if(data.getInteger("type") == 1){
                                    showConfirmDialog(data.get("content") + "");
                            	}
                                break;
                            case "401":
                                // 提示用户登录失效
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // 跳转至登录页面
                                intent.setClass(FirmOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                finish();
                                break;
                            default:
                                Log.e(logTag, "" + jsonResult.get("msg"));
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }
                    }

                } catch (Exception e) {
                	Log.e(logTag, "****************是否需要邮政到付 数据格式或程序出错了");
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
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("data",goodsId);
                params.put("address",address);
                return params;
            }

        };
        requestQueue.add(request);
    }

    // 读取默认地址
    private void loadDefaultAddress() {
        // The price labels and goods list are filled from the intent data at once, before the
        // address request goes out, so the items show even if that request fails.
        priceView.setText(price + "");
        totalView.setText(price + "");
        goodsArray.clear();
        goodsArray.addAll(JSON.parseArray(listData));
        // Redraws the list from the refilled goodsArray; the array object itself is the one the
        // adapter was built with.
        goodsAdapter.notifyDataSetChanged();

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response.equals(""))
                        Log.e(logTag, "");
                    else {

                        JSONObject jsonResult = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        switch (jsonResult.get("code").toString()) {
                            case "200":
                                // 解析并填充数据
                                JSONArray data = jsonResult.getJSONArray("data");

                                // An empty address list leaves receiveId unchanged and shows the
                                // add-address area instead.
                                if (data.size() > 0) {

                                    // 取第一条地址作为默认地址
                                    JSONObject  address = data.getJSONObject(0);
                                    // Swaps the empty-state area for the filled address card; both
                                    // areas open the address picker through onClick.
                                    addAddressLayout.setVisibility(View.GONE);
                                    addressLayout.setVisibility(View.VISIBLE);

                                    // 展示用户消息
                                    receiverName = address.get("receive_name").toString();
                                    receiverPhone = address.get("receive_phone").toString();
                                    // The shown and submitted address joins region and detail with
                                    // no separator, e.g. "CityA" + "Road 5" gives "CityARoad 5".
                                    receiverAddress = address.get("receive_site").toString() + address.get("datail_site").toString();
                                    receiverNameView.setText(receiverName);
                                    receiverPhoneView.setText(receiverPhone);
                                    receiverAddressView.setText(receiverAddress);
                                    // Setting receiveId is what lets the submit button proceed
                                    // past its check in onClick.
                                    receiveId = address.get("receive_id").toString();
                                    // The postal check gets only the region part, since the
                                    // delivery rule is asked about that region.
                                    checkPostalPayable(address.get("receive_site") + "");
                                } else {
                                    // 提醒用户设置地址
                                    addAddressLayout.setVisibility(View.VISIBLE);
                                    // Shows the add-address prompt so the user has to pick an
                                    // address before submitting.
                                    addressLayout.setVisibility(View.GONE);
                                }

                                break;
                            case "401":
                                // 提示用户登录失效
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // 跳转至登录页面
                                intent.setClass(FirmOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                finish();
                                break;
                            // Unlike the other handlers, other codes here are only logged, with no
                            // toast for the user.
                            default:
                                Log.e(logTag, "" + jsonResult.get("msg"));
                                break;
                        }
                    }

                } catch (Exception e) {
                	Log.e(logTag, "****************获取默认地址 数据格式或程序出错了");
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
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * Shows a fixed, non-cancelable dialog with the server's explanation; confirm sets confirmFlag
     * to 1 for the coming submitPurchase, while cancel only closes it and leaves confirmFlag as it
     * was.
     */
    private void showConfirmDialog(String explain){

        AlertDialog.Builder buidler = new AlertDialog.Builder(this);
        View parent = LayoutInflater.from(this).inflate(R.layout.custom_alter_dialog,null);

        Dialog dialog = buidler.create();
        dialog.show();
        // The custom layout goes into the window only after show(), because AlertDialog installs
        // its own content when it is first shown and would replace anything set earlier.
        dialog.getWindow().setContentView(parent);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Not cancelable, so Back and outside taps do nothing and the user must answer with one of
        // the two buttons.
        dialog.setCancelable(false);

        TextView contentView = parent.findViewById(R.id.alert_content);
        Button cancelButton = parent.findViewById(R.id.cancel);
        Button confirmButton = parent.findViewById(R.id.confirm);

        contentView.setText(explain);

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                confirmFlag = 1;
            }
        });
    }

    // 提交领用清单获取订单号
    private void submitPurchase() {
        // Creates the order from the cart ids, receiver fields and confirmFlag; on code "200" it
        // stores data.order_code in orderCode and opens the payment sheet with the original price.
        // The payment methods all need orderCode, which is why the sheet is opened only from here
        // or when orderCode is already set.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "purchase.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response.equals(""))
                        Log.e(logTag, "");
                    else {

                        JSONObject jsonResult = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        switch (jsonResult.get("code").toString()) {
                            case "200":
                                JSONObject object = JSONObject.parseObject(jsonResult.get("data").toString());

                                // From here on orderCode is non-empty, so a later submit reuses
                                // this order and goes straight to the payment sheet instead of
                                // creating another.
                                orderCode = object.get("order_code").toString();
                                showPaymentSheet(price);
                                break;
                            case "401":
                                // 提示用户登录失效
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // 跳转至登录页面
                                intent.setClass(FirmOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                finish();
                                break;
                            default:
                                Log.e(logTag, "" + jsonResult.get("msg"));
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }
                    }

                } catch (Exception e) {
                	Log.e(logTag, "****************申领清单结算 数据格式或程序出错了");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "" + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                // Type is fixed at "2" for this purchase request.
                params.put("type","2");
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("receive_name",receiverName);
                params.put("receive_phone",receiverPhone);
                params.put("receive_site",receiverAddress);
                // cartIds is already stripped of brackets in onCreate, e.g. "12,34".
                params.put("data",cartIds);
                // confirmFlag is sent as its decimal text, "0" or "1".
                params.put("",confirmFlag + "");
                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * Asks userPay for an Alipay order with type "1"; on success the reply's data becomes
     * orderString and a new thread runs alipayRunnable, whose result comes back through
     * payHandler.
     */
    private void requestAlipayOrder(){

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response.equals(""))
                        Log.e(logTag, "");
                    else {
                        JSONObject object = JSONObject.parseObject(ConvertUtil.quoteNulls(response));
                        switch (object.get("code").toString()) {
                            case "200":
                                orderString = object.get("data") + "";
                                // A separate thread is used because PayTask.payV2 waits for the
                                // payment to finish and must not run on the main thread.
                                Thread alipay_thread = new Thread(alipayRunnable);
                                alipay_thread.start();
                                break;
                            case "401":
                                toast.setText(object.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(FirmOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                finish();
                                break;
                            default:
                                Log.e(logTag, "" + object.get("msg"));
                                toast.setText(object.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }
                    }
                } catch (Exception e) {
                	Log.e(logTag, "****************支付宝支付 数据格式或程序出错了");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "" + error.getMessage());
            }
        }) {

            // 添加请求头
            @Override
            public Map<String, String> getHeaders() {
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            // 携带提交的参数
            @Override
            protected Map<String, String> getParams() {
                // The same user_id, login_token and order_code as the other pay calls; type "1"
                // selects Alipay.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("order_code",orderCode);
                params.put("type","1");
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Asks userPay for WeChat payment data with type "2" and passes it to the WeChat SDK as a
     * PayReq; nothing here waits for the outcome.
     */
    private void requestWeChatPay(){

        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response.equals(""))
                        Log.e(logTag, "");
                    else {

                        JSONObject object = JSONObject.parseObject(ConvertUtil.quoteNulls(response));

                        switch (object.get("code").toString()) {
                            case "200":
                                // The outer reply object is replaced by its data object, whose
                                // fields fill the PayReq below.
                                object = JSONObject.parseObject(object.get("data").toString());
                                wxApi = WXAPIFactory.createWXAPI(FirmOrderActivity.this, "", true);
                                wxApi.registerApp("");
                                // This local named request is a PayReq and hides the Volley
                                // request field inside this block.
                                PayReq request = new PayReq();

                                // Each PayReq field is copied as text from the matching lowercase
                                // key of the data object; an absent key becomes the text "null".
                                request.appId = object.get("appid") + "";
                                request.nonceStr = object.get("noncestr") + "";
                                request.packageValue = object.get("package") + "";
                                request.partnerId = object.get("partnerid") + "";
                                request.prepayId = object.get("prepayid") + "";
                                request.sign = object.get("sign") + "";
                                request.timeStamp = object.get("timestamp") + "";

                                wxApi.sendReq(request);
                                // Stores orderCode in WXPayEntryActivity's static field after the
                                // request has been sent.
                                WXPayEntryActivity.orderCode = orderCode;
                                break;
                            case "401":
                                toast.setText(object.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                intent.setClass(FirmOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                finish();
                                break;
                            default:
                                Log.e(logTag, "" + object.get("msg"));
                                toast.setText(object.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                break;
                        }
                    }
                } catch (Exception e) {
                	Log.e(logTag, "****************微信支付 数据格式或程序出错了");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(logTag, "" + error.getMessage());
            }
        }) {

            // 添加请求头
            @Override
            public Map<String, String> getHeaders() {
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            // 携带提交的参数
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("order_code",orderCode);
                params.put("type","2");
                return params;
            }
        };
        requestQueue.add(request);
    }

    // 余额支付
    private void payWithPassword(final String password) {
        // Pays from the account balance with type "3" and the entered password. Once a non-empty
        // reply is parsed, the screen always finishes: "200" opens OrdersCompletionActivity, "401"
        // opens LoginActivity, and any other code shows msg and opens OrderDetailsActivity with
        // order_code and type "buy".
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userPay.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response.equals(""))
                        Log.e(logTag, "");
                    else {

                        JSONObject jsonResult = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        switch (jsonResult.get("code").toString()) {
                            case "200":
                                toast.setText("");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                intent.setClass(FirmOrderActivity.this, OrdersCompletionActivity.class);
                                intent.putExtra("order_code", orderCode);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                break;
                            case "401":
                                // 提示用户登录失效
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // 跳转至登录页面
                                intent.setClass(FirmOrderActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                // There is no finish in this case because the finish after the
                                // switch covers every code.
                                break;
                            default:
                                Log.e(logTag, "" + jsonResult.get("msg"));
                                toast.setText(jsonResult.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                // A failed balance payment still leads to the order's detail
                                // screen, since the order already exists under orderCode.
                                intent.setClass(FirmOrderActivity.this, OrderDetailsActivity.class);
                                intent.putExtra("order_code", orderCode);
                                intent.putExtra("type", "buy");
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                                break;
                        }
                        // Runs for every code; only an empty reply or a parse error leaves this
                        // screen open.
                        finish();
                    }

                } catch (Exception e) {
                	Log.e(logTag, "****************余额支付 数据格式或程序出错了");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; the password dialog is already gone and the
                // sheet was dismissed earlier, so the user is left on the checkout screen and can
                // submit again.
                Log.e(logTag, error+"");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("user_id",userId);
                params.put("login_token",loginToken);
                params.put("order_code",orderCode);
                params.put("",password);
                params.put("type","3");
                // Type "3" selects balance payment, matching the code the sheet passes to
                // loadDiscountPrice.
                return params;
            }

        };
        requestQueue.add(request);
    }

    /**
     * Asks buyerGuide whether the goods carry special requirements. With data.status 0 it
     * continues directly, creating the order when orderCode is empty or reopening the payment
     * sheet otherwise; any other status shows data.hint_list in showHintDialog, whose confirm
     * button continues in the same way.
     */
    private void checkBuyerGuide(){
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "buyerGuide.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    if (response.equals(""))
                    	Log.e(logTag, "****************查询是否有特殊要求 返回数据 response = null ");
                    else {

                        JSONObject jsonResult = JSONObject.parseObject(response);

                        // The code is compared as text; String.valueOf on an absent code gives
                        // "null", which goes to the else branch.
                        if((jsonResult.get("code") + "").equals("200")) {

                            JSONObject data = JSONObject.parseObject(jsonResult.getString("data"));
                            // If status is absent, unboxing null throws and the catch below only
                            // logs, so nothing happens on screen.
                            if(data.getInteger("status") == 0){
                                if(orderCode.isEmpty()) {
                                    submitPurchase();
                                }else {
                                    showPaymentSheet(price);
                                }
                            }else{
                                // The hint list is passed on as JSON text and parsed again as an
                                // array in showHintDialog.
                                String content = data.get("hint_list") + "";
                                showHintDialog(content);
                            }
                        } else {
                            // Other codes, including "401", are only logged here; the user sees no
                            // message.
                            Log.e(logTag, "" + jsonResult.get("msg"));
                        }
                    }

                } catch (Exception e) {
                	Log.e(logTag, "****************查询是否有特殊要求 数据格式或程序出错了");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	Log.e(logTag, "****************查询是否有特殊要求 请求api失败 error = " + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() {
                // 获取之前存储的Cookie
                SharedPreferences cookiePref = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = cookiePref.getString("my_Cookie", "");
                // 提交请求需要带上cookie
                Map<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                // Only goods_id is sent; this request carries neither user_id nor login_token.
                params.put("goods_id",goodsId);
                return params;
            }

        };
        requestQueue.add(request);
    }


    /**
     * 展示支付弹窗
     * @param price 显示的金额
     */
    private void showPaymentSheet(final String price) {

        // Builds a bottom sheet with three payment rows that work like radio buttons, each choice
        // reloading the discounted price into the sheet's own price label. The sheet cannot be
        // cancelled, so the user leaves it only through the close button, which ends checkout, or
        // the confirm button, which starts the chosen payment.
        payTypeSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View parentView = LayoutInflater.from(this).inflate(R.layout.pay_type_layout, null);

        // 控件
        ImageButton closeButton = parentView.findViewById(R.id.btn_close);
        final TextView priceView = parentView.findViewById(R.id.price);
        Button confirmButton = parentView.findViewById(R.id.confirm_button);

        RelativeLayout wechatLayout = parentView.findViewById(R.id.wechat_layout);
        RelativeLayout alipayLayout = parentView.findViewById(R.id.alipay_layout);
        RelativeLayout balanceLayout = parentView.findViewById(R.id.balance_layout);

        final CheckBox wechatCheckBox = parentView.findViewById(R.id.wechat_payment_check);
        final CheckBox alipayCheckBox = parentView.findViewById(R.id.alipay_payment_check);
        final CheckBox balanceCheckBox = parentView.findViewById(R.id.balance_payment_check);

        // Shows the given price until a row is picked and loadDiscountPrice replaces it.
        priceView.setText(price + "");


        closeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closing the sheet abandons checkout: the activity finishes, and orderCode goes
                // with it.
                payTypeSheet.dismiss();
                toast.setText("");
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.show();
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                finish();
            }
        });

        wechatLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Each row checks its own box and clears the other two, so at most one box is
                // checked when confirm is pressed.
                wechatCheckBox.setChecked(true);
                alipayCheckBox.setChecked(false);
                balanceCheckBox.setChecked(false);

                // "2" is the WeChat code, the same type requestWeChatPay sends.
                loadDiscountPrice(priceView,"2");

            }
        });

        alipayLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(true);
                balanceCheckBox.setChecked(false);

                // "1" is the Alipay code, the same type requestAlipayOrder sends.
                loadDiscountPrice(priceView,"1");
            }
        });

        balanceLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                wechatCheckBox.setChecked(false);
                alipayCheckBox.setChecked(false);
                balanceCheckBox.setChecked(true);

                // "3" is the balance code, the same type payWithPassword sends.
                loadDiscountPrice(priceView,"3");
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // A new Toast is made here so the messages below do not reuse the shared one.
                toast = Toast.makeText(FirmOrderActivity.this, "", Toast.LENGTH_SHORT);
                // The boxes are tested in the order WeChat, Alipay, balance; the row listeners
                // ensure only one can be checked.
                if (wechatCheckBox.isChecked()) {
                    requestWeChatPay();
                    payTypeSheet.dismiss();
                } else if (alipayCheckBox.isChecked()) {
                    requestAlipayOrder();
                    payTypeSheet.dismiss();
                } else if (balanceCheckBox.isChecked()) {
                    // Balance payment needs the stored flag to equal "1"; with any other value
                    // only a toast is shown and the sheet stays open.
                    if (payPasswordSetFlag.equals("1")) {
                        // The sheet is dismissed before the keyboard opens, so returning later
                        // needs another submit, which finds orderCode set and reopens the sheet.
                        payTypeSheet.dismiss();
                        passwordDialog = new KeyboardDialog(FirmOrderActivity.this);
                        passwordDialog.setKeyboardLintener(new IKeyboardListener() {

                            @Override
                            public void onPasswordComplete(String password) {
                                // Sends the full password once the keyboard reports it complete,
                                // then closes the keyboard; the reply decides the next screen.
                                payWithPassword(password);
                                passwordDialog.dismiss();
                            }

                            @Override
                            public void onPasswordChange(String password) {
                            }

                            @Override
                            public void onForgetPwd() {
                                // Opens the reset screen without finishing this one; the sheet is
                                // already gone, so the user submits again on return to reopen it.
                                passwordDialog.dismiss();
                                intent.setClass(FirmOrderActivity.this, ResetPaymentPwdActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                            }
                        });
                        passwordDialog.show();
                    } else {
                        toast.setText("");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } else {
                    // Shown when no row has been picked yet; the sheet stays open.
                    toast.setText("请选择一种付款方式");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }
            }
        });

        payTypeSheet.setContentView(parentView);
        // Non-cancelable, matching the close button being the only way to back out.
        payTypeSheet.setCancelable(false);
        payTypeSheet.show();
    }

    /**
     * Requests phone-state and external-storage permissions together with request code 1002 when
     * either is not granted; onCreate carries on with checkout whatever the outcome.
     */
    private void requestPhonePermissions(){

        //检测是否有电话状态和存储权限
        if (ContextCompat.checkSelfPermission(FirmOrderActivity.this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(FirmOrderActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
        }
        else {
            //没有权限，申请权限
            ActivityCompat.requestPermissions(FirmOrderActivity.this, new String[]{
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
        }
    }

    /**
     * Lists the server's hints in a numbered RecyclerView inside a non-cancelable dialog. Confirm
     * continues checkout the same way as status 0 in checkBuyerGuide, creating the order if
     * orderCode is empty or reopening the payment sheet otherwise; cancel only closes the dialog
     * and submits nothing.
     */
    private void showHintDialog(String content){

        View view = LayoutInflater.from(this).inflate(R.layout.custom_dialog_layout, null);
        final MyDialog dialog = new MyDialog(this,
                0,
                0,
                view,
                R.style.MyDialogStyle);

        TextView titleView = view.findViewById(R.id.tv_title);
        RecyclerView hintRecyclerView = view.findViewById(R.id.hint_recycler_view);
        Button cancelButton =  view.findViewById(R.id.cancel);
        Button confirmButton =  view.findViewById(R.id.confirm);

        hintRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        JSONArray data = new JSONArray();
        // The hint text from checkBuyerGuide is parsed as a JSON array here; text that is not an
        // array would throw from this method.
        JSONArray hintList = JSON.parseArray(content);

        RecyclerView.Adapter<NumberedAdapter.NumberViewHolder> hintAdapter = new NumberedAdapter(this,data);

        hintRecyclerView.setAdapter(hintAdapter);
        // The adapter is attached first and the array filled afterwards, so notifyDataSetChanged
        // is needed for the hints to appear.
        data.clear();
        data.addAll(hintList);
        hintAdapter.notifyDataSetChanged();

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if(orderCode.isEmpty()) {
                    submitPurchase();
                }else {
                    showPaymentSheet(price);
                }
            }
        });

        // Not cancelable, so the user has to choose between the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    // 处理Activity返回的数据
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {

        // Handles two request codes: 101 is the address picker started from onClick, and 102
        // receives a result whose errCode extra "0" means payment finished.
        super.onActivityResult(requestCode, resultCode, result);

        switch (requestCode) {
            case 101:
                // Only result code 101 carries a picked address; any other result leaves the
                // current address in place.
                if (resultCode == 101) {
                    // 获取传回的参数
                    JSONObject object = JSONObject.parseObject(result.getStringExtra("data") + "");
                    // Shows the filled address card in place of the empty-state prompt.
                    addAddressLayout.setVisibility(View.GONE);
                    addressLayout.setVisibility(View.VISIBLE);

                    // 展示用户消息
                    receiverName = object.get("receive_name").toString();
                    receiverPhone = object.get("receive_phone").toString();
                    // Joins region and detail with no separator, e.g. "CityA" + "Road 5" gives
                    // "CityARoad 5", the same as loadDefaultAddress.
                    receiverAddress = object.get("receive_site").toString() + object.get("datail_site").toString();
                    receiverNameView.setText(receiverName);
                    receiverPhoneView.setText(receiverPhone);
                    receiverAddressView.setText(receiverAddress);
                    receiveId = object.get("receive_id").toString();
                    // A newly picked address repeats the postal check for its region, which may
                    // show the confirm dialog again and set confirmFlag.
                    checkPostalPayable(object.get("receive_site") + "");
                }
                break;
            case 102:
                // errCode "0" opens the completion screen with orderCode; any other value shows a
                // toast and closes checkout.
                if (result.getStringExtra("errCode").equals("0")) {

                    intent.setClass(FirmOrderActivity.this, OrdersCompletionActivity.class);
                    intent.putExtra("order_code", orderCode);
                    startActivity(intent);
                    overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                } else {
                    toast.setText("");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                    finish();
                }
                break;
        }
    }



    //********************************************* 状态回调 **********************************************//

    @Override
    public void onClick(View view){
        // Dispatches the clicks of the four views registered in initViews.
        switch (view.getId()) {
            case R.id.btn_back:
                // 返回上一页
                overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                finish();
                break;
            case R.id.btn_submit:
                // receiveId stays empty until an address is loaded or picked, so submitting
                // without one only shows the toast.
                if (receiveId.isEmpty()){
                    toast.setText("您还没有选择收货地址");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }else {
                    // 查询是否有特殊要求，再提交领用清单并展示支付页面
                    checkBuyerGuide();
                }
                break;
            // Both the empty prompt and the filled card open the address list, so the user can add
            // or change the address.
            case R.id.no_address_layout:
            case R.id.address_layout:
                // 前往地址列表查看所有收获地址
                intent.setClass(this,ShippingAddressActivity.class);
                // The static pickMode is set before starting ShippingAddressActivity, with the
                // same value 101 as the request code.
                ShippingAddressActivity.pickMode = 101;
                // Request code 101 brings the picked address back to onActivityResult.
                startActivityForResult(intent,101);
                overridePendingTransition(R.anim.in_from_top,R.anim.out_to_bottom);
                break;
        }
    }

    /**
     * Reads the intent extras and user preferences into fields, then calls initViews and
     * loadDefaultAddress in that order, because the latter fills views and the adapter array that
     * initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_firm_order);
        // The translucent status bar is why initViews pads the root layout by the status bar
        // height.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        requestPhonePermissions();

        // Bracketed id text from the caller is reduced to a plain list, e.g. "[12,34]" becomes
        // "12,34".
        cartIds = getIntent().getStringExtra("cart_id");
        cartIds = cartIds.replace("[", "");
        cartIds = cartIds.replace("]", "");

        getIntent().getStringExtra("jsonData");
        listData = getIntent().getStringExtra("list_data");
        price = getIntent().getStringExtra("price");
        goodsId = getIntent().getStringExtra("goodsId");
        SharedPreferences pref = getSharedPreferences("lorvador.User",MODE_PRIVATE);
        // Both default to an empty string when the user preferences have no value; they are sent
        // as user_id and login_token.
        userId = pref.getString("user_id","");
        loginToken = pref.getString("login_token","");
        payPasswordSetFlag = pref.getString("","");

        // 初始化控件
        initViews();
        // 读取默认地址
        loadDefaultAddress();
    }

    //******************************** 支付宝支付后端工具方法 ***********************************//

    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        // The Handler is created with the activity on the main thread, so its no-argument
        // constructor binds it to the main looper and handleMessage runs there. Message 1 carries
        // the Alipay result map posted by alipayRunnable; message 2 carries a map read as an
        // AuthResult.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // msg.obj is the Map returned by PayTask.payV2, posted unchanged by
                    // alipayRunnable.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {

                        // Status "9000" leads to a toast and OrdersCompletionActivity with the
                        // order code.
                        toast.setText("");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                        intent.setClass(FirmOrderActivity.this, OrdersCompletionActivity.class);
                        intent.putExtra("order_code", orderCode);
                        startActivity(intent);
                    } else {
                        toast.setText("");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                    // Both outcomes end checkout; a failed or cancelled Alipay payment also
                    // finishes the screen.
                    overridePendingTransition(R.anim.in_from_top, R.anim.out_to_bottom);
                    finish();
                    break;
                case 2:

                    // A message with what 2 expects a Map of authorization results, wrapped here
                    // in AuthResult.
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);

                    // Success requires both resultStatus "9000" and result code "200"; each
                    // outcome only shows a simple message dialog.
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        showSimpleMessage(FirmOrderActivity.this,"");
                    } else {
                        // 其他状态值则为授权失败
                        showSimpleMessage(FirmOrderActivity.this,"");
                    }
                    break;
            }
        }
    };

    /**
     * Run on the thread started by requestAlipayOrder: it calls PayTask.payV2 with orderString,
     * which returns when the payment screen ends, then posts the result map as message 1 so
     * payHandler handles it on the main thread.
     */
    Runnable alipayRunnable = new Runnable() {

        @Override
        public void run() {
            // PayTask is given this activity, so the payment screen opens over the checkout.
            PayTask alipay = new PayTask(FirmOrderActivity.this);
            Map<String, String> result = alipay.payV2(orderString, true);

            Message msg = new Message();
            // what 1 is the case payHandler treats as a payment result.
            msg.what = 1;
            msg.obj = result;
            payHandler.sendMessage(msg);
        }
    };

}
