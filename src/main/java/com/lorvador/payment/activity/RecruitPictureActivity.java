/*
 * Shows an operations-center recruitment screen whose content comes from a single authenticated
 * GET request. onCreate sets the layout and status bar, then initViews wires the views, the reused
 * toast and intent, and an adapter over the shared imageUrls array; only after that does
 * loadPictures send the request. A successful reply pads the bottom area and fills imageUrls:
 * exactly one URL is shown as a page in the WebView, and any other count is shown in the picture
 * list. A 401 reply sends the user to the login screen. The customer-service button opens a
 * confirmation dialog, and confirming it launches a WeChat customer-service chat.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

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
import com.lorvador.payment.adapter.VideoAdapter;
import com.lorvador.payment.custom.ConvertUtil;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

//运营中心 界面Activity
public class RecruitPictureActivity extends Activity implements View.OnClickListener {

    /**
     * The default Object toString gives the class name plus an identity hash, so each instance
     * tags its log lines with its own identity.
     */
    private String logTag = this + " Log 输出";

    //上下文
    private RecruitPictureActivity activity;

    //跳转意图
    private Intent intent;

    //提示
    private Toast toast;

    //网络请求
    public static Dialog loadingDialog;//加载loading框

    /**
     * This is the application-wide Volley queue, not one owned by this screen.
     */
    private RequestQueue requestQueue;//请求队列
    /**
     * Kept in a field so the request built in loadPictures stays referenced after it is queued.
     */
    private StringRequest recruitRequest;//请求对象类

    //UI
    private ImageButton backButton;//返回键图片按钮
    /**
     * Used when the reply holds zero or several image URLs.
     */
    private RecyclerView pictureList;//图片列表
    /**
     * Used instead of the list when the reply holds exactly one URL.
     */
    private WebView webView;//WebView组件
    /**
     * Its bottom padding comes from the reply's "bottom" value, in dp.
     */
    private RelativeLayout bottomLayout;//客户 底部区域布局
    private Button customerServiceButton;//客服按钮

    //数据
    private JSONArray imageUrls;//图片url列表
    /**
     * The adapter holds the same imageUrls instance, so loadPictures must clear and refill that
     * array in place; assigning a new array would leave the adapter showing stale data.
     */
    private VideoAdapter adapter;//数据适配器

    //显示申请确认窗口
    private void showConfirmDialog() {
        // The builder only creates an empty AlertDialog; its content is replaced below by the
        // inflated layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(RecruitPictureActivity.this);
        View dialogView = LayoutInflater.from(RecruitPictureActivity.this).inflate(R.layout.customer_confirm_dialog, null);

        // show() runs before setContentView, so the window's content is set on a dialog that is
        // already showing, and the inflated layout replaces the dialog's default content.
        final Dialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setContentView(dialogView);
        dialog.getWindow().setGravity(Gravity.CENTER);

        // These ids must exist in customer_confirm_dialog, or the casts and the setText and
        // listener calls below fail.
        TextView textView = (TextView) dialogView.findViewById(R.id.dialog_product_text);
        Button cancelButton = (Button) dialogView.findViewById(R.id.dialog_cancel);
        Button confirmButton = (Button) dialogView.findViewById(R.id.dialog_confirm);

        //显示文本
        textView.setText("确定申请运营中心？");

        //取消
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //确认
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the WeChat handoff, so it is not left open behind
                // the chat.
                dialog.dismiss();

                //打开客户服务
                openCustomerService();
            }
        });
    }

    //初始化UI界面项
    private void initViews() {
        // One Intent is reused for the login redirect in loadPictures.
        intent = new Intent();

        // A single Toast is reused, and its text, gravity and duration are reset before each show,
        // so a new message replaces the current one instead of queuing another toast.
        toast = Toast.makeText(RecruitPictureActivity.this, "", Toast.LENGTH_SHORT);

        //实例化请求队列
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        // setContentView must have run first, or these lookups return null.
        backButton = (ImageButton) findViewById(R.id.title_back2);
        backButton.setOnClickListener(this);

        pictureList = (RecyclerView) findViewById(R.id.recruit_picture_list);
        webView = (WebView) findViewById(R.id.recruit_web);
        bottomLayout = (RelativeLayout) findViewById(R.id.recruit_vip_layout);
        customerServiceButton = (Button) findViewById(R.id.recruit_cus_ser);
        customerServiceButton.setOnClickListener(this);

        //图片列表设置
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        pictureList.setLayoutManager(layoutManager);
        // Together with the layout manager override, this keeps the list out of nested scrolling.
        pictureList.setNestedScrollingEnabled(false);
        // Declares that adapter changes do not alter the RecyclerView's own size.
        pictureList.setHasFixedSize(true);
        pictureList.setFocusable(false);

        //数据
        imageUrls = new JSONArray();

        // Built over the still-empty imageUrls, which loadPictures later fills in place.
        adapter = new VideoAdapter(RecruitPictureActivity.this, imageUrls, "");
        pictureList.setAdapter(adapter);

        //web
        WebSettings webSetting = webView.getSettings();
        // These settings apply before any page loads. Images load automatically from the start, so
        // the check in onPageFinished only matters if that setting is changed later.
        webSetting.setDefaultTextEncodingName("utf-8");
        webSetting.setSupportZoom(false);//不支持缩放
        webSetting.setLoadsImagesAutomatically(true);//自动加载图片
        webSetting.setUseWideViewPort(true);//设置加载进来的页面自适应手机屏幕
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setAllowFileAccess(true); //设置可以访问文件
        webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSetting.setBuiltInZoomControls(true); //启用内置缩放控件
        webSetting.setSavePassword(true);//设置保存密码
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, and initViews must run before loadPictures,
        // because the response callbacks use toast, intent, adapter and the views.
        setContentView(R.layout.activity_recruit_picture);

        //修改状态栏图标为黑色
        QMUIStatusBarHelper.setStatusBarLightMode(RecruitPictureActivity.this);

        //设置状态栏背景色为白色
        QMUIStatusBarHelper.translucent(RecruitPictureActivity.this);

        //获取上下文
        activity = RecruitPictureActivity.this;

        //获取当前用户信息
        SharedPreferences sharedPreferences = this.getSharedPreferences("lorvador" + ".User", Context.MODE_PRIVATE);
        // 使用getString方法获得value，注意第2个参数是value的默认值
        String userId = sharedPreferences.getString("user_id", "");
        String res_imagePath = sharedPreferences.getString("user_img", "");
        String name = sharedPreferences.getString("user_name", "");
        String mPhone = sharedPreferences.getString("user_phone", "");

        //初始化数据
        initViews();

        //加载图片数据
        loadPictures();
    }

    /**
     * Sends the request and applies the reply on the callback. For a code of "200" the reply's
     * data is used: "bottom" sets the padding and "img_list" fills imageUrls.
     */
    private void loadPictures() {
        //进行http请求
        recruitRequest = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "recruitToFigure.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                //解析返回数据
                if (response.equals("")) {
                    // An empty body is only logged, and the screen keeps whatever it showed
                    // before.
                    Log.e(logTag, "****************运营中心 请求数据返回数据 response = null");
                } else {
                    try {
                        //解析返回数据
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // code is compared as a string. If code is absent, get returns null and
                        // toString throws; the outer catch then logs the error and nothing on
                        // screen changes.
                        if (jsonObject.get("code").toString().equals("200")) {

                            //返回获取data的json数据对象
                            JSONObject jsonObject_data = JSON.parseObject(jsonObject.get("data") + "");

                            //设置底部距离
                            try {
                                // For example, "12.7" becomes 12 after ROUND_DOWN and is then
                                // converted from dp to px. A missing value becomes the string
                                // "null", which BigDecimal rejects; that is caught, and the
                                // padding stays unchanged.
                                String value = jsonObject_data.get("bottom") + "";
                                BigDecimal b = new BigDecimal(value);
                                int bottom = b.setScale(0, BigDecimal.ROUND_DOWN).intValue();
                                int bottomPx = PaymentApplication.dpToPx(activity, bottom);
                                //设置padding
                                bottomLayout.setPadding(0, 0, 0, bottomPx);
                            } catch (Exception e) {
                                Log.e(logTag, "****************运营中心 距离底部单位转换失败");
                            }

                            //清空旧数据
                            imageUrls.clear();

                            //获取返回到列表信息
                            JSONArray jsonArray_videoList = JSON.parseArray(jsonObject_data.get("img_list") + "");

                            //数据压入列表中
                            imageUrls.addAll(jsonArray_videoList);

                            //只有一个地址时用网页显示
                            if (imageUrls.size() == 1) {
                                //设置图片列表隐藏
                                pictureList.setVisibility(View.INVISIBLE);

                                //网页显示
                                webView.setVisibility(View.VISIBLE);

                                //使用webView显示
                                String htmlUrl = imageUrls.get(0) + "";
                                // The element is turned into a string by concatenation and loaded
                                // as a URL. A list of 0 or 3 entries takes the else branch
                                // instead, so an empty list just shows an empty picture list.
                                webView.loadUrl(htmlUrl);

                                //设置不用系统浏览器打开,直接显示在当前Webview
                                webView.setWebViewClient(new WebViewClient() {

                                    @Override
                                    public void onPageFinished(WebView view, String url) {
                                        super.onPageFinished(view, url);

                                        // Images are already enabled in initViews, so this only
                                        // acts if something turned them off in between.
                                        if (!webView.getSettings().getLoadsImagesAutomatically()) {
                                            webView.getSettings().setLoadsImagesAutomatically(true);
                                        }
                                        //在主线程执行
                                        if (loadingDialog != null) {
                                            // This only happens when the shared static
                                            // loadingDialog is non-null. It is dismissed if
                                            // showing, and the WebView is made visible; when it is
                                            // null, nothing here changes.
                                            if (loadingDialog.isShowing()) {
                                                loadingDialog.dismiss();
                                            }
                                            webView.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    @Override
                                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                        // Reloads the link in this same WebView and returns true,
                                        // so navigation stays inside the screen instead of opening
                                        // a browser.
                                        String url = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? request.getUrl().toString() : request.toString();
                                        view.loadUrl(url);
                                        return true;
                                    }

                                    @Override
                                    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                                        super.onReceivedError(view, request, error);
                                        // Errors on subresources such as images or scripts are
                                        // ignored. Only a main-frame failure blanks the page,
                                        // shows a toast and closes the screen.
                                        if (!request.isForMainFrame()) {
                                            return;
                                        }
                                        Log.e(logTag, "****************** 页面加载出错");
                                        //取代错误页面加载
                                        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);

                                        //打印
                                        toast.setText("加载失败");
                                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                                        toast.setDuration(Toast.LENGTH_SHORT);
                                        toast.show();

                                        //关闭当前页面
                                        finish();
                                    }

                                    @Override
                                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { // 证书无效时停止加载
                                        // Any certificate error cancels the load, so the page is
                                        // not shown over a connection with an invalid certificate.
                                        handler.cancel();
                                    }
                                });
                            } else {
                                //图片列表显示
                                pictureList.setVisibility(View.VISIBLE);

                                //设置网页隐藏
                                webView.setVisibility(View.INVISIBLE);

                                //更新表单数据
                                adapter.notifyDataSetChanged();
                                // After the list is refilled, it scrolls back to the first
                                // picture.
                                pictureList.scrollToPosition(0);
                            }
                        } else if (jsonObject.get("code").toString().equals("401")) {

                            //打印
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            //跳转到登录界面
                            intent.setClass(RecruitPictureActivity.this, LoginActivity.class);
                            // Opens the login screen with the shared intent. finish removes this
                            // screen, so going back from login does not return to it.
                            startActivity(intent);
                            overridePendingTransition(R.anim.center_to_left, R.anim.right_to_center);
                            finish();
                        } else {
                            //打印
                            toast.setText(jsonObject.get("msg").toString());
                            // Any other code just shows the server's msg. If msg is missing,
                            // toString throws and the outer catch logs it.
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_SHORT);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // Non-JSON bodies and any missing field end up here; the error is only
                        // logged, and the screen keeps its previous content.
                        Log.e(logTag, "****************运营中心 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures are only logged; the user sees no message.
                Log.e(logTag, "****************运营中心 请求api失败 error = " + error.toString());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Volley calls getHeaders when it sends the request, so the cookie is read at send
                // time. If no cookie is stored, an empty Cookie header is still sent.
                Map<String, String> headers = new HashMap<>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = sharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };

        //加入请求队列
        requestQueue.add(recruitRequest);
    }

    //启动微信客户服务
    private void openCustomerService() {
        // createWXAPI below binds this app id to the returned API object.
        String appid = "YOUR_WECHAT_APP_ID";

        //必须在使用 WXAPIFactory 的方法前调用该函数，将 appid 转换为 IWXAPI 对象：
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, appid);

        // Compares the API level reported by the installed WeChat with a fixed minimum. Below that
        // minimum, a toast is shown and no chat is started.
        if (wxapi.getWXAppSupportAPI() >= 671090490) {
            // The request carries the corp id and the customer-service URL, and sendReq hands it
            // to the WeChat app.
            WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
            req.corpId = "YOUR_CORP_ID"; // 企业ID
            req.url = "https://work.weixin.qq.com/kfid/YOUR_KFID"; // 客服URL
            wxapi.sendReq(req);
        } else {
            PaymentApplication.showToast(this, "您当前微信版本不支持");
        }

    }

    @Override
    public void onClick(View view) {
        // Only the back and customer-service buttons are registered with this listener, and any
        // other id falls through without effect.
        switch (view.getId()) {
            case R.id.title_back2:
                //设置界面切换动画,且关闭当前Activity
                overridePendingTransition(R.anim.center_to_left, R.anim.right_to_center);
                finish();
                break;
            case R.id.recruit_cus_ser:
                // The customer-service chat opens only after the user confirms in the dialog.
                showConfirmDialog();
                break;
        }
    }
}
