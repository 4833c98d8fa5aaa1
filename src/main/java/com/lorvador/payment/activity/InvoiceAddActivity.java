/*
 * Lets the user file an invoice, made of an amount capped by the "money" intent extra, a
 * description and a cropped photo, and posts it to the server, while showing company billing
 * details fetched at startup. onCreate wires views and watchers through initView and then starts
 * the company-info GET. The photo goes from camera button to runtime permissions, picker dialog,
 * camera (101) or gallery (102) result, a crop (103), and finally a base64 string in imageData.
 * The text watchers and the crop result re-run isFormValid to recolour the submit button, and
 * submit opens a blocking progress dialog before uploadInvoice posts the shared field values.
 */
package com.lorvador.payment.activity;

import android.Manifest;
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvador.payment.PaymentApplication;
import com.lorvador.payment.R;
import com.lorvador.payment.custom.ConvertUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import app.log.debug.util.DebugLog;
import lib.media.util.photo.PhotoHelper;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.RequestCallback;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.io.File;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvoiceAddActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Object.toString of the activity (class name plus hash code), used as the log tag for both
     * requests.
     */
    private String tag = this + "";
    /**
     * Read from the "lorvador.User" preferences in initView and sent as form fields by
     * uploadInvoice.
     */
    private String userId;
    private String loginToken;

    /**
     * Shared by uploadInvoice and loadCompanyInfo and overwritten by each, so it holds only the
     * most recently built request.
     */
    private StringRequest stringRequest;

    private RequestQueue requestQueue;
    private Intent loginIntent;
    /**
     * One Toast created in initView and reused by the watchers and response handlers; the
     * permission and crop-failure paths replace it with a new instance.
     */
    private Toast toast;

    private ImageButton backButton;

    private TextView moneyView;
    private EditText moneyEdit;
    private EditText descriptionEdit;

    private ImageButton cameraButton;
    private Button submitButton;

    private TextView companyNameView;
    private TextView identifyNumberView;
    private TextView addressPhoneView;
    private TextView bankNameView;

    private Dialog progressDialog;
    private Dialog pickDialog;

    /**
     * Source image of the crop: a MediaStore URI for a camera shot, or the gallery's URI.
     */
    private Uri imageUri;
    /**
     * Crop destination chosen in the 101/102 branches and read back when the 103 result arrives,
     * so it must outlive a single onActivityResult call.
     */
    private Uri outputUri;
    private File photoFile;
    /**
     * Base64 of the cropped photo; stays empty until a crop succeeds, and isFormValid requires it
     * to be non-empty.
     */
    private String imageData = "";

    /**
     * Upper limit for the typed amount, taken from the launching intent and also shown in
     * moneyView.
     */
    private String maxMoney = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_add);

        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // initView must run first because the company-info response writes into the views and
        // Toast that initView assigns.
        initView();
        loadCompanyInfo();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backButton:
                // Sets the exit animation for the finish that follows.
                overridePendingTransition(R.anim.anim_none, R.anim.anim_wdgt_exit);
                InvoiceAddActivity.this.finish();
                break;

            case R.id.cameraButton:

                // The picker opens only when all three permissions are granted; a partial grant
                // takes the denial branch.
                PermissionX.init(InvoiceAddActivity.this).permissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE).request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, List<String> grantedPermissions, List<String> deniedPermissions) {

                        if (!allGranted) {
                            toast = Toast.makeText(InvoiceAddActivity.this, "", Toast.LENGTH_SHORT);
                            toast.setText("");
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();
                        } else {
                            showPickDialog();
                        }

                    }

                });

                break;


            case R.id.submitButton:

                // A new dialog on each submit; it is not cancelable, so it stays up until one of
                // the upload callbacks dismisses it.
                progressDialog = new Dialog(InvoiceAddActivity.this, R.style.dialog_style);
                progressDialog.setContentView(R.layout.dialog_common_progress_message);
                progressDialog.setCancelable(false);
                progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                TextView progressBarMessage = progressDialog.findViewById(R.id.progressBarMessage);

                progressBarMessage.setVisibility(View.VISIBLE);
                progressBarMessage.setText("发票图片上传中..");

                progressDialog.show();

                // The request body is taken from the fields and imageData when Volley calls
                // getParams, not at this point.
                uploadInvoice();

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 101 is a camera shot with a thumbnail in the extras, 102 is a gallery
        // pick, and 103 is the crop result handled under default.
        switch (requestCode) {
            case 101: {
                // A cancelled capture returns null data; returning here also skips the
                // submit-button refresh in the default branch.
                if (null == data) {
                    DebugLog.log("");
                    return;
                }

                Bundle extras = data.getExtras();
                // The thumbnail bitmap is inserted into MediaStore so the crop step gets a content
                // URI; insertImage returns that URI as a string.
                Bitmap bitmap = (Bitmap) extras.get("data");
                imageUri = Uri.parse(MediaStore.Images.Media.insertImage(this.getContentResolver(), bitmap, null, null));

                // The crop output is a file named by the current millisecond count, with no
                // extension, under DCIM/Camera on external storage.
                String fileName = System.currentTimeMillis() + "";
                String destPath =
                        Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

                File tmp = new File(destPath, fileName + "");
                outputUri = Uri.fromFile(tmp);
                // Asks for a 480x800 crop under code 103, so the result comes back through the
                // default branch.
                PhotoHelper.cropPhoto(this, 103, imageUri, outputUri, 480, 800);
                break;
            }

            case 102: {
                if (data == null) {
                    DebugLog.log("");
                    return;
                }

                // The gallery returns the chosen image's URI directly, so no MediaStore insert is
                // needed.
                imageUri = data.getData();
                String fileName = System.currentTimeMillis() + "";
                String destPath =
                        Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;

                File tmp = new File(destPath, fileName + "");
                outputUri = Uri.fromFile(tmp);
                PhotoHelper.cropPhoto(this, 103, imageUri, outputUri, 480, 800);
                break;
            }

            default:
                // crop result: load the cropped image and keep it as base64
                if (requestCode == 103 && data != null) {
                    try {
                        // Reads the file written to the outputUri chosen in the 101 or 102 branch.
                        photoFile = new File(outputUri.getPath());
                        // If decoding or encoding throws before this assignment, imageData keeps
                        // its previous value and the catch shows a failure toast.
                        imageData = PaymentApplication.bitmapToBase64(BitmapFactory.decodeFile(photoFile.getPath()));

                        RequestOptions options = new RequestOptions();
                        // Shows the placeholder while Glide loads the cropped file into the camera
                        // button, caching it on disk.
                        options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.image_default_rectangle);
                        Glide.with(this)
                                .load(photoFile)
                                .apply(options)
                                .into(cameraButton);

                    } catch (Exception e) {
                        e.printStackTrace();
                        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
                        toast.setText("图片上传失败");
                        toast.setGravity(Gravity.BOTTOM, 0, 200);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.show();
                    }
                }

                // Runs for every code that reaches default, including a crop that returned no
                // data, so the button state always matches the current fields.
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
                }else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.button_seletor_disable));
                }

                break;
        }

    }

    private void initView() {

        // Both values default to an empty string when the user has not logged in.
        SharedPreferences sharedPreferences = InvoiceAddActivity.this.getSharedPreferences("lorvador.User", Context.MODE_PRIVATE);
        userId = sharedPreferences.getString("user_id", "");
        loginToken = sharedPreferences.getString("login_token", "");

        maxMoney = getIntent().getStringExtra("money");

        // Reused by the 401 branch of uploadInvoice to open LoginActivity.
        loginIntent = new Intent();

        toast = Toast.makeText(InvoiceAddActivity.this, "", Toast.LENGTH_SHORT);
        // Requests go through the application-wide Volley queue.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        moneyView = findViewById(R.id.moneyView);

        moneyEdit = findViewById(R.id.moneyEdit);
        descriptionEdit = findViewById(R.id.descriptionEdit);
        EditText companyEdit = findViewById(R.id.companyEdit);
        EditText dutyParagraphEdit = findViewById(R.id.dutyParagraphEdit);
        EditText desTypeEdit = findViewById(R.id.desTypeEdit);


        cameraButton = findViewById(R.id.cameraButton);
        cameraButton.setOnClickListener(this);

        submitButton = findViewById(R.id.submitButton);
        submitButton.setOnClickListener(this);

        moneyView.setText(maxMoney);

        // The setText calls inside this watcher re-enter it, so each nested pass sees text that
        // has already been corrected.
        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                // Three corrections in order: at most two decimals, a leading dot becomes "0.",
                // and a leading zero may only be followed by a dot.
                if (s != null && s.length() != 0 ) {

                    //小数点后只能输入两位
                    if(s.toString().contains(".") && s.length()-1-s.toString().indexOf(".") > 2){

                        s = s.toString().subSequence(0, s.toString().indexOf(".")+2+1);
                        moneyEdit.setText(s);
                        moneyEdit.setSelection(s.length());

                    }

                    //第一个不能输入小数点
                    if(s.toString().trim().equals(".")){
                        // Example: "." becomes "0." and the cursor moves to position 2, after the
                        // dot.
                        s = "0"+s;
                        moneyEdit.setText(s);
                        moneyEdit.setSelection(2);
                    }

                    //如果是以 0 开头的，只能输入一位
                    if (s.toString().startsWith("0") && s.toString().trim().length() > 1 && !s.toString().substring(1, 2).equals(".")) {
                        moneyEdit.setText(s.subSequence(0, 1));
                        moneyEdit.setSelection(1);
                    }

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

                // An empty field returns early, since new BigDecimal("") would throw a
                // NumberFormatException.
                if (s.length() == 0) {
                    return;
                }

                // compareTo returns -1 only when the limit is below the entry. Example: limit
                // "100.00" and entry "150" resets the field to "100.00" with the cursor at the
                // end; an equal amount is kept.
                if(new BigDecimal(maxMoney).compareTo(new BigDecimal(s.toString())) == -1){

                    toast.setText("");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();

                    moneyEdit.setText(maxMoney);
                    moneyEdit.setSelection(maxMoney.length());
                }

                // Only the button's background changes here; the click listener stays attached
                // either way.
                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
                }else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.button_seletor_disable));
                }

            }

        });

        // The description takes any text; its watcher only refreshes the submit-button state.
        descriptionEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                if(isFormValid()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.button_selector));
                }else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.button_seletor_disable));
                }

            }

        });

        // Filled by the company-info response; until then they show whatever text the layout gives
        // them.
        companyNameView = findViewById(R.id.companyNameView);
        identifyNumberView = findViewById(R.id.identifyNumberView);
        addressPhoneView = findViewById(R.id.addressPhoneView);
        bankNameView = findViewById(R.id.bankNameView);

    }

    private void uploadInvoice() {

        // Form-encoded POST to addInvoice.action on the application's base URL.
        stringRequest = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "addInvoice.action", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Dismissed first, so every path in this handler, including a parse failure,
                // clears the blocking dialog.
                progressDialog.dismiss();

                if (response.equals("")) {
                    toast.setText("发票上传失败");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();

                    Log.e(tag, "");
                } else {
                    try {
                        // The response passes through ConvertUtil.quoteNulls before fastjson
                        // parses it.
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        // The code is compared as a string, so a numeric 200 and a string "200"
                        // both match.
                        if(jsonObject.get("code").toString().equals("200")) {

                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                        }else if(jsonObject.get("code").toString().equals("401")){

                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            // After a 401 the login screen opens and control falls through to
                            // finish(), which closes this screen.
                            loginIntent.setClass(InvoiceAddActivity.this, LoginActivity.class);
                            startActivity(loginIntent);
                            overridePendingTransition(R.anim.anim_none, R.anim.anim_wdgt_exit);

                        } else {

                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            Log.e(tag, jsonObject.get("msg") + "");

                            // Any other code returns before finish(), so the form stays open and
                            // the user can submit again.
                            return;
                        }

                        // Reached only after a 200 or a 401.
                        InvoiceAddActivity.this.finish();

                    } catch (Exception e) {
                        // A malformed body, or a missing code or msg (toString on null), is only
                        // logged and the screen stays open.
                        Log.e(tag, "****************添加发票 数据格式或程序出错了");
                    }
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressDialog.dismiss();

                // Network and HTTP errors show the same failure text as an empty response.
                toast.setText("发票上传失败");
                toast.setGravity(Gravity.BOTTOM, 0, 200);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.show();

                Log.e(tag, "****************添加发票 请求 api 失败 error = " + error.getMessage());

            }

        }) {
            @Override
            public Map<String, String> getHeaders() {

                // Sends the cookie stored under "my_Cookie" in "lorvador.cookies"; with none
                // stored, the header value is an empty string.
                Map<String, String> params = new HashMap<>();

                SharedPreferences preferences_cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences_cookie.getString("my_Cookie", "");
                params.put("Cookie", cookie);

                return params;

            }

            @Override
            protected Map<String, String> getParams() {

                // The amount, description and base64 image are read when Volley builds the body;
                // invoice_image is empty if no crop has succeeded.
                Map<String, String> params = new HashMap<>();

                params.put("user_id", userId);
                params.put("login_token", loginToken);
                params.put("invoice_money", "" + moneyEdit.getText().toString());
                params.put("", "" + descriptionEdit.getText().toString());
                params.put("invoice_image", imageData);

                return params;
            }

        };

        requestQueue.add(stringRequest);

    }

    private void loadCompanyInfo() {

        // GET to getCompanyInfo.action, sending the same stored cookie and no form parameters.
        stringRequest = new StringRequest(Request.Method.GET, PaymentApplication.baseUrl + "getCompanyInfo.action", new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // An empty body is only logged, and the company views keep their layout text.
                if (response.equals("")) {
                    Log.e(tag, "");
                } else {
                    try {
                        JSONObject jsonObject = JSON.parseObject(ConvertUtil.quoteNulls(response));

                        if(jsonObject.get("code").toString().equals("200")) {

                            // The "data" value is turned into a string and parsed again; a missing
                            // key shows as the text "null", because null + "" gives "null".
                            jsonObject = JSON.parseObject(jsonObject.get("data") + "");

                            companyNameView.setText(jsonObject.get("company_name")+"");
                            identifyNumberView.setText(jsonObject.get("identify_number")+"");
                            addressPhoneView.setText(jsonObject.get("address_phone")+"");
                            bankNameView.setText(jsonObject.get("bank_name")+"");

                        }else {

                            // A non-200 code shows the server's msg, and the company views stay
                            // unfilled.
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            Log.e(tag, jsonObject.get("msg") + "");

                            return;
                        }

                    } catch (Exception e) {
                        Log.e(tag, "****************获取公司信息 数据格式或程序出错了");
                    }
                }

            }

        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network errors are only logged; the user sees no message and the company views
                // stay unfilled.
                Log.e(tag, error.getMessage()+"");

            }

        }) {
            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> params = new HashMap<>();

                SharedPreferences preferences_cookie = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                String cookie = preferences_cookie.getString("my_Cookie", "");
                params.put("Cookie", cookie);

                return params;

            }


        };

        requestQueue.add(stringRequest);

    }

    private void showPickDialog() {
        // The local cameraButton here is a TextView in the dialog layout and hides the ImageButton
        // field of the same name.
        final AlertDialog.Builder builder = new AlertDialog.Builder(InvoiceAddActivity.this);
        View view = LayoutInflater.from(InvoiceAddActivity.this).inflate(R.layout.dialog_photo_pick, null);
        TextView titleTextView = view.findViewById(R.id.titleTextView);
        TextView cameraButton = view.findViewById(R.id.takePhotoButton);
        TextView albumButton = view.findViewById(R.id.albumButton);

        titleTextView.setText("");

        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // pickDialog is assigned before the dialog is shown, so it is set by the time
                // either option can be tapped.
                PhotoHelper.takePhoto(InvoiceAddActivity.this, 101);
                pickDialog.dismiss();

            }
        });

        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PhotoHelper.pickPhoto(InvoiceAddActivity.this, 102);
                pickDialog.dismiss();

            }
        });

        // Cancelable, so tapping outside or pressing back closes the picker without starting an
        // intent.
        pickDialog = builder.create();
        pickDialog.setCancelable(true);
        pickDialog.show();
        // setContentView is called on the window after show(), so the inflated layout replaces the
        // dialog's default content.
        pickDialog.getWindow().setContentView(view);
        pickDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * Checks only that the amount, description and image are non-empty; the amount's range is
     * enforced by the money watcher.
     */
    private boolean isFormValid(){

        if (!moneyEdit.getText().toString().isEmpty() &&
                !descriptionEdit.getText().toString().isEmpty() &&
                !imageData.isEmpty()) {
            return true;
        } else {
            return false;
        }

    }

}
