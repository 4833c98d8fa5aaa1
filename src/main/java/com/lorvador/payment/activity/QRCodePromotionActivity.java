/*
 * Shows one promotion picture passed in as JSON, draws a QR code for the user's registration link
 * onto it, and lets the user like the picture or share the finished poster. onCreate reads the
 * intent extras, initView loads the stored user data and wires the buttons, and loadPictureData
 * then fetches the image with Glide and builds the poster through composeQrPoster. Sharing first
 * asks for storage permission and then opens a bottom sheet with WeChat chat, WeChat timeline, QQ
 * and save-to-device targets, which post a download record once they have sent or saved the
 * poster. Like toggles and download records are Volley POSTs that, on a 200 code, update the
 * shared promotionPictures entry at position and set PromotionPictureActivity.selectedIndex.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.lorvador.payment.fragment.PromotionPictureFragment;
import com.lorvador.payment.custom.ImageConverterUtil;
import com.lorvador.payment.custom.QRCodeUtil;
import com.lorvador.payment.wxapi.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.log.debug.util.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener itself, so the close, like and share buttons all route through
 * onClick below.
 */
public class QRCodePromotionActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Self reference used inside anonymous listeners and callbacks, where this would mean the
     * inner object.
     */
    private QRCodePromotionActivity activity;
    private Toast toast;

    private ImageButton closeButton;
    private ImageView pictureView;
    private ImageButton likeButton;
    private ImageButton shareButton;

    /**
     * Created lazily by the first WeChat share and reused by later shares.
     */
    private IWXAPI wxApi;
    private com.google.android.material.bottomsheet.BottomSheetDialog shareDialog;

    /**
     * Raw JSON string from the picture_data extra; loadPictureData reads id, click, colour, url,
     * size, left and top from it.
     */
    private String pictureData;
    private Bitmap qrCodeBitmap;
    /**
     * Null until Glide delivers the image and the poster is composed; all four share targets read
     * their image from this field.
     */
    private Bitmap posterBitmap;
    /**
     * Text form of the QR code colour; it holds "null" when the JSON value is missing or null,
     * which composeQrPoster treats the same as empty.
     */
    private String colour = "";
    /**
     * Starts as the registration URL; initView appends the stored phone, so the encoded text is
     * that URL followed by the phone number.
     */
    private String qrContent = PaymentApplication.registerUrl;

    private String userPhone;
    private String userId;
    /**
     * Picture id as text, sent as the id request parameter and used in saved file names.
     */
    private String pictureId;
    /**
     * Index into PromotionPictureFragment.promotionPictures for the entry shown here; defaults to
     * 0 when the extra is absent.
     */
    private int position;
    /**
     * 0 means not liked and any other value means liked; toggleLike flips it after a successful
     * request.
     */
    private int clicked = 0;

    private RequestQueue requestQueue;
    /**
     * Holds the most recently built request; each new request overwrites it before being queued.
     */
    private StringRequest stringRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_qrcode_promotion_view);
        activity = this;

        // Both extras are read before initView and loadPictureData, which depend on them.
        pictureData = getIntent().getStringExtra("picture_data");
        position = getIntent().getIntExtra("positionInt", 0);

        // initView must run first: it fills qrContent, userId and likeButton, which
        // loadPictureData and the poster build rely on.
        initView();
        loadPictureData();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Creates the reusable toast, takes the shared request queue, reads the stored phone and user
     * id (empty strings when absent) and attaches this activity as click listener.
     */
    private void initView() {
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        //初始化 volley
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        SharedPreferences userPref = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        userPhone = userPref.getString("user_phone", "");
        userId = userPref.getString("user_id", "");
        // With no stored phone the QR code encodes the bare registration URL.
        qrContent += userPhone;

        closeButton = findViewById(R.id.btn_close_qrpromotion);
        closeButton.setOnClickListener(this);

        pictureView = findViewById(R.id.iv_promotion_picture);

        likeButton = findViewById(R.id.btn_like_promotion_picture);
        likeButton.setOnClickListener(this);

        shareButton = findViewById(R.id.btn_share_promotion_picture);
        shareButton.setOnClickListener(this);
    }

    private void loadPictureData() {
        final JSONObject dataJSON = JSON.parseObject(pictureData);

        // Concatenating with an empty string turns a missing id into the text "null" instead of
        // throwing.
        pictureId = "" + dataJSON.get("id");
        // The click flag decides which of the two like icons is shown first.
        clicked = dataJSON.getInteger("click");

        if (clicked == 0) {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_like_img));
        } else {
            likeButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_liked_img));
        }

        colour = "" + dataJSON.getString("colour");

        // Glide.with(this) ties the image load to this activity's lifecycle.
        RequestManager glideRequests = Glide.with(this);
        // The poster is built only after Glide delivers the image. Until then posterBitmap stays
        // null, and the share button does nothing.
        glideRequests.load(dataJSON.getString("url")).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                // The cast expects Glide to deliver a BitmapDrawable.
                Bitmap pictureBitmap = ((BitmapDrawable) resource).getBitmap();
                //生成海报
                Bitmap posterImageBitmap = composeQrPoster(pictureBitmap, dataJSON.getFloat("size"), dataJSON.getFloat("left"), dataJSON.getFloat("top"));
                // Stored before display, so the share button finds the poster as soon as the
                // picture appears.
                posterBitmap = posterImageBitmap;
                pictureView.setImageBitmap(posterImageBitmap);
            }
        });
    }

    /**
     * Draws the background at full size and places a square QR code on it; size, leftRatio and
     * topRatio are fractions of the background's width and height.
     */
    private Bitmap composeQrPoster(Bitmap bgBitmap, float size, float leftRatio, float topRatio) {
        int width = bgBitmap.getWidth();
        int height = bgBitmap.getHeight();

        // QR side length is size times width, rounded up to a whole pixel through BigDecimal; size
        // 0.25 on a 1001 pixel wide image gives 250.25, which becomes 251.
        String scale = (double) (size * width) + "";
        BigDecimal foreSizeBig = new BigDecimal(scale);
        foreSizeBig = foreSizeBig.setScale(0, BigDecimal.ROUND_UP);
        int foreSize = foreSizeBig.intValue();

        // A custom colour gives a QR code in that colour on a transparent background; an empty
        // value, "null" or the default dark value gives the default dark colour on white.
        if (!colour.isEmpty() && !colour.equals("null") && !colour.equals("#FF111111")) {
            qrCodeBitmap = QRCodeUtil.createImage(qrContent, foreSize, foreSize, null, Color.parseColor(colour), Color.TRANSPARENT);
        } else {
            qrCodeBitmap = QRCodeUtil.createImage(qrContent, foreSize, foreSize, null, Color.parseColor("#FF111111"), Color.WHITE);
        }
        // A fresh ARGB_8888 bitmap of the same size is drawn into, so the downloaded background
        // bitmap itself is not changed.
        Bitmap resultBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(resultBitmap);
        canvas.drawBitmap(bgBitmap, 0, 0, null);
        // Offsets are fractions of the background size: leftRatio 0.1 and topRatio 0.7 on a 1000
        // by 2000 image put the QR code's top left corner at (100, 1400).
        canvas.drawBitmap(qrCodeBitmap, (leftRatio * width), (topRatio * height), null);
        return resultBitmap;
    }

    /**
     * Writes the bitmap as a quality 100 JPEG to the root of external storage and returns its
     * path, or shows a toast and returns an empty string if writing fails.
     */
    private String saveBitmap(Bitmap bmp, String prefix) {
        String filePath = "";

        String fileName = "" + System.currentTimeMillis();
        // The name is qqShare, then the prefix, then the current milliseconds; with prefix 42 the
        // file is qqShare42 followed by the timestamp digits and .jpg.
        final File file = new File(Environment.getExternalStorageDirectory() + "/qqShare" + prefix + fileName + ".jpg");

        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

            filePath = "" + file.getPath();

            return filePath;
        } catch (final FileNotFoundException e) {
            e.printStackTrace();
            DebugLog.log("*******************保存bitmap到本地 保存失败: " + e.getMessage() + e);
        } catch (IOException e) {
            e.printStackTrace();
            DebugLog.log("*******************保存bitmap到本地 保存失败: " + e.getMessage() + e);
        }

        // Failure feedback is a long toast near the bottom of the screen.
        toast.setText("图片保存失败");
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();

        // Callers test for this empty string to detect a failed save.
        return "";
    }

    //生成分享唯一标识符
    private String appendTimestamp(String str) {
        // Builds the transaction label for WeChat requests: "img" becomes "img" followed by the
        // current milliseconds, and null becomes just the milliseconds.
        return str == null ? String.valueOf(System.currentTimeMillis()) : (str + System.currentTimeMillis());
    }

    /**
     * Tells the server that the current user downloaded or shared this picture, sending user_id
     * and id together with the saved login cookie.
     */
    private void recordImageDownload() {
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "generalizeImgDownload.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.error("**************** 标记下载 请求数据返回数据 response = null");
                            return;
                        }
                        try {
                            // Every bare null in the body is quoted before parsing. This makes
                            // null values parse as the string "null".
                            JSONObject responseData = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            // Reading code through string concatenation matches both a numeric 200
                            // and a string "200".
                            String code = responseData.get("code") + "";
                            if (code.equals("200")) {
                                // Besides marking the selected index, the download count in the
                                // shared list entry is raised by one, so the list can show it
                                // without reloading.
                                PromotionPictureActivity.selectedIndex = position;
                                int downloadVolume = PromotionPictureFragment.promotionPictures.get(position).getDownload_volume();
                                PromotionPictureFragment.promotionPictures.get(position).setDownload_volume(downloadVolume + 1);
                            }
                        } catch (Exception e) {
                            DebugLog.error("****************标记下载 数据格式或程序出错了");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error("**************** 标记下载 请求api失败 error = " + error.getMessage());
            }
        }) {
            // Sends the cookie saved under my_Cookie; an empty value is sent when none is stored.
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");

                Map<String, String> header = new HashMap<>();
                header.put("Cookie", cookie);
                return header;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> reqParam = new HashMap<>();
                reqParam.put("user_id", userId);
                reqParam.put("id", pictureId);

                return reqParam;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Feedback for the QQ share: toasts on completion and on cancel, while errors show nothing.
     */
    private class ShareListener implements com.tencent.tauth.IUiListener {
        @Override
        public void onComplete(Object object) {
            toast.setText("分享成功");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }

        @Override
        public void onError(com.tencent.tauth.UiError e) {

        }

        @Override
        public void onCancel() {
            toast.setText("取消分享");
            toast.setGravity(Gravity.BOTTOM, 0, 200);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Builds a new bottom sheet on each call with four share targets and two cancel buttons; each
     * target that sends or saves the poster dismisses the sheet and then calls
     * recordImageDownload.
     */
    private void showShareDialog() {
        shareDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(QRCodePromotionActivity.this);
        View shareView = LayoutInflater.from(QRCodePromotionActivity.this).inflate(R.layout.bottom_share_view, null);

        ImageButton cancelBtn = shareView.findViewById(R.id.btn_cancel_share);
        LinearLayout weChatShare = shareView.findViewById(R.id.wechat_share_btn);
        LinearLayout qqShare = shareView.findViewById(R.id.qq_share_btn);
        LinearLayout cirleShare = shareView.findViewById(R.id.cirle_share_btn);
        LinearLayout imgSaveShare = shareView.findViewById(R.id.img_save_share_btn);

        Button cancelBigBtn = shareView.findViewById(R.id.btn_cancel_share_big);

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        cancelBigBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });

        weChatShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The API object is created on the first WeChat share, then registered again
                // before each send.
                if (wxApi == null) {
                    wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
                }
                wxApi.registerApp("YOUR_WECHAT_APP_ID");

                Bitmap bmp = posterBitmap;

                // The message carries the full poster as its image.
                WXImageObject imgObj = new WXImageObject(bmp);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/10, bmp.getHeight()/10, true);
                DebugLog.log("******************* 缩略图大小  thumbBmp.getByteCount() = " + thumbBmp.getByteCount());
                // The thumbnail is a tenth of the poster in each dimension by integer division, so
                // a 1080 by 1920 poster gives a 108 by 192 thumbnail, converted to PNG bytes.
                msg.thumbData = MediaUtils.toPngBytes(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("img");
                req.message = msg;
                // Session scene sends to a chat; the timeline handler below builds the same
                // message but uses a different scene.
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.userOpenId = PaymentApplication.wechatId;
                wxApi.sendReq(req);

                shareDialog.dismiss();

                //背景图下载 标记为已下载
                recordImageDownload();
            }
        });

        qqShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PaymentApplication.getInstance();
                // QQ image sharing takes a local file path, so the poster is written to storage
                // before the share request is built.
                com.tencent.tauth.Tencent tencent = com.tencent.tauth.Tencent.createInstance("" + PaymentApplication.qqAppId, activity);
                DebugLog.log("*********************  执行完注册");

                // If the save fails, the sheet closes and no download is recorded.
                final String localUrl = saveBitmap(posterBitmap, pictureId + "");
                if (localUrl.equals("")) {
                    DebugLog.log("******************  文件保存失败");
                    shareDialog.dismiss();
                    return;
                }

                Bundle params = new Bundle();
                params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, localUrl);
                params.putString(com.tencent.connect.share.QQShare.SHARE_TO_QQ_APP_NAME, "示例应用");
                params.putInt(com.tencent.connect.share.QQShare.SHARE_TO_QQ_KEY_TYPE, com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_IMAGE);

                // ShareListener reports completion or cancel through the shared toast.
                tencent.shareToQQ(QRCodePromotionActivity.this.activity, params,
                        new ShareListener());

                shareDialog.dismiss();

                //背景图下载 标记为已下载
                recordImageDownload();
            }
        });

        cirleShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (wxApi == null) {
                    // Creates the API object with PaymentApplication.wechatId only if none exists
                    // yet; an object created earlier by the chat share is reused as it is.
                    wxApi = WXAPIFactory.createWXAPI(activity, PaymentApplication.wechatId, true);
                }
                wxApi.registerApp(PaymentApplication.wechatId);
                DebugLog.log("*********************  执行完注册");

                Bitmap bmp = posterBitmap;

                WXImageObject imgObj = new WXImageObject(bmp);

                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = imgObj;

                //设置缩略图
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, bmp.getWidth()/10, bmp.getHeight()/10, true);
                msg.thumbData = MediaUtils.toPngBytes(thumbBmp, true);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = appendTimestamp("img");
                req.message = msg;
                // Timeline scene posts to moments instead of a chat.
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.userOpenId = PaymentApplication.wechatId;
                wxApi.sendReq(req);

                shareDialog.dismiss();

                //背景图下载 标记为已下载
                recordImageDownload();
            }
        });

        imgSaveShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Storage permission is requested again here before the file is written through
                // ImageConverterUtil.
                PermissionX.init(activity).permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            Bitmap bmp = posterBitmap;
                            // The file name combines a fixed prefix, the picture id and the
                            // current milliseconds, so repeated saves get different names.
                            String currTimeStamp = System.currentTimeMillis() + "";
                            //保存图片
                            ImageConverterUtil.bitmapToFile(activity, bmp, "推广海报" + pictureId + currTimeStamp);

                            shareDialog.dismiss();

                            //背景图下载 标记为已下载
                            recordImageDownload();
                        } else {
                            // On denial the sheet stays open and nothing is recorded.
                            PaymentApplication.showToast(activity, "请开启存储相关权限");
                        }
                    }
                });
            }
        });

        shareDialog.setContentView(shareView);
        shareDialog.show();
    }

    /**
     * Posts a like or unlike for this picture to the same endpoint either way; the local clicked
     * flag decides which direction is applied when code 200 comes back.
     */
    private void toggleLike(){
        // Replaces the toast made in initView with a new one.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "illumeCancel.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (response.equals("")) {
                            DebugLog.error("**************** 点赞或取消 请求数据返回数据 response = null");
                            return;
                        }
                        try {
                            JSONObject responseData = JSON.parseObject(ConvertUtil.quoteNulls(response));
                            String code = responseData.get("code") + "";
                            if (code.equals("200")) {
                                PromotionPictureActivity.selectedIndex = position;
                                // Direction comes from the local flag, not the response: 0 becomes
                                // 1 and the entry's count rises by one; otherwise the flag returns
                                // to 0 and the count falls by one.
                                if (clicked == 0) {
                                    clicked = 1;
                                    likeButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_liked_img));
                                    PromotionPictureFragment.promotionPictures.get(position).setClick(1);
                                    int clickVolume = PromotionPictureFragment.promotionPictures.get(position).getClick_volume();
                                    PromotionPictureFragment.promotionPictures.get(position).setClick_volume(clickVolume + 1);
                                } else {
                                    clicked = 0;
                                    likeButton.setImageDrawable(getResources().getDrawable(R.drawable.btn_like_img));
                                    PromotionPictureFragment.promotionPictures.get(position).setClick(0);
                                    int clickVolume = PromotionPictureFragment.promotionPictures.get(position).getClick_volume();
                                    PromotionPictureFragment.promotionPictures.get(position).setClick_volume(clickVolume - 1);
                                }
                                // The like button, disabled in onClick, is enabled again after
                                // success, a non-200 code, a parse error or a network error.
                                likeButton.setClickable(true);
                            } else {
                                // A non-200 code shows the server's msg text in the toast.
                                likeButton.setClickable(true);
                                toast.setText("" + responseData.get("msg"));
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } catch (Exception e) {
                            likeButton.setClickable(true);
                            DebugLog.error("****************点赞或取消 数据格式或程序出错了");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                likeButton.setClickable(true);
                DebugLog.error("**************** 点赞或取消 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookie = preferences.getString("my_Cookie", "");

                Map<String, String> header = new HashMap<>();
                header.put("Cookie", cookie);
                return header;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> reqParam = new HashMap<>();
                reqParam.put("user_id", userId);
                reqParam.put("id", pictureId);

                return reqParam;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close_qrpromotion:
                // Close hands result code 10001 with a pass_data extra back to the caller before
                // finishing.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("pass_data", "111");
                QRCodePromotionActivity.this.setResult(10001, returnIntent);
                QRCodePromotionActivity.this.finish();
                break;
            case R.id.btn_like_promotion_picture:
                // Disabling the button until the response arrives keeps a second tap from sending
                // another toggle based on the same clicked value.
                likeButton.setClickable(false);
                toggleLike();
                break;
            case R.id.btn_share_promotion_picture:
                // Share does nothing until the poster exists; once it does, storage permission
                // must be granted before the bottom sheet opens.
                if (posterBitmap == null) {
                    break;
                }
                //申请读写文件权限
                PermissionX.init(activity)
                        .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                                if (allGranted) {
                                    showShareDialog();
                                } else {
                                    PaymentApplication.showToast(activity, "请开启存储相关权限");
                                }
                            }
                        });
                break;
        }
    }
}
