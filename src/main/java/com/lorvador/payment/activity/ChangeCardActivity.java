/*
 * Lets the user change their bank settlement card by scanning it, recognizing it, uploading the
 * photo and posting a binding form. A scan tap checks camera and storage permissions and the OCR
 * token, then opens the camera screen with request code 102. The result handler runs card
 * recognition and starts the upload in parallel. Recognition fills the number and bank-name
 * fields. The upload first fetches temporary storage credentials, builds the OSS client, then puts
 * the image and records its public URL in bankFrontUrl. Submit refuses to post until that URL and
 * both fields are non-empty, and the shared loadingDialog is opened and closed across these
 * callbacks.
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
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.baiduface.FaceConfig;
import com.lorvador.payment.custom.BankInfoBean;
import com.lorvador.payment.custom.FileUtil;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import app.log.debug.util.DebugLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.bumptech.glide.Glide;

public class ChangeCardActivity extends AppCompatActivity implements View.OnClickListener {
   /* 上下文 */
   private ChangeCardActivity activity;

   private String userId;//用户id
   private String loginToken;//登录令牌
   private String userName;//用户名
   /**
    * Comes from the "card_type" extra of the launching intent and is shown unchanged in
    * cardTypeView.
    */
   private String cardType;
   private TextView cardTypeView, userNameView;//卡类型, 拥有者
   private ImageButton backButton, scanButton;//返回按钮   拍照按钮
   private ImageView cardImageView;//银行卡照片
   private EditText cardNumberInput, bankNameInput, subbranchInput;//银行卡号 银行名  开户行
   /**
    * Starts as a blank Intent used to open the login screen on a 401. openCameraScan replaces it
    * with the camera Intent, so later uses get whichever one is held then.
    */
   private Intent intent;
   private Button submitButton;
   /**
    * Overwritten by each request built here; only the Volley queue holds earlier ones.
    */
   private StringRequest request;//volley请求
   private RequestQueue requestQueue;//volley请求队列 //获取 Volley 网络请求 队列对象
    /**
     * Stays null until an OSS token fetch succeeds; uploadImage is called only from that success
     * path.
     */
    private OSS ossClient;

   /**
    * Receives the token string from initOcrAccessToken; openCameraScan checks the SDK's own stored
    * token instead.
    */
   private String ocrToken;//ocr识别码
    /**
     * Snapshot of the SDK token taken on each scan tap, before the permission result arrives.
     */
    private AccessToken accessToken;
    /**
     * Set to true once the key-based OCR init in initOcrWithAkSk succeeds.
     */
    private boolean ocrReady;

    /**
     * Empty means no upload has succeeded yet, and submit checks exactly that. A later failed
     * upload leaves the previous URL in place.
     */
    private String bankFrontUrl = "";//银行卡正面图片地址

    /**
     * Only the dialog from the most recent showLoading call; hideLoading dismisses this one.
     */
    private Dialog loadingDialog;

    /**
     * The null check lets callbacks call this even if showLoading never ran.
     */
    private void hideLoading() {
        if (loadingDialog != null) loadingDialog.dismiss();
    }

    /**
     * Sends the saved photo to the OCR SDK asynchronously; both callbacks close the loading dialog
     * that onActivityResult opened.
     */
    private void recognizeCard(String path) {
        BankCardParams params = new BankCardParams();
        params.setImageFile(new File(path));
        OCR.getInstance(this).recognizeBankCard(params, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                hideLoading();
                if (result != null) {
                    // Spaces are stripped so "1234 5678" becomes "12345678" before filling the
                    // field.
                    String banknumber = result.getBankCardNumber().replaceAll(" ", "");
                    String filed1 = result.getBankName().replaceAll(" ", "");

                    // Setting the number fires the card-number TextWatcher first, which may write
                    // a looked-up bank name. The next line then overwrites it, so the OCR bank
                    // name wins.
                    cardNumberInput.setText(banknumber + "");
                    bankNameInput.setText(filed1 + "");

                    // Already space-free, since banknumber was stripped above.
                    String num = banknumber.replaceAll(" ", "");
                    if (filed1.isEmpty() || num.isEmpty()) {

                    } else {
                        // Only a visual cue; whether submit proceeds is decided in onClick.
                        submitButton.setBackground(getResources().getDrawable(R.mipmap.btn_red));
                    }
                } else {
                    PaymentApplication.showToast(activity, "识别失败");
                }
            }

            @Override
            public void onError(OCRError error) {
                hideLoading();
                // Recognition errors are only logged; the fields keep whatever they held.
                DebugLog.log("识别结果 error.getMessage() = " + error.getMessage());
            }
        });
    }


    //用volley请求后台获取OSS临时token
    private void fetchOssTokenAndUpload(final String imgName, final String imgUrl) {
        // Fetches temporary storage credentials with a GET, then builds the client and uploads.
        // This order is required because uploadImage uses ossClient.
        String urlString = "https://api.example/new-alliance/ossToken";

        request = new StringRequest(com.android.volley.Request.Method.GET, urlString,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String data) {
                        if (data != null) {
                            JSONObject jsonObject = JSON.parseObject(data);
                            // Concatenating with "" turns a missing key into the text "null".
                            // contains("200") accepts any code string containing 200.
                            String codeStr = "" + jsonObject.get("StatusCode");

                            if (codeStr.contains("200")) {
                                String ossAccessKeyId = "" + jsonObject.get("AccessKeyId");
                                String ossAccessKeySecret = "" + jsonObject.get("AccessKeySecret");
                                String ossSecurityToken = "" + jsonObject.get("SecurityToken");
                                String ossExpiration = "" + jsonObject.get("Expiration");
                                // STS provider built from the key id, secret and security token
                                // returned by the backend.
                                OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossAccessKeyId,
                                        ossAccessKeySecret, ossSecurityToken);

                                ClientConfiguration conf = new ClientConfiguration();
                                conf.setConnectionTimeout(15 * 1000); // 连接超时 15秒
                                conf.setSocketTimeout(15 * 1000); // socket超时 15秒
                                conf.setMaxConcurrentRequest(5); // 最大并发请求数 5个
                                conf.setMaxErrorRetry(2); // 失败后最大重试次数 2次
                                OSSLog.enableLog(); // 开启OSS日志

                                /* 上下文 , 地域节点 , 秘钥, 其他参数 */
                                ossClient = new OSSClient(getApplicationContext(),
                                        "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);

                                // Reached only after ossClient has been assigned just above.
                                uploadImage(imgName, imgUrl);
                            } else {
                                // The token was rejected; closing the dialog keeps the screen
                                // usable, and bankFrontUrl stays unchanged.
                                hideLoading();
                                DebugLog.log("ossToken验证 ossToken验证失败");
                                PaymentApplication.showToast(activity, "ossToken验证失败");
                            }
                        } else {
                            // A null body is treated as an authentication failure.
                            hideLoading();
                            PaymentApplication.showToast(activity, "鉴权失败");
                            DebugLog.log("*ossToken验证 数据获取失败: data = null");
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors close the shared dialog, even if recognition is still
                // running.
                hideLoading();
                PaymentApplication.showToast(activity, "鉴权失败");
                DebugLog.log("*ossToken验证 data = " + error);
            }
        }) {
            /* 请求头 增加 cookies */
            @Override
            public Map<String, String> getHeaders() {
                // Sends the stored cookie string as the Cookie header. If none is saved, the
                // header is sent with an empty value.
                HashMap<String, String> headers = new HashMap<>();
                SharedPreferences prefs_cookie = getSharedPreferences(
                        "lorvador.cookies", MODE_PRIVATE);
                String cookies = prefs_cookie.getString("my_Cookie", "");
                headers.put("Cookie", cookies);
                return headers;
            }
        };
        // The response listeners run once Volley delivers the result.
        requestQueue.add(request);//添加到volley队列
    }

    //初始化OCR识别调用 AK, SK 方式获取token
    private void initOcrWithAkSk() {
        // Called once from initView with the FaceConfig key pair; success only sets ocrReady.
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                // The returned token string is kept in a local only; the SDK keeps its own copy.
                String token = result.getAccessToken();
                ocrReady = true;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                // The user is told; scan taps will then go through initOcrAccessToken instead.
                PaymentApplication.showToast(activity, "AK，SK方式获取token失败");
            }
        }, getApplicationContext(), FaceConfig.apiKey, FaceConfig.secretKey);
    }

    /**
     * Builds a fresh dialog on every call and replaces the field, so an earlier dialog is no
     * longer reachable by hideLoading. It cannot be cancelled by the back key, so only hideLoading
     * closes it.
     */
    private void showLoading(String status) {
        loadingDialog = new Dialog(this, R.style.loading_dialog);//加载风格
        loadingDialog.setContentView(R.layout.layout_loadding_dialog);//加载UI布局
        loadingDialog.setCancelable(false);//不可以用“返回键”取消
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//背景透明
        TextView loadTextView = (TextView) loadingDialog.findViewById(R.id.txt_loading);//控件
        // An empty status hides the text line and shows only the dialog layout. Callers pass fixed
        // non-null strings.
        if (status.isEmpty())
            loadTextView.setVisibility(View.GONE);
        else
            loadTextView.setVisibility(View.VISIBLE);
        // Sets the text even when hidden, so the view stays consistent if the dialog is reused.
        loadTextView.setText(status + "");//文字内容

        loadingDialog.show();

    }
   /*************************************************
    *       阿里云 OSS 存储 图片
    *************************************************/
   /*
   * 获取 图片路径 开始 oss 上传异步任务
   * user_img：是由“user_id”+“时间戳”+“.jpg”构成 */
   private void uploadImage(String user_img, String user_imgUrl) {
      // Bucket 空间名   user_img 文件名  user_imgUrl 文件地址
      PutObjectRequest put = new PutObjectRequest("example-oss", "images/bank_img/" + user_img, user_imgUrl);
      // 异步上传时可以设置进度回调

      put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
         // Progress is requested but ignored; the UI shows no percentage.
         @Override
         public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
         }
      });

      // Starts the upload asynchronously; the returned task is not kept, so this screen cannot
      // cancel it.
      OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
         @Override
         public void onSuccess(PutObjectRequest request, PutObjectResult result) {
            DebugLog.error("***********StatusCode: " + result.getStatusCode());
            // Compared as an exact "200" string, unlike the contains checks used for backend JSON
            // codes.
            String codeString = "" + result.getStatusCode();
            if (codeString.equals("200")) {
               // Must use the same "images/bank_img/" key as the PutObjectRequest above. For
               // example, user id "42" and time 1000 give object name "421000.jpg".
               String user_imgUrl = "https://example-oss.oss.example/images/bank_img/" + user_img;
               DebugLog.log("***************开启上传的异步任务 user_imgUrl = " + user_imgUrl);
               // This is the only place bankFrontUrl is set, which unlocks submit.
               bankFrontUrl = user_imgUrl;
            } else {
               // Non-200 results leave bankFrontUrl unchanged and only log the ETag.
               DebugLog.log("***************阿里云OSS存储 上传图片 上传失败 msg = " + result.getETag());
            }
         }

         // Failures are only logged; bankFrontUrl keeps its previous value, so submit still
         // refuses if no earlier upload worked.
         @Override
         public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
            // 请求异常
            if (clientExcepion != null) {
               // 本地异常如网络异常等
               clientExcepion.printStackTrace();
            }
            // Service errors carry server codes and ids, which are logged field by field.
            if (serviceException != null) {
               // 服务异常
               DebugLog.log("*************ErrorCode: " + serviceException.getErrorCode());
               // These ids come from the storage service and identify the failed request.
               DebugLog.log("*************RequestId: " + serviceException.getRequestId());
               DebugLog.log("*************HostId: " + serviceException.getHostId());
               DebugLog.log("*************RawMessage: " + serviceException.getRawMessage());
            }
         }
      });


   }

   // 初始化OCR, 获取访问令牌
   private void initOcrAccessToken() {
      // License-based OCR init, started lazily from openCameraScan when the SDK has no usable
      // token.
      OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
         @Override
         public void onResult(AccessToken accessToken) {
            String token = accessToken.getAccessToken();
            // Stored for reference; scans read the token from the SDK, not this field.
            ocrToken = token;
         }

         @Override
         public void onError(OCRError error) {
            // Only logged; the next scan tap will find no token and try again.
            DebugLog.error("初始化OCR 调用失败 error.getMessage() = " + error.getMessage() + "error.getErrorCode() = " + error.getErrorCode());
         }
      }, getApplicationContext());
   }

   /***************************************************
    *                  生命周期
    ***************************************************/
   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The layout must be set before initView looks up any views.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_change_card);//布局
      // Must be assigned before any callback uses activity for toasts or Glide.
      activity = this;
      // All view wiring and the first OCR init happen here.
      initView();

   }

   /*****************************************************************************************************
    初始化控件
    ******************************************************************************************************/
   private void initView() {
      // Makes the status bar translucent and dark for this screen.
      QMUIStatusBarHelper.translucent(this);
      QMUIStatusBarHelper.setStatusBarDarkMode(this);
      // May be null if the extra is missing.
      cardType = getIntent().getStringExtra("card_type");

      // User identity saved at login; each value defaults to "" when absent.
      SharedPreferences sharedPref = getSharedPreferences("lorvador.User", MODE_PRIVATE);
      userId = sharedPref.getString("user_id", "");

      // Sent with the binding form; a 401 reply sends the user back to login.
      loginToken = sharedPref.getString("login_token", "");
      userName = sharedPref.getString("user_name", "");
      intent = new Intent();
      // Shared application-wide Volley queue used by both requests here.
      requestQueue = PaymentApplication.getInstance().getRequestQueue();//获取 Volley 网络请求 队列对象
      cardTypeView = findViewById(R.id.txt_card_type);
      cardTypeView.setText(cardType);
      backButton = findViewById(R.id.ibtn_back_change_card);//返回按钮
      backButton.setOnClickListener(this);
      scanButton = findViewById(R.id.ibtn_scan_camera);
      scanButton.setOnClickListener(this);
      cardImageView = findViewById(R.id.img_card_bg);
      cardImageView.setOnClickListener(this);

      userNameView = findViewById(R.id.txt_user_name_change_card);
      userNameView.setText(userName);

      cardNumberInput = findViewById(R.id.input_bank_number);
      // Registered before bankNameInput and submitButton are looked up below. This works because
      // it only fires on later edits.
      cardNumberInput.addTextChangedListener(new TextWatcher() {
         @Override
         public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

         }

         @Override
         public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

         }

         @Override
         public void afterTextChanged(Editable editable) {// 银行卡号判断是否输入完成
            // Fewer than 8 characters leaves the bank name untouched. From 8 on, every keystroke
            // repeats the lookup.
            if (cardNumberInput.getText().toString().length() < 8) return;// 银行卡号判断是否输入完成
            String str_cardNo = cardNumberInput.getText().toString();
            BankInfoBean bankInfoBean = new BankInfoBean(str_cardNo);
            // BankInfoBean returns "未知" when the number matches no known bank; the field then
            // shows a prompt instead of a name.
            if (bankInfoBean.getBankName().equals("未知")) {// 未识别出银行
               bankNameInput.setText("请检查银行卡");
            } else {// 填充银行卡名
               bankNameInput.setText(bankInfoBean.getBankName());
               //提交按钮 颜色 亮
               submitButton.setBackground(getResources().getDrawable(R.mipmap.btn_red));
            }
         }
      });
      // Looked up after the watcher is attached but before any text change can reach it.
      bankNameInput = findViewById(R.id.input_bank_name);
      subbranchInput = findViewById(R.id.input_subbranch);
      submitButton = findViewById(R.id.btn_submit);
      // The back and scan buttons and the card image all share this onClick.
      submitButton.setOnClickListener(this);

      // 初始化OCR   设置 AK, SK获取token
      initOcrWithAkSk();
   }

   /**
    * 判断触摸点是否落在输入框之外
    */
   public boolean isOutsideView(View view, MotionEvent event) {
      // Only EditText focus counts; a null or non-EditText view returns false, so the keyboard is
      // left alone.
      if (view != null && view instanceof EditText) {
         int[] location = {0, 0};
         view.getLocationInWindow(location);
         // Window coordinates match the event's, since this is called from the activity's
         // dispatch. A view at (100,200) sized 300x50 covers x 100–400 and y 200–250.
         int left = location[0], top = location[1], right = left + view.getWidth(), bottom = top + view.getHeight();
         // The comparisons are strict, so a touch exactly on an edge counts as outside.
         boolean isInsaide = event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom;
         return !isInsaide;
      }
      return false;
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent ev) {
      // Only touch-downs are checked; hiding the keyboard does not consume the event.
      if (ev.getAction() == MotionEvent.ACTION_DOWN) {
         View v = getCurrentFocus();
         if (isOutsideView(v, ev)) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
               // v is non-null here because isOutsideView returns true only for an EditText.
               imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
         }
         // The super call keeps normal dispatch for the down event.
         return super.dispatchTouchEvent(ev);
      }
      // For other actions, this repeats the default activity dispatch: the window gets the event
      // first, then onTouchEvent.
      if (getWindow().superDispatchTouchEvent(ev)) {
         return true;
      }
      return onTouchEvent(ev);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // 102 matches the request code used in openCameraScan; cancelled or empty results are
      // ignored.
      if (requestCode == 102 && resultCode == Activity.RESULT_OK && data != null) {
         String contentType = data.getStringExtra("contentType");
         // Rebuilds the same path that was passed to the camera as outputFilePath, so both must
         // come from FileUtil.getSaveFile.
         String filePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
         if (!TextUtils.isEmpty(contentType)) {

            if ("bankCard".equals(contentType)) {
               // One dialog covers recognition and upload; whichever callback calls hideLoading
               // first closes it.
               showLoading("识别中");
               recognizeCard(filePath);
               // The captured photo is decoded and shown in the scan button itself.
               Bitmap bitmap = BitmapFactory.decodeFile(filePath);

               //根据 Bitmap对象 显示图片
               Glide
                       .with(activity)
                       .load(bitmap)
                       .centerCrop()
                       .error(R.mipmap.bg_back_login)
                       .into(scanButton);


               //上传图片到阿里云
               String timeStamp = System.currentTimeMillis() + "";//精确到毫秒
               // The user id plus milliseconds keeps object names distinct between scans by the
               // same user.
               String user_imgurl = userId + timeStamp + ".jpg";
               // The upload starts in parallel with recognition and does not wait for its result.
               fetchOssTokenAndUpload(user_imgurl, filePath);
            }
         }
      }
   }

   /****************************************************************************************************************
    监听器
    ****************************************************************************************************************/
   @Override
   public void onClick(View view) {
      Handler handler;
      switch (view.getId()) {
         case R.id.ibtn_back_change_card:// 返回
            // The transition is set just before finishing the activity.
            overridePendingTransition(R.anim.anim_left_in, R.anim.anim_right_out);
            finish();
            break;
         case R.id.ibtn_scan_camera:
            //扫描按钮
            openCameraScan();
            break;
         case R.id.btn_submit: // 提交绑卡
            //设置 不可连续点击
            submitButton.setClickable(false);
            submitButton.setEnabled(false);
            handler = new Handler();
            // Subbranch is optional; the number, bank name and an uploaded image URL are required.
            if (cardNumberInput.getText().toString().isEmpty() || bankNameInput.getText().toString().isEmpty() || bankFrontUrl.isEmpty()) {
               // The message asks for a scan because bankFrontUrl can only come from a scan.
               PaymentApplication.showToast(activity, "请先扫描银行卡");
               //恢复按钮
               submitButton.setClickable(true);
               submitButton.setEnabled(true);
            } else {
               showLoading("提交中");
               //3.5秒后解锁按钮
               handler.postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     submitButton.setClickable(true);
                     submitButton.setEnabled(true);
                  }
               }, 3500);

               // The form is read from the fields when Volley calls getParams, not at this moment.
               submitBindingCard();
            }


            break;
      }
   }

   /**
    * 提交 表单
    */
   private void submitBindingCard() {

      // POSTs the binding form to the backend base URL.
      String urlString = PaymentApplication.baseUrl + "bindingCard.action";//绑定结算卡
      request = new StringRequest(com.android.volley.Request.Method.POST,
              urlString,
              new com.android.volley.Response.Listener<String>() {
                 @Override
                 public void onResponse(String response) {//服务器响应
                    //响应内容
                    hideLoading();
                    // An empty body is logged only; the dialog is already closed just above.
                    if (response.equals("")) {
                       DebugLog.log("变更结算卡 请求数据返回数据 null ");
                    } else {
                       try {
                          JSONObject jsonObject = JSON.parseObject(response);
                          // Missing keys become the text "null", and the codes are matched with
                          // contains.
                          String codeStr = "" + jsonObject.get("code");
                          String msg = "" + jsonObject.get("msg");
                          if (codeStr.contains("200")) {
                             PaymentApplication.showToast(activity, "" + msg);

                          } else if (codeStr.contains("401")) {
                             PaymentApplication.showToast(activity, "" + msg);
                             // On 401, the held intent is pointed at the login screen, then the
                             // code falls through to finish.
                             intent.setClass(ChangeCardActivity.this, LoginActivity.class);
                             startActivity(intent);
                          } else {
                             // Any other code keeps the user on this screen; the return skips
                             // finish.
                             PaymentApplication.showToast(activity, "" + msg);
                             hideLoading();
                             return;
                          }
                          // Reached for both 200 and 401.
                          finish();

                       } catch (Exception e) {
                          // Malformed JSON or other runtime errors land here and keep the screen
                          // open.
                          DebugLog.log("变更结算卡 数据格式或程序出错了");
                          hideLoading();
                          PaymentApplication.showToast(activity, "提交失败, 请重试!");
                       }

                    }
                 }
              }, new com.android.volley.Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError volleyError) {
         // 处理 请求api 失败返回的信息
         DebugLog.log("变更结算卡 请求api失败 error = " + volleyError.getMessage());
         // Network or HTTP failures close the dialog and ask the user to retry.
         hideLoading();
         PaymentApplication.showToast(activity, "提交失败, 请重试!");
      }
   }) {
      /* 请求头 增加 cookies */
      @Override
      public Map<String, String> getHeaders() {
         // Sends the same stored cookie header as the token request.
         HashMap<String, String> headers = new HashMap<>();
         SharedPreferences prefs_cookie = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
         String cookies = prefs_cookie.getString("my_Cookie", "");
         headers.put("Cookie", cookies);
         return headers;
      }

      /* 请求数据 */
      @Override
      protected Map<String, String> getParams() {//请求的时候传的值过去
         // Values are read when Volley builds the body, so field edits up to that moment are
         // included.
         HashMap<String, String> map = new HashMap<>();
         map.put("user_id", ChangeCardActivity.this.userId);
         map.put("login_token", ChangeCardActivity.this.loginToken);
         map.put("bank_front", ChangeCardActivity.this.bankFrontUrl);
         // Sent as typed; manual input may still contain spaces, while OCR input has them removed.
         map.put("bank_card", ChangeCardActivity.this.cardNumberInput.getText() + "");
         map.put("clearing_bank", ChangeCardActivity.this.bankNameInput.getText() + "");
         map.put("open_subbranch", ChangeCardActivity.this.subbranchInput.getText().toString());
         return map;
      }

   };
      // The response listeners above run once Volley delivers the reply.
      requestQueue.add(request);//添加到volley队列
}   //end method

   /*************************************************
    *     扫描功能  camera_button
    *************************************************/
    private void openCameraScan(){
        // If the SDK has no token yet, the permission callback starts initOcrAccessToken and the
        // user must tap scan again.
        accessToken = OCR.getInstance(this).getAccessToken();
        // Camera and storage permissions are both required before the camera screen opens.
        PermissionX.init(this.activity)
                .permissions(new String[]{Manifest.permission.CAMERA
                        , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}).request(new RequestCallback() {
            @Override
            public void onResult(boolean isAllGranted, List<String> permissions, List<String> permissionsLeft) {
                                                /* 授权成功 */
                if (isAllGranted) {//选择相机要申请相机权限
                                                        /* OCR token 未初始化, 尝试初始化 */
                    if (accessToken == null || TextUtils.isEmpty(accessToken.getAccessToken())) {
                        /* init 初始化sdk中token */
                        initOcrAccessToken();
                        // The camera is not opened this time; the return stops here.
                        PaymentApplication.showToast(activity, "OCR token 正在拉取，请稍后再试");
                        return;
                    }
                    // Replaces the shared intent field; any later 401 redirect then uses this
                    // Intent.
                    intent = new Intent(activity, CameraActivity.class);
                    //拍照后照片保存的地址
                    intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                    //银行卡key
                    intent.putExtra("contentType",
                            "bankCard");
                    // 百度OCR文字识别 本地授权的license
                    intent.putExtra("nativeToken", OCR.getInstance(activity).getLicense());
                    // Passes the OCR license and enables native scanning on the camera screen.
                    intent.putExtra("nativeEnable", true);
                    // The result comes back to onActivityResult under code 102.
                    startActivityForResult(intent, 102);
                } else {
                    // Shown whenever any of the three permissions is denied.
                    PaymentApplication.showToast(activity, "请开启相机等相关权限");
                }
            }

        });

    }


}// end class
