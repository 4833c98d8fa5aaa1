/*
 * Shows one invoice fetched from the server and, when its status allows, lets the user send
 * shipping details for it. onCreate wires the views in initViews and then calls
 * loadInvoiceDetails, which posts the invoice id with the saved cookie and, on a 200 reply, fills
 * the amount, tax rate and image and picks which sections to show from the numeric status. The two
 * logistics fields drive the submit button's look through isInputComplete, and a tap sends them
 * through submitLogistics. Both requests share the queue, toast, intent and request fields, and a
 * 401 reply in either opens the login screen.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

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
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class InvoiceDetailsActivity extends Activity {
    /**
     * Built from the instance's toString, so every log line from this screen carries that same
     * prefix.
     */
    private String logTag = this + " Log 输出";
    /**
     * Created once in initViews and reused by both 401 branches to open the login screen.
     */
    private Intent intent;
    private RequestQueue requestQueue;
    /**
     * Holds only the most recent request; loadInvoiceDetails and submitLogistics each overwrite it
     * before adding it to the queue.
     */
    private StringRequest request;
    /**
     * One shared Toast whose text and gravity are reset before each show, so a new message
     * replaces the previous one instead of stacking.
     */
    private Toast toast;
    private ImageButton backButton;
    private TextView statusView, reasonView, moneyView, taxRateView, amountView, totalView;
    private EditText logisticsNameEdit, logisticsCodeEdit;
    private LinearLayout uploadLayout, resultLayout;
    private ConstraintLayout bottomLayout;
    private Button submitButton;
    private ImageView imageView;
    /**
     * imageUrl stays empty until a 200 reply sets it; a missing image field there becomes the text
     * "null".
     */
    private String invoiceId = "", imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_details);
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this);

        // initViews must run first, because the load callbacks write into the views and the
        // request needs the queue it sets up.
        initViews();

        loadInvoiceDetails();
    }

    private void initViews() {
        SharedPreferences settings = getSharedPreferences("lorvador.User", Activity.MODE_PRIVATE);
        String user_id = settings.getString("user_id", "");
        String login_token = settings.getString("login_token", "");

        // Null if the launching intent has no "invoice_id" extra; the value is sent unchanged as
        // the id parameter of both requests.
        invoiceId = getIntent().getStringExtra("invoice_id");

        intent = new Intent();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // The queue comes from the application object, so requests from this screen share it with
        // the rest of the app.
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = (ImageButton) findViewById(R.id.backMainPage);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The return animation is set before finishing so closing slides back in the
                // reverse direction.
                overridePendingTransition(R.anim.return_slide_in, R.anim.return_slide_out);
                finish();
            }
        });

        statusView = findViewById(R.id.status);
        reasonView = findViewById(R.id.reason);
        ConstraintLayout layout = findViewById(R.id.titleLayout);

        uploadLayout = findViewById(R.id.upload_layout);
        moneyView = findViewById(R.id.moneyNum);
        taxRateView = findViewById(R.id.RateNum);
        TextView view = findViewById(R.id.TxtUnit);
        resultLayout = findViewById(R.id.result_layout);
        amountView = findViewById(R.id.amount);
        totalView = findViewById(R.id.total);

        imageView = findViewById(R.id.invoice_image);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageUrl.isEmpty()) {

                }
            }
        });

        logisticsNameEdit = findViewById(R.id.logistics_name);
        logisticsCodeEdit = findViewById(R.id.logistics_code);

        submitButton = findViewById(R.id.submit);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click handler checks the fields again itself, so the button's colour is only
                // a hint and an empty field still blocks the request.
                if (!isInputComplete()) {
                    toast.setText("请填写物流信息");
                    toast.setGravity(Gravity.BOTTOM, 0, 200);
                    toast.setDuration(Toast.LENGTH_LONG);
                    toast.show();
                } else {
                    submitLogistics();
                }
            }
        });

        bottomLayout = findViewById(R.id.bottom_button_layout);

        logisticsNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is called before the text is changed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method is called when the text is changed
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit to the name field; the deep background means both fields
                // are filled, the light one means at least one is empty.
                if(isInputComplete()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bottom_button_deep));
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bottom_button_light));
                }
            }
        });

        logisticsCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // This method is called before the text is changed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This method is called when the text is changed
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same check for the code field, so editing either field updates the button.
                if(isInputComplete()){
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bottom_button_deep));
                } else {
                    submitButton.setBackground(getResources().getDrawable(R.drawable.bottom_button_light));
                }
            }
        });
    }

    /**
     * True only when both fields hold at least one character; whitespace counts, so a name of " "
     * with code "A1" passes.
     */
    private boolean isInputComplete() {
        String editTextValue1 = logisticsNameEdit.getText().toString();
        String editTextValue2 = logisticsCodeEdit.getText().toString();

        if (editTextValue1.isEmpty() || editTextValue2.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    private void loadInvoiceDetails() {
        // Replaces the Toast made in initViews; later messages from either request use this one.
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "invoiceDetails.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // An empty body is only logged; the screen keeps whatever visibility the layout
                // gives it.
                if (s.equals("")) {
                    Log.e(logTag, "****************发票详情 返回数据失败 response = null");
                } else {
                    try {
                        //把返回的json数据当中的null转换成字符串"null"
                        s = ConvertUtil.quoteNulls(s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        // The code is compared as text, so a numeric 200 and a string "200" both
                        // match; a missing code throws here and is caught below.
                        if (jsonObject.get("code").toString().equals("200")) {
                            // The data member is turned back into a string and parsed again into
                            // its own object.
                            JSONObject dataObject = JSON.parseObject(jsonObject.get("data") + "");
                            // Appending "" turns a null value into the text "null" rather than
                            // throwing.
                            moneyView.setText(dataObject.get("invoice_money") + "");
                            taxRateView.setText(dataObject.get("tax_rate") + "");

                            imageUrl = dataObject.get("invoice_image") + "";

                            RequestOptions options = new RequestOptions();
                            // Centre-cropped, without a fade, with every variant cached on disk,
                            // and showing the avatar drawable until the image arrives.
                            options.centerCrop().dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.avatar);

                            Glide.with(InvoiceDetailsActivity.this).load(imageUrl).apply(options).into(imageView);


                            // getInteger's result is unboxed, so a missing status throws and is
                            // caught below; a value outside 0 to 3 matches no case and leaves
                            // every section as the layout set it.
                            switch (dataObject.getInteger("status")) {
                                // Status 0: the cause from the server is shown, and the result
                                // section repeats invoice_money as both amount and total, with no
                                // bottom bar.
                                case 0:
                                    statusView.setText("已驳回");
                                    reasonView.setVisibility(View.VISIBLE);
                                    reasonView.setText(dataObject.get("cause") + "");

                                    uploadLayout.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.VISIBLE);
                                    amountView.setText(dataObject.get("invoice_money") + "");
                                    totalView.setText(dataObject.get("invoice_money") + "");

                                    bottomLayout.setVisibility(View.GONE);
                                    break;
                                // Status 1: only the status text remains; the reason keeps its
                                // space but is hidden, and the other sections are removed.
                                case 1:
                                    statusView.setText("审核中");
                                    reasonView.setVisibility(View.INVISIBLE);

                                    uploadLayout.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.GONE);

                                    bottomLayout.setVisibility(View.GONE);
                                    break;
                                // Status 2 is the one case that shows the logistics input and the
                                // bottom bar, with a fixed prompt in the reason line.
                                case 2:
                                    statusView.setText("初审通过");
                                    reasonView.setVisibility(View.VISIBLE);
                                    reasonView.setText("请填写物流信息并寄回发票");

                                    uploadLayout.setVisibility(View.VISIBLE);
                                    resultLayout.setVisibility(View.GONE);

                                    bottomLayout.setVisibility(View.VISIBLE);
                                    break;
                                // Status 3 shows the same result section as status 0, but hides
                                // the reason while keeping its space.
                                case 3:
                                    statusView.setText("审核通过");
                                    reasonView.setVisibility(View.INVISIBLE);


                                    uploadLayout.setVisibility(View.GONE);
                                    resultLayout.setVisibility(View.VISIBLE);
                                    amountView.setText(dataObject.get("invoice_money") + "");
                                    totalView.setText(dataObject.get("invoice_money") + "");

                                    bottomLayout.setVisibility(View.GONE);
                                    break;
                            }

                        } else if (jsonObject.get("code").toString().equals("401")) {
                            // On 401 the server's message is shown, the login screen is opened and
                            // this screen closes.
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            intent.setClass(InvoiceDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            InvoiceDetailsActivity.this.overridePendingTransition(R.anim.return_slide_in, R.anim.return_slide_out);
                            finish();
                        } else {
                            // Any other code is only logged; nothing is shown to the user.
                            Log.e(logTag, "**************添加发票 msg = " + jsonObject.get("msg"));
                        }
                    } catch (Exception exception) {
                        // Parse errors and null fields from any step above end here and are only
                        // logged.
                        Log.e(logTag, "发票详情 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network or HTTP failures are logged with Volley's message and are not shown to
                // the user.
                Log.e(logTag, "****************发票详情 请求 api 失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Built on each call, so the newest saved cookie is sent; if none is saved the
                // header value is an empty string.
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<String, String>();
                // The detail request sends only the invoice id.
                maps.put("id", invoiceId);
                return maps;
            }
        };
        requestQueue.add(request);
    }

    private void submitLogistics() {
        // Posts to the same action URL as the detail load, adding the two logistics fields to the
        // id.
        request = new StringRequest(Request.Method.POST, PaymentApplication.baseUrl + "invoiceDetails.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (s.equals("")) {
                    Log.e(logTag, "****************上传物流信息 返回数据失败 response = null");
                } else {
                    try {
                        //把返回的json数据当中的null转换成字符串"null"
                        s = ConvertUtil.quoteNulls(s);
                        JSONObject jsonObject = JSON.parseObject(s);
                        if (jsonObject.get("code").toString().equals("200")) {
                            // On success the server's message is shown, and the screen closes
                            // through the finish call below the branches.
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            InvoiceDetailsActivity.this.overridePendingTransition(R.anim.return_slide_in, R.anim.return_slide_out);
                        } else if (jsonObject.get("code").toString().equals("401")) {
                            toast.setText(jsonObject.get("msg").toString());
                            toast.setGravity(Gravity.BOTTOM, 0, 200);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.show();

                            // On 401 the login screen is opened, and the code then falls through
                            // to the same finish call as success.
                            intent.setClass(InvoiceDetailsActivity.this, LoginActivity.class);
                            startActivity(intent);
                            InvoiceDetailsActivity.this.overridePendingTransition(R.anim.return_slide_in, R.anim.return_slide_out);
                        } else {
                            Log.e(logTag, "**************上传物流信息 msg = " + jsonObject.get("msg"));
                            // Returning here skips finish, so for any other code the user stays on
                            // the screen with the fields intact to try again.
                            return;
                        }

                        // Reached only after a 200 or 401 reply.
                        finish();
                    } catch (Exception exception) {
                        Log.e(logTag, "上传物流信息 数据格式或程序出错了");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.e(logTag, "****************上传物流信息 请求 api 失败 error = " + volleyError.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences cookies = getSharedPreferences("lorvador.cookies", MODE_PRIVATE);
                headers.put("Cookie", cookies.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> maps = new HashMap<String, String>();
                maps.put("id", invoiceId);
                // The field values are read when Volley builds the request body, not at the moment
                // of the tap.
                maps.put("logistics_name", logisticsNameEdit.getText().toString() + "");
                maps.put("logistics_code", logisticsCodeEdit.getText().toString() + "");
                return maps;
            }
        };
        requestQueue.add(request);
    }

}
