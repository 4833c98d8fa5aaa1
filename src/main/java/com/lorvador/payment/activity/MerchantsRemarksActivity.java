/*
 * Lets the user edit one merchant's remarks and send them to the server. initViews reads the sn
 * value and the current remarks from the launching intent, fills the input and wires a length
 * counter. The submit button, or the back button when the text was edited, calls submitRemarks,
 * which posts the text with the stored session cookie. The server's code decides the ending: 200
 * returns result 200 to the caller and closes, 401 opens LoginActivity and closes, and anything
 * else only shows the message and keeps the screen open. originalRemarks, set once on open, is
 * what both buttons compare against to detect edits.
 */
package com.lorvador.payment.activity;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.Toast;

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

import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

import java.util.HashMap;
import java.util.Map;

public class MerchantsRemarksActivity extends Activity implements View.OnClickListener {

    /**
     * Built from this activity's toString, so each instance logs under its own tag.
     */
    private String logTag = this + " Log 输出";
    private RequestQueue requestQueue;
    private StringRequest request;

    private Toast toast;
    private Intent intent;


    private ImageButton backButton;
    private EditText remarksInput;
    private TextView counterView;
    private Button submitButton;

    private String sn = "";
    /**
     * Remarks as passed in by the caller; both buttons compare the input text with this to decide
     * whether anything was edited.
     */
    private String originalRemarks = "";

    private void initViews() {
        sn = getIntent().getStringExtra("sn");
        originalRemarks = getIntent().getStringExtra("remarks");
        intent = new Intent();
        // A single toast whose text, gravity and duration are reset before each show in the
        // response handler.
        toast = Toast.makeText(MerchantsRemarksActivity.this, "", Toast.LENGTH_SHORT);
        requestQueue = PaymentApplication.getInstance().getRequestQueue();

        backButton = findViewById(R.id.remarks_back_btn);
        backButton.setOnClickListener(this);

        remarksInput = findViewById(R.id.remarks_input);
        counterView = findViewById(R.id.counter_view);
        submitButton = findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(this);

        remarksInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Shows the current length over 100, e.g. "abc" gives 3/100; it runs after every
                // edit, including the initial setText below.
                counterView.setText(editable.length()+"/100");
            }
        });

        // The watcher is attached first, so this initial setText already fills the counter when
        // the screen opens.
        remarksInput.setText(""+originalRemarks);

    }

    private void  submitRemarks(){
        requestQueue = PaymentApplication.getInstance().getRequestQueue();
        request = new StringRequest(
                Request.Method.POST,
                PaymentApplication.baseUrl + "merchantsNote.action",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // An empty body is only logged; the screen stays open with the edited
                        // text.
                        if (s.equals("")) {
                            Log.e(logTag, "****************更改商户备注 请求数据返回数据 null ");
                            return;
                        }
                        try {
                            // Every bare null is quoted before parsing, so a null field reads back
                            // as the string "null" and toString() below does not fail on it.
                            JSONObject res = JSON.parseObject(ConvertUtil.quoteNulls(s));
                            if (res.get("code").toString().equals("200")) {
                                toast.setText(res.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                overridePendingTransition(R.anim.left_close, R.anim.up_out);
                                Intent intent = new Intent();
                                intent.putExtra("data", "修改备注成功");
                                // The caller receives result code 200 with a "data" extra; this
                                // local intent is separate from the field used for the login
                                // redirect.
                                setResult(200, intent);
                            } else if (res.get("code").toString().equals("401")) {
                                toast.setText(res.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_LONG);
                                toast.show();
                                // Reuses the field intent, which was created empty in initViews,
                                // so the redirect only sets its target class.
                                intent.setClass(MerchantsRemarksActivity.this, LoginActivity.class);
                                startActivity(intent);
                                overridePendingTransition(R.anim.left_close, R.anim.up_out);
                            } else {
                                toast.setText(res.get("msg").toString());
                                toast.setGravity(Gravity.BOTTOM, 0, 200);
                                toast.setDuration(Toast.LENGTH_SHORT);
                                toast.show();
                                // Returning here skips finish, so the user can correct the text
                                // and submit again.
                                return;
                            }
                            // Reached only for codes 200 and 401.
                            finish();
                        } catch (Exception e) {
                            // A non-JSON body or a missing code or msg field ends up here; the
                            // failure is only logged and the screen stays open.
                            Log.e(logTag, "****************更改商户备注 数据格式或程序出错了");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server errors give no visible feedback and the activity stays open,
                // so a back press that started the save does not close it.
                Log.e(logTag, "****************更改商户备注 请求api失败 error = " + error.getMessage());
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences("lorvador.cookies", Context.MODE_PRIVATE);
                // Session cookie saved under my_Cookie; an empty string is sent when none is
                // stored.
                headers.put("Cookie", preferences.getString("my_Cookie", ""));
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {

                // Volley reads these when it builds the request body, so the remarks are taken
                // from the input at send time rather than when the request object is created.
                Map<String, String> map = new HashMap<String, String>();
                map.put("sn", sn);
                map.put("merchant_remarks", remarksInput.getText().toString());

                return map;
            }
        };
        requestQueue.add(request);



    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.remarks_back_btn:
                // Unchanged text closes at once without contacting the server.
                if(originalRemarks.equals(remarksInput.getText().toString())) {
                    overridePendingTransition(R.anim.left_close, R.anim.up_out);
                    finish();
                    break;
                }
                // Leaving with changed remarks saves them first
                submitRemarks();
                break;
            case R.id.submit_btn:
                // A fresh toast for each submit click; it replaces the shared field, so later
                // response messages reuse it with their own gravity.
                toast = Toast.makeText(MerchantsRemarksActivity.this, "", Toast.LENGTH_SHORT);
                if(originalRemarks.equals(remarksInput.getText().toString())){
                    toast.setText("未修改任何内容!!");
                    toast.setGravity(Gravity.CENTER, 0, 200);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    break;
                }

                submitRemarks();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchants_remarks);

        // Makes the status bar translucent and switches it to light mode.
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // Runs after setContentView, because initViews looks up views by id.
        initViews();
    }
}
