/*
 * Collects a company's certification details from six text fields and two license images, then
 * posts them as form parameters through the app's shared Volley queue. Each image goes through a
 * permission check, a picker dialog, the camera or gallery, and a crop, then comes back to
 * onActivityResult. There the cropped file is decoded and kept as a Base64 string in
 * businessLicense or openLicence. isFormValid reads those strings together with the fields: it
 * repaints the submit button after every edit or image result and gates the submit click. photoUri
 * must be set by the pick step before its crop result arrives, and loadingDialog must exist before
 * submitCertification runs, because both response listeners dismiss it.
 */
package com.lorvador.payment.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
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

import java.io.File;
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
 * 企业认证
 */

public class EnterpriseCertificationActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for the Log.e calls, built from the activity's toString(), so it differs per instance.
     */
    private String logTag = this+"";
    /**
     * Taken from the application singleton in initView, so this screen's request goes through the
     * same queue as the rest of the app.
     */
    private RequestQueue requestQueue;
    /**
     * Keeps the request built in submitCertification referenced; each submit replaces it with a
     * new one.
     */
    private StringRequest certificationRequest;
    /**
     * One Toast created in initView and reused by changing its text, gravity and duration; the
     * image-result and permission branches swap in a fresh instance, which later paths then reuse.
     */
    private Toast toast;
    /**
     * Created in the submit click just before submitCertification and dismissed by either Volley
     * listener; it is non-cancelable, so those listeners are what closes it.
     */
    private Dialog loadingDialog;
    /**
     * Reused Intent; only its target class is set, when a 401 reply sends the user to
     * LoginActivity.
     */
    private Intent jumpIntent;

    /**
     * Held in a field so the option listeners inside showPickerDialog can dismiss a dialog that is
     * only created after they are attached.
     */
    private Dialog pickerDialog;
    /**
     * Last cropped image file, rebuilt from photoUri in the 103 and 203 branches.
     */
    private File photoFile;
    /**
     * Set by the 101, 102, 201 and 202 branches and passed as the crop source; a camera result
     * yields a MediaStore content Uri, while a gallery result uses the Uri the picker returned.
     */
    private Uri cameraUri;  //原始图片uri
    /**
     * Destination file of the pending crop; the 103 or 203 branch reads it back, so a pick branch
     * must have set it first.
     */
    private Uri photoUri;   //裁剪后的图片uri

    private ImageButton backButton;
    private EditText companyNameInput;
    private EditText creditCodeInput;
    private EditText legalPersonInput;
    private EditText corporateAccountInput;
    private EditText bankAddressInput;
    private EditText phoneInput;
    private ImageButton businessLicenseButton;
    private ImageButton openLicenceButton;
    private Button submitButton;

    /**
     * Read from preferences in initView and sent with every submit as user_id, along with
     * loginToken as login_token.
     */
    private String userId = "";
    private String loginToken = "";
    /**
     * Base64 text of the cropped business-license image, filled by the 103 branch; until then it
     * is blank, which keeps isFormValid false.
     */
    private String businessLicense = "";
    /**
     * Base64 text of the cropped open-licence image, filled by the 203 branch and checked by
     * isFormValid in the same way.
     */
    private String openLicence = "";

    /**
     * Must run after setContentView so the findViewById lookups resolve; it loads the stored
     * credentials, creates the shared Toast and Intent, binds the views, and puts a watcher on
     * each of the six inputs.
     */
    private void initView() {
        // Private preferences file; missing user_id or login_token keys fall back to the given
        // defaults instead of failing.
        SharedPreferences userSharedPreferences = getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = userSharedPreferences.getString("user_id", "");
        loginToken = userSharedPreferences.getString("login_token", "");

        jumpIntent = new Intent();  //创建Intent对象
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Stored once here; submitCertification adds to this queue rather than creating its own.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();  //请求队列

        backButton = (ImageButton) findViewById(R.id.enterprise_certification_back_btn);
        backButton.setOnClickListener(this);
        companyNameInput = (EditText) findViewById(R.id.enterprise_certification_company_name_edt);
        creditCodeInput = (EditText) findViewById(R.id.enterprise_certification_bank_card_number_edt);
        legalPersonInput = (EditText) findViewById(R.id.enterprise_certification_legal_person_edt);
        corporateAccountInput = (EditText) findViewById(R.id.enterprise_certification_corporate_account_edt);
        bankAddressInput = (EditText) findViewById(R.id.enterprise_certification_bank_address_edt);
        phoneInput = (EditText) findViewById(R.id.enterprise_certification_phone_edt);
        businessLicenseButton = (ImageButton) findViewById(R.id.enterprise_certification_business_license_btn);
        businessLicenseButton.setOnClickListener(this);
        openLicenceButton = (ImageButton) findViewById(R.id.enterprise_certification_open_licence_btn);
        openLicenceButton.setOnClickListener(this);
        submitButton = (Button) findViewById(R.id.enterprise_certification_submit_btn);
        submitButton.setOnClickListener(this);

        // All six watchers do the same thing: after every change they re-run isFormValid and
        // switch the submit button between the 100percent and 50percent backgrounds. The button
        // stays clickable either way, so the click handler checks the form again.
        companyNameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_100percent));
                }else{
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_50percent));
                }
            }
        });
        creditCodeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_100percent));
                }else{
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_50percent));
                }
            }
        });
        legalPersonInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_100percent));
                }else{
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_50percent));
                }
            }
        });
        corporateAccountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_100percent));
                }else{
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_50percent));
                }
            }
        });
        bankAddressInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_100percent));
                }else{
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_50percent));
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_100percent));
                }else{
                    submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_50percent));
                }
            }
        });
    }

    //判断输入框和imagebutton是否都填写过即有值
    private boolean isFormValid(){
        // Fails as soon as any input is blank, the phone text has 10 or fewer characters, or
        // either image has not been encoded yet. For example, a 10-digit phone fails and an
        // 11-digit one passes; only the length is checked, not the characters.
        if(companyNameInput.getText().toString().isEmpty()
                ||creditCodeInput.getText().toString().isEmpty()
                ||legalPersonInput.getText().toString().isEmpty()
                ||corporateAccountInput.getText().toString().isEmpty()
                ||bankAddressInput.getText().toString().isEmpty()
                ||phoneInput.getText().toString().isEmpty()||(phoneInput.getText().toString().length()<=10)
                ||businessLicense.isEmpty()
                ||openLicence.isEmpty()){
            return false;
        }
        return true;
    }

    /**
     * Reports whether the touch lies outside the given view's window bounds, but only for an
     * EditText; a null view or any other type returns false, so the keyboard is left alone. The
     * comparisons are strict, so edges count as outside: a field with left 40 and width 600 treats
     * x as inside only when it is strictly between 40 and 640.
     */
    public boolean isTouchOutside(View view, MotionEvent event) {
        if ((view != null) && (view instanceof EditText)) {
            int[] location = {0, 0};
            // Window coordinates, the same frame as the event positions this activity receives in
            // dispatchTouchEvent.
            view.getLocationInWindow(location);
            int left = location[0], top = location[1], bottom = top + view.getHeight(), right = left
                    + view.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top
                    && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    //按下输入框以外的区域时收起软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN can hide the keyboard, and the event still goes through the normal
        // super dispatch so the tap reaches the views.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            // getCurrentFocus may return null; isTouchOutside answers false in that case, so
            // view.getWindowToken is only reached with a real EditText.
            if (isTouchOutside(view, event)) {
                InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                if (imm != null) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        // Other actions follow the same route as the default Activity dispatch: the window's view
        // hierarchy first, then onTouchEvent if nothing consumed the event.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    //上传企业认证资料请求
    private void submitCertification() {
        // POST to baseUrl plus the action path. Volley calls getHeaders and getParams when it
        // builds the request to send, so the field values are read at that point rather than here.
        certificationRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl+"enterpriseCertification.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Runs first on every path, including the catch, so the non-cancelable loading
                // dialog always closes once any reply arrives.
                loadingDialog.dismiss();
                // A blank body counts as a failed upload and is not parsed.
                if (response.equals("")) {
                    Log.e(logTag, "");
                    toast.setText("图片上传失败");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(toast.LENGTH_LONG);
                    toast.show();
                } else {
                    try {
                        // The body passes through ConvertUtil.quoteNulls before fastjson parses
                        // it; a missing code or msg key makes toString throw, which lands in the
                        // catch below.
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));
                        // Outcome by code: 200 shows msg and falls through to finish(); 401 shows
                        // msg, opens LoginActivity, and also finishes; any other code shows msg
                        // and returns, leaving the form open for another try.
                        if (jsonObject.get("code").toString().equals("200")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(toast.LENGTH_LONG);
                            toast.show();
                        } else if(jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(toast.LENGTH_LONG);
                            toast.show();
                            // Reuses jumpIntent; finish() right after the if-chain closes this
                            // screen behind the login screen.
                            jumpIntent.setClass(EnterpriseCertificationActivity.this, LoginActivity.class);
                            startActivity(jumpIntent);
                            overridePendingTransition(R.anim.anim_same, R.anim.anim_exit_from_bottom);
                        }else{
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(toast.LENGTH_LONG);
                            toast.show();
                            Log.e(logTag, "" + jsonObject.get("msg"));
                            // Returning here skips finish(), so the entered data and images stay
                            // on screen.
                            return;
                        }
                        // Reached only from the 200 and 401 branches.
                        finish();
                    } catch (Exception e) {
                        // Parse errors and missing keys show the same failure toast and keep the
                        // activity open.
                        toast.setText("图片上传失败");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(toast.LENGTH_LONG);
                        toast.show();
                        Log.e(logTag, "****************上传企业认证资料 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors, timeouts and non-2xx statuses end here; the dialog closes and
                // the form stays open.
                loadingDialog.dismiss();
                toast.setText("图片上传失败");
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(toast.LENGTH_LONG);
                toast.show();
                Log.e(logTag, "" + error.getMessage() + "\n error = " + error);
            }
        }) {
            // Sends the stored cookie string from the private cookies file; when nothing is
            // stored, the header is still added with the default value.
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                SharedPreferences cookiesSharedPreferences = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                String cookieStr = cookiesSharedPreferences.getString("my_Cookie", "");
                headers.put("Cookie", cookieStr);
                return headers;
            }
            @Override
            protected Map<String, String> getParams() {
                // Form body: the two stored credentials, the six field texts, and the two Base64
                // image strings, each under its own key.
                HashMap<String, String> params = new HashMap<>();
                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("company_name", ""+companyNameInput.getText().toString());
                params.put("credit_code", ""+creditCodeInput.getText().toString());
                params.put("legal_person", ""+legalPersonInput.getText().toString());
                params.put("corporate_account", ""+corporateAccountInput.getText().toString());
                params.put("bank_address", ""+bankAddressInput.getText().toString());
                params.put("phone", ""+phoneInput.getText().toString());
                params.put("business_license", businessLicense);
                params.put("open_licence", openLicence);
                return params;
            }
        };
        // Timeout of 50 * 10000 = 500000 ms, about 8.3 minutes, with 0 retries and a backoff
        // multiplier of 1.0, so the request is sent once and can wait that long.
        certificationRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 10000,
                0,
                1.0f));
        // Returns immediately; the listeners above run later, after the queue has sent the
        // request.
        requestQueue.add(certificationRequest); //将请求添加到请求队列中
    }

    /**
     * 打开图库或相机选择图片dialog
     */
    private void showPickerDialog(String text,final int type){
        // Builds a chooser for one image slot. Type 0 routes to request codes 101 (camera) and 102
        // (gallery) for the business license; any other type routes to 201 and 202 for the open
        // licence; text becomes the dialog title.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View picker = LayoutInflater.from(this).inflate(R.layout.dialog_picker_template, null);

        TextView title = (TextView) picker.findViewById(R.id.dialog_picker_title);
        TextView camera = (TextView) picker.findViewById(R.id.dialog_picker_camera);
        TextView localPic = (TextView) picker.findViewById(R.id.dialog_picker_local_pictures);

        title.setText(text);
        camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    PhotoHelper.takePhoto(EnterpriseCertificationActivity.this, 101);
                } else {
                    PhotoHelper.takePhoto(EnterpriseCertificationActivity.this, 201);
                }
                // Each option closes the chooser through the pickerDialog field after starting the
                // camera or gallery.
                pickerDialog.dismiss();
            }
        });
        localPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 0) {
                    PhotoHelper.pickPhoto(EnterpriseCertificationActivity.this, 102);
                } else {
                    PhotoHelper.pickPhoto(EnterpriseCertificationActivity.this, 202);
                }
                pickerDialog.dismiss();
            }
        });

        pickerDialog = builder.create();
        // Cancelable, so backing out closes it without starting anything.
        pickerDialog.setCancelable(true);
        pickerDialog.show();
        // Comes after show() because AlertDialog installs its own layout while it is being shown;
        // setting the content earlier would be replaced.
        pickerDialog.getWindow().setContentView(picker);
        pickerDialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Two stages per image. 101 and 102 (license) or 201 and 202 (open licence) receive the chosen
     * image and start a crop that returns as 103 or 203, where the crop is decoded, stored as
     * Base64 and previewed. Pick stages return early; crop stages and unmatched codes fall through
     * to the button refresh at the end.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:   //拍照 营业执照
                // With no data there is nothing to crop, so the method returns and any earlier
                // image for this slot stays in place.
                if(data==null){
                    DebugLog.log("");
                    return;
                }
                // The captured bitmap comes from the result's data extra and is inserted into
                // MediaStore; the content Uri string it returns becomes the crop source.
                Bitmap cameraBitmap = (Bitmap) data.getExtras().get("data");
                cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),cameraBitmap,null,null));
                // The crop target is named after the current time in milliseconds, with no
                // extension, inside DCIM/Camera on external storage; photoUri keeps it for the 103
                // stage.
                String cameraPath = ""+System.currentTimeMillis();
                String cameraDirectory = Environment.getExternalStorageDirectory()+ File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
                File cameraFile = new File(cameraDirectory,cameraPath+"");

                Uri imgCameraUri = Uri.fromFile(cameraFile);
                photoUri = imgCameraUri;

                // The crop returns as 103; the license branches pass 480 and 800 as the last two
                // arguments, and the open-licence branches pass 480 and 320.
                PhotoHelper.cropPhoto(this, 103, cameraUri, imgCameraUri,480, 800);
                return;
            case 102:   //本地相册选择 营业执照
                if(data==null){
                    DebugLog.log("");
                    return;
                }
                // The gallery Uri is used directly as the crop source; the target file is built
                // the same way as in the camera branch.
                cameraUri = data.getData();
                String localPath = ""+System.currentTimeMillis();
                String localDirectory = Environment.getExternalStorageDirectory()+ File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
                File localFile = new File(localDirectory,localPath+"");

                Uri imgLocalUri = Uri.fromFile(localFile);
                photoUri = imgLocalUri;

                PhotoHelper.cropPhoto(this, 103, cameraUri, imgLocalUri,480, 800);
                return;
            case 201:   //拍照 开户许可证
                if(data==null){
                    DebugLog.log("");
                    return;
                }
                // Same steps as 101, but the crop returns as 203 and gets 480 and 320.
                Bitmap cameraBitmap2 = (Bitmap) data.getExtras().get("data");
                cameraUri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(),cameraBitmap2,null,null));
                String cameraPath2 = ""+System.currentTimeMillis();
                String cameraDirectory2 = Environment.getExternalStorageDirectory()+ File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
                File cameraFile2 = new File(cameraDirectory2,cameraPath2+"");

                Uri imgCameraUri2 = Uri.fromFile(cameraFile2);
                photoUri = imgCameraUri2;

                PhotoHelper.cropPhoto(this, 203, cameraUri, imgCameraUri2,480, 320);
                return;
            case 202:   //本地相册选择 开户许可证
                if(data==null){
                    DebugLog.log("");
                    return;
                }
                // Same steps as 102, feeding the 203 stage.
                cameraUri = data.getData();
                String localPath2 = ""+System.currentTimeMillis();
                String localDirectory2 = Environment.getExternalStorageDirectory()+ File.separator+Environment.DIRECTORY_DCIM+File.separator+"Camera"+File.separator;
                File localFile2 = new File(localDirectory2,localPath2+"");

                Uri imgLocalUri2 = Uri.fromFile(localFile2);
                photoUri = imgLocalUri2;
                PhotoHelper.cropPhoto(this, 203, cameraUri, imgLocalUri2,480, 320);
                return;

            case 103:   //上传营业执照
                // Without data the break skips decoding, but the button refresh below still runs.
                if(data==null){
                    break;
                }
                try {
                    // Reads the file named by photoUri, so it relies on a preceding 101 or 102
                    // branch having set it; a null photoUri throws here and is handled by the
                    // catch.
                    photoFile = new File(photoUri.getPath());
                    Bitmap businessLicenseBitmap = BitmapFactory.decodeFile(photoFile.getPath());  //加载本地图片
                    // This string is what isFormValid checks and what getParams sends as
                    // business_license.
                    businessLicense = PaymentApplication.bitmapToBase64(businessLicenseBitmap);

                    // Preview options: center crop, no animation, both source and transformed data
                    // cached on disk, and a placeholder drawable while loading.
                    BaseRequestOptions<RequestOptions> options = new RequestOptions();  //设置加载图片的属性
                    options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_name_text);
                    Glide.with(this)
                            .load(photoFile)
                            .apply(options)
                            .into(businessLicenseButton);
                }catch (Exception e){
                    e.printStackTrace();
                    // A new Toast replaces the shared one. An exception before the assignment
                    // above leaves businessLicense as it was, so an earlier image still counts.
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                    toast.setText("图片上传失败");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(toast.LENGTH_LONG);
                    toast.show();
                }
                break;
            case 203:   //上传开户许可证
                if(data==null){
                    break;
                }
                try {
                    // Same as the 103 stage, but the result fills openLicence and is previewed on
                    // the open-licence button.
                    photoFile = new File(photoUri.getPath());
                    Bitmap openLicenceBitmap = BitmapFactory.decodeFile(photoFile.getPath());  //加载本地图片
                    openLicence = PaymentApplication.bitmapToBase64(openLicenceBitmap);

                    BaseRequestOptions<RequestOptions> options = new RequestOptions();
                    options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.app_name_text);
                    Glide.with(this)
                            .load(photoFile)
                            .apply(options)
                            .into(openLicenceButton);

                }catch (Exception e){
                    e.printStackTrace();
                    toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                    toast.setText("图片上传失败");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(toast.LENGTH_LONG);
                    toast.show();
                }
                break;
        }

        // Refreshes the button after an image result, because the image strings change without any
        // text edit to trigger the watchers.
        if(isFormValid()){
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_100percent));
        }else{
            submitButton.setBackground(getResources().getDrawable(R.drawable.btn_bg_primary_50percent));
        }
    }

    /**
     * One handler for the back, two upload and submit buttons, chosen by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enterprise_certification_back_btn:
                overridePendingTransition(R.anim.anim_same, R.anim.anim_exit_from_bottom);
                finish();
                return;
            case R.id.enterprise_certification_business_license_btn:    //营业执照上传
                // Camera and both storage permissions must all be granted before the chooser
                // opens; if any is denied, a toast is shown instead.
                PermissionX.init(this)
                        .permissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if(!allGranted){
                                    toast = Toast.makeText(EnterpriseCertificationActivity.this, "", Toast.LENGTH_SHORT);
                                    toast.setText("");   //没有相机权限或存储权限
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(toast.LENGTH_LONG);
                                    toast.show();
                                }else{
                                    // Type 0 sends the chooser to the business-license request
                                    // codes.
                                    showPickerDialog("",0);  //选择营业执照
                                }

                            }
                        });
                return;
            case R.id.enterprise_certification_open_licence_btn:  //开户许可证上传
                PermissionX.init(this)
                        .permissions("android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .request(new RequestCallback() {
                            @Override
                            public void onResult(boolean allGranted, List<String> grantedList, List<String> deniedList) {
                                if(!allGranted){
                                    toast = Toast.makeText(EnterpriseCertificationActivity.this, "", Toast.LENGTH_SHORT);
                                    toast.setText("");   //没有相机权限或存储权限
                                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                                    toast.setDuration(toast.LENGTH_LONG);
                                    toast.show();
                                }else{
                                    // Type 1, like any nonzero value, sends the chooser to the
                                    // open-licence request codes.
                                    showPickerDialog("选择开户许可证",1);  //选择开户许可证
                                }

                            }
                        });
                return;
            case R.id.enterprise_certification_submit_btn:    //提交认证 按钮
                // Checks again here because the button is only restyled, never disabled.
                if (isFormValid()){
                    // Built before submitCertification because both response listeners dismiss it;
                    // being non-cancelable, it stays up until one of them runs.
                    loadingDialog = new Dialog(this, R.style.LoadingDialog);
                    loadingDialog.setContentView(R.layout.layout_common_loading_dialog);
                    loadingDialog.setCancelable(false);
                    loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); //将窗口背景设置为透明
                    TextView loadingTextView = (TextView) loadingDialog.findViewById(R.id.common_loading_text);
                    loadingTextView.setVisibility(View.VISIBLE);
                    loadingTextView.setText("");
                    loadingDialog.show();
                    submitCertification();
                }else{
                    // Invalid form: only a toast is shown and no request is queued.
                    toast.setText("");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(toast.LENGTH_LONG);
                    toast.show();
                }
                return;
        }
    }

    /**
     * The layout is set before initView, whose findViewById calls need it; QMUIStatusBarHelper
     * makes the status bar translucent and switches it to dark mode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_certification);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);
        initView();
    }
}
