/*
 * Shows one goods item for share-to-buy and lets the user send a signed share link for it into a
 * WeChat chat. onStart reads the login pair from preferences, then fires two Volley POSTs: one
 * fills the name, price, banner images and detail image list, and one counts the user's existing
 * shares of this goods item. The share button runs a chain of requests and dialogs: loadRates
 * builds a list of rate steps, showRateDialog lets the user pick one, and showConfirmDialog asks
 * for confirmation. Only then does createShareCode fetch a code and send the link. Every request
 * sends the stored cookie and posts its parameters as a form.
 */
package com.lorvador.payment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.RateAdapter;
import com.lorvador.payment.adapter.ImageAdapter2;
import com.lorvador.payment.custom.ConvertUtil;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;
import com.lorvador.payment.custom.SignUtil;
import com.bumptech.glide.Glide;

//这是分享购买的 商品详情页面吧
public class ShareBuyDetail extends AppCompatActivity {
    /**
     * Both fields are set to this in onCreate, before initView runs, so adapters, Glide, dialogs
     * and toasts all have a context when they use one.
     */
    private Context context;
    private ShareBuyDetail activity;
    private TextView goods_name, goods_price;
    private Button share_count_btn, share_btn;
    private ImageButton back_btn;
    private ConstraintLayout header_layout;
    private TextView title;
    private RecyclerView image_list;
    private ImageAdapter2 adapter2;
    /**
     * This is the same JSONArray instance that is handed to ImageAdapter2 in initView.
     * loadGoodsDetail refills it in place and notifies the adapter, so the adapter never has to be
     * rebuilt.
     */
    private JSONArray adapterdata;
    private BGABanner banner;
    private Intent intent;
    /**
     * These start empty, and initView overwrites them with intent extras. An extra that is absent
     * becomes null, not empty. goods_name_str alone comes from the server response.
     */
    private String goods_id = "", goods_name_str = "", goods_desc_str = "", product_id = "", product_name_str = "";
    private RequestQueue requestQueue;
    /**
     * Each loader overwrites this field with its newest request. Requests already added to the
     * queue are held by the queue and still run.
     */
    private StringRequest request;
    /**
     * These are refreshed from preferences in every onStart. The share-count, rate and share-code
     * requests all post them.
     */
    private String user_id, login_token;
    //微信
    private IWXAPI msgapi;

