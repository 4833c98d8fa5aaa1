/*
 * Shows one product's detail page and starts cart, buy and share actions for it. onCreate reads
 * the goods id and labels from the launching intent and builds the views. onStart reloads the
 * saved login fields from shared preferences, then posts the goods id to the server. The response
 * fills the name, price, banner and image list, sets the buy button's state, and stores the raw
 * JSON plus the type, state and count fields that the click handlers later branch on. The cart and
 * buy buttons lead either to login, a certification prompt, an add-to-cart request, or a
 * purchase-count check that opens BuyNowActivity with the stored JSON.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.ImageAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.custom.MyDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.debug.util.DebugLog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the back, add-to-cart and buy buttons, which are dispatched by
 * view id in onClick; the share button and the dialog buttons use their own anonymous listeners.
 */
public class GoodsDetailsActivity extends Activity implements OnClickListener {

    /**
     * Holds this activity so the anonymous listeners and request callbacks can pass it as a
     * Context without qualifying the outer class.
     */
    private GoodsDetailsActivity activity;
    /**
     * One Intent reused for every navigation; each path calls setClass before startActivity, and
     * any extras put on it stay on the object for later starts.
     */
    private Intent intent;
    /**
     * Replaced with a fresh toast at the start of addToCart and checkGoodsCount; their response
     * callbacks then set the text, gravity and duration on whichever toast the field holds.
     */
    private Toast toast;
    private RequestQueue requestQueue;
    /**
     * Overwritten by each request method, so it only refers to the most recently queued request.
     */
    private StringRequest stringRequest;

    /**
     * Read in onStart; an empty id or token is treated as logged out by the share, cart and buy
     * handlers.
     */
    private String userId; // 用户ID
    private String loginToken; // 登录密钥

    private ConstraintLayout titleBar;
    private ImageButton backButton;
    private BGABanner banner;
    private TextView nowTypeView;
    private TextView goodsNameView;
    private TextView goodsPriceView;
    private Button addCartButton;
    private Button buyButton;

    private RecyclerView goodsList;
    /**
     * The same instance is handed to goodsAdapter, so the response handler clears and refills it
     * in place and then notifies the adapter instead of creating a new array.
     */
    private JSONArray goodsArray;
    private ImageAdapter2 goodsAdapter;

    private String goodsId; // 商品ID
    /**
     * Serialized "data" object from the last successful details response; it is passed as the
     * "dataObject" extra to BuyNowActivity and stays null until a load succeeds.
     */
    private String goodsJson; // 商品详情数据Json
    private String nowType; // 当前模块
    private String productName = ""; // 产品名称
    private String goodsDesc = ""; // 产品描述
    private LinearLayout nowTypeLayout;
    /**
     * An empty value or "0" counts as not certified in both click checks.
     */
    private String realStatus; // 实名认证状态
    /**
     * A value of "1" lets the buy path skip the certification prompt when goodsNumber is "1".
     */
    private String isSpecUser = ""; // 特殊用户标识
    private String userPhone = ""; // 用户手机号码
    /**
     * Set from the details response; checkGoodsCount opens BuyNowActivity directly when it is "0"
     * and shows the confirm dialog for any other value.
     */
    private String buyNowFlag = "";  // 立即购买标识，0 直接进入购买页面

    /**
     * Only items whose type is "0" are checked against the certification status before adding to
     * cart or buying.
     */
    private String itemType = ""; // 产品类别
    /**
     * State 0 enables the buy button; any other value disables it, and a value of 1 makes the cart
     * button open the main page instead of adding.
     */
    private int goodsState = 0; // 产品状态
    private String goodsNumber = ""; // 商品数量

    private ImageView shareButton; // 分享按钮

    /**
     * Shared by the certification and notice dialogs; each show replaces the reference, and their
     * button listeners dismiss whatever dialog the field holds when clicked.
     */
    private Dialog dialog;

