/*
 * Shows a carousel of promotional images fetched from the server, each with a QR code drawn on
 * top, and lets the user share the current image to WeChat friends, WeChat Moments or QQ, or save
 * it to the photo gallery. onCreate asks for storage permission, then initViews reads the stored
 * phone number, appends it to qrContent and creates the lists, and then requestShareImages posts
 * to the server. Its response fills bannerData and pads bannerBitmaps with one null per item
 * before handing the data to the banner. BannerHolder.onBind loads each image with Glide, draws
 * the QR code on it with overlayQrCode, and stores the result at the same position in
 * bannerBitmaps. The share button opens showShareDialog only when the bitmap at the pager's
 * current item is present, and every dialog action reads the bitmap at that index.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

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
import com.lorvador.payment.custom.MPermission;
import com.lorvador.payment.custom.QRCodeUtil;
import com.lorvador.payment.wxapi.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for both the back and share buttons itself, and keeps its state in fields that
 * the request, banner and dialog callbacks all share.
 */
public class PromotionActivity extends Activity implements View.OnClickListener {
    private String logTag="PromotionActivity";
    /**
     * Set to this in onCreate so anonymous listeners, where this is the listener, can still reach
     * the activity.
     */
    private PromotionActivity activity;
    private Context context;

    private MZBannerView bannerView;
    /**
     * Index-aligned with bannerData. An entry stays null until its image has loaded and the QR
     * code has been drawn on it.
     */
    private List<Bitmap> bannerBitmaps;
    /**
     * Rebuilt as a fresh copy of bannerBitmaps by each WeChat share and by the save action.
     */
    private List<Bitmap> shareBitmaps;

    /**
     * Server items, each read for its url, size, left and top keys.
     */
    private JSONArray bannerData;
    /**
     * Overwritten by every overlayQrCode call, so it holds the code of the image composed most
     * recently.
     */
    private Bitmap qrBitmap;
    private Button shareButton;
    private BottomSheetDialog shareDialog;

    private Toast toast;
    private RequestQueue requestQueue;
    private StringRequest imageRequest;
    //用户手机号
    private String userPhone;
    //分享二维码的地址
    private String qrContent= PaymentApplication.registerUrl;
    //微信分享的实例
    private IWXAPI wxApi;

    private ImageButton backButton;

    /**
     * qrSize, qrLeft and qrTop are fractions of the background's width or height, not pixel
     * values.
     */
    private Bitmap overlayQrCode(Bitmap bgBitmap,  float qrSize, float qrLeft, float qrTop) {
        int bitmapWidth = bgBitmap.getWidth();
        int bitmapHeight = bgBitmap.getHeight();

        // The float product is turned into a decimal string so BigDecimal can round it up to a
        // whole pixel count. For example, 1080 × 0.25 gives 270.0 and stays 270, while a product
        // of 270.4 becomes 271.
        String s_size="" + (double) (bitmapWidth * qrSize);
        BigDecimal bigDecimal = new BigDecimal(s_size);
//        保留0位小数的BigDecimal对象，并设置舍入模式为BigDecimal.ROUND_UP（向上取整）
        BigDecimal scaledBigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_UP);
        int i_qrSize=scaledBigDecimal.intValue();//小数的整数值 分享图片上的二维码大小

        // A square code of that side length that encodes qrContent, which already ends with the
        // user's phone number.
        qrBitmap = QRCodeUtil.createQRCodeBitmap(qrContent, i_qrSize, i_qrSize);