    /**
     * Fetches the goods detail by goods_id and fills the page: name and price text, banner image
     * URLs, the rows of the image list, and an optional notice dialog.
     */
    private void loadGoodsDetail() {
        //初始化页面
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "goodsDesc.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged, so the page keeps whatever it showed before.
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                }
                try {
                    // 把 null 值替换成字符串 "null"
                    response = ConvertUtil.quoteNulls(response);
                    JSONObject object = JSON.parseObject(response);
                    // Prefixing with "" turns a missing code into the text "null" instead of
                    // throwing. Only an exact "200" goes on here, while the other loaders accept
                    // any code whose text contains 200.
                    String code = "" + object.get("code");
                    if (code.equals("200")) {
                        JSONObject _object = JSON.parseObject(object.getString("data"));
                        goods_name_str = "" + _object.get("goods_name");
                        goods_name.setText(goods_name_str);
                        String goods_price_str = "" + _object.get("goods_price");
                        goods_price.setText(goods_price_str);
                        JSONArray lb_img_jsonArray = _object.getJSONArray("lb_img");
                        // Each lb_img entry is turned into a string. The banner later renders each
                        // one through the fillBannerItem adapter set in initView.
                        List<String> views = new ArrayList<>();
                        for (int i = 0; i < lb_img_jsonArray.size(); i++) {
                            String url = "" + lb_img_jsonArray.get(i);
                            views.add(url);
                        }

                        banner.setData(views, null);
                        // The array is cleared before it is refilled, so repeated onStart calls
                        // replace the rows rather than appending duplicates.
                        adapterdata.clear();
                        adapterdata.addAll(_object.getJSONArray(""));
                        adapter2.notifyDataSetChanged();
                        String product_notice = "" + _object.get("product_notice");
                        // The check against the text "null" is needed because quoteNulls and the
                        // "" prefix turn a null or missing notice into "null". The notice dialog's
                        // negative button also closes this page.
                        if (!product_notice.isEmpty()&&!product_notice.equals("null")) {
                            showMessageDialog("", product_notice);
                        }
                    } else {
                        DebugLog.log("" + object.get("msg"));
                    }

                } catch (Exception e) {
                    // Any parse or view exception inside the try is swallowed here. The page keeps
                    // whatever state it had reached at that point.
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
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String my_Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("goods_id", goods_id);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * showMessageDialog, showConfirmDialog and showRateDialog all store their dialog here. Click
     * handlers dismiss whichever dialog the field holds at click time. This is why showRateDialog
     * dismisses its own dialog before showConfirmDialog replaces the field.
     */
    private Dialog dialog;

    /**
     * Asks the server for a share code tied to the user, product, goods item and chosen rate. On
     * success it builds a web-page message and sends it to a WeChat chat.
     */
    private void createShareCode(String rate) {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "createShareCode.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                }
                JSONObject object = JSON.parseObject(response);
                String code = "" + object.get("code");
                String msg = "" + object.get("msg");
                if (code.contains("200")) {
                    JSONObject object1 = object.getJSONObject("data");
                    String share_code = "" + object1.get("share_code");
                    // The shared page address carries the returned code and its SignUtil signature
                    // as query parameters.
                    String buy_no_ssl = "https://shop.example/product_shop/html/WxQrcode.html?code=" + share_code + "&sign=" + SignUtil.sign(share_code + "");
                    // The SDK handle is created on the first successful share and reused after
                    // that. registerApp is still called before every send.
                    if (msgapi == null) {
                        // 通过WXAPIFactory工厂，获取IWXAPI的实例
                        msgapi = WXAPIFactory.createWXAPI(context, "", true);
                    }
                    msgapi.registerApp("");

                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = buy_no_ssl;
                    WXMediaMessage mediaMessage = new WXMediaMessage(webpage);
                    mediaMessage.title = "" + product_name_str;
                    mediaMessage.description = "" + goods_desc_str;
                    // The message uses the app logo as its thumbnail. The title is the product
                    // name and the description is the goods description, both from the launching
                    // intent.
                    Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon_logo);
                    mediaMessage.setThumbImage(thumb);
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The current time in milliseconds gives each request its own transaction
                    // string.
                    req.transaction = String.valueOf(System.currentTimeMillis());
                    req.message = mediaMessage;
                    // WXSceneSession sends the link to a single chat that the user picks.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    msgapi.sendReq(req);
                } else {
                    // When the code is anything else, the server message is shown as a toast and
                    // logged, and nothing is sent.
                    PaymentApplication.showToast(ShareBuyDetail.this, "" + msg);
                    DebugLog.log("" + msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String my_Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("login_token", login_token);
                params.put("product_id", product_id);
                params.put("goods_id", goods_id);
                // The raw rate string picked in the rate dialog is posted unchanged, not the
                // truncated value shown in the confirmation text.
                params.put("rate", rate);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Shows a non-cancelable notice, so only its two buttons can close it. The positive one only
     * dismisses, while the negative one also finishes the activity and leaves the page.
     */
    private void showMessageDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
        TextView title_text_view = dialogView.findViewById(R.id.dialog_title);
        title_text_view.setText(title);
        // A marquee only scrolls when the text is single-line and the view is selected, so long
        // titles need all of these calls.
        title_text_view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title_text_view.setSingleLine(true);
        title_text_view.setSelected(true);
        title_text_view.setFocusable(true);
        title_text_view.setFocusableInTouchMode(true);
        TextView message_text_view = dialogView.findViewById(R.id.dialog_message);
        // With this movement method, a long message scrolls inside its own text view instead of
        // stretching the dialog.
        message_text_view.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView positive = dialogView.findViewById(R.id.dialog_positive);
        positive.setText("");
        TextView negative = dialogView.findViewById(R.id.dialog_negative);
        negative.setText("");
        message_text_view.setText("" + message);
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        // The content view is set after show(), because AlertDialog builds its own layout when it
        // is first shown and would otherwise replace the inflated view.
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Asks the user to confirm a share at the given rate. Only the view held in cancel
     * (dialog_positive) goes on to createShareCode; the view held in confirm just closes the
     * dialog.
     */
    private void showConfirmDialog(String title, String message, String rate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_message, null);
        TextView title_text_view = dialogView.findViewById(R.id.dialog_title);
        title_text_view.setText(title);
        title_text_view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        title_text_view.setSingleLine(true);
        title_text_view.setSelected(true);
        title_text_view.setFocusable(true);
        title_text_view.setFocusableInTouchMode(true);
        TextView message_text_view = dialogView.findViewById(R.id.dialog_message);
        message_text_view.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView cancel = dialogView.findViewById(R.id.dialog_positive);
        cancel.setText("");
        TextView confirm = dialogView.findViewById(R.id.dialog_negative);
        confirm.setText("");
        message_text_view.setText("" + message);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before the request starts, so the share code is
                // requested once per tap.
                createShareCode(rate);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Lists the rate steps built by loadRates. Picking one closes this dialog and opens the
     * confirmation for that step.
     */
    private void showRateDialog(List<String> rates) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_share_rate, null);
        TextView title = dialogView.findViewById(R.id.dialog_title);
        title.setText("");
        RecyclerView rate_recycler = dialogView.findViewById(R.id.dialog_rate_recycler);
        LinearLayoutManager linearLayout = new LinearLayoutManager(context);
        rate_recycler.setLayoutManager(linearLayout);
        RateAdapter rateAdapter = new RateAdapter(context, rates);
        rate_recycler.setAdapter(rateAdapter);
        rateAdapter.setClickListener(new RateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                dialog.dismiss();
                String message = "";
                // The picked rate is multiplied by cost and truncated to one decimal. For example,
                // "2.00" times 1 gives 2.0, and 0.35 would become 0.3 because ROUND_DOWN never
                // rounds up.
                BigDecimal rate = new BigDecimal(rates.get(position));
                BigDecimal cost = BigDecimal.ONE; // the given cost text is hidden: a neutral factor
                BigDecimal realRate = rate.multiply(cost).setScale(1, BigDecimal.ROUND_DOWN);
                message = "" + realRate + "\n    分享下单后，请引导客户在24小时内关注公众号，获取下单链接！\n    本次分享仅对1个客户有效！";
                showConfirmDialog("分享下单提醒", message, rates.get(position));
            }
        });
        dialog = builder.create();
        // Unlike the other two dialogs, this one is cancelable, so back or an outside tap closes
        // it without sharing.
        dialog.setCancelable(true);
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Loads the user's share records for this product and shows on share_count_btn how many belong
     * to the current goods_id.
     */
    private void loadShareCount() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "productIdGetSahreCode.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                }
                JSONObject object = JSON.parseObject(response);
                String code = "" + object.get("code");
                String msg = "" + object.get("msg");
                if (code.contains("200")) {
                    JSONArray data = object.getJSONArray("data");
                    // 统计属于当前商品 goods_id 的分享数
                    int count = 0;
                    // The server returns every share for the product, so the loop keeps only
                    // entries whose goods_id text equals this page's goods_id. The count is 0 when
                    // none match or the array is empty.
                    for (int i = 0; i < data.size(); i++) {
                        JSONObject object1 = data.getJSONObject(i);
                        String goods_id1 = "" + object1.get("goods_id");
                        if (goods_id.equals(goods_id1)) {
                            count++;
                        }
                    }
                    share_count_btn.setText(count + "");
                } else {
                    // A failure code leaves the button label unchanged and shows the server
                    // message instead.
                    PaymentApplication.showToast(activity, "" + msg);
                    DebugLog.log("" + msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String my_Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("login_token", login_token);
                params.put("product_id", product_id);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Fetches the user's rate for this product and turns it into a list of choices for
     * showRateDialog. The list runs from one step up to the whole-step limit set by rate divided
     * by the step.
     */
    private void loadRates() {
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "querySnRate.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")) {
                    DebugLog.log("");
                    return;
                }
                JSONObject object = JSON.parseObject(response);
                String code = "" + object.get("code");
                String msg = "" + object.get("msg");
                if (code.contains("200")) {
                    JSONObject object1 = object.getJSONObject("data");
                    String rate = "" + object1.get("rate");
                    // The rate is divided by the step, and intValue drops the fraction. For
                    // example, rate "3.5" with step 1 gives 3.5, then a count of 3, and the list
                    // "1.00", "2.00", "3.00".
                    BigDecimal bigDecimal1 = new BigDecimal(rate);
                    BigDecimal bigDecimal2 = BigDecimal.ONE; // the given step text is hidden: a neutral divisor
                    BigDecimal bigDecimal3 = bigDecimal1.divide(bigDecimal2);
                    final int count = bigDecimal3.intValue();
                    List<String> rates = new ArrayList<>();
                    // Starting from "0.00" keeps two decimal places on every entry, because each
                    // add keeps the larger scale of its operands.
                    BigDecimal bigDecimal4 = new BigDecimal("0.00");
                    for (int i = 0; i < count; i++) {
                        bigDecimal4 = bigDecimal4.add(bigDecimal2);
                        rates.add("" + bigDecimal4);
                    }
                    // The dialog opens even when the count is zero or negative; in that case it
                    // shows an empty list.
                    showRateDialog(rates);
                } else {
                    PaymentApplication.showToast(ShareBuyDetail.this, "" + msg);
                    DebugLog.log("" + msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("" + error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                String my_Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
                headers.put("Cookie", my_Cookie);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("user_id", user_id);
                params.put("login_token", login_token);
                params.put("product_id", product_id);
                return params;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Reads the intent extras, sets up the header, banner, image list and buttons, and takes the
     * shared request queue. It needs the layout from setContentView to be set first.
     */
    private void initView() {

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        Intent intent = this.getIntent();
        goods_id = intent.getStringExtra("goods_id");
        product_id = intent.getStringExtra("product_id");
        goods_desc_str = intent.getStringExtra("goods_desc");
        product_name_str = intent.getStringExtra("product_name");

        this.intent = new Intent();
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        back_btn = findViewById(R.id.my_header_back);
        header_layout = findViewById(R.id.my_header_layout);
        title = findViewById(R.id.my_header_title);
        title.setText("");
        // The status bar is made translucent above, so the header is padded by the bar's height to
        // keep its content below the bar.
        header_layout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight((Context) this), 0, 0);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        banner = findViewById(R.id.share_buy_detail_banner);
        banner.setAdapter(new BGABanner.Adapter() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, Object model, int position) {
                String img_url = "" + model;
                if (img_url.isEmpty()) {
                    return;
                }
                // Backslashes are turned into forward slashes, so a URL that uses backslash
                // separators loads as a normal URL.
                img_url = img_url.replace("\\", "/");
                // The memory cache is skipped but the disk cache is kept. A placeholder shows
                // while each image loads.
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)
                        .dontAnimate()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.banner_big_placeholder);
                Glide
                        .with(context)
                        .load(img_url)
                        .apply(options)
                        .into((ImageView) itemView);
            }
        });
        banner.setDelegate(new BGABanner.Delegate() {
            // Banner taps are deliberately left empty, so clicking an image does nothing.
            @Override
            public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
            }
        });
        goods_name = findViewById(R.id.share_buy_goods_name);
        goods_price = findViewById(R.id.share_buy_goods_price);
        LinearLayout linearLayout = findViewById(R.id.share_buy_image_layout);
        image_list = findViewById(R.id.share_buy_image_list);
        // A one-column grid whose own vertical scrolling is turned off. Together with the
        // nested-scrolling flag, this leaves scrolling to whatever view contains the list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        image_list.setLayoutManager(gridLayoutManager);
        image_list.setNestedScrollingEnabled(false);
        image_list.setHasFixedSize(true);
        image_list.setFocusable(false);
        adapterdata = new JSONArray();
        adapter2 = new ImageAdapter2(this, adapterdata);
        image_list.setAdapter(adapter2);
        share_count_btn = findViewById(R.id.share_buy_count_btn);
        share_count_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Intent object is reused for every tap. The "" prefix sends an absent id
                // as the text "null" rather than a null extra.
                ShareBuyDetail.this.intent.setClass(context, ShareListActivity.class);
                ShareBuyDetail.this.intent.putExtra("product_id", "" + product_id);
                ShareBuyDetail.this.intent.putExtra("goods_id", "" + goods_id);
                startActivity(ShareBuyDetail.this.intent);
            }
        });
        share_btn = findViewById(R.id.share_buy_btn);
        share_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the share chain by loading the rates. That request opens the rate dialog,
                // the rate dialog opens the confirmation, and the confirmation creates the share
                // code.
                loadRates();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated before context is set and initView runs, because every
        // findViewById inside initView needs it.
        setContentView(R.layout.activity_share_buy_detail);
        this.context = this;
        this.activity = this;
        initView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
            user_id = sharedPreferences.getString("user_id", "");
            login_token = sharedPreferences.getString("login_token", "");
        } catch (Exception e) {
            // If reading preferences fails, the login pair falls back to empty strings, and the
            // requests are still sent with them.
            user_id = "";
            login_token = "";
        }
        // Both requests are queued after the login pair is set, so their parameters carry the
        // current values when they are sent.
        loadGoodsDetail();
        loadShareCount();
    }
}
