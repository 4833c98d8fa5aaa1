/*
 * Shows a detail screen built from a JSON string passed in the launch intent, and lets the user
 * share it to WeChat or QQ or save it to local storage. onCreate reads the extra and calls
 * initView, which wires the views and calls loadData. loadData picks one of two displays: a
 * scrolling image/video list, or a WebView showing a single image URL. The share button asks for
 * storage permissions, then builds shotBitmap (a video cover, the single image, or a watermarked
 * long screenshot of the list) plus a small thumbBitmap, and opens a bottom sheet through
 * showShareDialog. The sheet actions read the shared fields shotBitmap, thumbBitmap, videoUrl and
 * shareTitle, and most paths make the share button clickable again when they finish.
 */
package com.lorvador.payment.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.adapter.VideoAdapter;
import com.lorvador.payment.custom.ImageConverterUtil;
import com.lorvador.payment.wxapi.MediaUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import com.bumptech.glide.RequestBuilder;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.bumptech.glide.Glide;

/**
 * 功能：流程详情
 */
public class RegistrationProcessDetailsActivity extends AppCompatActivity implements View.OnClickListener {
    private Intent intent;
    private String logTag = "RegistrationProcessDetailsActivity";       //  调试标志
    private Toast toast;
    private ImageButton backButton;                     //  返回按钮
    private ImageButton shareButton;                    //  分享按钮
    private TextView titleView;                         //  标题
    private NestedScrollView scrollView;                //  内容滚动布局实例
    private RecyclerView recyclerView;                  //  列表布局视图实例
    private IWXAPI wxApi;                               //  微信分享接口实例
    private Tencent tencent;                            //  QQ分享接口实例
    private WebView webView;                            //  网页显示组件实例
    /**
     * Public and static, created in initView and shown until the web page finishes loading; the
     * share actions reuse it as a busy indicator and dismiss it when they finish.
     */
    public static Dialog loadingDialog;                 //  加载对话框实例
    /**
     * Shown while a share bitmap is being produced; showShareDialog dismisses it after opening the
     * sheet, and the single-image load dismisses it on failure.
     */
    public static Dialog captureDialog;                 //  截屏对话框实例
    private BottomSheetDialog shareSheet;               //  弹框对话实例
    /**
     * Kept across share presses: once set, the image branches of onClick reuse it instead of
     * reloading or recapturing.
     */
    private Bitmap shotBitmap;                          //  分享图片
    private Bitmap thumbBitmap;                         //  分享图片缩略图
    private String dataJson = "";                       //  传入的数据
    /**
     * Summed from the scroll view's children just before a long capture and used as the capture
     * bitmap's height.
     */
    private int scrollHeight = 0;                       //  截长屏的总高度
    /**
     * imageUrl is only assigned in the single-image branch of loadData; shareTitle is the JSON
     * title and also feeds share text and saved file names.
     */
    private String imageUrl,shareTitle="";                           //  传入的图片地址
    /**
     * A non-empty value selects the video path in onClick and in every sheet action.
     */
    private String videoUrl ="";                         //  视频播放地址
    /**
     * Filled from the "listimg" array; element 0 serves as the video cover and as the single page
     * URL.
     */
    private JSONArray imageList;                        //  图片集合
    private VideoAdapter imageAdapter;                   //  列表适配器
    private File cachedFile;                            //  缓存文件