        // The new bitmap is the same size as the background, which is drawn first so the QR code
        // lands on top of it.
        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        // For example, on a 1080 × 1920 background, left 0.375 and top 0.7 place the code's
        // top-left corner at (405, 1344).
        canvas.drawBitmap(qrBitmap, bitmapWidth * qrLeft, bitmapHeight * qrTop, null);
        return bitmap;
    }

    /**
     * Writes the bitmap under the app's external files dir "img" as share<index>.jpg and returns
     * its path. Any I/O failure returns "" instead, which the QQ action checks for. With PNG the
     * quality argument is ignored.
     */
    private String saveShareImage(Bitmap bitmap,int index){
        Log.e(logTag,"保存图片");
        String fileName = "share" + index + ".jpg";
        File file = new File(getExternalFilesDir( "img"), fileName);
        // Removes an earlier file for the same index first, so each save replaces it.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            return file.getPath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 构造一个用于请求的唯一标识。
     */
    private String buildTransaction(final String type) {
        // A null type gives just the current milliseconds, and "img" gives something like
        // "img1234".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 初始化界面的组件
     */
    private void initViews(){
        // One Toast is reused throughout, and each use resets its text, gravity and duration
        // before showing it.
        toast=Toast.makeText(this,"",Toast.LENGTH_SHORT);
        requestQueue=PaymentApplication.getInstance().getRequestQueue();
        SharedPreferences sp_user = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        String userName = sp_user.getString("user_name", "");
        // Defaults to "", so without a stored phone the QR codes encode only the registration URL.
        userPhone = sp_user.getString("user_phone", "");
        // initViews is called once, from onCreate, so the phone is appended a single time before
        // any QR code is drawn.
        qrContent += userPhone;

        backButton = findViewById(R.id.ibt_promotionBack);
        backButton.setOnClickListener(this);
        ImageView qrImageView = findViewById(R.id.iv_promotionQrCode);

        shareButton = findViewById(R.id.bt_promotionShare);
        shareButton.setOnClickListener(this);
        bannerView = findViewById(R.id.bn_promotionImage);
        // These lists must exist before the server's response arrives, which is why onCreate calls
        // initViews before requestShareImages.
        bannerBitmaps=new ArrayList<>();
        bannerData = new JSONArray();
    }

    /**
     * 选择分享的方式，即分享按钮点击事件的触发后的方法
     * @param currentIndex  需要分享的图片位置
     */
    private void showShareDialog(final int currentIndex) {
        // A new dialog is built on every call and kept in a field so each action's listener can
        // dismiss it.
        shareDialog = new BottomSheetDialog(this);
        View view = LayoutInflater.from(this).inflate(R.layout.share_dialog_layout, null);
        ImageButton cancelButton = view.findViewById(R.id.ibt_dialogCancel);
        LinearLayout shareToWX = view.findViewById(R.id.ll_dialogWechat);
        LinearLayout shareToQQ = view.findViewById(R.id.ll_dialogQQ);
        LinearLayout shareToCircle = view.findViewById(R.id.ll_dialogCircle);
        LinearLayout saveImageButton = view.findViewById(R.id.ll_dialogSave);
        // Shows the save row and hides the link button, so this dialog offers only image sharing
        // and saving.
        saveImageButton.setVisibility(View.VISIBLE);
        Button shareLink = view.findViewById(R.id.bt_dialogLink);
        shareLink.setVisibility(View.GONE);
        //取消分享事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareDialog.dismiss();
            }
        });
        //分享到微信好友的事件
        shareToWX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both WeChat actions lazily create the same wxApi field. The instance made by
                // whichever action runs first is reused by the other, while registerApp runs on
                // every click with this action's id string.
                if (null==wxApi){
                    wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);

                }
                wxApi.registerApp("YOUR_WECHAT_APP_ID");

                shareBitmaps = new ArrayList<>();
                shareBitmaps.addAll(bannerBitmaps);
                Log.i(logTag, "*********************  执行完注册");
                // currentIndex was checked in onClick to point at a loaded, non-null bitmap.
                Bitmap bmp = shareBitmaps.get(currentIndex);
                //初始化WXImageObject和WXMediaMessage对象
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 10, bmp.getHeight() / 10, true);//缩略图压缩成原图的1/10
                Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " + thumbBmp.getByteCount());
                msg.thumbData = MediaUtils.toPngBytes(thumbBmp,true);

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                // This scene sends to a chat. The Moments action below builds the same request
                // with WXSceneTimeline.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.userOpenId = PaymentApplication.wechatId;

                wxApi.sendReq(req);

                shareDialog.dismiss();
            }
        });
        //分享到QQ图片的事件
        shareToQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentApplication.getInstance();
                // The QQ share sends a local file path rather than a bitmap, so the image is
                // written to disk first.
                Tencent tencent = Tencent.createInstance("" + PaymentApplication.qqAppId, context);
                Log.i(logTag, "*********************  执行完注册");
                Bitmap bmp = bannerBitmaps.get(currentIndex);
                String imageLocalUrl = saveShareImage(bmp,currentIndex);
                // When saving fails, the dialog stays open and nothing is sent.
                if (imageLocalUrl.equals("")){
                    Log.i(logTag,"******************  文件保存失败");
                    return;
                }
                //构造QQ图片分享的参数
                final Bundle params = new Bundle();
                params.putString("imageLocalUrl", imageLocalUrl);
                params.putString("appName", "示例应用");
                params.putInt("req_type", 5);
                // Passes the activity field because this runs inside a listener. ShareListener
                // reports the outcome with a toast.
                tencent.shareToQQ(activity, params, new ShareListener());
                shareDialog.dismiss();
            }
        });
        //分享到朋友圈的事件
        shareToCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null==wxApi){
                    wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), PaymentApplication.wechatId, true);

                }
                wxApi.registerApp(PaymentApplication.wechatId);


                shareBitmaps = new ArrayList<>();
                shareBitmaps.addAll(bannerBitmaps);
                Log.i(logTag, "*********************  执行完注册");
                Bitmap bmp = shareBitmaps.get(currentIndex);
                //初始化WXImageObject和WXMediaMessage对象
                WXImageObject imgObj = new WXImageObject(bmp);
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / 10, bmp.getHeight() / 10, true);//缩略图压缩成原图的1/10
                Log.i(logTag, "******************* 缩略图大小  thumbBmp.getByteCount() = " + thumbBmp.getByteCount());
                msg.thumbData = MediaUtils.toPngBytes(thumbBmp,true);

                //构造一个Req
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.userOpenId = PaymentApplication.wechatId;

                wxApi.sendReq(req);

                shareDialog.dismiss();
            }
        });
        //保存到相册的事件
        saveImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestStoragePermission();

                shareBitmaps = new ArrayList<>();
                shareBitmaps.addAll(bannerBitmaps);
                Bitmap bmp = shareBitmaps.get(currentIndex);

                // saveImageToGallery appends ".jpg" again, so index 0 is written as
                // share0.jpg.jpg.
                String imgName="share"+currentIndex+".jpg";
                saveImageToGallery(bmp,imgName);
                shareDialog.dismiss();
            }
        });

        shareDialog.setContentView(view);
        shareDialog.show();
    }
    /**
     *  保存图片到本地
     */
    private void saveImageToGallery(Bitmap bmp,String imgName) {
        // 首先保存图片
        String appDir = Environment.getExternalStorageDirectory() + File.separator
                + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        // Target is DCIM/Camera on shared external storage. An existing file with the same name is
        // deleted and rewritten.
        FileOutputStream fos = null;
        File file = null;//文件
        String absolutePath = null;//绝对路径
        try {
            file = new File(appDir, imgName + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            absolutePath = file.toString();
            fos = new FileOutputStream(absolutePath);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (Exception e) {
            // Write errors are swallowed, so the code below still broadcasts the file and shows
            // the success toast.
            e.getStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // 最后通知图库更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        sendBroadcast(intent);
        toast.setText("图片保存成功");
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

    }
    /**
     * 申请存储权限
     */
    private void requestStoragePermission(){
        // Asks for read and write external storage under request code 100. It is called from
        // onCreate and again by the save action.
        MPermission.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .request();
    }

    /**
     * 从服务器端取得分享的图片数据
     */
    private void requestShareImages(){
        // Volley POST to baseUrl plus queryQrCodeImg.action, sent with the stored cookie from
        // getHeaders.
        imageRequest= new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "queryQrCodeImg.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body is only logged. The banner and bannerBitmaps stay empty, so the
                // share button does nothing.
                if (response.equals("")) {
                    Log.e(logTag,"**************** 获取分享的图片数据 请求数据返回数据 null ");
                    return;
                }
                JSONObject result = JSON.parseObject(response);
                // The code is compared as text, so both a numeric 200 and the string "200" count
                // as success.
                String resultCode = result.get("code").toString();
                if (resultCode.equals("200")) {
                    bannerData.clear();
                    bannerData.addAll(result.getJSONArray("data"));
                    // One null placeholder per item keeps bannerBitmaps the same length as
                    // bannerData, so onBind's set(position, ...) stays in range.
                    for (int i=0;i<result.getJSONArray("data").size();i++){
                        bannerBitmaps.add(null);
                    }
                    bannerView.setPages(bannerData, new MZHolderCreator<BannerHolder>() {
                        @Override
                        public BannerHolder createViewHolder() {
                            return new BannerHolder();
                        }
                    });
                }else{
                    // On any other code, the server's msg text is shown to the user.
                    toast.setText(result.get("msg").toString());
                    toast.setGravity(Gravity.BOTTOM,0,200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures are only logged, and the banner stays empty.
                Log.e(logTag,"**************** 获取分享的图片数据 请求api失败 error = "+error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                // Defaults to "", so without a saved session an empty Cookie header is sent.
                String cookie = preferences.getString("my_Cookie", "");
                headers.put("Cookie", cookie);
                return headers;
            }
        };
        requestQueue.add(imageRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ibt_promotionBack:
                overridePendingTransition(R.anim.go_anim_in,R.anim.go_anim_out);
                finish();
                break;
            case R.id.bt_promotionShare:
                // Logs the pager's current item, which is the index the share flow will use.
                Log.i(logTag,"*************** 当前下标 = "+bannerView.getViewPager().getCurrentItem());
                // The ViewPager's current item is passed as the index into bannerBitmaps. Its
                // image must have loaded first, as every share action reads it.
                if (bannerBitmaps.isEmpty() || bannerBitmaps.get(bannerView.getViewPager().getCurrentItem()) == null) {
                    break;
                }
                showShareDialog(bannerView.getViewPager().getCurrentItem());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: permission first, then initViews to create the queue, toast and
        // lists, then the request whose response uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        context=this;
        activity=this;
        requestStoragePermission();
        initViews();
        requestShareImages();

    }
    /**
     * Banner页面的ViewHolder
     */
    private class BannerHolder implements MZViewHolder<JSONObject> {
        /**
         * Set in createView and then filled by the Glide callback in onBind.
         */
        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            View view = LayoutInflater.from(context).inflate(R.layout.banner_image_layout, null);
            bannerImage = view.findViewById(R.id.banner_image);
            return view;
        }

        @Override
        public void onBind(Context context, final int position, JSONObject bean) {
            // Reads the item from bannerData by position, ignoring the bean argument, and parses a
            // fresh JSONObject from its text.
            final JSONObject item = JSON.parseObject(bannerData.get(position).toString());
            // Loads the url asynchronously, so a slot in bannerBitmaps fills in only after its
            // image arrives. The cast below requires Glide to return a BitmapDrawable.
            Glide.with(PromotionActivity.this)
                    .load(item.getString("url"))
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            Bitmap bgBitmap = ((BitmapDrawable) resource).getBitmap();
                            Bitmap bitmap = overlayQrCode(bgBitmap, item.getFloat("size"), item.getFloat("left"), item.getFloat("top"));

                            bannerImage.setImageBitmap(bitmap);
                            // Stores the composed image, QR code included, so every share action
                            // sends what the banner shows.
                            bannerBitmaps.set(position,bitmap);
                            Log.e(logTag,"************** onBind 查询方法是否执行 position = "+position);
                        }
                    });

        }
    }

    /**
     * 分享到QQ的监听器
     */
    private class ShareListener implements IUiListener {

        /**
         * An error shows no toast.
         */
        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onComplete(Object response) {
            // The reused toast reports the QQ result to the user.
            toast.setText("分享成功");
            toast.setGravity(Gravity.BOTTOM,0,200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onCancel() {
            toast.setText("取消分享");
            toast.setGravity(Gravity.BOTTOM,0,200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }
}
