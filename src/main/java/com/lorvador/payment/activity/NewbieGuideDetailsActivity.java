/*
 * Shows a guide page whose title and image list come from a JSON string in the launching intent,
 * and lets the user share the whole page as one image. Tapping share captures the full scrolled
 * content into a bitmap once, tiles a watermark over it, makes a small thumbnail and opens a
 * bottom sheet; the screenshot is kept and reused on later taps. Each sheet target (WeChat chat,
 * WeChat timeline, QQ, local save) writes the screenshot out before passing it on. The share
 * button is disabled on tap, and every way out of the sheet re-enables it while showing and then
 * dismissing the static progress dialog.
 */
package com.lorvador.payment.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class NewbieGuideDetailsActivity extends AppCompatActivity implements View.OnClickListener {  // 新手引导 详细 活动类
    private String logTag = "NewbieGuideDetailsActivity";  //调试日志TAG
    /**
     * Raw JSON from the "dataJson" intent extra; loadData reads a title field and a listimg array
     * from it.
     */
    private String dataJson;  //引导页面的数据
    private Intent intent;
    private ImageButton backButton;  //返回按钮
    private TextView titleText;  //标题
    private NestedScrollView contentScroll;  //滑动视图
    private RecyclerView imageList;  //图片列表
    /**
     * The same instance is handed to the adapter, so loadData fills it in place and then only
     * needs notifyDataSetChanged.
     */
    private JSONArray imageArray;  //图片数组
    private VideoAdapter imageAdapter;  //图片适配器
    private Toast toast;  //弹出框
    private ImageButton shareButton;  //分享按钮
    private com.google.android.material.bottomsheet.BottomSheetDialog shareSheet;  //分享弹窗
    /**
     * Static and public, so every instance of this activity and any other class reach the same
     * dialog; onClick creates and shows it before the capture starts, and showShareSheet dismisses
     * it once the sheet is up.
     */
    public static Dialog captureDialog;   //截图 界面
    /**
     * initView creates and shows it without dismissing it there; each share target then shows it
     * again and dismisses it on every outcome of that target.
     */
    public static Dialog progressDialog;   //等待显示 界面 (分享时间长)
    private com.tencent.tauth.Tencent tencentApi;  //腾讯的API的接口对象
    private IWXAPI wxApi;  //微信Api接口

    /**
     * Watermarked capture of the whole page, built on the first share tap and reused on later
     * taps; it is only assigned in onClick.
     */
    private Bitmap screenshot;  //界面截图
    /**
     * Rebuilt from screenshot on every share tap and sent as the WeChat thumbnail bytes.
     */
    private Bitmap thumbnail;  //缩略图

    /**
     * Set to the page title by loadData; it prefixes the file name used by the save-to-local
     * target.
     */
    private String fileNamePrefix = "";  //分享保存文件的前缀

    /**
     * Running sum of the scroll view's child heights, starting at 0; only the tap that builds the
     * screenshot adds to it, because later taps skip that branch.
     */
    private int captureHeight = 0;  //截图高度

    /**
     * Returns a new ARGB_8888 copy with the watermark resource drawn at x = 0 once per full row of
     * its height, leaving the original unchanged. Example: an original 2500 px high and a
     * watermark 400 px high give line = 2500 / 400 = 6 copies at y = 0, 400, ..., 2000; the bottom
     * 100 px, shorter than one watermark, stays unmarked.
     */
    private Bitmap addWatermark(Bitmap originalBitmap) {  //添加平铺水印
        Bitmap watermarkBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.watermark_center);
        int originalWidth = originalBitmap.getWidth();  //原始图片宽度
        int originalHeight = originalBitmap.getHeight();  //原始图片高度
        int watermarkHeight = watermarkBitmap.getHeight();  //水印高度
        int line = originalHeight / watermarkHeight;  // 行数
        Log.e(logTag, "");
        //创建新图片
        Bitmap newBitmap = Bitmap.createBitmap(originalWidth, originalHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(originalBitmap, 0, 0, null);  //原图画进来

        //循环画水印
        for (int i = 0; i < line; i++) {
            canvas.drawBitmap(watermarkBitmap, 0, i * watermarkHeight, null);  //逐行向下铺
        }
        return newBitmap;
    }

    /**
     * Writes the bitmap as PNG into the app's external files directory "img" as
     * share_<text><title>.jpg and returns its path, or "" if opening or writing fails. Callers
     * treat "" as failure. Any existing file of that name is deleted first, so each target keeps
     * one file per title.
     */
    private String saveBitmapToFile(Bitmap bitmap, String text) { // 将 bitmap 保存到外部存储
        Log.e(logTag, "保存图片");
        String fileName = "share_" + text + titleText.getText().toString() + ".jpg";
        String filePath = "";
        File file = new File(getExternalFilesDir("img"), fileName);
        //如果文件已存在，就覆盖原文件
        if (file.exists()) {
            file.delete();
        }
        //保存图片 到文件
        try {
            FileOutputStream fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            filePath = file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return filePath;
    }

    /**
     * Gives the prefix followed by the current epoch milliseconds, such as "img" plus the millis
     * digits, and is used as the WeChat request transaction id. A null prefix gives the millis
     * alone.
     */
    private String appendTimestamp(String appendStr) { //附加时间戳
        if (appendStr == null) return "" + System.currentTimeMillis();
        return appendStr + System.currentTimeMillis();
    }

    /* 加载初始化数据 */
    private void loadData() {
        // Must run after initView has created imageArray and the adapter. A missing title shows as
        // the text "null" because of the string concatenation. The list is cleared before adding,
        // so repeated calls do not duplicate images.
        JSONObject jsonObject = JSON.parseObject(dataJson);
        String text;
        text = "" + jsonObject.get("title");
        fileNamePrefix = text;  //分享保存文件的前缀
        titleText.setText(text);
        imageArray.clear();
        imageArray.addAll(jsonObject.getJSONArray("listimg"));
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Halves both sides repeatedly until the pixel data is at most 32,000 bytes. Example for an
     * ARGB_8888 capture of 1080x4000 (17,280,000 bytes): 540x2000, 270x1000, 135x500, 67x250
     * (67,000 bytes, still over), then 33x125 (16,500 bytes), where it stops. A bitmap already
     * under 32,000 bytes is returned as is.
     */
    private Bitmap compressThumbnail(Bitmap thumbBitmap) {  // 压缩缩略图
        if (thumbBitmap.getByteCount() >= 32 * 1000) {
            thumbBitmap = Bitmap.createScaledBitmap(thumbBitmap, thumbBitmap.getWidth() / 2, thumbBitmap.getHeight() / 2, true);
            if (thumbBitmap.getByteCount() > 32 * 1000) {
                thumbBitmap = compressThumbnail(thumbBitmap);
                Log.e(logTag, "*********** 压缩图片制作缩略图 ");
            }
        }
        return thumbBitmap;
    }

    /**
     * 分享弹窗：
     * 微信好友、微信朋友圈、QQ好友、保存图片
     */
    private void showShareSheet() {  //显示 分享界面
        // A new sheet and layout are built on every call, and shareSheet is overwritten so the
        // handlers below dismiss the current sheet.
        shareSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View dialog_share = LayoutInflater.from(this).inflate(R.layout.dialog_share, null);  //分享 对话框 布局
        ImageButton closeButton = dialog_share.findViewById(R.id.ibClose);  //关闭
        LinearLayout shareWeChatLayout = dialog_share.findViewById(R.id.llShareWeChat);  //分享微信 布局
        LinearLayout shareQQLayout = dialog_share.findViewById(R.id.llShareQQ);  //分享QQ 布局
        LinearLayout shareFriendsterLayout = dialog_share.findViewById(R.id.llShareFriendster);  //分享朋友圈 布局
        LinearLayout saveLayout = dialog_share.findViewById(R.id.llShareSave);  //保存到 布局
        Button cancelButton = dialog_share.findViewById(R.id.btnCancel);  //取消按钮

        //按钮设置
        closeButton.setOnClickListener(new View.OnClickListener() {  //关闭
            @Override
            public void onClick(View v) {
                // Closing without sharing must re-enable the share button that onClick disabled.
                shareSheet.dismiss();
                shareButton.setClickable(true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {  //取消
            @Override
            public void onClick(View v) {
                shareSheet.dismiss();
                shareButton.setClickable(true);
            }
        });
        shareWeChatLayout.setOnClickListener(new View.OnClickListener() {  //点击 分享微信事件
            @Override
            public void onClick(View v) {
                shareSheet.dismiss();
                // The dialog is shown first and the work is delayed 500 ms on a main-thread
                // Handler, so the dialog can be drawn before the file write blocks the UI thread.
                progressDialog.show();  //显示 打开等待 界面
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The API object is created lazily and then kept, but it is registered
                        // again on every send.
                        if (wxApi == null)
                            wxApi = WXAPIFactory.createWXAPI(NewbieGuideDetailsActivity.this, "YOUR_WECHAT_APP_ID", true);  //微信的API
                        wxApi.registerApp("YOUR_WECHAT_APP_ID");

                        String filePath = "";
                        Bitmap shareBitmap = screenshot;

                        filePath = saveBitmapToFile(shareBitmap, "WeChat");  // 保存到  外部存储 app数据文件
                        // An empty path means saveBitmapToFile failed; the share is dropped, but
                        // the button and dialog are still restored.
                        if (filePath.equals("")) {
                            Log.i(logTag, "******************  文件保存失败");
                            shareButton.setClickable(true);
                            progressDialog.dismiss();
                            return;
                        } else {

                            WXImageObject imageObject = new WXImageObject();
                            // WeChat is given the saved file path for the full image, while the
                            // thumbnail goes inline as bytes.
                            imageObject.setImagePath(filePath);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imageObject;

                            // 设置缩略图
                            Bitmap thumbBmp = thumbnail;
                            Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " + thumbBmp.getByteCount());
                            msg.thumbData = MediaUtils.toPngBytes(thumbBmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = appendTimestamp("img");
                            req.message = msg;
                            // WXSceneSession sends to a chat; the timeline handler below differs
                            // mainly in using WXSceneTimeline.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            req.userOpenId = PaymentApplication.wechatId;
                            wxApi.sendReq(req);

                            // The button is restored as soon as sendReq returns, not after WeChat
                            // reports a result.
                            shareButton.setClickable(true);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);
            }
        });
        shareQQLayout.setOnClickListener(new View.OnClickListener() {  //点击 分享QQ好友
            @Override
            public void onClick(View v) {
                shareSheet.dismiss();
                progressDialog.show();  //显示 打开等待 界面
                // Unlike the WeChat handlers, the QQ API object is created on the click itself,
                // before the delay.
                if (tencentApi == null) {
                    PaymentApplication.getInstance();
                    tencentApi = com.tencent.tauth.Tencent.createInstance(PaymentApplication.qqAppId + "", NewbieGuideDetailsActivity.this);  //腾讯的API
                }
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String filePath = "";
                        Bitmap shareBitmap = screenshot;

                        filePath = saveBitmapToFile(shareBitmap, "QQ");  // 保存到  外部存储 app数据文件
                        if (filePath.equals("")) {
                            Log.i(logTag, "******************  文件保存失败");
                            shareButton.setClickable(true);
                            progressDialog.dismiss();
                            return;
                        } else {
                            Bundle params = new Bundle();
                            params.putString("imageLocalUrl", filePath);  //本地图片路径
                            params.putString("appName", "示例应用");

                            params.putInt("req_type", 5);  //分享类型：单图

                            // The result comes back through ShareListener, which only shows
                            // toasts.
                            tencentApi.shareToQQ(NewbieGuideDetailsActivity.this, params, new ShareListener());  //参数1为Activity实例，参数2为即为要分享的数据。

                            shareButton.setClickable(true);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);
            }
        });
        shareFriendsterLayout.setOnClickListener(new View.OnClickListener() {  //点击 分享朋友圈
            @Override
            public void onClick(View v) {
                shareSheet.dismiss();
                progressDialog.show();  //显示 打开等待 界面
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (wxApi == null)
                            wxApi = WXAPIFactory.createWXAPI(NewbieGuideDetailsActivity.this, PaymentApplication.wechatId, true);  //微信的API
                        wxApi.registerApp(PaymentApplication.wechatId);
                        Log.i(logTag, "*********************  执行完注册");

                        String filePath = "";
                        Bitmap shareBitmap = screenshot;

                        filePath = saveBitmapToFile(shareBitmap, "Friendster");  // 保存到  外部存储 app数据文件
                        if (filePath.equals("")) {
                            Log.i(logTag, "******************  文件保存失败");
                            shareButton.setClickable(true);
                            progressDialog.dismiss();
                            return;
                        } else {

                            WXImageObject imageObject = new WXImageObject();
                            imageObject.setImagePath(filePath);
                            WXMediaMessage msg = new WXMediaMessage();
                            msg.mediaObject = imageObject;

                            // 设置缩略图
                            Bitmap thumbBmp = thumbnail;
                            Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " + thumbBmp.getByteCount());
                            msg.thumbData = MediaUtils.toPngBytes(thumbBmp, true);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = appendTimestamp("img");
                            req.message = msg;
                            // Timeline scene; apart from this, the flow matches the chat handler,
                            // including lazy API creation and thumbnail bytes.
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            req.userOpenId = PaymentApplication.wechatId;
                            wxApi.sendReq(req);

                            shareButton.setClickable(true);
                            progressDialog.dismiss();
                        }
                    }
                }, 500);
            }
        });
        saveLayout.setOnClickListener(new View.OnClickListener() {  //点击 保存到本地
            @Override
            public void onClick(View v) {
                shareSheet.dismiss();
                progressDialog.show();  //显示 打开等待 界面
                android.os.Handler handler = new android.os.Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Only this target asks for storage permissions; the other targets write
                        // under getExternalFilesDir through saveBitmapToFile.
                        PermissionX.init(NewbieGuideDetailsActivity.this)
                                .permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                                .request(new RequestCallback() {
                                    @Override
                                    public void onResult(boolean isAllGranted, List<String> deniedList, List<String> quickDeniedList) {
                                        if (isAllGranted) {
                                            Bitmap shareBitmap = screenshot;
                                            // The current millis make each saved name distinct:
                                            // the page title followed by the millis digits.
                                            String folderName = "" + System.currentTimeMillis();
                                            ImageConverterUtil.bitmapToFile(NewbieGuideDetailsActivity.this, shareBitmap, fileNamePrefix + folderName);
                                            shareButton.setClickable(true);
                                            progressDialog.dismiss();
                                        } else {
                                            PaymentApplication.showToast(NewbieGuideDetailsActivity.this, "请开启存储相关权限");
                                            // 等待框不可取消，拒绝权限时也要关闭
                                            shareButton.setClickable(true);
                                            progressDialog.dismiss();
                                        }
                                    }
                                });
                    }
                }, 500);
            }
        });

        shareSheet.setContentView(dialog_share);
        // The sheet cannot be closed by back press or an outside touch, so it is left only through
        // the handlers above, and each of them re-enables the share button.
        shareSheet.setCancelable(false);  //不可取消
        shareSheet.show();
        // On the first share, captureDialog stayed up during the capture; it is dismissed only
        // once the sheet is showing.
        if (captureDialog != null) {
            captureDialog.dismiss();  //截屏 等待框取消
        }
    }

    private void initView() {
        intent = new Intent();
        // One Toast object is reused by ShareListener, which only changes its text, gravity and
        // duration.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        backButton = (ImageButton) findViewById(R.id.ibBack);  //返回按钮
        backButton.setOnClickListener(this);
        shareButton = (ImageButton) findViewById(R.id.ibShare); //分享按钮
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.VISIBLE);  //设置显示
        titleText = (TextView) findViewById(R.id.tvTitle);  //标题
        contentScroll = (NestedScrollView) findViewById(R.id.svContent);  //内容 滑动视图

        // One column with vertical scrolling turned off, so the outer NestedScrollView does all
        // the scrolling and contentScroll.draw can capture the full list.
        GridLayoutManager manager = new GridLayoutManager(this, 1, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        imageList = findViewById(R.id.rvVideo);
        imageList.setLayoutManager(manager);
        imageList.setNestedScrollingEnabled(false);//禁用 子 RecyclerView 的嵌套 滑动 冲突
        imageList.setHasFixedSize(true);
        imageList.setFocusable(false);//去除 RecyclerView 的 item 的 焦点
        imageList.setItemViewCacheSize(600);
        RecyclerView.RecycledViewPool recycledViewPool = new RecyclerView.RecycledViewPool();
        imageList.setRecycledViewPool(recycledViewPool);

        imageArray = new JSONArray();//图片 路径 地址 列表 数据
        imageAdapter = new VideoAdapter(this, imageArray, "");
        imageList.setAdapter(imageAdapter);

        //初始化加载进来的数据
        loadData();

        progressDialog = new Dialog(this, R.style.LightTheDialog);  //等待打开对话框
        progressDialog.setContentView(R.layout.dialog_request_data);
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 弹窗背景透明
        progressDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:  //点击返回按钮
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
                break;
            case R.id.ibShare:  //点击分享按钮

                // Disabled here and re-enabled by whichever sheet handler ends the share, so
                // repeated taps cannot start a second capture or sheet.
                shareButton.setClickable(false);
                // Only the first tap pays for the capture; later taps reuse screenshot and rebuild
                // only the thumbnail.
                if (screenshot == null) {
                    //弹出显示的 动画对话框
                    captureDialog = new Dialog(this, R.style.LightTheDialog);
                    captureDialog.setContentView(R.layout.dialog_request_data);
                    captureDialog.setCancelable(false);
                    captureDialog.getWindow().setBackgroundDrawableResource(android. R.color.transparent); // 弹窗背景透明
                    TextView requestText = captureDialog.findViewById(R.id.tvRequestText);
                    requestText.setVisibility(View.VISIBLE);
                    requestText.setText("正在截屏");
                    captureDialog.show();

                    // 滑动页面拼图

                    for (int i = 0; i < contentScroll.getChildCount(); i++) //循环 ScrollView 的每一个子布局
                    {
                        // Heights are summed so the bitmap also covers content scrolled off
                        // screen.
                        captureHeight += contentScroll.getChildAt(i).getHeight(); //累加子布局的高度
                        contentScroll.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff")); //设置背景颜色，不然生成的 Bitmap 和 View 背景会不一致
                    }
                    // The wait runs on a worker thread so the UI can draw the dialog and settle
                    // the layout meanwhile; the drawing itself is posted back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500); //给 UI 500ms 时间把当前页面弄好了再进行绘制
                            } catch (InterruptedException e) {
                                Log.e(logTag, "异步操作-耗时操作失败 数据格式或程序出错了");
                            }
                            // RGB_565 has no alpha channel, which is why the children were given a
                            // white background above.
                            //在 UI 主线程中 绘制截图并 显示 分享界面
                            NewbieGuideDetailsActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The size is the scroll view width by the summed child
                                    // height; for example, a width of 1080 and children totaling
                                    // 4000 give a 1080x4000 capture.
                                    Bitmap bitmap = Bitmap.createBitmap(contentScroll.getWidth(), captureHeight, Bitmap.Config.RGB_565);//生成 ScrollView 同等大小的 Bitmap
                                    Canvas canvas = new Canvas(bitmap);// 依附 Bitmap 画出当前页面
                                    contentScroll.draw(canvas);
                                    //添加平铺水印
                                    screenshot = addWatermark(bitmap);

                                    thumbnail = compressThumbnail(screenshot);
                                    showShareSheet();
                                }
                            });
                        }
                    }).start();

                } else {
                    // 压缩 缩略图 并且 显示分享界面
                    thumbnail = compressThumbnail(screenshot);
                    showShareSheet();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newbie_guide_details);

        QMUIStatusBarHelper.setStatusBarLightMode(this);// 设置状态栏浅色
        QMUIStatusBarHelper.translucent(this);// 设置状态栏透明

        // Read before initView, because loadData inside initView parses dataJson.
        intent = getIntent();
        dataJson = intent.getStringExtra("dataJson");
        //初始化 控件及 rv 适配器 等
        initView();
    }

    /**
     * Callback passed to shareToQQ. It reuses the toast built in initView, and onError shows
     * nothing.
     */
    private class ShareListener implements com.tencent.tauth.IUiListener {
        @Override
        public void onComplete(Object o) {
            toast.setText("分享成功");
            toast.setGravity(Gravity.BOTTOM, 0, 200); //弹框的位置
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {

        }

        @Override
        public void onCancel() {
            toast.setText("取消分享");
            toast.setGravity(Gravity.BOTTOM, 0, 200); //弹框的位置
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
