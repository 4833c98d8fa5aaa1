/*
 * Runs the identity card screen for both first-time real-name certification and card updates. On
 * create it binds the views, reads the user id and login token from preferences, starts an async
 * OCR token fetch and asks for camera and storage permissions. Tapping a card image opens the OCR
 * camera, and the result comes back to onActivityResult with code 102. From there recognizeIdCard
 * fills the form, then requestOssTokenAndUpload and uploadImageToOss store the photo and record
 * its URL. Submit needs both URLs and valid fields, then either posts the update or runs
 * judgeIdCard followed by submitAuthResult.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.baiduface.FaceConfig;
import com.lorvador.payment.custom.FileUtil;
import com.lorvador.payment.custom.MPermission;
import com.lorvador.payment.custom.VerifyCardId;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 实名认证
public class CertificationActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Self reference assigned in onCreate; the anonymous listeners and callbacks use it as the
     * Context, because inside them this refers to the listener object.
     */
    private CertificationActivity activity;
    /**
     * Shared navigation Intent created in initView; openIdCardCamera replaces it with a new camera
     * Intent, and the protocol and login branches retarget whichever instance is current with
     * setClass.
     */
    private Intent intent;

    /**
     * Read from the lorvador.User preferences in initView, defaulting to an empty string when
     * absent, and sent as the user_id form field by every submit request.
     */
    private String userId;
    private String loginToken;
    private boolean tokenReady; // 是否刚授权判断
    private String ocrToken; // 识别令牌

    /**
     * Copied from the edit texts only after submit validation passes; Volley calls getParams when
     * it builds the request body, so the request reads these fields at send time.
     */
    private String realName;
    private String cardId; // 身份证号
    /**
     * Holds an empty string until uploadImageToOss succeeds for the front side; submit treats an
     * empty string as "front not scanned yet", and a rescan overwrites it with the new object URL.
     */
    private String frontImageUrl = ""; // 身份证正面照片链接
    /**
     * Same contract as frontImageUrl but for the back side, set when uploadImageToOss is called
     * with type 1.
     */
    private String backImageUrl = ""; // 身份证反面照片链接

    /**
     * Rebuilt with fresh STS credentials on every successful token response in
     * requestOssTokenAndUpload, and used by uploadImageToOss immediately afterwards.
     */
    private OSS oss; // 阿里云的存储
    /**
     * Refreshed from the OCR singleton at every scan tap; a null or empty token stops the camera
     * from opening.
     */
    private AccessToken ocrAccessToken; // ocr的access-token

    /**
     * Taken from the launch extra isUpdated; the mode checks use contains("1"), so a value of "1"
     * and a value of "11" both select card update mode.
     */
    private String updateFlag = ""; // 包含 1 = 证件更新，否则实名认证

    private TextView titleView;

    private ImageButton backButton;
    private ImageButton frontImageButton;
    private ImageButton editNameButton; // 编辑姓名图片
    private ImageButton backImageButton;
    private EditText nameEdit;
    private EditText genderEdit;
    private EditText idNumberEdit;
    private EditText validityEdit; // 有效期
    private Button submitButton;
    /**
     * Hidden in update mode and shown in certification mode by initView.
     */
    private ConstraintLayout uploadLayout;

    private CheckBox protocolCheckBox;
    private TextView protocolView; // 签约协议

    // 网络请求相关
    private RequestQueue requestQueue;
    /**
     * Always points to the most recently built request; every request method overwrites it before
     * adding it to the queue.
     */
    private StringRequest currentRequest;

    /**
     * showProgress replaces this with a new Dialog on every call, and dismissProgress dismisses
     * whichever instance the field holds at that moment.
     */
    private Dialog progressDialog; // 加载动画

    /**
     * Must run after setContentView because it looks up views by id. It also fixes the mode from
     * the launch extra, and that mode decides the title, the upload layout visibility and the
     * submit path.
     */
    private void initView(){
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        this.intent = new Intent();
        this.requestQueue = PaymentApplication.getInstance().getRequestQueue();
        // A missing isUpdated key yields an empty string, which does not contain "1", so the
        // screen falls back to real-name certification mode.
        this.updateFlag = getIntent().getExtras().getString("isUpdated", ""); // 是否更新认证
        SharedPreferences userStorage = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        this.userId = userStorage.getString("user_id", "");
        this.loginToken = userStorage.getString("login_token", "");

        // 标题部分
        this.titleView = (TextView) findViewById(R.id.title);
        this.backButton = (ImageButton) findViewById(R.id.back_button);
        this.backButton.setOnClickListener(this);

        // - 身份证内容上传部分
        this.frontImageButton = (ImageButton) findViewById(R.id.front_image); // 正面
        this.frontImageButton.setOnClickListener(this);
        this.editNameButton = (ImageButton) findViewById(R.id.edit_name);
        this.editNameButton.setOnClickListener(this);
        this.backImageButton = (ImageButton) findViewById(R.id.back_image); // 反面
        this.backImageButton.setOnClickListener(this);
        this.nameEdit = (EditText) findViewById(R.id.et_name);
        this.genderEdit = (EditText) findViewById(R.id.et_gender);
        this.idNumberEdit = (EditText) findViewById(R.id.et_id_number);
        this.validityEdit = (EditText) findViewById(R.id.et_validity);
        this.submitButton = (Button) findViewById(R.id.submit_button);
        this.submitButton.setOnClickListener(this); // 提交
        this.uploadLayout = (ConstraintLayout) findViewById(R.id.upload_layout);

        // - 签约协议部分
        this.protocolCheckBox = (CheckBox) findViewById(R.id.checkbox);
        // Only recolours the submit button. The actual protocol requirement is enforced again at
        // submit time through isChecked.
        this.protocolCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A checked box gives the blue apply background and an unchecked box gives the
                // gray one.
                submitButton.setBackground(isChecked ? getResources().getDrawable(R.drawable.home_apply_btn) : getResources().getDrawable(R.drawable.shape_gray_btnbgd)); // 蓝、灰
            }
        });
        this.protocolView = (TextView) findViewById(R.id.protocol_view);
        this.protocolView.setOnClickListener(this); // 签约协议

        // 区分（是：更新认证 | 不是：实名认证)
        if (this.updateFlag.contains("1")){ // 更新认证
            this.titleView.setText("证件更新");
            this.uploadLayout.setVisibility(View.GONE);
        }else{ // 实名认证
            this.titleView.setText("实名认证");
            this.uploadLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches every registered click by view id: back, front scan, back scan, name edit,
        // submit and protocol.
        switch (v.getId()){
            case R.id.back_button: // 返回
                this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                finish();
                break;
            case R.id.front_image: // 扫描身份证正面
                // Side 0 means the front (portrait) face and side 1 means the back (emblem) face;
                // openIdCardCamera turns these into the OCR camera content type.
                this.openIdCardCamera(0);
                break;
            case R.id.back_image: // 扫描身份证反面
                this.openIdCardCamera(1);
                break;
            case R.id.edit_name: // 编辑姓名
                // The name field becomes editable only after this tap, so the user can correct a
                // name that OCR read wrongly.
                this.nameEdit.setEnabled(true);
                break;
            case R.id.submit_button: // 提交
                String message = "";
                // The name and ID number come from the front-side scan, so an empty value or an ID
                // rejected by VerifyCardId.isValidIdNo also asks the user to rescan the front. For
                // example, an empty ID number shows the portrait-side prompt before any image URL
                // is checked.
                if (this.nameEdit.getText().toString().isEmpty() || this.idNumberEdit.getText().toString().isEmpty() || !VerifyCardId.isValidIdNo(this.idNumberEdit.getText().toString())){
                    message = "请先扫描身份证人像面";
                    PaymentApplication.showToast(this.activity, message);
                }else if (this.frontImageUrl.equals("")){
                    message = "请先扫描身份证人像面";
                    PaymentApplication.showToast(this.activity, message);
                } else if (this.validityEdit.getText().toString().isEmpty() || this.backImageUrl.equals("")) {
                    message = "请先扫描身份证国徽面";
                    PaymentApplication.showToast(this.activity, message);
                } else {
                    // Update mode goes straight to submitIdCardUpdate without requiring the
                    // protocol checkbox.
                    if(this.updateFlag.contains("1")){ // 证件更新
                        this.showProgress("证件更新中...");
                        this.realName = this.nameEdit.getText() + "";
                        this.cardId = this.idNumberEdit.getText() + "";
                        this.submitIdCardUpdate();
                    }else{ // 实名认证 && 存在是否签约
                        // Certification mode needs the protocol checkbox ticked; otherwise it only
                        // shows a toast and sends nothing.
                        if (this.protocolCheckBox.isChecked()){
                            // 实名认证API
                            this.showProgress("提交实名认证中...");
                            this.realName = this.nameEdit.getText().toString();
                            this.cardId = this.idNumberEdit.getText().toString();
                            // judgeIdCard dismisses the progress dialog and then chains to
                            // submitAuthResult with "2" or "0" depending on the server's verdict.
                            this.judgeIdCard(); // 先校验身份证，再提交认证结果
                        }else{
                            message = "请勾选实名认证协议";
                            PaymentApplication.showToast(this.activity, message);
                        }
                    }
                }
                break;
            case R.id.protocol_view: // 签约协议
                // Opens the protocol page with type "2", the value the existing comment identifies
                // as the real-name certification agreement.
                this.intent.setClass(this, RegisterProtocolActivity.class);
                this.intent.putExtra("type", "2"); // 实名认证协议
                startActivity(this.intent);
                this.overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView looks up views by id. The
        // token fetch in initAkSkToken is asynchronous, so the token may still be missing when the
        // user first taps a scan button; openIdCardCamera handles that case.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certification);
        this.activity = this;
        this.initView();
        this.initAkSkToken();
        this.requestCameraPermissions(); // 摄像头请求权限
    }

    /**
     * 拍照返回后显示图片并识别
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The progress dialog is shown for every returned result, and the else branch dismisses it
        // again for a cancelled or foreign result.
        super.onActivityResult(requestCode, resultCode, data);
        this.showProgress("识别中"); // 显示加载动画

        // 识别成功回调
        if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null){
            String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE); // 调用本地方法识别回调
            // 本地文件路径
            String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            if (!TextUtils.isEmpty(contentType)) {
                String cardStatus = "";
                // The returned content type decides which button shows the preview and which side
                // string, "front" or "back", goes to the OCR request and later to the upload
                // index.
                if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)){ // 正面
                    // bitmap位图
                    Bitmap defaultBitmap = BitmapFactory.decodeFile(filePath);
                    RequestManager requests = Glide.with(this.activity);
                    requests.load(defaultBitmap).centerCrop().placeholder(R.drawable.help_placeholder).into(this.frontImageButton); // 显示本地身份证正面照
                    cardStatus = "front";
                }else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)){ // 反面
                    // bitmap位图
                    Bitmap defaultBitmap = BitmapFactory.decodeFile(filePath);
                    RequestManager requests = Glide.with(this.activity);
                    requests.load(defaultBitmap).centerCrop().placeholder(R.drawable.help_placeholder).into(this.backImageButton); // 显示本地身份证反面照
                    cardStatus = "back";
                }else{
                    return;
                }
                // Recognition keeps the progress dialog open; it is dismissed at the end of the
                // upload chain or on any failure along the way.
                recognizeIdCard(cardStatus, filePath); // 识别动作
            }
        }else{
            this.dismissProgress();
        }
    }

    /**
     * 摄像头
     */
    private void requestCameraPermissions() {
        // Asks for storage and camera permissions up front with request code 100. openIdCardCamera
        // asks again through PermissionX before every scan, so opening the camera depends on that
        // later request's result, not on this one.
        MPermission.with(this)
                .addRequestCode(100)
                .permissions(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                )
                .request();
    }

    /**
     * License方式获取token
     */
    private void initLicenseToken(){
        // Fallback token request started by openIdCardCamera when no token is available. It does
        // not reopen the camera, so the user has to tap again; openIdCardCamera re-reads the token
        // from the OCR singleton each time.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                result.getAccessToken();
                tokenReady = true; // 更新
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                DebugLog.log("licence方式获取token失败 error = " + error);
                PaymentApplication.showToast(activity, "获取鉴权失败");
            }
        }, getApplicationContext());
    }
    // AK， SK方式获取token
    private void initAkSkToken(){
        // Starts the OCR token request with the API key and secret from FaceConfig; on failure it
        // logs the error and shows a toast, leaving the token unset.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                ocrToken = token;
                tokenReady = true;
            }
            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                DebugLog.log("AK，SK方式获取token失败 error = " + error);
                PaymentApplication.showToast(activity, "获取鉴权失败");
            }
        }, getApplicationContext(),  FaceConfig.apiKey, FaceConfig.secretKey);
    }

    /**
     * @param side 0 正面 - 1 反面
     */
    private void openIdCardCamera(final int side){
        // 申请权限
        this.ocrAccessToken = OCR.getInstance(this).getAccessToken(); // 每次重新赋值
        PermissionX.init(this.activity)
                .permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> granted, List<String> deniedForever) {
                // All three permissions must be granted; a partial grant falls through to the
                // permission toast.
                if (allGranted){
                    if (side == 0){
                        // 判断token是否已生成
                        if (ocrAccessToken ==  null || TextUtils.isEmpty(ocrAccessToken.getAccessToken())){
                            PaymentApplication.showToast(activity, "OCR token 正在拉取，请稍后再试");
                            initLicenseToken(); // 没有再次授权
                            return;
                        }else{
                            // 跳ui
                            intent = new Intent(activity, CameraActivity.class);
                            // The camera writes its photo to this path, and onActivityResult reads
                            // it back from the path given by FileUtil.getSaveFile.
                            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                            // Passes the OCR license as the native token and switches native mode
                            // on through KEY_NATIVE_ENABLE for the camera activity.
                            intent.putExtra(CameraActivity.KEY_NATIVE_TOKEN, OCR.getInstance(activity).getLicense()); // 调用本地方法
                            intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                            // Request code 102 must match the check in onActivityResult, or the
                            // result is treated as foreign and ignored.
                            startActivityForResult(intent, 102);
                        }
                    }else{
                        // 判断token是否已生成
                        if (ocrAccessToken ==  null || TextUtils.isEmpty(ocrAccessToken.getAccessToken())){
                            PaymentApplication.showToast(activity, "OCR token 正在拉取，请稍后再试");
                            initLicenseToken(); // 没有再次授权
                            return;
                        }else{
                            // 跳ui
                            intent = new Intent(activity, CameraActivity.class);
                            intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                            // This branch is identical to the front branch except that it requests
                            // the back content type.
                            intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                            intent.putExtra(CameraActivity.KEY_NATIVE_TOKEN, OCR.getInstance(activity).getLicense()); // 调用本地方法
                            intent.putExtra(CameraActivity.KEY_NATIVE_ENABLE, true);
                            startActivityForResult(intent, 102);
                        }
                    }
                }else{
                    PaymentApplication.showToast(activity, "请开启相机等相关权限");
                }
            }
        });
    }

    /**
     * 身份证识别：正面、 反面
     * @param cardStatus 识别状态 front = 正面  ｜ back = 反面
     * @param filePath 图片路径
     */
    private void recognizeIdCard( final String cardStatus, String filePath){
        // 通用文字识别参数
        IDCardParams idCardParams = new IDCardParams();
        // The side string, "front" or "back", tells the OCR request which face to read; direction
        // detection is turned on so a rotated card can still be recognised.
        idCardParams.setImageFile(new File(filePath));
        idCardParams.setIdCardSide(cardStatus); // 设置身份证正反面
        idCardParams.setDetectDirection(true); // 检测朝向
        // 开始识别
        OCR.getInstance(this).recognizeIDCard(idCardParams, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null result only closes the dialog, leaving the form and both image URLs
                // unchanged.
                if (result != null){
                    WordSimple cardIdWordSimple = result.getIdNumber(); // 身份证号
                    WordSimple nameWordSimple = result.getName(); // 姓名
                    WordSimple genderWordSimple = result.getGender(); // 性别
                    WordSimple signWordSimple = result.getSignDate(); // 签发日期
                    WordSimple expiryWordSimple = result.getExpiryDate(); // 失效日期
                    // 结果重新赋值
                    if (nameWordSimple != null){
                        String nameStr = nameWordSimple.getWords().replaceAll(" ", "");
                        nameEdit.setText(nameStr);
                    }
                    if (genderWordSimple != null){
                        String genderStr = genderWordSimple.getWords().replaceAll(" ", "");
                        genderEdit.setText(genderStr);
                    }
                    if (cardIdWordSimple != null){
                        String cardIdStr = cardIdWordSimple.getWords().replaceAll(" ", "");
                        idNumberEdit.setText(cardIdStr);
                    }
                    // Expiry starts as the long-term text, so an expiry containing that text keeps
                    // it; a null expiry becomes empty, and that empty value blocks the validity
                    // update below.
                    String signStr = ""; // 签发日期
                    String expiryStr = "长期"; // 失效日期
                    if (signWordSimple != null){
                        String signDate = signWordSimple.getWords();
                        // Dates of 8 or more characters get dots inserted after the year and the
                        // month, for example 20150301 becomes 2015.03.01; substring(6) takes
                        // everything after the month, and shorter input becomes an empty string.
                        signStr = signDate.length() >= 8 ? signDate.substring(0, 4) + "." + signDate.substring(4, 6) + "." + signDate.substring(6) : "";
                    }
                    if (expiryWordSimple != null){
                        String expiryDate = expiryWordSimple.getWords();
                        if (expiryDate.indexOf("长期") == -1){
                            expiryStr = expiryDate.length() >= 8 ? expiryDate.substring(0, 4) + "." + expiryDate.substring(4, 6) + "." + expiryDate.substring(6) : "";
                        }
                    }else{
                        expiryStr = "";
                    }
                    // Validity is written only when both dates are non-empty. For example,
                    // 20150301 and 20350301 become 2015.03.01~2035.03.01, while a long-term expiry
                    // gives 2015.03.01~ followed by the long-term text. Otherwise the field keeps
                    // its previous content.
                    if (!signStr.isEmpty() && !expiryStr.isEmpty()){
                        String validityStr = (signStr + "~" + expiryStr).replaceAll(" ", "");
                        validityEdit.setText(validityStr);
                    }

                    // 判断按钮是否可点击
                    if (!nameEdit.getText().toString().isEmpty() && !genderEdit.getText().toString().isEmpty() && !idNumberEdit.getText().toString().isEmpty() && !validityEdit.getText().toString().isEmpty()){
                        submitButton.setBackground(getResources().getDrawable(R.drawable.home_apply_btn)); // 蓝色
                    }

                    // 图片上传OSS
                    String timeStampStr = System.currentTimeMillis() + "";
                    if (cardStatus.equals("front")){
                        // Index 0 makes the upload fill frontImageUrl and index 1 fills
                        // backImageUrl.
                        requestOssTokenAndUpload(userId + timeStampStr + ".jpg", filePath, 0); // 用户ID + 时间戳 + .jpg
                    }else if(cardStatus.equals("back")){
                        timeStampStr = System.currentTimeMillis() + "";
                        requestOssTokenAndUpload(userId + timeStampStr + ".jpg", filePath, 1); // 用户ID + 时间戳 + .jpg
                    }else{
                        dismissProgress();
                    }
                }
                else{
                    dismissProgress();
                }
            }
            @Override
            public void onError(OCRError error) {
                // An OCR failure only closes the dialog and logs the message, so no image URL is
                // recorded and submit keeps prompting for a scan.
                dismissProgress();
                DebugLog.log("识别结果 error.getMessage() = " + error.getMessage());
            }
        });
    }

    /**
     * 请求阿里云Token然后上传图片
     * @param fileName 文件名
     * @param filePath 本地文件路径
     * @param side 0 正面 - 1 反面
     */
    private void requestOssTokenAndUpload(final String fileName, final String filePath, final int side){
        String url = "https://api.example/new-alliance/ossToken";
        // GET request for temporary storage credentials. The same session cookie header as the
        // other requests is added in getHeaders below.
        currentRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response == null){
                    dismissProgress();
                    PaymentApplication.showToast(activity, "鉴权失败");
                    DebugLog.log("*ossToken验证 数据获取失败: data = null");
                }else{
                    JSONObject ossTokenObject = JSON.parseObject(response);
                    // Concatenating with an empty string turns a missing StatusCode into the text
                    // "null", which fails the contains check and falls into the failure branch.
                    String statusCode = ossTokenObject.get("StatusCode") + "";
                    if ( statusCode.contains("200") ){
                        String accessKeyId = ossTokenObject.get("AccessKeyId") + "";
                        String accessKeySecret = ossTokenObject.get("AccessKeySecret") + "";
                        String securityToken = ossTokenObject.get("SecurityToken") + "";
                        String expiration = ossTokenObject.get("Expiration") + ""; // token 到期字段

                        // 初始化阿里云
                        String endpoint = "https://oss-cn-shenzhen.aliyuncs.com";
                        // Builds a fresh client from the returned STS key id, secret and security
                        // token for each upload, so every upload uses the credentials from its own
                        // token response.
                        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken);
                        ClientConfiguration conf = new ClientConfiguration();
                        // Connect and socket timeouts are 15 * 1000 ms, which is 15 seconds each;
                        // requests are capped at 5 concurrent with at most 2 retries.
                        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
                        conf.setSocketTimeout(15 * 1000); // socket超时15秒
                        conf.setMaxConcurrentRequest(5); // 最大并发请求数5个
                        conf.setMaxErrorRetry(2); // 失败后最大重试2次
                        OSSLog.enableLog(); // 开启日志
                        oss = new OSSClient(getApplicationContext(), endpoint, credentialProvider, conf);

                        // 请求验证通过上传文件
                        uploadImageToOss(fileName, filePath, side);
                    }else{
                        dismissProgress();
                        DebugLog.log("ossToken验证 ossToken验证失败");
                        PaymentApplication.showToast(activity, "ossToken验证失败");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgress();
                PaymentApplication.showToast(activity, "鉴权失败");
                DebugLog.log("*ossToken验证 data = " + error);
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                // The cookie comes from the lorvador.cookies preferences; when it is absent, an
                // empty Cookie header is sent.
                SharedPreferences cookieStorage = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookieStorage.getString("my_Cookie", ""));
                return headers;
            }
        };
        // Volley delivers the listener callbacks on the main thread, which is why they can touch
        // views and dialogs directly.
        this.requestQueue.add(currentRequest);
    }

    /**
     * 上传图片至阿里云OSS
     * @param filename 重命名
     * @param objectKey 图片路径
     * @param type 0 = 正面 1 = 反面
     */
    private void uploadImageToOss(final String filename, final String objectKey, final int type) {
        String bucketName = "demo-bucket";
        // 构造上传请求
        PutObjectRequest mPutObjectRequest = new PutObjectRequest(bucketName, "images/bank_img/" + filename, objectKey);
        // 异步上传时可以设置进度回调
        mPutObjectRequest.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });
        // 异步上传
        OSSAsyncTask task = oss.asyncPutObject(mPutObjectRequest, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The status code is compared as text, so only exactly 200 records the URL; any
                // other code shows the upload failure toast.
                if ((result.getStatusCode() + "").equals("200")){
                    // The public URL is built from the same bucket host and key as the put
                    // request, so it points at the object just written.
                    String objectUrl = "https://demo-bucket.oss-cn-shenzhen.aliyuncs.com/images/bank_img/" + filename;
                    DebugLog.log("开启上传的异步任务 user_imgUrl = " + objectUrl);
                    // Type 0 stores the URL as the front image and any other value stores it as
                    // the back image.
                    if (type == 0){
                        frontImageUrl = objectUrl;
                    }else{
                        backImageUrl = objectUrl;
                    }
                    dismissProgress();
                }else{
                    dismissProgress();
                    PaymentApplication.showToast(activity, "上传图片失败");
                    DebugLog.log("阿里云OSS存储 上传图片 上传失败 msg = " + result.getETag());
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                dismissProgress();
                PaymentApplication.showToast(activity, "上传图片失败");
                // 请求异常
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常
                    DebugLog.log("*ErrorCode: " + serviceException.getErrorCode());
                    DebugLog.log("*RequestId: " + serviceException.getRequestId());
                    DebugLog.log("*HostId: " + serviceException.getHostId());
                    DebugLog.log("*RawMessage: " + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * 实名认证前校验身份证
     */
    private void judgeIdCard(){
        // Posts the user id, login token, real name and card id. On code 200 the flow continues
        // with submitAuthResult("2"); on 401 it opens the login screen and finishes; any other
        // code shows the message and submits "0".
        String url = PaymentApplication.baseUrl + "judgmentIDCard.action";
        currentRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is closed here, before any branch, so submitAuthResult runs without a
                // dialog and never dismisses one itself.
                dismissProgress();
                if (response.equals("")){
                    DebugLog.log("实名认证 返回数据失败 response = null");
                }else{
                    try{
                        JSONObject judgeJsonObject = JSON.parseObject(response);
                        // A missing code or msg becomes the text "null" after concatenation, so it
                        // can never equal "200".
                        String code = judgeJsonObject.get("code") + "";
                        String msg = judgeJsonObject.get("msg") + "";
                        if (code.equals("200")){
                            submitAuthResult("2");
                        }else{
                            if (judgeJsonObject.get("code").toString().equals("401")){
                                PaymentApplication.showToast(activity, msg + "");
                                // The shared intent is retargeted to LoginActivity, and the
                                // activity finishes so that returning does not land back on this
                                // form.
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                finish();
                            }else{
                                PaymentApplication.showToast(activity, msg + "");
                                // A rejected card is still reported with type "0", so the server
                                // receives the failed outcome along with the images.
                                submitAuthResult("0");
                            }
                        }
                    }catch (Exception e){
                        DebugLog.log("实名认证 数据格式或程序出错了");
                        PaymentApplication.showToast(activity, "提交失败, 请重试!");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("实名认证 请求api失败 error = " + error.getMessage());
                dismissProgress();
                PaymentApplication.showToast(activity, "提交失败, 请重试!");
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences cookieStorage = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookieStorage.getString("my_Cookie", ""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("realname", realName); // 真实姓名
                map.put("card_id", cardId); // 身份证
                return map;
            }
        };
        this.requestQueue.add(currentRequest);
    }

    /**
     * 表单提交实名认证结果
     * @param flag 认证结果类型
     */
    private void submitAuthResult(final String flag){
        // Sends the final result with type "2" after a passed check or "0" after a failed one,
        // together with both image URLs and a fixed access_token text.
        String url = PaymentApplication.baseUrl + "submitDurchResult.action";
        currentRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response.equals("")){
                    DebugLog.log("实名认证 返回数据失败 response = null");
                }else{
                    try{
                        // The response goes through ConvertUtil.quoteNulls before parsing, unlike
                        // judgeIdCard, which parses the raw string.
                        JSONObject sumbitJsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        String code = sumbitJsonObject.get("code") + "";
                        String msg = sumbitJsonObject.get("msg") + "";
                        if (code.equals("200")){
                            PaymentApplication.showToast(activity, msg + "");

                            // commit writes synchronously, so real_status is already "1" in
                            // lorvador.User when the activity finishes right after.
                            SharedPreferences.Editor editorUser = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE).edit();
                            editorUser.putString("real_status", "1"); // 1 = 实名认证
                            editorUser.commit();
                            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                        }else{
                            if (sumbitJsonObject.get("code").toString().equals("401")){
                                PaymentApplication.showToast(activity, msg + "");
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                            }else{
                                PaymentApplication.showToast(activity, msg + "");
                                return;
                            }
                        }
                        // Reached only by the 200 and 401 branches; both close this screen.
                        finish();
                    }catch (Exception e){
                        DebugLog.log("实名认证 数据格式或程序出错了");
                        PaymentApplication.showToast(activity, "实名认证失败");
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("实名认证 请求api失败 error = " + error.getMessage());
                PaymentApplication.showToast(activity, "提交失败, 请重试!");
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences cookieStorage = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookieStorage.getString("my_Cookie", ""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("login_token", loginToken);
                map.put("realname", realName); // 真实姓名
                map.put("card_id", cardId); // 身份证
                map.put("z_img", frontImageUrl);
                map.put("f_img", backImageUrl);
                map.put("type", flag);
                map.put("access_token", "未人脸认证");
                return map;
            }
        };
        this.requestQueue.add(currentRequest);
    }

    /**
     * 更新证件
     */
    private void submitIdCardUpdate(){
        // Update mode posts the name, card id and both image URLs but no login token. A 200
        // response finishes the screen, and any other code only shows the message.
        String url = PaymentApplication.baseUrl + "submitIdCardInfoSigned.action";
        currentRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog opened by onClick for the update is closed before the response is
                // inspected, so every outcome below leaves it dismissed.
                dismissProgress();
                if (response.equals("")){
                    DebugLog.log("证件更新 返回数据失败 response = null");
                }else{
                    try{
                        JSONObject sumbitJsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        String code = sumbitJsonObject.get("code") + "";
                        String msg = sumbitJsonObject.get("msg") + "";
                        if (code.equals("200")){
                            PaymentApplication.showToast(activity, msg + "");
                            finish();
                        }else{
                            PaymentApplication.showToast(activity, msg + "");
                        }
                    }catch (Exception e){
                        DebugLog.log("证件更新 数据格式或程序出错了");
                        PaymentApplication.showToast(activity, "提交失败, 请重试!");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.log("证件更新 请求api失败 error = " + error.getMessage());
                dismissProgress();
                PaymentApplication.showToast(activity, "提交失败, 请重试!");
            }
        }){
            @Override
            public Map<String, String> getHeaders() {
                SharedPreferences cookieStorage = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Cookie", cookieStorage.getString("my_Cookie", ""));
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("user_id", userId);
                map.put("realname", realName); // 真实姓名
                map.put("card_id", cardId); // 身份证
                map.put("z_img", frontImageUrl);
                map.put("f_img", backImageUrl);
                return map;
            }
        };
        this.requestQueue.add(currentRequest);
    }

    /**
     * @param message 提示文案
     */
    private void showProgress(String message){
        // Builds a new non-cancelable dialog on each call, so the back key cannot close it while a
        // request is in flight.
        this.progressDialog = new Dialog(this, R.style.xcy_loading_dialog);
        this.progressDialog.setContentView(R.layout.waiting_dialog);
        this.progressDialog.setCancelable(false);
        this.progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        TextView progressTextView = (TextView) this.progressDialog.findViewById(R.id.tv_load);
        // An empty message hides the text view and shows only the loading animation.
        progressTextView.setVisibility(message.isEmpty() ? View.GONE : View.VISIBLE);
        progressTextView.setText(message + "");
        this.progressDialog.show();
    }

    /**
     * 结束加载动画
     */
    private void dismissProgress(){
        // The null check covers a call before showProgress has ever run, such as a cancelled
        // camera result that arrives first.
        if (this.progressDialog != null){
            this.progressDialog.dismiss();
        }
    }
}
