/*
 * Collects a merchant's qualification data (license and ID photos with names, numbers and validity
 * dates) for a personal merchant (merchantType "0") or a corporate one. onCreate builds the views,
 * starts an OCR token request and fills the form from the shared
 * OpenIntoStoreActivity.merchantDataJson. A photo tap goes through openCamera, the camera screen
 * and onActivityResult. That step previews the image, runs OCR on ID sides and calls
 * fetchOssTokenAndUpload, whose credentials let uploadToOss set the matching URL field. The string
 * fields are state shared by these asynchronous callbacks, the date picker and submitApplication,
 * which writes them back to merchantDataJson and posts them to the server.
 */
package com.lorvador.payment.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.lorvador.payment.R;
import com.lorvador.payment.baiduface.FaceConfig;
import com.lorvador.payment.custom.FileUtil;
import com.lorvador.payment.custom.TextEditUtil;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton;

import app.log.debug.util.DebugLog;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资料录入界面
 */
public class OpenIntoPapersActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Reused Intent: initView sets an empty one, and openCamera cases 1 to 3 and
     * submitMerchantInfo replace it just before starting the next activity. Its contents only mean
     * something right after one of those assignments.
     */
    private Intent intent;
    private RequestQueue requestQueue;
    /**
     * Holds the Volley request most recently queued by fetchOssTokenAndUpload or
     * submitMerchantInfo; each new request overwrites it.
     */
    private StringRequest lastRequest;
    /**
     * The picker from the latest showDatePicker call; every tap on a date label builds and shows a
     * new one, and this field keeps only the newest.
     */
    private TimePickerView pickerView;
    /**
     * Set to this in onCreate before initView runs, because the anonymous callbacks, toasts and
     * Glide calls all use it as their Context.
     */
    private OpenIntoPapersActivity activity;
    private ConstraintLayout rootLayout;
    private ImageButton backButton;
    private ImageButton businessLicenseButton;//营业执照
    private EditText merchantNameEdit;//营业名称
    private EditText orgCodeEdit;//统社代码
    private TextView licenseStartDateText;//执照有效起始日期
    private TextView licenseEndDateText;//执照有效结束日期
    private ImageButton idFrontButton;//法人身份证人像面
    private ImageButton idBackButton;//法人身份证国徽面
    private ImageButton handHeldIdButton;//法人手持身份证照
    private EditText legalNameEdit;//法人身份证姓名
    private EditText idNumberEdit;//法人身份证编号
    private TextView idStartDateText;//证件有效起始日期
    private TextView idEndDateText;//证件有效结束日期
    private QMUIRoundButton submitButton;//提交按钮
    /**
     * Container of the business-license inputs; loadMerchantInfo hides it for personal merchants
     * ("0") and shows it for every other type.
     */
    private ConstraintLayout orgLayout;
    /**
     * Token text stored by initOcr on success; openCamera does not read this field but asks the
     * OCR singleton for its current token instead.
     */
    private String ocrTokenText;
    /**
     * Refreshed from the OCR singleton at every openCamera call; null or an empty token means
     * initialisation has not finished, and the camera is then not opened.
     */
    private AccessToken ocrAccessToken;
    private Bundle bundle;
    /**
     * Replaced by a new client each time fetchOssTokenAndUpload receives credentials, and read by
     * uploadToOss, which therefore must only run after that assignment.
     */
    private OSS ossClient;
    /**
     * Only the newest dialog is kept, so dismissLoading closes the one most recently shown by
     * showLoadingDialog.
     */
    private Dialog loadingDialog;

    /**
     * 外部传递的参数
     */
    private String requireId = "";
    /**
     * The text "0" selects the personal-merchant path in loadMerchantInfo, submitApplication and
     * the submit checks. Any other value, including the text "null" produced for a missing key,
     * takes the corporate path.
     */
    private String merchantType = "";

    /**
     * 需要保存的参数
     */
    private String merchantName = "";//营业执照名称：若是个人执照，就使用姓名，对公就使用营业执照上的名称
    /**
     * Each URL field is filled only by loadMerchantInfo or by uploadToOss after an HTTP 200, and
     * the submit checks read an empty URL as a photo still to be taken.
     */
    private String businessLicenseUrl = "";//营业执照照片的URL
    private String businessLicenseNo = "";//统一社会信用代码编号
    private String businessStartDate = "";//营业执照有效开始日期
    private String businessEndDate = "";//营业执照有效结束日期
    private String legalIdFrontUrl = "";//身份证照片正面URL地址
    private String legalIdBackUrl = "";//身份证照片反面URL地址
    private String legalHandIdUrl = "";//手持身份证照片URL地址
    private String legalName = "";//法定代表人姓名
    private String legalIdCard = "";//法定代表人身份证编号
    private String legalIdStartDate = "";//身份证有效期开始日期
    /**
     * Besides an eight-digit yyyyMMdd value from the picker, recognizeIdCard may store the single
     * word 长期 here when the card's expiry text contains it.
     */
    private String legalIdEndDate = "";//身份证有效期结束日期


    /**
     * The null check covers a response arriving when no dialog was ever created; both
     * submitMerchantInfo callbacks call this first.
     */
    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Builds a date-only picker with the given title and routes the chosen day by dateType. Codes
     * 101 and 102 set the license start and end, and 201 and 202 set the ID start and end. Each
     * writes both the field and its label as yyyyMMdd text. Any other code leaves everything
     * unchanged.
     */
    private void showDatePicker(String title, int dateType) {
        TimePickerBuilder pvTime = new TimePickerBuilder(activity, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                switch (dateType) {
                    case 101://执照有效起始日期
                        businessStartDate = TextEditUtil.DateToString(date, "yyyyMMdd");
                        licenseStartDateText.setText("" + businessStartDate);
                        break;
                    case 102://执照有效结束日期
                        businessEndDate = TextEditUtil.DateToString(date, "yyyyMMdd");
                        licenseEndDateText.setText("" + businessEndDate);
                        break;
                    case 201://证件有效开始日期
                        legalIdStartDate = TextEditUtil.DateToString(date, "yyyyMMdd");
                        idStartDateText.setText("" + legalIdStartDate);
                        break;
                    case 202://证件有效结束日期
                        legalIdEndDate = TextEditUtil.DateToString(date, "yyyyMMdd");
                        idEndDateText.setText("" + legalIdEndDate);
                        break;
                }
            }
        });

        //年月日时分秒 的显示与否
        pvTime.setType(new boolean[]{true, true, true, false, false, false});
        pvTime.setCancelText("取消");
        pvTime.setSubmitText("确认");
        pvTime.setContentTextSize(18);
        pvTime.setTitleSize(19);
        pvTime.setTitleText(title);

        pvTime.isCyclic(false);//是否循环滚动

        pvTime.isDialog(false);//是否显示为对话框样式
        pvTime.setTitleColor(getResources().getColor(R.color.store_title_color));
        pvTime.setSubmitColor(getResources().getColor(R.color.font_gray_color));
        pvTime.setCancelColor(getResources().getColor(R.color.color_33));
        pvTime.setTitleBgColor(getResources().getColor(R.color.white));
        pvTime.setBgColor(getResources().getColor(R.color.white));
        //不显示单位
        pvTime.setLabel("", "", "", "", "", "");
        pvTime.isCenterLabel(true);
        // Touches outside the picker do not dismiss it.
        pvTime.setOutSideCancelable(false);
        pickerView = pvTime.build();
        pickerView.show();
    }

    /**
     * Sends the photo file to the OCR SDK for the given side, "front" or "back", with direction
     * detection so a rotated photo can still be read. On a result, each recognised item that is
     * present is copied into its field and its input.
     */
    private void recognizeIdCard(String idCardSide, String path) {
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(path));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);
        // 设置方向检测
        param.setDetectDirection(true);
        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // Each WordSimple is checked on its own; a null item keeps the earlier value, so
                // scanning one side does not erase values already filled from the other side.
                if (result != null) {
                    WordSimple idNumber = result.getIdNumber();
                    WordSimple name = result.getName();
                    WordSimple signDate = result.getSignDate();
                    WordSimple expiryDate = result.getExpiryDate();
                    if (name != null) {
                        legalName = name.getWords();
                        legalNameEdit.setText(legalName);
                    }
                    if (idNumber != null) {
                        legalIdCard = idNumber.getWords();
                        idNumberEdit.setText(legalIdCard);
                    }
                    if (signDate != null) {
                        legalIdStartDate = signDate.getWords();
                        idStartDateText.setText(legalIdStartDate);
                    }
                    if (expiryDate != null) {
                        String date = expiryDate.getWords();
                        // Any expiry text containing 长期 collapses to that word alone. The text
                        // "长期" gives index 0 and is stored as 长期, while text without it gives -1
                        // and is stored unchanged.
                        int index = date.indexOf("长期");
                        if (index == -1) {
                            legalIdEndDate = date;
                        } else {
                            legalIdEndDate = "长期";
                        }
                        idEndDateText.setText(legalIdEndDate);
                    }
                }
            }

            @Override
            public void onError(OCRError error) {
                // Failures only reach the log; the inputs keep their previous values and stay
                // editable, so the user can type them by hand.
                DebugLog.log("***************识别结果 error.getMessage() = " + error.getMessage());
            }
        });
    }

    /**
     * Every photo upload passes through here. A POST carrying the stored session cookie fetches
     * temporary STS credentials, a fresh OSS client is built from them, and only then does
     * uploadToOss start, so no upload begins without a token reply. A non-200 status or a network
     * error shows a toast and leaves the URL field empty.
     */
    private void fetchOssTokenAndUpload(String imageName, String filePath, int imageType) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.demo.example/new-alliance/ossToken", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // An empty body ends here with only a log line: no toast appears and the photo's
                // URL field stays empty.
                if (response.isEmpty()) {
                    DebugLog.error("****************ossToken验证 失败数据返回 response = null");
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                // get(...) + "" turns a missing StatusCode into "null" and the number 200 into
                // "200"; the contains check passes for any text that includes 200.
                String code = jsonObject.get("StatusCode") + "";
                if (code.contains("200")) {
                    String AccessKeyId = jsonObject.get("AccessKeyId") + "";
                    String AccessKeySecret = jsonObject.get("AccessKeySecret") + "";
                    String SecurityToken = jsonObject.get("SecurityToken") + "";
                    String Expiration = jsonObject.get("Expiration") + "";

                    OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(AccessKeyId, AccessKeySecret, SecurityToken);

                    ClientConfiguration conf = new ClientConfiguration();
                    // Both timeouts are 15 * 1000 = 15000 ms, and with two retries a failing
                    // request can be tried up to three times.
                    conf.setConnectionTimeout(15 * 1000); // 连接超时
                    conf.setSocketTimeout(15 * 1000); // socket超时
                    conf.setMaxConcurrentRequest(5); // 最大并发请求数
                    conf.setMaxErrorRetry(2); // 失败后最大重试次数

                    OSSLog.enableLog();

                    // The field is assigned before uploadToOss is called because uploadToOss reads
                    // ossClient rather than receiving it as an argument.
                    ossClient = new OSSClient(getApplicationContext(), "https://oss-cn-shenzhen.aliyuncs.com", credentialProvider, conf);
                    uploadToOss(imageName, filePath, imageType);
                } else {
                    DebugLog.error("***************ossToken验证 ossToken验证失败");
                    PaymentApplication.showToast(activity, "ossToken验证失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.error("**************** 激活查询 请求 api 失败 error = " + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage() + "");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return map;
            }
        };
        lastRequest = stringRequest;
        requestQueue.add(stringRequest);
    }

    /**
     * Posts params as form fields to storeMerchantInfo.action with the same cookie header. Both
     * callbacks dismiss the loading dialog first, so even the empty-body return closes it. On a
     * code containing 200 it starts the next screen; otherwise the server's msg is toasted and
     * this form stays open.
     */
    private void submitMerchantInfo(final HashMap<String, String> params, final int type) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "storeMerchantInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoading();
                if (response.isEmpty()) {
                    DebugLog.error("*************获取开通商户详细信息 数据获取失败: response = null");
                    return;
                }
                JSONObject jsonObject = JSON.parseObject(response);
                String code = jsonObject.get("code") + "";
                String msg = jsonObject.get("msg") + "";
                if (code.contains("200")) {
                    // type 0 comes from a validated submit and leads to the bank screen. type 1
                    // comes from the back button and returns to the store screen in create mode,
                    // carrying merchantType and requireId, the latter under the dataJson key.
                    if (type == 0) {
                        //跳转到开户行界面
                        intent = new Intent(activity, OpenIntoBankActivity.class);
                    } else {
                        bundle = new Bundle();
                        bundle.putString("type", "create");
                        bundle.putString("merchant_type", merchantType);
                        bundle.putString("dataJson", requireId);
                        intent = new Intent(activity, OpenIntoStoreActivity.class);
                        intent.putExtras(bundle);
                    }
                    startActivity(intent);
                    // finish removes this screen, so leaving the next screen with back does not
                    // come back here.
                    finish();
                } else {
                    DebugLog.error("***************获取开通商户详细信息 数据返回失败 msg = " + msg);
                    PaymentApplication.showToast(activity, msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                DebugLog.error("****************获取开通商户详细信息 请求api失败 error = " + error.getMessage());
                PaymentApplication.showToast(activity, error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> map = new HashMap<String, String>();
                SharedPreferences sharedPreferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                map.put("Cookie", sharedPreferences.getString("my_Cookie", ""));
                return map;
            }

            // 参数
            @Override
            protected Map<String, String> getParams() {
                // The map is the one built by submitApplication; Volley encodes these pairs as the
                // POST body.
                return params;
            }
        };
        lastRequest = stringRequest;
        requestQueue.add(stringRequest);
    }

    /**
     * Asynchronously obtains an OCR access token through the SDK, using FaceConfig's key pair. It
     * runs in onCreate and again from openCamera while the token is still missing. Success only
     * stores the text; failure toasts that recognition could not start.
     */
    private void initOcr() {
        OCR.getInstance(this).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
                ocrTokenText = token;
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
                PaymentApplication.showToast(activity, "识别系统初始化失败");
            }
        }, getApplicationContext(), FaceConfig.apiKey, FaceConfig.secretKey);
    }

    /**
     * Copies the current fields into params for the server and into the shared
     * OpenIntoStoreActivity.merchantDataJson. The store screen and a later loadMerchantInfo
     * therefore see these values even when the request fails. type passes unchanged to
     * submitMerchantInfo.
     */
    private void submitApplication(int type) {
        HashMap<String, String> params = new HashMap<>();
        JSONObject jsonObject = JSON.parseObject(OpenIntoStoreActivity.merchantDataJson);
        params.put("require_id", requireId);
        if (merchantType.equals("0")) {
            //个人商户
            merchantName = legalName;
            params.put("merchant_name", merchantName);
            params.put("business_license_url", businessLicenseUrl);
            params.put("legal_id_front_url", legalIdFrontUrl);
            params.put("legal_id_opposite_url", legalIdBackUrl);
            params.put("legal_hand_id_url", legalHandIdUrl);
            params.put("legal_name", legalName);
            params.put("legal_id_card", legalIdCard);
            params.put("legal_id_start_date", legalIdStartDate);
            params.put("legal_id_end_date", legalIdEndDate);
            jsonObject.put("merchant_name", merchantName);
            jsonObject.put("business_license_url", businessLicenseUrl);
            jsonObject.put("legal_id_front_url", legalIdFrontUrl);
            jsonObject.put("legal_id_opposite_url", legalIdBackUrl);
            jsonObject.put("legal_hand_id_url", legalHandIdUrl);
            jsonObject.put("legal_name", legalName);
            jsonObject.put("legal_id_card", legalIdCard);
            jsonObject.put("legal_id_start_date", legalIdStartDate);
            jsonObject.put("legal_id_end_date", legalIdEndDate);
        } else {
            //对公商户
            params.put("org_code", businessLicenseNo);//统一社会信用代码
            // The credit code and its two dates are sent twice, under the org_code keys and under
            // the business keys, both taken from the same three fields.
            params.put("org_code_start_date", businessStartDate);//统一会社信用代码 有效起始日期
            params.put("org_code_end_date", businessEndDate);//统一社会信用代码 有效结束日期
            params.put("business_license_url", businessLicenseUrl);//企业营业执照扫描件
            params.put("merchant_name", merchantName);//营业名称
            params.put("business_license_no", businessLicenseNo);//营业执照编号
            params.put("business_start_date", businessStartDate);//营业执照 有效开始日期
            params.put("business_end_date", businessEndDate);//营业执照 有效结束日期
            params.put("legal_id_front_url", legalIdFrontUrl);//法定代表人身份证 人像 正面照片url
            params.put("legal_id_opposite_url", legalIdBackUrl);//法定代表人身份证 国徽 反面照片url
            params.put("legal_hand_id_url", legalHandIdUrl);//法定代表人本人手持身份证照
            params.put("legal_name", legalName);//法人姓名
            params.put("legal_id_card", legalIdCard);//法人身份证编号
            params.put("legal_id_start_date", legalIdStartDate);//法人证件有效期 开始日期
            params.put("legal_id_end_date", legalIdEndDate);//法人证件有效期 结束日期

            //更新json对象
            jsonObject.put("org_code", businessLicenseNo);//统一社会信用代码
            jsonObject.put("org_code_start_date", businessStartDate);//统一会社信用代码 有效起始日期
            jsonObject.put("org_code_end_date", businessEndDate);//统一社会信用代码 有效结束日期
            jsonObject.put("business_license_url", businessLicenseUrl);//企业营业执照扫描件
            jsonObject.put("merchant_name", merchantName);//营业名称
            jsonObject.put("business_license_no", businessLicenseNo);//营业执照编号
            jsonObject.put("business_start_date", businessStartDate);//营业执照 有效开始日期
            jsonObject.put("business_end_date", businessEndDate);//营业执照 有效结束日期
            jsonObject.put("legal_id_front_url", legalIdFrontUrl);//法定代表人身份证 人像 正面照片url
            jsonObject.put("legal_id_opposite_url", legalIdBackUrl);//法定代表人身份证 国徽 反面照片url
            jsonObject.put("legal_hand_id_url", legalHandIdUrl);//法定代表人本人手持身份证照
            jsonObject.put("legal_name", legalName);//法人姓名
            jsonObject.put("legal_id_card", legalIdCard);//法人身份证编号
            jsonObject.put("legal_id_start_date", legalIdStartDate);//法人证件有效期 开始日期
            jsonObject.put("legal_id_end_date", legalIdEndDate);//法人证件有效期 结束日期
        }

        // Writing the string back is what stores the edits: the parsed JSONObject is a separate
        // object, so the puts above do not change the static field by themselves.
        OpenIntoStoreActivity.merchantDataJson = "" + jsonObject.toJSONString();
        submitMerchantInfo(params, type);
    }

    //上传文件到OSS
    private void uploadToOss(String imageName, final String path, final int imageType) {
        // The object key is the fixed folder plus imageName, and onSuccess rebuilds the same
        // folder and name into the stored URL.
        PutObjectRequest put = new PutObjectRequest("demo-bucket", "new_power/real_img/" + imageName, path);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            }
        });

        // Runs asynchronously on the client built by fetchOssTokenAndUpload; the matching URL
        // field gets its value only inside onSuccess.
        OSSAsyncTask put_task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                DebugLog.log("***********StatusCode: " + result.getStatusCode());
                String code = result.getStatusCode() + "";
                // A URL field is set only on HTTP 200. A new photo empties its field first, so a
                // failed or other-status upload leaves it empty and submission asks for the photo.
                if (code.equals("200")) {
                    String imageUrl = "https://demo-bucket.oss.example/new_power/real_img/" + imageName;
                    // imageType follows openCamera's codes: 0 license, 1 ID portrait side, 2 ID
                    // emblem side, 3 hand-held photo; any other value only logs.
                    if (imageType == 0) {
                        //营业执照照片
                        businessLicenseUrl = imageUrl;
                    } else if (imageType == 1) {
                        //法人身份证 人像面照片
                        legalIdFrontUrl = imageUrl;
                    } else if (imageType == 2) {
                        legalIdBackUrl = imageUrl;
                    } else if (imageType == 3) {
                        legalHandIdUrl = imageUrl;
                    } else {
                        DebugLog.error("*************上传完成 其他类型");
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {

                // The failure toast is posted through runOnUiThread. Because onActivityResult
                // emptied the URL field before uploading, submit will ask for this photo again.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PaymentApplication.showToast(activity, "上传图片失败");
                    }
                });
                if (clientExcepion != null) {
                    clientExcepion.printStackTrace();
                } // 本地异常如网络异常等
                if (serviceException != null) {
                    // 服务异常
                    DebugLog.error("*************ErrorCode: " + serviceException.getErrorCode());
                    DebugLog.error("*************RequestId: " + serviceException.getRequestId());
                    DebugLog.error("*************HostId: " + serviceException.getHostId());
                    DebugLog.error("*************RawMessage: " + serviceException.getRawMessage());
                }
            }
        });
    }

    /**
     * This restores the form from the shared OpenIntoStoreActivity.merchantDataJson. Each value is built
     * as get(key) + "", so a missing key becomes the non-empty text "null", which passes the
     * isEmpty checks at submit.
     */
    private void loadMerchantInfo() {
        JSONObject jsonObject = JSON.parseObject(OpenIntoStoreActivity.merchantDataJson);
        requireId = jsonObject.get("require_id") + "";
        merchantType = jsonObject.get("merchant_type") + "";
        businessLicenseUrl = jsonObject.get("business_license_url") + "";
        merchantName = jsonObject.get("merchant_name") + "";
        businessLicenseNo = jsonObject.get("business_license_no") + "";
        businessStartDate = jsonObject.get("business_start_date") + "";
        businessEndDate = jsonObject.get("business_end_date") + "";
        legalIdFrontUrl = jsonObject.get("legal_id_front_url") + "";
        legalIdBackUrl = jsonObject.get("legal_id_opposite_url") + "";
        legalHandIdUrl = jsonObject.get("legal_hand_id_url") + "";
        legalName = jsonObject.get("legal_name") + "";
        legalIdCard = jsonObject.get("legal_id_card") + "";
        legalIdStartDate = jsonObject.get("legal_id_start_date") + "";
        legalIdEndDate = jsonObject.get("legal_id_end_date") + "";
        DebugLog.log("*********** merchant_type = " + merchantType);
        // For personal merchants the license block is hidden and two values are derived rather
        // than loaded: the name from legalName and the license URL from legalHandIdUrl.
        if (merchantType.equals("0")) {
            //个人商户
            orgLayout.setVisibility(View.GONE);
            merchantName = legalName;
            businessLicenseUrl = legalHandIdUrl;
        } else {
            //对公商户
            orgLayout.setVisibility(View.VISIBLE);
            // Glide loads the saved URL with centerCrop into the button and shows the placeholder
            // until the image arrives; the three ID photos below follow the same pattern.
            if (!businessLicenseUrl.isEmpty()) {
                RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(businessLicenseUrl).centerCrop().placeholder(R.drawable.app_biaoti_pic);
                requestBuilder.into(businessLicenseButton);
            }
            merchantNameEdit.setText("" + merchantName);
            orgCodeEdit.setText(businessLicenseNo);
            licenseStartDateText.setText(businessStartDate);
            licenseEndDateText.setText(businessEndDate);
        }
        if (!legalIdFrontUrl.isEmpty()) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(legalIdFrontUrl).centerCrop().placeholder(R.drawable.app_biaoti_pic);
            requestBuilder.into(idFrontButton);
        }
        if (!legalIdBackUrl.isEmpty()) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(legalIdBackUrl).centerCrop().placeholder(R.drawable.app_biaoti_pic);
            requestBuilder.into(idBackButton);
        }
        if (!legalHandIdUrl.isEmpty()) {
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(legalHandIdUrl).centerCrop().placeholder(R.drawable.app_biaoti_pic);
            requestBuilder.into(handHeldIdButton);
        }
        // The ID texts are set for both merchant types, whereas the license texts above are set
        // only for corporate merchants.
        legalNameEdit.setText(legalName);
        idNumberEdit.setText(legalIdCard);
        idStartDateText.setText(legalIdStartDate);
        idEndDateText.setText(legalIdEndDate);
    }

    /**
     * @param type 打开相机的方式 0 营业执照拍照  1 身份证人像面  2 身份证国徽面  3 手持身份证照片
     */
    private void openCamera(final int type) {
        // Reads the SDK's current token, then requests camera and storage permissions, and shows
        // only a toast if any permission is denied. When permissions are granted but no token
        // exists yet, each case restarts initOcr and asks the user to retry instead of opening the
        // camera. A tap soon after launch may therefore show only that toast.
        ocrAccessToken = OCR.getInstance(this).getAccessToken();
        PermissionX.init(this).permissions(Manifest.permission.CAMERA
                , Manifest.permission.READ_EXTERNAL_STORAGE
                , Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
            @Override
            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                if (allGranted) {
                    switch (type) {
                        case 0:
                            //拍照上传营业执照
                            if (ocrAccessToken == null || TextUtils.isEmpty(ocrAccessToken.getAccessToken())) {
                                initOcr();
                                PaymentApplication.showToast(activity, "初始化中, 稍后再试");
                            } else {
                                Intent cameraIntent = new Intent(activity, CameraActivity.class);
                                // The camera writes to the same FileUtil file that
                                // onActivityResult reads back, so each new photo replaces the
                                // previous one on disk.
                                cameraIntent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                                // The general content type with request code 123 is what
                                // onActivityResult uses to treat the result as the license photo.
                                cameraIntent.putExtra("contentType", "general");
                                startActivityForResult(cameraIntent, 123);
                            }
                            break;
                        case 1:
                            //拍照身份证正面
                            if (ocrAccessToken == null || TextUtils.isEmpty(ocrAccessToken.getAccessToken())) {
                                initOcr();
                                PaymentApplication.showToast(activity, "初始化中, 稍后再试");
                            } else {
                                intent = new Intent(activity, CameraActivity.class);
                                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                                intent.putExtra("contentType", "IDCardFront");
                                // Both ID sides pass the SDK license and nativeEnable and share
                                // request code 102, so onActivityResult tells them apart by
                                // reading contentType from the result data.
                                intent.putExtra("nativeToken", OCR.getInstance(activity).getLicense());
                                intent.putExtra("nativeEnable", true);
                                startActivityForResult(intent, 102);
                            }
                            break;
                        case 2:
                            //拍照身份证反面
                            if (ocrAccessToken == null || TextUtils.isEmpty(ocrAccessToken.getAccessToken())) {
                                initOcr();
                                PaymentApplication.showToast(activity, "初始化中, 稍后再试");
                            } else {
                                intent = new Intent(activity, CameraActivity.class);
                                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                                intent.putExtra("contentType", "IDCardBack");
                                intent.putExtra("nativeToken", OCR.getInstance(activity).getLicense());
                                intent.putExtra("nativeEnable", true);
                                startActivityForResult(intent, 102);
                            }
                            break;
                        case 3:
                            //拍照手持身份证照片
                            if (ocrAccessToken == null || TextUtils.isEmpty(ocrAccessToken.getAccessToken())) {
                                initOcr();
                                PaymentApplication.showToast(activity, "初始化中, 稍后再试");
                            } else {
                                //跳转去拍照
                                intent = new Intent(activity, CameraActivity.class);
                                intent.putExtra("outputFilePath", FileUtil.getSaveFile(getApplication()).getAbsolutePath());
                                intent.putExtra("contentType", "general");
                                // Request code 203 marks the hand-held photo; no OCR runs on it,
                                // although this case also waits for the OCR token.
                                startActivityForResult(intent, 203);
                            }
                            break;
                    }
                } else {
                    PaymentApplication.showToast(activity, "请开启相机等相关权限");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. The layout must be set before initView looks up views, activity must
        // be set before initView uses it, and loadMerchantInfo runs last because it writes into
        // those views. initOcr returns at once, so the token may still be missing on the first
        // photo tap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_into_papers);
        activity = this;
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        SharedPreferences sharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        String useId = sharedPreferences.getString("user_id", "");
        String token = sharedPreferences.getString("login_token", "");
        initView();
        initOcr();
        loadMerchantInfo();
    }

    private void showLoadingDialog() {
        // Each call creates a new dialog; setCancelable(false) stops the back key from closing it,
        // so it stays until a submitMerchantInfo callback calls dismissLoading.
        loadingDialog = new Dialog(this, R.style.loadingDialog);
        loadingDialog.setContentView(R.layout.loading_dialog_layout);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();
    }

    private void initView() {
        intent = new Intent();
        // Uses the application-wide Volley queue rather than creating one per screen.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        rootLayout = findViewById(R.id.root_layout);
        backButton = findViewById(R.id.back_button);
        // The top padding equals the status bar height because onCreate made the status bar
        // translucent, and content would otherwise draw beneath it.
        rootLayout.setPadding(0, QMUIStatusBarHelper.getStatusbarHeight(activity), 0, 0);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not simply close the screen. It saves whatever is filled, with no
                // validation, through submitApplication(1). The screen closes only if the server
                // accepts; otherwise a toast shows and the user stays here.
                showLoadingDialog();
                submitApplication(1);//点击返回，上报一次，保存当前用户填写的资料
            }
        });
        businessLicenseButton = findViewById(R.id.business_license_button);//营业执照
        merchantNameEdit = findViewById(R.id.name_edit);//商户名称
        TextView merchantNameLabel = findViewById(R.id.name_label);//商户名称标签文字
        orgCodeEdit = findViewById(R.id.id_number_edit);//统社代码
        TextView orgCodeLabelText = findViewById(R.id.id_number_label);//统社代码文字标签
        licenseStartDateText = findViewById(R.id.start_date_text);//执照有效起始日期
        TextView licenseStartDateLabel = findViewById(R.id.date_label);//执照有效起始日期标签文字
        licenseEndDateText = findViewById(R.id.end_date_text);//执照有效结束日期
        TextView licenseEndDateLabel = findViewById(R.id.period_label);//执照有效结束日期标签文字

        idFrontButton = findViewById(R.id.id_front_button);//法人身份证人像面
        idBackButton = findViewById(R.id.id_back_button);//法人身份证国徽面
        handHeldIdButton = findViewById(R.id.hand_held_id_button);//法人手持身份证照

        legalNameEdit = findViewById(R.id.name_id_edit);//法人姓名
        TextView legalNameLabel = findViewById(R.id.name_id_label);//法人姓名标签文字
        idNumberEdit = findViewById(R.id.id_edit);//法人身份证编号
        TextView idNumberLabel = findViewById(R.id.id_label);//法人身份证编号标签文字
        idStartDateText = findViewById(R.id.id_start_date_text);//证件有效起始日期
        TextView idStartDateLabel = findViewById(R.id.id_start_date_label);//证件有效起始日期标签文字
        idEndDateText = findViewById(R.id.id_end_date_text);//证件有效结束日期
        TextView idEndDateLabel = findViewById(R.id.id_end_period_label);//证件有效结束日期标签文字

        submitButton = findViewById(R.id.submit_button);//提交按钮
        orgLayout = findViewById(R.id.org_layout);

        // All these views share onClick, which dispatches by view id.
        businessLicenseButton.setOnClickListener(this);
        licenseStartDateText.setOnClickListener(this);
        licenseEndDateText.setOnClickListener(this);
        idFrontButton.setOnClickListener(this);
        idBackButton.setOnClickListener(this);
        handHeldIdButton.setOnClickListener(this);
        idStartDateText.setOnClickListener(this);
        idEndDateText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * 当前焦点是输入框且触摸点落在输入框之外时返回 true
     */
    public boolean shouldHideInput(View view, MotionEvent event) {
        // Compares the touch position with the view's rectangle in window coordinates, using
        // strict bounds. For a field at left 40, top 300, 200 wide and 60 high, a touch at (100,
        // 330) is inside and returns false. A touch at (240, 330) lies on the right edge and
        // returns true.
        if (view != null && (view instanceof EditText)) {
            int viewLocation[] = {0, 0};
            view.getLocationInWindow(viewLocation);
            int left = viewLocation[0];
            int top = viewLocation[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            return !(event.getX() > left && event.getX() < right &&
                    event.getY() > top && event.getY() < bottom);
        }
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked, so the keyboard closes on the first touch of a gesture
        // outside the focused field, and that touch is still dispatched normally.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 获得当前得到焦点的View
            View v = getCurrentFocus();
            if (shouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions go to the window first and fall back to onTouchEvent only when no view
        // consumes them.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }

        return onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch decodes the saved file, previews it with fitCenter, empties the matching URL
        // field and uploads under a new name: requireId, then the current millis, then .jpg. For
        // example, R7 and 123456 give R7123456.jpg. A result other than RESULT_OK leaves every
        // field untouched.
        if (requestCode == 123 && resultCode == RESULT_OK) {
            String imagePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(bitmap).fitCenter().placeholder(R.drawable.app_biaoti_pic);
            requestBuilder.into(businessLicenseButton);

            //获取oss的token
            long currentTime = System.currentTimeMillis();
            String nowTime = "" + currentTime;
            String name = requireId + nowTime + ".jpg";
            businessLicenseUrl = "";
            fetchOssTokenAndUpload(name, imagePath, 0);
        }
        if (requestCode == 102 && resultCode == RESULT_OK) {
            // A null result, or a contentType other than the two ID values, is ignored.
            if (data != null) {
                String imageName = data.getStringExtra("contentType");
                String imagePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
                String name;
                int type;
                if ("IDCardFront".equals(imageName)) {
                    // OCR and the upload both start from the same saved file: OCR fills the name,
                    // number and dates, while the upload fills legalIdFrontUrl.
                    recognizeIdCard("front", imagePath);

                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(bitmap).fitCenter().placeholder(R.drawable.app_biaoti_pic);
                    requestBuilder.into(idFrontButton);
                    //上传身份证人像面照片
                    long currentTime = System.currentTimeMillis();
                    String nowTime = "" + currentTime;
                    name = requireId + nowTime + ".jpg";
                    type = 1;
                    legalIdFrontUrl = "";
                    fetchOssTokenAndUpload(name, imagePath, type);
                } else if ("IDCardBack".equals(imageName)) {
                    recognizeIdCard("back", imagePath);

                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(bitmap).fitCenter().placeholder(R.drawable.app_biaoti_pic);
                    requestBuilder.into(idBackButton);
                    //上传身份证国徽面照片
                    long currentTime = System.currentTimeMillis();
                    String nowTime = "" + currentTime;
                    name = requireId + nowTime + ".jpg";
                    type = 2;
                    legalIdBackUrl = "";
                    fetchOssTokenAndUpload(name, imagePath, type);
                }

            }
        }
        if (requestCode == 203 && resultCode == RESULT_OK) {
            String imagePath = FileUtil.getSaveFile(getApplicationContext()).getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            RequestBuilder<Drawable> requestBuilder = Glide.with(activity).load(bitmap).fitCenter().placeholder(R.drawable.app_biaoti_pic);
            requestBuilder.into(handHeldIdButton);
            //手持身份证照片
            long currentTime = System.currentTimeMillis();
            String nowTime = "" + currentTime;
            String name = requireId + nowTime + ".jpg";
            legalHandIdUrl = "";
            fetchOssTokenAndUpload(name, imagePath, 3);
        }

    }

    @Override
    public void onClick(View vId) {
        // Each date label opens the picker with its own dateType code, and each photo button opens
        // the camera with its own type code.
        switch (vId.getId()) {
            case R.id.business_license_button:
                //拍照上传营业执照
                openCamera(0);
                break;
            case R.id.start_date_text:
                //选择执照有效起始日期
                showDatePicker("执照有效起始日期", 101);
                break;
            case R.id.end_date_text:
                //选择执照有效结束日期
                showDatePicker("执照有效结束日期", 102);
                break;
            case R.id.id_front_button:
                //打开摄像头采集身份证人像面
                openCamera(1);
                break;
            case R.id.id_back_button:
                //打开摄像头采集身份证国徽面照片
                openCamera(2);
                break;
            case R.id.hand_held_id_button:
                //打开摄像头采集手持身份证照片
                openCamera(3);
                break;
            case R.id.id_start_date_text:
                //选择证件有效开始日期
                showDatePicker("证件有效起始日期", 201);
                break;
            case R.id.id_end_date_text:
                //选择证件有效结束日期
                showDatePicker("证件有效结束日期", 202);
                break;
            case R.id.submit_button:
                //提交资料信息     如果 merchantType 是0则是个人商户，否则是对公商户
                if (!merchantType.equals("0")) {
                    //如果不是个人商户，则判断营业执照的信息
                    merchantName = merchantNameEdit.getText() + "";
                    // The name and code are read from the inputs only here, so typed edits take
                    // effect at submit time; the dates are read from fields set by the picker or
                    // loaded data, not from the labels.
                    businessLicenseNo = orgCodeEdit.getText() + "";
                    // Checks run in a fixed order and stop at the first missing item, so each tap
                    // shows one toast. For a corporate form missing both the license photo and the
                    // end date, only the photo is reported.
                    if (businessLicenseUrl.isEmpty()) {
                        PaymentApplication.showToast(activity, "请上传营业执照图片");
                        return;
                    }
                    if (merchantName.isEmpty()) {
                        PaymentApplication.showToast(activity, "请填写营业名称");
                        return;
                    }
                    if (businessLicenseNo.isEmpty()) {
                        PaymentApplication.showToast(activity, "请填写统一社会信用代码");
                        return;
                    }
                    if (businessStartDate.isEmpty()) {
                        PaymentApplication.showToast(activity, "请选择执照有效起始日期");
                        return;
                    }
                    if (businessEndDate.isEmpty()) {
                        PaymentApplication.showToast(activity, "请选择执照有效结束日期");
                        return;
                    }
                }
                //获取身份证的相关信息
                legalName = legalNameEdit.getText() + "";
                // Typed changes to the name and ID number replace OCR values only at this point,
                // since the inputs are not watched while the user edits.
                legalIdCard = idNumberEdit.getText() + "";
                if (legalIdFrontUrl.isEmpty()) {
                    PaymentApplication.showToast(activity, "请上传身份证人像面");
                    return;
                }
                if (legalIdBackUrl.isEmpty()) {
                    PaymentApplication.showToast(activity, "请上传身份证国徽面");
                    return;
                }
                if (legalHandIdUrl.isEmpty()) {
                    PaymentApplication.showToast(activity, "请上传手持身份证照片");
                    return;
                }
                if (legalName.isEmpty()) {
                    PaymentApplication.showToast(activity, "请填写身份证姓名");
                    return;
                }
                if (legalIdCard.isEmpty()) {
                    PaymentApplication.showToast(activity, "请填写身份证编号");
                    return;
                }
                if (legalIdStartDate.isEmpty()) {
                    PaymentApplication.showToast(activity, "请选择证件有效起始日期");
                    return;
                }
                if (legalIdEndDate.isEmpty()) {
                    PaymentApplication.showToast(activity, "请选择证件有效结束日期");
                    return;
                }
                // All checks passed: the dialog blocks input until submitMerchantInfo answers, and
                // type 0 leads to the bank screen on success.
                showLoadingDialog();
                submitApplication(0);
                break;
        }
    }
}
