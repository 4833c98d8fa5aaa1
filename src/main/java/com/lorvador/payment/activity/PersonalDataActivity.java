/*
 * Shows the signed-in user's profile and lets them replace their avatar. On creation it reads the
 * user id and login token from shared preferences, then posts them with a stored cookie to fetch
 * the profile and fill the views. Tapping the avatar requires camera and storage permissions, then
 * offers camera or album. The chosen image goes to cropping, and the cropped file is uploaded as
 * multipart form data and shown in place. One shared Intent and one Toast are reused across clicks
 * and callbacks.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import okhttp3.RequestBody;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import app.log.debug.util.DebugLog;
import lib.media.util.photo.PhotoHelper;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.Glide;

/**
 * @类名 PersonalDataActivity
 * @包名 com.lorvador.payment.activity
 * @类功能说明 个人资料
 */
public class PersonalDataActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Object.toString gives the class name plus a hash, so each instance logs under its own tag.
     */
    private String TAG = this + "";
    // 打开相机相册选择的弹窗
    private Dialog dialog;

    public static String defaultText = "";
    // 图片裁剪源uri
    private Uri sourceUri;
    // 图片裁剪目标uri
    private Uri outputUri;

    private ImageButton backButton;

    private RelativeLayout avatarLayout;    // 头像 区
    private ImageView avatarView;   // 头像

    private TextView nameText;  // 名称
    private TextView phoneText; // 手机
    private TextView bankCardText;  // 银行卡

    private TextView bankNameText;  // 银行名称

    private TextView referrerNameText;  // 推荐人名称
    private TextView referrerPhoneText; // 推荐人手机

    /**
     * Static, so it can be reached without an instance of this activity; it holds whichever view
     * the latest initView call found.
     */
    public static TextView signatureView;   // 电子签名文字
    public static Button signatureButtonPlaceholder;

    private RelativeLayout merchantsLayout;
    private LinearLayout companyLayout; // 公司信息布局
    private TextView companyNameText;   // 公司名称
    private TextView corporateAccountText;  // 对公商户账号
    private TextView bankAddressText;   // 开户支行

    private LinearLayout signatureLayout;   // 签名布局

    private TextView createTimeText;

    private Toast toast;
    private Intent nextIntent;

    private RequestQueue requestQueue;
    private StringRequest request;

    private String userId;
    private String loginToken;
    private String avatarUrl;
    /**
     * Shared by the profile request and the avatar upload; each callback overwrites it on the main
     * thread before reading it.
     */
    private JSONObject responseJson;
    private String referrerId, referrerName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        // initView must run first, because requestUserInfo reads userId, loginToken, requestQueue
        // and the views it assigns.
        initView();
        // 获取用户资料
        requestUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Replaces the Toast before each click, so the upload callbacks show their messages on the
        // Toast made by the most recent click.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Navigation cases break to the shared startActivity below; back, avatar and default
        // return early. Clicks on the signature placeholder button and the referrer name,
        // registered in initView, reach default and do nothing.
        switch (v.getId()) {
            case R.id.iBtn_back:
                overridePendingTransition(R.anim.btn_left, R.anim.btn_right);
                finish();
                return;

            case R.id.Rlt_avatar:
                Log.d(TAG, "**********选择头像照片");
                // 检测 拍照和读写文件的权限
                PermissionX.init(this)
                        .permissions(Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                // allGranted 是否已获得权限
                                if (allGranted == false) {
                                    // 用户没有授予权限 给出提示
                                    toast = Toast.makeText(PersonalDataActivity.this, "", Toast.LENGTH_SHORT);
                                    toast.setText("");
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                } else {
                                    // 显示选择 拍照或相册的弹窗
                                    showPhotoDialog();
                                }
                            }
                        });
                return;

            case R.id.Lyt_signature:
                nextIntent.setClass(PersonalDataActivity.this, SignatureActivity.class);
                // nextIntent is reused, so this extra stays on it and is also carried by later
                // launches such as the merchants screen or the login redirect.
                nextIntent.putExtra("signature", signatureView.getText().toString());    // 把默认的签名文字传过去
                break;

            case R.id.Rlt_merchants:
                nextIntent.setClass(PersonalDataActivity.this, MerchantsDetailActivity.class);
                break;

            default:
                return;
        }

        startActivity(nextIntent);
        overridePendingTransition(R.anim.btn_left, R.anim.btn_right);
    }

    /**
     * 显示选择拍照或者相册的dialog
     */
    private void showPhotoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 获取弹窗布局
        View view = LayoutInflater.from(this).inflate(R.layout.activity_alert_sheet, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_title);
        TextView tvCamera = (TextView) view.findViewById(R.id.tv_camera);
        TextView tvAlbum = (TextView) view.findViewById(R.id.tv_album);
        // 设置弹窗 标题文字
        tvTitle.setText("");

        // 点击弹窗内的 拍照
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 101 and 102 are the request codes onActivityResult uses to tell a camera result
                // from an album result.
                PhotoHelper.takePhoto(PersonalDataActivity.this, 101);
                // The dialog field is read when the click happens, which is after builder.create()
                // below has assigned it.
                dialog.dismiss();
            }
        });
        // 点击弹窗内的 相册
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoHelper.pickPhoto(PersonalDataActivity.this, 102);
                dialog.dismiss();
            }
        });

        dialog = builder.create();
        dialog.setCancelable(true);
        dialog.show();
        // The layout is set after show() because AlertDialog installs its own content while
        // showing and would overwrite a view set earlier.
        dialog.getWindow().setContentView(view);
        // 让弹窗显示在屏幕中部
        dialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 上传图片
     */
    private void uploadAvatar(File file) {
        // Each upload builds a new client; the call runs on OkHttp's worker thread, so every UI
        // change is posted through runOnUiThread.
        OkHttpClient mOkHttpClient = new OkHttpClient();
        RequestBody fileBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        MultipartBody.Builder builder =
                new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // 传递文件
        builder.addFormDataPart("img", file.getName(), fileBody);
        // 传递其他参数的话
        builder.addFormDataPart("user_id", userId);
        builder.addFormDataPart("login_token", loginToken);
        // 创建 请求体
        MultipartBody requestBody = builder.build();

        // 获取 保存在SharedPreferences中的 Cookie
        String my_Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");

        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(PaymentApplication.baseUrl + "user_img.action");
        // 设置 cookie到请求中
        requestBuilder.addHeader("Cookie", my_Cookie);
        requestBuilder.post(requestBody);

        // 发送请求
        mOkHttpClient.newCall(requestBuilder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        toast.setText("上传失败,请重新上传");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_SHORT);
                        toast.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                // A response outside the 2xx range falls through with no toast.
                if (response.isSuccessful()) {

                    // The body is read here on the worker thread, and only the resulting string is
                    // handed to the UI thread.
                    final String jsonResult = "" + response.body().string();
                    Log.e(TAG, "" + jsonResult);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // 接收响应内容
                            responseJson = JSON.parseObject(jsonResult);
                            // Concatenating with an empty string makes a numeric 200 and the
                            // string "200" compare the same way.
                            if ((responseJson.get("code") + "").equals("200")) {
                                toast.setText("" + responseJson.get("msg"));
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                // 保存头像地址
                                avatarUrl = responseJson.get("url") + "";
                            } else {
                                toast.setText("上传失败,请重新上传");
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo flow: 101 (camera) or 102 (album) hands a source Uri to cropping under code 103,
        // and 103 uploads and shows the crop. Any other request code is ignored.
        switch (requestCode) {
            case 101:
                if (data == null) {
                    DebugLog.log("");
                    return;
                }
                // 在data里拿到数据
                Bitmap bitmapCamera = (Bitmap) data.getExtras().get("data");
                // 获取图片来源uri
                sourceUri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmapCamera, null, null));
                String current = System.currentTimeMillis() + "";
                // 创建新文件
                String substring = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                File file = new File(substring, current + "");
                outputUri = Uri.fromFile(file);
                // 截取图片
                PhotoHelper.cropPhoto(PersonalDataActivity.this, 103, sourceUri, outputUri, 300, 300);
                break;
            case 102:
                if (data == null) {
                    DebugLog.log("");
                    return;
                }
                // 获取图片来源uri
                sourceUri = data.getData();
                String current2 = System.currentTimeMillis() + "";
                String substring2 = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
                File file2 = new File(substring2, current2 + "");
                // 创建新文件
                outputUri = Uri.fromFile(file2);
                PhotoHelper.cropPhoto(PersonalDataActivity.this, 103, sourceUri, outputUri, 300, 300);
                break;
            case 103:
                if (data == null) {
                    return;
                }
                try {
                    File file1 = new File(outputUri.getPath());
                    // 上传图片
                    uploadAvatar(file1);
                    // 拿到裁剪后的图片
                    Bitmap bitmapAfter = BitmapFactory.decodeStream(getContentResolver().openInputStream(outputUri));
                    // 显示裁剪后的图片
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.portrait_placeholder);
                    // Shows the local bitmap straight away, without waiting for the server's
                    // answer to the upload.
                    Glide.with(this).load(bitmapAfter).apply(options).into(avatarView);
                } catch (Exception e) {
                    e.printStackTrace();
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                    toast.setText("图片上传失败");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }
    }

    // 初始化视图
    private void initView() {
        nextIntent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        // The Volley queue comes from the application object, so requests outlive nothing beyond
        // what that shared queue holds.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        // 获取登录用户的  用户id 和token
        SharedPreferences sPreferences = getSharedPreferences("lorvador.User", MODE_PRIVATE);
        // Missing keys default to an empty string, and that empty value is sent as-is to both
        // endpoints.
        userId = sPreferences.getString("user_id", "");
        loginToken = sPreferences.getString("login_token", "");

        backButton = (ImageButton) findViewById(R.id.iBtn_back);
        backButton.setOnClickListener(this);
        signatureButtonPlaceholder = (Button) findViewById(R.id.btn_signature_placeholder);
        signatureButtonPlaceholder.setOnClickListener(this);
        avatarLayout = (RelativeLayout) findViewById(R.id.Rlt_avatar);
        avatarLayout.setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        signatureLayout = (LinearLayout) findViewById(R.id.Lyt_signature);
        signatureLayout.setOnClickListener(this);
        nameText = (TextView) findViewById(R.id.tv_name);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        TextView textView = (TextView) findViewById(R.id.txt_merchant_quantity);
        bankCardText = (TextView) findViewById(R.id.tv_bank_card);
        bankNameText = (TextView) findViewById(R.id.tv_bank_name);
        referrerNameText = (TextView) findViewById(R.id.tv_referrer_name);
        referrerNameText.setOnClickListener(this);
        referrerPhoneText = (TextView) findViewById(R.id.tv_referrer_phone);
        signatureView = (TextView) findViewById(R.id.tv_signature);
        merchantsLayout = (RelativeLayout) findViewById(R.id.Rlt_merchants);
        merchantsLayout.setOnClickListener(this);
        companyLayout = (LinearLayout) findViewById(R.id.Lyt_company);  // 公司信息 区
        companyNameText = (TextView) findViewById(R.id.tv_company_name);   // 公司名称
        corporateAccountText = (TextView) findViewById(R.id.tv_corporate_account); // 公司账号
        bankAddressText = (TextView) findViewById(R.id.tv_bank_address);   // 开户支行
        createTimeText = (TextView) findViewById(R.id.tv_create_time); // 开户时间
    }

    // 获取用户个人资料
    private void requestUserInfo() {
        // Volley calls both listeners on the main thread, so the views are updated directly
        // without runOnUiThread.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "userinfo.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // An empty body is only logged and leaves every field blank.
                        if (!response.equals("")) {
                            try {
                                // The response text goes through ConvertUtil.quoteNulls before
                                // fastjson parses it.
                                responseJson = JSON.parseObject(ConvertUtil.quoteNulls(response));
                                // Code 200 fills the views, 401 sends the user to login, and any
                                // other code just logs msg. A parse failure or a missing data
                                // object lands in the catch below.
                                if (("" + responseJson.get("code")).equals("200")) {
                                    JSONObject data = responseJson.getJSONObject("data");
                                    // 把推荐人信息 暂时保存在 全局
                                    referrerId = "168_" + data.get("referrer_id");
                                    referrerName = data.get("referrer_name") + "";

                                    //头像
                                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                                    options.centerCrop().dontAnimate().error(R.color.colorImageLoading).placeholder(R.color.colorImageLoading);
                                    // A value that parses to null becomes the text "null" through
                                    // concatenation. That text is passed to Glide as the image
                                    // address, and the error colour is shown if loading fails.
                                    Glide.with(PersonalDataActivity.this).load(data.get("user_img") + "").apply(options).into(avatarView);
                                    //姓名
                                    if ((data.get("user_name") + "").equals("") || (data.get("user_name") + "").equals("null"))
                                        nameText.setText("");
                                    else
                                        nameText.setText(data.get("user_name") + "");
                                    // 电话
                                    phoneText.setText(data.get("user_phone") + "");
                                    // 注册时间
                                    createTimeText.setText(data.get("create_time") + "");
                                    //银行卡
                                    if ((data.get("bank_card") + "").equals("") || (data.get("bank_card") + "").equals("null")) {
                                        bankCardText.setText("");
                                        bankNameText.setText("");
                                    } else {
                                        bankCardText.setText(data.get("bank_card") + "");
                                        // 银行名称
                                        bankNameText.setText(data.get("bank_name") + "");
                                    }
                                    // 是否是商家
                                    if ((data.get("enterprise_status") + "").equals("2")) {
                                        companyLayout.setVisibility(View.VISIBLE);
                                        // 公司名称
                                        companyNameText.setText(data.get("company_name") + "");
                                        // 对公账户
                                        corporateAccountText.setText(data.get("corporate_account") + "");
                                        // 开户支行
                                        bankAddressText.setText(data.get("bank_address") + "");
                                    } else {
                                        companyLayout.setVisibility(View.GONE);
                                    }
                                    // 推荐人名称
                                    referrerNameText.setText(data.get("referrer_name") + "");
                                    // 推荐人手机
                                    referrerPhoneText.setText(data.get("referrer_phone") + "");

                                } else if (("" + responseJson.get("code")).equals("401")) {
                                    toast.setText("" + responseJson.get("msg"));
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                    // Reuses nextIntent, so any extra left by an earlier signature
                                    // click is passed to LoginActivity as well. The profile screen
                                    // then finishes so that back does not return to it.
                                    nextIntent.setClass(PersonalDataActivity.this, LoginActivity.class);
                                    startActivity(nextIntent);
                                    overridePendingTransition(R.anim.btn_left, R.anim.btn_right);
                                    finish();
                                } else {
                                    Log.e(TAG, responseJson.get("msg") + "");
                                }
                            } catch (Exception e) {
                                Log.e(TAG, "****************获取用户资料 数据格式或程序出错了");
                            }
                        } else {
                            Log.e(TAG, "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "**************** 用户资料 请求api失败 error = " + error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                return map;
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<String, String>();
                // 获取 保存在SharedPreferences中的 Cookie
                String my_Cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE).getString("my_Cookie", "");
                // 设置 cookie到请求中
                params.put("Cookie", my_Cookie);
                return params;
            }
        };
        requestQueue.add(request);
    }
}
