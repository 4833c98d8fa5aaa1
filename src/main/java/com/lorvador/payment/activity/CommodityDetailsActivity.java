/*
 * Shows one product's details and lets the user add it to the shopping list or go on to the
 * buy-now screen. onCreate reads goods_id from the starting intent, initView prepares the shared
 * Toast, Intent, request queue, saved login fields and views, and loadGoodsDetail then posts the
 * id. The first entry of the returned data fills the image, the texts and a vertical image list.
 * addToCart posts the user id, login token, goods id and a quantity of 1, and a 401 reply sends
 * the user to the login screen. Both requests send the Cookie value stored in shared preferences.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSONArray;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.VideoAdapter;
import com.lorvador.payment.custom.ConvertUtil;

import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;

public class CommodityDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * Log tag built from the instance's toString plus a suffix, so log lines from different
     * instances can be told apart.
     */
    private String TAG = this + " Log 输出";

    /**
     * One Toast is made in initView and reused for every message. Each reply branch resets its
     * text, gravity and duration before showing it.
     */
    private Toast toast;

    /**
     * Shared Volley queue taken from the application instance; both requests of this screen are
     * added to it.
     */
    private RequestQueue requestQueue;

    /**
     * Holds the most recently built request; addToCart and loadGoodsDetail each overwrite it
     * before queuing.
     */
    private StringRequest stringRequest;

    private ImageButton backButton;

    private ImageView goodsImage;

    private TextView nameText,priceText,descText;

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;

    /**
     * Backing list handed to the adapter in initView. loadGoodsDetail refills this same instance
     * in place, instead of creating a new array, and then notifies the adapter.
     */
    private JSONArray imageList;
    private VideoAdapter imageAdapter;

    private Button addCartButton, buyNowButton;

    /**
     * Created once in initView and reused to leave this screen: the 401 branch points it at
     * LoginActivity and the buy-now button at BuyNowActivity.
     */
    private Intent intent;

    /**
     * goodsId comes from the launching intent. userId and loginToken are read from the
     * "lorvador.User" preferences and are empty strings when nothing was saved. goodsJson is set
     * only by a 200 detail reply.
     */
    private String goodsId,userId, loginToken, goodsJson;

    /**
     * Posts the add-to-cart form and picks the outcome from the reply's code. 200 shows a centred
     * Toast using the toast_view layout. 401 shows the message, opens LoginActivity and closes
     * this screen. Any other code logs the message and shows it at the bottom.
     */
    private void addToCart() {

        stringRequest = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "shopping!addshopping.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body is only logged; the user sees no Toast.
                        if (response.equals("")){

                            Log.e(TAG, "****************加入购物清单 返回数据失败 response = null");

                        }else {

                            try {

                                // 把返回数据中的 null 包上双引号再解析
                                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson
                                        .JSON.parseObject(ConvertUtil.quoteNulls(response));

                                // The code is turned into text by concatenation, so a numeric 200
                                // and a string "200" both match below, and a missing code becomes
                                // "null" and falls to the last branch.
                                String code = json.get("code") + "";

                                if (code.equals("200")){

                                    // 显示自定义 Toast
                                    View layout = getLayoutInflater().inflate(R.layout.toast_view, null);
                                    toast.setText(json.get("msg") + "");
                                    // Success is centred with a 50px offset, while the other
                                    // branches sit at the bottom, 200px up.
                                    toast.setGravity(Gravity.CENTER, 0, 50);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.setView(layout);
                                    toast.show();

                                }else if (code.equals("401")){

                                    toast.setText(json.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();

                                    // This screen is finished after the login screen starts, so
                                    // returning from login does not come back to it.
                                    intent.setClass(CommodityDetailsActivity.this, LoginActivity.class);
                                    startActivity(intent);//启动调用
                                    overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out); // 进入动画
                                    finish();

                                }else {

                                    Log.e(TAG, "**********加入购物清单 msg = " + json.get("msg"));

                                    toast.setText(json.get("msg") + "");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_SHORT);
                                    toast.show();

                                }

                            } catch (Exception e) {
                                // Any exception while parsing or showing the reply is caught here
                                // and only logged; the user sees nothing.
                                Log.e(TAG, "****************加入购物清单 数据格式或程序出错了");
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors reported by Volley are only logged.
                        Log.e(TAG, "****************加入清单 请求 api 失败 error = " + error.getMessage());
                    }
                }
        ) {

            // Adds the Cookie header read from the "lorvador.cookies" preferences each time the
            // request is sent; its value is an empty string when nothing is saved.
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> map = new HashMap<>();

                // 从 sharedPreferences 中读取 Cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);

                String myCookie = sharedPreferences.getString("my_Cookie", "");

                map.put("Cookie", myCookie);

                return map;
            }

            // Form fields for the POST body. goods_nums is always "1", so each tap adds a single
            // unit.
            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<> ();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("goods_id", goodsId);
                map.put("goods_nums", "1");

                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    private void initView(){

        // Everything set up here is used later by the request callbacks and the click handlers, so
        // onCreate runs initView before loadGoodsDetail.
        intent = new Intent();

        toast = Toast.makeText(CommodityDetailsActivity.this, "", Toast.LENGTH_SHORT);

        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // 获取用户登录状态
        SharedPreferences preferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);

        userId = preferences.getString("user_id", "");

        loginToken = preferences.getString("login_token", "");

        backButton = findViewById(R.id.back_Button);

        backButton.setOnClickListener(this);

        BGABanner mImageLoop = findViewById(R.id.loop_Banner);

        goodsImage = findViewById(R.id.goodsImage_Layout);

        nameText = findViewById(R.id.labelText_Layout);
        priceText = findViewById(R.id.priceText_Layout);
        descText = findViewById(R.id.descText_Layout);

        recyclerView = findViewById(R.id.recyclerView_Layout);

        // This layout manager refuses vertical scrolling. Together with
        // setNestedScrollingEnabled(false) below, the list itself never scrolls and does not take
        // scroll gestures.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                //Disable vertical scrolling
                return false;
            }
        };

        layoutManager.setSmoothScrollbarEnabled(true);

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(false);//禁止RecyclerView自身的滑动
        // Declares that the RecyclerView's own size does not change with its contents, so item
        // changes need not relayout the view itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);

        imageList = new JSONArray();
        // The adapter starts with the empty imageList, which loadGoodsDetail fills after the
        // reply.
        imageAdapter = new VideoAdapter(CommodityDetailsActivity.this, imageList, "");
        recyclerView.setAdapter(imageAdapter);

        addCartButton = findViewById(R.id.addCart_Button);
        addCartButton.setOnClickListener(this);

        buyNowButton = findViewById(R.id.buyNow_Button);
        buyNowButton.setOnClickListener(this);

    }

    /**
     * Shows a modal loading dialog, then posts goods_id to fetch the product. The dialog cannot
     * be cancelled; it is closed after success, an empty body, a non-200 code, a parse error or
     * a network error.
     */
    private void loadGoodsDetail(){

        // 加载对话框
        final Dialog dialog = new Dialog(CommodityDetailsActivity.this, R.style.MyDialog);
        dialog.setContentView(R.layout.progress_dialog);
        dialog.setCancelable(false);
        // A transparent window background leaves only the progress_dialog layout visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView txt_msg = dialog.findViewById(R.id.dialog_prompt_content_Text);
        txt_msg.setText("加载中");
        dialog.show();

        // 获取商品详情
        stringRequest = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "goods!lookgdtail.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body only logs here and closes the loading dialog.
                        if (response.equals("")){

                            Log.e(TAG, "**************** 获取商品详情 response = null");
                            dialog.dismiss();

                        }else {

                            try {

                                // 把返回数据中的 null 包上双引号再解析
                                com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson
                                        .JSON.parseObject(ConvertUtil.quoteNulls(response));

                                String code = json.get("code") + "";

                                if (code.equals("200")){

                                    JSONArray array = new JSONArray();
                                    // Copies the returned data array into a fresh JSONArray. A
                                    // missing data array makes addAll throw and an empty one makes
                                    // get(0) throw; both go to the catch, which closes the dialog.
                                    array.addAll(json.getJSONArray("data"));

                                    // Only the first entry is used. It is turned back into text
                                    // and reparsed, which yields a JSONObject whatever form the
                                    // array held it in.
                                    com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSON.parseObject(array.get(0)+"");

                                    // Kept as a JSON string for the buy-now button, which passes
                                    // it on as the "dataObject" extra.
                                    goodsJson = object.toJSONString();

                                    // Requests a sized variant by inserting "200x200" before each
                                    // ".png". For example, "a/b.png" becomes "a/b200x200.png". A
                                    // name without ".png" is left unchanged, and a missing min_img
                                    // becomes the text "null".
                                    String url = (object.getString("min_img")+"").replace(".png", "200x200.png");

                                    BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
                                    // While the image loads, and if loading fails, the view shows
                                    // the image_placeholder colour. centerCrop fills the view and
                                    // dontAnimate skips the fade-in.
                                    requestOptions.centerCrop()
                                            .dontAnimate()
                                            .error(R.color.image_placeholder)
                                            .placeholder(R.color.image_placeholder);

                                    Glide.with(CommodityDetailsActivity.this)
                                            .load(url)
                                            .apply(requestOptions)
                                            .into(goodsImage);

                                    String name = object.get("goods_name")+"";

                                    nameText.setText(name);
                                    // The price is prefixed with the yuan sign; a missing value
                                    // shows as "¥ null".
                                    priceText.setText("¥ " + object.get("goods_price"));
                                    descText.setText(object.get("goods_desc")+"");

                                    // goodsId is compared as text: only the id "8" hides the
                                    // add-to-cart button, and every other id shows it.
                                    if (goodsId.equals("8")){
                                        addCartButton.setVisibility(View.GONE);
                                    }else {
                                        addCartButton.setVisibility(View.VISIBLE);
                                    }

                                    // The adapter's list is cleared and refilled in place, then
                                    // notified once. A missing man_img array throws here and ends
                                    // in the catch, after the texts above were already set.
                                    imageList.clear();
                                    imageList.addAll(object.getJSONArray("man_img"));
                                    imageAdapter.notifyDataSetChanged();

                                    // 延时再次刷新并隐藏对话框
                                    new Handler(new Handler.Callback() {
                                        @Override
                                        public boolean handleMessage(Message msg) {
                                            Log.e(TAG, "***********获取商品详情 再次刷新布局");
                                            imageAdapter.notifyDataSetChanged();
                                            dialog.dismiss();
                                            // Returning false lets the Handler's own handleMessage
                                            // run, which this plain Handler leaves empty.
                                            return false;
                                        }
                                    }).sendEmptyMessageDelayed(0, 500);

                                }else {
                                    Log.e(TAG, "商品详情 msg = " + json.get("msg"));
                                    dialog.dismiss();
                                }

                            } catch (Exception e) {
                                Log.e(TAG, "****************获取商品详情 数据格式或程序出错了");
                                dialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "****************商品详情 请求 api 失败 error = " + error.getMessage());
                        dialog.dismiss();
                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> map = new HashMap<>();

                // 从 sharedPreferences 中读取 Cookie
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);

                String myCookie = sharedPreferences.getString("my_Cookie", "");

                map.put("Cookie", myCookie);

                return map;
            }

            @Override
            protected Map<String, String> getParams() {

                Map<String, String> map = new HashMap<> ();
                map.put("goods_id", goodsId);

                return map;
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * Routes the three buttons by view id. Back finishes with the slide-out animation, add-to-cart
     * posts a request, and buy-now opens BuyNowActivity with the product JSON while this screen
     * stays open.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.back_Button:

                overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);

                finish();

                break;
            case R.id.addCart_Button:

                addToCart();

                break;
            case R.id.buyNow_Button:

                intent.setClass(CommodityDetailsActivity.this, BuyNowActivity.class);
                // goodsJson is assigned only by a 200 detail reply; before that the extra carries
                // null.
                intent.putExtra("dataObject", goodsJson);

                startActivity(intent);//启动调用

                overridePendingTransition(R.anim.activity_no_animation, R.anim.activity_right_out);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_details);

        QMUIStatusBarHelper.translucent(this);

        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // This local intent shadows the intent field, which initView creates afterwards.
        Intent intent = getIntent();
        // goods_id is sent by both requests and is compared against "8" when the detail arrives.
        goodsId = intent.getStringExtra("goods_id");

        initView();

        // loadGoodsDetail must come after initView, because it uses the request queue, the views
        // and imageList that initView creates.
        loadGoodsDetail();

    }
}