    /**
     * Override Method DESC：实现 OnClickListener方法
     */
    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; only the back and share buttons are handled, and
        // any other id falls through to default.
        switch (v.getId()) {
            case R.id.buttonBack:               //  返回按钮
                // Applies the dialog enter/exit animation pair to the screen's closing transition.
                overridePendingTransition(R.anim.xcy_dialog_enter, R.anim.xcy_dialog_exit);
                finish();
                break;
            // Share first obtains storage permissions, because the share and save actions write
            // image and video files to the DCIM/Camera folder.
            case R.id.buttonShare:              //  分享按钮
                //进行内存卡读写权限申请
                PermissionX.init(RegistrationProcessDetailsActivity.this).permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").request(
                        new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                // Runs once PermissionX has a result; a bitmap is only prepared
                                // when both storage permissions are granted, otherwise a toast
                                // asks the user to enable them.
                                if (allGranted) {
                                    // Disabled so a second press cannot start a parallel capture;
                                    // failure paths below and the sheet's close, cancel and action
                                    // handlers make it clickable again.
                                    shareButton.setClickable(false);
                                    // A video share needs a cover picture for the thumbnail, and
                                    // the first list image is used for it.
                                    if (!videoUrl.equals("")) {     //  分享视频，先加载封面图
                                        new AsyncTask<Void, Void, Bitmap>() {
                                            @Override
                                            protected Bitmap doInBackground(Void... params) {
                                                Bitmap bmp = null;
                                                try {
                                                    // Glide's submit().get() blocks until the image is
                                                    // decoded, which is why the fetch sits in
                                                    // doInBackground rather than on the main thread.
                                                    RequestBuilder<Bitmap> bmb = Glide.with(RegistrationProcessDetailsActivity.this).asBitmap();
                                                    bmb.load(imageList.get(0) + "");
                                                    // On any failure bmp stays null, and the share is
                                                    // dropped in onPostExecute.
                                                    bmp = bmb.submit().get();
                                                } catch (Exception e1) {
                                                    e1.printStackTrace();
                                                }
                                                return bmp;
                                            }

                                            @Override
                                            protected void onPostExecute(Bitmap bitmap) {
                                                // No capture dialog is shown in the video branch, so
                                                // failure only re-enables the button.
                                                if (bitmap == null) {
                                                    shareButton.setClickable(true);
                                                    return;
                                                }
                                                shotBitmap = bitmap;
                                                // The thumbnail is derived once here so each sheet
                                                // action can attach it without recomputing.
                                                thumbBitmap = compressThumbnail(shotBitmap);
                                                showShareDialog();
                                            }
                                        }.execute();

                                    } else {        //  分享图片
                                        // GONE means loadData took the single-image branch, so the
                                        // picture is fetched from its URL rather than drawn from
                                        // the screen.
                                        if (scrollView.getVisibility() == View.GONE) {      //  分享单幅图
                                            if (!imageUrl.isEmpty()) {
                                                // Not cancelable, so it stays up until
                                                // showShareDialog or the failure path below
                                                // dismisses it.
                                                captureDialog = new Dialog(RegistrationProcessDetailsActivity.this, R.style.xcy_loading_dialog);
                                                captureDialog.setContentView(R.layout.xcy_dialog_loading);
                                                captureDialog.setCancelable(false);
                                                captureDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                TextView textLoading = (TextView) captureDialog.findViewById(R.id.textLoading);
                                                textLoading.setVisibility(View.VISIBLE);
                                                textLoading.setText("正在截屏");
                                                captureDialog.show();
                                                // A bitmap from an earlier press is reused and only
                                                // its thumbnail is rebuilt.
                                                if (shotBitmap != null) {
                                                    thumbBitmap = compressThumbnail(shotBitmap);
                                                    showShareDialog();
                                                } else {
                                                    new AsyncTask<Void, Void, Bitmap>() {
                                                        @Override
                                                        protected Bitmap doInBackground(Void... params) {
                                                            Bitmap bmp = null;
                                                            try {
                                                                RequestBuilder<Bitmap> bmb = Glide.with(RegistrationProcessDetailsActivity.this).asBitmap();
                                                                // Loads the same URL that the WebView displays.
                                                                bmb.load(imageUrl);
                                                                bmp = bmb.submit().get();
                                                            } catch (Exception e1) {
                                                                e1.printStackTrace();
                                                            }
                                                            return bmp;
                                                        }

                                                        @Override
                                                        protected void onPostExecute(Bitmap bitmap) {
                                                            // On a failed load the capture dialog is closed and
                                                            // the button re-enabled, so the user can try again.
                                                            if (bitmap == null) {
                                                                if (captureDialog != null)
                                                                    captureDialog.dismiss();
                                                                shareButton.setClickable(true);
                                                                return;
                                                            }
                                                            shotBitmap = bitmap;
                                                            thumbBitmap = compressThumbnail(shotBitmap);
                                                            showShareDialog();
                                                        }
                                                    }.execute();
                                                }
                                            } else {
                                                // The single Toast instance is reused; setText
                                                // replaces any message it is currently showing.
                                                toast.setText("获取图片资源失败 urlPath");
                                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                                toast.setDuration(Toast.LENGTH_SHORT);
                                                toast.show();
                                                shareButton.setClickable(true);
                                            }
                                        } else {        //  截取全屏
                                            // Long-screenshot branch for the list display; a
                                            // bitmap captured earlier is reused as-is.
                                            if (shotBitmap == null) {
                                                captureDialog = new Dialog(RegistrationProcessDetailsActivity.this, R.style.xcy_loading_dialog);
                                                captureDialog.setContentView(R.layout.xcy_dialog_loading);
                                                captureDialog.setCancelable(false);
                                                captureDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                                TextView textLoading = (TextView) captureDialog.findViewById(R.id.textLoading);
                                                textLoading.setVisibility(View.VISIBLE);
                                                textLoading.setText("正在截屏");
                                                captureDialog.show();
                                                //  截屏处理
                                                for (int i = 0; i < scrollView.getChildCount(); i++) {
                                                    // NestedScrollView holds only one direct child, so
                                                    // the sum is that child's full content height, not
                                                    // just the visible part.
                                                    scrollHeight += scrollView.getChildAt(i).getHeight();
                                                    // Painting children white keeps transparent areas
                                                    // from coming out black in the RGB_565 capture,
                                                    // which has no alpha channel.
                                                    scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
                                                }
                                                new Thread(new Runnable() {
                                                    public void run() {
                                                        try {
                                                            // The delay gives the main thread time to apply the
                                                            // new backgrounds and show the capture dialog before
                                                            // the view tree is drawn.
                                                            Thread.sleep(500);
                                                        } catch (InterruptedException e) {
                                                            Log.i("耗时操作", e.getMessage());
                                                        }
                                                        // Width comes from the scroll view and height from
                                                        // the summed children, so content scrolled out of
                                                        // sight is included. Example: children 1200 + 3000
                                                        // px tall give a 4200 px bitmap.
                                                        // Drawing the views and building the sheet must
                                                        // happen on the main thread, so they are posted back.
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // RGB_565 takes 2 bytes per pixel, half of
                                                                // ARGB_8888; a 1080 x 4200 capture needs about 9 MB
                                                                // rather than 18 MB.
                                                                Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), scrollHeight, Bitmap.Config.RGB_565);
                                                                Canvas canvas = new Canvas(bitmap);
                                                                scrollView.draw(canvas);
                                                                // addWatermark returns a new ARGB_8888 bitmap, which
                                                                // becomes the image shared and saved.
                                                                shotBitmap = addWatermark(bitmap);
                                                                thumbBitmap = compressThumbnail(shotBitmap);
                                                                showShareDialog();
                                                            }
                                                        });
                                                    }
                                                }).start();
                                            } else {
                                                // Reuses the earlier capture; only the thumbnail is
                                                // regenerated.
                                                thumbBitmap = compressThumbnail(shotBitmap);
                                                showShareDialog();
                                            }
                                        }
                                    }
                                } else
                                    PaymentApplication.showToast(RegistrationProcessDetailsActivity.this, "请开启存储相关权限");
                            }
                        });
                break;
            default:
                break;
        }
    }

    /**
     * Override Method DESC：初始化工作
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration_process_details);
        // Makes the status bar translucent and switches its icons to the dark style for a light
        // background.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        intent = this.getIntent();
        // Must be read before initView, because loadData parses this string and fails without it.
        dataJson = intent.getStringExtra("dataJson");
        initView();
    }

    /**
     * 自定义Method DESC：界面初始化
     */
    private void initView() {
        // The launch intent was already read in onCreate; from here on the field holds an empty
        // Intent.
        intent = new Intent();
        // One Toast is created here and every later message reuses it through setText, gravity and
        // duration calls.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        backButton = (ImageButton) findViewById(R.id.buttonBack);
        backButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.textTitle);
        scrollView = (NestedScrollView) findViewById(R.id.scrollScreen);
        recyclerView = (RecyclerView) findViewById(R.id.imageList);
        recyclerView.setVisibility(View.VISIBLE);
        shareButton.setVisibility(View.VISIBLE);
        // One column with vertical scrolling turned off, so the RecyclerView lays out every row at
        // full height and the outer NestedScrollView does all the scrolling; this is what lets the
        // long capture draw every item.
        GridLayoutManager WrapGridLayoutManager = new GridLayoutManager(RegistrationProcessDetailsActivity.this, 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(WrapGridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        // A large view cache keeps bound item views around instead of recycling them while
        // scrolling the outer view.
        recyclerView.setItemViewCacheSize(600);
        RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(viewPool);
        // Created empty before loadData, which clears and refills it.
        imageList = new JSONArray();
        //  WEB 配置处理
        webView = (WebView) findViewById(R.id.webViewPlayer);
        WebSettings webSettings = webView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8"); //设置编码格式
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setLoadsImagesAutomatically(true);   // 支持自动加载图片
        // Wide viewport together with overview mode scales the loaded page to fit the screen
        // width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAllowFileAccess(true);   //  设置是否允许程序使用本地存储的文件
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);     //  设置网页加载优先级
        webSettings.setBuiltInZoomControls(true);   //  设置显示放大缩小控制
        webSettings.setSavePassword(true);          //  设置是否保存密码
        // loadData starts the page load before the dialog below exists; WebView callbacks arrive
        // on the main thread after this method returns, so onPageFinished finds loadingDialog
        // already set.
        loadData();
        //  加载提示
        loadingDialog = new Dialog(this, R.style.xcy_loading_dialog);
        loadingDialog.setContentView(R.layout.xcy_dialog_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    /**
     * 自定义Method DESC：数据加载处理
     */
    private void loadData() {
        // Expects a JSON object carrying "title", "video_url" and "listimg"; the +"" on the values
        // turns them into strings for the fields.
        JSONObject jsonObject = JSON.parseObject(dataJson);
        shareTitle =  jsonObject.get("title")+"";
        titleView.setText(shareTitle);
        videoUrl = jsonObject.get("video_url")+"";
        imageList.clear();
        imageList.addAll(jsonObject.getJSONArray("listimg"));
        // Chooses the display: more than one image or a non-empty video URL gives the list, e.g.
        // three images with no video gives the list, while one image and no video gives the
        // WebView.
        if (imageList.size() > 1 || !videoUrl.equals("")) {         //  处理简介内容
            scrollView.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            imageAdapter = new VideoAdapter(this, imageList,videoUrl);
            recyclerView.setAdapter(imageAdapter);
            imageAdapter.notifyDataSetChanged();
        } else {                                                            //  处理显示网页内容
            scrollView.setVisibility(View.GONE);
            // Reached only with at most one image and no video; element 0 must exist here.
            imageUrl = imageList.get(0)+"";
            webView.loadUrl(imageUrl);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Loads each navigated URL in this same WebView and returns true, so links
                    // stay inside the screen instead of opening another app.
                    view.loadUrl((Build.VERSION.SDK_INT >= 21) ? request.getUrl().toString() : request.toString());//5.0及以上从请求中取URL
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancelling the handler stops the load when the certificate check fails.
                    handler.cancel();//证书校验失败时中止加载
                }

                @Override
                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Errors from sub-resources such as images or scripts are ignored; only a
                    // main-frame failure closes the screen.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    Log.e(logTag, "****************** 页面加载出错");
                    // Replaces the WebView's error page with an empty document before the toast
                    // and finish.
                    webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//解决某些错误页面
                    toast.setText("加载失败");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    finish();
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // 页面加载完成后确保开启图片自动加载
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                    // The WebView is revealed only when the page has finished loading and the
                    // loading dialog has been closed.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        webView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * 自定义Method DESC：为分享图片平铺水印
     */
    private Bitmap addWatermark(Bitmap source) {
        // The watermark image is stamped in full-width rows down the capture.
        Bitmap logoBmp = BitmapFactory.decodeResource(getResources(), R.mipmap.xcy_path_watermark);
        int w = source.getWidth();
        int h = source.getHeight();
        int logoheight = logoBmp.getHeight();
        // Counts whole logo rows that fit; e.g. h = 4200 and a 500 px logo give 8 rows covering 0
        // to 4000, leaving the last 200 px bare.
        int itemPage = h / logoheight;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The source is drawn first so the logo rows land on top of it.
        canvas.drawBitmap(source, 0, 0, null);
        for (int i = 0; i < itemPage; i++) {        // 按 设定高度逐长横排列打印
            // Every row starts at x = 0; the logo is repeated vertically only, not across the
            // width.
            canvas.drawBitmap(logoBmp, 0, i * logoheight, null);
        }
        return bitmap;
    }

    /**
     * 自定义Method DESC：构建分享弹框
     */
    private void showShareDialog() {
        // A new sheet is built on each call, so its listeners read the current shotBitmap,
        // thumbBitmap and videoUrl.
        shareSheet = new BottomSheetDialog(this);
        View viewSheet = LayoutInflater.from(RegistrationProcessDetailsActivity.this).inflate(R.layout.xcy_view_share_panel, null);
        ImageButton closeItem = (ImageButton) viewSheet.findViewById(R.id.buttonClose);
        LinearLayout weChatItem = (LinearLayout) viewSheet.findViewById(R.id.wechatMessage);
        LinearLayout friendItem = (LinearLayout) viewSheet.findViewById(R.id.qqMessage);
        LinearLayout groupItem = (LinearLayout) viewSheet.findViewById(R.id.wechatGroup);
        LinearLayout albumItem = (LinearLayout) viewSheet.findViewById(R.id.saveToLocal);
        Button cancelItem = (Button) viewSheet.findViewById(R.id.buttonCancel);
        //  关闭事件
        closeItem.setOnClickListener(new View.OnClickListener() {
            // Closing without sharing must re-enable the share button that onClick disabled.
            public void onClick(View v) {
                shareSheet.dismiss();
                shareButton.setClickable(true);
            }
        });
        //  取消事件
        cancelItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                shareButton.setClickable(true);
            }
        });
        //  微信分享
        weChatItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                // The loading dialog doubles as a busy indicator while a share request is
                // prepared.
                loadingDialog.show();
                if (!videoUrl.equals("")) {      //  分享视频
                    if (wxApi == null)
                        wxApi = WXAPIFactory.createWXAPI(RegistrationProcessDetailsActivity.this, "YOUR_WECHAT_APP_ID", true);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    WXVideoObject videoObject = new WXVideoObject();
                    videoObject.videoUrl = videoUrl + "";
                    WXMediaMessage msg = new WXMediaMessage(videoObject);
                    msg.title = "示例应用";
                    msg.description = shareTitle+ "";
                    msg.thumbData = MediaUtils.toPngBytes(thumbBitmap, true);   // 设置视频缩略图
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction id is a type prefix plus the current time in milliseconds.
                    req.transaction = makeUniqueId("video");
                    req.message = msg;
                    // WXSceneSession sends the message to a chat, while the timeline action below
                    // uses WXSceneTimeline.
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    req.userOpenId = PaymentApplication.wechatId;
                    wxApi.sendReq(req);
                    shareButton.setClickable(true);
                    loadingDialog.dismiss();
                } else {                                            //  分享图片
                    // The Runnable runs on the main thread 500 ms later, after the loading dialog
                    // has had a chance to draw; the PNG encode in saveBitmap then runs on that
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (wxApi == null)
                                wxApi = WXAPIFactory.createWXAPI(RegistrationProcessDetailsActivity.this, "YOUR_WECHAT_APP_ID", true);
                            wxApi.registerApp("YOUR_WECHAT_APP_ID");
                            String fileSavePath = saveBitmap(shotBitmap, "WeChat");
                            // saveBitmap returns "" on any write failure. The loading dialog and
                            // the share button are reset before this early return.
                            if (fileSavePath.equals("")) {
                                Log.i(logTag, "******************  文件保存失败");
                                shareButton.setClickable(true);
                                loadingDialog.dismiss();
                                return;
                            }
                            WXImageObject imgObj = new WXImageObject();
                            // The image is shared by file path, while the small thumbnail is
                            // embedded as PNG bytes.
                            imgObj.setImagePath(fileSavePath);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            // thumbBitmap was produced by compressThumbnail before the sheet
                            // opened, so it is already at or under the size limit.
                            Bitmap bitmap = thumbBitmap;
                            Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " + bitmap.getByteCount());
                            msg.thumbData = MediaUtils.toPngBytes(bitmap, true);   // 设置缩略图
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = makeUniqueId("img");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            req.userOpenId = PaymentApplication.wechatId;
                            wxApi.sendReq(req);
                            shareButton.setClickable(true);
                            loadingDialog.dismiss();
                        }
                    }, 500);
                }
            }
        });
        //  QQ分享
        friendItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                loadingDialog.show();
                if (tencent == null)
                    tencent = Tencent.createInstance(""+PaymentApplication.getInstance().qqAppId, RegistrationProcessDetailsActivity.this);
                if (!videoUrl.equals("")) {      //  分享视频
                    // The video share to QQ runs only while cachedFile is null.
                    if(cachedFile==null) {
                        Bundle params = new Bundle();
                        params.putInt("req_type", 1);
                        params.putString("title", "示例应用");
                        params.putString("summary", shareTitle+ "");
                        // targetUrl carries the video URL and imageUrl the cover, which is list
                        // element 0.
                        params.putString("targetUrl", videoUrl + "");
                        params.putString("imageUrl", imageList.get(0) + "");
                        params.putString("appName", "示例应用");
                        tencent.shareToQQ(RegistrationProcessDetailsActivity.this, params, new ShareListener());
                        shareButton.setClickable(true);
                        loadingDialog.dismiss();
                    }
                } else {                    //  分享图片
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            String fileSavePath = saveBitmap(shotBitmap, "QQ");
                            if (fileSavePath.equals("")) {
                                Log.i(logTag, "******************  文件保存失败");
                                shareButton.setClickable(true);
                                loadingDialog.dismiss();
                                return;
                            }
                            Bundle params = new Bundle();
                            // Passes the path of the PNG just written by saveBitmap under the
                            // "imageLocalUrl" key.
                            params.putString("imageLocalUrl", fileSavePath);
                            params.putString("appName", "示例应用");
                            params.putInt("req_type", 5);
                            tencent.shareToQQ(RegistrationProcessDetailsActivity.this, params, new ShareListener());
                            shareButton.setClickable(true);
                            loadingDialog.dismiss();
                        }
                    }, 500);
                }
            }
        });
        //  朋友圈分享
        groupItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                loadingDialog.show();
                if (!videoUrl.equals("")) {      //  分享视频
                    if (wxApi == null)
                        wxApi = WXAPIFactory.createWXAPI(RegistrationProcessDetailsActivity.this, "YOUR_WECHAT_APP_ID", true);
                    wxApi.registerApp("YOUR_WECHAT_APP_ID");
                    WXVideoObject videoObject = new WXVideoObject();
                    videoObject.videoUrl = videoUrl + "";
                    WXMediaMessage msg = new WXMediaMessage(videoObject);
                    msg.title = shareTitle+ "";
                    msg.thumbData = MediaUtils.toPngBytes(thumbBitmap, true);   // 设置视频缩略图
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = makeUniqueId("video");
                    req.message = msg;
                    // WXSceneTimeline posts the message to the timeline rather than to a chat.
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    req.userOpenId = PaymentApplication.wechatId;
                    wxApi.sendReq(req);
                    shareButton.setClickable(true);
                    loadingDialog.dismiss();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (wxApi == null)
                                wxApi = WXAPIFactory.createWXAPI(RegistrationProcessDetailsActivity.this, PaymentApplication.wechatId, true);
                            wxApi.registerApp(PaymentApplication.wechatId);
                            Log.i(logTag, "*********************  执行完注册");
                            String fileSavePath = saveBitmap(shotBitmap, "Friendster");
                            if (fileSavePath.equals("")) {
                                Log.i(logTag, "******************  文件保存失败");
                                shareButton.setClickable(true);
                                loadingDialog.dismiss();
                                return;
                            }
                            WXImageObject imgObj = new WXImageObject();
                            imgObj.setImagePath(fileSavePath);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imgObj;
                            Bitmap bitmap = thumbBitmap;
                            Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " + bitmap.getByteCount());
                            msg.thumbData = MediaUtils.toPngBytes(bitmap, true);   // 设置缩略图
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = makeUniqueId("img");
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            req.userOpenId = PaymentApplication.wechatId;
                            wxApi.sendReq(req);
                            shareButton.setClickable(true);
                            loadingDialog.dismiss();
                        }
                    }, 500);
                }
            }
        });
        //  保存到本地
        albumItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareSheet.dismiss();
                loadingDialog.show();
                if (!videoUrl.equals("")) {      //  保存视频
                    // saveVideo starts its own thread and progress dialog and returns at once, so
                    // the loading dialog is dismissed right away.
                    saveVideo();
                    shareButton.setClickable(true);
                    loadingDialog.dismiss();
                } else {
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            String currentTime = System.currentTimeMillis() + "";
                            // The saved image is named from the title plus the current time in
                            // milliseconds.
                            ImageConverterUtil.bitmapToFile(RegistrationProcessDetailsActivity.this, shotBitmap, shareTitle+ currentTime);
                            shareButton.setClickable(true);
                            loadingDialog.dismiss();
                        }
                    }, 500);
                }
            }
        });
        shareSheet.setContentView(viewSheet);
        // Not cancelable: only the close and cancel buttons or one of the actions dismiss the
        // sheet.
        shareSheet.setCancelable(false);
        shareSheet.show();
        // The capture dialog stays up until the sheet is showing; the field is static and may
        // still hold a dialog from an earlier capture.
        if (captureDialog != null)
            captureDialog.dismiss();
    }

    /**
     * 自定义Method DESC：保存图片
     */
    private String saveBitmap(Bitmap bitmapShot, String prefixPath) {
        Log.e(logTag, "保存图片");
        //获取内置SD卡路径
        String sdCardPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        //图片名字
        String bitName = System.currentTimeMillis() + "";
        // Names the file from the prefix and the time in milliseconds, e.g. "WeChat" plus millis
        // plus ".jpg", inside DCIM/Camera on external storage.
        prefixPath = prefixPath + bitName + ".jpg";
        File file = new File(sdCardPath, prefixPath);
        //文件已存在则删除
        if (file.exists()) {
            // A file with the same name, possible only within the same millisecond, is deleted so
            // the new image replaces it.
            file.delete();
        }
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The bitmap is encoded as PNG into the file.
            bitmapShot.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            // Callers pass this path to the share SDKs.
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    //  QQ分享接口监听器
    private class ShareListener implements IUiListener {
        @Override
        public void onCancel() {
            // Cancel and complete each show a toast from the shared Toast instance.
            toast.setText("取消分享");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
        @Override
        public void onComplete(Object response) {
            toast.setText("分享成功");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
        @Override
        public void onError(UiError e) {

        }
    }

    /**
     * 自定义Method DESC：
     * 生成带时间戳的唯一标识
     */
    private String makeUniqueId(String typePrefix) {
        // A null prefix yields only the millisecond count; "img" yields "img" followed by the
        // millis.
        if (typePrefix == null)
            return String.valueOf(System.currentTimeMillis());
        return typePrefix + System.currentTimeMillis();
    }

    /**
     * 自定义Method DESC：
     * 从URL中获取视频流并保存函数
     */
    private File downloadVideo(final String url, final ProgressDialog pd) throws IOException {
        // Downloads only while external storage is mounted, and returns null otherwise.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL mUrl = new URL(url);    // 创建URL
            HttpURLConnection conn = (HttpURLConnection) mUrl.openConnection();      // 创建链接
            // The connect timeout is 5 * 1000 = 5000 ms.
            conn.setConnectTimeout(5 * 1000);       // 设置超时间为5秒
            // The progress maximum is in kilobytes; an unknown length of -1 gives -1 / 1024 = 0
            // through integer division.
            pd.setMax(conn.getContentLength() / 1024);      // 设置进度条的最大值
            InputStream is = conn.getInputStream();         // 创建输入流
            String sdCard = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            String currTamp = System.currentTimeMillis() + "";
            // The name comes from shareTitle, which is taken from the input JSON and can contain
            // separators such as "../".
            File file = new File(sdCard,shareTitle+currTamp + ".mp4");
            // The canonical-path check keeps the video inside the Camera folder; a name that
            // resolves outside it closes the connection and throws.
            if (!isInsideFolder(new File(sdCard), file)) {
                is.close();
                conn.disconnect();
                throw new IOException("invalid file name: " + file.getName());
            }
            //文件已存在则删除
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream fos = new FileOutputStream(file);      // 创建输出流 取决于file的路径
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total = 0;
            // Copies in 1 KB chunks and reports progress in kilobytes, e.g. 5120 bytes read so far
            // give progress 5.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total += len;
                pd.setProgress(total / 1024);
            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }

    /**
     * 自定义Method DESC：判断文件是否位于指定目录内
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Canonical paths resolve "..", ".", and symbolic links before the prefix comparison.
        String folderPath = folder.getCanonicalPath();
        // The trailing separator stops a sibling such as "Camera2/x.mp4" from matching the prefix
        // "Camera".
        if (!folderPath.endsWith(File.separator)) {
            folderPath = folderPath + File.separator;
        }
        return file.getCanonicalPath().startsWith(folderPath);
    }

    /**
     * 自定义Method DESC：构建保存视频对话框
     */
    private void saveVideo() {
        final ProgressDialog pd;    // 进度条对话框
        pd = new ProgressDialog(RegistrationProcessDetailsActivity.this);
        // A spinner dialog with a fixed message is shown while the download runs.
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage("视频保存中...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The network download runs on its own thread, because Android forbids network I/O on the
        // main thread.
        new Thread() {
            public void run() {
                try {
                    File file = downloadVideo(videoUrl + "", pd);     // 下载视频为MP4文件
                    // The media-scanner broadcast makes the new MP4 appear in gallery apps.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
                    Thread.sleep(1000);
                    pd.dismiss();
                    toast.setText("视频保存成功");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } catch (Exception e) {
                    // Any failure, from download, scan or sleep, is only printed to the log.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 自定义Method DESC：分享缩略图压缩处理
     */
    private Bitmap compressThumbnail(Bitmap bitmap) {
        // The limit is 32 * 1000 = 32,000 bytes of pixel data, not 32 KiB.
        final int OUTPUT_SIZE = 32;         //   缩略图字节数上限（千字节）
        if (bitmap.getByteCount() >= OUTPUT_SIZE * 1000) {
            // Halving both sides cuts the byte count to about a quarter, and the method recurses
            // until it is at or under 32,000; e.g. an ARGB_8888 1080x1920 image goes through
            // 540x960, 270x480, 135x240 and 67x120 (32,160 bytes) to 33x60 (7,920 bytes).
            Bitmap imageCompress = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, true);
            if (imageCompress.getByteCount() > OUTPUT_SIZE * 1000) {
                imageCompress = compressThumbnail(imageCompress);
                Log.e(logTag, "*********** 压缩图片制作缩略图 ");
            }
            return imageCompress;
        }
        return bitmap;
    }
}