    /**
     * Created on the first share and reused for later ones.
     */
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        activity = this;
        // Makes the status bar translucent with dark icons; initViews pads the title bar by the
        // status bar height so its content sits below it.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        Intent intent = getIntent();
        // Extras are read before initViews because that method already relies on nowType and
        // productName.
        goodsId = intent.getStringExtra("goods_id");
        nowType = intent.getStringExtra("now_type");
        // Appending "" turns a missing extra into the text "null", so with no product_name the
        // value is "null", it is not empty, and the share button stays visible.
        productName = intent.getStringExtra("product_name") + "";
        goodsDesc = intent.getStringExtra("goods_desc") + "";
        initViews();
    }

    /**
     * Runs each time the page becomes visible, so a login finished in LoginActivity is picked up
     * on return, and the details (and any notice dialog) are loaded again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        try {
            SharedPreferences sp = getSharedPreferences("lorvador.User", MODE_PRIVATE);
            userId = sp.getString("user_id", "");
            loginToken = sp.getString("login_token", "");
            sp.getString("merchant_status", "");
            realStatus = sp.getString("real_status", "");
            isSpecUser = sp.getString("is_spec_user", "");
            userPhone = sp.getString("user_phone", "");
        } catch (Exception e) {
            userId = "";
            loginToken = "";
        }
        loadGoodsDetails();
    }

    /**
     * Binds the views and listeners; it must run after onCreate has set nowType and productName,
     * and before onStart's response handler writes to the views and goodsArray.
     */
    private void initViews() {
        intent = new Intent();
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        backButton = findViewById(R.id.back_button);
        titleBar = findViewById(R.id.title_bar);
        // Top padding equal to the status bar height keeps the title bar's content out from under
        // the translucent status bar.
        titleBar.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(this), 0, 0);
        backButton.setOnClickListener(this);
        banner = findViewById(R.id.banner);
        banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View view, Object model, int position) {
                // The model is turned into a string; an empty string leaves the slot with whatever
                // it already shows.
                String imgUrl = model + "";
                if (imgUrl.isEmpty()) {
                    return;
                }
                // Backslashes become forward slashes before loading, for example "img\\a.jpg"
                // becomes "img/a.jpg".
                imgUrl = imgUrl.replace("\\","/");
                BaseRequestOptions<RequestOptions> options = new RequestOptions();
                // Skips the memory cache but caches every fetched form on disk, and shows
                // bg_default until the image arrives.
                options.skipMemoryCache(true).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_default);
                Glide.with(GoodsDetailsActivity.this).load(imgUrl).apply(options).into((ImageView) view);
            }
        });
        banner.setDelegate(new BGABanner.Delegate() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, Object model, int position) {

            }
        });
        nowTypeView = findViewById(R.id.now_type);
        goodsNameView = findViewById(R.id.goods_name);
        goodsPriceView = findViewById(R.id.goods_price);
        addCartButton = findViewById(R.id.add_cart_button);
        addCartButton.setOnClickListener(this);
        buyButton = findViewById(R.id.buy_button);
        buyButton.setOnClickListener(this);
        nowTypeLayout = findViewById(R.id.now_type_layout);
        // An empty module label hides the whole row instead of showing a blank label.
        if (nowType.equals("")) {
            nowTypeLayout.setVisibility(View.GONE);
            nowTypeView.setText("");
        } else {
            nowTypeLayout.setVisibility(View.VISIBLE);
            nowTypeView.setText(nowType + "");
        }
        goodsList = findViewById(R.id.goods_list);
        // A grid with a span of 1 lays items out as a single column, and vertical scrolling is
        // turned off so the list never scrolls by itself.
        GridLayoutManager linearLayoutManager = new GridLayoutManager(activity, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        goodsList.setLayoutManager(linearLayoutManager);
        goodsList.setNestedScrollingEnabled(false);
        goodsList.setHasFixedSize(true);
        goodsList.setFocusable(false);
        // Starts empty; loadGoodsDetails fills this same array once the response arrives.
        goodsArray = new JSONArray();
        goodsAdapter = new ImageAdapter2(activity, goodsArray);
        goodsList.setAdapter(goodsAdapter);
        shareButton = findViewById(R.id.share_button);
        if (productName.isEmpty()) {
            shareButton.setVisibility(View.GONE);
        } else {
            shareButton.setVisibility(View.VISIBLE);
        }
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a login: the link carries the user's phone as the code parameter
                // and the goods id, with the product name and description as title and text;
                // without a login the user is sent to LoginActivity.
                if (!userId.equals("") && !loginToken.equals("")) {
                    String url = "https://shop.example/product_shop/html/168ProductDetails.html?code=" + userPhone + "&goods_id=" + goodsId;
                    shareToWeChat(url, productName, goodsDesc);
                } else {
                    PaymentApplication.showToast(activity, "");
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 商品详情
     */
    private void loadGoodsDetails() {
        // Posts goods_id to goodsDesc.action; on success it fills the page and records the fields
        // that onClick and checkGoodsCount depend on.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "goodsDesc.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged and leaves the page unchanged.
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                }
                try {
                    // The body goes through ConvertUtil.quoteNulls before fastjson parses it.
                    String temp = ConvertUtil.quoteNulls(response);
                    JSONObject obj = JSON.parseObject(temp);
                    // The code is compared as text, so both a numeric 200 and the string "200"
                    // count as success.
                    if ((obj.get("code") + "").equals("200")) {
                        JSONObject data = JSON.parseObject(obj.getString("data"));
                        goodsJson = data.toJSONString();
                        buyNowFlag = data.get("") + "";
                        String goodsName = data.get("goods_name") + "";
                        goodsNameView.setText(goodsName);
                        goodsNumber = data.get("goods_number") + "";
                        itemType = data.get("item_type") + "";
                        goodsPriceView.setText(data.get("goods_price") + "");
                        // Only the buy button is disabled for a non-zero state; the cart button
                        // stays clickable so onClick can react to state 1 itself.
                        goodsState = data.getInteger("goods_state");
                        if (goodsState == 0) {
                            buyButton.setClickable(true);
                            buyButton.setText("");
                            buyButton.setTextColor(getResources().getColor(R.color.white));
                            buyButton.setBackgroundResource(R.drawable.rectangle_red_3);
                            addCartButton.setText("");
                        } else {
                            buyButton.setClickable(false);
                            buyButton.setText("");
                            buyButton.setTextColor(getResources().getColor(R.color.darkgrey));
                            buyButton.setBackgroundResource(R.drawable.rectangle_greyf_3);
                            addCartButton.setText("");
                        }
                        // Each lb_img element is turned into a string and handed to the banner,
                        // whose adapter loads it as an image URL.
                        JSONArray bannerArray = data.getJSONArray("lb_img");
                        List<String> bannerList = new ArrayList<>();
                        for (int i = 0; i < bannerArray.size(); i ++) {
                            bannerList.add(bannerArray.get(i) + "");
                        }
                        banner.setData(bannerList, null);
                        // Clearing before adding keeps a reload from appending duplicates to the
                        // image list.
                        goodsArray.clear();
                        goodsArray.addAll(data.getJSONArray(""));
                        goodsAdapter.notifyDataSetChanged();
                        // A missing product_notice becomes the text "null" through concatenation,
                        // so both that and an empty value are skipped; any other text opens the
                        // notice dialog.
                        String productNotice = data.get("product_notice") + "";
                        if (!productNotice.isEmpty() && !productNotice.equals("null")){
                            showNoticeDialog("",productNotice);
                        }
                    } else {
                        // A non-200 code is only logged; the views keep what they showed before.
                        DebugLog.log("" + obj.get("msg"));
                    }
                } catch (Exception ex) {
                    DebugLog.log("");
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
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goodsId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                // The fade transition is set before finish so the close animates with the same
                // fade used when pages open.
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
                break;
            case R.id.add_cart_button:
                // The cart button is disabled for 3000 ms to block repeated taps; the posted
                // runnable enables it again whatever the request's result.
                addCartButton.setClickable(false);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        addCartButton.setClickable(true);
                    }
                }, 3000);
                // When logged out the user goes to LoginActivity; this page stays on the stack and
                // reloads in onStart on return.
                if (userId.equals("") || loginToken.equals("")) {
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    // State 1 opens MainPageActivity and closes this page instead of adding to the
                    // cart.
                    if (goodsState == 1) {
                        intent.setClass(activity, MainPageActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    } else {
                        // For type "0" items an uncertified user gets the certification prompt
                        // instead of an add-to-cart request.
                        if (itemType.equals("0") && (realStatus.equals("") || realStatus.equals("0"))) {
                            if (isSpecUser.equals("1")) {
                                showCertificationDialog("", "");
                            } else {
                                showCertificationDialog("", "");
                            }
                        } else {
                            addToCart();
                        }
                    }
                }
                break;
            case R.id.buy_button:
                if (userId.equals("") || loginToken.equals("")) { // 未登录
                    intent.setClass(activity, LoginActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else { // 已登录
                    // For type "0" items with an uncertified user, only a special user whose
                    // goodsNumber is "1" continues to the count check. Example: isSpecUser "1",
                    // realStatus "0", goodsNumber "1" calls checkGoodsCount, while goodsNumber "2"
                    // shows the prompt.
                    if (itemType.equals("0") && (realStatus.equals("") || realStatus.equals("0"))) {
                        if (isSpecUser.equals("1")) {
                            if (!goodsNumber.equals("1")) {
                                showCertificationDialog("", "");
                            } else {
                                checkGoodsCount();
                            }
                        } else {
                            showCertificationDialog("", "");
                        }
                    } else {
                        // Certified users, or items whose type is not "0", go straight to the
                        // server count check.
                        checkGoodsCount();
                    }
                }
                break;
        }
    }

    /**
     * 加入购物车
     */
    private void addToCart() {
        // A fresh toast for each call, so the custom view set on success does not carry over to
        // later calls.
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "addshopping.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                }
                try {
                    String temp = ConvertUtil.quoteNulls(response);
                    JSONObject obj = JSON.parseObject(temp);
                    String code = obj.get("code") + "";
                    if (code.equals("200")) {
                        // On success the toast shows a custom layout with the server message,
                        // centred 50 px down, and is shown by the shared show call below.
                        View view = getLayoutInflater().inflate(R.layout.toast_add_cart_success, null);
                        TextView text = view.findViewById(R.id.text);
                        text.setText(obj.get("msg") + "");
                        toast.setGravity(Gravity.CENTER, 0, 50);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.setView(view);
                    } else if (code.equals("401")) { // 未登录
                        toast.setText(obj.get("msg") + "");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                        intent.setClass(activity, LoginActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                        return;
                    } else {
                        DebugLog.log("" + obj.get("msg"));
                        toast.setText(obj.get("msg") + "");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                    }
                    toast.show();
                } catch (Exception ex) {
                    DebugLog.log("");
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
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("goods_id", goodsId);
                params.put("goods_nums", "1");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 实名认证提示弹窗
     */
    private void showCertificationDialog(String title, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogContent = LayoutInflater.from(activity).inflate(R.layout.dialog_certification, null);
        TextView titleView = dialogContent.findViewById(R.id.title);
        TextView contentView = dialogContent.findViewById(R.id.content);
        TextView cancelView = dialogContent.findViewById(R.id.cancel_textview);
        TextView confirmView = dialogContent.findViewById(R.id.confirm_textview);
        titleView.setText(title + "");
        contentView.setText(content + "");
        cancelView.setText("");
        confirmView.setText("");
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(activity, CertificationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("isUpdated", "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // The dialog is stored in the field before the listeners can run, because both listeners
        // dismiss through that field.
        dialog = builder.create();
        dialog.setCancelable(false);
        // The custom layout is set on the window after show, which replaces the content the
        // AlertDialog installs when it is first shown.
        dialog.show();
        dialog.getWindow().setContentView(dialogContent);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Shows the server notice in a non-cancelable dialog: cancel only dismisses it, while the
     * other button dismisses it and closes this page.
     */
    private void showNoticeDialog(String title, String content){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogContent = LayoutInflater.from(this).inflate(R.layout.dialog_notice, null);
        TextView titleView = dialogContent.findViewById(R.id.left_title);
        titleView.setText(title);
        //设置跑马灯效果
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        titleView.setSingleLine(true);//跑马灯只能出现在一行
        titleView.setSelected(true);
        titleView.setFocusable(true);//获取焦点直接开始跑马灯效果
        titleView.setFocusableInTouchMode(true);

        TextView contentView = dialogContent.findViewById(R.id.right_title);
        // 开启滚动
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView cancelView = dialogContent.findViewById(R.id.notice_cancel_button);
        cancelView.setText("");
        TextView confirmView = dialogContent.findViewById(R.id.cancel_button);
        confirmView.setText("");
        contentView.setText(content + "");
        cancelView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Closing the page here returns the user to the previous screen instead of the
                // product details.
                finish();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(dialogContent);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 微信分享功能
     * @param url 链接
     * @param name 产品名称
     * @param desc 产品描述
     */
    private void shareToWeChat(String url, String name, String desc) {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(activity, "", true);
        }
        wxApi.registerApp("");

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = name + "";
        msg.description = desc + "";

        // The thumbnail is decoded from the wechat_156 drawable on each share.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.wechat_156);
        msg.setThumbImage(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds gives each request its own transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession sends the link to a chat rather than to the timeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxApi.sendReq(req);
    }

    /**
     * 校验可购次数
     */
    private void checkGoodsCount() {
        toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "getGoodsCount.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                }
                try {
                    // Unlike the other two handlers, this one parses the body directly without
                    // ConvertUtil.quoteNulls.
                    JSONObject obj = JSON.parseObject(response);
                    if ((obj.get("code") + "").equals("200")) {
                        JSONObject data = JSON.parseObject(obj.get("data") + "");
                        // Example: goods_count 3 continues to the buyNowFlag check, while 0 shows
                        // the toast and nothing opens.
                        int goodsCount = data.getInteger("goods_count");
                        if (goodsCount > 0) {  // 可以购买
                            // The stored goodsJson from the last details load is passed on as
                            // "dataObject", so buying relies on loadGoodsDetails having succeeded
                            // first.
                            if (buyNowFlag.equals("0")) {  // 可以立即购买
                                intent.setClass(activity, BuyNowActivity.class);
                                intent.putExtra("dataObject", goodsJson);
                                startActivity(intent);
                                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                            } else { // 提示
                                showBuyNowDialog();
                            }
                        } else { // 不能购买
                            toast.setText("");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                        }
                    } else {
                        DebugLog.log("" + obj.get("msg"));
                        toast.setText(obj.get("msg") + "");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    }
                } catch (Exception ex) {
                    DebugLog.log("");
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
                SharedPreferences sp = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = sp.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goodsId);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Asks for confirmation before buying: confirm opens BuyNowActivity with the stored goodsJson,
     * cancel only dismisses, and the dialog cannot be dismissed by back or outside taps.
     */
    private void showBuyNowDialog() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_buy_now, null);
        MyDialog myDialog = new MyDialog(activity, 0, 0, view, R.style.MyDialog);
        // This local buyButton refers to the dialog's confirm button and shadows the page's buy
        // button field.
        Button buyButton = view.findViewById(R.id.confirm_buy_button);
        Button cancelButton = view.findViewById(R.id.cancel_button);
        buyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                intent.setClass(activity, BuyNowActivity.class);
                intent.putExtra("dataObject", goodsJson);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
        myDialog.setCancelable(false);
        myDialog.show();
    }
}
